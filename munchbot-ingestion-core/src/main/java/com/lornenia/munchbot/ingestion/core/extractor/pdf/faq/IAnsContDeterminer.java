/*
 * Decides whether a line continues the current answer, given the previous line, the question regex
 * and the question layout patterns.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.regex.Pattern;

public interface IAnsContDeterminer {
    boolean isAnsContinuing(LineObject csvLevelOutput, LineObject prevLine,
                            Pattern regQpattern, List<QuestionPattern> pattern);
}
