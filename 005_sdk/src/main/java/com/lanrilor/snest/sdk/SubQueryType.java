package com.lanrilor.snest.sdk;

/**
 *子查询类型
 */
public enum SubQueryType {
    /**
     * 子查询得到常量
     */
    @Deprecated
    SCALAR,
    /**
     * 子查询得到一列数据，用逗号分开
     */
    @Deprecated
    COLUMN,
    /**
     * 子查询得到一行数据
     */
    ROW,
    /**
     * 子查询可能为一行或者多行数据
     */
    @Deprecated
    TABLE
}
