// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.data.access;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;

/** Data access of business models: SQL on the Meta's connection. */
public class BussModelDataAccess extends AbstractDataAccess {
    private final RelationDBAccessor accessor;

    public BussModelDataAccess(RelationDBAccessor accessor) {
        this.accessor = accessor;
    }

    public RelationDBAccessor getRelationDBAccessor() {
        return accessor;
    }

    public RelationDBAccessor getRelationDBAccessor(RecordSet rs) {
        return rs.getMeta().getRelationDBAccessor();
    }
}
