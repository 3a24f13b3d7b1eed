/*
 * Reduces a method's return type or a parameter's type to a single class, using the BeanUtils
 * generic lookup for collections.
 */
package com.lanrilor.snest.sdk.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * 取方法返回值、参数对应的类：集合取元素类型，void为null
 */
public class ClassUtils {

    public static Class<?> getReturnType(Method method) {
        return typeClass(method.getReturnType(), method.getGenericReturnType());
    }

    public static Class<?> getParameterType(Parameter parameter) {
        return typeClass(parameter.getType(), parameter.getParameterizedType());
    }

    private static Class<?> typeClass(Class<?> raw, Type generic) {
        // Primitive void and boxed Void both map to null, so callers see no result type.
        if (void.class.equals(raw) || Void.class.equals(raw)) {
            return null;
        }
        // List<String> gives String and a raw collection gives null; arrays and maps are not
        // Collections and come back unchanged.
        if (Collection.class.isAssignableFrom(raw)) {
            return BeanUtils.getGenericTypeClass(generic);
        }
        return raw;
    }
}
