// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.utils;

import com.lanrilor.snest.engine.exception.SnestException;

public class Check {
    /** Refuses a null or blank value with the given message. */
    public static void NotNull(String message, Object value) {
        if (Utils.isBlank(value)) {
            throw new SnestException(message);
        }
    }
}
