package com.lornenia.munchbot.ingestion.core.extractor.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.core.LocalServer;
import com.lornenia.munchbot.ingestion.core.TestSettings;
import com.lornenia.munchbot.ingestion.core.StandIns;
import com.lornenia.munchbot.ingestion.core.cleanup.InfoNodeCleanUpUtil;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageText;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;

import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocExtractorsTest {

    /**
     * Kept for the whole class so the settings file stays until removeSettings deletes it.
     */
    private static TestSettings settings;

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void pointVisionAtTheStandIn() throws Exception {
        settings = new TestSettings(Collections.singletonMap("visionApiRootUrl", StandIns.rootUrl()));
    }

    @AfterClass
    public static void removeSettings() throws Exception {
        settings.close();
    }

    /** Checks the tree of the kitchen guide, as DocxExtractor and DocExtractor give it. */
    private static void assertKitchenGuide(InfoNode root, String imageFolder) {
        // Expected shape: the root has title metadata; its first section, Opening hours, has the
        // Sunday note as paragraph 1 and a subsection Drinks holding a bullet list, a section with
        // Cook, and a table at index 2; the root's second section starts with the image. Headings
        // are compared trimmed.
        assertEquals("Kitchen guide", root.getMetadata().get("title"));
        InfoNode opening = root.getSections().get(0);
        assertEquals("Opening hours", opening.getHeading().trim());
        assertTrue(opening.getParagraphs().get(1).getContent().startsWith("Orders close early on Sundays."));
        InfoNode drinks = opening.getSections().get(0);
        assertEquals("Drinks", drinks.getHeading().trim());
        InfoSectionList bullets = (InfoSectionList) drinks.getSections().get(0);
        assertEquals("Coffee", bullets.getParagraphs().get(0).getContent().trim());
        assertEquals("Tea", bullets.getParagraphs().get(1).getContent().trim());
        // The nested list is the first section of the outer list, and Latte is its paragraph 1.
        assertEquals("Latte", bullets.getSections().get(0).getParagraphs().get(1).getContent().trim());
        assertEquals("Cook", drinks.getSections().get(1).getParagraphs().get(1).getContent().trim());
        InfoSectionTable table = (InfoSectionTable) drinks.getSections().get(2);
        // The first header cell spans two columns, and row 1's second cell reads 5.
        assertEquals(2, table.getRows().get(0).getCells().get(0).getColSpan());
        assertEquals("5", table.getRows().get(1).getCells().get(1).getContent());
        InfoSectionImage image = (InfoSectionImage) root.getSections().get(1).getSections().get(0);
        // imageFolder keeps the two extractors' images apart (docx-images or doc-images); the rest
        // of the path must name a real file under target/uploads.
        assertTrue(image.getPath(), image.getPath().startsWith("http://127.0.0.1/uploads/" + imageFolder + "/"));
        assertTrue(new File("target/uploads", image.getPath().substring("http://127.0.0.1/uploads/".length())).isFile());
        // Text and word boxes come from the vision service: DAILY is element 2, and its left edge
        // lies right of element 1's right edge, so the boxes keep reading order.
        assertEquals("OPEN DAILY", image.getText().trim());
        assertEquals("DAILY", image.getWordElements().get(2).getWord());
        assertTrue(image.getWordElements().get(2).getBoxLeft() > image.getWordElements().get(1).getBoxRight());
    }

    @Test
    public void docxTreeMirrorsTheDocument() throws Exception {
        // kitchenGuide(true) is the version checked by assertKitchenGuide; false gives the version
        // without headings tested below.
        byte[] docx = TestDocx.kitchenGuide(true);
        File file = folder.newFile("guide.docx");
        Files.write(file.toPath(), docx);
        // File path, stream and URL input must all give the same tree; the second argument is null
        // in every call.
        assertKitchenGuide(new DocxExtractor().extract(file.getPath(), null), "docx-images");
        InfoNode fromStream = new DocxExtractor().extract(new ByteArrayInputStream(docx), null);
        assertKitchenGuide(fromStream, "docx-images");
        InfoSectionTable table = (InfoSectionTable) fromStream.getSections().get(0).getSections().get(0).getSections().get(2);
        assertEquals("Soup", table.getRows().get(2).getCells().get(0).getContent());
        // "Orders close " is 13 characters, so the first font offset starts at the word early.
        assertEquals(13, fromStream.getSections().get(0).getParagraphs().get(1).getFontOffsets().get(0).getStartIndex());
        try (LocalServer server = new LocalServer()) {
            // put returns the URL with the server's real port; the tree must keep that URL as url
            // metadata.
            String url = server.put("/guide.docx", docx);
            InfoNode fromUrl = new DocxExtractor().extractUrl(url);
            assertKitchenGuide(fromUrl, "docx-images");
            assertEquals(url, fromUrl.getMetadata().get("url"));
        }
    }

    @Test
    public void docTreeMirrorsTheDocument() throws Exception {
        byte[] doc;
        // Read into bytes once so the same document can be parsed from a stream and then served.
        try (InputStream in = getClass().getResourceAsStream("/kitchen-guide.doc")) {
            doc = IOUtils.toByteArray(in);
        }
        InfoNode root = new DocExtractor().extract(new ByteArrayInputStream(doc), null);
        assertKitchenGuide(root, "doc-images");
        try (LocalServer server = new LocalServer()) {
            assertKitchenGuide(new DocExtractor().extractUrl(server.put("/guide.doc", doc)), "doc-images");
        }
        // A list that starts indented, and a cell merged down beside a row's spanned cell
        try (InputStream in = getClass().getResourceAsStream("/doc-shapes.doc")) {
            InfoNode shapes = new DocExtractor().extract(in, null);
            // Although the list starts indented, it is still the first section of the first
            // section, and Cook the rice is its paragraph 1.
            InfoSectionList steps = (InfoSectionList) shapes.getSections().get(0).getSections().get(0);
            assertEquals("Cook the rice", steps.getParagraphs().get(1).getContent().trim());
            InfoSectionTable prices = (InfoSectionTable) shapes.getSections().get(1);
            // Cell index 2 of row 1, past the merged and spanned cells, must read Hot.
            assertEquals("Hot", prices.getRows().get(1).getCells().get(2).getContent());
        }
    }

    /** The Vision service leaves out a coordinate of 0. */
    @Test
    public void imageWordAtTheCornerKeepsItsBox() {
        // The first vertex has neither X nor Y set and the others only their non-zero values, so
        // an unset value must count as 0: left 0, right 40, top 20.
        EntityAnnotation word = new EntityAnnotation().setDescription("OPEN").setBoundingPoly(new BoundingPoly().setVertices(Arrays.asList(
                new Vertex(), new Vertex().setX(40), new Vertex().setX(40).setY(20), new Vertex().setY(20))));
        InfoSectionImage image = new InfoSectionImage();
        // Called directly with a prepared ImageText, so no image file or service call is involved.
        new DocxExtractor().setImageTextData(image, new ImageText(Collections.singletonList(word)));
        // The third argument is the allowed difference, 0, so the box values must match exactly.
        assertEquals(0, image.getWordElements().get(0).getBoxLeft(), 0);
        assertEquals(40, image.getWordElements().get(0).getBoxRight(), 0);
        assertEquals(20, image.getWordElements().get(0).getBoxTop(), 0);
    }

    @Test
    public void documentWithoutHeadingsKeepsItsTableAndLists() throws Exception {
        // Without headings everything lands under the root: table at 0, list at 1, image at 3,
        // with the first paragraph on the root itself.
        InfoNode root = new DocxExtractor().extract(new ByteArrayInputStream(TestDocx.kitchenGuide(false)), null);
        assertTrue(root.getSections().get(0) instanceof InfoSectionTable);
        assertTrue(root.getSections().get(1) instanceof InfoSectionList);
        assertTrue(root.getSections().get(3) instanceof InfoSectionImage);
        assertEquals("We open at nine every day.", root.getParagraphs().get(0).getContent());
    }

    /**
     * A one-word section, a table with a blank cell and a null row, a one-item list and a section
     * of special characters: every rule of the shipped infonodecleanup setting has its part.
     */
    @Test
    public void cleanUpRulesEachChangeTheTree() throws Exception {
        InfoNode root = new InfoNode();
        // Heading and only paragraph are the same single word, the case the one-word rule removes.
        InfoNode oneWord = new InfoNode("Overview", (String) null);
        oneWord.setParagraphs(new ArrayList<>(Collections.singletonList(new InfoParagraph("Overview"))));
        root.addSection(oneWord);
        InfoNode withTable = new InfoNode(null, "Prices");
        InfoSectionTable table = new InfoSectionTable();
        // A cell of dashes only; removing it makes Soup cell 0.
        InfoTableRowCell dash = new InfoTableRowCell();
        dash.setContent("--");
        InfoTableRowCell soup = new InfoTableRowCell();
        soup.setContent("Soup");
        InfoTableRow row = new InfoTableRow();
        row.setCells(new ArrayList<>(Arrays.asList(dash, soup)));
        // The null row is dropped, leaving one row.
        table.setRows(new ArrayList<>(Arrays.asList(row, null)));
        withTable.addSection(table);
        // A list with a single item, which is not kept.
        InfoSectionList single = new InfoSectionList();
        single.addParagraph(new InfoParagraph("Only item"));
        withTable.addSection(single);
        root.addSection(withTable);
        InfoNode empty = new InfoNode();
        // Only special characters and a space, so this node is removed.
        empty.addParagraph(new InfoParagraph("* *"));
        root.addSection(empty);

        // Cleans the tree in place, following the shipped infonodecleanup setting.
        InfoNodeCleanUpUtil.cleanUpIndoNode(root);

        // Of the three sections only the priced one survives, replaced by its table: the table now
        // sits at root level and carries the node's heading Prices.
        assertEquals(1, root.getSections().size());
        InfoNode kept = root.getSections().get(0);
        assertTrue(kept instanceof InfoSectionTable);
        assertEquals("Prices", kept.getHeading());
        assertEquals(1, ((InfoSectionTable) kept).getRows().size());
        assertEquals("Soup", ((InfoSectionTable) kept).getRows().get(0).getCells().get(0).getContent());
    }
}
