/*
 * Checks how service classes and orchestrated services appear in the metadata. It uses the test
 * app, where EmpService adds greet to Emp and Dept.approve runs a flow, and small apps built by
 * load from the nested classes here. load runs AppLoader over a hand-made app JSON named svc, so
 * node ids start with svc. followed by the class's simple name, as in svc.A.hello@Method. Models
 * A, B and C, services ServiceOfA and OtherTargetingA, and the flow definitions ParallelFlow and
 * NoDefaultConstructor serve only as input to those loads.
 */
package com.lanrilor.snest.sdk;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.model.BaseMeta;
import com.lanrilor.snest.sdk.annotation.meta.MethodService;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Service;
import com.lanrilor.snest.sdk.exception.SdkModelDefineException;
import com.lanrilor.snest.sdk.loaders.AppLoader;
import com.lanrilor.snest.sdk.service.IServiceOrchestrateDefine;
import com.lanrilor.snest.sdk.service.ServiceOrchestrate;
import com.lanrilor.snest.sdk.testapp.EmpService;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Service classes and orchestrated services in the metadata. */
class ServiceLoaderTest {

    @Test
    void aServiceClassAddsItsMethodsToItsModelAndRunsThroughTheHost() {
        JSONObject app = TestApp.app();
        assertEquals(EmpService.class.getName(), AppMetadataTest.attrs(app, "sdktest.Emp.greet@Method").getString("Class"));
        assertEquals("test_emp::greet", AppMetadataTest.attrs(app, "sdktest.Emp.greet@Service").getString("ImportPath"));
        // call runs greet through the model, and the service's answer combines the model name and
        // the argument.
        TestApp.inMeta(meta -> assertEquals("test_emp:x", meta.get("test_emp").call("greet", "x")));
    }

    @Test
    void anOrchestratedServiceGetsItsNodesAndConnections() {
        JSONObject app = TestApp.app();
        String s = "sdktest.Dept.approve@Service.";
        for (String node : new String[]{"begin@START", "rename@Service", "check@ConditionGateway", "big@Condition", "small@Condition", "finish@END"}) {
            // Each node's metaType matches the text after @ in its id, such as ConditionGateway
            // for check@ConditionGateway.
            assertEquals(node.substring(node.indexOf('@') + 1), app.getJSONObject("NodeMap").getJSONObject(s + node).getString("metaType"));
        }
        assertEquals("test_dept::rename", AppMetadataTest.attrs(app, s + "rename@Service").getString("RefPath"));
        assertEquals("size > 10", AppMetadataTest.attrs(app, s + "big@Condition").getString("Script"));
        // Each row holds the connection id suffix, its metaType, its source node and its target
        // node.
        String[][] connections = {{"begin_rename@StartConnection", "Start", "begin@START", "rename@Service"},
                {"rename_check@Forward", "Forward", "rename@Service", "check@ConditionGateway"},
                {"big_finish@ConditionConnection", "ConditionConnection", "big@Condition", "finish@END"},
                {"small_finish@ConditionConnection", "ConditionConnection", "small@Condition", "finish@END"}};
        for (String[] c : connections) {
            JSONObject conn = app.getJSONObject("Connections").getJSONObject(s + c[0]);
            assertEquals(c[1], conn.getString("metaType"));
            assertEquals(s + c[2], conn.getJSONObject("points").getString("src"));
            assertEquals(s + c[3], conn.getJSONObject("points").getString("dst"));
        }
        // The gateway reaches its conditions without any drawn connection; only the conditions
        // connect onward to finish.
        assertFalse(app.getJSONObject("Connections").keySet().stream().anyMatch(id -> id.contains("check_big")),
                "a gateway draws no line to its conditions");
    }

    @Model(name = "svc_a")
    public static class A extends BaseModel<A> {
        /**
         * The flow for vote comes from ParallelFlow, which load builds through its no-argument
         * constructor.
         */
        @MethodService(ServiceOrchestrateDefine = ParallelFlow.class)
        public void vote() {
        }
    }

    @Model(name = "svc_b")
    public static class B extends BaseModel<B> {
        /**
         * Points at a define class that has only a String constructor, so load refuses it.
         */
        @MethodService(ServiceOrchestrateDefine = NoDefaultConstructor.class)
        public void broken() {
        }
    }

    @Model(name = "svc_c")
    public static class C extends BaseModel<C> {
    }

    @Service
    public static class ServiceOfA extends SdkService<A> {
        public String hello() {
            return "a";
        }
    }

    @Service(targets = "svc_a")
    public static class OtherTargetingA extends SdkService<B> {
        public String extra() {
            return "b";
        }
    }

    public static class ParallelFlow implements IServiceOrchestrateDefine {
        @Override
        public ServiceOrchestrate execute(String serviceId) {
            ServiceOrchestrate so = new ServiceOrchestrate(serviceId);
            BaseMeta start = so.start("s");
            // The arguments 2 and true read back as the gateway's VoteCount and MustVote.
            BaseMeta all = so.parallelGateway("all", 2, true);
            BaseMeta end = so.end("e");
            // join links start to the gateway and the gateway to end, making a single path.
            so.join(start, all);
            so.join(all, end);
            return so;
        }
    }

    public static class NoDefaultConstructor extends ParallelFlow {
        public NoDefaultConstructor(String unused) {
        }
    }

    static JSONObject load(Class<?>... classes) {
        JSONObject appJson = new JSONObject();
        appJson.put("name", "svc");
        // The package is the prefix to scan, the classes are those to load, and the appJson
        // supplies the app name svc.
        return new AppLoader().load("com.lanrilor.snest.sdk", List.of(classes), appJson).getJSONObject("NodeMap");
    }

    @Test
    void serviceClassesJoinTheModelOfTheirTypeArgumentOrOfTheirTargets() {
        JSONObject nodes = load(A.class, ServiceOfA.class, OtherTargetingA.class);
        assertEquals(ServiceOfA.class.getName(), nodes.getJSONObject("svc.A.hello@Method").getJSONObject("Attributes").getString("Class"));
        assertTrue(nodes.containsKey("svc.A.extra@Method"), "@Service.targets names svc_a");
        // Loaded with C, ServiceOfA adds nothing, because its type argument is not C.
        assertTrue(load(C.class, ServiceOfA.class).keySet().stream().noneMatch(id -> id.contains("hello")), "svc_c is not its type argument");
    }

    @Test
    void aParallelGatewayKeepsItsVotesAndAnUnbuildableDefineClassIsRefused() {
        JSONObject gateway = load(A.class).getJSONObject("svc.A.vote@Service.all@ParallelGateway").getJSONObject("Attributes");
        assertEquals(2, gateway.getIntValue("VoteCount"));
        assertEquals(true, gateway.getBoolean("MustVote"));
        // Loading B fails with SdkModelDefineException, because its define class cannot be built.
        assertThrows(SdkModelDefineException.class, () -> load(B.class));
    }
}
