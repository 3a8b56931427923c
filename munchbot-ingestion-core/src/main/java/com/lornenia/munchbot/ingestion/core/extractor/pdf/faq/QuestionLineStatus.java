/*
 * Four line states, with ordinal() following declaration order.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

public enum QuestionLineStatus {

    QUES_CONT,
    ANS_CONT,
    IGNORE,
    UNKNOWN

}
