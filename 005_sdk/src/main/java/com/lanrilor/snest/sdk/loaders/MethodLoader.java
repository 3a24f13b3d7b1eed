/*
 * Turns the public methods of a model class into graph metadata built as fastjson objects. Nodes
 * go into ctx.nodes, and connections go into ctx.connections keyed by their ID. load visits each
 * public method that is not a field accessor and emits a Method node for it. A method carrying
 * MethodService also gets a Service node, with its parameters, return value, START and END nodes
 * beneath it. An optional orchestration class adds its own nodes and then connections found by a
 * depth-first walk of its graph, and an Action adds a node forwarded to its service. Every ID is a
 * parent ID, a dot and a relId, so each child's ID begins with its parent's.
 */
package com.lanrilor.snest.sdk.loaders;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.annotation.InParameters;
import com.lanrilor.snest.engine.annotation.OutParameters;
import com.lanrilor.snest.engine.data.service.BaseService;
import com.lanrilor.snest.engine.model.BaseMeta;
import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.engine.service.ServiceGraph;
import com.lanrilor.snest.engine.utils.Check;
import com.lanrilor.snest.engine.utils.Utils;
import com.lanrilor.snest.sdk.annotation.meta.Action;
import com.lanrilor.snest.sdk.annotation.meta.MethodService;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.ModelRef;
import com.lanrilor.snest.sdk.annotation.restful.Restful;
import com.lanrilor.snest.sdk.annotation.validate.Validate;
import com.lanrilor.snest.sdk.exception.SdkModelDefineException;
import com.lanrilor.snest.sdk.service.IServiceOrchestrateDefine;
import com.lanrilor.snest.sdk.service.ServiceOrchestrate;
import com.lanrilor.snest.sdk.utils.BeanUtils;
import com.lanrilor.snest.sdk.utils.ClassUtils;
import com.lanrilor.snest.sdk.utils.ModelUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no fields of its own; all output goes through the ModelContext passed into each call.
 */
public class MethodLoader {

    /**
     * Used only to report orchestration meta types that have no loader below.
     */
    private static final Logger logger = LoggerFactory.getLogger(MethodLoader.class);

    /**
     * Builds all method-level metadata for ctx.modelClass in two passes. The first pass collects
     * accessor names, and the second emits nodes per public method, so a method whose name matches
     * an accessor is never exported. The Method node is added to ctx.nodes before its restfulApi
     * attribute is filled in. This works because the attributes object is shared by reference.
     */
    public void load(ModelLoader.ModelContext ctx) {
        List<String> propertyGetSetMethodNames = new ArrayList<>();
        // Only fields declared on this class are scanned, so accessors for inherited fields are
        // not filtered out. Only get and set prefixes are built: a field code adds getCode and
        // setCode, while an isCode method is still exported.
        for (Field field : ctx.modelClass.getDeclaredFields()) {
            // 跳过静态字段
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // If setAccessible throws, the two add calls after it are skipped and that field's
                // accessors stay exported; the exception is only printed.
                field.setAccessible(true);
                // 往list中添加字段的getter和setter方法名字
                propertyGetSetMethodNames.add("get" + StringUtils.capitalize(field.getName()));
                propertyGetSetMethodNames.add("set" + StringUtils.capitalize(field.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getDeclaredMethods returns the class's own methods in no particular order, so node order
        // in ctx.nodes is not fixed, and inherited public methods are not visited.
        for (Method method : ctx.modelClass.getDeclaredMethods()) {
            if (!Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            // Matching is by name only, so every overload named like an accessor is skipped,
            // whatever its parameters.
            if (propertyGetSetMethodNames.contains(method.getName())) {
                continue;
            }
            JSONObject json = new JSONObject();
            String name = method.getName();
            // Example: modelId sale_order and method confirm give relId confirm@Method and ID
            // sale_order.confirm@Method. Overloads sharing one name produce nodes with the same
            // ID.
            String relId = name + "@Method";
            json.put("ID", ctx.modelId + "." + relId);
            json.put("metaType", "Method");
            json.put("points", new JSONObject());
            json.put("parentPath", ctx.modelId);
            json.put("relId", relId);
            JSONObject attributes = new JSONObject();
            attributes.put("name", name);
            attributes.put("Class", method.getDeclaringClass().getName());

            // Index 0 holds the mix model name of the return type, and index i+1 holds that of
            // parameter i. A null is kept wherever ClassUtils reports no type, so positions stay
            // aligned with @Class.
            List<String> mixModelNames = new LinkedList<>();
            Class<?> returnType = ClassUtils.getReturnType(method);
            mixModelNames.add(returnType == null ? null : ModelUtils.getMixModelNameDefault(returnType));
            List<String> parameterNames = new LinkedList<>();
            Parameter[] parameters = method.getParameters();
            for (Parameter parameter : parameters) {
                // Names come from reflection; they read arg0, arg1 and so on when the class file
                // carries no parameter names.
                parameterNames.add(parameter.getName());
                Class<?> parameterType = ClassUtils.getParameterType(parameter);
                mixModelNames.add(parameterType == null ? null : ModelUtils.getMixModelNameDefault(parameterType));
            }
            attributes.put("@Class", parameterNames);

            // 所有元素均为null的情况下只用不映射模型时引用的name
            if (mixModelNames.stream().anyMatch(Objects::nonNull)) {
                attributes.put("@MixModels", mixModelNames);
            }

            Annotation[][] annotations = method.getParameterAnnotations();
            for (Annotation[] parameterAnnotations : annotations) {
                for (Annotation annotation : parameterAnnotations) {
                    // Each Validated parameter overwrites GroupName, so the last such parameter
                    // wins; groups a and b are stored as a,b.
                    if (annotation instanceof Validate.Validated) {
                        Validate.Validated validated = (Validate.Validated) annotation;
                        attributes.put("GroupName", StringUtils.join(validated.value(), ","));
                    }
                }
            }
            json.put("Attributes", attributes);
            ctx.nodes.add(json);

            // The Service node is built first because loadService returns the ID that the
            // orchestration, Action and Forward entries use as their parent.
            MethodService service = method.getAnnotation(MethodService.class);
            if (service != null) {
                String serviceId = loadService(method, service, ctx);
                Class<?> clazz = service.ServiceOrchestrateDefine();
                // void.class marks the absence of an orchestration class; any other class is
                // instantiated and its graph is loaded under this service.
                if (!void.class.equals(clazz)) {
                    loadServiceOrchestrate(clazz, serviceId, ctx);
                }

                // Action is read only inside the MethodService branch, so an Action on a method
                // without MethodService produces nothing.
                Action action = method.getAnnotation(Action.class);
                if (action != null) {
                    Check.NotNull(String.format("service:%s上的action的name不能为空", serviceId), action.name());
                    // The service name is derived the same way loadService derives it, so the
                    // Forward name built in loadAction matches the Service node's name.
                    String serviceName = service.name();
                    // 默认取方法名字作为服务名
                    if (StringUtils.isEmpty(serviceName)) {
                        serviceName = method.getName();
                    }
                    // 动作要挂在服务下
                    loadAction(action, serviceId, serviceName, ctx);
                }
            }

            // The REST description is attached to this method's Method node, keyed by its route.
            Restful.api restfulApi = method.getAnnotation(Restful.api.class);
            if (restfulApi != null) {
                String route = restfulApi.route();
                Map<String, Object> provideApiInfo = new HashMap<>();
                provideApiInfo.put("name", restfulApi.name());
                provideApiInfo.put("route", route);
                provideApiInfo.put("method", restfulApi.method());
                provideApiInfo.put("description", restfulApi.description());
                provideApiInfo.put("bodyTemplate", restfulApi.bodyTemplate());
                provideApiInfo.put("responseProtocol", restfulApi.returnProtocolList());
                provideApiInfo.put("returnMappingList", restfulApi.returnMappingList());
                provideApiInfo.put("appName", ctx.appId);
                provideApiInfo.put("modelName", ctx.modelName);
                // serviceName here is always the Java method name, even when MethodService gives
                // the service another name.
                provideApiInfo.put("serviceName", method.getName());
                provideApiInfo.put("isLog", restfulApi.isLog());


                // Only parameters annotated RequestBody or RequestParam enter the list.
                // PathVariable, RequestHeader, CookieValue and unannotated parameters leave the
                // map empty, and those parameters are dropped.
                List<Map<String, String>> parameterList = new ArrayList<>();

                // Iterate over each parameter
                for (Parameter parameter : method.getParameters()) {
                    // Get the annotations of the parameter
                    Annotation[] parameterAnnotations = parameter.getAnnotations();

                    // The map to hold the parameter information
                    Map<String, String> parameterMap = new HashMap<>();

                    // Iterate over each annotation
                    for (Annotation parameterAnnotation : parameterAnnotations) {
                        // If a parameter carries both RequestBody and RequestParam, the annotation
                        // seen later overwrites the entries, so each parameter still yields one
                        // map.
                        if (parameterAnnotation instanceof Restful.RequestBody) {
                            // Add the parameter information to the map
                            parameterMap.put("type", parameter.getType().getName());
                            parameterMap.put("name", parameter.getName());
                            parameterMap.put("annotation", "RequestBody");
                        } else if (parameterAnnotation instanceof Restful.RequestParam) {
                            parameterMap.put("type", parameter.getType().getName());
                            parameterMap.put("name", parameter.getName());
                            parameterMap.put("annotation", "RequestParam");
                        } else if (parameterAnnotation instanceof Restful.PathVariable
                                || parameterAnnotation instanceof Restful.RequestHeader
                                || parameterAnnotation instanceof Restful.CookieValue) {
                            // Do nothing
                        }
                    }
                    if (!parameterMap.isEmpty()) {
                        // Add the parameter map to the list
                        parameterList.add(parameterMap);
                    }
                }

                // Add the parameter list to the api info map
                provideApiInfo.put("parameterList", parameterList);
                // A fresh single-entry map replaces any earlier restfulApi value, so one route is
                // recorded per method.
                Map<String, Map<String, Object>> restfulApiMap = new HashMap<>();
                restfulApiMap.put(route, provideApiInfo);
                attributes.put("restfulApi", restfulApiMap);
            }
        }
    }

    /**
     * 加载动作
     *
     * @param action
     * @param serviceId
     * @param ctx
     */
    private void loadAction(Action action, String serviceId, String serviceName, ModelLoader.ModelContext ctx) {
        // Produces an Action node under the model and a Forward connection from it to the owning
        // service.
        JSONObject svc = new JSONObject();
        String relId = action.name() + "@Action";
        String id = ctx.modelId + "." + relId;
        // The node is added before it is filled; later put calls still reach it because the list
        // holds the same object.
        ctx.nodes.add(svc);
        svc.put("ID", id);
        svc.put("metaType", "Action");
        svc.put("parentPath", ctx.modelId);
        svc.put("relId", relId);

        svc.put("points", new JSONObject());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", action.name());
        attributes.put("DisplayName", action.description());

        // Example: action approve on service confirm in model sale_order gives Forward ID
        // sale_order.approve_confirm@Forward. Its src is sale_order.approve@Action, its dst is the
        // service ID, and its parentPath is the model ID sale_order.
        loadForward(id, action.name(), serviceId, serviceName, ctx.modelId, ctx);
    }

    /**
     * 加载服务入参、出参
     *
     * @param serviceId
     * @param inOutParam
     * @param ctx
     */
    private void loadInOutParameterIO(String serviceId, com.lanrilor.snest.engine.annotation.Parameter inOutParam,
                                      ModelLoader.ModelContext ctx, String inOutFlag) {
        // Creates one parameter node under the service with ID serviceId.name, then links it to
        // the IN or OUT node chosen by inOutFlag.
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        svc.put("ID", serviceId + "." + inOutParam.name());
        // Parameter types other than PROPERTY, MODEL and FILTER leave metaType null.
        String metaType = null;
        if (inOutParam.type() == com.lanrilor.snest.engine.annotation.Parameter.ParameterType.PROPERTY) {
            metaType = "PropertyParam";
        } else if (inOutParam.type() == com.lanrilor.snest.engine.annotation.Parameter.ParameterType.MODEL) {
            metaType = "ModelParam";
        } else if (inOutParam.type() == com.lanrilor.snest.engine.annotation.Parameter.ParameterType.FILTER) {
            metaType = "FilterParam";
        }
        svc.put("metaType", metaType);
        svc.put("parentPath", serviceId);
        svc.put("relId", inOutParam.name());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", inOutParam.name());
        attributes.put("value", inOutParam.value());
        attributes.put("defaultValue", inOutParam.defaultValue());
        attributes.put("required", inOutParam.required());
        // Only the simple class name is stored, so same-named classes from different packages look
        // alike here.
        attributes.put("dataTypeClass", inOutParam.dataTypeClass().getSimpleName());
        attributes.put("meta", inOutParam.meta());

        loadInOutIO(serviceId, inOutParam, ctx, inOutFlag);
    }

    /**
     * 加载入参出参io
     *
     * @param serviceId
     * @param inOutParam
     * @param ctx
     */
    private void loadInOutIO(String serviceId, com.lanrilor.snest.engine.annotation.Parameter inOutParam,
                             ModelLoader.ModelContext ctx, String inOutFlag) {
        // Example: parameter qty with flag IN under service S gives ID S.qty_IN@IOConnection, with
        // src S.qty and dst S.IN, the node made by loadInParameter.
        JSONObject ioConnection = new JSONObject();
        String name = String.format("%s_%s", inOutParam.name(), inOutFlag);
        String relId = name + "@IOConnection";
        ioConnection.put("ID", StringUtils.join(serviceId, ".", relId));
        ioConnection.put("metaType", "IOConnection");
        ioConnection.put("parentPath", serviceId);
        ioConnection.put("relId", relId);
        // Connections are keyed by ID, so a second parameter with the same name and flag replaces
        // the first connection.
        ctx.connections.put(ioConnection.getString("ID"), ioConnection);
        JSONObject points = new JSONObject();
        ioConnection.put("points", points);
        points.put("src", StringUtils.join(serviceId, ".", inOutParam.name()));
        points.put("dst", StringUtils.join(serviceId, ".", inOutFlag));
        JSONObject attributes = new JSONObject();
        ioConnection.put("Attributes", attributes);
        attributes.put("name", name);
    }

    /**
     * Creates the serviceId.OUT node that the OUT connections from loadInOutIO point at; it is
     * made before the out parameters.
     */
    private void loadOutParameter(String serviceId, ModelLoader.ModelContext ctx) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        svc.put("ID", serviceId + "." + "OUT");
        svc.put("metaType", "OUT");
        svc.put("parentPath", serviceId);
        svc.put("relId", "OUT");
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", "OUT");
    }

    /**
     * Creates the serviceId.IN node that IN connections point at; it is made only when the method
     * carries InParameters.
     */
    private void loadInParameter(String serviceId, ModelLoader.ModelContext ctx) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        svc.put("ID", serviceId + "." + "IN");
        svc.put("metaType", "IN");
        svc.put("parentPath", serviceId);
        svc.put("relId", "IN");
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", "IN");
    }

    /**
     * 加载流程编排
     *
     * @param clazz
     * @param ctx
     */
    private void loadServiceOrchestrate(Class<?> clazz, String serviceId, ModelLoader.ModelContext ctx) {
        // Needs a public no-argument constructor. The instance must implement
        // IServiceOrchestrateDefine, or the cast throws a ClassCastException that is not caught
        // here.
        IServiceOrchestrateDefine serviceOrchestrateDefine;
        try {
            serviceOrchestrateDefine = (IServiceOrchestrateDefine) clazz.getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Reflection failures become an SdkModelDefineException naming the service.
            throw new SdkModelDefineException("服务编排load失败: %s", serviceId);
        }
        ServiceOrchestrate serviceOrchestrate = serviceOrchestrateDefine.execute(serviceId);
        // Nodes for every meta are created, dispatched on metaType, before any connection is
        // drawn. An unknown type is logged and gets no node, but it can still be an end point of a
        // connection drawn later.
        for (Map.Entry<String, BaseMeta> entry : serviceOrchestrate.getSoMap().entrySet()) {
            BaseMeta currentMeta = entry.getValue();
            switch (currentMeta.getMetaType()) {
                case "START":
                    loadStart(currentMeta, ctx);
                    break;
                case "Service":
                    loadRefService(currentMeta, ctx);
                    break;
                case "ConditionGateway":
                    loadConditionGateway(currentMeta, ctx);
                    break;
                case "ParallelGateway":
                    loadParallelGateway(currentMeta, ctx);
                    break;
                case "Condition":
                    loadCondition(currentMeta, ctx);
                    break;
                case "END":
                    loadEnd(currentMeta, ctx);
                    break;
                default:
                    logger.error("服务编排暂时不支持此类型{}", currentMeta.getMetaType());
            }
        }
        // Connections are drawn by walking from the start meta's index, with an empty record of
        // finished pairs.
        iterateGraph2Connections(serviceOrchestrate.getStartMetaIdx(), serviceOrchestrate.getServiceGraph(), serviceOrchestrate.getSoMap(), serviceId, ctx, new HashMap<>(32));
    }

    /**
     * 深度优先遍历serviceGraph，load connection
     *
     * @param position           起始位置
     * @param serviceGraph       服务编排图
     * @param soMap              服务编排的meta map
     * @param serviceId          服务id
     * @param ctx                模型上下文
     * @param connectionHasDoneMap 已经完成的connection
     */
    private void iterateGraph2Connections(int position, ServiceGraph serviceGraph, Map<String, BaseMeta> soMap, String serviceId,
                                          ModelLoader.ModelContext ctx, Map<String, List<BaseMeta>> connectionHasDoneMap) {
        // Walks depth-first from position: list maps a graph index to a soMap key, and
        // adj[position] holds successor indices. A connection is created once per ordered pair.
        // The walk still descends on every path, so a node reached twice has its subtree walked
        // twice. No node is marked visited, so the walk ends only on a graph without cycles.
        BaseMeta lastMeta = soMap.get(serviceGraph.getList().get(position));
        LinkedList<Integer> nextPositions = serviceGraph.getAdj()[position];
        for (Integer nextPosition : nextPositions) {
            BaseMeta currentMeta = soMap.get(serviceGraph.getList().get(nextPosition));
            System.out.println(lastMeta.getName() + "->" + currentMeta.getName());
            // A gateway draws no line to its conditions; the walk jumps into each Condition so its
            // outgoing edges become ConditionConnections. Example: gateway G has successors C1 and
            // C2, and C1 leads to S1. G to C1 gives nothing, while C1 to S1 gives
            // C1_S1@ConditionConnection.
            if ("ConditionGateway".equals(lastMeta.getMetaType()) && "Condition".equals(currentMeta.getMetaType())) {
                iterateGraph2Connections(nextPosition, serviceGraph, soMap, serviceId, ctx, connectionHasDoneMap);
                continue;
            }
            // connectionHasDoneMap lists, for each source ID, the targets already joined, so an
            // edge reached from two paths is created once.
            connectionHasDoneMap.computeIfAbsent(lastMeta.getId(), k -> new ArrayList<>());
            if (!connectionHasDoneMap.get(lastMeta.getId()).contains(currentMeta)) {
                loadConnect(lastMeta, currentMeta, serviceId, ctx);
                connectionHasDoneMap.get(lastMeta.getId()).add(currentMeta);
            }
            iterateGraph2Connections(nextPosition, serviceGraph, soMap, serviceId, ctx, connectionHasDoneMap);
        }
    }

    /**
     * 加载连接线
     *
     * @param lastMeta
     * @param currentMeta
     * @param serviceId
     * @param ctx
     */
    private void loadConnect(BaseMeta lastMeta, BaseMeta currentMeta, String serviceId, ModelLoader.ModelContext ctx) {
        // Picks the connection kind from the source meta. START gives a StartConnection, Condition
        // gives a ConditionConnection, and everything else gives a Forward whose ID is prefixed by
        // serviceId.
        if (lastMeta == null) {
            return;
        }

        if ("START".equals(lastMeta.getMetaType())) {
            loadStartTo(lastMeta, currentMeta, serviceId, ctx);
            return;
        }
        if ("Condition".equals(lastMeta.getMetaType())) {
            loadConditionTo(lastMeta, currentMeta, serviceId, ctx);
            return;
        }
        loadForward(lastMeta.getId(), lastMeta.getName(), currentMeta.getId(), currentMeta.getName(), serviceId, ctx);
    }

    /**
     * 加载结束
     *
     * @param end end对象
     * @param ctx 模型上下文
     */
    private void loadEnd(BaseMeta end, ModelLoader.ModelContext ctx) {
        // Copies ID, parentPath and relId from the orchestration meta unchanged, and uses the meta
        // name for both name and DisplayName.
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        svc.put("ID", end.getId());
        svc.put("metaType", "END");
        svc.put("parentPath", end.getParentPath());
        svc.put("relId", end.getRelId());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", end.getName());
        attributes.put("DisplayName", end.getName());
    }

    /**
     * 加载引用的外部服务
     *
     * @param serviceRef 外部服务引用对象
     * @param ctx        模型上下文
     */
    private void loadRefService(BaseMeta serviceRef, ModelLoader.ModelContext ctx) {
        // RefPath holds the referenced service's name; serviceRef must be a
        // ServiceOrchestrate.RefService or the cast throws.
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        svc.put("ID", serviceRef.getId());
        svc.put("metaType", "Service");
        svc.put("parentPath", serviceRef.getParentPath());
        svc.put("relId", serviceRef.getRelId());
        svc.put("points", new JSONObject());
        ServiceOrchestrate.RefService service = (ServiceOrchestrate.RefService) serviceRef;
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", serviceRef.getName());
        attributes.put("RefPath", service.getServiceName());
    }

    /**
     * Emits the Service node and everything beneath it, then returns its ID. The order is: the
     * Service node; IN and the declared in parameters; OUT and the declared out parameters. Then
     * comes one node per Java parameter linked to a START node, and finally the return-value node
     * linked from an END node.
     */
    String loadService(Method method, MethodService service, ModelLoader.ModelContext ctx) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        String name = service.name();
        // 默认取方法名字作为服务名
        if (StringUtils.isEmpty(name)) {
            name = method.getName();
        }
        String relId = name + "@Service";
        // Example: service name confirm in model sale_order gives ID sale_order.confirm@Service.
        svc.put("ID", ctx.modelId + "." + relId);
        svc.put("metaType", "Service");
        svc.put("parentPath", ctx.modelId);
        svc.put("relId", relId);
        svc.put("points", new JSONObject());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
        attributes.put("Description", service.description());
        attributes.put("isRecordSet", service.isRecordSet());
        // Services loaded from Java methods are always marked as not scripted.
        attributes.put("IsScript", Bool.False.name());
        attributes.put("timeZone", service.timeZone());
        attributes.put("dataSource", service.dataSource());
        // ImportPath uses the Java method name even when the service is renamed, for example
        // sale_order::confirm.
        attributes.put("ImportPath", ctx.modelName + "::" + method.getName());
        // isSync, IsIgnoreScope and trace are written only when set, so a missing key means false
        // or unset.
        if (service.sync()) {
            attributes.put("isSync", true);
        }
        attributes.put("timeZone", service.timeZone());
        attributes.put("doc", service.doc());
        attributes.put("hiddenApi", service.hiddenApi());

        if (service.ignoreScope()) {
            attributes.put("IsIgnoreScope", true);
        }

        if (!Objects.equals(Model.Trace.Unset, service.trace())) {
            attributes.put("trace", service.trace().name());
        }

        attributes.put("principal", service.principal());
        attributes.put("introduction", service.introduction());
        attributes.put("doc", service.doc());
        attributes.put("hiddenApi", service.hiddenApi());

        // Read back from the JSON so every child uses exactly the ID written above.
        String serviceId = svc.getString("ID");

        // serviceId为父节点的id
        InParameters inParameters = method.getAnnotation(InParameters.class);
        OutParameters outParameters = method.getAnnotation(OutParameters.class);
        // The IN node is created only when InParameters is present, and before the parameters
        // whose connections point at it.
        if (inParameters != null) {
            loadInParameter(serviceId, ctx);
            for (com.lanrilor.snest.engine.annotation.Parameter inParameter : inParameters.value()) {
                loadInOutParameterIO(serviceId, inParameter, ctx, "IN");
            }
        }

        if (outParameters != null) {
            loadOutParameter(serviceId, ctx);
            for (com.lanrilor.snest.engine.annotation.Parameter outParameter : outParameters.value()) {
                loadInOutParameterIO(serviceId, outParameter, ctx, "OUT");
            }
        }

        // 加载参数列表中的参数
        Parameter[] parameters = method.getParameters();
        // 加载入参开始节点
        String startId = loadStartNode(serviceId, ctx);
        // A START node is made even for a method with no parameters. Each Java parameter gets a
        // node and an InParame link from that node to START.
        for (Parameter parameter : parameters) {
            String paramId = loadParameter(serviceId, ctx, parameter);
            loadInParame(serviceId, ctx, paramId, startId);
        }

        // 加载返回类型
        String returnParameterId = loadReturnParameter(serviceId, ctx, method);
        // 加载返回值结束节点
        String endId = loadEndNode(serviceId, ctx);
        // The return-value node, an END node and an OutParame link from END to the return node are
        // always created, void methods included.
        loadOutParame(serviceId, ctx, returnParameterId, endId);

        return serviceId;
    }

    /**
     * ID is serviceId.@OutParame; there is one per service.
     */
    private String loadOutParame(String serviceId, ModelLoader.ModelContext ctx, String returnParameterId, String endId) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        String name = "@OutParame";
        String outParameId = serviceId + "." + name;
        svc.put("ID", outParameId);
        svc.put("metaType", "OutParame");
        svc.put("parentPath", serviceId);
        JSONObject points = new JSONObject();
        svc.put("points", points);
        points.put("src", endId);
        points.put("dst", returnParameterId);
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
        attributes.put("DisplayName", name);
        return outParameId;
    }

    private String loadInParame(String serviceId, ModelLoader.ModelContext ctx, String paramId, String startId) {
        String paramName = paramId.substring(paramId.lastIndexOf(".") + 1, paramId.length());
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        String name = paramName + "@" + "InParame";
        String inParameId = serviceId + "." + name;
        svc.put("ID", inParameId);
        svc.put("metaType", "InParame");
        svc.put("parentPath", serviceId);
        JSONObject points = new JSONObject();
        svc.put("points", points);
        points.put("src", paramId);
        points.put("dst", startId);
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
        attributes.put("DisplayName", name);
        return startId;
    }

    /**
     * ID is serviceId.@START, which every InParame link of the service targets.
     */
    private String loadStartNode(String serviceId, ModelLoader.ModelContext ctx) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        String name = "@START";
        String startId = serviceId + "." + name;
        svc.put("ID", startId);
        svc.put("metaType", "START");
        svc.put("parentPath", serviceId);
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
        attributes.put("DisplayName", name);
        return startId;
    }

    /**
     * ID is serviceId.@END, the source of the service's OutParame link.
     */
    private String loadEndNode(String serviceId, ModelLoader.ModelContext ctx) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        String name = "@END";
        String endId = serviceId + "." + name;
        svc.put("ID", endId);
        svc.put("metaType", "END");
        svc.put("parentPath", serviceId);
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
        attributes.put("DisplayName", name);
        return endId;
    }

    /**
     * Describes the return type as node serviceId.@outParam. A class annotated ModelRef or Model
     * becomes a ModelRef node whose RefPath is the annotation name, or the simple class name if
     * that is blank. Any other type becomes a Property with DataType from PropertyLoader. List,
     * Map and Object types also get a DeserializeJavaType.
     */
    private String loadReturnParameter(String serviceId, ModelLoader.ModelContext ctx, Method method) {
        JSONObject parameterNode = new JSONObject();
        JSONObject attributes = new JSONObject();
        ctx.nodes.add(parameterNode);
        String name = "@outParam";
        String paramId = serviceId + "." + name;
        parameterNode.put("ID", paramId);
        Class<?> returnType = method.getReturnType();
        // 获取注解并设置
        attributes.put("name", name);
        if (returnType.isAnnotationPresent(ModelRef.class) || returnType.isAnnotationPresent(Model.class)) {
            parameterNode.put("metaType", "ModelRef");
            // 获取模型名称
            String refName = null;
            if (returnType.isAnnotationPresent(ModelRef.class)) {
                ModelRef modelRef = returnType.getAnnotation(ModelRef.class);
                refName = Utils.isNotBlank(modelRef.name()) ? modelRef.name() : returnType.getSimpleName();
            }
            // Model is checked after ModelRef, so a class carrying both is referenced by its Model
            // name.
            if (returnType.isAnnotationPresent(Model.class)) {
                Model model = returnType.getAnnotation(Model.class);
                refName = Utils.isNotBlank(model.name()) ? model.name() : returnType.getSimpleName();
            }
            attributes.put("RefPath", refName);
        } else {
            parameterNode.put("metaType", "Property");
            attributes.put("ColumnName", name);
            attributes.put("DataType", method.getReturnType().getSimpleName());
            String dataType = PropertyLoader.getDataType(returnType);
            attributes.put("DataType", dataType);
            attributes.put("JavaType", returnType.getName());
            // Generic arguments come from the generic return type, since getReturnType gives only
            // the raw class.
            Type genericType = method.getGenericReturnType();
            if ("List".equals(dataType)) {
                Class<?> genericTypeClass = BeanUtils.getGenericTypeClass(genericType);
                // Example: List<Order> stores Order's full class name and, if Order is a model
                // class, its model name as innerModelName. Nothing is stored when BeanUtils finds
                // no element type.
                if (genericTypeClass != null) {
                    attributes.put("DeserializeJavaType", genericTypeClass.getName());
                    setAttributeInnerModel(attributes, genericTypeClass);
                }

            }
            // A raw Map has no type arguments and gets no DeserializeJavaType. For Map<String,
            // Integer> the value is java.lang.String,java.lang.Integer. innerModelName is looked
            // up only when the value type is a plain class, not a parameterized one such as
            // List<Order>.
            if ("Map".equals(dataType) && genericType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genericType;
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                attributes.put("DeserializeJavaType", String.format("%s,%s", actualTypeArguments[0].getTypeName(), actualTypeArguments[1].getTypeName()));
                if (actualTypeArguments[1] instanceof Class) {
                    Class<?> actualTypeArgumentClass = (Class<?>) actualTypeArguments[1];
                    setAttributeInnerModel(attributes, actualTypeArgumentClass);
                }
            }
            if ("Object".equals(dataType)) {
                attributes.put("DeserializeJavaType", returnType.getName());
            }
        }
        parameterNode.put("Attributes", attributes);
        return paramId;
    }

    /**
     * Describes one Java parameter as node serviceId.name, using the same rules as
     * loadReturnParameter plus Spec attributes when the parameter carries Spec.
     */
    private String loadParameter(String serviceId, ModelLoader.ModelContext ctx, Parameter parameter) {
        JSONObject parameterNode = new JSONObject();
        JSONObject attributes = new JSONObject();
        ctx.nodes.add(parameterNode);
        // parameter名称
        String name = parameter.getName();
        String paramId = serviceId + "." + parameter.getName();
        parameterNode.put("ID", paramId);
        Class<?> paramType = parameter.getType();

        // 获取注解并设置
        attributes.put("name", name);
        // 处理 spec 注解
        BaseService.Spec spec = parameter.getAnnotation(BaseService.Spec.class);
        // Spec is read before the type branch, so its attributes appear on ModelRef and Property
        // nodes alike.
        if (spec != null) {
            attributes.put("SpecDoc", spec.doc());
            attributes.put("SpecValue", spec.value());
            attributes.put("SpecType", spec.type());
        }
        // As for return types, Model is checked last and overrides a ModelRef name.
        if (paramType.isAnnotationPresent(ModelRef.class) || paramType.isAnnotationPresent(Model.class)) {
            parameterNode.put("metaType", "ModelRef");
            // 获取模型名称
            String refName = null;
            if (paramType.isAnnotationPresent(ModelRef.class)) {
                ModelRef modelRef = paramType.getAnnotation(ModelRef.class);
                refName = Utils.isNotBlank(modelRef.name()) ? modelRef.name() : parameter.getType().getSimpleName();
            }
            if (paramType.isAnnotationPresent(Model.class)) {
                Model model = paramType.getAnnotation(Model.class);
                refName = Utils.isNotBlank(model.name()) ? model.name() : parameter.getType().getSimpleName();
            }
            if (StringUtils.isBlank(name)) {
                name = paramType.getSimpleName();
            }
            attributes.put("RefPath", refName);
        } else {
            parameterNode.put("metaType", "Property");
            attributes.put("ColumnName", name);
            String dataType = PropertyLoader.getDataType(parameter.getType());
            attributes.put("DataType", dataType);
            attributes.put("JavaType", parameter.getType().getName());
            // getParameterizedType keeps generic arguments such as List<Order> that getType drops.
            Type genericType = parameter.getParameterizedType();
            if ("List".equals(dataType)) {
                Class<?> genericTypeClass = BeanUtils.getGenericTypeClass(genericType);
                if (genericTypeClass != null) {
                    attributes.put("DeserializeJavaType", genericTypeClass.getName());
                    setAttributeInnerModel(attributes, genericTypeClass);
                }
            }
            if ("Map".equals(dataType) && genericType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genericType;
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                attributes.put("DeserializeJavaType", String.format("%s,%s", actualTypeArguments[0].getTypeName(), actualTypeArguments[1].getTypeName()));
                if (actualTypeArguments[1] instanceof Class) {
                    Class<?> actualTypeArgumentClass = (Class<?>) actualTypeArguments[1];
                    setAttributeInnerModel(attributes, actualTypeArgumentClass);
                }
            }
            if ("Object".equals(dataType)) {
                attributes.put("DeserializeJavaType", parameter.getType().getName());
            }
        }
        parameterNode.put("Attributes", attributes);
        return paramId;
    }

    /**
     * Adds innerModelName only for model classes; otherwise the attribute stays absent.
     */
    private void setAttributeInnerModel(JSONObject attr, Class<?> clazz) {
        String modelNameByClass = getModelNameByClass(clazz);
        if (null != modelNameByClass) {
            attr.put("innerModelName", modelNameByClass);
        }
    }

    /**
     * Returns the ModelRef name, else the Model name, each falling back to the simple class name
     * when blank; a class with neither gives null. Here ModelRef takes precedence, the reverse of
     * the inline checks in the two parameter loaders.
     */
    public String getModelNameByClass(Class<?> clazz) {
        if (clazz.isAnnotationPresent(ModelRef.class)) {
            ModelRef modelRef = clazz.getAnnotation(ModelRef.class);
            return Utils.isNotBlank(modelRef.name()) ? modelRef.name() : clazz.getSimpleName();
        } else if (clazz.isAnnotationPresent(Model.class)) {
            Model model = clazz.getAnnotation(Model.class);
            return Utils.isNotBlank(model.name()) ? model.name() : clazz.getSimpleName();
        }
        return null;
    }


    /**
     * 加载服务编排的开始节点
     *
     * @param start start对象
     * @param ctx   模型上下文
     */
    void loadStart(BaseMeta start, ModelLoader.ModelContext ctx) {
        // Node fields are copied from the orchestration meta; unlike the gateway nodes, it gets no
        // points object.
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        svc.put("ID", start.getId());
        svc.put("metaType", "START");
        svc.put("parentPath", start.getParentPath());
        svc.put("relId", start.getRelId());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", start.getName());
        attributes.put("DisplayName", start.getName());
    }


    /**
     * 加载服务编排的条件分支
     *
     * @param conditionGateway conditionGateway对象
     * @param ctx              模型上下文
     */
    void loadConditionGateway(BaseMeta conditionGateway, ModelLoader.ModelContext ctx) {
        // Only the name is recorded; the branches that follow are expressed by the
        // ConditionConnections drawn from each Condition.
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        svc.put("ID", conditionGateway.getId());
        svc.put("metaType", "ConditionGateway");
        svc.put("parentPath", conditionGateway.getParentPath());
        svc.put("relId", conditionGateway.getRelId());
        svc.put("points", new JSONObject());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", conditionGateway.getName());
    }

    /**
     * 加载服务编排的并行节点
     *
     * @param parallelGateway parallelGateway对象
     * @param ctx             模型上下文
     */
    void loadParallelGateway(BaseMeta parallelGateway, ModelLoader.ModelContext ctx) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        // The meta must be a ServiceOrchestrate.ParallelGateway; its VoteCount and MustVote are
        // copied as given.
        ServiceOrchestrate.ParallelGateway gateway = (ServiceOrchestrate.ParallelGateway) parallelGateway;
        svc.put("ID", parallelGateway.getId());
        svc.put("metaType", "ParallelGateway");
        svc.put("parentPath", parallelGateway.getParentPath());
        svc.put("relId", parallelGateway.getRelId());
        svc.put("points", new JSONObject());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", parallelGateway.getName());
        attributes.put("VoteCount", gateway.getVoteCount());
        attributes.put("MustVote", gateway.getMustVote());
    }

    /**
     * 加载服务编排的条件分支
     *
     * @param condition condition对象
     * @param ctx       模型上下文
     */
    void loadCondition(BaseMeta condition, ModelLoader.ModelContext ctx) {
        JSONObject svc = new JSONObject();
        ctx.nodes.add(svc);
        // The meta must be a ServiceOrchestrate.Condition; its script text and script type become
        // attributes.
        ServiceOrchestrate.Condition con = (ServiceOrchestrate.Condition) condition;
        svc.put("ID", condition.getId());
        svc.put("metaType", "Condition");
        svc.put("parentPath", condition.getParentPath());
        svc.put("relId", condition.getRelId());
        svc.put("points", new JSONObject());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", condition.getName());
        attributes.put("Script", con.getScript());
        attributes.put("ScriptType", con.getScriptType());
    }

    /**
     * 载入开始到子节点的连接线
     *
     * @param start     start节点
     * @param to        下一个节点
     * @param serviceId 服务id
     * @param ctx       上下文
     */
    void loadStartTo(BaseMeta start, BaseMeta to, String serviceId, ModelLoader.ModelContext ctx) {
        // Example: start begin and target A under service S give ID S.begin_A@StartConnection,
        // with src and dst set to the two meta IDs. Its metaType is Start, not the START used for
        // nodes.
        JSONObject svc = new JSONObject();
        String name = String.format("%s_%s", start.getName(), to.getName());
        String relId = name + "@StartConnection";
        svc.put("ID", StringUtils.join(serviceId, ".", relId));
        svc.put("metaType", "Start");
        svc.put("parentPath", serviceId);
        svc.put("relId", relId);
        ctx.connections.put(svc.getString("ID"), svc);
        JSONObject points = new JSONObject();
        svc.put("points", points);
        points.put("src", start.getId());
        points.put("dst", to.getId());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
        attributes.put("DisplayName", name);
    }

    /**
     * 加载连接线（from->to）
     *
     * @param fromId      起始id
     * @param fromName    起始名字
     * @param toId        结束id
     * @param toName      结束名字
     * @param parentPath  父节点路径
     * @param ctx         上下文
     */
    void loadForward(String fromId, String fromName, String toId, String toName, String parentPath, ModelLoader.ModelContext ctx) {
        // Builds a Forward connection named fromName_toName under parentPath, which also prefixes
        // the ID. Example: from A to B with parentPath S gives ID S.A_B@Forward. An existing
        // connection with the same ID is replaced.
        JSONObject svc = new JSONObject();
        String name = String.format("%s_%s", fromName, toName);
        String relId = name + "@Forward";
        svc.put("ID", StringUtils.join(parentPath, ".", relId));
        svc.put("metaType", "Forward");
        svc.put("parentPath", parentPath);
        svc.put("relId", relId);
        ctx.connections.put(svc.getString("ID"), svc);
        JSONObject points = new JSONObject();
        svc.put("points", points);
        points.put("src", fromId);
        points.put("dst", toId);
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
    }

    /**
     * 加载条件到子节点的连接线
     *
     * @param condition       条件节点
     * @param to        下一个节点
     * @param serviceId 服务id
     * @param ctx       上下文
     */
    void loadConditionTo(BaseMeta condition, BaseMeta to, String serviceId, ModelLoader.ModelContext ctx) {
        // Example: condition C1 and target S1 under service S give ID S.C1_S1@ConditionConnection.
        // Because the map is keyed by ID, a repeated pair overwrites the earlier entry.
        JSONObject svc = new JSONObject();
        String name = String.format("%s_%s", condition.getName(), to.getName());
        // 这里注意类型这里需要加"@ConditionConnection"
        String relId = name + "@ConditionConnection";
        svc.put("ID", StringUtils.join(serviceId, ".", relId));
        svc.put("metaType", "ConditionConnection");
        svc.put("parentPath", serviceId);
        svc.put("relId", relId);
        ctx.connections.put(svc.getString("ID"), svc);
        JSONObject points = new JSONObject();
        svc.put("points", points);
        points.put("src", condition.getId());
        points.put("dst", to.getId());
        JSONObject attributes = new JSONObject();
        svc.put("Attributes", attributes);
        attributes.put("name", name);
    }

}
