package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.CascadeType;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;
import com.lanrilor.snest.sdk.annotation.orm.JoinColumn;
import com.lanrilor.snest.sdk.annotation.orm.ManyToOne;

/** A review of an employee (deleted with them), by a reviewer (cleared) and kept by an approver (refuses). */
@Model(name = "test_review")
public class Review extends BaseModel<Review> {

    @Property(displayName = "内容")
    private String name;

    @ManyToOne
    @JoinColumn(name = "emp_id")
    private Emp emp;

    @ManyToOne(cascade = CascadeType.DEL_SET_NULL)
    @JoinColumn(name = "reviewer_id")
    private Emp reviewer;

    @ManyToOne(cascade = CascadeType.DEL_NO_PERMIT_RELATIVE)
    @JoinColumn(name = "approver_id")
    private Emp approver;
}
