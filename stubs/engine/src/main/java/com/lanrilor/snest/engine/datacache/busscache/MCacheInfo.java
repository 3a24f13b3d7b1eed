// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.datacache.busscache;

/** What a method's cache annotation asks for. */
public class MCacheInfo {
    private String name;
    private String key;
    private int expire;
    private String[] models;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String[] getModels() {
        return models;
    }

    public void setModels(String[] models) {
        this.models = models;
    }
}
