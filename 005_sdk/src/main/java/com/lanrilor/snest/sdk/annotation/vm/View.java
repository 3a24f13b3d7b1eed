/*
 * Groups the view annotations: From goes on a type, MapProperty and MapFunction on its fields, and
 * all three are retained at run time so they can be read by reflection.
 */
package com.lanrilor.snest.sdk.annotation.vm;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能描述：定义VM相关注解 <br/>
 */
public class View {
    /**
     * 描述注解
     */
    @Documented
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MapProperty {
        String value();

        String filter() default "";
    }

    /**
     * 字段聚合函数
     */
    @Documented
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MapFunction {
        SQLFunction value() default SQLFunction.NONE;

        /**
         * Paired with value, args defaults to an empty array, so a bare MapFunction carries NONE
         * and no arguments.
         */
        String[] args() default {};
    }

    /**
     * VIEW注解
     */
    @Documented
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface From {
        String value();
    }
}
