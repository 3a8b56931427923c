/*
 * Question extractor that sets up the same determiners as FaqExtractor and keeps getQuestions from
 * QuestionExtractor, so its root node carries metadata from its sections. The constructor also
 * reads apacheUrl and apacheUploadFolder from nutch-ingestion.properties using Commons
 * Configuration. If loading fails, the error is logged and both fields stay null, so construction
 * still succeeds.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.QAContDeterminerFactory;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.QuestionLineDeterminerFactory;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.SpecialCharChecker;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuestionPaperExtractor extends QuestionExtractor {
    private SpecialCharChecker specialCharChecker = new SpecialCharChecker();
    private static final String FOLDER = "faq-images";
    private String apacheUploadFolder;
    private String apacheUrl;
    private static final Logger LOGGER = LoggerFactory.getLogger(QuestionPaperExtractor.class);

    public QuestionPaperExtractor() {
        questionLineDeterminer = QuestionLineDeterminerFactory.getQuestionLineDeterminer();
        qaContDeterminer = QAContDeterminerFactory.getQAContDeterminer();
        // Must follow the assignment of qaContDeterminer, which it reads.
        setQAContDeterminers();
        Configuration config = null;
        try {
            config = new PropertiesConfiguration("nutch-ingestion.properties");
            // getProperty returns Object, so the values are cast to String.
            apacheUrl = (String) config.getProperty("apacheUrl");
            apacheUploadFolder = (String) config.getProperty("apacheUploadFolder");
        } catch (ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
