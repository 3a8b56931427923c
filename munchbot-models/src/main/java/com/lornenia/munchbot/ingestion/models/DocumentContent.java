/*
 * Carries one ingested document: its title, source URL, raw text, parsed Paragraph list and page
 * count. Every field has a plain getter and setter with no defaults, so the strings and the
 * paragraph list are null and noOfPages is 0 until set.
 */
package com.lornenia.munchbot.ingestion.models;

import java.util.List;

public class DocumentContent {
    private String title;
    private String sourceURL;
    private String rawContent;
    private List<Paragraph> paragraphs;
    private int noOfPages;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public List<Paragraph> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public int getNoOfPages() {
        return noOfPages;
    }

    public void setNoOfPages(int noOfPages) {
        this.noOfPages = noOfPages;
    }
}
