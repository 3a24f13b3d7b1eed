package com.lanrilor.snest.sdk;

/**
 * 级联操作
 */
public enum CascadeType {
    /**
     * 删除并且设置null
     */
    DEL_SET_NULL,
    /**
     * 删除方法
     */
    DELETE,
    /**
     * 存在关联数据时不允许删除
     */
    DEL_NO_PERMIT_RELATIVE
}
