/*
 * Reads a Word OOXML (.docx) document with Apache POI XWPF into a DocumentContent holding the page
 * count and title from the document properties, header and footer texts paired by index, and the
 * body as paragraphs with the tables put back in their places. Body paragraphs are read first into
 * one list, then each table is inserted at the position getPosOfBodyElement finds among the body
 * elements. getTable does the same inside cells and recurses into nested tables. Cell merges come
 * from each cell's gridSpan and vMerge properties, so every row lists one entry per grid column.
 */
package com.lornenia.nectar.extractor;

import com.lornenia.nectar.models.AlignmentType;
import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.FontWeightType;
import com.lornenia.nectar.models.HeaderFooter;
import com.lornenia.nectar.models.HeadingParagraph;
import com.lornenia.nectar.models.ListParagraph;
import com.lornenia.nectar.models.PageTypeEnum;
import com.lornenia.nectar.models.Paragraph;
import com.lornenia.nectar.models.RowCell;
import com.lornenia.nectar.models.Table;
import com.lornenia.nectar.models.TableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.BodyElementType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocxExtractor extends AbstractExtractor {
    private final static Logger LOGGER = LoggerFactory.getLogger(DocxExtractor.class);

    /**
     * A file that cannot be opened is logged and gives null.
     */
    public DocumentContent extract(String fileName) {
        try {
            File file = new File(fileName);
            FileInputStream fileInput = new FileInputStream(file);
            return extract(fileInput);
        } catch (FileNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Parse errors are logged and leave template null, so the caller gets null.
     */
    public DocumentContent extract(InputStream file) {
        XWPFDocument template = null;
        try {
            template = new XWPFDocument(file);
        } catch (FileNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (template == null)
            return null;
        DocumentContent documentContent = new DocumentContent();
        documentContent.setNoOfPages(template.getProperties().getExtendedProperties().getUnderlyingProperties().getPages());
        documentContent.setTitle(template.getProperties().getCoreProperties().getTitle());
        List<HeaderFooter> pages = new ArrayList<>();
        List<XWPFHeader> headerList = template.getHeaderList();
        List<XWPFFooter> footerList = template.getFooterList();
        int index = 0;
        // Entry i takes the i-th header and the i-th footer. With three headers and one footer
        // there are three entries, and only the first one has a footer.
        for (index = 0; index < Math.max(headerList.size(), footerList.size()); index++) {
            HeaderFooter page = new HeaderFooter();
            if (headerList.size() > index)
                page.setHeader(headerList.get(index).getText());
            if (footerList.size() > index)
                page.setFooter(footerList.get(index).getText());
            pages.add(page);
        }

        documentContent.setHeaderFooter(pages);
        List<XWPFParagraph> para = template.getParagraphs();
        List<XWPFTable> tables = template.getTables();
        List<Paragraph> paragraphs = new ArrayList<>();
        paragraphs = getParagraphsList(para, paragraphs);
        // Tables are inserted in body order, so every earlier table is already in the list and the
        // position counted over the body elements matches it. For a body of P, T, P the list [P0,
        // P1] becomes [P0, T, P1], since the table is at position 1.
        for (XWPFTable table : tables) {
            paragraphs.add(getPosOfBodyElement(template.getBodyElements(), table), getTable(table));
        }

        documentContent.setParagraphs(paragraphs);
        return documentContent;
    }

    /**
     * Returns the index of needle among the paragraphs and tables of the body elements, the list
     * that the paragraphs are read into, or -1. A -1 passed to List.add throws.
     */
    private int getPosOfBodyElement(List<IBodyElement> bodyElements, IBodyElement needle) {

        BodyElementType type = needle.getElementType();

        //check elements list for matching type and object
        // return if entry found; content controls hold no place in the list
        int pos = 0;
        for (int i = 0; i < bodyElements.size(); i++) {
            IBodyElement current = bodyElements.get(i);
            if (current.getElementType() == type) {
                // Elements are matched with equals, and only among elements of the needle's type.
                if (current.equals(needle)) {
                    return pos;
                }
            }
            if (current.getElementType() != BodyElementType.CONTENTCONTROL) {
                pos++;
            }
        }

        return -1;
    }

    /**
     * Builds a Table row by row; index counts grid columns so that a vertically merged cell finds
     * the RowCell above it at the same column.
     */
    private Table getTable(XWPFTable table) {
        List<TableRow> tableRows = new ArrayList<>();
        List<XWPFTableRow> rows = table.getRows();
        for (int i = 0; i < rows.size(); i++) {
            XWPFTableRow row = rows.get(i);
            List<RowCell> rowCells = new ArrayList<>();
            List<XWPFTableCell> cells = row.getTableCells();
            int index = 0;
            for (int j = 0; j < cells.size(); j++) {
                XWPFTableCell cell = cells.get(j);
                List<Paragraph> cellPara = new ArrayList<>();
                cellPara = getParagraphsList(cell.getParagraphs(), cellPara);
                // Nested tables are inserted into the cell's paragraph list at their body
                // positions, in the same way as in extract.
                for (XWPFTable cellTable : cell.getTables())
                    cellPara.add(getPosOfBodyElement(cell.getBodyElements(), cellTable), getTable(cellTable));

                RowCell rowCell = new RowCell();
                rowCell.setContent(cellPara);
                CTTc temp = cell.getCTTc();
                try {
                    // A vMerge value of "continue", or a vMerge without a value, reuses the
                    // RowCell above at the same grid column. Missing tcPr or vMerge throws and
                    // is swallowed, so the cell stays its own.
                    if (temp.getTcPr().getVMerge().getVal() == null || temp.getTcPr().getVMerge().getVal().toString().equals("continue")) {
                        rowCell = tableRows.get(i - 1).getCells().get(index);
                    }
                } catch (Exception e) {

                }
                // A missing gridSpan throws and is swallowed, which leaves a span of 1. A span of
                // 2 adds the same RowCell twice and moves index on by 2.
                int colSpan = 1;
                try {
                    colSpan = temp.getTcPr().getGridSpan().getVal().intValue();
                } catch (Exception e) {

                }

                for (int colSpanTimes = 0; colSpanTimes < colSpan; colSpanTimes++) {
                    rowCells.add(rowCell);
                    index++;
                }
            }
            TableRow tableRow = new TableRow();
            tableRow.setCells(rowCells);
            tableRows.add(tableRow);
        }

        Table docTable = new Table();
        docTable.setRows(tableRows);
        return docTable;
    }

    /**
     * Appends a model paragraph for each XWPF paragraph to the given list and returns that same
     * list. Numbering makes a list paragraph even when the style is a heading.
     */
    private List<Paragraph> getParagraphsList(List<XWPFParagraph> para, List<Paragraph> paragraphs) {

        for (XWPFParagraph par : para) {
            // Default to general paragraph;
            Paragraph paragraph;

            if(par.getNumFmt() != null)
                paragraph = new ListParagraph();
            else if(par.getStyle()!=null && par.getStyle().contains("Heading")){
                HeadingParagraph headingParagraph = new HeadingParagraph();
                String heading = par.getStyle();
                int headingSize = 0;
                // Only an eight-character style such as Heading2 gives a level: the character code
                // of '2' is 50, and 50 - 48 is 2. Any other length leaves headingSize at 0, so the
                // type set is -48.
                if(heading.length() ==  8) {
                    headingSize = heading.charAt(7);
                }
                headingParagraph.setHeadingType(headingSize - 48);
                paragraph = headingParagraph;
            }
            else
                paragraph = new Paragraph();

            paragraph.setContent(par.getText());

            // The int value of the alignment enum is passed to the inherited getAlignment.
            AlignmentType alignment = getAlignment(par.getAlignment().getValue());


            paragraph.setAlignment(alignment);

            List<XWPFRun> titles = par.getRuns();


            // Each run reports its font family and size, its weight and its colour, each with the
            // length of the run's text as given by toString.
            for (XWPFRun run : titles) {
                paragraph.setLastFontOffset(run.getFontFamily(), run.getFontSize(), run.toString().length());
                FontWeightType type;
                // Only one weight is kept, and bold or italic outranks underline.
                if (run.isBold() && run.isItalic())
                    type = FontWeightType.BOLDITALICS;
                else if (run.isBold())
                    type = FontWeightType.BOLD;
                else if (run.isItalic())
                    type = FontWeightType.ITALIC;
                else if (run.getUnderline() != UnderlinePatterns.NONE)
                    type = FontWeightType.UNDERLINE;
                else
                    type = FontWeightType.REGULAR;
                paragraph.setLastOffset(type, run.toString().length());
                paragraph.setLastColorOffset(run.getColor(), run.toString().length());

            }
            paragraphs.add(paragraph);
        }

        return paragraphs;
    }


    /**
     * The page type is ignored in these overloads, which delegate to the plain ones.
     */
    @Override
    public DocumentContent extract(String fileName, PageTypeEnum pageTypeEnum) {
        return extract(fileName);

    }


    @Override
    public DocumentContent extract(InputStream file, PageTypeEnum pageTypeEnum) {
        return extract(file);
    }


    /**
     * Opens the URL's stream and parses it; a malformed URL or a read failure is logged and gives
     * null.
     */
    @Override
    public DocumentContent extractUrl(String url) {
        try {
            InputStream input = new URL(url).openStream();
            return extract(input);
        } catch (MalformedURLException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public DocumentContent extractUrl(String url, PageTypeEnum pageTypeEnum) {
        return extractUrl(url);
    }
}
