/*
 * Opens a PDF from a URL, names it by the last path segment, and prints each page's text to
 * standard output, reading the pages by zero-based index.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFParser;
import org.faceless.pdf2.PDFReader;
import org.faceless.pdf2.PageExtractor;

public class PdfExtractionBfo {

    public static void getTextAndImages(String pdfUrl) throws IOException {
        InputStream is = new URL(pdfUrl).openStream();
        // Splitting "a/b/menu.pdf" on "/" gives "menu.pdf", which is passed to PDFReader with the
        // stream.
        String pdfName = pdfUrl.split("/")[pdfUrl.split("/").length - 1];
        PDFReader reader = new PDFReader(is, pdfName);
        PDF pdf = new PDF(reader);
        PDFParser parser = new PDFParser(pdf);
        for (int i = 0; i < pdf.getNumberOfPages(); i++) {
            PageExtractor extractor = parser.getPageExtractor(i);
            extractor.getTextInDisplayOrder();
            extractor.getImages();
            System.out.println(extractor.getTextAsStringBuffer().toString());
        }
    }
}
