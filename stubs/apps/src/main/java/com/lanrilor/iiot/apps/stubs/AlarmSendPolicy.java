// Stand-in of the iiot_message_sendpolicy_alarm model of another app, which is not here.
package com.lanrilor.iiot.apps.stubs;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;

@Model(name = "iiot_message_sendpolicy_alarm", displayName = "报警推送策略")
public class AlarmSendPolicy extends BaseModel<AlarmSendPolicy> {

    @Property(displayName = "名称")
    private String name;

    @Property(displayName = "接收分组")
    private String receive_group_ids;
}
