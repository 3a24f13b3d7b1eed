/*
 * Turns one seed JSON file into insert and update statements without touching the database. load
 * parses the whole stream, then for each record collects stored columns and values and looks up
 * its app-qualified key in nameIdMap to choose between an insert pair, the table row plus its
 * registry row, and an update. nameIdMap and both statement lists belong to the caller and are
 * changed in place, so sharing one map across several imports lets a key seen earlier turn later
 * records into updates. load reads the stream to its end and does not close it.
 */
package com.lanrilor.snest.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.db.relationdb.ColumnType;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.exception.SnestException;
import com.lanrilor.snest.engine.model.ModelMeta;
import com.lanrilor.snest.engine.model.PropertyMeta;
import com.lanrilor.snest.engine.model.loaders.AppDataInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 种子数据导入：文件是以模型名为键、记录数组为值的JSON对象，记录的id是它在应用内的种子键。
 * 新的键生成插入语句并登记到meta_model_data，已有的键生成更新语句（createOnly时不更新）。
 * 本类不执行SQL：每条语句是JSON数组文本[sql, [参数...]]，加入调用方的两个列表。
 */
public class JsonImport {
    private static final Logger logger = LoggerFactory.getLogger(JsonImport.class);

    private final Meta meta;
    private final InputStream in;
    private final String fileName;
    private final AppDataInfo appDataInfo;
    private final boolean createOnly;
    /**
     * Maps app.key to the data id; it is read to choose insert or update and extended with each
     * newly generated id.
     */
    private final Map<String, String> nameIdMap;
    private final List<String> insertSqlList;
    private final List<String> updateSqlList;
    /**
     * Chooses the source value written to meta_model_data, either front or seed.
     */
    private final boolean front;

    public JsonImport(Meta meta, InputStream in, String fileName, AppDataInfo appDataInfo, boolean createOnly,
                      Map<String, String> nameIdMap, List<String> insertSqlList, List<String> updateSqlList, boolean front) {
        this.meta = meta;
        this.in = in;
        this.fileName = fileName;
        this.appDataInfo = appDataInfo;
        this.createOnly = createOnly;
        this.nameIdMap = nameIdMap;
        this.insertSqlList = insertSqlList;
        this.updateSqlList = updateSqlList;
        this.front = front;
    }

    public void load() {
        JSONObject data;
        try {
            // OrderedField keeps the file's key order, so models, record columns and generated
            // statements follow the order of the file.
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new SnestException(e, "读取种子数据文件{}失败", fileName);
        }
        RelationDBAccessor da = meta.getRelationDBAccessor();
        String app = appDataInfo.getName();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            ModelMeta model = meta.get(entry.getKey()).getModel();
            // An unknown model name is logged and its records are skipped; the other models in the
            // file still load.
            if (model == null) {
                logger.warn("种子数据文件{}中的模型{}不存在", fileName, entry.getKey());
                continue;
            }
            // Each model's value must be an array of objects; anything else makes these casts
            // throw ClassCastException.
            for (Object item : (JSONArray) entry.getValue()) {
                JSONObject record = (JSONObject) item;
                String key = record.getString("id");
                if (StringUtils.isBlank(key)) {
                    logger.warn("种子数据文件{}中模型{}的记录没有id", fileName, model.getName());
                    continue;
                }
                List<String> columns = new ArrayList<>();
                List<Object> values = new ArrayList<>();
                for (Map.Entry<String, Object> field : record.entrySet()) {
                    PropertyMeta property = model.findProperty(field.getKey());
                    // Skips the id key, keys matching no property, and properties whose column
                    // type is None, so none of these reach the SQL.
                    if ("id".equals(field.getKey()) || property == null || ColumnType.None.equals(property.getColumnType())) {
                        continue;
                    }
                    columns.add(da.quote(property.getColumnName()));
                    Object value = field.getValue();
                    // Nested objects and arrays are stored as their JSON text; scalars keep their
                    // parsed type.
                    values.add(value instanceof JSON ? ((JSON) value).toJSONString() : value);
                }
                // For app demo and id u1 the lookup key is demo.u1, while the registry row stores
                // app and key as separate columns.
                String name = app + "." + key;
                String dataId = nameIdMap.get(name);
                if (dataId == null) {
                    // A random UUID with its dashes removed, 32 hex characters.
                    dataId = UUID.randomUUID().toString().replace("-", "");
                    // The id goes first in both lists so values line up with placeholders; columns
                    // name and code give INSERT INTO t (id, name, code) VALUES (?, ?, ?), with
                    // names quoted by the accessor.
                    columns.add(0, da.quote("id"));
                    values.add(0, dataId);
                    insertSqlList.add(statement(String.format("INSERT INTO %s (%s) VALUES (%s)", da.quote(model.getTableName()),
                            String.join(", ", columns), StringUtils.repeat("?", ", ", columns.size())), values));
                    insertSqlList.add(statement("INSERT INTO meta_model_data (app, name, model, data_id, source) VALUES (?, ?, ?, ?, ?)",
                            Arrays.asList(app, key, model.getName(), dataId, front ? "front" : "seed")));
                    // Registering the id now turns a repeat of the same key later in this run into
                    // an update instead of a second insert.
                    nameIdMap.put(name, dataId);
                } else if (!createOnly && !columns.isEmpty()) {
                    // Joining columns a and b with " = ?, " gives UPDATE t SET a = ?, b = ? WHERE
                    // id = ?, so dataId is appended last to fill the final placeholder.
                    values.add(dataId);
                    updateSqlList.add(statement(String.format("UPDATE %s SET %s = ? WHERE %s = ?", da.quote(model.getTableName()),
                            String.join(" = ?, ", columns), da.quote("id")), values));
                }
            }
        }
    }

    /**
     * 一条预编译语句：[sql, [参数...]]
     */
    private static String statement(String sql, List<?> values) {
        JSONArray statement = new JSONArray();
        statement.add(sql);
        statement.add(values);
        return statement.toJSONString();
    }
}
