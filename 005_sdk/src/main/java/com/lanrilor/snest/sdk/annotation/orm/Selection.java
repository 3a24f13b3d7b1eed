/*
 * Runtime field annotation for a choice list that can hold inline Option entries in values, or
 * name a method, or a model together with properties, orderBy and filter strings. Further flags
 * and strings cover multiple, cascader, format, label and value mapping, and linkage.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Selection {

    Option[] values() default {};


    String method() default "";


    String model() default "";

    String[] properties() default {};

    String orderBy() default "";

    String filter() default "";

    boolean multiple() default false;

    boolean cascader() default false;

    String format() default "";

    String labelFor() default "";

    String valueFor() default "";

    String onChange() default "";

    /**
     * Unlike Property.linkageFields, whose default holds one empty string, this default is a truly
     * empty array.
     */
    String[] linkageFields() default {};
}
