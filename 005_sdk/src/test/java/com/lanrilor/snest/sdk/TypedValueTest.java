/*
 * Checks how model getters turn stored values into typed ones, and how SdkModel.set stores dates
 * as text. The first test uses a bare Skill with no context. The second runs in TestApp.inMeta
 * because it also saves and reloads an Emp.
 */
package com.lanrilor.snest.sdk;

import com.lanrilor.snest.engine.utils.Options;
import com.lanrilor.snest.sdk.testapp.Emp;
import com.lanrilor.snest.sdk.testapp.EmpDto;
import com.lanrilor.snest.sdk.testapp.Skill;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Map;

import static com.lanrilor.snest.sdk.EntityCrudTest.with;
import static org.junit.jupiter.api.Assertions.*;

/** Typed reads of BaseModel and SdkModel values, SdkModel.set of dates, and a stored DATE read back. */
class TypedValueTest {

    @Test
    void baseModelGettersConvertStoredValues() {
        Skill m = new Skill();
        m.set("opt", new Options("m"));
        m.set("valued", Map.of("value", "v", "id", "i"));
        m.set("ided", Collections.singletonMap("id", "i"));
        m.set("n", "12");
        m.set("blank", " ");
        m.set("day", "2024-01-02");
        m.set("time", "2024-01-02 03:04:05");
        assertEquals("m", m.getStr("opt"));
        // A map value is read through its value key, or through its id key when there is no value
        // key.
        assertEquals("v", m.getStr("valued"), "value wins over id");
        assertEquals("i", m.getStr("ided"));
        assertEquals(12, m.getInt("n"));
        assertEquals(12L, m.getLong("n"));
        assertEquals(12.0, m.getDouble("n"));
        assertEquals(BigInteger.valueOf(12), m.getBigInteger("n"));
        assertEquals(new BigDecimal("12"), m.getBigDecimal("n"));
        // A blank string reads as null for numbers and timestamps alike.
        assertNull(m.getInt("blank"));
        assertNull(m.getTimestamp("blank"));
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), m.getTimestamp("time"));
        // The check compares getTime, local midnight of that day, because Timestamp.equals rejects
        // a plain Date and a direct assertEquals on the objects could fail.
        assertEquals(Timestamp.valueOf("2024-01-02 00:00:00").getTime(), m.getDate("day").getTime());
        assertEquals(LocalDateTime.of(2024, 1, 2, 3, 4, 5), m.getLocalDateTime("time"));
        // The date-only text is read with an explicit yyyy-MM-dd pattern.
        assertEquals(LocalDateTime.of(2024, 1, 2, 0, 0), m.getLocalDateTime("day", "yyyy-MM-dd"));
    }

    @Test
    void sdkModelSetsDatesAsDisplayText() {
        TestApp.inMeta(meta -> {
            EmpDto dto = new EmpDto();
            Timestamp time = Timestamp.valueOf("2024-01-02 03:04:05");
            // One Timestamp set on a DATE and on a DATE_TIME property is stored as text in each
            // property's format, yyyy-MM-dd or yyyy-MM-dd HH:mm:ss.
            dto.assign("birthday", time);
            dto.assign("joined", time);
            dto.assign("unknown", "x");
            assertEquals("2024-01-02", dto.get("birthday"));
            assertEquals("2024-01-02 03:04:05", dto.get("joined"));
            assertFalse(dto.containsKey("unknown"), "a name the model lacks is dropped");
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), dto.getTimestamp("joined"));
            assertEquals(Timestamp.valueOf("2024-01-02 00:00:00").getTime(), dto.getDate("birthday").getTime());
            // The getters also convert strings written with put: "7" becomes 7 and an empty string
            // becomes null.
            dto.put("n", "7");
            dto.put("blank", "");
            assertEquals(7, dto.getInt("n"));
            assertEquals(new BigDecimal("7"), dto.getBigDecimal("n"));
            assertNull(dto.getTimestamp("blank"));
            // hired is given as text, stored in a DATE column and selected back, and the reread
            // value is midnight of that day.
            Emp emp = new Emp().selectById(with(new Emp(), "name", "李四", "hired", "2021-06-01").create().getId());
            assertEquals(LocalDateTime.of(2021, 6, 1, 0, 0), emp.getLocalDateTime("hired"), "a stored DATE");
        });
    }
}
