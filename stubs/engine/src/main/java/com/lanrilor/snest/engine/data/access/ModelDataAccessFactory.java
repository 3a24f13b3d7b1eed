// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.data.access;

import com.lanrilor.snest.engine.context.BaseContextHandler;

public class ModelDataAccessFactory {
    /** The data access for a kind of model, on the current thread's Meta. */
    public static IDataAccess getDataAccess(ModelTypeEnum type) {
        return BaseContextHandler.getMeta().getDataAccess();
    }
}
