// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.model;

import com.alibaba.fastjson.JSONObject;

/** A property that refers to another property, which holds the value. */
public class PropertyRefMeta extends PropertyMeta {
    private final PropertyMeta propertyMeta;

    public PropertyRefMeta(JSONObject attributes, PropertyMeta propertyMeta) {
        super("PropertyRef", attributes, false);
        this.propertyMeta = propertyMeta;
    }

    public PropertyMeta getPropertyMeta() {
        return propertyMeta;
    }
}
