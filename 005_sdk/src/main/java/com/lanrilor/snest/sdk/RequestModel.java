package com.lanrilor.snest.sdk;

import com.lanrilor.snest.sdk.annotation.meta.Model;

/**
 * 入参数据模型
 */
@Model(name = "RequestModel", type = Model.ModelType.Mix, displayName = "请求模型(入参DTO)")
public class RequestModel extends SdkModel {

}
