/*
 * Finds heading levels by handing the lines to an external Python script. markHeadings writes them
 * to a CSV named by the current time in milliseconds inside the configured folder,
 * callPythonAndGetOutput runs the script in a child process through the Windows shell and waits
 * for it, and readTFResponseFile loads the script's output CSV into a map from line index to
 * level. Any failure along the way is logged and turns into a null result.
 */
package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanReader;
import org.supercsv.io.ICsvBeanReader;
import org.supercsv.prefs.CsvPreference;

public class TensorFlowMLRForestHeadingIdentifier implements IMLHeadingIdentifier {
    private static final Logger LOGGER = LoggerFactory.getLogger(TensorFlowMLRForestHeadingIdentifier.class);
    private CsvLineWriter writer = new CsvLineWriter();
    public static final String ML_FOLDER_NAME = "mlFolderName";
    public static final String DELIMITER = "\\s+";
    public static final String PYTHON_TENSORFLOW_FILE = "HeadingFetcher.py";
    public static final String PYTHON_PROGRAM = "mlPythonExecutable";

    /**
     * Returns null rather than throwing, so callers must check for it; the folder property is
     * concatenated directly, so it must end with a path separator.
     */
    public LinkedHashMap<Integer, Integer> markHeadings(List<LineObject> pdfLinesInOrder) {
        try {
            String folderName = PdfUtils.getProperty(ML_FOLDER_NAME);
            String inFileName = folderName + Calendar.getInstance().getTimeInMillis() + ".csv";
            writer.writeMergedCsv(pdfLinesInOrder, inFileName);
            String pythonExec = PdfUtils.getProperty(PYTHON_PROGRAM);
            String retFileName = callPythonAndGetOutput(pythonExec, folderName, inFileName);
            LinkedHashMap<Integer, Integer> levelOutputs = readTFResponseFile(retFileName);
            return levelOutputs;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    public String callPythonAndGetOutput(String pythonExec, String folderName, String inFileName)
            throws Exception {
        // The output name keeps the input name up to and including its last dot: folder "/ml/" and
        // input "/ml/12345.csv" give "/ml/12345._out.csv". The input name must start with the
        // folder name.
        String retFileName = folderName +
                inFileName.substring(folderName.length(), inFileName.lastIndexOf(".") + 1) +
                "_out.csv";
        // The shell runs one chained command line: change directory, activate an interpreter
        // environment, then run the script with the input and output paths.
        String[] args = new String[] {"cmd.exe", "/c",
                "cd d:/work/product/tensorflow-heading-level-extractor & conda activate tf1 &",
                pythonExec, folderName + PYTHON_TENSORFLOW_FILE, inFileName, retFileName};
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        processBuilder.redirectErrorStream(true);
        LOGGER.debug("Executing command " + Arrays.toString(args));
        // Process output goes to fixed local files rather than the log.
        processBuilder.redirectOutput(new File("D://work//product//holmes//test.txt"));
        processBuilder.redirectError(new File("D://work//product//holmes//test1.txt"));
        Process process = processBuilder.start();
        // Blocks until the script exits; a nonzero exit code becomes an exception that
        // markHeadings logs.
        int errCode = process.waitFor();
        if (errCode == 0) {
            return retFileName;
        } else {
            throw new Exception("Python process returned error");
        }
    }

    private LinkedHashMap<Integer, Integer> readTFResponseFile(String retFileName) throws Exception {

        LinkedHashMap<Integer, Integer> retMap = new LinkedHashMap<Integer, Integer>();
        ICsvBeanReader beanReader = null;
        try {
            beanReader = new CsvBeanReader(new FileReader(retFileName), CsvPreference.STANDARD_PREFERENCE);
            final String[] header = beanReader.getHeader(true);
            // Columns are mapped by header name onto CsvLevelOutput and both parsed as int; a
            // repeated index keeps the last level read.
            final CellProcessor[] processors = new CellProcessor[] {new ParseInt(), new ParseInt()};
            CsvLevelOutput csvLevelOutput;
            while ((csvLevelOutput = beanReader.read(CsvLevelOutput.class, header, processors)) != null) {
                retMap.put(csvLevelOutput.getIndex(), csvLevelOutput.getLevel());
            }
        } finally {
            if (beanReader != null) {
                beanReader.close();
            }
        }
        return retMap;
    }
}
