/*
 * Answers reflection questions about model classes and their fields; every field type lookup ends
 * in getGenericTypeClass(Type), the only method that inspects generic arguments.
 */
package com.lanrilor.snest.sdk.utils;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.SdkModel;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 模型类的反射工具：判断模型类、查找父类、取字段的泛型元素类型
 */
public class BeanUtils {

    /**
     * 是否为模型类（BaseModel或SdkModel的子类）
     */
    public static boolean isModel(Class<?> clazz) {
        return BaseModel.class.isAssignableFrom(clazz) || SdkModel.class.isAssignableFrom(clazz);
    }

    /**
     * 类的所有父类，由近及远，不含Object
     */
    public static List<Class> findSuperModels(Class<?> clazz) {
        List<Class> supers = new ArrayList<>();
        // For C extends B extends A the result is [B, A]; an interface or a direct subclass of
        // Object gives an empty list.
        for (Class<?> c = clazz.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
            supers.add(c);
        }
        return supers;
    }

    /**
     * 集合字段取元素类型（取不到时为null），其他字段取字段类型
     */
    public static Class<?> getTypeClass(Field field) {
        // A List<Order> field gives Order and a raw List gives null; arrays are not Collections,
        // so an Order[] field returns the array class itself.
        if (Collection.class.isAssignableFrom(field.getType())) {
            return getGenericTypeClass(field);
        }
        return field.getType();
    }

    /**
     * 字段的第一个泛型参数类型，没有时为null
     */
    public static Class<?> getGenericTypeClass(Field field) {
        return getGenericTypeClass(field.getGenericType());
    }

    /**
     * 第一个泛型参数类型，如List&lt;Order&gt;得到Order，List&lt;List&lt;Order&gt;&gt;得到List；没有时为null
     */
    public static Class<?> getGenericTypeClass(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        // Only the first argument is read, so Map<String, Order> gives String; a wildcard such as
        // ? extends Order, or a type variable, is neither a Class nor a ParameterizedType and
        // gives null.
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        return arg instanceof Class ? (Class<?>) arg : null;
    }
}
