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
        Cache ca = method.getAnnotation(Cache.class);
        if (ca != null) {
            MCacheInfo cacheInfo = new MCacheInfo();
            cacheInfo.setName(ca.name());
            cacheInfo.setKey(ca.key());

            cacheInfo.setExpire(ca.expire());
            cacheInfo.setModels(ca.models());

            return new Tuple<>(MCacheType.CACHE, cacheInfo);
        }
        CacheInvalidate[] cis = method.getAnnotationsByType(CacheInvalidate.class);
        if (cis != null && cis.length > 0) {
            List<MCacheInvalidateInfo> mciList = new ArrayList<>();
            for (CacheInvalidate ci : cis) {
                MCacheInvalidateInfo micInvalidate = new MCacheInvalidateInfo();
                micInvalidate.setName(ci.name());

                micInvalidate.setKeys(ci.keys());
                micInvalidate.setPrefix(ci.prefix());
                micInvalidate.setModels(ci.models());
                // Every invalidation is marked to run after the method call, because the
                // annotation has no member to choose otherwise.
                micInvalidate.setBeforeMethodInvoke(false);
                mciList.add(micInvalidate);
            }
            return new Tuple<>(MCacheType.CACHE_INVALIDATE, mciList);
        }
        return null;
    }
}
