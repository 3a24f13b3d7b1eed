package com.lanrilor.snest.sdk;

/**
 *关联查询方式
 */
public enum JoinType {
    /**
     * 相交
     */
    INNER,
    /**
     * 左
     */
    LEFT,
    /**
     * 右
     */
    RIGHT,
    /**
     * Reordering these constants changes their ordinal() and compareTo results.
     */
    SEPARATE,
    /**
     * 子查询
     */
    SUBQUERY
}
