/*
 * Marks a field as backed by dictionary data. By default the rows come from the base_dict_value
 * model, with dictType, dictValue, dictLabel and dictSort as the type, value, label and sort
 * columns.
 */
package com.lanrilor.snest.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets the annotation be read through reflection. It applies only to fields.
 */
@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Dict {
    /**
     * 字典类型Code
     *
     * @return
     */
    String typeCode() default "";

    /**
     * 默认值
     *
     * @return
     */
    String defaultValue() default "";

    /**
     * 是否多选
     *
     * @return
     */
    boolean multiple() default false;

    /**
     * 排序字段
     *
     * @return
     */
    String orderBy() default "dictSort";


    /**
     * 模型
     *
     * @return
     */
    String model() default "base_dict_value";

    /**
     * 标签
     *
     * @return
     */
    String label() default "dictLabel";

    /**
     * 值字段
     *
     * @return
     */
    String value() default "dictValue";

    /**
     * 类型字段
     *
     * @return
     */
    String type() default "dictType";


}
