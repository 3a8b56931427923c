/*
 * Picks question lines by the prefix that QPPrefixIdentifier finds and, for numbered prefixes, by
 * whether the numbers run in order. Matching lines go into the caller's map under their index
 * among non-contents lines. A number that drops, or leaps more than three ahead, is held in a
 * candidate map. The candidates are discarded when in-order numbering resumes, and all are
 * admitted as a new run once more than seven have gathered.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class determines the question lines based on if the prefix matches or not
 */
public class PrefixQuestionLineDeterminer implements IQuestionLineDeterminer {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrefixQuestionLineDeterminer.class);

    private QPPrefixIdentifier prefixIdentifier = new QPPrefixIdentifier();

    /**
     * A candidate run must grow past this count, to eight lines, before it is accepted.
     */
    private static final int MIN_NO_QUESTIONS_IN_SEQ=7;




    @Override
    public FAQPattern populateQuestionsMapAndGetPatterns(List<LineObject> pdfLines, TreeMap<Integer, LineObject> questionsMap) {
        QuestionAnswerPattern questionAnswerPattern = prefixIdentifier.getPrefix(pdfLines, questionsMap);

        FAQPattern faqPattern = new FAQPattern(questionAnswerPattern.getqPattern(), questionAnswerPattern.getaPattern());

        Pattern regQpattern = faqPattern.getRegQpattern();
        TreeMap<Integer, LineObject> possNewSqquestionsMap = new TreeMap<Integer, LineObject>();
        Pattern subMPattern = null;
        // Numbers are checked for order only when the question prefix has no letter part. Lettered
        // prefixes skip the checks and are always added. Without a prefix no line is a question.
        if (faqPattern.getqPattern() != null && !faqPattern.getqPattern().contains("[A-Za-z]+")) {
            String mainpattern = "[0-9]+";
            subMPattern = Pattern.compile(mainpattern);
        }

        // prevInt is the last accepted number, with zero before the first one; a nonzero
        // possnewSeqStartNo means a candidate run is open.
        Integer prevInt = 0;
        Integer possnewSeqStartNo = 0;
        LineObject possnewSeqObj = null;
        int noQuesInSeq =0;

        if (regQpattern != null) {
            int iLine = 0;
            for (LineObject csvLinO : pdfLines) {
                // Contents-page lines are not counted, as QuestionExtractor does not count them.
                if (csvLinO.isTocLine()) {
                    continue;
                }
                boolean notInOrder = false;
                Matcher matcher = regQpattern.matcher(csvLinO.getLine());
                // find searches anywhere in the line, not only at its start, and the first digit
                // run of the matched text is taken as the question number.
                if (matcher.find()) {
                    String matStr = matcher.group();
                    if (subMPattern != null){
                        Matcher subMMatcher = subMPattern.matcher(matStr);
                        if (subMMatcher.find()) {
                            Integer qNo = Integer.parseInt(subMMatcher.group());
                           if (qNo < prevInt) {
                                    possnewSeqStartNo = qNo;
                                    possnewSeqObj = csvLinO;
                                    notInOrder=true;
                        } else if (prevInt == 0) {
                            //first question
                            //do nothing
                    } else if ((qNo - prevInt)>3) {
                        possnewSeqStartNo = qNo;
                        possnewSeqObj = csvLinO;
                        notInOrder=true;
                    }
                            // Example with prevInt 5: a stray "42" is held, then "6" differs by
                            // one and clears it, so 42 is dropped. Lines numbered 20 to 27 are
                            // each held until the eighth brings the size to 8, when all eight are
                            // added and prevInt becomes 27.
                            if (possnewSeqStartNo != 0 && possNewSqquestionsMap.size() <= MIN_NO_QUESTIONS_IN_SEQ) {
                                if ((qNo - prevInt)<3 && (qNo-prevInt)>0) {
                                    possNewSqquestionsMap.clear();
                                    possnewSeqStartNo = 0;

                                } else {
                                    possNewSqquestionsMap.put(iLine, csvLinO);
                                }
                            }
                            if (possNewSqquestionsMap.size() > MIN_NO_QUESTIONS_IN_SEQ) {
                                questionsMap.putAll(possNewSqquestionsMap);
                                possNewSqquestionsMap.clear();
                                possnewSeqStartNo = 0;
                                possnewSeqObj = null;
                            } else if (notInOrder) {
                                iLine++;
                                continue;
                            }


                        prevInt = qNo;
                            } else {
                           // A prefix match that has no digit run is still added to the map below.
                           LOGGER.debug("what hte hell" + csvLinO.getLine());

                       }
                        }

                    questionsMap.put(iLine, csvLinO);

                }
                iLine++;
            }
        }

        return faqPattern;

    }
}
