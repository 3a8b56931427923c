/*
 * Finds question lines in a list of parsed PDF lines by combining word and parse-tag checks with
 * prefix and pattern evidence. Lines rated certain go straight into the caller's map, while
 * probable lines and lines matching the question prefix are held in two side maps. After the
 * prefix identifier and the pattern identifier have run, both side maps are merged in through the
 * chosen patterns, and the factory-supplied determiner then drops continuation lines. Keys in all
 * three maps are positions among the non-contents lines, so the same key means the same line in
 * each map.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.util.QAPatternUtil;

import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class NLPQuestionLineDeterminer implements IQuestionLineDeterminer {

    private FAQPrefixIdentifier prefixIdentifier = new FAQPrefixIdentifier();
    private QStartingLinesPatternIdentifierNew patternIdentifier = new QStartingLinesPatternIdentifierNew();
    private IQuestionContDeterminer questionContDeterminer = QuestionContDeterminerFactory.getQuestionContDeterminer();

    /**
     * Example: in "1. What is this" the token "1." is skipped and "What" decides. A question word
     * with "SBAR" or "SQ" anywhere in the parse string gives YES, and a question word alone gives
     * MAYBE. One of those tags with any other word gives MAYBE, and otherwise the result is NO. A
     * null line, or one with no qualifying word, also gives NO.
     */
    public QuestionProb isQLine(LineObject csvLevelOutput) {
        String line = csvLevelOutput.getLine();
        if (line == null) {
            return QuestionProb.NO;
        }

        String[] words = line.split("\\s+");
        int count = 0;
        // only the first alphabetic word of length 2 or more decides the result
        for (String curr : words) {
            count++;
            if (curr.length() < 2) {
                continue;
            }
            if (!StringUtils.isAlpha(curr)) {
                continue;
            }

            // The exact-case lookup comes first, and the next branch retries the word lowercased
            // against both the question-word and verb word sets, with the same outcomes.
            if (QuestionConstants.ENGLISH_QUESTION_WORDS_SET.contains(curr)) {
                {
                    if (csvLevelOutput.getLineParse().contains("SBAR")|| csvLevelOutput.getLineParse().contains("SQ")) {
                        return QuestionProb.YES;
                    } else {
                        return QuestionProb.MAYBE;
                    }
                }
            } else if (QuestionConstants.ENGLISH_QUESTION_WORDS_SET.contains(curr.toLowerCase()) || QuestionConstants.VERB_QUESTION_WORDS_SET.contains(curr.toLowerCase())) {


                if (csvLevelOutput.getLineParse().contains("SBAR")|| csvLevelOutput.getLineParse().contains("SQ")) {
                    return QuestionProb.YES;

                }

                else {
                    return QuestionProb.MAYBE;
                }


            } else{
                if (csvLevelOutput.getLineParse().contains("SBAR")|| csvLevelOutput.getLineParse().contains("SQ")) {
                    return QuestionProb.MAYBE;
                }

                else {
                    return QuestionProb.NO;
                }
            }


        }
        return QuestionProb.NO;

    }

    @Override
    public FAQPattern populateQuestionsMapAndGetPatterns(List<LineObject> pdfLines, TreeMap<Integer, LineObject> questionsMap) {
        TreeMap<Integer, LineObject> probQuestionMap = new TreeMap<>();
        TreeMap<Integer, LineObject> prefixQuestionMap = new TreeMap<>();
        /**
         * Just insert all the questions in the document in the questions hash map.
         * Because of the way this is being done its better to do the grouping of questions later on
        */
        int iCount = 0;
        boolean firstQ = false;
        // First pass: YES lines go into the caller's map and MAYBE lines into the local probable
        // map, each under the running count of non-contents lines.
        for (LineObject csvLevelOutput: pdfLines) {
            if (csvLevelOutput.isTocLine()) {
                continue;
            }

            QuestionProb questionProb = isQLine(csvLevelOutput);
            if (questionProb.equals(QuestionProb.YES)) {
                if (!firstQ) {
                    firstQ=true;
                }
                questionsMap.put(iCount, csvLevelOutput);
            } else if (questionProb.equals(QuestionProb.MAYBE)) {
                probQuestionMap.put(iCount, csvLevelOutput);
            }

            iCount++;
        }



        // The prefix identifier sees only the certain questions at this point, and the answer
        // prefix is compiled through the same helper as the question prefix.
        QuestionAnswerPattern questionAnswerPattern = prefixIdentifier.getPrefix(pdfLines, questionsMap);

        String qPattern = questionAnswerPattern.getqPattern();
        Pattern regQpattern = QAPatternUtil.getQPatternRegex(qPattern);

        String aPattern = questionAnswerPattern.getaPattern();
        Pattern regApattern = QAPatternUtil.getQPatternRegex(aPattern);


        if (regQpattern != null) {
            int iLine = 0;
            for (LineObject csvLinO : pdfLines) {
                // Contents-page lines are not counted, as in the loop above.
                if (csvLinO.isTocLine()) {
                    continue;
                }
                // A line without text is no question, but it keeps its index.
                if (csvLinO.getLine() != null && regQpattern.matcher(csvLinO.getLine()).lookingAt()) {
                    prefixQuestionMap.put(iLine, csvLinO);
                }
                iLine++;
            }
        }


        // The pattern is learnt before the merges, so the probable and prefix-only lines are not
        // yet in the map it is learnt from; only when it comes back empty is it relearnt from the
        // enlarged map.
        List<QuestionPattern> pattern = patternIdentifier.getPattern(questionsMap, false);
        FAQPatternUtil.addQuestionsToMapUsingPattern(questionsMap, probQuestionMap, pattern);
        FAQPatternUtil.addQuestionsToMapUsingPrefix(questionsMap, prefixQuestionMap, pattern);

        if (pattern.isEmpty()) {
            pattern = patternIdentifier.getPattern(questionsMap);
        }
        FAQPattern faqPattern = new FAQPattern(pattern, qPattern, regQpattern, aPattern, regApattern);

        // This runs after both merges so lines brought in from the side maps are also checked as
        // continuations; the returned FAQPattern does not hold the map, so callers read the
        // questions from questionsMap.
        questionContDeterminer.removeContQuestions(questionsMap, pattern);
        return faqPattern;
    }

}
