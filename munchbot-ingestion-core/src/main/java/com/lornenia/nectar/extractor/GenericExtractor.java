/*
 * Picks an extractor from the path's suffix and then sends the path to URL or file extraction.
 */
package com.lornenia.nectar.extractor;

import com.lornenia.nectar.models.DocumentContent;

public class GenericExtractor {

    public static DocumentContent getDocumentContent(String path) {

        AbstractExtractor extractor = getExtractor(path);

        // Any path that starts with "http", including https, goes to extractUrl. Because the type
        // is chosen by suffix first, a URL ending in "pdf" is read by PdfExtractor.
        if (path.startsWith("http"))
            return extractor.extractUrl(path);

        return extractor.extract(path);
    }

    public static AbstractExtractor getExtractor(String path) {
        // The suffix is matched case-sensitively and without a dot, so "x.PDF" or a path without
        // an extension goes to HtmlExtractor.
        if (path.endsWith("docx")) {
            return new DocxExtractor();
        } else if (path.endsWith("doc")) {
            return new DocExtractor();
        } else if (path.endsWith("pdf"))
            return new PdfExtractor();
        else
            return new HtmlExtractor();
    }
}
