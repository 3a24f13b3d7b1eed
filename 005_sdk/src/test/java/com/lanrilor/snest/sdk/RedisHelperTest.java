/*
 * Drives RedisHelper's static calls against the engine's cache, with every test inside
 * TestApp.inMeta and every key under redis:. Tests cover whole values and strings, then lists,
 * hashes and sets, then a lock. In the lock test, the test thread holds the lock and a second
 * thread started through a model's supplyAsync is refused until it is released.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.sdk.cache.RedisHelper;
import com.lanrilor.snest.sdk.testapp.Dept;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.lanrilor.snest.sdk.EntityCrudTest.with;
import static org.junit.jupiter.api.Assertions.*;

/** RedisHelper against the engine's base_cache. */
class RedisHelperTest {

    @Test
    void objectsAndStrings() {
        TestApp.inMeta(meta -> {
            // A model is stored as a map: get without a type returns a Map that is not a Dept, and
            // get with Dept.class rebuilds the model with its id and fields.
            RedisHelper.set("redis:dept", with(new Dept(), "id", "d1", "name", "研发"));
            assertTrue(RedisHelper.get("redis:dept") instanceof Map && !(RedisHelper.get("redis:dept") instanceof Dept), "stored as a map");
            Dept dept = RedisHelper.get("redis:dept", Dept.class);
            assertEquals("d1", dept.getId());
            assertEquals("研发", dept.get("name"));
            // getArray rebuilds each list element as the given model class, keeping the list
            // order.
            RedisHelper.set("redis:depts", Arrays.asList(with(new Dept(), "name", "a"), with(new Dept(), "name", "b")));
            List<Dept> depts = RedisHelper.getArray("redis:depts", Dept.class);
            assertEquals("b", depts.get(1).get("name"));
            RedisHelper.setString("redis:s", "v");
            assertEquals("v", RedisHelper.getString("redis:s"));
            assertTrue(RedisHelper.exists("redis:s"));
            RedisHelper.remove("redis:s");
            assertFalse(RedisHelper.exists("redis:s"));
            RedisHelper.setString("redis:e", "v", 60L);
            assertTrue(RedisHelper.exists("redis:e"));
            // expire with 0 returns true and makes the key disappear at once.
            assertTrue(RedisHelper.expire("redis:e", 0L));
            assertFalse(RedisHelper.exists("redis:e"), "expired");
            // A missing key read with a type gives null.
            assertNull(RedisHelper.get("redis:none", Dept.class));
        });
    }

    @Test
    void listsHashesAndSets() {
        TestApp.inMeta(meta -> {
            RedisHelper.addList("redis:l", Arrays.asList("a", "b", "c"));
            // removeList removes the given values, leaving the others in order.
            RedisHelper.removeList("redis:l", Collections.singletonList("b"));
            assertEquals(Arrays.asList("a", "c"), RedisHelper.getList("redis:l"));
            RedisHelper.deleteList("redis:l");
            // After deleteList, getList gives null, not an empty list.
            assertNull(RedisHelper.getList("redis:l"));

            RedisHelper.hSetAll("redis:h", Map.of("a", "1", "b", "2", "c", "3"));
            // hSet returns null for a field that was not there before.
            assertNull(RedisHelper.hSet("redis:h", "d", "4"));
            assertEquals("4", RedisHelper.hGet("redis:h", "d"));
            assertEquals(4, RedisHelper.hLen("redis:h"));
            // hDel returns the removed value, and hDelKeys returns how many fields it actually
            // removed: 2 here, because x does not exist.
            assertEquals("1", RedisHelper.hDel("redis:h", "a"));
            assertEquals(2L, RedisHelper.hDelKeys("redis:h", new String[]{"b", "c", "x"}));
            assertEquals(Collections.singleton("d"), RedisHelper.hKeys("redis:h"));
            assertEquals(Map.of("d", "4"), RedisHelper.hGetAll("redis:h"));
            assertEquals("4", RedisHelper.hMGet("redis:h", Collections.singleton("d")).get("d"));

            assertFalse(RedisHelper.sExists("redis:set"));
            // sAdd, sAddAll and sRemove each return true when the set changed.
            assertTrue(RedisHelper.sAdd("redis:set", "a"));
            assertTrue(RedisHelper.sAddAll("redis:set", Arrays.asList("b", "c")));
            assertTrue(RedisHelper.sRemove("redis:set", "c"));
            assertTrue(RedisHelper.sIsMember("redis:set", "b"));
            assertEquals(2, RedisHelper.sCard("redis:set"));
            assertEquals(new HashSet<>(Arrays.asList("a", "b")), RedisHelper.sMembers("redis:set"));
            RedisHelper.remove("redis:h");
            RedisHelper.remove("redis:set");
        });
    }

    @Test
    void aHeldLockIsRefusedToAnotherThread() {
        TestApp.inMeta(meta -> {
            Dept d = new Dept();
            assertTrue(RedisHelper.tryLock("redis:lock", 0L, 60L));
            // The lock is held by the test thread, so the same tryLock from another thread returns
            // false.
            assertFalse(d.supplyAsync(() -> RedisHelper.tryLock("redis:lock", 0L, 60L)).join());
            RedisHelper.unlock("redis:lock");
            // After unlock, another thread takes the lock and releases it within the same task, so
            // the key is free again afterwards.
            assertTrue(d.supplyAsync(() -> {
                boolean taken = RedisHelper.tryLock("redis:lock", 0L, 60L);
                RedisHelper.unlock("redis:lock");
                return taken;
            }).join());
            RedisHelper.lock("redis:lock", 60L);
            RedisHelper.unlock("redis:lock");
        });
    }
}
