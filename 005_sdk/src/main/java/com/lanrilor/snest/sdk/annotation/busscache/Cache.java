package com.lanrilor.snest.sdk.annotation.busscache;

import com.lanrilor.snest.engine.datacache.busscache.MCacheConf;
import com.lanrilor.snest.sdk.annotation.busscache.impl.CacheAnnotationResolverImpl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@MCacheConf(cacheAnnotationResolver = CacheAnnotationResolverImpl.class)
public @interface Cache {
    /**
     * 缓存名 ，可以是一个正则表达式，删除时，满足正则表达式的，其他参数忽略
     *
     * @return
     */
    String name() default "";

    /**
     * 缓存key 支持参数拼装
     *
     * @return
     */
    String key() default "";

    /**
     * 缓存过期时间
     *
     * @return
     */
    int expire() default 86400;

    /**
     * 绑定的模型
     *
     * @return
     */
    String[] models() default {};

}
