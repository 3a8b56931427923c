package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.section;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PdfBookmark;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.TableOfContents;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.PdfTablesExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.ApproximateStringMatcher;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sections from the contents tree: each contents heading is found in the body, from its page on,
 * and its section holds the text up to the next heading found, nested as the contents tree nests.
 * The text before the first heading goes to the root. Lines are left out, and tables and images
 * placed, as GenericSectionExtractor does.
 */
public class TextBoundaryExtractor extends GenericSectionExtractor {

    @Override
    public InfoNode extractSections(TableOfContents tableOfContents, HolmesPdfDocument pdfDocument, boolean withTablesAndImages)
            throws IOException, InterruptedException, GeneralSecurityException, UnsupportedDataTypeException {
        List<LineObject> lines = getLines(pdfDocument);
        List<InfoSectionTable> tables = withTablesAndImages ? new PdfTablesExtractor().getTables(pdfDocument) : new ArrayList<>();
        InfoNode root = new InfoNode();
        List<InfoNode> sections = new ArrayList<>();
        List<Float> sectionStarts = new ArrayList<>();
        List<Integer> boundaries = new ArrayList<>();
        addSections(tableOfContents.getPdfBookmarkNode(), root, lines, sections, boundaries);
        int next = 0;
        InfoNode current = root;
        InfoParagraph paragraph = null;
        for (int i = 0; i < lines.size(); i++) {
            if (next < boundaries.size() && boundaries.get(next) == i) {
                current = sections.get(next++);
                sectionStarts.add(position(lines.get(i)));
                paragraph = null;
            } else if (!isLeftOut(lines.get(i), tables)) {
                paragraph = addBodyLine(current, paragraph, lines.get(i));
            }
        }
        if (withTablesAndImages) {
            addTablesAndImages(root, sections, sectionStarts, tables, pdfDocument, lines);
        }
        return root;
    }

    /**
     * Depth first, a section a contents heading found in the body, with the index of its line;
     * a heading that is not found has no section, and its children go to its parent.
     */
    private static void addSections(PdfBookmark bookmark, InfoNode parent, List<LineObject> lines, List<InfoNode> sections, List<Integer> boundaries) {
        if (!bookmark.hasChildren()) {
            return;
        }
        for (PdfBookmark child : bookmark.getDirectChildren()) {
            int from = boundaries.isEmpty() ? 0 : boundaries.get(boundaries.size() - 1) + 1;
            int found = findHeading(child, lines, from);
            InfoNode section = parent;
            if (found >= 0) {
                section = new InfoNode(null, child.getHeading());
                parent.addSection(section);
                sections.add(section);
                boundaries.add(found);
            }
            addSections(child, section, lines, sections, boundaries);
        }
    }

    private static int findHeading(PdfBookmark bookmark, List<LineObject> lines, int from) {
        for (int i = from; i < lines.size(); i++) {
            LineObject line = lines.get(i);
            if (!line.isTocLine() && line.getPageNo() >= bookmark.getPageNo()
                    && ApproximateStringMatcher.approxMatchStrings(line.getLine(), bookmark.getHeading())) {
                return i;
            }
        }
        return -1;
    }
}
