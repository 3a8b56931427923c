/*
 * Rebuilds paragraphs from blank-line-separated chunks of extracted text for PdfExtractorOld,
 * merging consecutive chunks until one ends with a period.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf;

import com.lornenia.munchbot.ingestion.models.Paragraph;

import java.util.ArrayList;
import java.util.List;

public class ReliancePdfExtractorOld extends PdfExtractorOld {

    @Override
    protected List<Paragraph> getParas(String text) {
        List<Paragraph> paragraphs = new ArrayList<>();
        String splitBy = "\\n\\n";
        String[] lines = text.split(splitBy);
        StringBuilder paragraphContent = new StringBuilder();
        for (String line : lines) {
            line = line.trim();
            // Chunks not ending in '.' join the pending paragraph with a trailing newline, so
            // "Intro\n\nFirst part." gives one paragraph, "Intro\nFirst part.".
            if (line.length() > 0 && line.charAt(line.length() - 1) != '.') {
                line = line + "\n";
                paragraphContent.append(line);
            } else {
                // A chunk ending in a period, or an empty chunk, closes the pending paragraph and
                // starts a fresh buffer.
                paragraphContent.append(line);
                Paragraph paragraph = new Paragraph();
                paragraph.setContent(paragraphContent.toString());
                paragraphs.add(paragraph);
                paragraphContent = new StringBuilder();
            }
        }
        // Text after the last period still makes a paragraph.
        if (paragraphContent.length() > 0) {
            Paragraph paragraph = new Paragraph();
            paragraph.setContent(paragraphContent.toString());
            paragraphs.add(paragraph);
        }
        return paragraphs;
    }

}
