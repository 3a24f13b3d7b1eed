package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.JoinTable;
import com.lanrilor.snest.sdk.annotation.orm.ManyToMany;

import java.util.List;

/** A skill, and its employees through Emp's join table; the seed file data/skills.json holds two. */
@Model(name = "test_skill")
public class Skill extends BaseModel<Skill> {

    @Property(displayName = "名称")
    private String name;

    @ManyToMany
    @JoinTable(name = "test_emp_skill", joinColumns = @JoinColumn(name = "skill_id"), inverseJoinColumns = @JoinColumn(name = "emp_id"))
    private List<Emp> emps;
}
