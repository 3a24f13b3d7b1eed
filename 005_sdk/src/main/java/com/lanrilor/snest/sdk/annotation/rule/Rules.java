/*
 * Collects the rule annotations as nested types of one holder class, so each is written as
 * Rules.Filter, Rules.Action and so on. Rules.Action composes the others through arrays of
 * Resource, Method and Filter values plus a condition string. Compose lists rule names, and Rule
 * carries a name, a description and a priority that defaults to 0. Enums from the rule engine
 * package fix the choices for resource type, effect, processing order and scope.
 */
package com.lanrilor.snest.sdk.annotation.rule;

import com.lanrilor.snest.engine.rule.model.type.Effect;
import com.lanrilor.snest.engine.rule.model.type.OrderEnum;
import com.lanrilor.snest.engine.rule.model.type.ResourceType;
import com.lanrilor.snest.engine.rule.model.type.ScopeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The nested Action shares its simple name with com.lanrilor.snest.sdk.annotation.meta.Action, so code
 * that uses both must qualify one of them.
 */
public class Rules {
    /**
     * Compose rules
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Compose {

        String name() default "";

        String[] rules() default {};

    }


    /**
     * Data Conditions
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Filter {


        String name() default "";

        String model() default "";

        /**
         * groovy condition
         *
         * @return the filter groovy condition.
         */
        String[] filter() default {""};

        String context() default "";

    }


    /**
     * Resource scope processing
     */
    @Target({ElementType.METHOD, ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Resource {


        String name() default "";

        String action() default "";

        ResourceType type() default ResourceType.MODEL;

        String resource() default "";

        // A Resource that leaves out effect takes Effect.REFUSE.
        Effect effect() default Effect.REFUSE;
    }

    /**
     *  Rules group
     */
    @Target({ElementType.METHOD, ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Rule {

        String name() default "";

        String description() default "";

        int priority() default 0;
    }

    /**
     * Action group
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Action {

        String name() default "";

        String condition() default "";

        Resource[] resources() default {};

        Method[] methods() default {};

        Filter[] filters() default {};

    }


    /**
     * Describes a rule step by source and target method and model, plus parameter mappings. BEA
     * defaults to a one-element array holding OrderEnum.AFTER.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Method {

        /**
         * Name
         */
        String name() default "";

        /**
         * Processing order of the rule
         */
        OrderEnum[] BEA() default {OrderEnum.AFTER};
        /**
         * Adapter source action
         */
        String methodSrc() default "";

        /**
         * Adapter target action
         */
        String methodDst() default "";

        /**
         * Adapter source model
         */
        String model() default "";
        /**
         * Adapter target model
         */
        String modelDst() default "";
        /**
         * Parameter rule mapping
         */
        String[] parameter() default {};

    }

    /**
     * Holds object names and a script string, and scope defaults to ScopeEnum.USER.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Condition {

        String name() default "";

        ScopeEnum scope() default ScopeEnum.USER;


        String[] object() default {};

        String script() default "";
    }
}
