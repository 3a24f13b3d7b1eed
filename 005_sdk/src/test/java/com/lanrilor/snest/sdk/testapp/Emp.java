/*
 * Declares model test_emp with validated text fields, a DATE, a selection, a dict value, a field
 * marked store=false, a computed title, and relations to Dept, Skill and Review.
 */
package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.CascadeType;
import com.lanrilor.snest.sdk.DataType;
import com.lanrilor.snest.sdk.annotation.Dict;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.JoinTable;
import com.lanrilor.snest.sdk.annotation.orm.ManyToMany;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;
import com.lanrilor.snest.sdk.annotation.orm.OneToMany;
import com.lanrilor.snest.sdk.annotation.orm.Option;
import com.lanrilor.snest.sdk.annotation.orm.Selection;
import com.lanrilor.snest.sdk.annotation.validate.Validate;

import java.util.Date;
import java.util.List;

/** An employee: a department (cascade DELETE), skills through a join table, reviews (one link per cascade rule), and computed and default values. */
@Model(name = "test_emp", displayName = "员工")
public class Emp extends BaseModel<Emp> {

    /**
     * Both patterns must hold: no whitespace anywhere and at least two characters.
     */
    @Property(displayName = "姓名")
    @Validate.Pattern.List({@Validate.Pattern(regexp = "^\\S+$"), @Validate.Pattern(regexp = "^.{2,}$")})
    private String name;

    @Property(displayName = "邮箱")
    @Validate.Email
    private String email;

    @Property(displayName = "入职日期", dataType = DataType.DATE)
    private Date hired;

    @Property(displayName = "性别")
    @Selection(values = {@Option(label = "男", value = "m"), @Option(label = "女", value = "f")})
    private String gender;

    @Property(displayName = "职级")
    @Dict(typeCode = "emp_level")
    private String grade;

    @Property(displayName = "备注", store = false, defaultValue = "-")
    private String note;

    /**
     * title is computed by get_title below, which reads name from the record set.
     */
    @Property(displayName = "称呼", computeMethod = "get_title")
    private String title;

    @ManyToOne(displayName = "部门", cascade = CascadeType.DELETE)
    @JoinColumn(name = "dept_id")
    private Dept dept;

    /**
     * Skill.emps names the same table with join and inverse columns swapped, so the two sides
     * describe one link table from each end.
     */
    @ManyToMany
    @JoinTable(name = "test_emp_skill", joinColumns = @JoinColumn(name = "emp_id"), inverseJoinColumns = @JoinColumn(name = "skill_id"))
    private List<Skill> skills;

    /**
     * Review has three ManyToOne links to Emp, so each list names a targetProperty to pick one:
     * emp, reviewer or approver, whose cascades differ.
     */
    @OneToMany(targetModel = "test_review", targetProperty = "emp")
    private List<Review> reviews;

    @OneToMany(targetModel = "test_review", targetProperty = "reviewer")
    private List<Review> reviewed;

    @OneToMany(targetModel = "test_review", targetProperty = "approver")
    private List<Review> approved;

    /**
     * Builds title by appending a fixed suffix to the record's name.
     */
    public String get_title(RecordSet rs, String property) {
        return rs.getStr("name") + "先生";
    }
}
