/*
 * Declares a method annotation that names the cache entries to drop: by name, key expressions,
 * prefix or bound models. CacheAnnotationResolverImpl turns each occurrence into an
 * MCacheInvalidateInfo.
 */
package com.lanrilor.snest.sdk.annotation.busscache;

import com.lanrilor.snest.engine.datacache.busscache.MCacheConf;
import com.lanrilor.snest.sdk.annotation.busscache.impl.CacheAnnotationResolverImpl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Repeatable(CacheInvalidateContainer.class)
@MCacheConf(cacheAnnotationResolver = CacheAnnotationResolverImpl.class)
public @interface CacheInvalidate {
    /**
     * 保存作为失效依据 模型名称,标识缓存时使用
     *
     * @return
     */
    String name() default "";

    /**
     * 删除的key，支持表达式
     *
     * @return
     */
    String[] keys() default {};

    /**
     * 缓存模型的集合
     *
     * @return
     */
    String[] models() default {};

    /**
     * 删除缓存时，按前缀进行删除，按这种方式删除的缓存，是未设置过期时间，即永不过期的值
     *
     * @return
     */
    String prefix() default "";
}
