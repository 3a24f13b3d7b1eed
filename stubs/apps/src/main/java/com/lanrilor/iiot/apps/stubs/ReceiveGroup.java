// Stand-in of the iiot_messagepush_receive_group model of another app, which is not here.
package com.lanrilor.iiot.apps.stubs;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;

import java.util.List;

@Model(name = "iiot_messagepush_receive_group", displayName = "接收分组")
public class ReceiveGroup extends BaseModel<ReceiveGroup> {

    @Property(displayName = "名称")
    private String name;

    /**
     * The base app's own dependency check, which ReceiveGroupExt reaches with callSuper.
     */
    public void check_dependency(RecordSet rs, List<String> group_ids) {
        // The base app's own check finds nothing further here.
    }
}
