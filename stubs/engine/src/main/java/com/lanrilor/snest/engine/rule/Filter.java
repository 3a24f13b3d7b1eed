// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.rule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.model.ModelMeta;
import com.lanrilor.snest.engine.model.PropertyMeta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One condition on a property: equal, in or like (contains). Its text form is the JSON array
 * [field, op, value], which parse reads back. A null filter matches every record.
 */
public class Filter {
    private final String field;
    private final String op;
    private final Object value;

    private Filter(String field, String op, Object value) {
        this.field = field;
        this.op = op;
        this.value = value;
    }

    public static Filter equal(String field, Object value) {
        return new Filter(field, "=", value);
    }

    public static Filter in(String field, Collection<?> values) {
        return new Filter(field, "in", new ArrayList<>(values));
    }

    public static Filter like(String field, Object value) {
        return new Filter(field, "like", value);
    }

    /** Reads the text that toJSONString writes. */
    public static Filter parse(String text) {
        JSONArray array = JSON.parseArray(text);
        String op = array.getString(1);
        if (!Arrays.asList("=", "in", "like").contains(op)) {
            throw new IllegalArgumentException("unknown filter operator: " + op);
        }
        Object value = array.get(2);
        return "in".equals(op) ? in(array.getString(0), (Collection<?>) value) : new Filter(array.getString(0), op, value);
    }

    public String toJSONString() {
        return JSON.toJSONString(Arrays.asList(field, op, value));
    }

    /** The SQL condition on the model's table; values are added to params. */
    public static String toSql(Filter filter, ModelMeta model, RelationDBAccessor da, List<Object> params) {
        if (filter == null) {
            return "1=1";
        }
        PropertyMeta property = model.findProperty(filter.field);
        String column = da.quote(property == null ? filter.field : property.getColumnName());
        if ("in".equals(filter.op)) {
            Collection<?> values = (Collection<?>) filter.value;
            if (values.isEmpty()) {
                return "1=0";
            }
            params.addAll(values);
            return column + " IN (" + String.join(",", java.util.Collections.nCopies(values.size(), "?")) + ")";
        }
        if ("like".equals(filter.op)) {
            params.add("%" + filter.value + "%");
            return column + " LIKE ?";
        }
        if (filter.value == null) {
            return column + " IS NULL";
        }
        params.add(filter.value);
        return column + " = ?";
    }
}
