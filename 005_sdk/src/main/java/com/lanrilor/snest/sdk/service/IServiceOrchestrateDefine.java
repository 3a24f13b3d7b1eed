package com.lanrilor.snest.sdk.service;

/**
 * 服务编排定义：@MethodService的ServiceOrchestrateDefine指向的类实现它，须有公有无参构造函数
 */
public interface IServiceOrchestrateDefine {

    /**
     * 构造服务的编排
     *
     * @param serviceId 服务id，编排节点的id都以它开头
     * @return 编排
     */
    ServiceOrchestrate execute(String serviceId);
}
