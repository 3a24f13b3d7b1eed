/*
 * Runtime field annotation that gives an optional name and a scope taken from its nested ScopeType
 * enum, which falls back to SINGLETON when left out.
 */
package com.lanrilor.snest.sdk.annotation.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明一个元数据的注入点，标注在成员变量上.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectMeta {

    /**
     * 要使用的元数据的名字.
     *
     * @return 元数据的key
     */
    String name() default "";

    /**
     * Defaults to SINGLETON when not given.
     */
    ScopeType scope() default ScopeType.SINGLETON;

    public enum ScopeType {
        SINGLETON,
        PROTOTYPE
    }
}
