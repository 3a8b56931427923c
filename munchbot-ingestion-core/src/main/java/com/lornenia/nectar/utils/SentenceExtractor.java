/*
 * Turns a file into sentences. getExtractor picks an extractor from the ending of the file name,
 * and the extractor reads the file either by path or from a stream. FileSentenceSplitter then
 * splits the resulting content. All three methods lock the same instance, so one object handles
 * one file at a time.
 */
package com.lornenia.nectar.utils;

import com.lornenia.nectar.extractor.AbstractExtractor;
import com.lornenia.nectar.extractor.DocExtractor;
import com.lornenia.nectar.extractor.DocxExtractor;
import com.lornenia.nectar.extractor.HtmlExtractor;
import com.lornenia.nectar.extractor.PdfExtractor;
import com.lornenia.nectar.models.DocumentContent;

import java.io.InputStream;

public class SentenceExtractor {

    private synchronized AbstractExtractor getExtractor(String filePath){
        AbstractExtractor temp = null;
        // The endings have no dot, so any name ending in these letters matches. 'docx' ends in
        // 'x', so the doc test does not catch it. Unmatched endings return null.
        if (filePath.endsWith("doc")) {
            temp = new DocExtractor();
        } else if (filePath.endsWith("docx")) {
            temp = new DocxExtractor();
        } else if (filePath.endsWith("pdf")) {
            temp = new PdfExtractor();
        } else if (filePath.endsWith("htm") || filePath.endsWith("html")) {
            temp = new HtmlExtractor();
        }
        return temp;
    }

    public  synchronized String[] getSentences(String filePath){
        AbstractExtractor temp = getExtractor(filePath);
        DocumentContent doc = temp.extract(filePath);
        return FileSentenceSplitter.getSentences(doc);
    }

    public  synchronized String[] getSentences(String fileName, InputStream file){
        AbstractExtractor temp = getExtractor(fileName);
        DocumentContent doc = temp.extract(file);
        return FileSentenceSplitter.getSentences(doc);
    }
}
