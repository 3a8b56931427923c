/*
 * Pairs two strings, with the question pattern first in the constructor and the answer pattern
 * second. Both stay mutable through setters, and neither is checked for null.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

//Class to save questionPattern and Answer PAttern together
public class QuestionAnswerPattern {
    private String qPattern;
    private String aPattern;

    public QuestionAnswerPattern(String qPattern, String aPattern) {
        this.aPattern = aPattern;
        this.qPattern = qPattern;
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
}
