package com.lanrilor.snest.sdk;

/**
 * 关联查询方式
 */
public enum FetchType {
    /**
     * 懒惰
     */
    LAZY,
    /**
     * 立刻
     */
    EAGER
}
