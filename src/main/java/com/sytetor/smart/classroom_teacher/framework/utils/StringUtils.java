package com.sytetor.smart.classroom_teacher.framework.utils;

import java.util.Collection;

public class StringUtils {

    /**
     * Joins the items with the separator, e.g. 3 and 7 with "," give "3,7"; no items give "".
     */
    public static String join(String separator, Collection<?> items) {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
