/*
 * Appends a string to a named file. writeText opens a Formatter over an appending FileWriter into
 * the static field output, then writes the text with '%s' so any format characters in it stay
 * literal, then closes the Formatter. Each call opens and closes its own writer and reuses the one
 * static field between calls.
 */
package com.lornenia.nectar.utils.googlenews.extractor;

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

    private static Formatter output; // outputs text to a file
    private final static Logger LOGGER = LoggerFactory.getLogger(CreateFile.class);
    // open file in append mode
    private static void openFile(String fileName) {
        try {
            // The true flag appends, so repeated runs add to the file rather than replace it. A
            // security or file-not-found failure ends the JVM, while other IO errors are only
            // logged and leave output as it was.
            output = new Formatter(new BufferedWriter(new FileWriter(fileName, true)));
        } catch (SecurityException securityException) {
            LOGGER.error("You do not have write access to this file.");
            System.exit(1);
        } catch (FileNotFoundException fileNotFoundException) {
            LOGGER.error("Error opening or creating file.");
            System.exit(1);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }//end method openFile

    // close file
    private static void closeFile() {
        if (output != null)
            output.close();
    }//end method closeFile

    public static void writeText(String text,String fileName) {

        // open file
        openFile(fileName);

        // write text to file
        try {
            output.format("%s", text);

        } // end try
        catch (FormatterClosedException formatterClosedException) {
            LOGGER.error("Error writing to file.");
            return;
        } catch (NoSuchElementException Exception) {
            LOGGER.error("Invalid input. Please try again.");
        } // end catch

        closeFile();

    }//end method writeText
}
