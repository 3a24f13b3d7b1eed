// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.classload;

import com.lanrilor.snest.engine.classload.archive.Archive;

import java.net.URL;
import java.net.URLClassLoader;

/** Loads an app's classes from its archive; the host's classes (SDK, engine) come first. */
public class MetaAppClassLoader extends URLClassLoader {
    private final Archive rootArchive;

    public MetaAppClassLoader(URL[] urls, ClassLoader parent, Archive rootArchive) {
        super(urls, parent);
        this.rootArchive = rootArchive;
    }

    public Archive getRootArchive() {
        return rootArchive;
    }
}
