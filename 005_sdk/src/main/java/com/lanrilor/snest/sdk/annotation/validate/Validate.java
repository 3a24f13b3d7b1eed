/*
 * Holds the validation rules as nested annotation types, used as Validate.Email, Validate.Max and
 * so on, on fields or accessors, plus Validated on service parameters. All are retained at runtime
 * so they can be read by reflection. None declares @Repeatable, so the same rule twice on one
 * member only compiles when wrapped by hand in that rule's nested List, e.g.
 * @Validate.Max.List({@Validate.Max(10), @Validate.Max(20)}). DecimalMax, DecimalMin and Unique
 * have neither groups nor a List container, so each can appear at most once per member and cannot
 * be restricted to a group.
 */
package com.lanrilor.snest.sdk.annotation.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能描述：定义属性校验注解 <br/>
 * 字段上的注解由PropertyLoader写入属性的校验特性，groups按类的简单名分组；
 * 同类注解有多个时写在其List容器中。Validated标在服务参数上，指定校验的分组。
 */
public class Validate {

    /**
     * 邮箱
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Email {
        // The default accepts a local part of letters, digits and ._%+-, one @, a domain of
        // letters, digits, dots or hyphens, then a dot and at least two letters; a domain with no
        // dot fails.
        String regexp() default "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

        String message() default "";

        // Groups are given as classes here, whereas Validated further down names groups with
        // strings.
        Class<?>[] groups() default {};

        // Member types of an annotation interface are implicitly public and static, so this
        // container is reachable as Validate.Email.List without a modifier; every List below has
        // the same shape.
        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Email[] value();
        }
    }

    /**
     * 密码
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Password {
        // Unlike Email and Phone, there is no pattern member; only message and groups can be set.
        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Password[] value();
        }
    }

    /**
     * 日期时间范围
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DateTime {
        // Both bounds are plain strings written in the pattern given by format, and both default
        // to empty.
        String minDate() default "";

        String maxDate() default "";

        // This default includes a time part, unlike the date-only default of Date further down.
        String format() default "yyyy-MM-dd HH:mm:ss";

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            DateTime[] value();
        }
    }

    /**
     * 日期范围
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Date {
        String minDate() default "";

        String maxDate() default "";

        String format() default "yyyy-MM-dd";

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Date[] value();
        }
    }

    /**
     * 手机号
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Phone {
        // The default accepts exactly 11 digits, the first being 1 and the second 3 to 9; a second
        // digit of 2, or only 10 digits, fails.
        String regexp() default "^1[3-9]\\d{9}$";

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Phone[] value();
        }
    }

    /**
     * 可为空
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Null {
        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Null[] value();
        }
    }

    /**
     * 必填
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface NotBlank {
        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            NotBlank[] value();
        }
    }

    /**
     * 最大值
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Max {
        // Required, with no default, and typed long, so a decimal limit needs DecimalMax instead.
        long value();

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Max[] value();
        }
    }

    /**
     * 最小值
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Min {
        // Required, like Max.value, and also a long bound.
        long value();

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Min[] value();
        }
    }

    /**
     * 长度范围
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Size {
        // The defaults span 0 to Integer.MAX_VALUE, so setting only one of min or max leaves the
        // other at its extreme.
        int min() default 0;

        int max() default Integer.MAX_VALUE;

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Size[] value();
        }
    }

    /**
     * 正则表达式
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Pattern {
        // Unlike Email and Phone, no default pattern is supplied, so every use must write one out.
        String regexp();

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Pattern[] value();
        }
    }

    /**
     * 必须为true
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AssertTrue {
        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            AssertTrue[] value();
        }
    }

    /**
     * 必须为false
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AssertFalse {
        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            AssertFalse[] value();
        }
    }

    /**
     * 最大值（小数）
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DecimalMax {
        // Typed as a string, so it can state a bound such as 99.95 that the long-valued Max cannot
        // express.
        String value();

        String message() default "";
    }

    /**
     * 最小值（小数）
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DecimalMin {
        // A string bound, like DecimalMax.value.
        String value();

        String message() default "";
    }

    /**
     * 数值范围
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Range {
        // The defaults run from 0 to Long.MAX_VALUE; setting only max keeps the lower default of
        // 0.
        long min() default 0;

        long max() default Long.MAX_VALUE;

        String message() default "";

        Class<?>[] groups() default {};

        @Documented
        @Target({ElementType.METHOD, ElementType.FIELD})
        @Retention(RetentionPolicy.RUNTIME)
        @interface List {
            Range[] value();
        }
    }

    /**
     * 唯一，properties为空时只校验本字段
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Unique {
        String[] properties() default {};

        String message() default "";
    }

    /**
     * 服务参数按分组校验，value为分组名
     */
    @Documented
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Validated {
        /**
         * Empty by default; names are plain strings, unlike the Class-valued groups member of each
         * rule.
         */
        String[] value() default {};
    }
}
