/*
 * Appends an underscore and one time string, fetched once and shared by all entries, to each field
 * value. For example, {project_code: P} becomes P_ followed by the time string. Null or empty
 * input yields an empty map.
 */
package com.lanrilor.iiot.apps.project.utils;

import com.lanrilor.snest.engine.data.RecordSet;

import java.util.HashMap;
import java.util.Map;

public class DefaultValueUtil {

    public static Map getDefaultValue(RecordSet rs, Map<String, String> fields) {
        Map result = new HashMap();
        if (fields == null || fields.size() == 0) return result;
        String timeStr = DateUtil.getDefaultTimeStr();
        for (Map.Entry<String, String> currField : fields.entrySet()) {
            result.put(currField.getKey(), currField.getValue() + "_" + timeStr);
        }
        return result;
    }
}
