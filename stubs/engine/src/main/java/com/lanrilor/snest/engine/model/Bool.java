// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.model;

/** A three-state flag: Default stays apart from an explicit True or False. */
public enum Bool {
    True, False, Default;

    public static boolean getBool(Bool bool) {
        return bool == True;
    }
}
