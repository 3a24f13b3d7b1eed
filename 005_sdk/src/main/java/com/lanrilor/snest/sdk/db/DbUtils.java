/*
 * Wraps engine RecordSet calls for SDK model classes. Each method takes the Meta from
 * BaseContextHandler, looks up the model's RecordSet by name, and delegates to it. Most methods
 * use callSuper with the model class, and the select methods use a plain call. Search results come
 * back as lists of column maps, which copy and copys turn into new BaseModel instances. callAsync
 * runs work through the model's RecordSet, and getAllProperties lists a model's stored columns.
 */
package com.lanrilor.snest.sdk.db;

import com.lanrilor.snest.engine.annotation.ModelName;
import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.db.relationdb.ColumnType;
import com.lanrilor.snest.engine.model.ModelMeta;
import com.lanrilor.snest.engine.model.PropertyMeta;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.engine.utils.Utils;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.utils.ModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbUtils {

    private static final Logger logger = LoggerFactory.getLogger(DbUtils.class);

    /**
     * Does nothing on a null or empty list. The model comes from the first element's class, so
     * every element is created under that model in one create call.
     */
    public static <T> void batchCreate(List<T> list) {
        if (Utils.isBlank(list)) return;
        RecordSet recordSet = BaseContextHandler.getMeta().get(ModelUtils.getModelName(list.get(0).getClass()));
        recordSet.callSuper(list.get(0).getClass(), "create", list);
    }

    /**
     * Creates a single record by passing a one-element list, then writes the new record's id into
     * t under the key id and returns the same instance.
     */
    public static <T extends BaseModel> T create(T t, Class<?> clazz) {
        Meta meta = BaseContextHandler.getMeta();
        RecordSet rs = meta.get(ModelUtils.getModelName(clazz));
        RecordSet resultRs = rs.callSuper(clazz, "create", Arrays.asList(t));
        t.put("id", resultRs.getId());
        return t;
    }

    public static <T> void delete(String id, Class clazz) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(ModelUtils.getModelName(clazz));
        recordSet.browse(id).callSuper(clazz, "delete");
    }

    public static <T extends BaseModel> void update(T t, Class<?> clazz) {
        Meta meta = BaseContextHandler.getMeta();
        RecordSet recordSet = meta.get(ModelUtils.getModelName(clazz));
        recordSet.browse(t.getId()).callSuper(clazz, "update", t);
    }

    public static long count(Filter filter, Class clazz) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(ModelUtils.getModelName(clazz));
        return recordSet.<Long>callSuper(clazz, "count", filter);
    }

    /**
     * Reads at most one row matching the id, using limit 1, offset 0 and no order, and fetches
     * only the given columns; it returns null when nothing matches.
     */
    public static <T extends BaseModel> T selectById(String id, @ModelName String modelName, Class<? extends BaseModel> modelClass, String... columns) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(modelName, id);
        List<Map<String, Object>> mapList = recordSet.<List<Map<String,Object>>>call("search", Filter.equal("id", id), Arrays.asList(columns), 1, 0, null);
        if (mapList.isEmpty()) {
            return null;
        } else {
            return copy(modelClass,mapList.get(0));
        }
    }

    /**
     * Builds a new modelClass instance through its no-argument constructor and copies every entry
     * of value into it. If instantiation fails, the error is logged and null is returned; the
     * result is an unchecked cast to the caller's T.
     */
    public static <T extends BaseModel> T copy(Class<? extends BaseModel> modelClass,Map<String, Object> value) {
        BaseModel<?> model = null;
        try {
            model = modelClass.newInstance();
            model.putAll(value);
        } catch (InstantiationException e) {
            logger.error("DbUtils copy {}", e);
        } catch (IllegalAccessException e) {
            logger.error("DbUtils copy {}", e);
        }
        return (T)model;
    }

    /**
     * Keeps the order of values, producing one model per map; a map whose copy fails adds a null
     * entry.
     */
    public static  <T> List<T> copys(Class<? extends BaseModel> modelClass,List<Map<String, Object>> values) {
        List<T> modelList=new ArrayList<>();
        for (Map<String, Object> value : values) {
            modelList.add((T) copy(modelClass,value));
        }
        return modelList;
    }

    /**
     * Same single-row read as the overload that takes columns, but it requests every column with
     * *; returns null when the filter matches nothing.
     */
    public static <T extends BaseModel> T select(Filter filter, @ModelName String modelName, Class<? extends BaseModel> modelClass) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(modelName);
        List<Map<String, Object>> mapList =  recordSet.<List<Map<String, Object>>>call("search", filter, Arrays.asList("*"), 1, 0, null);
        if (mapList.isEmpty()) {
            return null;
        } else {
            return copy(modelClass,mapList.get(0));
        }
    }

    public static <T extends BaseModel> T select(Filter filter, @ModelName String modelName, Class<? extends BaseModel> modelClass, String... columns) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(modelName);
        List<Map<String, Object>> mapList =  recordSet.<List<Map<String, Object>>>call("search", filter, Arrays.asList(columns), 1, 0, null);
        if (mapList.isEmpty()) {
            return null;
        } else {
            return copy(modelClass,mapList.get(0));
        }
    }

    public static <T extends BaseModel> T selectById(String id, @ModelName String modelName, Class<? extends BaseModel> modelClass) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(modelName, id);
        List<Map<String, Object>> mapList =  recordSet.<List<Map<String,Object>>>call("search", Filter.equal("id", id), new ArrayList<>(Collections.singletonList("*")), 1, 0, null);
        if (mapList.isEmpty()) {
            return null;
        } else {
            return copy(modelClass,mapList.get(0));
        }
    }

    /**
     * Unlike the select methods, this takes the model name from modelClass and runs search through
     * callSuper. Limit, offset and order pass through unchanged, and each returned map is
     * converted with copys.
     */
    public static <T> List<T> search(Filter filter, List<String> properties, Integer limit, Integer offset, String order,Class<? extends BaseModel> modelClass) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(ModelUtils.getModelName(modelClass));
        List<Map<String, Object>> mapList = recordSet.callSuper(modelClass,"search", filter, properties, limit, offset, order);
        return copys(modelClass,mapList);
    }

    /**
     * Adapts the Runnable to a Supplier that returns null, so both overloads share one path.
     */
    public static CompletableFuture<Void> callAsync(Runnable runnable, Class clazz) {
        return callAsync(() -> {
            runnable.run();
            return null;
        },clazz);
    }

    /**
     * Submits the supplier to executeAsync on the RecordSet of clazz's model, with null as the
     * second argument.
     */
    public static <T> CompletableFuture<T> callAsync(Supplier<T> supplier, Class clazz) {
        RecordSet recordSet = BaseContextHandler.getMeta().get(ModelUtils.getModelName(clazz));
        return recordSet.<T>executeAsync(supplier,null);
    }

    /**
     * Falls back to a single * when there is no Meta in context or the model has no ModelMeta.
     * Otherwise it returns, in property order, the names of properties whose column type is not
     * None.
     */
    public static List<String> getAllProperties(@ModelName String modelName) {
        Meta meta = BaseContextHandler.getMeta();
        if (meta == null) {
            return Collections.singletonList("*");
        }
        ModelMeta model = meta.get(modelName).getModel();
        if (model == null) {
            return Collections.singletonList("*");
        }
        return model.getProperties().stream()
            .filter(p -> !ColumnType.None.equals(p.getColumnType()))
            .map(PropertyMeta::getName)
            .collect(Collectors.toList());
    }
}
