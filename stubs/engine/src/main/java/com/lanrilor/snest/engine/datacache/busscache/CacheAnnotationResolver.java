// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.datacache.busscache;

import com.lanrilor.snest.engine.utils.Tuple;

import java.lang.reflect.Method;

public interface CacheAnnotationResolver {
    Tuple<MCacheType, Object> getMCacheData(Method method);
}
