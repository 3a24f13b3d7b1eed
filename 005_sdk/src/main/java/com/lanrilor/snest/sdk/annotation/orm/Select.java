/*
 * Holds one string per aggregate (sum, max, count, min and avg), each empty by default.
 * Function.select embeds it, and Model reaches it through Function.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * select
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {

    String sum() default "";

    String max() default "";

    String count() default "";

    String min() default "";

    String avg() default "";

}
