package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ManyToMany的中间表：本模型一侧的列为joinColumns，目标模型一侧的列为inverseJoinColumns
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JoinTable {

    /**
     * 中间表名
     */
    String name() default "";

    /**
     * 本模型一侧的关联列
     */
    JoinColumn[] joinColumns() default {};

    /**
     * 目标模型一侧的关联列
     */
    JoinColumn[] inverseJoinColumns() default {};
}
