// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.container;

import com.lanrilor.snest.engine.data.RecordSet;
import com.lanrilor.snest.engine.data.access.BussModelDataAccess;
import com.lanrilor.snest.engine.data.access.IDataAccess;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.exception.SnestException;
import com.lanrilor.snest.engine.model.ModelMeta;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/** One unit of work: the container's models and a JDBC connection of its own. */
public class Meta {
    private final MetaContainer container;
    private final Connection connection;
    private final RelationDBAccessor accessor;
    private final BussModelDataAccess dataAccess;

    public Meta(MetaContainer container, Connection connection) {
        this.container = container;
        this.connection = connection;
        this.accessor = new RelationDBAccessor(connection);
        this.dataAccess = new BussModelDataAccess(accessor);
    }

    /** The model's record set with no records; its model is null for an unknown name. */
    public RecordSet get(String model) {
        return new RecordSet(this, container.getModels().get(model), new String[0]);
    }

    public RecordSet get(String model, String id) {
        return get(model).browse(id == null ? new String[0] : new String[]{id});
    }

    public MetaContainer getCurrentMetaContainer() {
        return container;
    }

    public Map<String, ModelMeta> getModel() {
        return container.getModels();
    }

    public RelationDBAccessor getRelationDBAccessor() {
        return accessor;
    }

    public IDataAccess getDataAccess() {
        return dataAccess;
    }

    public void commit() {
        try {
            connection.commit();
        } catch (SQLException e) {
            throw new SnestException(e);
        }
    }

    public void rollback() {
        try {
            connection.rollback();
        } catch (SQLException e) {
            throw new SnestException(e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SnestException(e);
        }
    }
}
