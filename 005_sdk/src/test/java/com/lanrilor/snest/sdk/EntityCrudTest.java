/*
 * Exercises create, read, update and delete on the test app's models through BaseModel, with each
 * test running inside TestApp.inMeta. It also checks how deleting a Dept follows the cascade rule
 * of each link that points at it. The cascade test gives a Dept an Emp, an Asset and a Contract,
 * then adds Review records under the Emp. It removes the refusing records one at a time until the
 * delete goes through. with is a small builder that the other test classes also import.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.exception.UserException;
import com.lanrilor.snest.engine.rule.Filter;
import com.lanrilor.snest.sdk.exception.CascadeDeleteNoPermitException;
import com.lanrilor.snest.sdk.testapp.Asset;
import com.lanrilor.snest.sdk.testapp.Contract;
import com.lanrilor.snest.sdk.testapp.Dept;
import com.lanrilor.snest.sdk.testapp.Emp;
import com.lanrilor.snest.sdk.testapp.Review;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** CRUD on BaseModel / DbUtils and the cascade rules of delete. */
class EntityCrudTest {

    /** A proxy subclass, named the way a proxy library names one, of a model class. */
    static class Dept$$Proxy extends Dept {
    }

    /**
     * Sets alternating name and value pairs on the model and returns the same model, so create()
     * or update() can be chained. An odd count throws ArrayIndexOutOfBoundsException on the last
     * name, and a non-String name throws ClassCastException.
     */
    static <T extends BaseModel<T>> T with(T model, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            model.set((String) pairs[i], pairs[i + 1]);
        }
        return model;
    }

    @Test
    void crudReadsBackFromTheStore() {
        TestApp.inMeta(meta -> {
            Dept rd = with(new Dept(), "name", "研发", "code", "rd").create();
            Dept read = new Dept().selectById(rd.getId());
            assertEquals("研发", read.get("name"));
            // size was never set on create, so the 0 read back comes from the property's
            // DefaultValue.
            assertEquals(0, read.getInt("size"), "DefaultValue fills what is missing");
            new Dept().batchCreate(Arrays.asList(with(new Dept(), "name", "市场", "code", "mk"), with(new Dept(), "name", "市场二", "code", "mk2")));
            // One create plus a batchCreate of two gives the three matching codes.
            assertEquals(3, new Dept().count(Filter.in("code", Arrays.asList("rd", "mk", "mk2"))));

            // With a field list, select returns only those columns of the first match, and it
            // returns null when nothing matches.
            Dept mk = new Dept().select(Filter.equal("code", "mk"), "name");
            assertEquals("市场", mk.get("name"));
            assertFalse(mk.containsKey("code"), "only the columns asked for");
            assertNull(new Dept().select(Filter.equal("code", "none")));
            assertNull(new Dept().selectById("none"));
            // The like filter matches only the two batch-created records, and the list is compared
            // in order.
            List<Dept> found = new Dept().search(Filter.like("name", "市场"), Collections.singletonList("*"), 10, 0, "code");
            assertEquals(Arrays.asList("mk", "mk2"), found.stream().map(d -> d.getStr("code")).collect(Collectors.toList()));
            assertEquals("mk2", new Dept().selectById(found.get(1).getId(), "code").get("code"));

            read.set("name", "研发部");
            read.update();
            assertEquals("研发部", new Dept().selectById(rd.getId()).get("name"));
            // A model holding only size applies that one field to every record the filter matches
            // and leaves rd untouched.
            with(new Dept(), "size", 5).update(Filter.in("code", Arrays.asList("mk", "mk2")));
            assertEquals(2, new Dept().count(Filter.equal("size", 5)));
            assertEquals("研发部", new Dept().select(Filter.equal("code", "rd")).get("name"), "only the matched records change");

            read.delete();
            assertNull(new Dept().selectById(rd.getId()));
            new Dept().delete(Filter.like("name", "市场"));
            assertEquals(0, new Dept().count(Filter.in("code", Arrays.asList("rd", "mk", "mk2"))));
        });
    }

    @Test
    void deleteFollowsTheChildrensCascade() {
        TestApp.inMeta(meta -> {
            Dept d = with(new Dept(), "name", "研发").create();
            Emp e = with(new Emp(), "name", "张三", "dept", d.getId()).create();
            Asset a = with(new Asset(), "name", "电脑", "dept", d.getId()).create();
            Contract c = with(new Contract(), "name", "合同", "dept", d.getId()).create();

            // While the Contract links to the Dept, the delete is refused, both by filter and on
            // the instance.
            assertThrows(CascadeDeleteNoPermitException.class, () -> new Dept().delete(Filter.equal("name", "研发")));
            assertThrows(CascadeDeleteNoPermitException.class, d::delete);
            // The proxy subclass carries only an id. Its delete is still refused, which shows the
            // links are read from the Dept model class.
            Dept proxy = new Dept$$Proxy();
            proxy.set("id", d.getId());
            assertThrows(CascadeDeleteNoPermitException.class, proxy::delete, "a proxy reads the links of its model class");
            assertThrows(CascadeDeleteNoPermitException.class, () -> proxy.delete(Filter.equal("name", "研发")));
            // After the refusals, the Dept, the Emp and the Asset's dept link are all still in
            // place.
            assertNotNull(new Dept().selectById(d.getId()), "refused: nothing deleted");
            assertNotNull(new Emp().selectById(e.getId()));
            assertEquals(d.getId(), new Asset().selectById(a.getId()).load("dept"));

            c.delete();
            // Three Reviews point at the Emp through different links. Per the later checks, the
            // emp link is deleted along with the Emp, the reviewer link is cleared, and the
            // approver link refuses.
            Review kept = with(new Review(), "name", "好", "emp", e.getId()).create();
            Review cleared = with(new Review(), "name", "中", "reviewer", e.getId()).create();
            Review refusing = with(new Review(), "name", "差", "approver", e.getId()).create();
            // With the Contract gone, the refusal now comes from a grandchild and surfaces as
            // UserException, leaving the Emp and the Reviews as they were.
            assertThrows(UserException.class, d::delete, "a grandchild refuses");
            assertNotNull(new Emp().selectById(e.getId()));
            assertNotNull(new Review().selectById(kept.getId()));
            assertEquals(e.getId(), new Review().selectById(cleared.getId()).load("reviewer"));

            refusing.delete();
            // With no refusing record left, the delete cascades through every link kind at once.
            d.delete();
            assertNull(new Dept().selectById(d.getId()));
            assertNull(new Emp().selectById(e.getId()), "DELETE deletes the children");
            assertNull(new Review().selectById(kept.getId()), "and their own children");
            // The cleared Review still exists, and only its reviewer link is null.
            assertNull(new Review().selectById(cleared.getId()).load("reviewer"));
            Asset asset = new Asset().selectById(a.getId());
            assertNotNull(asset, "DEL_SET_NULL keeps the child");
            assertNull(asset.load("dept"));
        });
    }
}
