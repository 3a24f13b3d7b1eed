// Stand-in of the iiot_thing_entity model of another app, which is not here.
package com.lanrilor.iiot.apps.stubs;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;

@Model(name = "iiot_thing_entity", displayName = "物实体")
public class ThingEntity extends BaseModel<ThingEntity> {

    @Property(displayName = "厂商")
    private String manufactor;

    @Property(displayName = "型号")
    private String model_number;
}
