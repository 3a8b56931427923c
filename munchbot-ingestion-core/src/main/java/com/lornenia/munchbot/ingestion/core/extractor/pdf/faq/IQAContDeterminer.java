package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Interface to say if the given line is a starting question line of a question or answer
 */
public interface IQAContDeterminer {
    /**
     * Gives the status of a line when the answer is empty. QPQAContDeterminer always returns
     * IGNORE, whatever the arguments.
     */
    public QuestionLineStatus handleAnswerEmpty(LineObject csvLevelOutput, LineObject prevLine,
                                         List<QuestionPattern> pattern,
                                         Pattern regQpattern,
                                         Pattern regApattern);
    public IQuestionContDeterminer getQuestionContDeterminer();
    public IAnsContDeterminer getAnsContDeterminer();
}
