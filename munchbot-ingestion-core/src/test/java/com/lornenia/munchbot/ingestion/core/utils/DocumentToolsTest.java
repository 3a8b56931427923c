/*
 * Tests the utility tools that turn extracted documents into other forms. They cover sentence
 * splitting of text, InfoNode trees and docx, doc, PDF and HTML files, and JSON, Android-display
 * and InfoNode views of a product DocumentContent. They also cover FAQ pairing, scoring of one
 * InfoNode tree against an expected one, and corpus writers for JSON stores, URL lists, scraped
 * news and CSV. paragraph and table build DocumentContent parts inline, and product assembles them
 * into one page. menuTree and menuAndHours build InfoNode trees for the evaluator.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.core.LocalServer;
import com.lornenia.munchbot.ingestion.core.StandIns;
import com.lornenia.munchbot.ingestion.core.TestPdf;
import com.lornenia.munchbot.ingestion.core.TestSettings;
import com.lornenia.munchbot.ingestion.core.evaluator.HTMLInfoNodeEvaluatorUtil;
import com.lornenia.munchbot.ingestion.core.evaluator.InfoNodeEvaluation;
import com.lornenia.munchbot.ingestion.core.extractor.doc.TestDocx;
import com.lornenia.munchbot.ingestion.core.extractor.html.HtmlPages;
import com.lornenia.munchbot.ingestion.core.extractor.html.utils.HtmlScraper;
import com.lornenia.munchbot.ingestion.core.utils.googlenews.extractor.old.CsvParagraph;
import com.lornenia.munchbot.ingestion.core.utils.googlenews.extractor.old.CsvWriter;
import com.lornenia.munchbot.ingestion.core.utils.googlenews.extractor.old.GoogleNewsExtractor;
import com.lornenia.munchbot.ingestion.models.DocumentContent;
import com.lornenia.munchbot.ingestion.models.HeadingParagraph;
import com.lornenia.munchbot.ingestion.models.ListParagraph;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;
import com.lornenia.munchbot.ingestion.models.evaluation.BaseEvaluation;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;
import com.lornenia.munchbot.ingestion.models.json.FAQDocument;
import com.lornenia.munchbot.ingestion.models.json.JSONAndroidDisplayProduct;
import com.lornenia.munchbot.ingestion.models.json.JSONDocumentContent;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.lornenia.munchbot.ingestion.models.json.TableSection;
import com.lornenia.munchbot.ingestion.models.util.JSONDocumentContentToInfoNodeConvertor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;

public class DocumentToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Generic in the paragraph type, so a HeadingParagraph or ListParagraph comes back as its own
     * type and can go straight into a list.
     */
    private static <T extends Paragraph> T paragraph(T paragraph, String content) {
        paragraph.setContent(content);
        return paragraph;
    }

    /**
     * Each String[] is one row, and rows may differ in length. An empty string gives a cell with
     * an empty content list rather than a paragraph holding "".
     */
    private static Table table(String[]... rows) {
        List<TableRow> tableRows = new ArrayList<>();
        for (String[] row : rows) {
            List<RowCell> cells = new ArrayList<>();
            for (String cell : row) {
                RowCell rowCell = new RowCell();
                // For example, {"Handle", "", "Wood"} gives three cells, and the middle one has no
                // content.
                rowCell.setContent(cell.isEmpty() ? Collections.emptyList() : Collections.singletonList(paragraph(new Paragraph(), cell)));
                cells.add(rowCell);
            }
            TableRow tableRow = new TableRow();
            tableRow.setCells(cells);
            tableRows.add(tableRow);
        }
        Table table = new Table();
        table.setRows(tableRows);
        return table;
    }

    /** A product page: a heading, a paragraph, "Key: value" list items, a two- and a four-column table, a wide table. */
    private static DocumentContent product() {
        DocumentContent document = new DocumentContent();
        document.setTitle("Green tea - Buy Laptops Online @ Best Price on Snapdeal.com");
        document.setSourceURL("http://127.0.0.1/tea/632");
        document.setParagraphs(new ArrayList<>(Arrays.asList(
                paragraph(new HeadingParagraph(), "Green tea"),
                paragraph(new Paragraph(), "Hand picked leaves from the hills."),
                paragraph(new ListParagraph(), "Weight: 250 g"),
                paragraph(new ListParagraph(), "Origin:"),
                paragraph(new ListParagraph(), "Assam"),
                paragraph(new HeadingParagraph(), "Details"),
                table(new String[] {"Price", "120"}, new String[] {"Pack", "Tin"}),
                table(new String[] {"Body", "Steel", "Lid", "Glass"}, new String[] {"Handle", "", "Wood"}),
                paragraph(new ListParagraph(), "Colour:"),
                paragraph(new HeadingParagraph(), "Sizes"),
                table(new String[] {"Size", "Weight", "Cups", "Pots", "Price"}, new String[] {"Small", "100 g", "40", "2", "60"}))));
        return document;
    }

    @Test
    public void sentencesOfTextsTreesAndDocuments() throws Exception {
        assertEquals(2, SentenceSplitter.getInstance().splitSent("We open at nine. The kitchen closes at ten.").length);
        InfoNode node = new InfoNode(null, "Hours");
        node.addParagraph(new InfoParagraph("We open at nine. The kitchen closes at ten."));
        // Sentences are also split from paragraphs held in an InfoNode.
        assertTrue(Arrays.asList(FileSentenceSplitter.getSentences(node)).contains("The kitchen closes at ten."));

        File docx = folder.newFile("guide.docx");
        Files.write(docx.toPath(), TestDocx.kitchenGuide(true));
        File pdf = new TestPdf().page().line("We open at nine. The kitchen closes at ten.").save(folder.newFile("menu.pdf"));
        File html = folder.newFile("article.html");
        Files.write(html.toPath(), HtmlPages.ARTICLE.getBytes(StandardCharsets.UTF_8));
        SentenceExtractor extractor = new SentenceExtractor();
        // The vision API root setting and the .doc resource stream are closed after the two Word
        // reads.
        try (TestSettings settings = new TestSettings(Collections.singletonMap("visionApiRootUrl", StandIns.rootUrl()));
             InputStream doc = getClass().getResourceAsStream("/kitchen-guide.doc")) {
            assertTrue(Arrays.asList(extractor.getSentences(docx.getPath())).contains("We open at nine every day."));
            // The stream overload takes a file name alongside the bytes, and that name decides the
            // format.
            assertTrue(String.join("|", extractor.getSentences("guide.doc", doc)).contains("We open at nine every day."));
        }
        assertTrue(Arrays.asList(extractor.getSentences(pdf.getPath())).contains("The kitchen closes at ten."));
        File upperCase = folder.newFile("MENU.PDF");
        Files.copy(pdf.toPath(), upperCase.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // An upper-case ".PDF" extension is still read as a PDF.
        assertTrue(Arrays.asList(extractor.getSentences(upperCase.getPath())).contains("The kitchen closes at ten."));
        // A .txt file has no reader, so getSentences throws IOException.
        assertThrows(IOException.class, () -> extractor.getSentences("notes.txt"));
        assertTrue(String.join("|", extractor.getSentences(html.getPath())).contains("Every dish is cooked fresh each morning"));
        assertTrue(String.join("|", extractor.getSentences("page.html", new ByteArrayInputStream(HtmlPages.ARTICLE.getBytes(StandardCharsets.UTF_8))))
                .contains("We open at nine in the morning"));
    }

    @Test
    public void jsonViewsOfADocument() {
        JSONDocumentContent json = DocumentContentMapper.getJSONMap(product());
        // The first heading and the plain paragraph after it form the first section.
        ParaSection first = (ParaSection) json.getSections().get(0);
        assertEquals("Green tea", first.getHeading());
        assertEquals(Collections.singletonList("Hand picked leaves from the hills."), first.getParagraphs());
        Map<String, String> attributes = new HashMap<>();
        json.getAttributes().forEach(row -> attributes.put(row.getKey(), row.getValue()));
        // A "Key: value" list item splits at the colon. A key-only item "Origin:" keeps its colon
        // and takes the next list item, "Assam", as its value.
        assertEquals("250 g", attributes.get("Weight"));
        assertEquals("Assam", attributes.get("Origin:"));
        // Rows of the two-column table become attributes. The four-column table is read as two
        // key/value pairs per row, such as Body/Steel and Lid/Glass.
        assertEquals("120", attributes.get("Price"));
        assertEquals("Tin", attributes.get("Pack"));
        assertEquals("Glass", attributes.get("Lid"));
        // "Colour:" has no list item after it, only a heading, so it gives no attribute.
        assertFalse(attributes.containsKey("Colour:"));
        // The five-column size table stays a table and is the last section.
        assertTrue(json.getSections().get(json.getSections().size() - 1) instanceof TableSection);

        JSONAndroidDisplayProduct product = JSONDCToJSONAndroidDisplayMapper.getJSON(json);
        // The id is the last path segment of the document's source URL, and the price is taken
        // from the "Price" attribute.
        assertEquals("632", product.getId());
        assertEquals("Green tea", product.getTitle());
        assertEquals("120", product.getPrice());
        // With an explicit URL, the id comes from that URL's last segment instead, here "tea".
        assertEquals("tea", JSONDCToJSONAndroidDisplayMapper.getJSON(json, "http://127.0.0.1/shop/tea").getId());

        Map<String, String> metadata = new HashMap<>();
        InfoNode node = JSONDocumentContentToInfoNodeConvertor.convertToInfoNode(json, metadata);
        assertEquals("Green tea", node.getSections().get(0).getHeading());
        assertEquals("Hand picked leaves from the hills.", node.getSections().get(0).getParagraphs().get(0).getContent());
        // The converter writes the source URL into the caller's metadata map under "source", and
        // keeps every attribute.
        assertEquals("http://127.0.0.1/tea/632", metadata.get("source"));
        assertEquals(json.getAttributes().size(), node.getAttributes().size());
    }

    @Test
    public void faqOfADocument() {
        DocumentContent document = new DocumentContent();
        document.setSourceURL("http://127.0.0.1/faq");
        document.setParagraphs(Arrays.asList(paragraph(new HeadingParagraph(), "Orders"),
                paragraph(new Paragraph(), "How do I order food for a party?"), paragraph(new Paragraph(), "Call us two days ahead."),
                paragraph(new Paragraph(), "Tell us the number of guests."), paragraph(new Paragraph(), "Q. Delivery times"),
                paragraph(new Paragraph(), "From noon to nine."), paragraph(new Paragraph(), "We also cater weddings.")));
        FAQDocument faq = FAQExtractor.getFAQ(document);
        // A paragraph ending in "?" opens a question, and so does one starting "Q.", without a
        // question mark. The paragraphs up to the next question form its answer.
        assertEquals(2, faq.getFaqs().size());
        // Answer paragraphs are joined with a single space, and the nearest heading above is
        // recorded with the question.
        assertEquals("Call us two days ahead. Tell us the number of guests.", faq.getFaqs().get(0).getAnswer());
        assertEquals("Orders", faq.getFaqs().get(0).getHeading());
        assertEquals("Q. Delivery times", faq.getFaqs().get(1).getQuestion());
    }

    /**
     * Four top sections: a headed Soups node, a two-item list, a one-row table and a headed Breads
     * node. The three arguments vary the soup text, the second list item and the table price.
     */
    private static InfoNode menuTree(String soupText, String secondItem, String tablePrice) {
        InfoNode root = new InfoNode();
        InfoNode soups = new InfoNode(null, "Soups");
        soups.addParagraph(new InfoParagraph(soupText));
        root.addSection(soups);
        InfoSectionList list = new InfoSectionList();
        list.addParagraph(new InfoParagraph("Coffee"));
        list.addParagraph(new InfoParagraph(secondItem));
        root.addSection(list);
        InfoTableRowCell dish = new InfoTableRowCell();
        dish.setContent("Soup");
        InfoTableRowCell price = new InfoTableRowCell();
        price.setContent(tablePrice);
        InfoTableRow row = new InfoTableRow();
        row.setCells(Arrays.asList(dish, price));
        InfoSectionTable table = new InfoSectionTable();
        table.setRows(Collections.singletonList(row));
        root.addSection(table);
        InfoNode breads = new InfoNode(null, "Breads");
        breads.addParagraph(new InfoParagraph("Baked daily."));
        root.addSection(breads);
        return root;
    }

    /** The menu tree and an "Hours" section as the two top sections, in either order. */
    private static InfoNode menuAndHours(boolean hoursFirst) {
        InfoNode root = new InfoNode();
        InfoNode menu = menuTree("Made fresh.", "Tea", "5");
        InfoNode hours = new InfoNode(null, "Hours");
        hours.addParagraph(new InfoParagraph("Open at nine."));
        // Hours and the menu swap places, and the menu's four sections sit one level down. That
        // makes six sections in all.
        root.addSection(hoursFirst ? hours : menu);
        root.addSection(hoursFirst ? menu : hours);
        return root;
    }

    @Test
    public void evaluationCountsAndMatchesSectionsListsAndTables() {
        InfoNode expected = menuTree("Made fresh.", "Tea", "5");
        BaseEvaluation same = InfoNodeEvaluation.evaluateInfoNodes(menuTree("Made fresh.", "Tea", "5"), expected);
        // Identical trees match all four sections, the list and the table.
        assertEquals(4, (int) same.getTotalMatchedSections());
        assertEquals(Integer.valueOf(1), same.getTotalMatchedLists());
        assertEquals(Integer.valueOf(1), same.getTotalMatchedTables());
        BaseEvaluation differing = InfoNodeEvaluation.evaluateInfoNodes(menuTree("Made at noon.", "Juice", "6"), expected);
        assertEquals(4, (int) differing.getTotalExpectedSections());
        assertEquals(1, (int) differing.getTotalActualTables());
        // Only Breads is left unchanged, so one section matches. Unmatched list and table counts
        // come back as null, not zero.
        assertEquals(1, (int) differing.getTotalMatchedSections());
        assertNull(differing.getTotalMatchedLists());
        assertNull(differing.getTotalMatchedTables());
        assertEquals(1, (int) differing.getOverallMatchedSections());
        BaseEvaluation reordered = InfoNodeEvaluation.evaluateInfoNodes(menuAndHours(true), menuAndHours(false));
        // The order of sibling sections does not matter: all six match, and the nested list and
        // table are still found.
        assertEquals(6, (int) reordered.getTotalMatchedSections());
        assertEquals(6, (int) reordered.getTotalExpectedSections());
        assertEquals(Integer.valueOf(1), reordered.getTotalMatchedLists());
        assertEquals(Integer.valueOf(1), reordered.getTotalMatchedTables());

        assertTrue(HTMLInfoNodeEvaluatorUtil.headindAndParagraphUtil("Soups", "Made fresh.", expected));
        // The heading's text may sit in its subsections alone.
        InfoNode drinks = new InfoNode(null, "Drinks");
        InfoNode hot = new InfoNode(null, "Hot drinks");
        hot.addParagraph(new InfoParagraph("Tea and coffee."));
        drinks.addSection(hot);
        InfoNode page = new InfoNode();
        page.addSection(drinks);
        // Drinks has no paragraph of its own, and the check still passes because the text sits in
        // its subsection.
        assertTrue(HTMLInfoNodeEvaluatorUtil.headindAndParagraphUtil("Drinks", "Tea and coffee.", page));
        assertTrue(HTMLInfoNodeEvaluatorUtil.checkListSectionCount(expected, 1));
        assertTrue(HTMLInfoNodeEvaluatorUtil.checkListSectionParagraph(expected, "Tea"));
        assertTrue(HTMLInfoNodeEvaluatorUtil.checkTableSectionCount(expected, 1));
    }

    @Test
    public void corpusToolsWriteTheirFiles() throws Exception {
        File store = folder.newFolder("store");
        ObjectMapper mapper = new ObjectMapper();
        mapper.writeValue(new File(store, "tea.json"), DocumentContentMapper.getJSONMap(product()));
        File out = folder.newFile("sentences.txt");
        // Each JSON file in the store is read and its text is written one item a line, heading
        // before paragraph.
        new Word2VecTextExtractor().extractSentencesFromJSONStore(store.getPath(), out.getPath());
        assertEquals("Green tea", Files.readAllLines(out.toPath()).get(0));
        assertEquals("Hand picked leaves from the hills.", Files.readAllLines(out.toPath()).get(1));

        try (LocalServer server = new LocalServer()) {
            String article = server.put("/article.html", HtmlPages.ARTICLE);
            // The URL list goes into the test classes folder, relative to the working directory,
            // because extractSentences below takes the name "/urls.txt" and not a file path.
            File urls = new File("munchbot-ingestion-core/target/test-classes/urls.txt");
            Files.write(urls.toPath(), (article + "\n").getBytes(StandardCharsets.UTF_8));
            File pages = folder.newFile("pages.txt");
            new Word2VecTextExtractor().extractSentences("/urls.txt", pages.getPath());
            String text = new String(Files.readAllBytes(pages.toPath()), StandardCharsets.UTF_8);
            // Each page's text starts with its title line, here "Green Leaf Kitchen".
            assertTrue(text, text.contains("Every dish is cooked fresh") && text.startsWith("Green Leaf Kitchen\n"));

            assertEquals(5, HtmlScraper.extractHtmlFiles(article).size());

            String news = server.put("/news", "<html><body><div class='titletext'>Rain expected</div><div class='titletext'>Markets up</div>"
                    + "<div class='esc-lead-snippet-wrapper'>Heavy rain is expected in the hills.</div></body></html>");
            // The "titletext" divs come first in page order, then the snippet divs, each ending in
            // "\n".
            assertEquals("Rain expected\nMarkets up\nHeavy rain is expected in the hills.\n", GoogleNewsExtractor.extractContent(news));
        }

        File csv = folder.newFile("news.csv");
        // One NotNull processor for each of the seven header columns.
        CellProcessor[] processors = new CellProcessor[7];
        Arrays.fill(processors, new NotNull());
        CsvWriter writer = new CsvWriter(csv.getPath(), new String[] {"sentence", "business", "entertainment", "health", "science", "sports", "technology"}, processors);
        // A sentence followed by six category flags, in header order.
        writer.csvWriter(new CsvParagraph("Markets are up today", 1, 0, 0, 0, 0, 0));
        // Closed before reading back, so that the row has been written to the file.
        writer.csvClose();
        assertEquals(Arrays.asList("sentence,business,entertainment,health,science,sports,technology", "Markets are up today,1,0,0,0,0,0"),
                Files.readAllLines(csv.toPath()));
    }
}
