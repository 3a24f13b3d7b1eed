/*
 * Checks how CacheAnnotationResolverImpl turns cache annotations on a method into a Tuple of
 * MCacheType and data. @Cache yields CACHE with one MCacheInfo, and repeated @CacheInvalidate
 * yields CACHE_INVALIDATE with a list. A method with neither annotation yields null. The three
 * annotated methods have empty bodies and are only read by reflection through
 * getClass().getMethod, which finds public methods only.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.datacache.busscache.MCacheInfo;
import com.lanrilor.snest.engine.datacache.busscache.MCacheInvalidateInfo;
import com.lanrilor.snest.engine.datacache.busscache.MCacheType;
import com.lanrilor.snest.engine.utils.Tuple;
import com.lanrilor.snest.sdk.annotation.busscache.Cache;
import com.lanrilor.snest.sdk.annotation.busscache.CacheInvalidate;
import com.lanrilor.snest.sdk.annotation.busscache.impl.CacheAnnotationResolverImpl;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/** @Cache and @CacheInvalidate on a method as the engine's cache reads them. */
class CacheAnnotationTest {

    /**
     * Each attribute comes back through the matching MCacheInfo getter: name, key, expire 60 and
     * models as a one-element array.
     */
    @Cache(name = "emp", key = "#id", expire = 60, models = "test_emp")
    public void cached() {
    }

    /**
     * The annotation is repeated, and the resolver returns one MCacheInvalidateInfo per occurrence
     * in declaration order: index 0 carries keys and index 1 carries prefix.
     */
    @CacheInvalidate(name = "emp", keys = "#id", models = "test_emp")
    @CacheInvalidate(prefix = "dept:")
    public void invalidating() {
    }

    public void plain() {
    }

    @Test
    void cacheAnnotationsBecomeCacheDataAndNoneGivesNull() throws Exception {
        CacheAnnotationResolverImpl resolver = new CacheAnnotationResolverImpl();
        Tuple<MCacheType, Object> cache = resolver.getMCacheData(getClass().getMethod("cached"));
        assertEquals(MCacheType.CACHE, cache.getFirst());
        MCacheInfo info = (MCacheInfo) cache.getSecond();
        assertEquals("emp", info.getName());
        assertEquals("#id", info.getKey());
        assertEquals(60, info.getExpire());
        assertArrayEquals(new String[]{"test_emp"}, info.getModels());

        Tuple<MCacheType, Object> invalidate = resolver.getMCacheData(getClass().getMethod("invalidating"));
        assertEquals(MCacheType.CACHE_INVALIDATE, invalidate.getFirst());
        List<MCacheInvalidateInfo> list = (List<MCacheInvalidateInfo>) invalidate.getSecond();
        assertEquals(2, list.size());
        assertArrayEquals(new String[]{"#id"}, list.get(0).getKeys());
        assertEquals("dept:", list.get(1).getPrefix());
        // The second annotation sets only prefix, so false is what isBeforeMethodInvoke reads when
        // the attribute is left unset.
        assertFalse(list.get(1).isBeforeMethodInvoke());

        // A method without cache annotations gives null rather than an empty Tuple, so callers
        // must check for null.
        assertNull(resolver.getMCacheData(getClass().getMethod("plain")));
    }
}
