package com.lanrilor.iiot.apps.messagepolicystoremanagement.model;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.sdk.Model;
import com.lanrilor.snest.sdk.Property;
import com.lanrilor.snest.sdk.SDK;
import com.lanrilor.snest.sdk.properties.StringProperty;

@SDK.Model(name = "iiot_message_sendpolicy_storemanagement", parent = "iiot_message_sendpolicy",
        type = SDK.Model.ModelType.Buss,
        isAutoLog = Bool.True,
        isAbstract = Bool.False,
        displayName = "存储告警规则发送策略模型")
public class StoreManagementSendPolicy extends Model {

    /**
     * Not stored, so the type key comes only from this default.
     */
    static Property type_key = Property.String().isStore(Bool.False).displayName("策略类型key").defaultValue("storemanagement");
    static Property type_value = Property.String().isStore(Bool.False).displayName("策略类型名称").defaultValue("存储告警");
    /**
     * Computed, never stored; keep this string equal to the method name below and rename both
     * together.
     */
    static Property trigger_condition = Property.String().isStore(Bool.False).displayName("触发条件").computeMethod("get_trigger_condition");
    static Property rule_name = Property.String().isStore(Bool.False).displayName("告警规则名称").computeMethod("get_rule_name");

    /**
     * Ignores both arguments and returns the same fixed text for every record.
     */
    public Object get_trigger_condition(RecordSet rs, String name) {
        return "存储告警";
    }

    public Object get_rule_name(RecordSet rs, String name) {
        return "存储告警";
    }
}
