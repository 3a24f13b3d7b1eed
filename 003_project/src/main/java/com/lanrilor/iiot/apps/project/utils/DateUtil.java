/*
 * Gives the current time as one yyyyMMddHHmmss string, e.g. 20240131235959, which
 * DefaultValueUtil appends to each default value.
 */
package com.lanrilor.iiot.apps.project.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getDefaultTimeStr() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
