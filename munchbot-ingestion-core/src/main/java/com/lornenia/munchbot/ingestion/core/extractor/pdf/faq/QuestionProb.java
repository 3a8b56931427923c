/*
 * Three levels, YES, MAYBE and NO, with ordinal() following that order.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

public enum QuestionProb {
    YES,
    MAYBE,
    NO
}
