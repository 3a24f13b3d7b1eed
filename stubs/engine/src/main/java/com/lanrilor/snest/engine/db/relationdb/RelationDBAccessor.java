// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.db.relationdb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lanrilor.snest.engine.exception.SnestException;
import com.lanrilor.snest.engine.model.ModelMeta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL on one JDBC connection. execute keeps the rows of a query for fetchAll and fetchMapAll,
 * whose keys are the column labels.
 */
public class RelationDBAccessor {
    private final Connection connection;
    private List<Map<String, Object>> rows = Collections.emptyList();

    public RelationDBAccessor(Connection connection) {
        this.connection = connection;
    }

    public String quote(String name) {
        return "\"" + name + "\"";
    }

    public String as() {
        return "AS";
    }

    public void execute(String sql) {
        execute(sql, Collections.emptyList());
    }

    public void executeWithoutAuth(String sql) {
        execute(sql);
    }

    public void execute(String sql, Collection<?> params) {
        rows = query(sql, params);
    }

    public List<Object[]> fetchAll() {
        List<Object[]> result = new ArrayList<>();
        rows.forEach(row -> result.add(row.values().toArray()));
        return result;
    }

    public List<Map<String, Object>> fetchMapAll() {
        return rows;
    }

    public void batchExecute(List<String> sqlList) {
        sqlList.forEach(sql -> query(sql, Collections.emptyList()));
    }

    /** Each statement is plain SQL, or the JSON array [sql, [values...]] whose values are bound. */
    public void batchExecutePrepares(Map<String, ModelMeta> models, List<String> statements, boolean ignoreError, boolean log, Object options) {
        for (String statement : statements) {
            if (statement.startsWith("[")) {
                JSONArray array = JSON.parseArray(statement);
                query(array.getString(0), array.getJSONArray(1));
            } else {
                query(statement, Collections.emptyList());
            }
        }
    }

    /** Runs one statement with bound values; a query gives its rows, anything else none. */
    public List<Map<String, Object>> query(String sql, Collection<?> params) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            int i = 1;
            for (Object param : params) {
                ps.setObject(i++, param instanceof java.util.Date && !(param instanceof java.sql.Date)
                        ? new java.sql.Timestamp(((java.util.Date) param).getTime()) : param);
            }
            if (!ps.execute()) {
                return new ArrayList<>();
            }
            List<Map<String, Object>> result = new ArrayList<>();
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        row.put(md.getColumnLabel(c), rs.getObject(c));
                    }
                    result.add(row);
                }
            }
            return result;
        } catch (SQLException e) {
            throw new SnestException(e, "SQL failed: {}", sql);
        }
    }
}
