/*
 * Splits each paragraph of a document into sentences using the shared SentenceSplitter instance
 * and returns all of them in one array, keeping paragraph order and then sentence order.
 */
package com.lornenia.nectar.utils;

import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.Paragraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileSentenceSplitter {

    public static String[] getSentences(DocumentContent doc) {
        List<String> sentences = new ArrayList<String>();
        SentenceSplitter sentSplitter = SentenceSplitter.getInstance();
        for (Paragraph para: doc.getParagraphs()) {
            String[] paraSentences = sentSplitter.splitSent(para.getContent());
            sentences.addAll(Arrays.asList(paraSentences));
        }
        // A document with no paragraphs gives an empty array.
        return sentences.toArray(new String[sentences.size()]);
    }
}
