/*
 * HashMap-backed key-value store; entries are never removed, and set overwrites the earlier value
 * for a key.
 */
package com.lanrilor.snest.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程内的关联数据缓存，BaseModel每个线程持有一个，键如"<id>_<字段>"
 */
public class Cache {

    private final Map<String, Object> values = new HashMap<>();

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Returns null both for an absent key and for a key stored with null; containsKey tells them
     * apart.
     */
    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }
}
