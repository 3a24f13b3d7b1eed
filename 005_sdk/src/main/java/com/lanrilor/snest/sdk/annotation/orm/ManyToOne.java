/*
 * Runtime-retained many-to-one marker for a field or accessor; besides the target model and
 * back-reference it carries display, filter, cascade, fetch, join and foreign-key options.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.sdk.CascadeType;
import com.lanrilor.snest.sdk.FetchType;
import com.lanrilor.snest.sdk.JoinType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多对一关联，字段须同时声明@JoinColumn
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {

    /**
     * 关联模型名，为空时取字段类型的模型名
     */
    String targetModel() default "";

    /**
     * 关联模型中对应的OneToMany属性
     */
    String targetProperty() default "";

    String displayName() default "";

    String displayFormat() default "";

    String filter() default "";

    /**
     * 删除一方时对多方的级联操作
     */
    CascadeType[] cascade() default {};

    // LAZY is the default here and in OneToMany; joinType below defaults to LEFT in both.
    FetchType fetch() default FetchType.LAZY;

    JoinType joinType() default JoinType.LEFT;

    /**
     * 是否建外键
     */
    Bool foreignKey() default Bool.Default;
}
