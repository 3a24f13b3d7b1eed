// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A model: its table, its properties (inherited ones included) and the classes that implement its
 * methods, the latest loaded extension first.
 */
public class ModelMeta extends BaseMeta {
    private final String tableName;
    private final String appId;
    private final List<String> parents = new ArrayList<>();
    private final Map<String, PropertyMeta> properties = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public ModelMeta(String name, String tableName, String appId) {
        setName(name);
        setMetaType("Model");
        this.tableName = tableName;
        this.appId = appId;
        addProperty(new PropertyMeta("Property", new JSONObject().fluentPut("name", "id").fluentPut("DataType", "String"), true));
    }

    public String getTableName() {
        return tableName;
    }

    public String getAppId() {
        return appId;
    }

    public List<String> getParents() {
        return parents;
    }

    public void addProperty(PropertyMeta property) {
        properties.put(property.getName(), property);
    }

    public PropertyMeta findProperty(String name) {
        return properties.get(name);
    }

    public PropertyMeta getProperty(String name) {
        return properties.get(name);
    }

    public List<PropertyMeta> getProperties() {
        return new ArrayList<>(properties.values());
    }

    public List<Handler> getHandlers() {
        return handlers;
    }

    /** A class (or one instance of it) and the method names it implements for this model. */
    public static class Handler {
        public final Class<?> type;
        public final Set<String> methods;
        public final Object instance;

        public Handler(Class<?> type, Set<String> methods, Object instance) {
            this.type = type;
            this.methods = methods;
            this.instance = instance;
        }
    }
}
