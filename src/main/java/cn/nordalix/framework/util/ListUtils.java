package cn.nordalix.framework.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small list helpers: a null-safe emptiness check and splitting a list into fixed-size chunks.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Splits the list into consecutive chunks of the given size; the last chunk holds the rest,
     * e.g. 120 items by 50 give 50, 50 and 20.
     */
    public static <T> List<List<T>> partition(int size, List<T> list) {
        List<List<T>> chunks = new ArrayList<>();
        for (int start = 0; start < list.size(); start += size) {
            chunks.add(new ArrayList<>(list.subList(start, Math.min(start + size, list.size()))));
        }
        return chunks;
    }
}
