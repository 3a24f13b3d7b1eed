/*
 * Reads the cache annotations on a service method and turns them into engine cache descriptors,
 * paired with an MCacheType that tells the caller which kind it got. A Cache annotation takes
 * priority. If one is present, any CacheInvalidate annotations on the same method are ignored.
 */
package com.lanrilor.snest.sdk.annotation.busscache.impl;

import com.lanrilor.snest.engine.datacache.busscache.CacheAnnotationResolver;
import com.lanrilor.snest.engine.datacache.busscache.MCacheInfo;
import com.lanrilor.snest.engine.datacache.busscache.MCacheInvalidateInfo;
import com.lanrilor.snest.engine.datacache.busscache.MCacheType;
import com.lanrilor.snest.engine.utils.Tuple;
import com.lanrilor.snest.sdk.annotation.busscache.Cache;
import com.lanrilor.snest.sdk.annotation.busscache.CacheInvalidate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CacheAnnotationResolverImpl implements CacheAnnotationResolver {
    @Override
    public Tuple<MCacheType, Object> getMCacheData(Method method) {
        // The Cache branch returns early, so a method carrying both Cache and CacheInvalidate is
        // treated as a plain cached method.
        Cache cache = method.getAnnotation(Cache.class);
        if (cache != null) {
            MCacheInfo cacheInfo = new MCacheInfo();
            cacheInfo.setName(cache.name());
            cacheInfo.setKey(cache.key());

            cacheInfo.setExpire(cache.expire());
            cacheInfo.setModels(cache.models());

            return new Tuple<>(MCacheType.CACHE, cacheInfo);
        }
        // getAnnotationsByType finds a single CacheInvalidate as well as several wrapped in
        // CacheInvalidateContainer. It returns an empty array, not null, when there are none.
        CacheInvalidate[] cis = method.getAnnotationsByType(CacheInvalidate.class);
        if (cis != null && cis.length > 0) {
            List<MCacheInvalidateInfo> invalidateInfos = new ArrayList<>();
            for (CacheInvalidate ci : cis) {
                MCacheInvalidateInfo invalidateInfo = new MCacheInvalidateInfo();
                invalidateInfo.setName(ci.name());

                invalidateInfo.setKeys(ci.keys());
                invalidateInfo.setPrefix(ci.prefix());
                invalidateInfo.setModels(ci.models());
                // Every entry built here is marked to run after the method is invoked, never
                // before.
                invalidateInfo.setBeforeMethodInvoke(false);
                invalidateInfos.add(invalidateInfo);
            }
            return new Tuple<>(MCacheType.CACHE_INVALIDATE, invalidateInfos);
        }
        // null means the method has neither annotation. Callers must check for it before reading
        // the tuple.
        return null;
    }
}
