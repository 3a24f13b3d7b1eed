/*
 * Builds a service orchestration in memory. Each factory method creates a node, registers its id
 * as a vertex of the ServiceGraph and stores the node in soMap under the same id, then returns it.
 * join adds a directed edge between two returned nodes by finding their ids' positions in the
 * graph's vertex list, so nodes must be created before they are joined. start additionally records
 * its node's position, exposed by getStartMetaIdx, and the finished map and graph are read through
 * the two getters.
 */
package com.lanrilor.snest.sdk.service;

import com.lanrilor.snest.engine.model.BaseMeta;
import com.lanrilor.snest.engine.service.ServiceGraph;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务编排：节点（以id为键，与图的顶点同名）、节点间的有向图和开始节点的位置。
 * 节点id为serviceId + "." + relId，relId为"名字@类型"，parentPath为serviceId。
 * 例：start("begin")、service("s1", "order::confirm")、end("finish")，再join(begin, s1)、join(s1, finish)。
 */
public class ServiceOrchestrate {
    private final String serviceId;
    /**
     * LinkedHashMap keeps nodes in creation order when iterated.
     */
    private final Map<String, BaseMeta> soMap = new LinkedHashMap<>();
    private final ServiceGraph serviceGraph = new ServiceGraph();
    /**
     * Stays 0 if start is never called; a second start call overwrites it with the newer node's
     * position.
     */
    private int startMetaIdx;

    public ServiceOrchestrate(String serviceId) {
        this.serviceId = serviceId;
    }

    public BaseMeta start(String name) {
        BaseMeta start = add(new BaseMeta(), name, "START");
        startMetaIdx = serviceGraph.getList().indexOf(start.getId());
        return start;
    }

    public BaseMeta service(String name, String refServiceName) {
        RefService service = new RefService();
        // Writing the private field works because RefService is nested in this class; the nested
        // node types expose only getters, so only these factories set their fields.
        service.serviceName = refServiceName;
        return add(service, name, "Service");
    }

    public BaseMeta conditionGateway(String name) {
        return add(new BaseMeta(), name, "ConditionGateway");
    }

    /**
     * voteCount and mustVote are stored exactly as given, including null.
     */
    public BaseMeta parallelGateway(String name, Integer voteCount, Boolean mustVote) {
        ParallelGateway gateway = new ParallelGateway();
        gateway.voteCount = voteCount;
        gateway.mustVote = mustVote;
        return add(gateway, name, "ParallelGateway");
    }

    public BaseMeta condition(String name, String script, String scriptType) {
        Condition condition = new Condition();
        condition.script = script;
        condition.scriptType = scriptType;
        return add(condition, name, "Condition");
    }

    public BaseMeta end(String name) {
        return add(new BaseMeta(), name, "END");
    }

    /**
     * 连接两个节点（from -> to）
     */
    public void join(BaseMeta from, BaseMeta to) {
        // Both nodes must already have been added by this instance; otherwise indexOf finds no
        // position for them.
        serviceGraph.addEdge(serviceGraph.getList().indexOf(from.getId()), serviceGraph.getList().indexOf(to.getId()));
    }

    /**
     * Ids depend only on name and type: repeating a name with the same type yields the same id,
     * and soMap keeps the later node, while the same name with a different type, such as x@Service
     * and x@Condition, stays distinct.
     */
    private BaseMeta add(BaseMeta meta, String name, String metaType) {
        String relId = name + "@" + metaType;
        meta.setId(serviceId + "." + relId);
        meta.setName(name);
        meta.setMetaType(metaType);
        meta.setParentPath(serviceId);
        meta.setRelId(relId);
        serviceGraph.addVertex(meta.getId());
        soMap.put(meta.getId(), meta);
        return meta;
    }

    public Map<String, BaseMeta> getSoMap() {
        return soMap;
    }

    public ServiceGraph getServiceGraph() {
        return serviceGraph;
    }

    public int getStartMetaIdx() {
        return startMetaIdx;
    }

    /**
     * 引用的服务
     */
    public static class RefService extends BaseMeta {
        private String serviceName;

        public String getServiceName() {
            return serviceName;
        }
    }

    /**
     * 并行网关
     */
    public static class ParallelGateway extends BaseMeta {
        private Integer voteCount;
        private Boolean mustVote;

        public Integer getVoteCount() {
            return voteCount;
        }

        public Boolean getMustVote() {
            return mustVote;
        }
    }

    /**
     * 条件分支
     */
    public static class Condition extends BaseMeta {
        private String script;
        private String scriptType;

        public String getScript() {
            return script;
        }

        public String getScriptType() {
            return scriptType;
        }
    }
}
