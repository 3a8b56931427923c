/*
 * Splits extracted PDF text into paragraphs by cutting it at blank lines and then joining the
 * pieces until one ends with a period. Pieces that stay open keep a trailing newline, so a joined
 * paragraph keeps its line breaks.
 */
package com.lornenia.nectar;

import com.lornenia.nectar.extractor.PdfExtractor;
import com.lornenia.nectar.models.Paragraph;

import java.util.ArrayList;
import java.util.List;

public class ReliancePdfExtractor extends PdfExtractor {

    @Override
    protected List<Paragraph> getParas(String text) {
        List<Paragraph> paragraphs = new ArrayList<>();

        String splitBy = "\\n\\n";

        // The regex matches two newline characters in a row, so text that uses "\r\n" line ends is
        // not split here.
        String[] lines = text.split(splitBy);

        StringBuilder paragraphContent = new StringBuilder();
        for (String line : lines) {
            line = line.trim();
            // A non-empty piece without a final period is held open. An empty piece also closes
            // the paragraph, which can add an empty Paragraph. Example: "A\n\nB.\n\nC" gives
            // "A\nB." and then "C\n".
            if (line.length() > 0 && line.charAt(line.length() - 1) != '.') {
                line = line + "\n";
                paragraphContent.append(line);
            }
            else {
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
