/*
 * Reads the questionStartLineStrategy property and returns a new question line determiner for it,
 * either PrefixQuestionLineDeterminer or NLPQuestionLineDeterminer, on every call.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;

import org.apache.commons.lang3.NotImplementedException;

public class QuestionLineDeterminerFactory {

    /**
     * Property key that is read on each call; the two constants below are the only values it
     * accepts.
     */
    public static final String QUESTION_START_LINE_STRATEGY = "questionStartLineStrategy";
    public static final String QUESTION_START_LINE_STRATEGY_PREFIX = "prefix";
    public static final String QUESTION_START_LINE_STRATEGY_NLP = "nlp";

    /**
     * The property must equal "prefix" or "nlp" exactly, case included. Any other value, or an
     * IOException while reading it, throws NotImplementedException.
     */
    public static IQuestionLineDeterminer getQuestionLineDeterminer(){

        try {
            String prop = PdfUtils.getProperty(QUESTION_START_LINE_STRATEGY);
            if (prop.equals(QUESTION_START_LINE_STRATEGY_PREFIX)){
                return new PrefixQuestionLineDeterminer();
            }else if (prop.equals(QUESTION_START_LINE_STRATEGY_NLP)){
                return new NLPQuestionLineDeterminer();
            }else {
                throw new NotImplementedException();
            }
        } catch (IOException e) {
            // The IOException is not passed on as a cause, so callers cannot tell a read failure
            // from an unknown strategy.
            throw new NotImplementedException();
        }
    }
}
