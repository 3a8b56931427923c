/*
 * Overrides chosen settings for a test by writing a merged properties file into the working
 * directory. The constructor reads the classpath copy, drops every line whose key is being
 * changed, appends each change as key=value and writes the file; close deletes it, so pair it with
 * try-with-resources or an @AfterClass.
 */
package com.lornenia.munchbot.ingestion.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Puts a copy of the shipped nutch-ingestion.properties, with some keys changed, in the working
 * directory, where the settings are read first; closing removes it.
 */
public class TestSettings implements AutoCloseable {

    private static final File FILE = new File("nutch-ingestion.properties");

    public TestSettings(Map<String, String> changes) throws IOException {
        String settings;
        try (InputStream shipped = TestSettings.class.getClassLoader().getResourceAsStream(FILE.getName())) {
            settings = IOUtils.toString(shipped, StandardCharsets.UTF_8);
        }
        StringBuilder out = new StringBuilder();
        // Splitting on "\n" leaves any "\r" on line ends and drops trailing empty lines.
        for (String line : settings.split("\n")) {
            // The key is everything before the first '=', untrimmed, so "key = v" gives "key " and
            // is not matched; lines without '=' get a null key and are kept.
            String key = line.contains("=") ? line.substring(0, line.indexOf('=')) : null;
            if (!changes.containsKey(key)) {
                out.append(line).append('\n');
            }
        }
        // Changed keys go at the end, in the map's iteration order.
        for (Map.Entry<String, String> change : changes.entrySet()) {
            out.append(change.getKey()).append('=').append(change.getValue()).append('\n');
        }
        Files.write(FILE.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws IOException {
        Files.deleteIfExists(FILE.toPath());
    }
}
