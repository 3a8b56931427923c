/*
 * Extracts a document file into sentences. The file name's suffix picks an extractor, which
 * produces an InfoNode tree with the default page type, and FileSentenceSplitter splits that tree
 * into sentences. All methods synchronize on the instance, so one SentenceExtractor handles one
 * call at a time.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.ingestion.core.extractor.AbstractExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.doc.DocExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.doc.DocxExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.html.HtmlExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.PdfExtractorOld;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;

import java.io.IOException;
import java.io.InputStream;

public class SentenceExtractor {
    private synchronized AbstractExtractor getExtractor(String inFilePath) throws IOException {
        // The suffix is matched in any case, so "MENU.PDF" is a PDF.
        String filePath = inFilePath.toLowerCase();
        AbstractExtractor temp = null;
        // Suffixes are matched without a dot, so "notes.doc" and even "mydoc" both pick
        // DocExtractor; "x.docx" does not end with "doc", so it reaches the next branch.
        if (filePath.endsWith("doc")) {
            temp = new DocExtractor();

        } else if (filePath.endsWith("docx")) {
            temp = new DocxExtractor();
        } else if (filePath.endsWith("pdf")) {
            temp = new PdfExtractorOld();
        } else if (filePath.endsWith("htm") || filePath.endsWith("html")) {
            temp = new HtmlExtractor();
        }
        // Any other suffix, such as ".txt", throws an IOException naming the path as given.
        if (temp == null) {
            throw new IOException("No extractor for " + inFilePath);
        }
        return temp;
    }

    public synchronized String[] getSentences(String filePath) throws IOException {

        AbstractExtractor temp = getExtractor(filePath);
        InfoNode doc = temp.extract(filePath, new ExtractParams(PageTypeEnum.DEFAULT));
        return FileSentenceSplitter.getSentences(doc);
    }

    /**
     * Here the name only chooses the extractor; the content is read from the stream.
     */
    public synchronized String[] getSentences(String fileName, InputStream file) throws IOException {

        AbstractExtractor temp = getExtractor(fileName);
        InfoNode doc = temp.extract(file, new ExtractParams(PageTypeEnum.DEFAULT));
        return FileSentenceSplitter.getSentences(doc);
    }
}
