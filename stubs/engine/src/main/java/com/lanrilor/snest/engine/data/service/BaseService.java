// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.data.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseService {

    /** Documents a service parameter. */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Spec {
        String doc() default "";

        String value() default "";

        String type() default "";
    }
}
