/*
 * Tests SDK work done through the Meta set on BaseContextHandler: SQL with fetches in several
 * shapes, commit and rollback on entities, and async tasks. Two tests run inside TestApp.inMeta,
 * which rolls everything back. The commit test manages its own Meta, because a committed row has
 * to be removed by a second commit.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.sdk.testapp.Dept;
import com.lanrilor.snest.sdk.testapp.Emp;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lanrilor.snest.sdk.EntityCrudTest.with;
import static org.junit.jupiter.api.Assertions.*;

/** SQL on the context, commit and rollback, and async work with the same context. */
class SqlContextTest {

    @Test
    void sqlRunsOnTheContext() {
        TestApp.inMeta(meta -> {
            Dept d = new Dept();
            d.batchExecute(Arrays.asList("INSERT INTO test_dept (id, name, code) VALUES ('d1', '研发', 'rd')",
                    "INSERT INTO test_emp (id, name, dept_id) VALUES ('e1', '张三', 'd1')"));
            // The fetches read the last execute on this entity, so one SELECT is read here as
            // arrays, as maps and as Dept entities.
            d.execute("SELECT name, code FROM test_dept WHERE code = ?", Collections.singletonList("rd"));
            assertArrayEquals(new Object[]{"研发", "rd"}, d.fetchAll().get(0));
            assertEquals("rd", d.fetchMapAll().get(0).get("code"));
            List<Dept> depts = d.fetchEntryAll();
            assertEquals("研发", depts.get(0).get("name"));

            d.execute("SELECT * FROM test_emp WHERE dept_id = ?", Collections.singletonList("d1"));
            List<Emp> emps = d.fetchEntryAll(Emp.class);
            assertEquals("d1", emps.get(0).load("dept"), "column dept_id maps to property dept");
            assertFalse(emps.get(0).containsKey("dept_id"));
            d.execute("SELECT * FROM test_emp WHERE dept_id = ?", Collections.singletonList("none"));
            assertTrue(d.fetchEntryAll(Emp.class).isEmpty());
        });
    }

    @Test
    void commitKeepsAndRollbackDrops() {
        // The test uses a Meta of its own, not inMeta, because after the nested inMeta below it
        // needs this context again, and inMeta ends by setting the context to null.
        Meta own = TestApp.container().createMeta();
        BaseContextHandler.setMeta(own);
        try {
            Dept kept = with(new Dept(), "name", "提交", "code", "sql-commit").create();
            kept.commit();
            with(new Dept(), "name", "回滚", "code", "sql-rollback").create().rollback();
            // A second Meta sees committed work only: 1 row for the committed code and 0 for the
            // rolled-back one. inMeta then leaves the context null, hence the setMeta that
            // follows.
            TestApp.inMeta(other -> {
                assertEquals(1, new Dept().count(Filter.equal("code", "sql-commit")));
                assertEquals(0, new Dept().count(Filter.equal("code", "sql-rollback")));
            });
            BaseContextHandler.setMeta(own);
            // The committed row outlives the final rollback, so it is deleted and that delete is
            // committed.
            kept.delete();
            kept.commit();
        } finally {
            own.rollback();
            own.close();
            BaseContextHandler.setMeta(null);
        }
    }

    @Test
    void asyncWorkSeesTheSameContext() {
        TestApp.inMeta(meta -> {
            Dept d = with(new Dept(), "name", "研发").create();
            // The supplier runs on another thread yet reads a row not yet committed, so the task
            // works in the caller's Meta.
            assertEquals("研发", d.supplyAsync(() -> new Dept().selectById(d.getId()).get("name")).join(), "sees the uncommitted row");
            d.runAsync(() -> with(new Dept(), "name", "异步").create()).join();
            assertEquals(1, new Dept().count(Filter.equal("name", "异步")));
        });
    }
}
