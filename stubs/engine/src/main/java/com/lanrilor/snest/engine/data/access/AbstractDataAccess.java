// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.data.access;

public abstract class AbstractDataAccess implements IDataAccess {
    /** Rows a search reads when no limit is given. */
    public static final int DEFAULT_LIMIT = 1000;
}
