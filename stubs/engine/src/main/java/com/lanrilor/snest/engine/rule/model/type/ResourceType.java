// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.rule.model.type;

public enum ResourceType {
    MODEL
}
