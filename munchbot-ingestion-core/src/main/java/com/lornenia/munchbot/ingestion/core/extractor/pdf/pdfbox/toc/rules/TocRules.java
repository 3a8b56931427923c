package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.rules;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.Data;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper.LineWithTextPositions;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * The ways a line of a printed contents page is laid out. Each finds the contents pages of a
 * document and reads the heading and page number of a line; a line of a long heading that wraps
 * does not follow the rule, and the hierarchy rules join it to its heading.
 */
public enum TocRules {
    /** "12 Heading text": the page number, then the heading. */
    LINES_STARTING_WITH_NO_AND_ENDING_WITH_TEXT("^(\\d{1,4})\\s+(.*\\p{L}.*)$", 2, 1),
    /** "Heading text ....... 12": the heading, then its page number, often after dot leaders. */
    LINES_STARTING_WITH_TEXT_AND_ENDING_WITH_NO("^(.*\\p{L}.*?)(?:\\s*[.\u2026\u00B7_]{2,}\\s*|\\s+)(\\d{1,4})$", 1, 2);

    private static final Pattern CONTENTS_TITLE = Pattern.compile("^(table\\s+of\\s+)?contents$", Pattern.CASE_INSENSITIVE);

    // A contents page holds at least this many lines that follow the rule.
    private static final int MIN_CONTENTS_LINES = 2;

    private final Pattern pattern;
    private final int headingGroup;
    private final int pageNoGroup;

    TocRules(String regex, int headingGroup, int pageNoGroup) {
        this.pattern = Pattern.compile(regex);
        this.headingGroup = headingGroup;
        this.pageNoGroup = pageNoGroup;
    }

    /**
     * The first page titled "Contents" or "Table of contents" whose lines follow the rule, and the
     * pages right after it whose lines follow it too, keyed by 1-based page number with their
     * lines; empty when the document has none.
     */
    @SuppressWarnings("unchecked")
    public LinkedHashMap<Integer, List<LineWithTextPositions>> applyRule(PDDocument document) throws IOException, UnsupportedDataTypeException {
        Map<Data, Object> linesInfo = new HolmesPdfLineStripper().getLinesInfo(document, 0, 0, Data.PAGE_LINES_MAP);
        Map<Integer, List<LineWithTextPositions>> pages = (Map<Integer, List<LineWithTextPositions>>) linesInfo.get(Data.PAGE_LINES_MAP);
        LinkedHashMap<Integer, List<LineWithTextPositions>> contentsPages = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<LineWithTextPositions>> page : pages.entrySet()) {
            boolean contents = countLinesFollowingRule(page.getValue()) >= MIN_CONTENTS_LINES;
            if (contents && (!contentsPages.isEmpty() || hasContentsTitle(page.getValue()))) {
                contentsPages.put(page.getKey(), page.getValue());
            } else if (!contentsPages.isEmpty()) {
                break;
            }
        }
        return contentsPages;
    }

    private int countLinesFollowingRule(List<LineWithTextPositions> lines) {
        int count = 0;
        for (LineWithTextPositions line : lines) {
            if (followsRule(line.getLine().trim())) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasContentsTitle(List<LineWithTextPositions> lines) {
        for (LineWithTextPositions line : lines) {
            if (CONTENTS_TITLE.matcher(line.getLine().trim()).matches()) {
                return true;
            }
        }
        return false;
    }

    public boolean followsRule(String line) {
        return pattern.matcher(line.trim()).matches();
    }

    /** The heading of the line, without its page number and leaders; null when it does not follow the rule. */
    public String getHeading(String line) {
        Matcher matcher = pattern.matcher(line.trim());
        return matcher.matches() ? matcher.group(headingGroup).replaceAll("[\\s.\u2026\u00B7_]+$", "").trim() : null;
    }

    /** The page number of the line, or 0 when it has none. */
    public int getHeadingPageNo(String line) {
        Matcher matcher = pattern.matcher(line.trim());
        return matcher.matches() ? Integer.parseInt(matcher.group(pageNoGroup)) : 0;
    }
}
