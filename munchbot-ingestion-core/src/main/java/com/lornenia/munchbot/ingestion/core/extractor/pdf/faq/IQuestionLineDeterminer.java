package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.TreeMap;

/**
 * To answer whether a particular line is a question or not
 */
public interface IQuestionLineDeterminer {

    /**
     * Function to populate a Treemap with the list of string of questions from a list of strings
     *
     * @param pdfLines List of strings to parse for questions
     * @param questionsMap The treemap to load the questions into
     * @return FAQPattern - A class holding the question patterns
     */
    FAQPattern populateQuestionsMapAndGetPatterns(List<LineObject> pdfLines, TreeMap<Integer, LineObject> questionsMap);

}
