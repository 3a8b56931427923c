/*
 * Declares the PDF operations the extractors depend on, each taking a HolmesPdfDocument: page
 * count, plain text for the whole file or a page range, images, metadata, tables, and InfoNode
 * trees built either as structured text or as an FAQ. PdfExtractor calls the one-argument
 * getStructuredText or generateFaqNode, depending on its FAQ flag.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

public interface HolmesPdfHelper {

    public int getNoOfPages(HolmesPdfDocument pdfDocument) throws IOException;

    public String getCompleteText(HolmesPdfDocument pdfDocument) throws IOException;

    public String getText(HolmesPdfDocument pdfDocument, int minpage, int maxpage) throws IOException;

    public List<InfoSectionImage> getImages(HolmesPdfDocument pdfDocument) throws IOException;

    public List<InfoSectionImage> getImages(HolmesPdfDocument pdfDocument, int minpage, int maxpage) throws IOException;

    public InfoNode getStructuredText(HolmesPdfDocument pdfDocument) throws IOException, InterruptedException, GeneralSecurityException, UnsupportedDataTypeException;

    /**
     * Overload that takes a PreProcessingObject as extra input to structured extraction; it
     * declares the same checked exceptions as the one-argument form.
     */
    public InfoNode getStructuredText(HolmesPdfDocument pdfDocument, PreProcessingObject preProcessingObject) throws IOException, InterruptedException, GeneralSecurityException, UnsupportedDataTypeException;

    public InfoNode generateFaqNode(HolmesPdfDocument file) throws IOException, UnsupportedDataTypeException;

    public Map<String, String> getMetadata(HolmesPdfDocument pdfDocument) throws IOException;

    /**
     * Declared without public but, as an interface member, it is public like the rest.
     */
    List<InfoSectionTable> getTabularData(HolmesPdfDocument pdfDocument) throws IOException, InterruptedException;

    public List<InfoSectionTable> getTabularData(HolmesPdfDocument pdfDocument, int minpage, int maxpage) throws IOException, InterruptedException;
}
