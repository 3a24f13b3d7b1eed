/*
 * Holds the CacheInvalidate annotations when more than one is placed on a single method. Java
 * builds it implicitly from the repeated annotations.
 */
package com.lanrilor.snest.sdk.annotation.busscache;

import com.lanrilor.snest.engine.datacache.busscache.MCacheConf;
import com.lanrilor.snest.sdk.annotation.busscache.impl.CacheAnnotationResolverImpl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@MCacheConf(cacheAnnotationResolver = CacheAnnotationResolverImpl.class)
public @interface CacheInvalidateContainer {
    CacheInvalidate[] value();
}
