package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Tells whether two headings are the same text, allowing for case, spacing and a few differing
 * characters.
 */
public class ApproximateStringMatcher {

    // One character in ten may differ, rounded, so short headings must match exactly.
    private static final int CHARS_PER_ALLOWED_EDIT = 10;

    public static boolean approxMatchStrings(String first, String second) {
        String a = normalize(first);
        String b = normalize(second);
        if (a.isEmpty() || b.isEmpty()) {
            return a.equals(b);
        }
        int allowed = (Math.max(a.length(), b.length()) + CHARS_PER_ALLOWED_EDIT / 2) / CHARS_PER_ALLOWED_EDIT;
        return StringUtils.getLevenshteinDistance(a, b, allowed) != -1;
    }

    private static String normalize(String text) {
        return PdfUtils.resolveSpaceCharacter(text == null ? "" : text).replaceAll("\\s+", "").toLowerCase();
    }
}
