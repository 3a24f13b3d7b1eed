/*
 * Runtime field annotation that gives an optional name and a scope taken from its nested ScopeType
 * enum, which falls back to SINGLETON when left out.
 */
package com.lanrilor.snest.sdk.annotation.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectMeta {

    String name() default "";

    ScopeType scope() default ScopeType.SINGLETON;


    enum ScopeType {
        SINGLETON,
        PROTOTYPE
    }
}
