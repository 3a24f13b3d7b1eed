// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.model.loaders;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.container.Meta;

/** Turns an app archive into the engine's metadata and installs its data. */
public interface AppLoader {

    JSONObject loadClassLoad(AppInfo appInfo, ClassLoader classLoader);

    void install(Meta meta, AppDataInfo appDataInfo);

    /** What the engine knows of an app before loading it, read from its app.json. */
    class AppInfo {
        private final JSONObject json;

        public AppInfo(JSONObject json) {
            this.json = json;
        }

        public String getName() {
            return json.getString("name");
        }

        public String getTag() {
            return json.getString("tag");
        }

        public String getResolved() {
            return json.getString("resolved");
        }

        public String getJsonFilePath() {
            return json.getString("jsonFilePath");
        }

        public String getViewFile() {
            return json.getString("viewFile");
        }
    }
}
