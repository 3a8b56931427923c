/*
 * Appends a string to a named file by opening a new Formatter over an appending FileWriter,
 * writing the text and closing the Formatter again on each call. The Formatter lives in one static
 * field shared by openFile, writeText and closeFile, so each writeText call depends on openFile
 * having just replaced it.
 */
package com.lornenia.munchbot.ingestion.core.utils.googlenews.extractor.old;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Formatter;
import java.util.FormatterClosedException;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateFile {

    private static Formatter output;
    private final static Logger LOGGER = LoggerFactory.getLogger(CreateFile.class);

    private static void openFile(String fileName) {
        try {
            // The append flag makes repeated calls for the same file add to its end instead of
            // overwriting it; the file is created if absent.
            output = new Formatter(new BufferedWriter(new FileWriter(fileName, true)));
        } catch (SecurityException securityException) {
            LOGGER.error("You do not have write access to this file.");
            System.exit(1);
        } catch (FileNotFoundException fileNotFoundException) {
            LOGGER.error("Error opening or creating file.");
            System.exit(1);
        } catch (IOException e) {
            // Any other IOException is only logged, and output keeps whatever Formatter it held
            // before.
            LOGGER.error(e.getMessage(), e);
        }
    }

    private static void closeFile() {
        if (output != null)
            output.close();
    }

    public static void writeText(String text, String fileName) {
        openFile(fileName);
        try {
            // Passing the text as an argument to "%s" writes it verbatim, so percent signs inside
            // it are not read as format specifiers.
            output.format("%s", text);
        } catch (FormatterClosedException formatterClosedException) {
            LOGGER.error("Error writing to file.");
            // This exception means the Formatter is already closed, so returning here without
            // calling closeFile loses nothing.
            return;
        } catch (NoSuchElementException elementException) {
            LOGGER.error("Invalid input. Please try again.");
        }
        closeFile();
    }

}
