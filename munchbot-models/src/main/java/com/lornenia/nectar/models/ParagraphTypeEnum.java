/*
 * Names the paragraph kinds: a default plus one per registered Paragraph subtype.
 */
package com.lornenia.nectar.models;

public enum ParagraphTypeEnum {
    DEFAULT,
    HEADING_PARAGRAPH,
    HTML_PARAGRAPH,
    LIST_PARAGRAPH,
    TABLE
}
