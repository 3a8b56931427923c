/*
 * Builds a small Word document in memory with Apache POI and returns its bytes for the extractor
 * tests. kitchenGuide installs the styles first, then makes two numbering definitions, then
 * appends paragraphs, list items, a table and a picture in body order. Every private helper adds
 * to the one shared XWPFDocument. The flag decides whether heading paragraphs are written at all,
 * and whether the table sits under the numbered list or opens the body.
 */
package com.lornenia.munchbot.ingestion.core.extractor.doc;

import com.lornenia.munchbot.ingestion.core.StandIns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.StylesDocument;

/**
 * Writes the test .docx: headings of two levels, bold and coloured runs, centred and justified
 * paragraphs, a bulleted and a numbered list that starts indented, a table with merged cells, an
 * image with words and a paragraph in a heading-like style of no level.
 */
public class TestDocx {

    /**
     * The WordprocessingML main namespace, bound to the w: prefix in the hand-written styles XML
     * so that the parser yields the CT types POI expects.
     */
    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    private final XWPFDocument document = new XWPFDocument();
    /**
     * The numbering part is created inside this same document, so the numIds that list() returns
     * are valid for the paragraphs that item() adds.
     */
    private final XWPFNumbering numbering = document.createNumbering();

    /**
     * Each call builds a fresh document. With withHeadings false, every heading() call gets a null
     * style and writes nothing, and the table becomes the first element of the body.
     */
    public static byte[] kitchenGuide(boolean withHeadings) throws IOException {
        TestDocx docx = new TestDocx();
        try {
            // Word's default text size, 11pt, and its heading styles
            docx.document.createStyles().setStyles(StylesDocument.Factory.parse("<w:styles xmlns:w=\"" + W
                    + "\"><w:docDefaults><w:rPrDefault><w:rPr><w:sz w:val=\"22\"/></w:rPr></w:rPrDefault></w:docDefaults>"
                    + headingStyle(1) + headingStyle(2) + "</w:styles>").getStyles());
        } catch (Exception e) {
            // The styles parse throws XmlException; wrapping it keeps IOException as the only
            // checked exception.
            throw new IOException(e);
        }
        docx.document.getProperties().getCoreProperties().setTitle("Kitchen guide");
        docx.document.getProperties().getCoreProperties().setCreator("Chef");
        // Both lists are defined before any item is written, because item() needs the numIds
        // returned here.
        BigInteger bullets = docx.list("bullet");
        BigInteger numbers = docx.list("decimal");
        if (!withHeadings) {
            docx.table();
        }
        docx.heading(withHeadings ? "Heading1" : null, "Opening hours");
        docx.paragraph(ParagraphAlignment.CENTER).createRun().setText("We open at nine every day.");
        // BOTH is justified alignment. The three runs share one paragraph, so it reads "Orders
        // close early on Sundays." with only "early" bold and only " on Sundays." red.
        XWPFParagraph mixed = docx.paragraph(ParagraphAlignment.BOTH);
        mixed.createRun().setText("Orders close ");
        XWPFRun bold = mixed.createRun();
        bold.setBold(true);
        bold.setText("early");
        XWPFRun red = mixed.createRun();
        red.setColor("FF0000");
        red.setText(" on Sundays.");
        docx.heading(withHeadings ? "Heading2" : null, "Drinks");
        docx.item(bullets, 0, "Coffee");
        docx.item(bullets, 1, "Espresso");
        docx.item(bullets, 1, "Latte");
        docx.item(bullets, 0, "Tea");
        docx.paragraph(ParagraphAlignment.LEFT).createRun().setText("Steps to follow.");
        // The numbered list opens at level 1, indented 1440 twips, and then falls back to level 0
        // for "Cook".
        docx.item(numbers, 1, "Wash hands");
        docx.item(numbers, 0, "Cook");
        docx.paragraph(ParagraphAlignment.LEFT).createRun().setText("Prices are below.");
        if (withHeadings) {
            docx.table();
        }
        docx.heading(withHeadings ? "Heading1" : null, "Signs");
        try {
            // One pixel at 96 dpi is 9525 EMU, so the picture is 480 by 120 pixels. addPicture
            // also throws InvalidFormatException, which the catch below rewraps.
            docx.paragraph(ParagraphAlignment.LEFT).createRun().addPicture(new ByteArrayInputStream(StandIns.printedWords("OPEN DAILY")),
                    Document.PICTURE_TYPE_PNG, "sign.png", 480 * 9525, 120 * 9525);
        } catch (Exception e) {
            throw new IOException(e);
        }
        // HeadingNote is not among the styles installed above, so this paragraph names a style
        // that has no outline level.
        docx.heading(withHeadings ? "HeadingNote" : null, "Ask for allergens.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        docx.document.write(out);
        return out.toByteArray();
    }

    /**
     * Font sizes are in half-points: level 1 gives 36 − 4 = 32 (16pt) and level 2 gives 28 (14pt).
     * outlineLvl is zero-based, so Heading1 gets 0.
     */
    private static String headingStyle(int level) {
        return "<w:style w:type=\"paragraph\" w:styleId=\"Heading" + level + "\"><w:name w:val=\"heading " + level
                + "\"/><w:pPr><w:outlineLvl w:val=\"" + (level - 1) + "\"/></w:pPr><w:rPr><w:sz w:val=\"" + (36 - 4 * level) + "\"/></w:rPr></w:style>";
    }

    private XWPFParagraph paragraph(ParagraphAlignment alignment) {
        XWPFParagraph paragraph = document.createParagraph();
        paragraph.setAlignment(alignment);
        return paragraph;
    }

    /**
     * A null style writes no paragraph at all, not an unstyled one.
     */
    private void heading(String style, String text) {
        if (style != null) {
            XWPFParagraph paragraph = document.createParagraph();
            paragraph.setStyle(style);
            paragraph.createRun().setText(text);
        }
    }

    private void item(BigInteger numId, int level, String text) {
        XWPFParagraph paragraph = document.createParagraph();
        paragraph.setNumID(numId);
        paragraph.setNumILvl(BigInteger.valueOf(level));
        paragraph.createRun().setText(text);
    }

    private void table() {
        XWPFTable table = document.createTable(2, 2);
        table.getRow(0).getCell(0).setText("Prices");
        table.getRow(0).getCell(0).getCTTc().addNewTcPr().addNewGridSpan().setVal(BigInteger.valueOf(2));
        // The second cell is removed both from the row XML and from POI's cell list; removing it
        // from only one would leave the two out of step.
        table.getRow(0).getCtRow().removeTc(1);
        table.getRow(0).getTableCells().remove(1);
        table.getRow(1).getCell(0).setText("Soup");
        table.getRow(1).getCell(1).setText("5");
        // Soup spans two rows: Word marks the cell below with a bare vMerge
        table.getRow(1).getCell(0).getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.RESTART);
        // The new row starts without cells. Its first cell gets a vMerge with no value, which
        // continues Soup's merge, so Soup covers rows 1 and 2 with prices 5 and 6.
        XWPFTableRow row = table.insertNewTableRow(2);
        row.createCell().getCTTc().addNewTcPr().addNewVMerge();
        row.createCell().setText("6");
    }

    private BigInteger list(String format) {
        CTAbstractNum abstractNum = CTAbstractNum.Factory.newInstance();
        // The id comes from the format name's length: "bullet" gives 6 and "decimal" gives 7, so
        // the two calls get distinct ids.
        abstractNum.setAbstractNumId(BigInteger.valueOf(format.length()));
        for (int level = 0; level < 2; level++) {
            CTLvl lvl = abstractNum.addNewLvl();
            lvl.setIlvl(BigInteger.valueOf(level));
            lvl.addNewStart().setVal(BigInteger.ONE);
            lvl.addNewNumFmt().setVal(STNumberFormat.Enum.forString(format));
            // Numbered levels show "%1." and "%2.", each being the counter of its own level.
            lvl.addNewLvlText().setVal(format.equals("bullet") ? "o" : "%" + (level + 1) + ".");
            // The left indent is 720 twips (half an inch) per level: 720 for level 0 and 1440 for
            // level 1.
            lvl.addNewPPr().addNewInd().setLeft(BigInteger.valueOf(720 * (level + 1)));
        }
        // addAbstractNum returns the abstract id, and addNum creates a concrete num pointing at
        // it; that numId is what item() paragraphs carry.
        return numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(abstractNum)));
    }
}
