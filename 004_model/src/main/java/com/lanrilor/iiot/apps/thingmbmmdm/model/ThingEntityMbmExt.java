/*
 * Extends the iiot_thing_entity model so that record creation runs the parent create and then
 * writes manufactor and model_number onto each new record, from its own input, with a separate update.
 */
package com.lanrilor.iiot.apps.thingmbmmdm.model;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model(name = "iiot_thing_entity", parent = "iiot_thing_entity",displayName="物实体拓展-mbm")
public class ThingEntityMbmExt extends BaseModel<ThingEntityMbmExt> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ThingEntityMbmExt.class);

    @Property(displayName = "设备编码")
    private String device_code;

    public RecordSet create(RecordSet rs,List<Map<String, Object>> valuesList){
        // One map per input, so each created record keeps its own manufactor and model_number.
        List<Map<String, Object>> updateMaps = new ArrayList<>();
        for(Map<String, Object> values : valuesList){
            Map<String, Object> updateMap = new HashMap<>(2);
            if(values.containsKey("manufactor")){
                updateMap.put("manufactor", values.get("manufactor"));
            }
            if(values.containsKey("model_number")){
                updateMap.put("model_number", values.get("model_number"));
            }
            updateMaps.add(updateMap);
        }
        RecordSet createResult = rs.callSuper(ThingEntityMbmExt.class, "create", valuesList);
        // The created ids come in input order: the i-th record gets the i-th input's values.
        for (int i = 0; i < updateMaps.size(); i++) {
            createResult.browse(createResult.getIds()[i]).update(updateMaps.get(i));
        }
        return createResult;
    }
}
