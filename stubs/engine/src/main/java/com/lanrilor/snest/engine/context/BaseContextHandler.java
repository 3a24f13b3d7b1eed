// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.context;

import com.lanrilor.snest.engine.container.Meta;

/** The Meta of the current thread. */
public class BaseContextHandler {
    private static final ThreadLocal<Meta> META = new ThreadLocal<>();

    public static Meta getMeta() {
        return META.get();
    }

    public static void setMeta(Meta meta) {
        META.set(meta);
    }
}
