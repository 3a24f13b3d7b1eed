/*
 * Runtime field annotation that names a target property through dst, which has no default and must
 * be given. name, displayName and description default to empty, and dataType defaults to
 * DataType.NONE as in Property.
 */
package com.lanrilor.snest.sdk.annotation.meta;

import com.lanrilor.snest.sdk.DataType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定字段映射关系的注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyRef {
    /**
     * 别名
     */
    String name() default "";

    /**
     * 字段显示名
     */
    String displayName() default "";

    /**
     * 字段描述
     */
    String description() default "";

    /**
     * 取值目标真实的字段名
     *
     * @return target property name
     */
    String dst();

    /**
     * 数据类型
     */
    DataType dataType() default DataType.NONE;
}
