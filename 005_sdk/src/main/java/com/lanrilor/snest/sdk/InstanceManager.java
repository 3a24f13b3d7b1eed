/*
 * Holds one lazily created, process-wide manager that caches one instance per class name, each
 * built through the class's no-argument constructor. It can also build a fresh instance on every
 * call that is never cached.
 */
package com.lanrilor.snest.sdk;

import java.util.concurrent.ConcurrentHashMap;

public class InstanceManager {
    /**
     * Volatile is needed for the double-checked locking below, so that other threads never see a
     * partly constructed manager.
     */
    private static volatile InstanceManager singletonInstance;

    // 按类名缓存的原型实例，首次获取时创建(全局唯一)
    private ConcurrentHashMap<String, Object> prototypeInstances = new ConcurrentHashMap<>();

    // 私有构造函数，防止外部直接实例化
    private InstanceManager() {
    }

    public static InstanceManager getSingletonInstance() {
        if (singletonInstance == null) {
            synchronized (InstanceManager.class) {
                if (singletonInstance == null) {
                    singletonInstance = new InstanceManager();
                }
            }
        }
        return singletonInstance;
    }

    public <T> T getPrototypeInstance(final Class<T> clazz) {
        final String className = clazz.getName();
        // The first check skips the lock once a name is cached. The second check, inside the lock,
        // stops two threads that both missed from each creating and storing an instance.
        if (!prototypeInstances.containsKey(className)) {
            synchronized (prototypeInstances) {
                if (!prototypeInstances.containsKey(className)) {
                    try {
                        final T instance = clazz.getDeclaredConstructor().newInstance();
                        prototypeInstances.put(className, instance);
                    } catch (final Exception e) {
                        // Any reflective failure is wrapped unchecked and nothing is cached, so a
                        // later call tries again.
                        throw new RuntimeException("Unable to create instance for class: " + className, e);
                    }
                }
            }
        }
        return clazz.cast(prototypeInstances.get(className));
    }

    /**
     * Each call builds a new instance and never stores it, so it does not affect the cache above.
     */
    public <T> T getNewPrototypeInstance(final Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (final Exception e) {
            throw new RuntimeException("Unable to create new instance for class: " + clazz.getName(), e);
        }
    }
}
