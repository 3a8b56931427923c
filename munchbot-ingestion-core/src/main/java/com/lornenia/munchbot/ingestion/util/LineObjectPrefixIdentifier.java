package com.lornenia.munchbot.ingestion.util;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the prefixes that start many lines, such as "Q1.", "12." or "(b)". A prefix is the first
 * word of a line when it holds a digit or punctuation. Its key is the prefix as a regex (its
 * special characters escaped) with each run of digits written #N# and, in a prefix without digits,
 * a run of up to three letters closed by ")" or "." (an option label such as "(b)" or "iv.")
 * written #A#; other letters stay as they are. So "Q12." gives "Q#N#\.", "(b)" gives "\(#A#\)"
 * and "Answer:" stays "Answer:"; putting a digit or letter class in place of the placeholders
 * gives a working regex, as the prefix identifiers do.
 */
public class LineObjectPrefixIdentifier {

    public static final String NUMBER = "#N#";
    public static final String LETTERS = "#A#";

    private static final Pattern FIRST_WORD = Pattern.compile("^\\s*(\\S{1,12})(?:\\s|$)");
    private static final Pattern PLACEHOLDER = Pattern.compile("#N#|#A#");

    /**
     * The n prefixes that start most lines of at least minLineLength characters, most first, each
     * with its lines.
     */
    public static List<Map.Entry<String, List<String>>> sortAndGetTopNPatterns(List<LineObject> lines, int n, int minLineLength) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (LineObject line : lines) {
            String text = line.getLine() == null ? "" : line.getLine().trim();
            String key = getPrefixKey(text);
            if (text.length() >= minLineLength && key != null) {
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(text);
            }
        }
        List<Map.Entry<String, List<String>>> sorted = new ArrayList<>(groups.entrySet());
        sorted.sort((a, b) -> b.getValue().size() - a.getValue().size());
        return new ArrayList<>(sorted.subList(0, Math.min(n, sorted.size())));
    }

    /**
     * The key of the line's prefix, or null when the line does not start with one.
     */
    static String getPrefixKey(String line) {
        Matcher matcher = FIRST_WORD.matcher(line);
        if (!matcher.find() || !matcher.group(1).matches(".*[^\\p{L}].*")) {
            return null;
        }
        String word = matcher.group(1);
        String key = word.matches(".*\\d.*") ? word.replaceAll("\\d+", NUMBER)
                : word.replaceAll("(?<!\\p{L})\\p{L}{1,3}(?=[).])", LETTERS);
        return key.replaceAll("[\\\\.\\[\\]{}()*+?^$|]", "\\\\$0");
    }

    /**
     * The key as a regex whose groups match the number or letter runs; null when the key holds
     * neither.
     */
    public static String getRegexStrFromNAndA(String key) {
        if (!PLACEHOLDER.matcher(key).find()) {
            return null;
        }
        return key.replace(NUMBER, "([0-9]+)").replace(LETTERS, "([A-Za-z]+)");
    }
}
