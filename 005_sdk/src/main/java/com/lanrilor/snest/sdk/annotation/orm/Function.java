/*
 * Groups an aggregate Select with exists, notExists, groupBy and having strings, all empty by
 * default. select defaults to a @Select whose aggregates are all empty, so a bare @Function is
 * complete.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Built-in aggregate functions and expressions
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Function {

    Select select() default @Select();

    String exists() default "";

    String notExists() default "";

    String groupBy() default "";

    String having() default "";

}
