package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;

/** A skill; the seed file data/skills.json holds two. */
@Model(name = "test_skill")
public class Skill extends BaseModel<Skill> {

    @Property(displayName = "名称")
    private String name;
}
