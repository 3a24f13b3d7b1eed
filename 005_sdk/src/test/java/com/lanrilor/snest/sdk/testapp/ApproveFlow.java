/*
 * Defines the orchestration that Dept.approve names: a flow from begin through the
 * test_dept::rename service to a condition gateway, whose two groovy conditions on size both lead
 * to finish.
 */
package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.engine.model.BaseMeta;
import com.lanrilor.snest.sdk.service.IServiceOrchestrateDefine;
import com.lanrilor.snest.sdk.service.ServiceOrchestrate;

/** START, a rename service, a condition gateway with two conditions, then END. */
public class ApproveFlow implements IServiceOrchestrateDefine {
    @Override
    public ServiceOrchestrate execute(String serviceId) {
        ServiceOrchestrate so = new ServiceOrchestrate(serviceId);
        BaseMeta start = so.start("begin");
        BaseMeta rename = so.service("rename", "test_dept::rename");
        BaseMeta gateway = so.conditionGateway("check");
        BaseMeta big = so.condition("big", "size > 10", "groovy");
        BaseMeta small = so.condition("small", "size <= 10", "groovy");
        BaseMeta end = so.end("finish");
        // join wires the nodes as from and to, giving the gateway two outgoing edges, one per
        // condition, and both conditions meet again at end.
        so.join(start, rename);
        so.join(rename, gateway);
        so.join(gateway, big);
        so.join(gateway, small);
        so.join(big, end);
        so.join(small, end);
        return so;
    }
}
