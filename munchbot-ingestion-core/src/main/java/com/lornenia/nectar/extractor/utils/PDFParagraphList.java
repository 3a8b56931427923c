/*
 * Collects extracted PDF text as a list of Paragraph models instead of writing it to the
 * stripper's output. Each text run passed to writeString becomes one Paragraph, and its weight,
 * font and color ranges are built position by position through the Paragraph setLast methods. Each
 * detected paragraph start appends an empty Paragraph, so the list holds empty markers and text
 * runs in extraction order. getTable separately turns one tabula table into the model Table, and
 * the tabulaTable list is only stored for callers.
 */
package com.lornenia.nectar.extractor.utils;

import com.lornenia.nectar.models.FontWeightType;
import com.lornenia.nectar.models.Paragraph;
import com.lornenia.nectar.models.RowCell;
import com.lornenia.nectar.models.TableRow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import technology.tabula.RectangularTextContainer;
import technology.tabula.Table;

public class PDFParagraphList extends PDFTextStripper {

    /**
     * Nothing here clears this list, so one instance keeps adding paragraphs across every
     * extraction it runs, and the getter returns the live list.
     */
    private List<Paragraph> paragraphs;
    private List<List<? extends Table>> tabulaTable;

    public List<List<? extends Table>> getTabulaTable() {
        return tabulaTable;
    }

    /**
     * Rows keep tabula's row order and cells keep their order within the row. Each cell keeps only
     * its text, as a single Paragraph with no ranges.
     */
    public com.lornenia.nectar.models.Table getTable(Table tabula){
        com.lornenia.nectar.models.Table table=new com.lornenia.nectar.models.Table();
        List<TableRow> tableRows=new ArrayList<>();
        for (List<RectangularTextContainer> rows: tabula.getRows()){
            List<RowCell> rowCells=new ArrayList<>();
            for(RectangularTextContainer cell: rows){
                List<Paragraph> cellPara=new ArrayList<>();
                Paragraph para=new Paragraph();
                para.setContent(cell.getText());
                cellPara.add(para);
                RowCell rowCell=new RowCell();
                rowCell.setContent(cellPara);
                rowCells.add(rowCell);
            }
            TableRow tableRow=new TableRow();
            tableRow.setCells(rowCells);
            tableRows.add(tableRow);
        }
        table.setRows(tableRows);
        return table;
    }

    public void setTabulaTable(List<List<? extends Table>> tabulaTable) {
        this.tabulaTable = tabulaTable;
    }

    public PDFParagraphList() throws IOException {
        paragraphs=new ArrayList<>();
    }

    public List<Paragraph> getParagraphs() {
        return this.paragraphs;
    }

    @Override
    protected void writeString(String text, List<TextPosition> textPositions) throws IOException {
        Paragraph paragraph=new Paragraph();
        paragraph.setContent(text);
        FontWeightType type;

        // Each position extends the ranges by its Unicode length, so ranges index characters of
        // text. Bold means the base font name contains "Bold" or the descriptor weight is 700 or
        // more; the descriptor can be absent, so it is null-checked first, and so can the base
        // font name (a Type3 font has none).
        for(TextPosition position:textPositions){
            String baseFont = position.getFont().getCOSObject().getNameAsString(COSName.BASE_FONT);
            //Set Font size and style
            paragraph.setLastFontOffset(baseFont,(int) position.getFontSizeInPt(),position.getUnicode().length());
            //Set bold and italic
            if((baseFont != null && baseFont.contains("Bold"))||(position.getFont().getFontDescriptor()!=null && position.getFont().getFontDescriptor().getFontWeight()> 699))
                type= FontWeightType.BOLD;
            else if(baseFont != null && (baseFont.contains("Oblique") || baseFont.contains("Italic")))
                type= FontWeightType.ITALIC;
            else type= FontWeightType.REGULAR;
            paragraph.setLastOffset(type,position.getUnicode().length());
            // Color is not read from the page, so every character is recorded as black.
            paragraph.setLastColorOffset("000000",position.getUnicode().length());
        }

        paragraphs.add(paragraph);
        // Only an empty string reaches the base writer, so the stripper's own text output receives
        // none of this text.
        writeString("");
    }

    @Override
    protected void writeParagraphStart() throws IOException {
        super.writeParagraphStart();
        // The empty Paragraph only marks the boundary. Text that follows is added as separate
        // Paragraph objects and is not appended to it.
        Paragraph paragraph=new Paragraph();
        paragraph.setContent("");
        paragraphs.add(paragraph);
    }
}
