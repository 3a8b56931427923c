package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether a word is an English word, from the word list dictionary-words.txt shipped with
 * the library (short words, the ones a formula's letters can be taken for). The list is loaded on
 * first use and again after releaseDictionary.
 */
public class DictionaryWordChecker {

    private static final String WORD_LIST = "/dictionary-words.txt";
    private static final DictionaryWordChecker INSTANCE = new DictionaryWordChecker();

    private Set<String> words;

    public static DictionaryWordChecker getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isEnglishWord(String word) {
        if (words == null) {
            words = loadWords();
        }
        return words.contains(word.toLowerCase());
    }

    public synchronized void releaseDictionary() {
        words = null;
    }

    private static Set<String> loadWords() {
        Set<String> words = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DictionaryWordChecker.class.getResourceAsStream(WORD_LIST), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#")) {
                    words.add(line.trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return words;
    }
}
