/*
 * Judges line by line whether text continues a question or starts something else, and prunes
 * adjacent question candidates. isQContinuing answers from the answer regex when one is given.
 * Otherwise it uses case and punctuation clues against the previous line, and falls back to
 * FAQPatternUtil's pattern match. removeContQuestions uses the PatternMatcher built in the
 * constructor to keep only one line of each pair with consecutive line numbers.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuestionContDeterminer implements IQuestionContDeterminer {

    private final static Logger LOGGER = LoggerFactory.getLogger(QuestionContDeterminer.class);
    private PatternMatcher patternMatcher;

    public QuestionContDeterminer(){
        this.patternMatcher = new PatternMatcher();
    }
    @Override
    public boolean isQContinuing(LineObject currLine, LineObject prevLine, List<QuestionPattern> pattern, Pattern ansPattern) {
        // Trims first so leading spaces do not hide the first character's case. A blank line ends
        // up empty and returns true at the end.
        String line = currLine.getLine().trim();
        if(line != null && !line.isEmpty()) {
            boolean isUpperCase = Character.isUpperCase(line.charAt(0));
            if(ansPattern != null){
                Matcher matcher=ansPattern.matcher(line);
                // lookingAt anchors at the start without needing the whole line to match. A line
                // opening with the answer marker ends the question, any other line continues it,
                // and the remaining clues are skipped.
                if(matcher.lookingAt())
                return false;
                return true;
            }else if(prevLine != null){
                String prevLint = prevLine.getLine().trim();
                // The previous line must have non-blank text, because an empty trimmed string has
                // no last character.
                Character lastCharPrevLine = prevLint.charAt(prevLint.length()-1);
                Character lastCharCurrLine = line.charAt(line.length()-1);
                boolean lastCharLPrevL = Character.isLetterOrDigit(lastCharPrevLine) || Character.isWhitespace(lastCharPrevLine) || lastCharPrevLine.equals('-') ;
                boolean lastCharCurrLineQ = lastCharCurrLine.equals('?');
                boolean lastCharPrevLineQ = lastCharPrevLine.equals('?');
                // A lowercase start after a line that did not end with '?' reads as a wrapped
                // sentence.
                if(!isUpperCase && !lastCharPrevLineQ){
                    return true;
                }else {
                    if(isUpperCase && lastCharLPrevL){
                        if(lastCharCurrLineQ){
                            return true;
                        }else if(prevLint.length()/line.length() > 2){
                            return true;
                        }else if(!currLine.isSentence()){
                            return true;
                        }
                    }
                }
            }
            // Reached with no previous line, with a lowercase line after a '?' line, or with an
            // uppercase line that no clue accepted.
            return FAQPatternUtil.matchQWithPattern(pattern,currLine);
        }
        return true;
    }

    /*
     * Removes question lines that directly follow another question line
     */
    @Override
    public void removeContQuestions(TreeMap<Integer,LineObject> questionsMap, List<QuestionPattern> patterns) {
        // Iterates a copy in key order and collects removals in remKeys, applying them only after
        // the loop.
        TreeMap<Integer,LineObject> sortedMap = new TreeMap<>(questionsMap);
        // Starting at 0 means a first key of 1 is compared against a null previous line.
        Integer prevLineNo = 0;
        LineObject prevLine = null;
        Set<Integer> remKeys = new HashSet<>();
        for(Map.Entry<Integer,LineObject> ent : sortedMap.entrySet()){
            LineObject val = ent.getValue();
            Integer lineNo = ent.getKey();
            // Only keys that differ by exactly one count as adjacent.
            if(prevLineNo.equals((lineNo-1))){
                boolean prevMatches = patternMatcher.matchesPattern(patterns,prevLine);
                boolean newMatches = patternMatcher.matchesPattern(patterns,val);
                if(prevMatches && !newMatches){
                    remKeys.add(lineNo);
                }else if(!prevMatches && newMatches){
                    remKeys.add(prevLineNo);
                }else    if(prevMatches && newMatches) // Both macthes remove the next one
                {
                    remKeys.add(lineNo);
                }else {
                    LOGGER.debug("************ Could 2 lines be wrong ");
                    prevMatches = patternMatcher.matchesPattern(patterns,prevLine);
                    LOGGER.debug("************ Could 2 lines be wrong ");
                }
            }
            // The previous line advances even when it was marked for removal. So in a run 5, 6, 7
            // where all match, 6 is dropped against 5 and 7 against 6.
            prevLineNo = lineNo;
            prevLine = val;
        }

        LOGGER.debug("Removing from questions map"  + remKeys);
        for(Integer curr : remKeys){
            questionsMap.remove(curr);
        }
    }

    @Override
    public boolean isQMissed(LineObject csvLevelOutput, List<QuestionPattern> pattern) {
        // A short noun phrase of 10 characters or fewer is rejected before matching, so "Pricing"
        // is never treated as a missed question.
        return (!csvLevelOutput.isNounPhrase() || csvLevelOutput.getLine().length() > 10) &&
         FAQPatternUtil.matchQWithPattern(pattern,csvLevelOutput);
    }
}
