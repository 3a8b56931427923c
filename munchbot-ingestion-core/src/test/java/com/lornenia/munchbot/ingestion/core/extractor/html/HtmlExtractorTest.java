/*
 * JUnit tests for the HTML extraction path. The same fixed pages are read from a temporary file, a
 * stream, a local HTTP server and GenericExtractor, and assertArticle checks the shared expected
 * tree each time. Other tests pin down page-type cleaning, FAQ question and answer splitting,
 * computed styles on lines, and the table rules. They also cover how HtmlParagraphList turns table
 * cells and spans into paragraphs. Tests that capture System.out swap it back in a finally block
 * so that later output is unaffected.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.ingestion.core.InfoNodes;
import com.lornenia.munchbot.ingestion.core.LocalServer;
import com.lornenia.munchbot.ingestion.core.StandIns;
import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.TestSettings;
import com.lornenia.munchbot.ingestion.core.extractor.GenericExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.doc.TestDocx;
import com.lornenia.munchbot.ingestion.core.extractor.html.tables.HTMLTableRules;
import com.lornenia.munchbot.ingestion.core.extractor.html.tables.MinimumRowColumnCount;
import com.lornenia.munchbot.ingestion.core.extractor.html.utils.HtmlParagraphList;
import com.lornenia.munchbot.ingestion.models.HeadingParagraph;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlExtractorTest {

    /**
     * The rule gives each test a fresh folder and deletes it after the test, so names like
     * "article.html" never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static InputStream stream(String html) {
        return new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
    }

    /** The article as every page type that keeps it whole gives it. */
    private static void assertArticle(InfoNode root) {
        assertEquals("Green Leaf Kitchen", root.getHeading());
        InfoNode kitchen = root.getSections().get(0);
        assertEquals("Our kitchen", kitchen.getHeading());
        assertTrue(kitchen.getParagraphs().get(0).getContent().startsWith("Every dish is cooked fresh each morning"));
        assertEquals("Opening hours", kitchen.getSections().get(0).getHeading());
        InfoSectionList drinks = (InfoSectionList) kitchen.getSections().get(1);
        assertEquals("Drinks", drinks.getHeading());
        // The regex reduces each InfoParagraph{content='Coffee', ...} to just Coffee, so the
        // nested list must come out flattened in document order: Coffee, Espresso, Latte, Tea,
        // Juice.
        assertEquals("[Coffee, Espresso, Latte, Tea, Juice]", drinks.getParagraphs().toString().replaceAll("InfoParagraph\\{content='([^']*)'[^}]*}", "$1"));
        InfoNode prices = root.getSections().get(1);
        assertEquals("Prices", prices.getHeading());
        InfoSectionTable table = (InfoSectionTable) prices.getSections().get(0);
        // The header cell "Today" has colspan 2.
        assertEquals(2, table.getRows().get(0).getCells().get(0).getColSpan());
        // Row 2 is the "Large 8" row, yet cell 0 holds "Soup": the rowspan cell is repeated in the
        // row below, which keeps "Large 8" in column 1.
        assertEquals("Soup", table.getRows().get(2).getCells().get(0).getContent());
        assertEquals("Large 8", table.getRows().get(2).getCells().get(1).getContent());
    }

    @Test
    public void articleBecomesNestedSectionsListsAndTables() throws Exception {
        ExtractParams keepAll = new ExtractParams(PageTypeEnum.KEEP_EVERYTHING);
        File file = folder.newFile("article.html");
        Files.write(file.toPath(), HtmlPages.ARTICLE.getBytes(StandardCharsets.UTF_8));
        // These are the same page through four inputs: a file path, a stream, a URL, and a URL
        // forced to a page type. Each must give the same tree.
        assertArticle(new HtmlExtractor().extract(file.getPath(), keepAll));
        assertArticle(new HtmlExtractor().extract(stream(HtmlPages.ARTICLE), keepAll));
        try (LocalServer server = new LocalServer()) {
            String url = server.put("/article.html", HtmlPages.ARTICLE);
            assertArticle(new HtmlExtractor().extractUrl(url, keepAll, false));
            assertArticle(new HtmlExtractor().forceExtractUrl(url, PageTypeEnum.KEEP_EVERYTHING));
            // The one-argument extractUrl is expected to keep the body text but drop the nav link
            // text "Contact".
            String text = InfoNodes.text(new HtmlExtractor().extractUrl(url));
            assertTrue(text, text.contains("Every dish is cooked fresh") && !text.contains("Contact"));
        }
        // extractDoc returns the parsed document, whose title comes from the <title> element.
        assertEquals("Green Leaf Kitchen", new HtmlExtractor().extractDoc(stream(HtmlPages.ARTICLE)).title());
    }

    @Test
    public void computedStylesOfTheKeptElementsReachTheLines() {
        // With these two tag lists, the test expects the nav text to be gone and the table to
        // survive as an InfoSectionTable.
        ExtractParams params = new ExtractParams(PageTypeEnum.DEFAULT, Arrays.asList("table"), Arrays.asList("nav"));
        InfoNode root = new HtmlExtractor().extract(stream(HtmlPages.ARTICLE), params, "http://127.0.0.1/article.html", false);
        // Line objects follow the kept elements in order: 0 is "Our kitchen", 1 is its paragraph,
        // 2 is "Opening hours", and 3 is the paragraph below it.
        LineObject heading = root.getContentLineObjects().get(0);
        assertEquals("Our kitchen", heading.getLine());
        assertEquals(2.0, heading.getFontSize(), 0);
        assertTrue(heading.isBold());
        LineObject coloured = root.getContentLineObjects().get(3);
        assertTrue(coloured.getLine().startsWith("We open at nine"));
        // The line reports the red colour of its span even though the line starts with uncoloured
        // text.
        assertEquals("#ff0000", coloured.getFontColor());
        assertEquals("http://127.0.0.1/article.html", root.getMetadata().get("url"));
        String text = InfoNodes.text(root);
        assertFalse(text, text.contains("Contact"));
        assertTrue(root.getSections().get(1).getSections().get(0) instanceof InfoSectionTable);
    }

    @Test
    public void faqPageGivesQuestionsAndAnswers() throws Exception {
        ExtractParams keepAll = new ExtractParams(PageTypeEnum.KEEP_EVERYTHING);
        File file = folder.newFile("faq.html");
        Files.write(file.toPath(), HtmlPages.FAQ.getBytes(StandardCharsets.UTF_8));
        try (LocalServer server = new LocalServer()) {
            String url = server.put("/faq.html", HtmlPages.FAQ);
            // All three inputs use the last argument true, and each must split the page into five
            // question sections.
            for (InfoNode start : new InfoNode[] {new HtmlExtractor().extractUrl(url, keepAll, true),
                    new HtmlExtractor().extract(file.getPath(), keepAll, true), new HtmlExtractor().extract(stream(HtmlPages.FAQ), keepAll, true)}) {
                assertEquals(InfoNodes.text(start), 5, start.getSections().size());
                assertEquals("There is a free car park behind the restaurant.", start.getSections().get(2).getContent().trim());
            }
        }
        InfoNode root = new HtmlExtractor().extract(stream(HtmlPages.FAQ), keepAll, "http://127.0.0.1/faq.html", true);
        // With the default ExtractParams, the party answer still joins both of its paragraphs into
        // section 1.
        String party = new HtmlExtractor().extract(stream(HtmlPages.FAQ), new ExtractParams(), "http://127.0.0.1/faq.html", true).getSections().get(1).getContent();
        assertTrue(party, party.contains("two days ahead") && party.contains("delivery is free"));
        assertEquals(5, root.getSections().size());
        // A paragraph holding only bold text counts as a question, just as an h3 does.
        assertEquals("Where can I park my car?", root.getSections().get(2).getHeading());
        assertEquals("There is a free car park behind the restaurant.", root.getSections().get(2).getContent().trim());
        assertEquals("The kitchen closes at ten in the evening every day.", root.getSections().get(4).getContent().trim());
        assertEquals("http://127.0.0.1/faq.html", root.getSections().get(0).getMetadata().get("url"));
        String html = root.getSections().get(2).getHeadingLineObjects().get(0).getHtmlText();
        // The heading's HTML keeps the <b> wrapper around an inner span.
        assertTrue(html, html.startsWith("<b") && html.contains("Where can I park my car?</span></b>"));
    }

    @Test
    public void shopPageKeepsTheCleanersContent() throws Exception {
        String page = "<html><head><title>Tea</title></head><body><nav><a>Home</a> <a>Deals</a></nav>"
                + "<div id='centerCol'><h2>Green tea</h2><p>Hand picked leaves from the hills.</p></div>"
                + "<div id='prodDetails'><p>Weight 250 g</p></div><div class='ad'>Buy now</div></body></html>";
        // For AMAZON_PRODUCT, the test expects centerCol and prodDetails text to be kept, and nav
        // and ad text to be dropped.
        String text = InfoNodes.text(new HtmlExtractor().extract(stream(page), new ExtractParams(PageTypeEnum.AMAZON_PRODUCT)));
        assertTrue(text, text.contains("Green tea") && text.contains("Hand picked leaves") && text.contains("Weight 250 g"));
        assertFalse(text, text.contains("Deals") || text.contains("Buy now"));
    }

    @Test
    public void genericExtractorSendsEachPathToItsExtractor() throws Exception {
        File docx = folder.newFile("guide.docx");
        Files.write(docx.toPath(), TestDocx.kitchenGuide(true));
        File doc = folder.newFile("guide.doc");
        // The .doc comes from the test classpath, not from TestDocx, which writes only .docx.
        try (InputStream in = getClass().getResourceAsStream("/kitchen-guide.doc")) {
            Files.write(doc.toPath(), IOUtils.toByteArray(in));
        }
        File pdf = new TestPdf().page().line("Fresh bread every morning.").save(folder.newFile("menu.pdf"));
        File html = folder.newFile("article.html");
        Files.write(html.toPath(), HtmlPages.ARTICLE.getBytes(StandardCharsets.UTF_8));
        ExtractParams params = new ExtractParams(PageTypeEnum.KEEP_EVERYTHING);
        // The vision setting is in place only while the two Word files are read. The .doc heading
        // is compared after trim().
        try (TestSettings settings = new TestSettings(Collections.singletonMap("visionApiRootUrl", StandIns.rootUrl()))) {
            assertEquals("Opening hours", GenericExtractor.getDocumentContent(docx.getPath(), params).getSections().get(0).getHeading());
            assertEquals("Opening hours", GenericExtractor.getDocumentContent(doc.getPath(), params).getSections().get(0).getHeading().trim());
        }
        assertTrue(InfoNodes.text(GenericExtractor.getDocumentContent(pdf.getPath(), params)).contains("Fresh bread every morning."));
        assertArticle(GenericExtractor.getDocumentContent(html.getPath(), params));
        try (LocalServer server = new LocalServer()) {
            // A URL without an extension must still reach the HTML extractor.
            assertArticle(GenericExtractor.getDocumentContent(server.put("/article", HtmlPages.ARTICLE), params));
        }
    }

    @Test
    public void tableRulesJudgeTheTableElements() {
        Element plain = Jsoup.parse("<table><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table>").selectFirst("table");
        Element oneColumn = Jsoup.parse("<table><tr><td>a</td></tr><tr><td>b</td></tr></table>").selectFirst("table");
        Element nested = Jsoup.parse("<table><tr><td><table><tr><td>x</td></tr></table></td></tr></table>").selectFirst("table");
        Element withList = Jsoup.parse("<table><tr><td><ul><li>x</li></ul></td></tr></table>").selectFirst("table");
        Element divs = Jsoup.parse("<table><tr><td><div>1</div><div>2</div><div>3</div><div>4</div></td></tr></table>").selectFirst("table");
        // A 2×2 table passes the row and column minimum, and a one-column table fails it.
        assertTrue(HTMLTableRules.applyRule(HTMLTableRules.MINIMUM_ROW_COLUMN_COUNT, plain));
        assertFalse(HTMLTableRules.applyRule(HTMLTableRules.MINIMUM_ROW_COLUMN_COUNT, oneColumn));
        assertFalse(HTMLTableRules.applyRule(HTMLTableRules.NO_TABLE_TAG, nested));
        assertTrue(HTMLTableRules.applyRule(HTMLTableRules.NO_TABLE_TAG, plain));
        assertFalse(HTMLTableRules.applyRule(HTMLTableRules.NO_UL_LI_IN_TABLE, withList));
        // Four divs in one cell fail the div threshold, and the plain table passes it.
        assertFalse(HTMLTableRules.applyRule(HTMLTableRules.NO_OF_DIVS_THRESHOLD, divs));
        assertTrue(HTMLTableRules.applyRule(HTMLTableRules.NO_OF_DIVS_THRESHOLD, plain));
        assertTrue(HTMLTableRules.applyRule(HTMLTableRules.TEXT_LENGTH_CELL, divs));
        Element layout = Jsoup.parse("<table><tr><td>" + String.join(" ", Collections.nCopies(400, "words")) + "</td></tr></table>").selectFirst("table");
        // One cell of 400 words fails the cell text length rule, while the short cells of divs
        // pass it.
        assertFalse(HTMLTableRules.applyRule(HTMLTableRules.TEXT_LENGTH_CELL, layout));
        HtmlParagraphList cell = new HtmlParagraphList();
        cell.elementTraversal(Jsoup.parse("<table><tr><td style='font-size: 12px'>Rye loaf</td></tr></table>").selectFirst("td"));
        assertEquals(12, cell.getParagraphs().get(0).getFontOffsets().get(0).getSize(), 0);
        HtmlParagraphList remCell = new HtmlParagraphList();
        remCell.elementTraversal(Jsoup.parse("<table><tr><td style='font-size: 12px'><p style='font-size: 1.2rem'>Rye loaf</p></td></tr></table>").selectFirst("td"));
        assertEquals("Rye loaf", remCell.getParagraphs().get(0).getContent());
        // The inner p's 1.2rem does not change the offset size, which stays at the td's 12px.
        assertEquals(12, remCell.getParagraphs().get(0).getFontOffsets().get(0).getSize(), 0);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // main of MinimumRowColumnCount prints its own check, and the test expects that output
            // to be "true".
            MinimumRowColumnCount.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("true", printed.toString().trim());
    }

    @Test
    public void pageEdgesKeepTheirTextOnce() throws Exception {
        String page = "<html><body><h1>Menu</h1><a href='/x'>Ask at the counter</a>"
                + "<p style='font-size: inherit; font-weight: inherit'>Soup of the day</p></body></html>";
        InfoNode root = new HtmlExtractor().getInfoNode(Jsoup.parse(page).body().children());
        // Text from the h1, the bare link and the p with inherited styles is each kept once and
        // joined by single spaces.
        assertEquals("Menu Ask at the counter Soup of the day", root.getContent());
        try (LocalServer server = new LocalServer()) {
            // server.put gives the URL of "/here", and swapping the path makes one that the server
            // does not serve; extractUrl then returns null.
            assertNull(new HtmlExtractor().extractUrl(server.put("/here", "").replace("/here", "/missing"), new ExtractParams(), false));
        }
    }

    @Test
    public void paragraphListReadsSpansHeadingsColoursAndOwnText() {
        HtmlParagraphList list = new HtmlParagraphList();
        list.elementTraversal(Jsoup.parse("<table><tr><th>Dish</th><th rowspan='2'>Price</th></tr><tr><td>Soup</td></tr>"
                + "<tr><td>Bread</td><td style='background-color: #ffff00; color: #0000ff'>3</td></tr></table>").selectFirst("table"));
        Table table = (Table) list.getParagraphs().get(0);
        // The th with rowspan 2 adds its cell to row 1 as well, so row 1 has two cells, Soup and
        // the spanned Price.
        assertEquals(2, table.getRows().get(1).getCells().size());
        assertEquals(2, table.getRows().get(2).getCells().size());
        // A th cell's content is a HeadingParagraph of heading type 0.
        assertEquals(0, ((HeadingParagraph) table.getRows().get(0).getCells().get(0).getContent().get(0)).getHeadingType());
        // The colour offset carries the text colour #0000ff, not the background colour.
        assertEquals("#0000ff", table.getRows().get(2).getCells().get(1).getContent().get(0).getColorOffsets().get(0).getColor());

        HtmlParagraphList own = new HtmlParagraphList();
        own.elementTraversal(Jsoup.parse("<p>We bake every morning.</p><div>Ask for <b>rye</b></div>").body());
        assertEquals("We bake every morning.", own.getParagraphs().get(0).getContent().trim());
        // The div's own text "Ask for" must appear even though part of the div sits in a child
        // <b>.
        assertTrue(own.getParagraphs().toString(), own.getParagraphs().get(1).getContent().contains("Ask for"));
    }
}
