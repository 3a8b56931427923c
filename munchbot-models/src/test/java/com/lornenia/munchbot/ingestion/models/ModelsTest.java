/*
 * Tests JSON round trips, run merging and node assembly for the models, with assertions that trace
 * expected values. The first two tests write objects with a shared Jackson 1 mapper and read them
 * back, checking that list elements come back as their concrete subtypes and in insertion order.
 * The third checks how the last-offset appenders merge or split runs, and the fourth covers child
 * ordering, line-object joining, offset splitting and attribute equality.
 */
package com.lornenia.munchbot.ingestion.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.models.information.InfoAttribute;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.json.JSONDocumentContent;
import com.lornenia.munchbot.ingestion.models.json.JSONTable;
import com.lornenia.munchbot.ingestion.models.json.ListOfCellRow;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.lornenia.munchbot.ingestion.models.json.Section;
import com.lornenia.munchbot.ingestion.models.json.TableSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class ModelsTest {

    /**
     * Each round trip calls writeValueAsString and then readValue on this one mapper.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void storedInfoNodeTreeReadsBackWithItsSubtypes() throws Exception {
        // The cast to List<InfoNode> picks the constructor overload that takes a child list, since
        // a bare null would match more than one.
        InfoNode root = new InfoNode("Menu", (List<InfoNode>) null);
        InfoParagraph paragraph = new InfoParagraph("Fresh bread daily");
        // Each list is set to an empty list before the appenders run, so every first run starts at
        // index 0.
        paragraph.setOffsets(new ArrayList<Offset>());
        paragraph.setFontOffsets(new ArrayList<FontOffset>());
        paragraph.setColorOffsets(new ArrayList<ColorOffset>());
        // Each appender gets a run length of 5, so each list should hold one run from 0 to 5,
        // which the assertions read back.
        paragraph.setLastOffset(FontWeightType.BOLD, 5);
        paragraph.setLastFontOffset("Arial", 12f, 400f, 5);
        paragraph.setLastColorOffset("#ff0000", 5);
        root.addParagraph(paragraph);

        InfoSectionImage image = new InfoSectionImage();
        image.setPath("http://127.0.0.1/docx-images/a.png");
        image.setText("OPEN 9 TO 5");
        image.setPageNoInParentDoc(2);
        image.setWidth(40.5);
        root.addSection(image);

        InfoSectionTable table = new InfoSectionTable();
        InfoTableRowCell cell = new InfoTableRowCell();
        cell.setContent("Soup");
        cell.setColSpan(2);
        InfoTableRow row = new InfoTableRow();
        row.setCells(Collections.singletonList(cell));
        table.setRows(Collections.singletonList(row));
        root.addSection(table);

        // The casts below only succeed if the subtypes come back from JSON, with the image first
        // and the table second, in the order they were added.
        InfoNode back = mapper.readValue(mapper.writeValueAsString(root), InfoNode.class);

        assertEquals("Menu", back.getHeading());
        InfoParagraph para = back.getParagraphs().get(0);
        assertEquals(FontWeightType.BOLD, para.getOffsets().get(0).getType());
        assertEquals(5, para.getFontOffsets().get(0).getEndIndex());
        assertEquals("#ff0000", para.getColorOffsets().get(0).getColor());
        InfoSectionImage imageBack = (InfoSectionImage) back.getSections().get(0);
        assertEquals("OPEN 9 TO 5", imageBack.getText());
        assertEquals(2, imageBack.getPageNoInParentDoc());
        // A delta of 0 demands an exact match, and 40.5 can be stored exactly as a double.
        assertEquals(40.5, imageBack.getWidth(), 0);
        InfoSectionTable tableBack = (InfoSectionTable) back.getSections().get(1);
        assertEquals("Soup", tableBack.getRows().get(0).getCells().get(0).getContent());
        assertEquals(2, tableBack.getRows().get(0).getCells().get(0).getColSpan());
    }

    @Test
    public void sectionListReadsBackAsParaAndTableSections() throws Exception {
        ListOfCellRow row = new ListOfCellRow();
        row.addCell("Price");
        row.addCell("10");
        JSONTable table = new JSONTable();
        table.setRows(Arrays.asList(row));
        JSONDocumentContent document = new JSONDocumentContent();
        // The explicit Section witness types the list as List<Section>, so it can hold both
        // subclasses.
        document.setSections(Arrays.<Section>asList(
                new ParaSection("Intro", Arrays.asList("One.", "Two.")), new TableSection("Prices", table)));

        List<Section> back = mapper.readValue(mapper.writeValueAsString(document), JSONDocumentContent.class).getSections();

        // Both instanceof checks fail if the subtype is lost when the sections are read back.
        assertTrue(back.get(0) instanceof ParaSection);
        assertEquals(Arrays.asList("One.", "Two."), ((ParaSection) back.get(0)).getParagraphs());
        assertTrue(back.get(1) instanceof TableSection);
        ListOfCellRow rowBack = (ListOfCellRow) ((TableSection) back.get(1)).getTable().getRows().get(0);
        assertEquals(Arrays.asList("Price", "10"), rowBack.getCells());
        // The expected toString output has a space after the colon in the heading pair.
        assertTrue(back.get(0).toString().contains("\"heading\": \"Intro\""));
    }

    @Test
    public void lastOffsetsMergeRunsThatContinueTheLastSpan() {
        Paragraph paragraph = new Paragraph();
        // Expected trace: [0,4) Arial 12; the second call extends it to [0,7) despite the
        // different third argument; Times starts [7,9).
        paragraph.setLastFontOffset("Arial", 12, 400, 4);
        paragraph.setLastFontOffset("Arial", 12, 700, 3);
        paragraph.setLastFontOffset("Times", 12, 400, 2);
        // A null color and "000000" are expected to merge into one run ending at 4.
        paragraph.setLastColorOffset(null, 2);
        paragraph.setLastColorOffset("000000", 2);
        // BOLD gives [0,2); ITALIC differs, so a new run [2,5) follows.
        paragraph.setLastOffset(FontWeightType.BOLD, 2);
        paragraph.setLastOffset(FontWeightType.ITALIC, 3);

        assertEquals(2, paragraph.getFontOffsets().size());
        assertEquals(7, paragraph.getFontOffsets().get(0).getEndIndex());
        assertEquals(7, paragraph.getFontOffsets().get(1).getStartIndex());
        assertEquals(9, paragraph.getFontOffsets().get(1).getEndIndex());
        assertEquals(1, paragraph.getColorOffsets().size());
        assertEquals(4, paragraph.getColorOffsets().get(0).getEndIndex());
        assertEquals(2, paragraph.getOffsets().get(1).getStartIndex());
        assertEquals(5, paragraph.getOffsets().get(1).getEndIndex());

        // InfoParagraph also compares the weight, so a bold run starts a new span.
        InfoParagraph infoParagraph = new InfoParagraph("abcdefg");
        infoParagraph.setFontOffsets(new ArrayList<FontOffset>());
        // The same two calls give [0,4) and then a new run starting at 4.
        infoParagraph.setLastFontOffset("Arial", 12, 400, 4);
        infoParagraph.setLastFontOffset("Arial", 12, 700, 3);
        assertEquals(2, infoParagraph.getFontOffsets().size());
        assertEquals(4, infoParagraph.getFontOffsets().get(1).getStartIndex());
    }

    @Test
    public void nodesKeepEveryChildTheirLineObjectsAndOffsets() {
        InfoNode root = new InfoNode();
        InfoNode first = new InfoNode("Soups", (List<InfoNode>) null);
        InfoNode second = new InfoNode("Breads", (List<InfoNode>) null);
        root.addSection(first);
        root.addSection(second);
        first.addParagraph(new InfoParagraph("Tomato"));
        // Only the two added sections appear, in insertion order; the paragraph added to first
        // does not show up in root's ordered content.
        assertEquals(Arrays.<Object>asList(first, second), new ArrayList<>(root.getOrderedContent()));

        // The line-object texts are expected to be joined with single spaces.
        root.setContentLineObjects(Arrays.asList(new LineObject(1, "Open"), new LineObject(1, "daily")));
        assertEquals("Open daily", root.getContent());

        // This creates one run [0,10) with a null type; the BOLD range [2,4) inside it should
        // split it into [0,2), [2,4) and [4,10).
        second.setLastOffset(null, 10);
        second.addOffset(new Offset(FontWeightType.BOLD, 2, 4));
        assertEquals(3, second.getOffsets().size());

        // The set should keep two elements, so two of the three must be equal under equals and
        // hashCode; the two size attributes differ only in their spacing.
        Set<InfoAttribute> attributes = new HashSet<>(Arrays.asList(
                new InfoAttribute("size", "large  box"), new InfoAttribute("size", " large box"), new InfoAttribute()));
        assertEquals(2, attributes.size());
    }
}
