package com.lanrilor.snest.sdk.annotation.meta;

import com.lanrilor.snest.sdk.annotation.orm.Function;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模型引用
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ModelRef {
    /**
     * 模型类或模型属性名
     *
     * @return
     */
    String name() default "";

    /**
     * 目标属性
     *
     * @return
     */
    String dst();

    /**
     * 显示名称
     *
     * @return
     */
    String displayName() default "";

    /**
     * 描述
     *
     * @return
     */
    String description() default "";

    /**
     * 函数
     *
     * @return
     */
    Function function() default @Function;

    /**
     * 数据源
     */
    String dataSource() default "";
}
