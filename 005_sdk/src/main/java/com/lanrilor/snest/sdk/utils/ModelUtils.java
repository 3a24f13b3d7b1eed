/*
 * Derives a model name from a class, using the @Model name when one is set and the simple class
 * name otherwise.
 */
package com.lanrilor.snest.sdk.utils;

import com.lanrilor.snest.sdk.SdkModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;

import org.apache.commons.lang3.StringUtils;

/**
 * 由模型类得到模型名
 */
public class ModelUtils {

    /**
     * @Model的name，为空或没有@Model时取类的简单名
     */
    public static String getModelName(Class<?> clazz) {
        Model model = clazz.getAnnotation(Model.class);
        // A blank name counts as missing, so @Model(name = " ") falls back to the simple class
        // name.
        if (model != null && StringUtils.isNotBlank(model.name())) {
            return model.name();
        }
        return clazz.getSimpleName();
    }

    /**
     * 混合模型（@Model类型为Mix，或继承SdkModel、RequestModel、ResponseModel）的模型名，其他类为null
     */
    public static String getMixModelNameDefault(Class<?> clazz) {
        Model model = clazz.getAnnotation(Model.class);
        // Only a @Model type of Mix or assignability to SdkModel makes a class mixed; SdkModel and
        // its subclasses qualify even without @Model.
        boolean mix = (model != null && Model.ModelType.Mix.equals(model.type())) || SdkModel.class.isAssignableFrom(clazz);
        return mix ? getModelName(clazz) : null;
    }
}
