/*
 * Static SQL helpers: splitting an id list into chunks of at most 900 elements, and building a
 * LIKE pattern around a keyword.
 */
package cn.nordalix.inspectionframework.util;

import java.util.ArrayList;
import java.util.List;

public class SqlUtils {
    public final static int MAX_GET_MORE_COUNT = 900;

    // Splits the list into chunks of at most MAX_GET_MORE_COUNT elements
    public static <E> List<List<E>> partition(List<E> ids) {
        List<List<E>> result = new ArrayList<>();
        int index = 0;
        while (ids.size() - index > MAX_GET_MORE_COUNT) {
            List<E> subList = new ArrayList<>();
            subList.addAll(ids.subList(index, index + MAX_GET_MORE_COUNT));
            result.add(subList);
            index += MAX_GET_MORE_COUNT;
        }
        if (index < ids.size()) {
            List<E> subList = new ArrayList<>();
            subList.addAll(ids.subList(index, ids.size()));
            result.add(subList);
        }

        return result;
    }

    /**
     * Puts escapeChar immediately on both sides of the keyword, then % wildcards outside. For
     * example, keyword ab with escapeChar ' gives %'ab'%. The keyword itself is not escaped.
     */
    public static String buildLikePattern(String keyword, String escapeChar) {
        return "%" + escapeChar + keyword + escapeChar + "%";
    }
}
