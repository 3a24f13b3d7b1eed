// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.utils;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Map;

public class Utils {

    /** True for null, a blank string, an empty collection, map or array. */
    public static boolean isBlank(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    /** "orderNo" and "OrderNo" give "order_no". */
    public static String toUnderScoreCase(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                if (i > 0 && name.charAt(i - 1) != '_') {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** Reads "yyyy-MM-dd HH:mm:ss[.f]", "yyyy-MM-ddTHH:mm:ss" or "yyyy-MM-dd", or epoch milliseconds. */
    public static Timestamp convertStringToTimestamp(String text) {
        String s = text.trim();
        if (s.matches("\\d{10,}")) {
            return new Timestamp(Long.parseLong(s));
        }
        if (s.length() == 10) {
            return Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
        }
        return Timestamp.valueOf(LocalDateTime.parse(s.replace(' ', 'T'), DateTimeFormatter.ISO_LOCAL_DATE_TIME));
    }
}
