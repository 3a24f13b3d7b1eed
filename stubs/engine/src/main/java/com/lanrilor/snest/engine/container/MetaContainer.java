// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.container;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.classload.MetaAppArchive;
import com.lanrilor.snest.engine.classload.MetaAppClassLoader;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.engine.datacache.BaseCache;
import com.lanrilor.snest.engine.db.relationdb.ColumnType;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.exception.SnestException;
import com.lanrilor.snest.engine.model.ModelMeta;
import com.lanrilor.snest.engine.model.PropertyMeta;
import com.lanrilor.snest.engine.model.loaders.AppDataInfo;
import com.lanrilor.snest.engine.model.loaders.AppLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loaded apps and their models over one H2 database (setting -Dsnest.db.url). load takes an
 * app jar the way the engine does: archive, class loader, app.json, the AppLoader's JSON, models
 * and tables, then install.
 */
public class MetaContainer {
    private static final Logger logger = LoggerFactory.getLogger(MetaContainer.class);
    public static final String DEFAULT_URL = "jdbc:h2:mem:snest;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1";

    private final String url;
    private final Map<String, ModelMeta> models = new LinkedHashMap<>();
    private final Map<String, AppDataInfo> appDataInfoMap = new LinkedHashMap<>();

    public MetaContainer() {
        this(System.getProperty("snest.db.url", DEFAULT_URL));
    }

    public MetaContainer(String url) {
        this.url = url;
        ModelMeta cache = new ModelMeta("base_cache", "base_cache", "engine");
        Set<String> operations = new HashSet<>();
        Arrays.stream(BaseCache.class.getDeclaredMethods()).filter(m -> Modifier.isPublic(m.getModifiers())).forEach(m -> operations.add(m.getName()));
        cache.getHandlers().add(new ModelMeta.Handler(BaseCache.class, operations, new BaseCache()));
        models.put(cache.getName(), cache);
        withMeta(meta -> meta.getRelationDBAccessor().execute("CREATE TABLE IF NOT EXISTS meta_model_data"
                + " (app VARCHAR, name VARCHAR, model VARCHAR, data_id VARCHAR, source VARCHAR)"));
    }

    public Map<String, ModelMeta> getModels() {
        return models;
    }

    public Map<String, AppDataInfo> getAppDataInfoMap() {
        return appDataInfoMap;
    }

    /** A new unit of work on its own connection, not committed until commit. */
    public Meta createMeta() {
        try {
            Connection connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
            return new Meta(this, connection);
        } catch (SQLException e) {
            throw new SnestException(e, "cannot open {}", url);
        }
    }

    /** Loads an app jar through the loader and returns the JSON the loader made of it. */
    public JSONObject load(File jar, AppLoader loader) {
        try {
            MetaAppArchive archive = new MetaAppArchive(jar);
            MetaAppClassLoader classLoader = archive.createClassLoader();
            JSONObject appJson;
            try (InputStream in = classLoader.getResourceAsStream("app.json")) {
                appJson = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            }
            JSONObject json = loader.loadClassLoad(new AppLoader.AppInfo(appJson), classLoader);
            for (Object tag : json.values()) {
                for (Object app : ((JSONObject) tag).getJSONObject("APPS").values()) {
                    buildModels(appJson.getString("name"), (JSONObject) app, classLoader);
                }
            }
            AppDataInfo appDataInfo = new AppDataInfo(appJson, classLoader);
            appDataInfoMap.put(appDataInfo.getName(), appDataInfo);
            withMeta(meta -> loader.install(meta, appDataInfo));
            return json;
        } catch (Exception e) {
            throw new SnestException(e, "cannot load app {}", jar);
        }
    }

    private void withMeta(java.util.function.Consumer<Meta> work) {
        Meta meta = createMeta();
        Meta previous = BaseContextHandler.getMeta();
        BaseContextHandler.setMeta(meta);
        try {
            work.accept(meta);
            meta.commit();
        } finally {
            BaseContextHandler.setMeta(previous);
            meta.close();
        }
    }

    private void buildModels(String appName, JSONObject app, ClassLoader classLoader) throws ClassNotFoundException {
        JSONObject nodeMap = app.getJSONObject("NodeMap");
        Map<String, ModelMeta> byNodeId = new LinkedHashMap<>();
        Map<ModelMeta, Map<Class<?>, Set<String>>> methods = new LinkedHashMap<>();
        List<ModelMeta> added = new ArrayList<>();
        for (Object value : nodeMap.values()) {
            JSONObject node = (JSONObject) value;
            if ("Model".equals(node.getString("metaType"))) {
                JSONObject attributes = node.getJSONObject("Attributes");
                String name = attributes.getString("name");
                ModelMeta model = models.get(name);
                if (model == null) {
                    model = new ModelMeta(name, attributes.getString("TableName"), appName);
                    models.put(name, model);
                    added.add(model);
                }
                String parents = attributes.getString("Parent");
                if (parents != null) {
                    for (String parent : parents.split(",")) {
                        if (!parent.equals(name) && !model.getParents().contains(parent)) {
                            model.getParents().add(parent);
                        }
                    }
                }
                byNodeId.put(node.getString("ID"), model);
                methods.put(model, new LinkedHashMap<>());
            }
        }
        for (Object value : nodeMap.values()) {
            JSONObject node = (JSONObject) value;
            ModelMeta model = byNodeId.get(node.getString("parentPath"));
            if (model == null) {
                continue;
            }
            JSONObject attributes = node.getJSONObject("Attributes");
            if ("Property".equals(node.getString("metaType"))) {
                model.addProperty(new PropertyMeta("Property", attributes, !"False".equals(node.getString("IsStore"))));
            } else if ("Method".equals(node.getString("metaType"))) {
                Class<?> type = classLoader.loadClass(attributes.getString("Class"));
                methods.get(model).computeIfAbsent(type, k -> new LinkedHashSet<>()).add(attributes.getString("name"));
            }
        }
        for (Object value : app.getJSONObject("Connections").values()) {
            JSONObject connection = (JSONObject) value;
            String metaType = connection.getString("metaType");
            ModelMeta model = byNodeId.get(connection.getJSONObject("points").getString("src"));
            if (model != null && Arrays.asList("ManyToOne", "OneToMany", "ManyToMany").contains(metaType)) {
                model.addProperty(new PropertyMeta(metaType, connection.getJSONObject("Attributes"), true));
            }
            ModelMeta inverseModel = models.get(connection.getJSONObject("points").getString("dst"));
            if (model != null && "ManyToMany".equals(metaType) && inverseModel != null) {
                addInverse(inverseModel, model, connection.getJSONObject("Attributes"));
            }
        }
        methods.forEach((model, types) -> {
            List<ModelMeta.Handler> handlers = new ArrayList<>();
            types.forEach((type, names) -> handlers.add(new ModelMeta.Handler(type, names, null)));
            model.getHandlers().addAll(0, handlers);
        });
        for (ModelMeta model : added) {
            for (String parent : model.getParents()) {
                ModelMeta parentModel = models.get(parent);
                if (parentModel == null) {
                    logger.warn("model {}: parent {} is not loaded, skipped", model.getName(), parent);
                    continue;
                }
                parentModel.getProperties().stream().filter(p -> model.findProperty(p.getName()) == null).forEach(model::addProperty);
            }
        }
        withMeta(meta -> createTables(meta.getRelationDBAccessor(), new LinkedHashSet<>(byNodeId.values())));
    }

    /** The second side of a ManyToMany pair: the same join table, its columns swapped. */
    private void addInverse(ModelMeta inverseModel, ModelMeta model, JSONObject attributes) {
        if (inverseModel.findProperty(attributes.getString("InverseName")) != null) {
            return;
        }
        JSONObject inverse = new JSONObject(true);
        inverse.put("name", attributes.getString("InverseName"));
        inverse.put("relId", model.getName());
        inverse.put("TableName", attributes.getString("TableName"));
        inverse.put("ColumnName", attributes.getString("InverseJoinColumn"));
        inverse.put("InverseJoinColumn", attributes.getString("ColumnName"));
        inverse.put("InverseName", attributes.getString("name"));
        inverseModel.addProperty(new PropertyMeta("ManyToMany", inverse, true));
    }

    private void createTables(RelationDBAccessor da, Set<ModelMeta> touched) {
        for (ModelMeta model : models.values()) {
            for (PropertyMeta p : model.getProperties()) {
                ModelMeta target = models.get(p.getAttrAsStr("relId"));
                if ("ManyToMany".equals(p.getMetaType()) && target != null) {
                    p.setAttr("RelateModel", target.getName());
                    p.setAttr("RelateTable", target.getTableName());
                    da.execute(String.format("CREATE TABLE IF NOT EXISTS %s (%s VARCHAR, %s VARCHAR)", da.quote(p.getAttrAsStr("TableName")),
                            da.quote(p.getAttrAsStr("InverseJoinColumn")), da.quote(p.getAttrAsStr("ColumnName"))));
                }
            }
        }
        for (ModelMeta model : touched) {
            da.execute(String.format("CREATE TABLE IF NOT EXISTS %s (%s VARCHAR PRIMARY KEY)", da.quote(model.getTableName()), da.quote("id")));
            for (PropertyMeta p : model.getProperties()) {
                if (!ColumnType.None.equals(p.getColumnType())) {
                    da.execute(String.format("ALTER TABLE %s ADD COLUMN IF NOT EXISTS %s %s", da.quote(model.getTableName()),
                            da.quote(p.getColumnName()), p.getColumnType().sqlType()));
                }
            }
        }
    }

    /** The classes that implement a model's methods: its own, latest extension first, then its parents'. */
    public List<ModelMeta.Handler> chain(ModelMeta model) {
        List<ModelMeta.Handler> chain = new ArrayList<>(model.getHandlers());
        for (String parent : model.getParents()) {
            ModelMeta parentModel = models.get(parent);
            if (parentModel != null) {
                chain(parentModel).stream().filter(h -> !chain.contains(h)).forEach(chain::add);
            }
        }
        return Collections.unmodifiableList(chain);
    }
}
