package com.lanrilor.snest.sdk.loaders;

import com.lanrilor.snest.sdk.SdkService;
import com.lanrilor.snest.sdk.annotation.meta.Service;
import com.lanrilor.snest.sdk.utils.BeanUtils;

import java.util.Arrays;

/**
 * Loads the service classes of a model: every scanned class annotated @Service that extends
 * SdkService of this model (its type argument is the model class, or @Service.targets names the
 * model). Their public methods become Method and Service nodes under the model, exactly as
 * MethodLoader builds them for the model's own methods, with the service class as their Class.
 */
public class ServiceLoader {

    public void load(ModelLoader.ModelContext ctx) {
        for (Class<?> clazz : ctx.models) {
            Service service = clazz.getAnnotation(Service.class);
            if (service == null || SdkService.class.equals(clazz) || !SdkService.class.isAssignableFrom(clazz)) {
                continue;
            }
            if (!ctx.modelClass.equals(BeanUtils.getGenericTypeClass(clazz.getGenericSuperclass()))
                    && !Arrays.asList(service.targets()).contains(ctx.modelName)) {
                continue;
            }
            // Same model, nodes and connections; only the class whose methods are read differs.
            ModelLoader.ModelContext serviceCtx = new ModelLoader.ModelContext();
            serviceCtx.appId = ctx.appId;
            serviceCtx.basePackage = ctx.basePackage;
            serviceCtx.pathName = ctx.pathName;
            serviceCtx.packageId = ctx.packageId;
            serviceCtx.modelId = ctx.modelId;
            serviceCtx.modelClass = clazz;
            serviceCtx.modelName = ctx.modelName;
            serviceCtx.connections = ctx.connections;
            serviceCtx.pathNameMap = ctx.pathNameMap;
            serviceCtx.nodes = ctx.nodes;
            serviceCtx.menus = ctx.menus;
            serviceCtx.models = ctx.models;
            LoaderFactory.getMethodLoader().load(serviceCtx);
        }
    }
}
