/*
 * Groups the REST annotations as nested types: api describes one exposed endpoint on a method, and
 * five parameter markers say which part of the request supplies each argument, namely body, query
 * parameter, path, header or cookie. Every one is runtime-retained so reflection can read it, and
 * @Documented so it shows in generated Javadoc. The parameter markers have no members; their
 * presence alone selects the source.
 */
package com.lanrilor.snest.sdk.annotation.restful;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能描述：定义对外提供的REST接口注解 <br/>
 * api标在模型方法上，参数标记说明参数从请求的哪一部分取值。
 */
public class Restful {

    /**
     * REST接口描述，写入方法节点的restfulApi特性，以route为键
     */
    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface api {
        String name() default "";

        /**
         * The only member without a default, so every api use must give a route.
         */
        String route();

        /**
         * HTTP方法
         */
        String method() default "POST";

        String description() default "";

        String bodyTemplate() default "";

        String[] returnProtocolList() default {};

        String[] returnMappingList() default {};

        boolean isLog() default false;
    }

    /**
     * 参数取自请求体
     */
    @Documented
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface RequestBody {
    }

    /**
     * 参数取自请求参数
     */
    @Documented
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface RequestParam {
    }

    /**
     * 参数取自路径
     */
    @Documented
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PathVariable {
    }

    /**
     * 参数取自请求头
     */
    @Documented
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface RequestHeader {
    }

    /**
     * 参数取自Cookie
     */
    @Documented
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CookieValue {
    }
}
