// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.datacache.busscache;

/** One cache invalidation a method asks for. */
public class MCacheInvalidateInfo {
    private String name;
    private String[] keys;
    private String prefix;
    private String[] models;
    private boolean beforeMethodInvoke;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String[] getModels() {
        return models;
    }

    public void setModels(String[] models) {
        this.models = models;
    }

    public boolean isBeforeMethodInvoke() {
        return beforeMethodInvoke;
    }

    public void setBeforeMethodInvoke(boolean beforeMethodInvoke) {
        this.beforeMethodInvoke = beforeMethodInvoke;
    }
}
