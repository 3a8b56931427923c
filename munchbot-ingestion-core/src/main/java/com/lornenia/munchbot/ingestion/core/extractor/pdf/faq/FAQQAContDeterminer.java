/*
 * Classifies a line that arrives while the current answer is still empty. Question continuation is
 * tested first, then answer continuation, and a line that fits neither is ignored. Because of this
 * order, a line that both determiners accept counts as part of the question.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.regex.Pattern;

public class FAQQAContDeterminer extends AbstractQAContDeterminer {

    @Override
    public QuestionLineStatus handleAnswerEmpty(LineObject csvLevelOutput, LineObject prevLine,
                                                List<QuestionPattern> pattern, Pattern regQpattern, Pattern regApattern) {

        boolean qCont = questionContDeterminer.isQContinuing(csvLevelOutput, prevLine, pattern, regApattern);
        if (qCont) {
            return QuestionLineStatus.QUES_CONT;
        }
        boolean ansC = ansContDeterminer.isAnsContinuing(csvLevelOutput, prevLine, regQpattern, pattern);
        if (ansC) {
            return QuestionLineStatus.ANS_CONT;
        }

        return QuestionLineStatus.IGNORE;
    }


}
