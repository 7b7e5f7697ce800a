package cn.nordalix.framework.util;

import java.util.UUID;

/**
 * Random UUID strings for new records and reports, plus the small text checks that callers make
 * through this class.
 */
public class UuidUtils {

    /**
     * A new random UUID in its 36-character text form.
     */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The number in the text, or null when the text is not a number.
     */
    public static Double parseDouble(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
