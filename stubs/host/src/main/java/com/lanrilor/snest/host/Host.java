// Stand-in of the engine's start: loads app jars and serves calls, one JSON line each. Not the engine.
package com.lanrilor.snest.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.container.MetaContainer;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.sdk.loaders.SdkLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Usage: Host [--meta] app.jar... ; then one call a line on standard input,
 * {"model": "...", "method": "...", "args": [...]}, answered by one JSON line: the result (a
 * record set as its ids) or {"error": "..."}.
 */
public class Host {

    public static void main(String[] args) throws IOException {
        MetaContainer container = new MetaContainer();
        boolean printMeta = Arrays.asList(args).contains("--meta");
        for (String jar : args) {
            if (!"--meta".equals(jar)) {
                JSONObject json = container.load(new File(jar), new SdkLoader());
                if (printMeta) {
                    System.out.println(JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect));
                }
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println(run(container, line));
            }
        }
    }

    /** Runs one call in its own unit of work: committed when it succeeds, rolled back otherwise. */
    public static String run(MetaContainer container, String line) {
        Meta meta = container.createMeta();
        BaseContextHandler.setMeta(meta);
        try {
            JSONObject call = JSON.parseObject(line);
            JSONArray args = call.getJSONArray("args");
            Object result = meta.get(call.getString("model")).call(call.getString("method"), args == null ? new Object[0] : args.toArray());
            meta.commit();
            return JSON.toJSONString(result instanceof RecordSet ? ((RecordSet) result).getIds() : result);
        } catch (RuntimeException e) {
            meta.rollback();
            return new JSONObject().fluentPut("error", String.valueOf(e.getMessage())).toJSONString();
        } finally {
            BaseContextHandler.setMeta(null);
            meta.close();
        }
    }
}
