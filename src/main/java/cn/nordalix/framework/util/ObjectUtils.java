package cn.nordalix.framework.util;

/**
 * Null-safe equality for boxed values and other objects.
 */
public class ObjectUtils {

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
