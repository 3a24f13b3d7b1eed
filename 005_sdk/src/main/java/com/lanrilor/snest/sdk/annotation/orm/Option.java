/*
 * Runtime field annotation for one choice, made of a label, a value, a selected flag and groups.
 * Selection.values holds an array of these, empty by default.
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
public @interface Option {

    /**
     * 显示名称
     */
    String label() default "";

    /**
     * value
     */
    String value() default "";

    /**
     * 是否选中
     */
    boolean selected() default false;

    /**
     * 分组
     */
    Class<?>[] groups() default {};

}
