/*
 * Declares a service class for Emp whose one method service, greet, returns getModelName(), a
 * colon, then who.
 */
package com.lanrilor.snest.sdk.testapp;

import com.lanrilor.snest.sdk.SdkService;
import com.lanrilor.snest.sdk.annotation.meta.MethodService;
import com.lanrilor.snest.sdk.annotation.meta.Service;

/** A service class of test_emp. */
@Service
public class EmpService extends SdkService<Emp> {

    @MethodService(description = "问候")
    public String greet(String who) {
        return getModelName() + ":" + who;
    }
}
