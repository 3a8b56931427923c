/*
 * Writes beans as rows of one CSV file with the Super CSV library. The constructor creates the
 * file, overwriting any earlier content, and writes the header row. Each csvWriter call then
 * writes one CsvParagraph, and csvClose flushes and closes the file, so the order is construct,
 * write, close.
 */
package com.lornenia.munchbot.ingestion.core.utils.googlenews.extractor.old;

import java.io.FileWriter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

public class CsvWriter {

    private ICsvBeanWriter beanWriter;
    private CellProcessor[] processors;
    private String[] header;

    private static final Logger LOGGER = LoggerFactory.getLogger(CsvWriter.class);

    public CsvWriter(String file, String[] head, CellProcessor[] cellProcessors) {
        beanWriter = null;
        processors = cellProcessors;
        header = head;

        try {
            // No append flag is given, so an existing file is truncated.
            beanWriter = new CsvBeanWriter(new FileWriter(file), CsvPreference.STANDARD_PREFERENCE);
            beanWriter.writeHeader(header);
        } catch (IOException ioe) {
            // On failure beanWriter stays null; csvClose checks for that, csvWriter does not.
            LOGGER.error(ioe.getMessage(), ioe);
        }
    }

    public void csvClose() {
        if(beanWriter != null) {
            try {
                beanWriter.close();
            } catch (IOException ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }
    }

    public void csvWriter(CsvParagraph content) {
        try {
            // The header names double as the bean property names to read, and the processors array
            // is applied column by column, so both arrays need the same length.
            beanWriter.write(content, header, processors);
        } catch (IOException ioe) {
            LOGGER.error(ioe.getMessage(), ioe);
        }
    }
}
