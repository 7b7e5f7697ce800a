package pinyin;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens the pinyin tables shipped on the class path (the pinyindb files of pinyin4j).
 */
class ResourceLoader {

    private ResourceLoader() {
    }

    /**
     * Opens a class-path resource by its absolute name, such as
     * "/pinyindb/unicode_to_hanyu_pinyin.txt".
     *
     * @throws FileNotFoundException when no such resource is on the class path
     */
    static InputStream open(String resourceName) throws FileNotFoundException {
        InputStream in = ResourceLoader.class.getResourceAsStream(resourceName);
        if (in == null) {
            throw new FileNotFoundException(resourceName);
        }
        return in;
    }
}
