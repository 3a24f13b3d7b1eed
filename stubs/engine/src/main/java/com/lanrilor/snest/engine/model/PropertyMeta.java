// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.model;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.db.relationdb.ColumnType;

import java.text.SimpleDateFormat;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * A property of a model, from a Property node or a ManyToOne, OneToMany or ManyToMany connection
 * (its metaType), with the node's Attributes.
 */
public class PropertyMeta extends BaseMeta {
    private final JSONObject attributes;
    private final boolean store;

    public PropertyMeta(String metaType, JSONObject attributes, boolean store) {
        this.attributes = new JSONObject(new LinkedHashMap<>(attributes));
        setMetaType(metaType);
        setName(attributes.getString("name"));
        this.store = store && !"False".equals(getAttrAsStr("IsStore"))
                && !"OneToMany".equals(metaType) && !"ManyToMany".equals(metaType);
    }

    public String getAttrAsStr(String name) {
        return getAttrAsStr(name, null);
    }

    public String getAttrAsStr(String name, String defaultValue) {
        return Objects.toString(attributes.get(name), defaultValue);
    }

    public void setAttr(String name, Object value) {
        attributes.put(name, value);
    }

    /** The target model of a relation, null when no loaded app defines it. */
    public ModelMeta getRelModel(RecordSet rs) {
        return rs.getMeta().getModel().get(getAttrAsStr("relId"));
    }

    public String getColumnName() {
        return getAttrAsStr("ColumnName", getName());
    }

    public ColumnType getColumnType() {
        return store ? ColumnType.of(getDataType()) : ColumnType.None;
    }

    public String getDataType() {
        return getAttrAsStr("DataType", getMetaType());
    }

    /** A date value as the text its DateFormat gives; other values stay as they are. */
    public Object convertToDisplayName(Object value, RecordSet rs) {
        Object date = value instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) value)
                : value instanceof LocalDate ? java.sql.Date.valueOf((LocalDate) value) : value;
        if (date instanceof Date) {
            String pattern = getAttrAsStr("DateFormat", "DateTime".equals(getDataType()) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
            return new SimpleDateFormat(pattern).format((Date) date);
        }
        return value;
    }
}
