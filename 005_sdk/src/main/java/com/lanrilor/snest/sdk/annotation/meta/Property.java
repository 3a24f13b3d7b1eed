package com.lanrilor.snest.sdk.annotation.meta;

import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.sdk.DataType;
import com.lanrilor.snest.sdk.annotation.orm.ModelEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to fields and methods. linkageFields defaults to a one-element array holding an empty
 * string, not to an empty array. dataType defaults to NONE, which has no entry in
 * DataType.DATA_TYPE_MAP. store, display and translate default to true, length and scale to 0, and
 * indexNo to -1.
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
    /**
     * 字段名
     *
     * @return
     */
    String columnName() default "";


    /**
     * 显示名
     *
     * @return
     */
    String displayName() default "";

    /**
     * 类型
     *
     * @return
     */
    DataType dataType() default DataType.NONE;

    /**
     * 是否存储
     *
     * @return
     */
    boolean store() default true;

    /**
     * 只读
     *
     * @return
     */
    boolean readonly() default false;

    boolean dbIndex() default false;

    boolean display() default true;

    boolean unique() default false;

    /**
     * 显示长度
     *
     * @return
     */
    int length() default 0;

    /**
     * 精度
     *
     * @return
     */
    int scale() default 0;

    /**
     * 值列表，用于枚举
     *
     * @return
     */
    ModelEnum[] values() default {};

    /**
     * 默认值
     *
     * @return
     */
    String defaultValue() default "";

    /**
     * 显示的自动填写的字段
     *
     * @return
     */
    boolean displayForModel() default false;

    /**
     * 提示信息
     *
     * @return
     */
    String toolTips() default "";

    /**
     * widget
     *
     * @return
     */
    String widget() default "";

    /**
     * 索引号，给DataTable的columnIndex使用
     *
     * @return
     */
    int indexNo() default -1;

    /**
     * 百分比
     *
     * @return
     */
    boolean percent() default false;

    /**
     * 日期格式
     *
     * @return
     */
    String dateFormat() default "";

    /**
     * 开始计时 date 字段
     *
     * @return
     */
    String startDate() default "";

    /**
     * 结束日期 date 字段
     *
     * @return
     */
    String endDate() default "";

    /**
     * 表达式
     *
     * @return
     */
    String ruleScript() default "";

    /**
     * 关联字段，此属性作为关联查询外键依赖存在
     *
     * @return
     */
    String related() default "";

    /**
     * 是否密码
     *
     * @return
     */
    boolean password() default false;

    /**
     * groovy表达式
     *
     * @return
     */
    String groovy() default "";

    /**
     * 计算表达式,中间变量，不落地，支持 groovy ,表达式
     *
     * @return
     */
    String computeScript() default "";

    /**
     * 默认值方法
     *
     * @return
     */
    String defaultMethod() default "";

    /**
     * 计算方法
     *
     * @return
     */
    String computeMethod() default "";


    /**
     * 校验方法
     *
     * @return
     */
    String validationMethod() default "";

    /**
     * 使用特殊的response解析器
     *
     * @return
     */
    String deserializeJavaType() default "";

    // This is not linked to Dict.multiple; setting one leaves the other unchanged.
    boolean multiple() default false;

    /**
     * 内容类型
     *
     * @return
     */
    String contentType() default "";

    /**
     * 事件
     *
     * @return
     */
    String onChange() default "";

    /**
     * 这些字段变化，需要自动调用此事件
     *
     * @return
     */
    String[] linkageFields() default "";

    boolean translate() default true;

    // Bool rather than boolean keeps Default distinct from an explicit True or False, as in
    // Model.isAutoLogTimeZone.
    Bool isTimeZone() default Bool.Default;

    /**
     * 模型名，用于存储范围数据
     *
     * @return
     */
    String scopeModel() default "";

}
