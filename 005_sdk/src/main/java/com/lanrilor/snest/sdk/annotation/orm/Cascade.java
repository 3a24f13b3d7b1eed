package com.lanrilor.snest.sdk.annotation.orm;

import com.lanrilor.snest.sdk.CascadeType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Cascade
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Cascade {

    /**
     * Cascade operation strategy
     *
     * @return  {@link CascadeType} cascade types
     */
    CascadeType[] value();
}
