/*
 * Chooses the question extractor from the questionStrategyToUse property read through PdfUtils. A
 * value of "faq" gives FaqExtractor and "qp" gives QuestionPaperExtractor. Any other value, or an
 * IOException while reading the property, raises NotImplementedException.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;

import org.apache.commons.lang3.NotImplementedException;

public class QuestionExtractorFactory {
    private static final String QUESTION_STRATEGY_TO_USE = "questionStrategyToUse";
    private static final String QUES_STRATEGY_PDF = "faq";
    private static final String QUES_STRATEGY_QP = "qp";
    public static IQuestionExtractor getFaqExtractor() {
        try {
            String prop = PdfUtils
                    .getProperty(QUESTION_STRATEGY_TO_USE);
            if (prop.equals(QUES_STRATEGY_PDF)) {
                return new FaqExtractor();
            } else if (prop.equals(QUES_STRATEGY_QP)) {
                return new QuestionPaperExtractor();
            }
            else {
                throw new NotImplementedException();
            }
        }
        catch (IOException e) {
            throw new NotImplementedException();
        }
    }

}
