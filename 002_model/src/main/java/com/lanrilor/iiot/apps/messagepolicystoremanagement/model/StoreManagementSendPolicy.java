/*
 * Declares a send-policy model that inherits from its parent send-policy model and adds four
 * unstored fields with fixed values: two come from defaults and two from methods that ignore their
 * record set and field name.
 */
package com.lanrilor.iiot.apps.messagepolicystoremanagement.model;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;

@Model(name = "iiot_message_sendpolicy_storemanagement", parent = "iiot_message_sendpolicy",
        type = Model.ModelType.Buss,
        isAutoLog = Bool.True,
        isAbstract = Bool.False,
        displayName = "存储告警规则发送策略模型")
public class StoreManagementSendPolicy extends BaseModel<StoreManagementSendPolicy> {

    @Property(displayName = "策略类型key", store = false, defaultValue = "storemanagement") static String type_key;
    @Property(displayName = "策略类型名称", store = false, defaultValue = "存储告警") static String type_value;
    /**
     * computeMethod names get_trigger_condition only as a string, so renaming that method means
     * updating this text to match.
     */
    @Property(displayName = "触发条件", store = false, computeMethod = "get_trigger_condition") static String trigger_condition;
    @Property(displayName = "告警规则名称", store = false, computeMethod = "get_rule_name") static String rule_name;

    /**
     * Returns the same text as the type_value default for every record, whatever arguments are
     * passed.
     */
    public Object get_trigger_condition(RecordSet rs, String name) {
        return "存储告警";
    }

    public Object get_rule_name(RecordSet rs, String name) {
        return "存储告警";
    }
}
