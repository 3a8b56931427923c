package com.lornenia.munchbot.ingestion.util;

import java.util.regex.Pattern;

public class QAPatternUtil {

    /**
     * The pattern of a prefix regex, or of a key holding #N# and #A# placeholders, anchored at the
     * start of the line (leading spaces allowed); null for null.
     */
    public static Pattern getQPatternRegex(String prefix) {
        if (prefix == null) {
            return null;
        }
        String regex = prefix.contains(LineObjectPrefixIdentifier.NUMBER) || prefix.contains(LineObjectPrefixIdentifier.LETTERS)
                ? LineObjectPrefixIdentifier.getRegexStrFromNAndA(prefix) : prefix;
        return Pattern.compile("^\\s*(?:" + regex + ")");
    }
}
