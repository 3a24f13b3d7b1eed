/*
 * Declares test_emp_dto, an SdkModel rather than a BaseModel, with birthday as DATE and joined as
 * DATE_TIME.
 */
package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.DataType;
import com.lanrilor.snest.sdk.SdkModel;
import com.lanrilor.snest.sdk.annotation.meta.Model;
import com.lanrilor.snest.sdk.annotation.meta.Property;

import java.util.Date;

/** A DTO with a Date and a DateTime property. */
@Model(name = "test_emp_dto")
public class EmpDto extends SdkModel {

    @Property(displayName = "生日", dataType = DataType.DATE)
    private Date birthday;

    @Property(displayName = "入职时间", dataType = DataType.DATE_TIME)
    private Date joined;

    /**
     * Public entry to SdkModel.set, which TypedValueTest calls to store dates.
     */
    public void assign(String property, Object value) {
        set(property, value);
    }
}
