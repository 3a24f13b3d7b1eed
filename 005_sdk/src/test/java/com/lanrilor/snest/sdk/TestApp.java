/*
 * Builds one shared test app on first use. It packs the compiled testapp classes and resources
 * into a temporary jar, creates a MetaContainer on an in-memory H2 database and loads the jar with
 * SdkLoader. inMeta then gives each test body a fresh Meta in context and rolls it back
 * afterwards.
 */
package com.lanrilor.snest.sdk;

import com.alibaba.fastjson.JSONObject;
import com.lanrilor.snest.engine.container.Meta;
import com.lanrilor.snest.engine.container.MetaContainer;
import com.lanrilor.snest.engine.context.BaseContextHandler;
import com.lanrilor.snest.sdk.loaders.SdkLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The SDK tests' app: the classes of package testapp with app.json, i18n/ and data/, packed into a
 * jar in the BOOT-INF layout and loaded with new SdkLoader() as the host loads an app.
 */
public final class TestApp {
    public static final String PACKAGE = "com.lanrilor.snest.sdk.testapp";
    private static MetaContainer container;
    private static File jar;
    private static JSONObject json;

    /**
     * Synchronized lazy start: the first caller packs the jar before loading it, and later calls,
     * including those from jar() and app(), reuse the same container and JSON.
     */
    public static synchronized MetaContainer container() {
        if (container == null) {
            jar = pack();
            // In-memory H2 runs in PostgreSQL mode with lower-case names, and DB_CLOSE_DELAY=-1
            // keeps the database for the JVM's life, so every Meta of every test sees the same
            // tables.
            container = new MetaContainer("jdbc:h2:mem:sdktest;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
            json = container.load(jar, new SdkLoader());
        }
        return container;
    }

    public static File jar() {
        container();
        return jar;
    }

    /** The App JSON of the test app, as the loader returned it. */
    public static JSONObject app() {
        container();
        return json.getJSONObject("master").getJSONObject("APPS").getJSONObject("sdktest");
    }

    /** Runs body with a new Meta in context, then rolls it back. */
    public static void inMeta(Consumer<Meta> body) {
        Meta meta = container().createMeta();
        BaseContextHandler.setMeta(meta);
        // The finally block rolls back whatever the body left uncommitted, even when an assertion
        // throws, and then clears the context.
        try {
            body.accept(meta);
        } finally {
            meta.rollback();
            meta.close();
            BaseContextHandler.setMeta(null);
        }
    }

    private static File pack() {
        Path root = Paths.get("target/test-classes");
        try (Stream<Path> walk = Files.walk(root)) {
            // Keeps files under the testapp package plus app.json, i18n/ and data/. The trailing
            // slash keeps out a sibling such as .../testappx/, and separators become '/' so
            // Windows paths match too.
            List<Path> files = walk.filter(Files::isRegularFile).filter(p -> {
                String name = root.relativize(p).toString().replace(File.separatorChar, '/');
                return name.startsWith(PACKAGE.replace('.', '/') + "/") || name.equals("app.json")
                        || name.startsWith("i18n/") || name.startsWith("data/");
            }).collect(Collectors.toList());
            File file = File.createTempFile("sdktest", ".jar");
            file.deleteOnExit();
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(file.toPath()))) {
                for (Path p : files) {
                    // Each file goes under BOOT-INF/classes/, e.g.
                    // com/lanrilor/snest/sdk/testapp/Dept.class becomes
                    // BOOT-INF/classes/com/lanrilor/snest/sdk/testapp/Dept.class.
                    out.putNextEntry(new JarEntry("BOOT-INF/classes/" + root.relativize(p).toString().replace(File.separatorChar, '/')));
                    Files.copy(p, out);
                    out.closeEntry();
                }
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
