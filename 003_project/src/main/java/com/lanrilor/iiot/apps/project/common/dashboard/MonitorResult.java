/*
 * The health answer of an app: whether it is healthy and the app's name.
 */
package com.lanrilor.iiot.apps.project.common.dashboard;

public class MonitorResult {

    public boolean health;

    public String app;
}
