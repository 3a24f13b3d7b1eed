/*
 * Maps each sheet name to that sheet's rows, each row a column-to-value map; sheets keep insertion
 * order, and putData on an existing name replaces that sheet's rows.
 */
package com.lanrilor.snest.sdk.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义导出Sheet数据类
 */
public class ExportData extends LinkedHashMap<String, List<Map<String, Object>>> {

    public void putData(String sheetName, List<Map<String, Object>> dataList){
        this.put(sheetName, dataList);
    }

    public List<Map<String, Object>> getData(String sheetName){
        return this.get(sheetName);
    }
}
