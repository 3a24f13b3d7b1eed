/*
 * Lists the function names View.MapFunction can carry, grouped as string, number, collection, time
 * and aggregate functions, with NONE as that annotation's default.
 */
package com.lanrilor.snest.sdk.annotation.vm;

/**
 * 功能描述：SQL函数常量
 */
public enum SQLFunction {
    NONE,

    /*string*/
    CONCAT,
    SUBSTRING,
    TRIM,
    UPPER,
    LOWER,
    LOCATE,
    LENGTH,

    /*number*/
    ABS,
    SQRT,
    MOD,

    /*collection*/
    SIZE,
    INDEX,

    /*time*/
    CURRENT_DATE,
    CURRENT_TIME,
    CURRENT_TIMESTAMP,

    /*aggregate*/
    AVG,
    COUNT,
    MAX,
    MIN,
    SUM,

    FIRST,
    LAST,
    JOIN;
}
