package com.lanrilor.snest.sdk.annotation.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不需要配置行为 直接针对服务进行开发
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Service {

    /**
     * 服务名称/服务模型名
     *
     * @return
     */
    String name() default "";

    /**
     * 服务描述
     *
     * @return
     */
    String description() default "";

    /**
     * 权限用于检查服务访问权限
     *
     * @return
     */
    String auth() default "";

    /**
     * 调用方法时，使用的代理类
     *
     * @return
     */
    Class<?> path() default void.class;

    /**
     * 是否为服务扩展
     *
     * @return
     */
    boolean isExtension() default false;

    /**
     * 扩展的目标服务,当存在这个属性值时，此扩展类自动拥有目标模型的引用，而不需要手动指定，这其实也是进行属性扩展的主要方法
     *
     * @return
     */
    public String[] targets() default {};

    /**
     * 移除扩展属性
     *
     * @return
     */
    public String[] remove() default {};
}
