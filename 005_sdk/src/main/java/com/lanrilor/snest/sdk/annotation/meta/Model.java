/*
 * Declares the class-level annotation that describes a data model. It covers the name, table,
 * parents, storage mode, indexes, sharding, logic delete, scope control and data source, plus
 * nested enums for model kind, storage mode and tracing. Many switches use Bool with a Default
 * value so that an unset option differs from an explicit True or False. Nested annotation members
 * such as shard() and function() default to annotation literals, because annotation members cannot
 * be null.
 */
package com.lanrilor.snest.sdk.annotation.meta;

import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.sdk.annotation.orm.Function;
import com.lanrilor.snest.sdk.annotation.orm.Index;
import com.lanrilor.snest.sdk.annotation.orm.Shard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets model metadata be read by reflection. It applies only to classes and
 * other types.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Model {
    /**
     * 模型名字
     *
     * @return
     */
    String name() default "";

    /**
     * 是否自动记录日志
     *
     * @return
     */
    Bool isAutoLog() default Bool.Default;

    /**
     * 自动记录日志是否使用时区
     */
    Bool isAutoLogTimeZone() default Bool.Default;

    /**
     * 是否自动加锁
     */
    Bool isAutoLock() default Bool.Default;

    /**
     * 父类
     *
     * @return
     */
    String[] parent() default {};

    /**
     * 表显示名
     *
     * @return
     */
    String displayName() default "";

    /**
     * 格式
     *
     * @return
     */
    String displayFormat() default "";

    /**
     * 描述
     *
     * @return
     */
    String description() default "";

    /**
     * 表名，用于告诉底层数据库真实的表名字
     *
     * @return
     */
    String tableName() default "";

    /**
     * 是否抽象
     *
     * @return
     */
    Bool isAbstract() default Bool.False;

    /**
     * 存储模式
     */
    DbMode dbMode() default DbMode.Relational;

    String orderBy() default "";

    /**
     * 模型类型
     */
    ModelType type() default ModelType.Default;

    /**
     * 模型文件，用于存储模型文件，当前存储的进行自动装载
     *
     * @return
     */
    String[] files() default {};

    /**
     * 索引标签
     */
    Index[] indexes() default {};

    /**
     * 删除标志
     *
     * @return
     */
    Bool isLogicDelete() default Bool.False;

    /**
     * 是否分区存储
     *
     * @return
     */
    Bool isShard() default Bool.False;

    /**
     * 分区策略
     *
     * @return
     */
    Shard shard() default @Shard(shardType = "", shardPoint = "", shardValues = "");

    /**
     * 函数标志,模型以函数形式存在
     *
     * @return
     */
    Function function() default @Function;

    /**
     * 是否打印
     *
     * @return
     */
    Bool isPrint() default Bool.False;

    /**
     * 模型是否需要进行数据权限控制
     *
     * @return
     */
    Bool isScope() default Bool.False;

    /**
     * Unset is a third state next to Enable and Disable, so a model can leave tracing undecided.
     * MethodService uses this same Trace type for its per-method trace setting.
     */
    Trace trace() default Trace.Unset;

    /**
     * 隐藏的服务，逗号连接后写入hiddenApi
     */
    String[] hiddenApi() default {};

    /**
     * 数据源，空表示默认数据源
     */
    String dataSource() default "";

    /**
     * 是否广播表，Default时不写入
     */
    Bool broadcast() default Bool.Default;

    /**
     * 模型类型
     */
    public enum ModelType {
        /**
         * 默认
         */
        Default,
        Define,
        Buss,
        Memory,
        Data,
        Cache,
        Config, Tree, Template, View,

        /**
         * 混合模型（DTO），由RequestModel、ResponseModel或SdkModel派生，总是抽象的
         */
        Mix

        ;
    }


    /**
     * DbMode has its own Default constant, but Model.dbMode() defaults to Relational, not Default.
     */
    public enum DbMode {
        Default, Relational, Tree
    }

    public enum Trace {
        Enable, Disable, Unset
    }
}
