// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.model.loaders;

public enum AppLoaderType {
    SDK
}
