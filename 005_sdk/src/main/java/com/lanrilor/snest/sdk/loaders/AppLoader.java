/*
 * Turns an application description and its SDK model classes into one JSON meta tree for the
 * engine. load builds the App node from appInfo, copies it, and passes a shared connections object
 * to loadNodeMap. loadNodeMap adds a root Menu node, then asks the ModelLoader for the nodes of
 * each class annotated with Model or ModelRef. Every node is keyed by its ID in NodeMap, and the
 * App copy is added last, so the App node appears both at the top level and inside its own
 * NodeMap.
 */
package com.lanrilor.snest.sdk.loaders;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.model.loaders.AppLoaderType;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.ModelRef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AppLoader {
    /**
     * 解析SDK
     * @param appInfo 应用信息
     * @return engine meta
     */
    public JSONObject load(String basePackage, List<Class<?>> models, JSONObject appInfo) {
        // The true flag makes the JSONObject keep keys in insertion order.
        JSONObject projectJson = new JSONObject(true);
        String id = appInfo.getString("name");
        projectJson.put("ID", id);
        projectJson.put("relId", basePackage);
        projectJson.put("metaType", "App");
        projectJson.put("points",new JSONObject());
        projectJson.put("parentPath","");
        projectJson.put("Attributes", loadAttributes(appInfo));
        // Cloned before NodeMap and Connections are added, so the copy stored in NodeMap holds
        // only the App fields and never contains itself.
        JSONObject cloneAppNode = projectJson.clone();

        JSONObject connections = new JSONObject(true);
        JSONObject nodeMap = loadNodeMap(id, basePackage, models, connections);
        nodeMap.put(id, cloneAppNode);

        projectJson.put("NodeMap", nodeMap);
        projectJson.put("Connections", connections);
        return projectJson;
    }

    /**
     * The menus map starts with only the root menu under the key root. Menus, connections and
     * pathNameMap are shared across all ModelLoader calls, so anything one class adds is visible
     * when later classes load. A node ID produced again by a later class replaces the earlier
     * node.
     */
    JSONObject loadNodeMap(String appId, String basePackage, List<Class<?>> models, JSONObject connections) {
        JSONObject map = new JSONObject(true);
        JSONObject rootMenu = loadMenu(appId);
        map.put((String)rootMenu.get("ID"), rootMenu);

        // 将root放入path map
        Map<String,Object> menus = new HashMap<>(16);
        menus.put("root", rootMenu);

        // 解析model
        ModelLoader modelLoader = LoaderFactory.getModelLoader();
        JSONObject pathNameMap = new JSONObject();
        for (Class<?> clazz : models) {
            if (clazz.getAnnotation(Model.class) != null || clazz.getAnnotation(ModelRef.class) != null) {
                List<JSONObject> nodes = modelLoader.load(appId, basePackage, clazz, menus, connections, pathNameMap, models);
                for (JSONObject node : nodes) {
                    map.put(node.getString("ID"), node);
                }
            }
        }
        return map;
    }

    /**
     * For parent id app, the menu's ID and relId are both app.menu and its parentPath is app.
     */
    JSONObject loadMenu(String parentId) {
        // 新建菜单
        String relId = "menu";
        JSONObject menu = new JSONObject(true);
        menu.put("ID", parentId + "." + relId);
        menu.put("relId", parentId + "." + relId);
        menu.put("metaType","Menu");
        menu.put("points",new JSONObject());
        menu.put("parentPath",parentId);
        JSONObject attributes = new JSONObject();
        attributes.put("name","System");
        attributes.put("Description","菜单");
        menu.put("Attributes", attributes);

        return menu;
    }

    /**
     * Copies appInfo fields under capitalised attribute keys; absent fields become null, and Type
     * is always the SDK loader type.
     */
    JSONObject loadAttributes(JSONObject appInfo) {
        JSONObject attributes = new JSONObject();
        attributes.put("name", appInfo.get("name"));
        attributes.put("DisplayName", appInfo.get("displayName"));
        attributes.put("Description", appInfo.get("description"));
        attributes.put("Icon", appInfo.get("icon"));
        attributes.put("Category", appInfo.get("category"));
        attributes.put("CategoryDesc", appInfo.get("categoryDesc"));
        attributes.put("Product", appInfo.get("product"));
        attributes.put("ProductDesc", appInfo.get("productDesc"));
        attributes.put("ProductIcon", appInfo.get("productIcon"));
        attributes.put("Summary", appInfo.get("summary"));
        attributes.put("Type", AppLoaderType.SDK.name());
        // Both tag and Version take appInfo's tag as a string, falling back to master when it is
        // absent.
        attributes.put("tag", Objects.toString(appInfo.get("tag"), "master"));
        attributes.put("Version", Objects.toString(appInfo.get("tag"), "master"));
        attributes.put("Dependencies", appInfo.get("dependencies"));
        attributes.put("Application", appInfo.get("application"));
        attributes.put("Resolved", appInfo.get("resolved"));
        attributes.put("License", appInfo.get("license"));
        attributes.put("Author", appInfo.get("author"));
        attributes.put("Weight", appInfo.get("weight"));
        attributes.put("View",appInfo.get("view"));
        attributes.put("Data",appInfo.get("data"));
        attributes.put("Event",appInfo.get("event"));
        attributes.put("TimeZone",appInfo.get("timeZone"));
        return attributes;
    }

}
