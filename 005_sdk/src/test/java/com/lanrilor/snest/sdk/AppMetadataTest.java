/*
 * Checks the App JSON that the SDK builds from the test app. It covers node and connection
 * attributes, shows that loading the package through a class loader and scanning the jar give the
 * same node ids, and checks where translations land in the app attributes. attrs reads a node's
 * Attributes by id from NodeMap. conn finds a connection by its kind, source node and property
 * name. Node ids follow the form app.Model.member@Kind, such as sdktest.Emp.note@Property, and the
 * assertions spell them out in full.
 */
package com.lanrilor.snest.sdk;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.classload.MetaAppArchive;
import com.lanrilor.snest.sdk.loaders.SdkLoader;
import com.lanrilor.snest.sdk.testapp.Dept;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The test app's App JSON, the same through load(pkg) and scanAppMultiLang, and its translations. */
class AppMetadataTest {

    /**
     * Chains three lookups: fastjson's getJSONObject returns null for a missing key, so an unknown
     * node id fails here with a NullPointerException rather than returning null.
     */
    static JSONObject attrs(JSONObject app, String nodeId) {
        return app.getJSONObject("NodeMap").getJSONObject(nodeId).getJSONObject("Attributes");
    }

    /** The connection of the given kind leaving the model node src, by its property name. */
    static JSONObject conn(JSONObject app, String metaType, String src, String name) {
        // Streams the connections and returns the Attributes of the first one whose metaType,
        // points.src and Attributes.name all match. If nothing matches, orElseThrow throws
        // NoSuchElementException. If several match, the map's iteration order decides which one
        // wins.
        return app.getJSONObject("Connections").values().stream().map(JSONObject.class::cast)
                .filter(c -> metaType.equals(c.getString("metaType")) && src.equals(c.getJSONObject("points").getString("src"))
                        && name.equals(c.getJSONObject("Attributes").getString("name")))
                .findFirst().orElseThrow().getJSONObject("Attributes");
    }

    @Test
    void loadClassLoadTurnsTheAppJarIntoItsAppJson() {
        JSONObject app = TestApp.app();
        assertEquals("App", app.getString("metaType"));
        JSONObject appAttrs = app.getJSONObject("Attributes");
        assertEquals("SDK", appAttrs.getString("Type"));
        // Data lists the app's seed files, and data/skills.json is the file that SeedDataTest
        // loads and checks.
        assertEquals(List.of("data/skills.json"), appAttrs.getJSONArray("Data"));

        JSONObject emp = attrs(app, "sdktest.Emp");
        assertEquals("test_emp", emp.getString("TableName"));
        assertEquals("员工", emp.getString("DisplayName"));
        assertEquals("Mix", attrs(app, "sdktest.EmpDto").getString("ModelType"));

        JSONObject note = attrs(app, "sdktest.Emp.note@Property");
        // Flags such as IsStore are the strings True and False, not booleans, so they are compared
        // as text.
        assertEquals("False", note.getString("IsStore"));
        assertEquals("-", note.getString("DefaultValue"));
        JSONObject title = attrs(app, "sdktest.Emp.title@Property");
        assertEquals("get_title", title.getString("ComputeMethod"));
        assertEquals("False", title.getString("IsStore"));
        JSONObject grade = attrs(app, "sdktest.Emp.grade@Property");
        assertEquals("Dict", grade.getString("DataType"));
        assertEquals("emp_level", grade.getString("DictTypeCode"));
        JSONObject gender = attrs(app, "sdktest.Emp.gender@Property");
        assertEquals("Selection", gender.getString("DataType"));
        assertEquals(2, gender.getJSONArray("values").size());
        JSONObject deptName = attrs(app, "sdktest.Dept.name@Property");
        assertEquals("True", deptName.getString("IsRequired"));
        assertEquals("名称必填", deptName.getString("ValidationMessage"));
        JSONObject code = attrs(app, "sdktest.Dept.code@Property");
        assertEquals("True", code.getString("IsUnique"));
        // Max and Size constraints are each kept as an array of objects on the property. Max gives
        // MaxValue 999 and Size gives MaxLength 20, and the message checks that adding Size does
        // not drop Max.
        assertEquals(999, code.getJSONArray("max").getJSONObject(0).getIntValue("MaxValue"), "Size keeps Max");
        assertEquals(20, code.getJSONArray("size").getJSONObject(0).getIntValue("MaxLength"));
        assertEquals(2, attrs(app, "sdktest.Emp.name@Property").getJSONArray("pattern").size());
        // view_map_function is stored as a serialized JSON string, so this compares exact text,
        // including args written before value.
        assertEquals("{\"args\":[\"qty\"],\"value\":\"SUM\"}", attrs(app, "sdktest.EmpView.total@Property").getString("view_map_function"));

        // The connection is looked up from its owning side: Emp's dept is the ManyToOne, and
        // Dept's emps is the matching OneToMany.
        JSONObject dept = conn(app, "ManyToOne", "sdktest.Emp", "dept");
        assertEquals("dept_id", dept.getString("ColumnName"));
        assertEquals("test_dept", dept.getString("relId"));
        assertEquals("DELETE", dept.getString("CascadeType"));
        JSONObject emps = conn(app, "OneToMany", "sdktest.Dept", "emps");
        assertEquals("dept", emps.getString("InverseName"));
        // Emp.skills and Skill.emps meet on one connection, from whichever side was scanned first.
        JSONObject pair = app.getJSONObject("Connections").values().stream().map(JSONObject.class::cast)
                .filter(c -> "ManyToMany".equals(c.getString("metaType"))).findFirst().orElseThrow();
        // The join columns are named relative to the source side. Seen from Emp, ColumnName is
        // skill_id and InverseJoinColumn is emp_id; seen from Skill, the two swap.
        boolean fromEmp = "sdktest.Emp".equals(pair.getJSONObject("points").getString("src"));
        JSONObject skills = pair.getJSONObject("Attributes");
        assertEquals("test_emp_skill", skills.getString("TableName"));
        assertEquals(fromEmp ? "skill_id" : "emp_id", skills.getString("ColumnName"));
        assertEquals(fromEmp ? "emp_id" : "skill_id", skills.getString("InverseJoinColumn"));

        JSONObject rename = attrs(app, "sdktest.Dept.rename@Method");
        assertEquals(Dept.class.getName(), rename.getString("Class"));
        // The @Class list holds the method's parameter names in order.
        assertEquals(List.of("rs", "name"), rename.getJSONArray("@Class"));
        // The restfulApi entry is keyed by path and read as a plain Map, so its fields are fetched
        // with get rather than through JSONObject getters.
        Map<?, ?> api = (Map<?, ?>) rename.getJSONObject("restfulApi").get("/dept/rename");
        assertEquals("rename", api.get("serviceName"));
        assertEquals("RequestParam", ((List<Map<?, ?>>) api.get("parameterList")).get(0).get("annotation"));
        // A method exposed as a service gets its own @Service node, and its inner nodes use that
        // id plus a suffix.
        String service = "sdktest.Dept.rename@Service";
        assertEquals("test_dept::rename", attrs(app, service).getString("ImportPath"));
        // Map.of has no fixed iteration order, but each entry is asserted on its own, so the order
        // does not matter. The inner nodes are the START and END markers, the IN and OUT nodes,
        // the result parameter and the name property.
        Map.of(".@START", "START", ".@END", "END", ".IN", "IN", ".OUT", "OUT", ".result", "ModelParam", ".name", "Property")
                .forEach((node, type) -> assertEquals(type, app.getJSONObject("NodeMap").getJSONObject(service + node).getString("metaType")));
        // The IOConnection name_IN feeds the name parameter into the service's IN node.
        JSONObject in = app.getJSONObject("Connections").getJSONObject(service + ".name_IN@IOConnection").getJSONObject("points");
        assertEquals(service + ".IN", in.getString("dst"));
        assertEquals("改名动作", attrs(app, "sdktest.Dept.rename_action@Action").getString("DisplayName"));
        // The Forward connection makes the action rename_action lead to the service node.
        JSONObject forward = app.getJSONObject("Connections").getJSONObject("sdktest.Dept.rename_action_rename@Forward").getJSONObject("points");
        assertEquals(service, forward.getString("dst"));
    }

    @Test
    void loadOfAPackageAndScanAppMultiLangGiveTheSameNodes() throws Exception {
        JSONObject expected = TestApp.app().getJSONObject("NodeMap");
        // load(pkg) finds the app classes through the thread's context class loader, so a loader
        // over the test jar is installed first. It is restored in finally so later tests see the
        // previous loader even if load throws.
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(new MetaAppArchive(TestApp.jar()).createClassLoader());
        JSONObject loaded;
        try {
            // The loaded app sits under master, then APPS, then its id.
            loaded = new SdkLoader().load(TestApp.PACKAGE).getJSONObject("master").getJSONObject("APPS").getJSONObject("sdktest");
        } finally {
            thread.setContextClassLoader(previous);
        }
        // Only the node ids are compared here, not their attributes.
        assertEquals(expected.keySet(), loaded.getJSONObject("NodeMap").keySet());

        // scanAppMultiLang reads the jar from its path, together with the given app.json name.
        JSONObject scanned = new SdkLoader().scanAppMultiLang(TestApp.PACKAGE, TestApp.jar().getPath(), "app.json");
        assertEquals("sdktest", scanned.getString("ID"));
        assertEquals(expected.keySet(), scanned.getJSONObject("NodeMap").keySet());
    }

    @Test
    void translationsOfTheJarAndTheUiFolderLandInTheAppAttributes() {
        JSONObject attributes = TestApp.app().getJSONObject("Attributes");
        // MultiLanguage_sdk holds a Java Map from Locale to Properties rather than JSON, hence the
        // casts.
        Properties zh = ((Map<Locale, Properties>) attributes.get("MultiLanguage_sdk")).get(Locale.forLanguageTag("zh-CN"));
        // The message asserts that a user-defined entry takes precedence over any other value for
        // the same key.
        assertEquals("科室", zh.getProperty("dept.name"), "user-defined wins");
        assertEquals("编码", zh.getProperty("dept.code"));
        // The UI folder's i18n/messages_zh_CN.properties is not JSON: it is skipped, and the app still loads.
        assertEquals("菜单", attributes.getJSONObject("MultiLanguage_front").getJSONObject("zh-CN").getString("menu"));
    }
}
