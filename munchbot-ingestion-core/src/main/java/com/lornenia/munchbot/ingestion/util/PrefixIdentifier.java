package com.lornenia.munchbot.ingestion.util;

import java.util.List;
import java.util.Map;

public class PrefixIdentifier {

    /**
     * The first of the top patterns whose key starts with one of the words, with its index in the
     * list; null when none does.
     */
    public static PrefixAndInd getQPrefix(List<Map.Entry<String, List<String>>> topPatterns, List<String> words) {
        for (int i = 0; i < topPatterns.size(); i++) {
            String key = topPatterns.get(i).getKey();
            for (String word : words) {
                if (key.startsWith(word)) {
                    return new PrefixAndInd(key, i);
                }
            }
        }
        return null;
    }
}
