/*
 * Builds PDFBox documents for extractor tests with a fluent builder that holds a current page, its
 * open content stream and a vertical cursor y. page must come before any drawing call, because
 * line, table, image and footer write to the stream it opens; each page call closes the previous
 * page's stream and puts y back at the top. Drawing calls move y down, bookmark places outline
 * items at y, and save or bytes close the last stream before writing the document.
 */
package com.lornenia.munchbot.ingestion.core;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

/**
 * Writes test PDFs line by line: each line goes below the last one on the current page.
 */
public class TestPdf {

    public static final PDFont REGULAR = PDType1Font.HELVETICA;
    public static final PDFont BOLD = PDType1Font.HELVETICA_BOLD;
    public static final PDFont ITALIC = PDType1Font.HELVETICA_OBLIQUE;

    /**
     * Public so tests can reach the document directly; none of these methods closes it.
     */
    public final PDDocument document = new PDDocument();
    private PDPage page;
    private PDPageContentStream stream;
    /**
     * Baseline of the next line in PDF points, measured up from the bottom of the page.
     */
    private float y;
    /**
     * Stack of open outline levels: the outline root at the bottom, then the last item at each
     * deeper level, so its size minus one is the level of the last bookmark.
     */
    private final Deque<PDOutlineNode> outline = new ArrayDeque<>();

    public TestPdf page() throws IOException {
        closeStream();
        page = new PDPage(PDRectangle.LETTER);
        document.addPage(page);
        stream = new PDPageContentStream(document, page);
        // A Letter page is 792 points tall, so starting at 740 leaves 52 points above the first
        // baseline.
        y = 740;
        return this;
    }

    public TestPdf line(String text) throws IOException {
        // One-inch left margin (72 points), 11-point Helvetica, black.
        return line(72, REGULAR, 11, Color.BLACK, text);
    }

    public TestPdf line(float x, PDFont font, float size, Color color, String text) throws IOException {
        stream.beginText();
        stream.setFont(font, size);
        stream.setNonStrokingColor(color);
        stream.newLineAtOffset(x, y);
        stream.showText(text);
        stream.endText();
        // Moves down 1.6 times the font size: at 11 points that is 17.6, so lines from 740 fall at
        // 722.4, 704.8 and so on. Nothing starts a new page when y runs low.
        y -= size * 1.6f;
        return this;
    }

    /** Draws a ruled table at the next line's place; a null cell joins the cell before it. */
    public TestPdf table(String[][] rows) throws IOException {
        // Columns are 120 points wide and rows 20 high; the table's top is 14 points above the
        // cursor so the first row's text sits on the current line.
        float cellWidth = 120;
        float rowHeight = 20;
        float top = y + 14;
        for (int r = 0; r < rows.length; r++) {
            float rowTop = top - r * rowHeight;
            stream.moveTo(72, rowTop);
            // Each row's top rule is as wide as that row's own cell count, so rows of different
            // lengths give uneven borders.
            stream.lineTo(72 + cellWidth * rows[r].length, rowTop);
            for (int c = 0; c <= rows[r].length; c++) {
                // A vertical rule is drawn at the left edge, at the right edge and before each
                // non-null cell; leaving out the rule before a null cell merges it with its left
                // neighbour, e.g. {"Drinks", null} gives one 240-point cell.
                if (c == rows[r].length || c == 0 || rows[r][c] != null) {
                    stream.moveTo(72 + c * cellWidth, rowTop);
                    stream.lineTo(72 + c * cellWidth, rowTop - rowHeight);
                }
            }
            for (int c = 0; c < rows[r].length; c++) {
                if (rows[r][c] != null) {
                    // The cell baseline is 14 points below the row top; y is set and then restored
                    // around line so line's own advance does not move the next cell.
                    y = rowTop - 14;
                    float keep = y;
                    line(76 + c * cellWidth, REGULAR, 10, Color.BLACK, rows[r][c]);
                    y = keep;
                }
            }
        }
        // The bottom rule takes the first row's width, and the cursor ends 20 points below it.
        float bottom = top - rows.length * rowHeight;
        stream.moveTo(72, bottom);
        stream.lineTo(72 + cellWidth * rows[0].length, bottom);
        stream.stroke();
        y = bottom - 20;
        return this;
    }

    /** Draws a PNG image at the next line's place. */
    public TestPdf image(byte[] png, float width, float height) throws IOException {
        // Images are placed by their lower-left corner, so y drops by the height first and the
        // image fills the band from the old cursor down; 20 points of space follow.
        y -= height;
        stream.drawImage(PDImageXObject.createFromByteArray(document, png, "image"), 72, y, width, height);
        y -= 20;
        return this;
    }

    /** Moves the next line down by the given space. */
    public TestPdf gap(float space) {
        y -= space;
        return this;
    }

    /** Writes a line at the bottom of the page, leaving the cursor where it was. */
    public TestPdf footer(String text) throws IOException {
        float keep = y;
        // Fixed at 40 points above the page bottom, below where lines normally run.
        y = 40;
        line(text);
        y = keep;
        return this;
    }

    /** Adds an outline item at the next line's place, at the given level (1 is the top). */
    public TestPdf bookmark(String title, int level) {
        // The outline root is made on the first bookmark only and stays at the bottom of the
        // stack.
        if (outline.isEmpty()) {
            PDDocumentOutline root = new PDDocumentOutline();
            document.getDocumentCatalog().setDocumentOutline(root);
            outline.push(root);
        }
        // Pops until the stack holds level entries, leaving the parent on top: level 1 leaves only
        // the root, and level 2 after a level-1 item leaves that item. A level more than one
        // deeper than the last pops nothing and nests under the last item.
        while (outline.size() > level) {
            outline.pop();
        }
        PDPageXYZDestination destination = new PDPageXYZDestination();
        destination.setPage(page);
        destination.setLeft(0);
        // The destination top is 16 points above the next baseline, near the top of that line's
        // text.
        destination.setTop((int) (y + 16));
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(destination);
        // Pushing the new item makes it the parent for a following deeper bookmark.
        outline.peek().addLast(item);
        outline.push(item);
        return this;
    }

    public File save(File file) throws IOException {
        // Closes the open page stream first so that page's drawing is complete in the saved file.
        closeStream();
        document.save(file);
        return file;
    }

    public byte[] bytes() throws IOException {
        closeStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.save(out);
        return out.toByteArray();
    }

    private void closeStream() throws IOException {
        // The null check makes this a no-op before the first page and after an earlier save, so
        // save and bytes can each be called more than once.
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }
}
