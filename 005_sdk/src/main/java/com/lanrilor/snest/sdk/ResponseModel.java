package com.lanrilor.snest.sdk;

import com.lanrilor.snest.sdk.annotation.meta.Model;

/**
 * 请求响应模型
 */
@Model(name = "ResponseModel", type = Model.ModelType.Mix, displayName = "请求响应模型(出参)")
public class ResponseModel extends SdkModel {

}
