package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.CascadeType;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;

import java.util.Map;

/** An asset: its department link is cleared when the department goes; its owner is read as a Map. */
@Model(name = "test_asset")
public class Asset extends BaseModel<Asset> {

    @Property(displayName = "名称")
    private String name;

    @ManyToOne(cascade = CascadeType.DEL_SET_NULL)
    @JoinColumn(name = "dept_id")
    private Dept dept;

    @ManyToOne(targetModel = "test_dept")
    @JoinColumn(name = "owner_id")
    private Map owner;
}
