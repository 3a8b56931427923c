/*
 * Returns a new QuestionContDeterminer on every call.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

class QuestionContDeterminerFactory {

    static IQuestionContDeterminer getQuestionContDeterminer(){
        return new QuestionContDeterminer();
    }
}
