/*
 * Hands HTML cleaning to an external Python script and parses the script's standard output back
 * into jsoup elements. The constructor reads the interpreter path and script path from
 * domain-ingestion.properties. getCleanedDOM writes the document to a temp file, runs the script
 * on it, collects its output and waits for it to exit.
 */
package com.lornenia.munchbot.domainspecific.domcleaner;

import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PythonReadabilityCleaner extends AbstractJsoupDomCleaner {

    private static final String PYTHON_PATH = "pythonPath";
    private static final String PYTHON_EXECUTABLE_PATH = "pythonTextExtractor";

    /**
     * If the properties file cannot be loaded, the error is only logged and both paths stay null,
     * yet getCleanedDOM builds its command line from them.
     */
    public PythonReadabilityCleaner() {
        Configuration config = null;
        try {
            config = new PropertiesConfiguration("domain-ingestion.properties");
            // Each property must hold a single value for the cast to String to succeed.
            command = (String) config.getProperty(PYTHON_PATH);
            pythonFile = (String) config.getProperty(PYTHON_EXECUTABLE_PATH);
        } catch (ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PythonReadabilityCleaner.class);
    private String command;
    private String pythonFile;

    @Override
    public Elements getCleanedDOM(Document doc) {
        BufferedReader in = null;
        File tmpFile = null;
        try {
            String inHtml = doc.html();
            // The HTML goes to a temporary file, and that file's path is the script's only
            // argument. The file is deleted when the script is done.
            tmpFile = File.createTempFile("pyread_html", ".txt");
            FileUtils.writeStringToFile(tmpFile, inHtml);
            ProcessBuilder builder = new ProcessBuilder(command, pythonFile, tmpFile.getAbsolutePath());
            // The script's error text goes to this process's stderr, not into the parsed result.
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process process = builder.start();
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Lines are appended without their line breaks, so the whole output is parsed as one
            // string.
            StringBuffer outCleanedJson = new StringBuffer();
            String line;
            while ((line = in.readLine()) != null) {
                outCleanedJson.append(line);
            }
            // Output is read to its end before waiting, so the script cannot stall on a full
            // output pipe. Because stderr is inherited, stdout is the only stream that needs
            // draining.
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                LOGGER.error("{} exited with status {}", pythonFile, exitCode);
                // A nonzero exit discards whatever output was read. The finally block still
                // deletes the temp file and closes the reader.
                return null;
            }
            return Jsoup.parse(outCleanedJson.toString()).children();
        } catch (IOException | InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            // deleteQuietly accepts null, so this step also runs when createTempFile failed.
            FileUtils.deleteQuietly(tmpFile);
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        // Reached after an IO failure, an interruption or a failed script, so callers get null.
        return null;
    }

    @Override
    public PageTypeEnum getPageType() {
        return PageTypeEnum.PYTHON_READABILITY;
    }
}
