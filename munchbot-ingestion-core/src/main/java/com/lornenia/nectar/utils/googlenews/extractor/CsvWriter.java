/*
 * Wraps a SuperCSV bean writer for one output file. The constructor opens the file, replacing any
 * earlier content, and writes the header row. csvWriter then writes each bean by reading the
 * properties named in header through the matching processors, and csvClose closes the file. header
 * and processors must line up column for column.
 */
package com.lornenia.nectar.utils.googlenews.extractor;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

public class CsvWriter {

    private ICsvBeanWriter beanWriter = null;
    private CellProcessor[] processors;
    private String[] header;
    private final static Logger LOGGER = LoggerFactory.getLogger(CsvWriter.class);
    public CsvWriter(String file,String[] head,CellProcessor[] getProcessors){
        this.processors = getProcessors;
        this.header = head;
        try {
            beanWriter = new CsvBeanWriter(new FileWriter(file),
                    CsvPreference.STANDARD_PREFERENCE);

            beanWriter.writeHeader(header);

        } catch (IOException e) {
            // A file that cannot be written fails here, not at the first row.
            LOGGER.error(e.getMessage(), e);
            throw new UncheckedIOException(e);
        }
    }

    public void csvClose(){
        if(beanWriter != null) {
            try{
                beanWriter.close();
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    public void csvWriter(CsvParagraph content){

        try {
            // A write error is logged and that row is dropped, and later rows are still written.
            beanWriter.write(content, header, processors);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
