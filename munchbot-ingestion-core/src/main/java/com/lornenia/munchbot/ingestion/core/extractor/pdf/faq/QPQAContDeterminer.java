/*
 * Answers IGNORE for a line whose answer is empty, whatever lines and patterns are passed; its
 * other methods are inherited.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.regex.Pattern;

public class QPQAContDeterminer extends AbstractQAContDeterminer {

    @Override
    public QuestionLineStatus handleAnswerEmpty(LineObject csvLevelOutput, LineObject prevLine, List<QuestionPattern> pattern, Pattern regQpattern, Pattern regApattern) {
        return QuestionLineStatus.IGNORE;

    }
}
