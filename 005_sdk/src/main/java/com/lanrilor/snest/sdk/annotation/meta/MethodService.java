/*
 * Declares runtime metadata for a service method that is exposed directly without a configured
 * action. It covers the method's name, auth string, record-set calling mode, time zone, scope
 * bypass, tracing, data source, documentation and hidden interfaces.
 */
package com.lanrilor.snest.sdk.annotation.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不需要配置行为 直接针对服务进行开发
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodService {
    /**
     * 服务名
     *
     * @return
     */
    String name() default "";

    String description() default "";

    String auth() default "";

    /**
     * 是否以记录集方式调用
     *
     * @return
     */
    boolean isRecordSet() default false;


    /**
     * Defaults to void.class, which stands for no class given, because annotation members cannot
     * default to null.
     */
    public Class<?> ServiceOrchestrateDefine() default void.class;

    /**
     * 是否异步执行
     *
     * @return
     */
    boolean sync() default false;

    /**
     * 时间时区
     *
     * @return
     */
    String timeZone() default "";

    /**
     * 是否忽略权限
     *
     * @return
     */
    boolean ignoreScope() default false;

    /**
     * 调用跟踪标记
     *
     * @return
     */
    Model.Trace trace() default Model.Trace.Unset;

    /**
     * 数据源
     */
    String dataSource() default "";

    /**
     * 服务文档
     */
    String doc() default "";

    /**
     * 隐藏的接口
     */
    String[] hiddenApi() default {};

    /**
     * 负责人
     */
    String principal() default "";

    /**
     * 服务简介
     */
    String introduction() default "";
}
