/*
 * Implements the PDF helper on top of PDFBox. Each public call loads a PDDocument from the
 * HolmesPdfDocument through PdfUtils and hands the work to a collaborator. Plain text comes from a
 * shared line stripper and images and tables come from their own extractors. Structured text is
 * built in two steps: a table of contents is read first, then split into InfoNode sections by a
 * strategy chosen on each call. Metadata from the PDF information dictionary is attached to the
 * structured root node.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import com.lornenia.munchbot.ingestion.core.extractor.image.ImageExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.HolmesPdfHelper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.IQuestionExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.QuestionExtractorFactory;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section.GenericSectionExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section.SectionExtractionStrategy;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section.TextBoundaryExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.BasicTocExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.toc.PdfTOCExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.core.training.FeatureExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfBoxExtractor implements HolmesPdfHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfBoxExtractor.class);

    /**
     * One stripper instance is reused across calls, so its page range is whatever was last set on
     * it.
     */
    private HolmesPdfLineStripper holmesPdfLineStripper;
    private ImageExtractor<HolmesPdfDocument> imageExtractor;
    private PdfTablesExtractor pdfTablesExtractor;
    private PdfTOCExtractor tocExtractor;
    /**
     * The constructor leaves it unset; getStructuredText assigns it on every call before use.
     */
    private SectionExtractionStrategy sectionExtractor;

    public PdfBoxExtractor() throws IOException, GeneralSecurityException {
        // Image text extraction depends on the useGoogleVisionApi property, and any value other
        // than "true" (ignoring case) parses as false.
        boolean extractImageText = Boolean.parseBoolean(PdfUtils.getProperty("useGoogleVisionApi"));
        this.holmesPdfLineStripper = new HolmesPdfLineStripper();
        this.imageExtractor = new PdfImageExtractor(extractImageText);
        this.pdfTablesExtractor = new PdfTablesExtractor();
        this.tocExtractor = new BasicTocExtractor();
    }

    /**
     * Only the exact name "TextBoundaryExtractor" selects that strategy; every other value gives
     * GenericSectionExtractor.
     */
    private SectionExtractionStrategy getSectionExtractorImpl(String strategy) throws IOException, GeneralSecurityException {
        if(strategy.equals("TextBoundaryExtractor")) {
            return new TextBoundaryExtractor();
        } else {
            return new GenericSectionExtractor();
        }
    }

    @Override
    public int getNoOfPages(HolmesPdfDocument pdfDocument) throws IOException {
        // try-with-resources closes the document once the page count is read.
        try (PDDocument document = PdfUtils.getDocument(pdfDocument)) {
            return document.getNumberOfPages();
        }
    }

    @Override
    public String getCompleteText(HolmesPdfDocument pdfDocument) throws IOException {
        // The range from 1 to the page count is 1-based and inclusive, so it covers the whole
        // file; the document is loaded twice, once to count pages and once to strip text.
        return getText(pdfDocument, 1, getNoOfPages(pdfDocument));
    }

    @Override
    public String getText(HolmesPdfDocument pdfDocument, int startPage, int endPage) throws IOException {
        try (PDDocument document = PdfUtils.getDocument(pdfDocument)) {

            // Both bounds are set on the shared stripper before each extraction, so a range left
            // by an earlier call does not carry over.
            this.holmesPdfLineStripper.setStartPage(startPage);
            this.holmesPdfLineStripper.setEndPage(endPage);

            return this.holmesPdfLineStripper.getText(document);
        }
    }

    @Override
    public InfoNode getStructuredText(HolmesPdfDocument pdfDocument) throws IOException, InterruptedException, GeneralSecurityException, UnsupportedDataTypeException {
        // The null pre-processing object passes straight through to the table of contents
        // extractor.
        return getStructuredText(pdfDocument, null);
    }

    @Override
    public InfoNode getStructuredText(HolmesPdfDocument pdfDocument, PreProcessingObject preProcessingObject) throws IOException, InterruptedException, GeneralSecurityException, UnsupportedDataTypeException {
        PDDocument document = PdfUtils.getDocument(pdfDocument);
        LOGGER.debug("Fetched the PDFDocument from PDFUtils");

        // The pre-processing object, when given, is passed to the table of contents extractor
        // together with the document.
        TableOfContents tableOfContents = this.tocExtractor.getTableOfContents(document, preProcessingObject);
        LOGGER.debug("Fetched the Table of contents");
        PdfBookmark root = tableOfContents.getPdfBookmarkNode();

        // Only a root with child bookmarks consults the sectionExtractionStrategy property; a
        // table of contents without bookmarks always falls back to GenericSectionExtractor.
        if(root.hasChildren()) {
            String sectionExtractionStrategy = PdfUtils.getProperty("sectionExtractionStrategy");
            this.sectionExtractor = getSectionExtractorImpl(sectionExtractionStrategy);
        } else {
            this.sectionExtractor = new GenericSectionExtractor();
        }

        InfoNode rootInfoNode = this.sectionExtractor.extractSections(tableOfContents, pdfDocument, true);
        // Metadata is read from the still-open document, so this step has to run before the close
        // below.
        rootInfoNode.setMetadata(getMetadata(document));

        document.close();

        return rootInfoNode;
    }

    @Override
    public InfoNode generateFaqNode(HolmesPdfDocument pdfDocument) throws IOException, UnsupportedDataTypeException {
        PDDocument document = PdfUtils.getDocument(pdfDocument);
        LOGGER.debug("Fetched the PDFDocument from PDFUtils");

        FeatureExtractor featureExtractor = new FeatureExtractor();

        // Lines and their layout features are computed from the open document, and the factory's
        // question extractor then builds the FAQ node from those lines alone.
        List<LineObject> pdfLines = featureExtractor.getLinesWithFeatures(document);

        IQuestionExtractor faqExtractor = QuestionExtractorFactory.getFaqExtractor();
        InfoNode infoNode = faqExtractor.getQuestions(pdfLines);
        document.close();

        return infoNode;
    }

    @Override
    public Map<String, String> getMetadata(HolmesPdfDocument pdfDocument) throws IOException {
        try (PDDocument document = PdfUtils.getDocument(pdfDocument)) {
            return getMetadata(document);
        }
    }

    private Map<String, String> getMetadata(PDDocument document) {

        Map<String, String> metadata = new HashMap<>();
        PDDocumentInformation info = document.getDocumentInformation();

        // page_count is always present, while every other key is added only when the PDF supplies
        // a non-null value, so an absent field is a missing key rather than a null entry.
        metadata.put("page_count",String.valueOf(document.getNumberOfPages()));

        if (info.getTitle() != null) {
            metadata.put("title",info.getTitle());
        }
        if (info.getAuthor() != null) {
            metadata.put("author",info.getAuthor());
        }
        if (info.getSubject() != null) {
            metadata.put("subject",info.getSubject());
        }
        if (info.getKeywords() != null) {
            metadata.put("keywords",info.getKeywords());
        }
        if (info.getCreator() != null) {
            metadata.put("creator",info.getCreator());
        }
        if (info.getProducer() != null) {
            metadata.put("producer",info.getProducer());
        }

        // published prefers the modification date and falls back to the creation date; the
        // Calendar is rendered through Date.toString.
        if (info.getModificationDate() != null) {
            metadata.put("published",info.getModificationDate().getTime().toString());
        } else if (info.getCreationDate() != null) {
            metadata.put("published",info.getCreationDate().getTime().toString());
        }
        return metadata;
    }

    @Override
    public List<InfoSectionImage> getImages(HolmesPdfDocument pdfDocument) throws IOException {
        // The page-range variants below pass startPage and endPage to the extractors unchanged.
        return this.imageExtractor.getImages(pdfDocument);
    }

    @Override
    public List<InfoSectionImage> getImages(HolmesPdfDocument pdfDocument, int startPage, int endPage) throws IOException {
        return this.imageExtractor.getImages(pdfDocument, startPage, endPage);
    }

    @Override
    public List<InfoSectionTable> getTabularData(HolmesPdfDocument pdfDocument) throws IOException, InterruptedException {
        return this.pdfTablesExtractor.getTables(pdfDocument);
    }

    @Override
    public List<InfoSectionTable> getTabularData(HolmesPdfDocument pdfDocument, int startPage, int endPage) throws IOException, InterruptedException {
        return this.pdfTablesExtractor.getTables(pdfDocument, startPage, endPage);
    }
}
