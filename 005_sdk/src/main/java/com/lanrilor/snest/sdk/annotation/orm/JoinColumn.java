package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 关联字段：ManyToOne的外键列，或JoinTable中的一列
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JoinColumn {

    /**
     * 列名，为空时取字段名
     */
    String name() default "";

    /**
     * 关联模型中被引用的列
     */
    String referencedColumnName() default "id";

    /**
     * 关联模型中被引用的属性，为空时取id
     */
    String referencedProperty() default "";

    /**
     * 是否存储
     */
    boolean store() default true;

    /**
     * 长度
     */
    int length() default 0;
}
