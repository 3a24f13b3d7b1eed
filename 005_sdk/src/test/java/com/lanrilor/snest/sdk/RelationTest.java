/*
 * Reads ManyToOne, OneToMany and ManyToMany links through get(field) and checks which properties
 * getAllProperties lists. One Dept gets two Emps, and an Asset links to the Dept through owner.
 * Links to the Java and SQL skills are added as raw rows in test_emp_skill through execute, and
 * those skills are looked up by name from the seed data.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.sdk.testapp.Asset;
import com.lanrilor.snest.sdk.testapp.Dept;
import com.lanrilor.snest.sdk.testapp.Emp;
import com.lanrilor.snest.sdk.testapp.Skill;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.lanrilor.snest.sdk.EntityCrudTest.with;
import static org.junit.jupiter.api.Assertions.*;

/** Relation reads through get(field) and getAllProperties. */
class RelationTest {

    @Test
    void relationsAreReadThroughGet() {
        TestApp.inMeta(meta -> {
            Dept d = with(new Dept(), "name", "研发").create();
            with(new Emp(), "name", "李四", "dept", d.getId()).create();
            // The Emp is read back through selectById, so the test works on a record loaded from
            // the store.
            Emp e = new Emp().selectById(with(new Emp(), "name", "张三", "dept", d.getId()).create().getId());

            Dept dept = (Dept) e.get("dept");
            assertEquals("研发", dept.get("name"));
            // Repeated get calls on the same thread return the same object, while a thread from
            // supplyAsync gets a separate one.
            assertSame(dept, e.get("dept"), "cached on this thread");
            assertNotSame(dept, e.supplyAsync(() -> e.get("dept")).join(), "another thread reads its own");
            Asset a = new Asset().selectById(with(new Asset(), "name", "电脑", "owner", d.getId()).create().getId());
            // The owner link reads as a Map of the target record's fields.
            assertEquals("研发", ((Map<?, ?>) a.get("owner")).get("name"));
            // The Asset was created without dept, so that link reads null.
            assertNull(a.get("dept"), "a blank link reads null");

            List<Emp> emps = (List<Emp>) new Dept().selectById(d.getId()).get("emps");
            // Names are sorted before comparing because the order of emps is not asserted.
            assertEquals(Arrays.asList("张三", "李四"), emps.stream().map(x -> x.getStr("name")).sorted().collect(Collectors.toList()));
            assertTrue(((List<?>) new Dept().selectById(with(new Dept(), "name", "空").create().getId()).get("emps")).isEmpty());

            for (String skill : Arrays.asList("Java", "SQL")) {
                e.execute("INSERT INTO test_emp_skill (emp_id, skill_id) VALUES (?, ?)",
                        Arrays.asList(e.getId(), new Skill().select(Filter.equal("name", skill)).getId()));
            }
            List<Skill> skills = (List<Skill>) e.get("skills");
            assertEquals(Arrays.asList("Java", "SQL"), skills.stream().map(s -> s.getStr("name")).sorted().collect(Collectors.toList()));
            List<Emp> javaEmps = (List<Emp>) new Skill().select(Filter.equal("name", "Java")).get("emps");
            // Skill.emps reads the same join table from its other side.
            assertEquals(Arrays.asList("张三"), javaEmps.stream().map(x -> x.getStr("name")).collect(Collectors.toList()), "read from the pair's second side");

            List<String> properties = e.getAllProperties();
            assertTrue(properties.containsAll(Arrays.asList("id", "name", "hired", "dept")));
            // Properties that are not stored are left out: note, which is IsStore False, the
            // many-to-many skills, and Dept's OneToMany emps.
            assertFalse(properties.contains("note") || properties.contains("skills"), "not-stored properties are left out");
            assertFalse(new Dept().getAllProperties().contains("emps"));
        });
    }
}
