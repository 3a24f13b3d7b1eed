/*
 * Loads five app jars into one container backed by an in-memory H2 database in PostgreSQL mode,
 * then drives the apps through Host.run with JSON calls, as lines on the host's standard input
 * would. Answers are parsed back: created records come as id arrays, searches as rows, and
 * failures as {"error": ...} objects. All tests share the container and database, so each uses its
 * own codes and ids (P16, S16_, g19a) so they do not collide.
 */
package com.lanrilor.snest.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.container.MetaContainer;
import com.lanrilor.snest.sdk.loaders.SdkLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The four apps' jobs, on their app jars loaded as the host loads them, called as the host calls them. */
class AppsTest {
    static final String[] JARS = {"../apps/target/iiot-stub-apps-1.0.0-app.jar", "../../001_ext/target/messagepolicyalarm-1.0.0-app.jar",
            "../../002_model/target/messagepolicystoremanagement-1.0.0-app.jar", "../../003_project/target/project-1.0.0-app.jar",
            "../../004_model/target/thingmbmmdm-1.0.0-app.jar"};
    static MetaContainer container;

    @BeforeAll
    static void load() {
        container = new MetaContainer("jdbc:h2:mem:apps;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
        for (String jar : JARS) {
            container.load(new File(jar), new SdkLoader());
        }
    }

    static Object call(String model, String method, Object... args) {
        JSONObject call = new JSONObject().fluentPut("model", model).fluentPut("method", method).fluentPut("args", args);
        return JSON.parse(Host.run(container, call.toJSONString()));
    }

    static String error(Object answer) {
        return answer instanceof JSONObject ? ((JSONObject) answer).getString("error") : null;
    }

    static JSONObject project(String name, String code) {
        return new JSONObject().fluentPut("name", name).fluentPut("project_code", code);
    }

    @Test
    void projectCreateRefusesBlankOrMalformedNamesAndRepeatedCodes() {
        assertTrue(call("iiot_project", "create", List.of(project("项目一", "P16"))) instanceof JSONArray);
        assertEquals("项目名称 不能为空", error(call("iiot_project", "create", List.of(project(" ", "P16b")))));
        assertTrue(error(call("iiot_project", "create", List.of(project("bad name!", "P16c")))).startsWith("项目名称 格式不正确"));
        assertTrue(error(call("iiot_project", "create", List.of(project("项目二", "P16")))).startsWith("项目编码 已存在"));
    }

    @Test
    void searchIncludeAllPutsTheAllRowFirst() {
        call("iiot_project", "create", List.of(project("甲", "S16_1"), project("乙", "S16_2")));
        JSONArray rows = (JSONArray) call("iiot_project", "searchIncludeAll", JSON.parseArray("[\"project_code\", \"like\", \"S16_\"]"),
                List.of("name", "project_code"), 10, 0, "project_code");
        assertEquals(3, rows.size());
        assertEquals("全部", rows.getJSONObject(0).getString("name"));
        assertEquals("0", rows.getJSONObject(0).getString("id"));
        assertEquals("甲", rows.getJSONObject(1).getString("name"));
        assertEquals("乙", rows.getJSONObject(2).getString("name"));
    }

    @Test
    void getDefaultValueAppendsOneTimeString() {
        JSONObject values = (JSONObject) call("iiot_project", "getDefaultValue", new JSONObject().fluentPut("project_code", "P").fluentPut("name", "N"));
        String code = values.getString("project_code");
        assertTrue(code.matches("P_\\d{14}"), code);
        assertEquals("N" + code.substring(1), values.getString("name"));
    }

    @Test
    void monitorAnswersHealthy() {
        JSONObject result = (JSONObject) call("iiot_project_monitor", "getSystemHealthy");
        assertTrue(result.getBooleanValue("health"));
        assertEquals("iiot_project", result.getString("app"));
    }

    @Test
    void thingEntityCreateKeepsEachRecordsManufactor() {
        JSONArray ids = (JSONArray) call("iiot_thing_entity", "create", List.of(
                new JSONObject().fluentPut("manufactor", "A").fluentPut("model_number", "M1"),
                new JSONObject().fluentPut("manufactor", "B").fluentPut("model_number", "M2")));
        assertEquals(2, ids.size());
        for (int i = 0; i < ids.size(); i++) {
            JSONObject row = ((JSONArray) call("iiot_thing_entity", "search", JSON.parseArray("[\"id\", \"=\", \"" + ids.getString(i) + "\"]"),
                    List.of("manufactor", "model_number"), null, null, null)).getJSONObject(0);
            assertEquals(i == 0 ? "A" : "B", row.getString("manufactor"));
            assertEquals(i == 0 ? "M1" : "M2", row.getString("model_number"));
        }
    }

    @Test
    void receiveGroupCheckRefusesAReferencedGroup() {
        call("iiot_messagepush_receive_group", "create", List.of(new JSONObject().fluentPut("id", "g19a").fluentPut("name", "运维组"),
                new JSONObject().fluentPut("id", "g19b").fluentPut("name", "空闲组")));
        call("iiot_message_sendpolicy_alarm", "create", List.of(new JSONObject().fluentPut("name", "高温告警").fluentPut("receive_group_ids", "g19a,g00")));
        assertEquals("分组【运维组】已被报警推送策略【高温告警】引用，删除失败",
                error(call("iiot_messagepush_receive_group", "check_dependency", List.of("g19a"))));
        assertNull(call("iiot_messagepush_receive_group", "check_dependency", List.of("g19b")));
    }

    @Test
    void storeManagementPolicyReadsDefaultsAndComputedValues() {
        JSONArray ids = (JSONArray) call("iiot_message_sendpolicy_storemanagement", "create", List.of(new JSONObject()));
        JSONObject row = ((JSONArray) call("iiot_message_sendpolicy_storemanagement", "search",
                JSON.parseArray("[\"id\", \"=\", \"" + ids.getString(0) + "\"]"), List.of("*"), null, null, null)).getJSONObject(0);
        assertEquals("storemanagement", row.getString("type_key"));
        assertEquals("存储告警", row.getString("type_value"));
        assertEquals("存储告警", row.getString("trigger_condition"));
        assertEquals("存储告警", row.getString("rule_name"));
    }

    @Test
    void metaPrintsEachAppsModelsAndServices() throws Exception {
        List<String> args = new ArrayList<>(List.of("--meta"));
        args.addAll(List.of(JARS));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        InputStream stdin = System.in;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // Empty standard input makes main return right after loading, so out holds only the --meta
        // lines, one per jar, as the count below expects.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            Host.main(args.toArray(new String[0]));
        } finally {
            System.setOut(stdout);
            System.setIn(stdin);
        }
        String[] lines = out.toString(StandardCharsets.UTF_8).trim().split("\n");
        assertEquals(JARS.length, lines.length);
        String meta = String.join("\n", lines);
        for (String node : new String[]{"\"project.model.Project\"", "\"project.model.Project.searchIncludeAll@Service\"",
                "\"project.model.dashboard.Monitor.getSystemHealthy@Service\"", "\"messagepolicyalarm.model.ext.ReceiveGroupExt.check_dependency@Method\"",
                "\"messagepolicystoremanagement.model.StoreManagementSendPolicy.trigger_condition@Property\"",
                "\"thingmbmmdm.model.ThingEntityMbmExt.create@Method\""}) {
            assertTrue(meta.contains(node), node);
        }
        // Host prints with circular-reference detection off, so repeated nodes are written in full
        // rather than as "$ref" links.
        assertTrue(!meta.contains("$ref"));
    }
}
