package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.PdfImageExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.PdfTablesExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.core.training.FeatureExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;

/**
 * Sections from the headings that the line rules find (FeatureExtractor's heading score): a heading
 * nests under the last heading set larger, or as large and heavier, and the body lines after it
 * are its paragraphs. Contents-page, page header and page footer lines are left out, and so are
 * the lines inside tables, which come as table sections. Tables and images go to the section
 * whose heading stands last before them.
 */
public class GenericSectionExtractor implements SectionExtractionStrategy {

    // Position of a line or table on the document: page, then distance from the top of the page.
    private static final float PAGE_SPAN = 100000f;

    @Override
    public InfoNode extractSections(TableOfContents tableOfContents, HolmesPdfDocument pdfDocument, boolean withTablesAndImages)
            throws IOException, InterruptedException, GeneralSecurityException, UnsupportedDataTypeException {
        List<LineObject> lines = getLines(pdfDocument);
        List<InfoSectionTable> tables = withTablesAndImages ? new PdfTablesExtractor().getTables(pdfDocument) : new ArrayList<>();
        InfoNode root = new InfoNode();
        List<InfoNode> sections = new ArrayList<>();
        List<Float> sectionStarts = new ArrayList<>();
        Stack<InfoNode> stack = new Stack<>();
        Stack<LineObject> headingStack = new Stack<>();
        stack.push(root);
        InfoParagraph paragraph = null;
        for (LineObject line : lines) {
            if (isLeftOut(line, tables)) {
                continue;
            }
            if (line.isIdentifiedAsHeading()) {
                while (!headingStack.isEmpty() && !isHigherHeading(headingStack.peek(), line)) {
                    stack.pop();
                    headingStack.pop();
                }
                InfoNode section = new InfoNode(null, line.getLine());
                stack.peek().addSection(section);
                stack.push(section);
                headingStack.push(line);
                sections.add(section);
                sectionStarts.add(position(line));
                paragraph = null;
            } else {
                paragraph = addBodyLine(stack.peek(), paragraph, line);
            }
        }
        if (withTablesAndImages) {
            addTablesAndImages(root, sections, sectionStarts, tables, pdfDocument, lines);
        }
        return root;
    }

    /**
     * Adds a body line to the node: to the paragraph it goes on from, else as a new paragraph,
     * which is returned.
     */
    protected static InfoParagraph addBodyLine(InfoNode node, InfoParagraph paragraph, LineObject line) {
        if (paragraph != null && line.isLineWithinPara()) {
            paragraph.setContent(paragraph.getContent() + " " + line.getLine());
            return paragraph;
        }
        InfoParagraph next = new InfoParagraph(line.getLine());
        node.addParagraph(next);
        return next;
    }

    /** The lines of the document with their features, in page and line order. */
    protected List<LineObject> getLines(HolmesPdfDocument pdfDocument) throws IOException, UnsupportedDataTypeException {
        try (PDDocument document = PdfUtils.getDocument(pdfDocument)) {
            return new FeatureExtractor().getLinesWithFeatures(document);
        }
    }

    protected boolean isLeftOut(LineObject line, List<InfoSectionTable> tables) {
        if (line.isTocLine() || line.isInPageHeader() || line.isInPageFooter()) {
            return true;
        }
        TextPosition first = line.getTextPositions().get(0);
        for (InfoSectionTable table : tables) {
            InfoSectionTable.TableRectangle rectangle = table.getRectangle();
            if (table.getPageNoInParentDoc() == line.getPageNo() && first.getX() >= rectangle.getX()
                    && first.getX() <= rectangle.getX() + rectangle.getWidth()
                    && first.getY() >= rectangle.getY() && first.getY() - first.getHeight() <= rectangle.getY() + rectangle.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHigherHeading(LineObject upper, LineObject line) {
        return upper.getFontSize() > line.getFontSize()
                || (upper.getFontSize() == line.getFontSize() && upper.getFontWeight() > line.getFontWeight());
    }

    protected static float position(LineObject line) {
        TextPosition first = line.getTextPositions().get(0);
        return line.getPageNo() * PAGE_SPAN + first.getY() - first.getHeight();
    }

    /**
     * Each table and image becomes a section of the last section that starts above it (of the
     * root when none does), at its place among that section's sections.
     */
    protected void addTablesAndImages(InfoNode root, List<InfoNode> sections, List<Float> sectionStarts, List<InfoSectionTable> tables,
                                      HolmesPdfDocument pdfDocument, List<LineObject> lines) throws IOException, GeneralSecurityException {
        float pageHeight = lines.isEmpty() ? 0 : lines.get(0).getTextPositions().get(0).getPageHeight();
        for (InfoSectionTable table : tables) {
            owner(root, sections, sectionStarts, table.getPageNoInParentDoc() * PAGE_SPAN + (float) table.getRectangle().getY()).addSection(table);
        }
        boolean readText = Boolean.parseBoolean(PdfUtils.getProperty("useGoogleVisionApi"));
        for (InfoSectionImage image : new PdfImageExtractor(readText).getImages(pdfDocument)) {
            float top = pageHeight - (float) (image.getyCoordinate() + image.getHeight());
            owner(root, sections, sectionStarts, image.getPageNoInParentDoc() * PAGE_SPAN + top).addSection(image);
        }
    }

    private static InfoNode owner(InfoNode root, List<InfoNode> sections, List<Float> sectionStarts, float position) {
        InfoNode owner = root;
        for (int i = 0; i < sections.size() && sectionStarts.get(i) <= position; i++) {
            owner = sections.get(i);
        }
        return owner;
    }
}
