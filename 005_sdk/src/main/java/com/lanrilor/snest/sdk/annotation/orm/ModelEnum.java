/*
 * Value-and-label pair, both empty by default, that serves as the element type of Property.values.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelEnum {

    String value() default "";

    String label() default "";

}
