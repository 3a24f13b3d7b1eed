// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.classload.archive;

/** The entries of an app archive. */
public interface Archive extends Iterable<Archive.Entry> {

    interface Entry {
        String getName();
    }
}
