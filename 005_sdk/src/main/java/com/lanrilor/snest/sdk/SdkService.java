/*
 * A base service that holds its model class, read either from the subclass's generic type argument
 * or from a constructor argument. It uses that class to resolve the model name through ModelUtils,
 * and it exposes the metadata from the current context.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.sdk.annotation.meta.Service;
import com.lanrilor.snest.sdk.exception.SdkModelDefineException;
import com.lanrilor.snest.sdk.utils.ModelUtils;

import java.lang.reflect.ParameterizedType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service的基类，提供获取元数据和模型名的便捷方法
 */
@Service
public class SdkService<T extends BaseModel> {
    static Logger logger = LoggerFactory.getLogger(SdkService.class);

    // Service对应的模型类
    private Class<T> modelClass;

    public SdkService(){
        // The runtime class must directly extend SdkService with a concrete type argument, as in
        // class OrderService extends SdkService<Order>. The first type argument is then taken as
        // the model class.
        modelClass = (Class)((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        if(modelClass == null){
            throw new SdkModelDefineException("Service构造函数获取模型<T>的Class为空，建议使用new ***Service(***Service.class)构造函数");
        }
    }

    /**
     * This constructor takes the model class directly, for when it cannot be read from the generic
     * superclass.
     */
    public SdkService(Class<T> modelClass){
        if(modelClass == null){
            throw new SdkModelDefineException("Service构造函数入参modelClass不能为空！");
        }
        this.modelClass = modelClass;
    }

    public Meta getMeta(){
        return BaseContextHandler.getMeta();
    }

    public String getModelName(){
        return ModelUtils.getModelName(modelClass);
    }
}
