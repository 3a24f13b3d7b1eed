/*
 * Names the table join kinds: DEFAULT alongside the INNER, LEFT and RIGHT joins.
 */
package com.lanrilor.snest.sdk.annotation.vm;

/**
 * 功能描述：表连接类型常量
 */
public enum TableJoinType {
    DEFAULT,
    INNER,
    LEFT, RIGHT;
}
