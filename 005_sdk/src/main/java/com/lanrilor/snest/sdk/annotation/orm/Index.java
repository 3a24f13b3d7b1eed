/*
 * Its empty @Target means it can annotate no declaration and can only be used as a member value
 * inside another annotation; unique defaults to false.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模型索引，用于Model.indexes；name为空时由列名生成
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Index {

    String name() default "";

    String[] columnList();

    boolean unique() default false;
}
