/*
 * Checks that the seed file data/skills.json inserts test_skill records and records each one in
 * meta_model_data with source seed. It also covers how a later load treats records that already
 * exist, and how setupFrontSeedData builds statements from front seed JSON. rows runs SQL with
 * parameters on the meta's RelationDBAccessor and fetches every row as a map. front returns the
 * insert statements it collected, which the caller must execute itself.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.db.relationdb.RelationDBAccessor;
import com.lanrilor.snest.engine.model.loaders.AppDataInfo;
import com.lanrilor.snest.sdk.loaders.SdkLoader;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The seed file data/skills.json on load, on a second load, and front seed data. */
class SeedDataTest {
    /**
     * Joins each recorded key to its record's current name, ordered by key so the result can be
     * compared with a fixed list. The parameter selects seed or front records.
     */
    static final String RECORDED = "select m.name, m.model, t.name as label from meta_model_data m join test_skill t on t.id = m.data_id"
            + " where m.app = 'sdktest' and m.source = ? order by m.name";

    static List<Map<String, Object>> rows(Meta meta, String sql, Object... params) {
        RelationDBAccessor da = meta.getRelationDBAccessor();
        // The fetch must follow execute on the same accessor, since fetchMapAll reads the result
        // of that last statement.
        da.execute(sql, List.of(params));
        return da.fetchMapAll();
    }

    static AppDataInfo info() {
        // The sdktest entry of the container's AppDataInfoMap, which tells the loader where the
        // app's seed data lives.
        return TestApp.container().getAppDataInfoMap().get("sdktest");
    }

    static List<String> front(Meta meta, String json, List<String> updates) {
        List<String> inserts = new ArrayList<>();
        new SdkLoader().setupFrontSeedData(meta, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), "front.json",
                info(), inserts, updates);
        return inserts;
    }

    @Test
    void installInsertsTheSeedRecordsAndRecordsThem() {
        TestApp.inMeta(meta -> assertEquals(List.of(Map.of("name", "java", "model", "test_skill", "label", "Java"),
                Map.of("name", "sql", "model", "test_skill", "label", "SQL")), rows(meta, RECORDED, "seed")));
    }

    @Test
    void aSecondLoadUpdatesKnownKeysUnlessCreateOnly() {
        TestApp.inMeta(meta -> {
            // Finds the record recorded under key java and renames it directly in the table, so
            // the reloads below show whether they overwrite it.
            String id = (String) rows(meta, "select data_id from meta_model_data where app = 'sdktest' and name = 'java'").get(0).get("data_id");
            meta.getRelationDBAccessor().execute("update test_skill set name = 'Changed' where id = ?", List.of(id));
            long count = (Long) rows(meta, "select count(*) as n from test_skill").get(0).get("n");

            // With true, the known key is left as it is. With false, it is rewritten back to Java,
            // and in both cases no new row is added.
            new SdkLoader().loadSeedData(meta, info(), true);
            assertEquals("Changed", rows(meta, "select name from test_skill where id = ?", id).get(0).get("name"));
            new SdkLoader().loadSeedData(meta, info(), false);
            assertEquals("Java", rows(meta, "select name from test_skill where id = ?", id).get(0).get("name"));
            assertEquals(count, rows(meta, "select count(*) as n from test_skill").get(0).get("n"));
            assertEquals(2, rows(meta, RECORDED, "seed").size());
        });
    }

    @Test
    void frontSeedDataIsRecordedAsFront() {
        TestApp.inMeta(meta -> {
            List<String> updates = new ArrayList<>();
            List<String> inserts = front(meta, "{\"test_skill\": [{\"id\": \"go\", \"name\": \"Go\"}]}", updates);
            // The statements collected by front are run here in one batch; until then nothing is
            // written.
            meta.getRelationDBAccessor().batchExecutePrepares(meta.getModel(), inserts, false, false, null);
            assertEquals(List.of(Map.of("name", "go", "model", "test_skill", "label", "Go")), rows(meta, RECORDED, "front"));
            // A new key produces only inserts, so the updates list stays empty.
            assertTrue(updates.isEmpty());
        });
    }

    @Test
    void recordsWithoutIdUnknownModelsAndUnstoredOrUnknownPropertiesAreLeftOut() {
        TestApp.inMeta(meta -> {
            List<String> updates = new ArrayList<>();
            // The unknown model nope, the record without id, the unstored note and the unknown
            // bogus field are all dropped. That leaves one insert for Ann and one for her
            // meta_model_data row.
            List<String> inserts = front(meta, "{\"nope\": [{\"id\": \"z\"}], \"test_emp\": [{\"name\": \"no id\"},"
                    + " {\"id\": \"ann\", \"name\": \"Ann\", \"note\": \"x\", \"bogus\": 1}]}", updates);
            assertEquals(2, inserts.size(), "the record and its meta_model_data row");
            meta.getRelationDBAccessor().batchExecutePrepares(meta.getModel(), inserts, false, false, null);
            assertEquals(List.of(Map.of("name", "Ann")), rows(meta, "select e.name from test_emp e join meta_model_data m on m.data_id = e.id where m.name = 'ann'"));
        });
    }
}
