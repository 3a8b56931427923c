/*
 * Picks the continuation strategy from the quesAnsContStrategy property read through PdfUtils,
 * returning a new determiner on each call; ignoreAnsEmpty maps to QPQAContDeterminer and
 * handleAnsEmpty to FAQQAContDeterminer.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;

import java.io.IOException;

import org.apache.commons.lang3.NotImplementedException;

public class QAContDeterminerFactory {

    /**
     * Property key looked up on each call.
     */
    public static final String QUESANS_CONT_STRATEGY = "quesAnsContStrategy";
    /**
     * Value that selects QPQAContDeterminer.
     */
    public static final String QUESANS_CONT_STRATEGY_IGNORE_EMPTY_ANS = "ignoreAnsEmpty";
    /**
     * Value that selects FAQQAContDeterminer.
     */
    public static final String QUESANS_CONT_STRATEGY_HANDLE_EMPTY_ANS = "handleAnsEmpty";

    /**
     * Reads quesAnsContStrategy on every call, with an exact, case-sensitive comparison. Any other
     * value, or an IOException, ends in NotImplementedException.
     */
    public static IQAContDeterminer getQAContDeterminer() {
        try {


            String prop = PdfUtils.getProperty(QUESANS_CONT_STRATEGY);
            // The constant sits on the argument side, so a null property value would throw
            // NullPointerException here.
            if (prop.equals(QUESANS_CONT_STRATEGY_IGNORE_EMPTY_ANS)) {
                return new QPQAContDeterminer();
            } else if (prop.equals(QUESANS_CONT_STRATEGY_HANDLE_EMPTY_ANS)) {
                return new FAQQAContDeterminer();
            }
        }catch (IOException e){
            throw new NotImplementedException();
        }
        throw new NotImplementedException();
    }
}
