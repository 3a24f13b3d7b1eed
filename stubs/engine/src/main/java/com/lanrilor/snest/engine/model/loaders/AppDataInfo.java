// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.model.loaders;

import com.alibaba.fastjson.JSONObject;

/** A loaded app: its app.json, names and class loader. */
public class AppDataInfo {
    private final JSONObject appJsonObject;
    private final ClassLoader classLoader;

    public AppDataInfo(JSONObject appJsonObject, ClassLoader classLoader) {
        this.appJsonObject = appJsonObject;
        this.classLoader = classLoader;
    }

    public JSONObject getAppJsonObject() {
        return appJsonObject;
    }

    public String getName() {
        return appJsonObject.getString("name");
    }

    public String getNameTag() {
        return getName() + ":" + appJsonObject.getString("tag");
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getJsonFilePath() {
        return appJsonObject.getString("jsonFilePath");
    }
}
