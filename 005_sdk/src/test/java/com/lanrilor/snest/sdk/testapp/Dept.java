/*
 * Declares model test_dept: name, unique code and size fields with checks, three one-to-many
 * lists, and two method services, rename and approve.
 */
package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.engine.annotation.InParameters;
import com.lanrilor.snest.engine.annotation.OutParameters;
import com.lanrilor.snest.engine.annotation.Parameter;
import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Action;
import com.lanrilor.snest.sdk.annotation.meta.MethodService;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.OneToMany;
import com.lanrilor.snest.sdk.annotation.restful.Restful;
import com.lanrilor.snest.sdk.annotation.validate.Validate;

import java.util.Collections;
import java.util.List;

/** A department with its employees (cascade DELETE), assets (DEL_SET_NULL) and contracts (DEL_NO_PERMIT_RELATIVE). */
@Model(name = "test_dept", displayName = "部门")
public class Dept extends BaseModel<Dept> {

    @Property(displayName = "名称")
    @Validate.NotBlank(message = "名称必填")
    private String name;

    /**
     * code carries both Max(999) and Size(2..20), and is unique and at most 32 long.
     */
    @Property(displayName = "编码", unique = true, length = 32)
    @Validate.Max(999)
    @Validate.Size(min = 2, max = 20)
    private String code;

    /**
     * size is stored as Integer, starts from the text default "0", and is the value the
     * ApproveFlow conditions test.
     */
    @Property(displayName = "人数", defaultValue = "0")
    private Integer size;

    @OneToMany
    private List<Emp> emps;

    @OneToMany
    private List<Asset> assets;

    @OneToMany
    private List<Contract> contracts;

    /**
     * rename is exposed as a method service, an action and a REST route at /dept/rename, and takes
     * name from the request parameter.
     */
    @MethodService(description = "改名")
    @Action(name = "rename_action", description = "改名动作")
    @Restful.api(route = "/dept/rename")
    @InParameters({@Parameter(name = "name")})
    @OutParameters({@Parameter(name = "result", type = Parameter.ParameterType.MODEL)})
    public String rename(RecordSet rs, @Restful.RequestParam String name) {
        // Writes the new name through rs.update and returns it.
        rs.update(Collections.singletonMap("name", name));
        return name;
    }

    /**
     * approve's flow comes from ApproveFlow, and the method itself only returns a fixed text.
     */
    @MethodService(name = "approve", ServiceOrchestrateDefine = ApproveFlow.class)
    public String approve(RecordSet rs) {
        return "approved";
    }
}
