/*
 * Converts loosely typed values to target Java types. The numeric methods go through toNumber,
 * which passes Numbers through and parses anything else as a BigDecimal from its trimmed text;
 * LocalDateTime results are derived from toDate in the system default zone. Blank text yields null
 * in every method, while text that cannot be parsed throws.
 */
package com.lanrilor.snest.sdk.utils;

import com.lanrilor.snest.engine.utils.Utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 值的类型转换：数字、布尔、日期可由Number、String、Date等转换，null与空串得到null
 */
public class TypeKit {

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        // Non-strings go through toString, so a Boolean becomes "true" and then fails BigDecimal
        // parsing inside toNumber.
        String s = value.toString().trim();
        return s.isEmpty() ? null : s;
    }

    public static Integer toInt(Object value) {
        Number n = toNumber(value);
        // Narrowing follows Number.intValue: "3.9" gives 3, and the Long 4294967297 wraps to 1.
        return n == null ? null : n.intValue();
    }

    public static Long toLong(Object value) {
        Number n = toNumber(value);
        return n == null ? null : n.longValue();
    }

    public static Double toDouble(Object value) {
        Number n = toNumber(value);
        return n == null ? null : n.doubleValue();
    }

    public static Float toFloat(Object value) {
        Number n = toNumber(value);
        return n == null ? null : n.floatValue();
    }

    public static Short toShort(Object value) {
        Number n = toNumber(value);
        return n == null ? null : n.shortValue();
    }

    public static Byte toByte(Object value) {
        Number n = toNumber(value);
        // Wraps like a cast, so 300 gives 44.
        return n == null ? null : n.byteValue();
    }

    /**
     * 数字非0为true；字符串"true"、"1"为true，其他为false
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any nonzero number, even 0.5, is true.
            return ((Number) value).doubleValue() != 0;
        }
        String s = text(value);
        // Only "true" is matched case-insensitively: " TRUE " and "1" give true, while "yes" and
        // "0" give false.
        return s == null ? null : "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String s = text(value);
        // Throws NumberFormatException for non-numeric text such as "abc".
        return s == null ? null : new BigDecimal(s);
    }

    public static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        return toBigDecimal(value);
    }

    /**
     * 字符串可为"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"或毫秒数
     */
    public static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof Number) {
            // A number is read as epoch milliseconds.
            return new Date(((Number) value).longValue());
        }
        String s = text(value);
        // String parsing is delegated, and the resulting timestamp is turned into a plain Date
        // through its milliseconds.
        return s == null ? null : new Date(Utils.convertStringToTimestamp(s).getTime());
    }

    public static LocalDateTime toLocalDateTime(Object value) {
        if (value instanceof LocalDateTime) {
            return (LocalDateTime) value;
        }
        Date date = toDate(value);
        // Converts through epoch milliseconds in the system default zone; a LocalDateTime input
        // returns above without this round trip.
        return date == null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
    }

    /**
     * 字符串按format解析，其他值同toLocalDateTime(Object)
     */
    public static LocalDateTime toLocalDateTime(Object value, String format) {
        // Only an actual String uses format; anything else, even a LocalDate, takes the general
        // conversion path.
        if (!(value instanceof String)) {
            return toLocalDateTime(value);
        }
        String s = text(value);
        if (s == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default and parses from the start of the text, so
            // out-of-range fields roll over and trailing text is ignored instead of failing.
            return toLocalDateTime(new SimpleDateFormat(format).parse(s));
        } catch (ParseException e) {
            // Only parse failures are wrapped here; an invalid format pattern already throws
            // IllegalArgumentException from the SimpleDateFormat constructor.
            throw new IllegalArgumentException(String.format("%s不符合日期格式%s", s, format), e);
        }
    }
}
