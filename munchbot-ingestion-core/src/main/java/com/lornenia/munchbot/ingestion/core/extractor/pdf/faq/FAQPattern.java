/*
 * Holds one question/answer prefix pair as raw strings and as compiled regexes, plus an optional
 * list of QuestionPattern layout rules. The fields are independent: a setter changes only its own
 * field, so replacing qPattern or aPattern through a setter leaves the compiled regex as it was.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.util.QAPatternUtil;

import java.util.List;
import java.util.regex.Pattern;

public class FAQPattern {
    private Pattern regQpattern;
    private Pattern regAPattern;

    private List<QuestionPattern> pattern;
    private String qPattern;
    private String aPattern;

    /**
     * Compiles both strings with QAPatternUtil.getQPatternRegex and leaves the QuestionPattern
     * list null.
     */
    public FAQPattern(String qPattern, String aPattern) {
        Pattern regQpattern = QAPatternUtil.getQPatternRegex(qPattern);
        Pattern regApattern = QAPatternUtil.getQPatternRegex(aPattern);

        this.qPattern = qPattern;
        this.aPattern = aPattern;
        this.regAPattern = regApattern;
        this.regQpattern = regQpattern;

    }

    /**
     * Takes already compiled regexes as given, without checking that they agree with the raw
     * strings.
     */
    public FAQPattern(List<QuestionPattern> pattern, String qPattern, Pattern regQpattern, String aPattern, Pattern regAPattern) {
        this.pattern = pattern;
        this.qPattern = qPattern;
        this.aPattern = aPattern;
        this.regQpattern = regQpattern;
        this.regAPattern = regAPattern;
    }

    public List<QuestionPattern> getPattern() {
        return pattern;
    }

    public void setPattern(List<QuestionPattern> pattern) {
        this.pattern = pattern;
    }

    public String getqPattern() {
        return qPattern;
    }

    public void setqPattern(String qPattern) {
        this.qPattern = qPattern;
    }

    public String getaPattern() {
        return aPattern;
    }

    public void setaPattern(String aPattern) {
        this.aPattern = aPattern;
    }

    public Pattern getRegQpattern() {
        return regQpattern;
    }

    public void setRegQpattern(Pattern regQpattern) {
        this.regQpattern = regQpattern;
    }

    public Pattern getRegAPattern() {
        return regAPattern;
    }

    public void setRegAPattern(Pattern regAPattern) {
        this.regAPattern = regAPattern;
    }

}
