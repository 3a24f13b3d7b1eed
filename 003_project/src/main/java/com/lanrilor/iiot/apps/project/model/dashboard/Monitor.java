/*
 * Reports health for the iiot_project app. getSystemHealthy always answers healthy with the app
 * name set and checks no state. getStartupMonitor reads startup_status and startup_error from the
 * record whose id is the model name. It turns them into a MonitorData verdict with a reason, and
 * adds a suggested solution when no record is found.
 */
package com.lanrilor.iiot.apps.project.model.dashboard;

import com.lanrilor.iiot.apps.project.common.dashboard.MonitorData;
import com.lanrilor.iiot.apps.project.common.dashboard.MonitorResult;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.MethodService;
import com.lanrilor.snest.sdk.annotation.meta.Model;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 监控模型
 */
@Model(
        name = "iiot_project_monitor",
        displayName = "监控模型",
        parent = "iiot_base_monitor")
public class Monitor extends BaseModel<Monitor> {

    @MethodService(name = "getSystemHealthy", description = "系统健康程度", auth = "healthy")
    public MonitorResult getSystemHealthy(RecordSet rs) {
        MonitorResult result = new MonitorResult();
        result.health = true;
        result.app = "iiot_project";
        return result;
    }

    /**
     * 启动事件监控
     */
    private MonitorData getStartupMonitor(RecordSet rs) {
        MonitorData monitorData = new MonitorData();
        monitorData.name = "startup事件";

        // The model name serves as the record id here, and only the first row read is judged.
        List<Map<String, Object>> monitorList = rs.browse(rs.getModel().getName())
                .read(Arrays.asList("startup_status", "startup_error"));

        if (monitorList == null || monitorList.size() == 0) {
            monitorData.health = false;
            monitorData.reason = "原因：启动事件未执行";
            monitorData.solution = "解决方案：1、重新执行startup的方法 2、重启";
        } else {
            Map<String, Object> monitorItem = monitorList.get(0);
            String startupStatus = (String) monitorItem.get("startup_status");
            // Only the exact status 执行成功 counts as healthy. Any other value, null included, is
            // unhealthy, and the reason appends the stored error, so a null status shows as "null"
            // in the text.
            if ("执行成功".equals(startupStatus)) {
                monitorData.health = true;
                monitorData.reason = "启动事件正常，状态：" + startupStatus;
            } else {
                monitorData.health = false;
                monitorData.reason = "启动事件状态：" + startupStatus + "，原因：" + monitorItem.get("startup_error");
            }
        }
        return monitorData;
    }
}
