/*
 * One monitor item's verdict: its name, whether it is healthy, the reason, and a suggested
 * solution when it is not.
 */
package com.lanrilor.iiot.apps.project.common.dashboard;

public class MonitorData {

    public String name;

    public boolean health;

    public String reason;

    public String solution;
}
