package cn.nordalix.framework.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares lists as multisets, as the filter views do to tell whether a condition changed.
 */
public class CollectionUtils {

    /**
     * True when both lists hold the same elements the same number of times, in any order. Two
     * nulls are the same; null and a list are not.
     */
    public static <T> boolean isSameElements(List<T> a, List<T> b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        Map<T, Integer> counts = new HashMap<>();
        for (T item : a) {
            Integer count = counts.get(item);
            counts.put(item, count == null ? 1 : count + 1);
        }
        for (T item : b) {
            Integer count = counts.get(item);
            if (count == null || count == 0) {
                return false;
            }
            counts.put(item, count - 1);
        }
        return true;
    }
}
