// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.utils;

/** A selected option, as its value. */
public class Options {
    private final String value;

    public Options(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
