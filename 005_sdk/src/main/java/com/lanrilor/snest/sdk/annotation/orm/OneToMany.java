/*
 * Runtime-retained one-to-many marker for a field or accessor, choosing target model,
 * back-reference property, fetch mode, join type and subquery type.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import com.lanrilor.snest.sdk.FetchType;
import com.lanrilor.snest.sdk.JoinType;
import com.lanrilor.snest.sdk.SubQueryType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对多关联，字段为关联模型的集合，或指定targetModel与targetProperty
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {

    /**
     * 关联模型名，为空时取集合元素的模型名
     */
    String targetModel() default "";

    /**
     * 关联模型中指回本模型的ManyToOne属性
     */
    String targetProperty() default "";

    FetchType fetch() default FetchType.LAZY;

    JoinType joinType() default JoinType.LEFT;

    // Defaults to ROW; unlike ManyToOne, this annotation has no cascade or foreignKey member.
    SubQueryType subQueryType() default SubQueryType.ROW;
}
