/*
 * Declares model test_contract with a name and a dept_id link to Dept.
 */
package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.CascadeType;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;

/** A contract: while one exists its department may not be deleted. */
@Model(name = "test_contract")
public class Contract extends BaseModel<Contract> {

    @Property(displayName = "名称")
    private String name;

    /**
     * The class comment's delete refusal rests on DEL_NO_PERMIT_RELATIVE on this link, and
     * Dept.contracts is the other side.
     */
    @ManyToOne(cascade = CascadeType.DEL_NO_PERMIT_RELATIVE)
    @JoinColumn(name = "dept_id")
    private Dept dept;
}
