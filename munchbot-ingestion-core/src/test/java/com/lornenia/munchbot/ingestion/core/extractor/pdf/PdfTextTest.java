/*
 * JUnit tests for the PDF extraction path, built on a three-page menu PDF from menuPdf. Each page
 * has a grey header, a bold heading and a subheading, both with bookmarks, and a numbered footer.
 * The tests read that file through PdfExtractorOld from a path, a stream and a local HTTP server.
 * They also cover page-wise text, the outline, and sections cut at bookmarks.
 * HolmesPdfLineStripper's line maps, header and footer flags, and font and colour offsets are
 * checked directly. PdfUtils.getDocument is shown to reopen a stream-backed HolmesPdfDocument on
 * every call.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.InfoNodes;
import com.lornenia.munchbot.ingestion.core.LocalServer;
import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.Data;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.HolmesPdfLineStripper.LineWithTextPositions;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.DocumentContent;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfTextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Three pages, each with the same header and a numbered footer; an outline of two levels. */
    private static TestPdf menuPdf() throws Exception {
        TestPdf pdf = new TestPdf();
        // Each pair is a page's level-1 bookmark title and its level-2 bookmark title; both titles
        // are also drawn as bold headings.
        String[][] pages = {{"Starters", "Soups"}, {"Mains", "Curries"}, {"Desserts", "Cakes"}};
        for (int i = 0; i < pages.length; i++) {
            // Per page: a 9pt grey header, a level-1 bookmark with an 18pt bold heading, two body
            // lines, a level-2 bookmark with a 14pt bold subheading, a red line, a body line, and
            // a footer "Page n".
            pdf.page().line(72, TestPdf.REGULAR, 9, Color.GRAY, "Green Leaf Kitchen menu").gap(20)
                    .bookmark(pages[i][0], 1).line(72, TestPdf.BOLD, 18, Color.BLACK, pages[i][0]).gap(10)
                    .line("Every dish is cooked fresh each morning.").line("Ask us about allergies.").gap(20)
                    .bookmark(pages[i][1], 2).line(72, TestPdf.BOLD, 14, Color.BLACK, pages[i][1])
                    .line(72, TestPdf.REGULAR, 11, Color.RED, "Spicy")
                    .line("Served with bread.")
                    .footer("Page " + (i + 1));
        }
        return pdf;
    }

    @Test
    public void extractsThePdfTextAsParagraphs() throws Exception {
        File file = menuPdf().save(folder.newFile("menu.pdf"));
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // This counts the "stream2file" temporary files before the reads, so that the check below
        // can show the stream and URL reads leave none behind.
        int tmpFiles = tmp.list((dir, name) -> name.startsWith("stream2file")).length;
        // The casts of null pick the overload: ExtractParams gives an InfoNode, and String at the
        // later call gives a DocumentContent.
        InfoNode fromPath = new PdfExtractorOld().extract(file.getPath(), (ExtractParams) null);
        InfoNode fromStream = new PdfExtractorOld().extract(new FileInputStream(file), null);
        InfoNode fromUrl;
        try (LocalServer server = new LocalServer()) {
            fromUrl = new PdfExtractorOld().extractUrl(server.put("/menu.pdf", menuPdf().bytes()), null, false);
        }
        // The copies of streamed PDFs are gone once read.
        assertEquals(tmpFiles, tmp.list((dir, name) -> name.startsWith("stream2file")).length);
        for (InfoNode node : new InfoNode[] {fromPath, fromStream, fromUrl}) {
            String text = InfoNodes.text(node);
            assertTrue(text, node.getSections().get(0).getParagraphs().size() > 1);
            assertTrue(text, text.contains("Every dish is cooked fresh each morning.") && text.contains("Cakes"));
        }
        DocumentContent content = new PdfExtractorOld().extract(file.getPath(), (String) null);
        assertEquals(3, content.getNoOfPages());
        // A URL with "/reliance/" in its path gets the ReliancePdfExtractorOld subclass, and the
        // plain URL at the end does not.
        PdfExtractorOld reliance = PdfExtractorOld.getInstance("http://127.0.0.1/reliance/a.pdf");
        assertTrue(reliance instanceof ReliancePdfExtractorOld);
        String joined = reliance.extract(file.getPath(), (ExtractParams) null).getSections().get(0).getParagraphs().get(0).getContent();
        // The joined paragraph must keep real newline characters, not the two characters backslash
        // and n.
        assertTrue(joined, joined.contains("Green Leaf Kitchen menu\n") && !joined.contains("\\n"));
        // The last page ends with its footer, which has no period.
        // Text after the last period is a paragraph too.
        assertEquals("Served hot\n", ((ReliancePdfExtractorOld) reliance).getParas("Soups.\n\nServed hot").get(1).getContent());
        assertFalse(PdfExtractorOld.getInstance("http://127.0.0.1/a.pdf") instanceof ReliancePdfExtractorOld);
    }

    @Test
    public void readsPagesAndOutlineFromAUrl() throws Exception {
        try (LocalServer server = new LocalServer()) {
            String url = server.put("/menu.pdf", menuPdf().bytes());
            // One string per page, in page order; index 1 is the Mains and Curries page.
            List<String> pages = new PdfExtractorOld().extractPageWise(url);
            assertEquals(3, pages.size());
            assertTrue(pages.get(1).contains("Curries") && !pages.get(1).contains("Cakes"));

            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true));
            try {
                new PdfExtractorOld().getBookmarks(url);
            } finally {
                System.setOut(out);
            }
            // A level-2 bookmark is printed indented by four spaces.
            assertTrue(printed.toString(), printed.toString().contains("    Curries") && printed.toString().contains("Page Number 1"));

            // A bookmark that goes to its page through an action, not a destination
            byte[] withAction;
            try (PDDocument document = PDDocument.load(menuPdf().bytes()); ByteArrayOutputStream saved = new ByteArrayOutputStream()) {
                PDPageFitDestination drinksPage = new PDPageFitDestination();
                // Index 2 is the third page, Desserts, so the new Drinks bookmark reaches it only
                // through the GoTo action.
                drinksPage.setPage(document.getPage(2));
                PDOutlineItem drinks = new PDOutlineItem();
                drinks.setTitle("Drinks");
                PDActionGoTo goTo = new PDActionGoTo();
                goTo.setDestination(drinksPage);
                drinks.setAction(goTo);
                document.getDocumentCatalog().getDocumentOutline().addLast(drinks);
                document.save(saved);
                withAction = saved.toByteArray();
            }
            printed.reset();
            System.setOut(new PrintStream(printed, true));
            try {
                new PdfExtractorOld().getBookmarks(server.put("/drinks.pdf", withAction));
            } finally {
                System.setOut(out);
            }
            assertTrue(printed.toString(), printed.toString().contains("Desserts") && printed.toString().contains("Drinks"));

            List<ParaSection> sections = new PdfExtractorOld().getSectionsUsingBookmarks(url);
            // Two bookmarks on each of three pages give six sections.
            assertEquals(6, sections.size());
            assertEquals("Mains", sections.get(2).getHeading());
            assertTrue(sections.get(2).getParagraphs().toString(), sections.get(2).getParagraphs().toString().contains("Ask us about allergies."));
            // The Mains section stops before the Curries bookmark on its own page, so "Served with
            // bread." belongs to Curries.
            assertFalse(sections.get(2).getParagraphs().toString().contains("Served with bread."));
            String runsOn = sections.get(1).getParagraphs().toString();
            assertTrue(runsOn, runsOn.contains("Served with bread.") && runsOn.contains("Green Leaf Kitchen menu"));
            // The Soups section runs past the page 1 footer into the page 2 header, and it stops
            // at the Mains bookmark; it holds nothing from before Soups.
            assertFalse(runsOn, runsOn.contains("Curries") || runsOn.contains("Every dish"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lineStripperGivesLinesFontsAndPageHeaderAndFooter() throws Exception {
        try (PDDocument document = PDDocument.load(menuPdf().bytes())) {
            HolmesPdfLineStripper stripper = new HolmesPdfLineStripper();
            Map<Data, Object> info = stripper.getLinesInfo(document, 0, 0, true, Data.ALL);
            // The map is keyed by page number starting at 1, so get(2) is the second page.
            LinkedHashMap<Integer, List<LineWithTextPositions>> pages = (LinkedHashMap<Integer, List<LineWithTextPositions>>) info.get(Data.PAGE_LINES_MAP);
            assertEquals(3, pages.size());
            List<LineWithTextPositions> second = pages.get(2);
            assertEquals("Green Leaf Kitchen menu", second.get(0).getLine());
            assertTrue(second.get(0).isInPageHeader());
            // Because the header and footer repeat on every page, the first line is flagged as
            // header, the last as footer, and a line in between as neither.
            assertTrue(second.get(second.size() - 1).getLine(), second.get(second.size() - 1).isInPageFooter());
            assertFalse(second.get(1).isInPageHeader() || second.get(1).isInPageFooter());
            assertEquals(2, ((Collection<?>) info.get(Data.FONT_INFO_LIST)).size());
            assertTrue((double) info.get(Data.AVG_FONT_SIZE) > 9);
            assertTrue((double) info.get(Data.AVG_VERTICAL_SPACE_BETWEEN_LINES) > 0);

            // Asked for page 2 alone and without the boolean argument, the stripper returns one
            // page and flags no header.
            Map<Data, Object> unmarked = stripper.getLinesInfo(document, 2, 2, Data.PAGE_LINES_MAP);
            List<LineWithTextPositions> only = ((Map<Integer, List<LineWithTextPositions>>) unmarked.get(Data.PAGE_LINES_MAP)).get(2);
            assertFalse(only.get(0).isInPageHeader());
            assertEquals(1, ((Map<?, ?>) unmarked.get(Data.PAGE_LINES_MAP)).size());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fontOffsetsCarryTheColourAndStyleOfEachWord() throws Exception {
        TestPdf pdf = new TestPdf().page().line("Plain words here");
        pdf.line(72, TestPdf.REGULAR, 11, new Color(200, 0, 0), "Red");
        pdf.line(72, TestPdf.BOLD, 11, Color.BLACK, "Bold");
        // A bold font that the file gives no font descriptor
        COSDictionary undescribed = new COSDictionary();
        undescribed.setItem(COSName.TYPE, COSName.FONT);
        undescribed.setItem(COSName.SUBTYPE, COSName.TYPE1);
        undescribed.setName(COSName.BASE_FONT, "GreenLeaf-Bold");
        pdf.line(72, new PDType1Font(undescribed), 11, Color.BLACK, "Soups");
        pdf.line(72, new PDType1Font(undescribed), 11, Color.BLACK, "Hot soups");
        try (PDDocument document = PDDocument.load(pdf.bytes())) {
            Map<Data, Object> info = new HolmesPdfLineStripper().getLinesInfo(document, 0, 0, Data.FONT_OFFSETS);
            List<LineWithTextPositions> lines = ((Map<Integer, List<LineWithTextPositions>>) info.get(Data.PAGE_LINES_MAP)).get(1);
            assertTrue(lines.get(0).getColorOffsets().isEmpty());
            // The colour is written as "r,g,b". The end index 2 is the last character of the
            // three-letter word "Red".
            assertEquals("200,0,0", lines.get(1).getColorOffsets().get(0).getColor());
            assertEquals(2, lines.get(1).getColorOffsets().get(0).getEndIndex());
            assertEquals("Helvetica-Bold", lines.get(2).getFontOffsets().get(0).getStyle());
            // For a font with no descriptor, the style comes from its BaseFont name.
            assertEquals("GreenLeaf-Bold", lines.get(3).getFontOffsets().get(0).getStyle());
            // "Hot soups" yields more than one font offset, and the one at index 1 still carries
            // the bold base font name.
            assertEquals("GreenLeaf-Bold", lines.get(4).getFontOffsets().get(1).getStyle());
        }
    }

    @Test
    public void getDocumentReadsAStreamAgainOnEachCall() throws Exception {
        HolmesPdfDocument pdf = new HolmesPdfDocument(new ByteArrayInputStream(menuPdf().bytes()));
        for (int i = 0; i < 2; i++) {
            // Each pass opens a new PDDocument from the same HolmesPdfDocument and closes it, and
            // both passes must still see three pages.
            try (PDDocument document = PdfUtils.getDocument(pdf)) {
                assertEquals(3, document.getNumberOfPages());
            }
        }
    }
}
