/*
 * Reads a CSV of per-line layout features into LineObject beans, passes the lines not flagged as
 * TOC lines to the FAQ question extractor, and writes each question heading it finds as a CSV row.
 * The one-argument method derives an output file name and owns that writer. The two-argument
 * method only writes to a writer that the caller supplies and closes, so several input files can
 * share one output. Column parsing depends on the positional processors array matching the input
 * header.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.IQuestionExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.QuestionExtractorFactory;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseBigDecimal;
import org.supercsv.cellprocessor.ParseBool;
import org.supercsv.cellprocessor.ParseDouble;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanReader;
import org.supercsv.prefs.CsvPreference;

public class FAQNodeCreator {
    private static final Logger LOGGER = LoggerFactory.getLogger(FAQNodeCreator.class);

    /**
     * One extractor from QuestionExtractorFactory per creator; every call on this instance reuses
     * it.
     */
    private IQuestionExtractor ex = QuestionExtractorFactory.getFaqExtractor();

    /**
     * Appended to the input name after its last four characters are cut off; see the one-argument
     * method.
     */
    private static final String DEFAULT_FILE_NAME_SUFFIX = "_questions.csv";

    /**
     * Processors apply by position: the n-th one parses the n-th column of the header read from
     * the file. Any column added, removed or reordered in the CSV needs a matching change here,
     * and Super CSV rejects a row whose column count differs from this array's length.
     * ParseBool("1", "0") accepts only 1 as true and 0 as false and fails on any other text,
     * NotNull fails on an empty column, and Optional lets an empty column through as null.
     */
    public static final CellProcessor[] processors = new CellProcessor[]{
            new ParseInt(),
            new NotNull(),
            new ParseBigDecimal(),
            new ParseBigDecimal(),
            new ParseBool("1", "0"),
            new Optional(),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseBool("1", "0"),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new Optional(),
            new Optional(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseDouble(),
            new ParseBool("1", "0"),
            new ParseBool("1", "0")

    };

    /**
     * reads a given csv file of line objects, extracts the questions from it and writes
     * their headings to a csv file named after the input file.
     *
     * @param currcsv the csv file containing the line objects
     */
    public void readCsvAndCreateFAQNodes(File currcsv) throws Exception {
        String csvName = currcsv.getName();
        // Cuts the last four characters, meant for a .csv extension, off the bare file name, so
        // lines.csv becomes lines_questions.csv. The file is created relative to the working
        // directory, not beside the input. A name shorter than four characters makes substring
        // throw.
        FileWriter writer = new FileWriter(csvName.substring(0,csvName.length()-4) + DEFAULT_FILE_NAME_SUFFIX);
        readCsvAndCreateFAQNodes(currcsv, writer);
        // Closed only after the shared method has written every row and the trailing blank line.
        writer.close();
    }

    /**
     * reads a given csv file of line objects, extracts the questions from it and writes
     * their headings to the given writer.
     *
     * @param currcsv the csv file containing the line objects
     * @param writer the writer receiving one line per question
     */
    public void readCsvAndCreateFAQNodes(File currcsv, FileWriter writer) throws Exception {
        // The input is decoded as UTF-8 whatever the platform default is.
        CsvBeanReader beanReader = new CsvBeanReader(new InputStreamReader(new FileInputStream(currcsv), "UTF-8"),
                CsvPreference.STANDARD_PREFERENCE);
        // getHeader(true) consumes the first row as column names; read then fills each LineObject
        // property named by the header column at the same position.
        final String[] header = beanReader.getHeader(true);

        LOGGER.debug("FILE being processed " + currcsv);
        LineObject csvLevelOutput;
        List<LineObject> allLineObjs = new ArrayList<LineObject>();
        while ((csvLevelOutput = beanReader.read(LineObject.class, header, processors)) != null) {
            // Lines flagged as TOC lines are dropped here, so the extractor never sees them.
            if(!csvLevelOutput.isTocLine()){
                allLineObjs.add(csvLevelOutput);
            }
        }
        // Closing the reader closes the file.
        beanReader.close();

        // The whole filtered list goes to the extractor in one call; each section of the result is
        // one question, with a heading and content.
        InfoNode list = ex.getQuestions(allLineObjs);

        // A null result or null section list writes no question rows, but the blank line below is
        // still written.
        if(list != null && list.getSections() != null){
	        for (InfoNode node : list.getSections()) {
	            LOGGER.debug("***************");
	            LOGGER.debug("Q:"+node.getHeading());
	            LOGGER.debug("A: "+node.getContent());
	            for(InfoParagraph p : node.getParagraphs()){
	                LOGGER.debug("P:"+p.getContent());
	            }
	
	            // One row per question: the input file name, then the heading in double quotes
	            // with any embedded double quotes removed so the quoting stays valid. For example,
	            // a heading What is "DPI"? is written as lines.csv,"What is DPI?".
	            writer.write(currcsv.getName()+",\""+node.getHeading().replaceAll("\"","") +"\"");
	            writer.write("\n");
	        }
        }
        // A blank line follows each input file's rows, even when none were written, which
        // separates files that share one writer.
        writer.write("\n");
    }
}
