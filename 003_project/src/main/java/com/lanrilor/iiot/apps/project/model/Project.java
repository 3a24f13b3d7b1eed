/*
 * Defines the project business model, which has validated name and unique code fields and a
 * department link, plus two service methods called through the engine. searchIncludeAll runs the
 * model's ordinary search and puts a synthetic "all" row ahead of the real rows. getDefaultValue
 * passes the requested fields to DefaultValueUtil, which adds one shared time string to each
 * value.
 */
package com.lanrilor.iiot.apps.project.model;

import com.lanrilor.iiot.apps.project.utils.DefaultValueUtil;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.model.Bool;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.DataType;
import com.lanrilor.snest.sdk.annotation.meta.MethodService;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;
import com.lanrilor.snest.sdk.annotation.validate.Validate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Model(
        name = "iiot_project",
        parent = "iiot_factory_scope",
        type = Model.ModelType.Buss,
        isAutoLog = Bool.True,
        displayName = "项目管理"
)
public class Project extends BaseModel<Project> {

    /** 项目名称 */
    @Property(displayName = "项目名称", dataType = DataType.STRING,length = 128 ,displayForModel = true)
    @Validate.NotBlank
    @Validate.Pattern(regexp = "[\\u4e00-\\u9fa5a-zA-Z0-9_]+")
    private String name;

    /**项目编码 */
    @Property(displayName = "项目编码", dataType = DataType.STRING,length = 128, unique = true)
    @Validate.NotBlank
    @Validate.Pattern(regexp = "[\\u4e00-\\u9fa5a-zA-Z0-9_]+")
    private String project_code;

    /** 描述*/
    @Property(displayName = "描述", dataType = DataType.STRING,length = 500)
    private String desc;

    /** 标签 */
    @Property(displayName = "标签", dataType = DataType.STRING)
    private String labels;

    /** 所属部门 */
    @ManyToOne(displayName = "所属部门",targetModel = "rbac_organization")
    @JoinColumn(name = "org_id",referencedProperty = "id")
    private String org_id;

    @MethodService(description = "查询包含全部项的项目")
    public List<Map<String, Object>> searchIncludeAll(RecordSet rs, Filter filter, List<String> properties, Integer limit, Integer offset, String order) {
        // Runs the model's own search method through the record set with the caller's arguments
        // unchanged. The returned list must be mutable, because a row is inserted at its head
        // below.
        List<Map<String, Object>> result =
                rs.call(
                        "search", filter, properties, limit, offset, order);

        Map<String, Object> all = new HashMap<>();
        // The sentinel row holds exactly the requested properties, so properties must not be null.
        // Name and desc read 全部, and every other property is present but null.
        for (String property : properties) {
            if ("name".equals(property)) {
                all.put("name", "全部");
            } else if ("desc".equals(property)) {
                all.put("desc", "全部");
            } else {
                all.put(property, null);
            }
        }
        // An id that was among the properties already maps to null and stays null. Only an
        // unrequested id becomes the string "0": [name, project_code] gives {name: 全部,
        // project_code: null, id: "0"}.
        if(!all.containsKey("id")){
            all.put("id","0");
        }
        // Index 0 places the all row before every search result, whatever order was requested.
        result.add(0, all);
        return result;
    }

    @MethodService(description = "获取默认值")
    public Map getDefaultValue(RecordSet rs, Map<String, String> fields) {
        return DefaultValueUtil.getDefaultValue(rs, fields);
    }

}
