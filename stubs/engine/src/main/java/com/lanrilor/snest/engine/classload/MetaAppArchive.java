// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.classload;

import com.lanrilor.snest.engine.classload.archive.Archive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

/** An app jar, its classes and resources under BOOT-INF/classes/. */
public class MetaAppArchive implements Archive {
    private final File file;

    public MetaAppArchive(File file) {
        this.file = file;
    }

    @Override
    public Iterator<Entry> iterator() {
        try (JarFile jar = new JarFile(file)) {
            List<Entry> entries = jar.stream().map(e -> (Entry) e::getName).collect(Collectors.toList());
            return entries.iterator();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The entry's content, or null when the jar has no such entry. */
    public InputStream getInputStream(String name) throws IOException {
        try (JarFile jar = new JarFile(file)) {
            JarEntry entry = jar.getJarEntry(name);
            if (entry == null) {
                return null;
            }
            try (InputStream in = jar.getInputStream(entry)) {
                return new ByteArrayInputStream(in.readAllBytes());
            }
        }
    }

    public MetaAppClassLoader createClassLoader() throws MalformedURLException {
        URL classes = new URL("jar:" + file.toURI().toURL() + "!/BOOT-INF/classes/");
        return new MetaAppClassLoader(new URL[]{classes}, MetaAppArchive.class.getClassLoader(), this);
    }
}
