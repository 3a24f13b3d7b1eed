// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.datacache.busscache;

public enum MCacheType {
    CACHE, CACHE_INVALIDATE
}
