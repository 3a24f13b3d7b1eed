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
 * attribute property reference
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyRef {

    /**
     * Target property
     *
     * @return target property name
     */
    String dst();

    /**
     * attr name
     */
    String name() default "";

    /**
     * display name
     */
    String displayName() default "";

    /**
     * Description
     */
    String description() default "";

    DataType dataType() default DataType.NONE;

}
