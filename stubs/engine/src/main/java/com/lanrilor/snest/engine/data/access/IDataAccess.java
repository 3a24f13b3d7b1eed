// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.data.access;

/** Access to a model's data. */
public interface IDataAccess {
}
