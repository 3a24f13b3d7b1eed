/*
 * Declares view model test_emp_view over test_emp, whose total field maps to SUM over the qty
 * argument.
 */
package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.BaseModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.vm.SQLFunction;
import com.lanrilor.snest.sdk.annotation.vm.View;

/** A view over the employees with an aggregated field. */
@Model(name = "test_emp_view", type = Model.ModelType.View)
@View.From("test_emp")
public class EmpView extends BaseModel<EmpView> {

    @View.MapFunction(value = SQLFunction.SUM, args = {"qty"})
    private Integer total;
}
