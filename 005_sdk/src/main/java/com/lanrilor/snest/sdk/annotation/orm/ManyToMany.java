/*
 * Runtime-retained many-to-many marker for a field or accessor, naming the target model and the
 * mirroring property on that model.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import com.lanrilor.snest.sdk.CascadeType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多对多关联，字段须同时声明@JoinTable
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToMany {

    /**
     * 关联模型名，为空时取集合元素的模型名
     */
    String targetModel() default "";

    /**
     * 关联模型中对应的ManyToMany属性
     */
    String targetProperty() default "";

    // Empty by default, so no cascade types are listed unless given here.
    CascadeType[] cascade() default {};
}
