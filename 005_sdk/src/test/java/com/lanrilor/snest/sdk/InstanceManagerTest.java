/*
 * Checks that InstanceManager is a singleton and that getPrototypeInstance caches one instance per
 * class while getNewPrototypeInstance builds a fresh one. It also checks that EmpService reports
 * model test_emp and, inside TestApp.inMeta, the current meta.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.sdk.testapp.EmpService;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** InstanceManager's cached and new instances; SdkService's meta and model name. */
class InstanceManagerTest {

    @Test
    void cachedAndNewInstancesOfAService() {
        InstanceManager manager = InstanceManager.getSingletonInstance();
        assertSame(manager, InstanceManager.getSingletonInstance());
        EmpService service = manager.getPrototypeInstance(EmpService.class);
        assertSame(service, manager.getPrototypeInstance(EmpService.class));
        assertNotSame(service, manager.getNewPrototypeInstance(EmpService.class));
        assertEquals("test_emp", service.getModelName());
        TestApp.inMeta(meta -> assertSame(meta, service.getMeta()));
    }
}
