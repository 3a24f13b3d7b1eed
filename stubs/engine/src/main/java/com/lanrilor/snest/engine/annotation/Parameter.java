// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** One declared in or out parameter of a service. */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter {
    String name();

    String value() default "";

    String defaultValue() default "";

    boolean required() default false;

    Class<?> dataTypeClass() default String.class;

    String meta() default "";

    ParameterType type() default ParameterType.PROPERTY;

    enum ParameterType {
        PROPERTY, MODEL, FILTER
    }
}
