package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Interface that determines if a question is continuing or not
 */
public interface IQuestionContDeterminer {

    /**
     * To check if the question is continuing or not
     *
     * @param pdfLine The current line that is being matched
     * @param prevQMatchLine the previous line that matched
     * @param pattern the question pattern that was used to determine that previous question line
     * @param regQpattern the regex pattern for the questions
     * @return boolean does the question line continue
     */
    boolean isQContinuing(LineObject pdfLine, LineObject prevQMatchLine,
                          List<QuestionPattern> pattern, Pattern regQpattern);

    /**
     * To remove questions that are continuing questions from the map of questions
     *
     * @param questionsMap the treemap of the questions to remove the lines from
     * @param pattern the question patterns that are being used
     */
    void removeContQuestions(TreeMap<Integer, LineObject> questionsMap, List<QuestionPattern> pattern);


    /**
     * Function to check if a given question is missed out
     *
     * @param line the question line
     * @param pattern the pattern list
     * @return if the question is missed out or not
     */
    boolean isQMissed(LineObject line, List<QuestionPattern> pattern);


}
