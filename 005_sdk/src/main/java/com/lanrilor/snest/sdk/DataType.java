/*
 * Enumerates the kinds of value a property can hold. A static table, filled when the enum class
 * loads, maps each constant's name to a display type name.
 */
package com.lanrilor.snest.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据类型
 */
public enum DataType {

    NONE,
    STRING,
    INTEGER,
    LONG,
    DOUBLE,
    BIG_DECIMAL,
    DATE,
    DATE_TIME,
    TEXT,

    ENUM,
    SELECTION,
    DICT,

    LIST,
    MAP,

    OBJECT,
    FILE;
    /**
     * Keys are constant names, not constants. The table is filled only by the static block below.
     */
    public static final Map<String,String> DATA_TYPE_MAP = new HashMap<>();
    static {
        DATA_TYPE_MAP.put(STRING.name(),"String");
        DATA_TYPE_MAP.put(INTEGER.name(),"Integer");
        DATA_TYPE_MAP.put(LONG.name(),"Long");
        DATA_TYPE_MAP.put(DOUBLE.name(),"Double");
        DATA_TYPE_MAP.put(BIG_DECIMAL.name(),"BigDecimal");
        DATA_TYPE_MAP.put(DATE.name(),"Date");
        DATA_TYPE_MAP.put(DATE_TIME.name(),"DateTime");
        DATA_TYPE_MAP.put(TEXT.name(),"Text");

        // ENUM and SELECTION map to the same "Selection" name, so dataType() returns the same
        // string for both.
        DATA_TYPE_MAP.put(ENUM.name(),"Selection");
        DATA_TYPE_MAP.put(SELECTION.name(),"Selection");

        DATA_TYPE_MAP.put(LIST.name(),"List");
        DATA_TYPE_MAP.put(MAP.name(),"Map");

        DATA_TYPE_MAP.put(OBJECT.name(), "Object");
        DATA_TYPE_MAP.put(FILE.name(), "File");
        DATA_TYPE_MAP.put(DICT.name(), "Dict");
    }
    /**
     * Looks up this constant's name in DATA_TYPE_MAP. NONE is never put into the table, so
     * NONE.dataType() returns null.
     */
    public String dataType(){
        return DATA_TYPE_MAP.get(this.name());
    }
}
