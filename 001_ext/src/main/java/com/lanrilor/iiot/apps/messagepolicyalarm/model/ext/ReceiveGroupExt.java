package com.lanrilor.iiot.apps.messagepolicyalarm.model.ext;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.exception.UserException;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@Model(name = "iiot_messagepush_receive_group", parent = "iiot_messagepush_receive_group", type = Model.ModelType.Buss)
public class ReceiveGroupExt extends BaseModel<ReceiveGroupExt> {

    /**
     * Rejects the operation when any of the groups is still referenced by an alarm send policy.
     */
    public void check_dependency(RecordSet rs, List<String> group_ids) {
        // Null or empty input also skips the inherited check.
        if (Objects.isNull(group_ids) || group_ids.isEmpty()) {
            return;
        }
        RecordSet group_rs = rs.getMeta().get("iiot_messagepush_receive_group");
        for (String group_id : group_ids) {
            // A like match on receive_group_ids finds the candidates; a policy refers to the group
            // only when the group id is one of its comma-separated ids.
            RecordSet candidates = rs.getMeta().get("iiot_message_sendpolicy_alarm")
                    .find(Filter.like("receive_group_ids", group_id), null, 0, "");
            for (String policy_id : candidates.getIds()) {
                RecordSet policy = candidates.browse(policy_id);
                if (Arrays.asList(policy.getStr("receive_group_ids").split("\\s*,\\s*")).contains(group_id)) {
                    throw new UserException(String.format("分组【%s】已被报警推送策略【%s】引用，删除失败", group_rs.browse(group_id).getStr("name"), policy.getStr("name")));
                }
            }
        }
        // Inherited check runs only once no group is referenced.
        rs.callSuper(ReceiveGroupExt.class, "check_dependency", group_ids);
    }
}
