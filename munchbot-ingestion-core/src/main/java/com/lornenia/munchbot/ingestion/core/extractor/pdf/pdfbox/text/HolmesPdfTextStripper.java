/*
 * Finds where a text occurs on one PDF page and returns the glyphs that make up its first
 * occurrence, ignoring whitespace and case. searchText runs the normal text extraction for that
 * single page into a throwaway writer. During that extraction, the writeString override collects
 * every glyph it is handed into pagePositions. searchText then flattens those glyphs into a
 * lowercase string, keeping a parallel list that maps each character back to its glyph.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Finds where a text stands on a page.
 */
public class HolmesPdfTextStripper extends PDFTextStripper {

    private List<TextPosition> pagePositions;

    public HolmesPdfTextStripper() throws IOException {
    }

    /**
     * The glyphs of the first place on the page (1-based) whose text, spaces aside and case aside,
     * is the given text; empty when the page does not exist or does not hold it.
     */
    public List<TextPosition> searchText(PDDocument document, String text, int page) throws IOException {
        String wanted = text == null ? "" : text.replaceAll("\\s", "").toLowerCase();
        if (page < 1 || page > document.getNumberOfPages() || wanted.isEmpty()) {
            return Collections.emptyList();
        }
        // The list is reset before writeText because writeString only appends; without the reset,
        // glyphs from an earlier search would shift every index.
        pagePositions = new ArrayList<>();
        setStartPage(page);
        setEndPage(page);
        writeText(document, new StringWriter());
        StringBuilder pageText = new StringBuilder();
        List<TextPosition> charPositions = new ArrayList<>();
        for (TextPosition position : pagePositions) {
            for (char c : position.getUnicode().toCharArray()) {
                if (!Character.isWhitespace(c)) {
                    pageText.append(Character.toLowerCase(c));
                    // A glyph may carry several characters, such as a ligature, so it is added
                    // once per character to keep charPositions index-aligned with pageText.
                    charPositions.add(position);
                }
            }
        }
        int start = pageText.indexOf(wanted);
        if (start < 0) {
            return Collections.emptyList();
        }
        List<TextPosition> found = new ArrayList<>();
        for (TextPosition position : charPositions.subList(start, start + wanted.length())) {
            // This collapses the repeats that multi-character glyphs leave, so a matched ligature
            // glyph is returned once.
            if (found.isEmpty() || found.get(found.size() - 1) != position) {
                found.add(position);
            }
        }
        return found;
    }

    @Override
    protected void writeString(String text, List<TextPosition> textPositions) throws IOException {
        pagePositions.addAll(textPositions);
        super.writeString(text, textPositions);
    }
}
