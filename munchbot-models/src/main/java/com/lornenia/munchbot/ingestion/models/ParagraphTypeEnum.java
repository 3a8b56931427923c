package com.lornenia.munchbot.ingestion.models;

/**
 * One constant per paragraph kind, named after Paragraph and its subclasses.
 */
public enum ParagraphTypeEnum {

    DEFAULT,
    HEADING_PARAGRAPH,
    HTML_PARAGRAPH,
    LIST_PARAGRAPH,
    TABLE


}
