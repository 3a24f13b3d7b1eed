// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.engine.db.relationdb.ColumnType;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.exception.SnestException;
import com.lanrilor.snest.engine.exception.UserException;
import com.lanrilor.snest.engine.model.ModelMeta;
import com.lanrilor.snest.engine.model.PropertyMeta;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.engine.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Some records of one model. call runs a method along the model's chain of classes, ending in the
 * stand-in's own search, find, read, create, update, delete and count; RecordSet's methods of those
 * names go through call, so a model's override applies.
 */
public class RecordSet {
    private static final List<String> OPERATIONS = Arrays.asList("search", "find", "read", "create", "update", "delete", "count");

    private static final Map<Class<?>, Class<?>> PRIMITIVES = Map.of(int.class, Integer.class, long.class, Long.class,
            boolean.class, Boolean.class, double.class, Double.class, float.class, Float.class, short.class, Short.class,
            byte.class, Byte.class, char.class, Character.class);

    private final Meta meta;
    private final ModelMeta model;
    private final String[] ids;

    public RecordSet(Meta meta, ModelMeta model, String[] ids) {
        this.meta = meta;
        this.model = model;
        this.ids = ids;
    }

    public Meta getMeta() {
        return meta;
    }

    public ModelMeta getModel() {
        return model;
    }

    public String getId() {
        return ids.length > 0 ? ids[0] : null;
    }

    public String[] getIds() {
        return ids.clone();
    }

    public boolean any() {
        return ids.length > 0;
    }

    public RecordSet browse(String... ids) {
        return new RecordSet(meta, model, ids);
    }

    // ---- dispatch ----

    public <T> T call(String method, Object... args) {
        return (T) dispatch(null, method, args);
    }

    /** Runs the method's next implementation after clazz along the chain. */
    public <T> T callSuper(Class<?> clazz, String method, Object... args) {
        return (T) dispatch(clazz, method, args);
    }

    private Object dispatch(Class<?> after, String method, Object[] args) {
        if (model == null) {
            throw new SnestException("no model for {}", method);
        }
        List<ModelMeta.Handler> chain = meta.getCurrentMetaContainer().chain(model);
        int start = 0;
        if (after != null) {
            start = chain.size();
            for (int i = 0; i < chain.size(); i++) {
                if (chain.get(i).type == after) {
                    start = i + 1;
                }
            }
        }
        for (ModelMeta.Handler handler : chain.subList(start, chain.size())) {
            if (handler.methods.contains(method)) {
                return invoke(handler, method, args);
            }
        }
        if (!OPERATIONS.contains(method)) {
            throw new SnestException("model {} has no method {}", model.getName(), method);
        }
        return invoke(new ModelMeta.Handler(RecordSet.class, null, this), "do" + Character.toUpperCase(method.charAt(0)) + method.substring(1), args);
    }

    private Object invoke(ModelMeta.Handler handler, String name, Object[] args) {
        List<Method> candidates = Arrays.stream(handler.type.getDeclaredMethods())
                .filter(m -> m.getName().equals(name) && (Modifier.isPublic(m.getModifiers()) || handler.type == RecordSet.class))
                .collect(Collectors.toList());
        for (boolean exact : new boolean[]{true, false}) {
            for (Method m : candidates) {
                Object[] converted = convert(m, args, exact);
                if (converted != null) {
                    try {
                        Object target = handler.instance != null || Modifier.isStatic(m.getModifiers()) ? handler.instance
                                : handler.type.getDeclaredConstructor().newInstance();
                        m.setAccessible(true);
                        return m.invoke(target, converted);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new SnestException(e.getCause());
                    } catch (ReflectiveOperationException e) {
                        throw new SnestException(e, "cannot call {}.{}", handler.type.getName(), name);
                    }
                }
            }
        }
        throw new SnestException("{}.{} takes no such arguments: {}", handler.type.getName(), name, JSON.toJSONString(args));
    }

    /** The arguments for m (this record set first where m asks for one), or null when they don't fit. */
    private Object[] convert(Method m, Object[] args, boolean exact) {
        Class<?>[] types = m.getParameterTypes();
        Type[] generic = m.getGenericParameterTypes();
        int offset = types.length > 0 && types[0] == RecordSet.class && !(args.length > 0 && args[0] instanceof RecordSet && types.length == args.length) ? 1 : 0;
        if (types.length - offset != args.length) {
            return null;
        }
        Object[] result = new Object[types.length];
        if (offset == 1) {
            result[0] = this;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> type = types[i + offset];
            Object arg = args[i];
            if (arg == null || wrap(type).isInstance(arg)) {
                result[i + offset] = arg;
            } else if (exact) {
                return null;
            } else if (type == Filter.class) {
                result[i + offset] = Filter.parse(arg instanceof String ? (String) arg : JSON.toJSONString(arg));
            } else {
                try {
                    result[i + offset] = TypeUtils.cast(arg, generic[i + offset], ParserConfig.getGlobalInstance());
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return result;
    }

    private static Class<?> wrap(Class<?> type) {
        return type.isPrimitive() ? PRIMITIVES.get(type) : type;
    }

    // ---- reads ----

    public Object get(String field) {
        PropertyMeta p = property(field);
        if ("ManyToOne".equals(p.getMetaType())) {
            Object key = doRead(Collections.singletonList(field)).stream().findFirst().map(r -> r.get(field)).orElse(null);
            return new RecordSet(meta, p.getRelModel(this), key == null ? new String[0] : new String[]{key.toString()});
        }
        if ("OneToMany".equals(p.getMetaType())) {
            ModelMeta rel = p.getRelModel(this);
            List<Object> params = new ArrayList<>();
            String where = Filter.toSql(Filter.in(p.getAttrAsStr("InverseName"), Arrays.asList(ids)), rel, da(), params);
            return new RecordSet(meta, rel, idsOf(da().query("SELECT " + da().quote("id") + " FROM " + da().quote(rel.getTableName()) + " WHERE " + where, params)));
        }
        if ("ManyToMany".equals(p.getMetaType())) {
            String sql = String.format("SELECT %s AS %s FROM %s WHERE %s = ?", da().quote(p.getAttrAsStr("ColumnName")), da().quote("id"),
                    da().quote(p.getAttrAsStr("TableName")), da().quote(p.getAttrAsStr("InverseJoinColumn")));
            return new RecordSet(meta, p.getRelModel(this), idsOf(da().query(sql, Collections.singletonList(getId()))));
        }
        return doRead(Collections.singletonList(field)).stream().findFirst().map(r -> r.get(field)).orElse(null);
    }

    public String getStr(String field) {
        Object value = get(field);
        return value instanceof RecordSet ? ((RecordSet) value).getId() : Objects.toString(value, null);
    }

    public List<Map<String, Object>> search(Filter filter, List<String> properties, Integer limit, Integer offset, String order) {
        return call("search", filter, properties, limit, offset, order);
    }

    public RecordSet find(Filter filter, Integer limit, Integer offset, String order) {
        return call("find", filter, limit, offset, order);
    }

    public List<Map<String, Object>> read(List<String> properties) {
        return call("read", properties);
    }

    public RecordSet create(List<Map<String, Object>> valuesList) {
        return call("create", valuesList);
    }

    public Object update(Map<String, Object> values) {
        return call("update", values);
    }

    public Object delete() {
        return call("delete");
    }

    public long count(Filter filter) {
        return this.<Long>call("count", filter);
    }

    /** Runs the supplier on another thread with this record set's Meta in context. */
    public <T> CompletableFuture<T> executeAsync(Supplier<T> supplier, Executor executor) {
        Supplier<T> task = () -> {
            BaseContextHandler.setMeta(meta);
            try {
                return supplier.get();
            } finally {
                BaseContextHandler.setMeta(null);
            }
        };
        return executor == null ? CompletableFuture.supplyAsync(task) : CompletableFuture.supplyAsync(task, executor);
    }

    // ---- the stand-in's own operations ----

    private List<Map<String, Object>> doSearch(Filter filter, List<String> properties, Integer limit, Integer offset, String order) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(da().quote(model.getTableName()))
                .append(" WHERE ").append(Filter.toSql(filter, model, da(), params));
        if (Utils.isNotBlank(order)) {
            sql.append(" ORDER BY ").append(Arrays.stream(order.split(",")).map(o -> {
                String[] parts = o.trim().split("\\s+");
                return da().quote(property(parts[0]).getColumnName()) + (parts.length > 1 ? " " + parts[1] : "");
            }).collect(Collectors.joining(",")));
        }
        if (limit != null) {
            sql.append(" LIMIT ?");
            params.add(limit);
        }
        if (offset != null && offset > 0) {
            sql.append(" OFFSET ?");
            params.add(offset);
        }
        return toRecords(da().query(sql.toString(), params), properties);
    }

    private RecordSet doFind(Filter filter, Integer limit, Integer offset, String order) {
        return browse(idsOf(doSearch(filter, Collections.singletonList("id"), limit, offset, order)));
    }

    private List<Map<String, Object>> doRead(List<String> properties) {
        if (ids.length == 0) {
            return new ArrayList<>();
        }
        List<Object> params = new ArrayList<>();
        String where = Filter.toSql(Filter.in("id", Arrays.asList(ids)), model, da(), params);
        return toRecords(da().query("SELECT * FROM " + da().quote(model.getTableName()) + " WHERE " + where, params), properties);
    }

    private RecordSet doCreate(List<Map<String, Object>> valuesList) {
        List<String> created = new ArrayList<>();
        for (Map<String, Object> given : valuesList) {
            Map<String, Object> values = new HashMap<>(given);
            String id = Utils.isBlank(values.get("id")) ? UUID.randomUUID().toString().replace("-", "") : values.get("id").toString();
            values.put("id", id);
            for (PropertyMeta p : stored()) {
                if (!values.containsKey(p.getName()) && Utils.isNotBlank(p.getAttrAsStr("DefaultValue"))) {
                    values.put(p.getName(), p.getAttrAsStr("DefaultValue"));
                }
            }
            List<String> columns = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            for (PropertyMeta p : stored()) {
                check(p, values.get(p.getName()), id);
                if (values.containsKey(p.getName())) {
                    columns.add(da().quote(p.getColumnName()));
                    params.add(columnValue(p, values.get(p.getName())));
                }
            }
            da().query("INSERT INTO " + da().quote(model.getTableName()) + " (" + String.join(",", columns) + ") VALUES ("
                    + String.join(",", Collections.nCopies(columns.size(), "?")) + ")", params);
            created.add(id);
        }
        return browse(created.toArray(new String[0]));
    }

    private Boolean doUpdate(Map<String, Object> values) {
        for (String id : ids) {
            List<String> sets = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            for (PropertyMeta p : stored()) {
                if (values.containsKey(p.getName()) && !"id".equals(p.getName())) {
                    check(p, values.get(p.getName()), id);
                    sets.add(da().quote(p.getColumnName()) + " = ?");
                    params.add(columnValue(p, values.get(p.getName())));
                }
            }
            if (!sets.isEmpty()) {
                params.add(id);
                da().query("UPDATE " + da().quote(model.getTableName()) + " SET " + String.join(",", sets) + " WHERE " + da().quote("id") + " = ?", params);
            }
        }
        return true;
    }

    private Boolean doDelete(RecordSet records) {
        return browse(records.ids).doDelete();
    }

    /**
     * Applies each OneToMany's cascade rule, read from the child's link (DELETE when absent), to the
     * children first: DEL_NO_PERMIT_RELATIVE refuses, DEL_SET_NULL clears the link, DELETE deletes
     * them through their own delete.
     */
    private Boolean doDelete() {
        for (String rule : Arrays.asList("DEL_NO_PERMIT_RELATIVE", "DEL_SET_NULL", "DELETE")) {
            for (PropertyMeta p : model.getProperties()) {
                if (!"OneToMany".equals(p.getMetaType())) {
                    continue;
                }
                PropertyMeta inverse = p.getRelModel(this).getProperty(p.getAttrAsStr("InverseName"));
                if (!rule.equals(inverse.getAttrAsStr("CascadeType", "DELETE"))) {
                    continue;
                }
                RecordSet children = (RecordSet) get(p.getName());
                if (!children.any()) {
                    continue;
                }
                if ("DEL_NO_PERMIT_RELATIVE".equals(rule)) {
                    throw new UserException(model.getName() + " 的记录被 " + children.model.getName() + " 引用，不能删除");
                }
                if ("DEL_SET_NULL".equals(rule)) {
                    children.update(Collections.singletonMap(inverse.getName(), null));
                } else {
                    children.delete();
                }
            }
        }
        List<Object> params = new ArrayList<>();
        da().query("DELETE FROM " + da().quote(model.getTableName()) + " WHERE " + Filter.toSql(Filter.in("id", Arrays.asList(ids)), model, da(), params), params);
        return true;
    }

    private Long doCount(Filter filter) {
        List<Object> params = new ArrayList<>();
        String where = Filter.toSql(filter, model, da(), params);
        return ((Number) da().query("SELECT COUNT(*) AS n FROM " + da().quote(model.getTableName()) + " WHERE " + where, params).get(0).get("n")).longValue();
    }

    // ---- helpers ----

    /** Refuses a blank required value, a value off its ValidationType, or a taken unique value. */
    private void check(PropertyMeta p, Object value, String id) {
        String message = p.getAttrAsStr("ValidationMessage");
        String label = p.getAttrAsStr("DisplayName", p.getName());
        if ("True".equals(p.getAttrAsStr("IsRequired")) && Utils.isBlank(value)) {
            throw new UserException(Utils.isNotBlank(message) ? message : label + " 不能为空");
        }
        String pattern = p.getAttrAsStr("ValidationType");
        if (Utils.isNotBlank(pattern) && Utils.isNotBlank(value) && !value.toString().matches(pattern)) {
            throw new UserException(Utils.isNotBlank(message) ? message : label + " 格式不正确: " + value);
        }
        if ("True".equals(p.getAttrAsStr("IsUnique")) && Utils.isNotBlank(value)) {
            String sql = String.format("SELECT COUNT(*) AS n FROM %s WHERE %s = ? AND %s <> ?", da().quote(model.getTableName()),
                    da().quote(p.getColumnName()), da().quote("id"));
            if (((Number) da().query(sql, Arrays.asList(columnValue(p, value), id)).get(0).get("n")).longValue() > 0) {
                String unique = p.getAttrAsStr("UniqueMessage");
                throw new UserException(Utils.isNotBlank(unique) ? unique : label + " 已存在: " + value);
            }
        }
    }

    private Object columnValue(PropertyMeta p, Object value) {
        if (value instanceof Map && "ManyToOne".equals(p.getMetaType())) {
            return ((Map<?, ?>) value).get("id");
        }
        if (value instanceof Map || value instanceof Collection) {
            return JSON.toJSONString(value);
        }
        return value instanceof RecordSet ? ((RecordSet) value).getId() : value;
    }

    /** Rows keyed by property name, with computed and default values of the not-stored ones asked for. */
    private List<Map<String, Object>> toRecords(List<Map<String, Object>> rows, List<String> properties) {
        boolean all = properties == null || properties.contains("*");
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> record = new HashMap<>();
            for (PropertyMeta p : model.getProperties()) {
                if (!all && !properties.contains(p.getName())) {
                    continue;
                }
                if (!ColumnType.None.equals(p.getColumnType())) {
                    record.put(p.getName(), row.get(p.getColumnName()));
                } else if (p.getAttrAsStr("ComputeMethod") != null) {
                    record.put(p.getName(), browse(String.valueOf(row.get("id"))).call(p.getAttrAsStr("ComputeMethod"), p.getName()));
                } else if (Utils.isNotBlank(p.getAttrAsStr("DefaultValue"))) {
                    record.put(p.getName(), p.getAttrAsStr("DefaultValue"));
                }
            }
            records.add(record);
        }
        return records;
    }

    private List<PropertyMeta> stored() {
        return model.getProperties().stream().filter(p -> !ColumnType.None.equals(p.getColumnType())).collect(Collectors.toList());
    }

    private PropertyMeta property(String name) {
        PropertyMeta p = model.findProperty(name);
        if (p == null) {
            throw new SnestException("model {} has no property {}", model.getName(), name);
        }
        return p;
    }

    private static String[] idsOf(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> String.valueOf(r.get("id"))).toArray(String[]::new);
    }

    private RelationDBAccessor da() {
        return meta.getRelationDBAccessor();
    }
}
