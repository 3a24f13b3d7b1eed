/*
 * Turns one annotated model class into metadata nodes. These are Package nodes for any sub-package
 * below the base package not seen before, the model node itself, and whatever the property, method
 * and service loaders append. A ModelContext collects the app, package and model identifiers plus
 * the caller's shared connections, path map and menus, and is fully filled before those three
 * loaders run in that order. @Model classes get table, index, shard and function attributes, while
 * @ModelRef classes get a short attribute set and a src/dst pointer pair.
 */
package com.lanrilor.snest.sdk.loaders;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.constant.ConfigConstant;
import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.engine.utils.Utils;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.RequestModel;
import com.lanrilor.snest.sdk.ResponseModel;
import com.lanrilor.snest.sdk.SdkModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.ModelRef;
import com.lanrilor.snest.sdk.annotation.meta.Service;
import com.lanrilor.snest.sdk.annotation.orm.Function;
import com.lanrilor.snest.sdk.annotation.orm.Index;
import com.lanrilor.snest.sdk.annotation.orm.Select;
import com.lanrilor.snest.sdk.annotation.orm.Shard;
import com.lanrilor.snest.sdk.annotation.vm.View;
import com.lanrilor.snest.sdk.exception.SdkModelDefineException;
import com.lanrilor.snest.sdk.utils.BeanUtils;
import com.lanrilor.snest.sdk.utils.ModelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ModelLoader {

    /**
     * Returns nodes in creation order: new packages first, then the model node, then what the
     * member loaders append.
     */
    public List<JSONObject> load(String appId, String basePackage, Class<?> clazz, Map<String, Object> menus, JSONObject connections, JSONObject pathNameMap, List<Class<?>> models) {
        ModelContext ctx = new ModelContext();
        ctx.connections = connections;
        ctx.appId = appId;
        ctx.basePackage = basePackage;
        ctx.modelClass = clazz;
        ctx.pathNameMap = pathNameMap;
        ctx.menus = menus;
        ctx.nodes = new ArrayList<>();
        ctx.models = models;


        //对于不同的包路径，都在app级别新建一个Package
        String[] pkgPath = clazz.getName().substring(basePackage.length(), clazz.getName().lastIndexOf(".")).split("\\.");
        String pathName = "";
        String packageId = appId;
        for (String path : pkgPath) {
            // Drops the empty piece left by the leading dot; a class directly in basePackage
            // yields only that piece, so packageId stays appId.
            if (StringUtils.isEmpty(path)) continue;
            if (!pathName.isEmpty()) pathName += ".";
            pathName += path;
            // pathName grows from "sales" to "sales.order", and each key maps to a package ID
            // nested under the previous one, e.g. "demo.sales.order" for app demo.
            String pathId = (String) pathNameMap.get(pathName);
            if (StringUtils.isEmpty(pathId)) {
                JSONObject node = createPackage(packageId, path);
                ctx.nodes.add(node);
                packageId = (String) node.get("ID");
                pathNameMap.put(pathName, packageId);
            } else {
                packageId = pathId;
            }
        }


        String modelRelId = clazz.getSimpleName();
        // For the example above this gives "demo.sales.order.Invoice".
        String modelId = packageId + "." + modelRelId;
        ctx.modelId = modelId;
        ctx.packageId = packageId;
        ctx.pathName = pathName;

        Model model = null;
        ModelRef modelRef = null;
        JSONObject attributes = null;
        JSONObject pointers = new JSONObject();
        String metaType = "Model";

        if (clazz.isAnnotationPresent(Model.class)) {
            // Rejects a @Model class that BeanUtils does not accept as a model before any
            // attribute is built.
            checkModelIsSuper(clazz);
            model = clazz.getAnnotation(Model.class);
            attributes = createAttributes(clazz, model);
        } else if (clazz.isAnnotationPresent(ModelRef.class)) {
            modelRef = clazz.getAnnotation(ModelRef.class);
            metaType = "ModelRef";
            // The pointer pair links this model's ID (src) to the target named by the annotation
            // (dst).
            pointers.put("dst", modelRef.dst());
            pointers.put("src", modelId);
            attributes = createModelRefAttributes(clazz, modelRef);
        }


        JSONObject modelNode = new JSONObject(true);
        modelNode.put("ID", modelId);
        modelNode.put("metaType", metaType);
        modelNode.put("relId", modelRelId);
        modelNode.put("points", pointers);
        modelNode.put("parentPath", packageId);
        modelNode.put("Attributes", attributes);
        // attributes is set only by one of the two branches above, so callers must pass classes
        // with @Model or @ModelRef, as AppLoader does.
        ctx.modelName = (String) attributes.get("name");
        ctx.nodes.add(modelNode);


        // These loaders read the context filled above and append their nodes to ctx.nodes after
        // the model node.
        LoaderFactory.getPropertyLoader().load(ctx);
        LoaderFactory.getMethodLoader().load(ctx);
        LoaderFactory.getServiceLoader().load(ctx);
        return ctx.nodes;
    }

    private void checkModelIsSuper(Class<?> clazz) {
        if (!BeanUtils.isModel(clazz)) {
            throw new SdkModelDefineException("模型%s必须是BaseModel的子类", clazz.getName());
        }
    }

    /**
     * A fresh context is made for each model class, while connections, pathNameMap, menus and
     * models are the caller's shared objects.
     */
    static class ModelContext {
        String appId;
        String basePackage;
        String pathName;
        String packageId;
        String modelId;
        Class<?> modelClass;
        String modelName;
        JSONObject connections;
        JSONObject pathNameMap;
        List<JSONObject> nodes;
        Map<String, Object> menus;
        List<Class<?>> models;
    }


    /**
     * IDs nest by dot: parentId "demo" and path "sales" give "demo.sales", while relId and name
     * keep the bare segment.
     */
    JSONObject createPackage(String parentId, String path) {
        JSONObject node = new JSONObject(true);
        node.put("ID", parentId + "." + path);
        node.put("metaType", "Package");
        node.put("relId", path);
        node.put("points", new JSONObject());
        node.put("parentPath", parentId);
        JSONObject pkgAttributes = new JSONObject();
        node.put("Attributes", pkgAttributes);
        pkgAttributes.put("name", path);
        return node;
    }


    private JSONObject createAttributes(Class<?> clazz, Model model) {
        Model.ModelType type = model.type();
        // 未指定类型时，若继承了RequestModel、ResponseModel或SdkModel，则为混合类型
        if (Model.ModelType.Default.equals(type)) {
            List<Class> list = BeanUtils.findSuperModels(clazz);
            boolean hasMixModel = list.stream().anyMatch(c -> RequestModel.class.equals(c)
                    || ResponseModel.class.equals(c) || SdkModel.class.equals(c));
            if (hasMixModel) type = Model.ModelType.Mix;
        }

        JSONObject attributes = new JSONObject(true);
        if (clazz.isAnnotationPresent(Model.class)) {
            String name = model.name();
            String tableName = model.tableName();
            String displayName = model.displayName();
            String description = model.description();
            // Defaults chain: a blank name falls back to the simple class name, a blank table name
            // to the underscore form of that name, and a blank display name to the name.
            if (StringUtils.isBlank(name)) {
                name = clazz.getSimpleName();
            }

            if (StringUtils.isBlank(tableName)) {
                tableName = Utils.toUnderScoreCase(name);
            }

            if (StringUtils.isBlank(displayName)) {
                displayName = name;
            }

            attributes.put("name", name);
            attributes.put("TableName", tableName);
            attributes.put("DisplayName", displayName);
            attributes.put("Description", description);
            attributes.put("DbMode", model.dbMode().name());
            attributes.put("ModelType", type.name());

            Class superClazz = clazz.getSuperclass();

            //处理多继承的问题
            List<String> parentList = Arrays.asList(model.parent());
            // Explicit parent names take priority and are joined with commas; otherwise a direct
            // superclass other than BaseModel supplies the parent.
            if (parentList != null && parentList.size() > 0) {
                attributes.put("Parent", StringUtils.join(parentList, ","));
            } else if (superClazz != BaseModel.class) {
                attributes.put("Parent", ModelUtils.getModelName(superClazz));
            }

            String[] files = model.files();
            if (files != null && files.length > 0) {
                attributes.put("files", StringUtils.join(files, ","));
            }

            if (StringUtils.isNotBlank(model.orderBy())) {
                attributes.put("OrderBy", model.orderBy());
            }


            if (Bool.True.equals(model.isAutoLock())) {
                attributes.put("IsAutoLock", Bool.True.name());
            }
            if (Bool.True.equals(model.isAutoLog())) {
                attributes.put("IsAutoLog", Bool.True.name());
            }

            if (Bool.True.equals(model.isAutoLogTimeZone())) {
                attributes.put("IsAutoLogTimeZone", Bool.True.name());
            }

            // Any explicit isAbstract setting is stored, but a Mix type then overwrites it with
            // True because that check runs afterwards.
            if (!Bool.Default.equals(model.isAbstract())) {
                attributes.put("isAbstract", Bool.getBool(model.isAbstract()));
            }


            if (Model.ModelType.Mix.equals(type)) {
                attributes.put("isAbstract", Bool.True.name());
            }


            if (Bool.True.equals(model.isLogicDelete())) {
                attributes.put("deleteFlag", Bool.True.name());
            }

            if (Bool.True.equals(model.isPrint())) {
                attributes.put("isPrint", Bool.True.name());
            }

            if (Bool.True.equals(model.isScope())) {
                attributes.put("IsScope", Bool.True.name());
            }

            if (!Model.Trace.Unset.equals(model.trace())) {
                attributes.put("trace", model.trace().name());
            }

            attributes.put("hiddenApi", String.join(",", model.hiddenApi()));

            if (StringUtils.isNotBlank(model.dataSource()))
                attributes.put("dataSource", model.dataSource());

            // The lookup uses the raw annotation name, not the simple-name fallback. A listed
            // model is always broadcast, and otherwise only a non-Default setting is written; the
            // Bool value itself is stored, not its name.
            if (ConfigConstant.BROADCAST_TABLES.contains(model.name())) {
                attributes.put("dataSourceBroadcast", Bool.True);
            } else if (model.broadcast() != Bool.Default) {
                attributes.put("dataSourceBroadcast", model.broadcast());
            }

            Index[] indexes = model.indexes();
            if (indexes != null && indexes.length > 0) {
                JSONArray indexJsonArray = new JSONArray();
                for (Index index : indexes) {
                    JSONObject indexJsonObj = new JSONObject(true);
                    String indexName = index.name();
                    String[] indexColumnList = index.columnList();
                    boolean indexUnique = index.unique();

                    // Unnamed indexes are named from their columns, so a unique index on a and b
                    // becomes UK_A_B and a plain one becomes IDX_A_B.
                    String indexPrefix = indexUnique ? "UK_" : "IDX_";
                    if (StringUtils.isBlank(indexName)) {
                        indexName = (indexPrefix + StringUtils.join(indexColumnList, "_")).toUpperCase();
                    }

                    indexJsonObj.put("name", indexName);
                    indexJsonObj.put("columnList", indexColumnList);
                    indexJsonObj.put("unique", indexUnique);

                    indexJsonArray.add(indexJsonObj);
                }

                attributes.put("Indexes", indexJsonArray);
            }


            // Shard settings are written for every @Model, whether or not sharding is switched on.
            attributes.put("IsShard", model.isShard().name());
            Shard shard = model.shard();
            JSONObject shardJsonObj = new JSONObject(true);
            shardJsonObj.put("shardType", shard.shardType());
            shardJsonObj.put("shardPoint", shard.shardPoint());
            shardJsonObj.put("shardValues", shard.shardValues());
            attributes.put("Shard", shardJsonObj);

            handleFunction(model.function(), attributes);
        }


        // Checks the annotation's declared type, not the type promoted to Mix above; models
        // declared as View are expected to carry View.From.
        if (Model.ModelType.View.equals(model.type())) {
            View.From from = clazz.getAnnotation(View.From.class);
            String value = from.value();
            if (!StringUtils.isBlank(value)) attributes.put("view_from", value);
        }


        // Service removals are stored as one comma-joined string.
        Service service = clazz.getAnnotation(Service.class);
        if (service != null) {
            String[] remove = service.remove();
            if (remove != null && remove.length > 0) {
                attributes.put("service_remove", StringUtils.join(remove, ","));
            }
        }

        return attributes;
    }

    /**
     * Produces Function as a select map and a where map holding only non-blank entries. where is
     * always present, possibly empty, and its keys are SQL phrases such as "not exists" and "group
     * by".
     */
    private void handleFunction(Function function, JSONObject attributes) {
        if (null != function) {
            Map map = new HashMap();
            Select select = function.select();
            if (select != null) {
                Map selectMap = new HashMap();
                if (StringUtils.isNotBlank(select.max())) {
                    selectMap.put("max", select.max());
                }
                if (StringUtils.isNotBlank(select.min())) {
                    selectMap.put("min", select.min());
                }
                if (StringUtils.isNotBlank(select.sum())) {
                    selectMap.put("sum", select.sum());
                }
                if (StringUtils.isNotBlank(select.avg())) {
                    selectMap.put("avg", select.avg());
                }
                if (StringUtils.isNotBlank(select.count())) {
                    selectMap.put("count", select.count());
                }

                map.put("select", selectMap);
            }
            Map whereMap = new HashMap();
            if (StringUtils.isNotBlank(function.exists())) {
                whereMap.put("exists", function.exists());
            }
            if (StringUtils.isNotBlank(function.notExists())) {
                whereMap.put("not exists", function.notExists());
            }
            if (StringUtils.isNotBlank(function.groupBy())) {
                whereMap.put("group by", function.groupBy());
            }
            if (StringUtils.isNotBlank(function.having())) {
                whereMap.put("having", function.having());
            }

            map.put("where", whereMap);
            attributes.put("Function", new JSONObject(map));
        }
    }

    /**
     * Keeps only name, display name, description, type and data source, defaulting name to the
     * simple class name and display name to name. Function is added first, and dataSource is
     * stored even when blank.
     */
    private JSONObject createModelRefAttributes(Class<?> clazz, ModelRef modelRef) {
        JSONObject attributes = new JSONObject(true);
        if (clazz.isAnnotationPresent(ModelRef.class)) {
            String name = modelRef.name();
            String displayName = modelRef.displayName();
            String description = modelRef.description();
            String dataSource = modelRef.dataSource();
            if (StringUtils.isBlank(name)) {
                name = clazz.getSimpleName();
            }
            if (StringUtils.isBlank(displayName)) {
                displayName = name;
            }

            handleFunction(modelRef.function(), attributes);

            attributes.put("name", name);
            attributes.put("DisplayName", displayName);
            attributes.put("Description", description);
            attributes.put("ModelType", "ModelRef");


            attributes.put("dataSource", dataSource);
        }
        return attributes;
    }

}
