/*
 * Reads a Word binary (.doc) document with Apache POI HWPF into a DocumentContent holding the page
 * count and title from the summary information, the header story as one HeaderFooter, and the body
 * as a list of paragraphs. The file, URL and page-type entry points all lead to
 * extract(InputStream), which returns null when POI cannot parse the stream. getParagraphList
 * walks the body paragraphs and classifies each one as a heading, list item, table or plain
 * paragraph. A table is rebuilt in two passes: tableColWidth first derives a shared column grid
 * from all cell widths, then getColSpan spreads each cell over the grid columns it covers.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocExtractor extends AbstractExtractor {

    private final static Logger LOGGER = LoggerFactory.getLogger(DocExtractor.class);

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
     * Opens the URL's stream and parses it; a malformed URL or a read failure is logged and gives
     * null.
     */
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

    /**
     * Parse errors are logged and leave template null, so the caller gets null rather than an
     * exception.
     */
    public DocumentContent extract(InputStream file) {
        HWPFDocument template = null;
        try {
            template = new HWPFDocument(file);
        } catch (FileNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (template == null)
            return null;
        DocumentContent documentContent = new DocumentContent();
        documentContent.setNoOfPages(template.getSummaryInformation().getPageCount());
        documentContent.setTitle(template.getSummaryInformation().getTitle());
        List<HeaderFooter> pages = new ArrayList<HeaderFooter>();

        // Only the header story is read, as a single HeaderFooter with no footer, whatever the
        // page count.
        Range headerFooter = template.getHeaderStoryRange();
        HeaderFooter page = new HeaderFooter();
        page.setHeader(headerFooter.text());
        pages.add(page);
        documentContent.setHeaderFooter(pages);
        Range range = template.getRange();
        List<Paragraph> paragraphs = getParagraphList(range);
        documentContent.setParagraphs(paragraphs);

        return documentContent;
    }

    private List<Paragraph> getParagraphList(Range range) {
        List<Paragraph> paragraphs = new ArrayList<Paragraph>();
        // Example of the table skip below: a table of six paragraphs starting at i = 4 raises i to
        // 9, and the loop's increment resumes at 10, the first paragraph after the table.
        for (int i = 0; i < range.numParagraphs(); i++) {
            Range para = range.getParagraph(i);

            // Classification comes before the table check, so a table's first paragraph with an
            // outline level or list format becomes a heading or list item, while the rest of the
            // table is still skipped.
            Paragraph temp = getParagraph(range, para);
            if (temp != null)
                paragraphs.add(temp);
            // A table is read whole at its first paragraph, so its other paragraphs are passed over.
            if (((org.apache.poi.hwpf.usermodel.Paragraph) para).isInTable())
                i += range.getTable((org.apache.poi.hwpf.usermodel.Paragraph) para).numParagraphs() - 1;

        }
        return paragraphs;
    }

    /**
     * Takes the first kind that fits, in this order: any outline level other than 9 makes a
     * heading (level 0 gives heading type 1), then list membership, then table membership, else a
     * plain paragraph. The whole range is passed along so that getTable can find the table that
     * holds the paragraph.
     */
    private Paragraph getParagraph(Range range, Range para) {


        Paragraph tempParagraph = null;
        if (((org.apache.poi.hwpf.usermodel.Paragraph)para).getLvl()!=9) {
           HeadingParagraph paragraph = new HeadingParagraph();
            paragraph.setHeadingType(((org.apache.poi.hwpf.usermodel.Paragraph) para).getLvl() + 1);
            tempParagraph = getParagraph(para, paragraph);
        } else if (((org.apache.poi.hwpf.usermodel.Paragraph)para).isInList()) {
            ListParagraph paragraph = new ListParagraph();
            tempParagraph = getParagraph(para, paragraph);
        } else if (((org.apache.poi.hwpf.usermodel.Paragraph) para).isInTable()) {
            tempParagraph = getTable(para, range);
        } else {
            Paragraph paragraph = new Paragraph();
            tempParagraph = getParagraph(para, paragraph);
        }

        return tempParagraph;
    }

    /**
     * Builds rows in which every grid column has an entry: a cell spanning k columns is added k
     * times, and a vertically merged continuation is the same RowCell object as the one above it.
     * Any exception while reading is swallowed and gives null, so getParagraphList adds nothing
     * for the table. An index out of range in the width arithmetic is one such exception.
     */
    private Table getTable(Range para, Range range) {
        try {
            org.apache.poi.hwpf.usermodel.Table table = range.getTable((org.apache.poi.hwpf.usermodel.Paragraph) para);
            List<List<Integer>> tableWidth = new ArrayList<>();
            for (int rowNum = 0; rowNum < table.numRows(); rowNum++) {
                TableRow row = table.getRow(rowNum);
                List<Integer> rowWidth = new ArrayList<>();
                for (int cellNum = 0; cellNum < row.numCells(); cellNum++) {
                    TableCell tableCell = row.getCell(cellNum);
                    rowWidth.add(tableCell.getWidth());
                }
                tableWidth.add(rowWidth);
            }

            // tableColWidth empties the width lists inside tableWidth as it works, so the rows are
            // read again from the POI table below.
            List<Integer> baseWidthTable = tableColWidth(tableWidth);
            List<com.lornenia.nectar.models.TableRow> tableRows = new ArrayList<>();
            for (int rowNum = 0; rowNum < table.numRows(); rowNum++) {
                TableRow row = table.getRow(rowNum);
                List<RowCell> rowCells = new ArrayList<>();
                // index counts grid columns, not cells, so it advances by each cell's span and
                // lines up with the same column of the row above.
                int index = 0;
                for (int cellNum = 0; cellNum < row.numCells(); cellNum++) {
                    TableCell cell = row.getCell(cellNum);
                    int colSpan = getColSpan(index, baseWidthTable, cell.getWidth());

                    RowCell rowCell;
                    // A vertically merged continuation reuses the cell from the row above
                    if (!cell.isFirstVerticallyMerged() && cell.isVerticallyMerged()) {
                        rowCell = tableRows.get(rowNum - 1).getCells().get(index);
                    } else {
                        rowCell = new RowCell();
                        List<Paragraph> cellParas = new ArrayList<>();
                        // Paragraphs inside a cell are all read as plain Paragraphs, without the
                        // heading or list checks.
                        for (int paraIndex = 0; paraIndex < cell.numParagraphs(); paraIndex++) {
                            Range cellPara = cell.getParagraph(paraIndex);
                            Paragraph tempCellPara = new Paragraph();
                            tempCellPara = getParagraph(cellPara, tempCellPara);

                            if (tempCellPara != null)
                                cellParas.add(tempCellPara);
                        }
                        rowCell.setContent(cellParas);
                    }
                    for (int colSpanTimes = 0; colSpanTimes < colSpan; colSpanTimes++) {
                        rowCells.add(rowCell);
                        index++;
                    }
                }
                com.lornenia.nectar.models.TableRow tableRow = new com.lornenia.nectar.models.TableRow();
                tableRow.setCells(rowCells);
                tableRows.add(tableRow);
            }
            Table docTable = new Table();
            docTable.setRows(tableRows);
            return docTable;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Counts how many grid columns, starting at index, a cell of the given width covers by adding
     * base widths until they reach it. With base widths [100, 50, 150], a width-200 cell at index
     * 1 sums 50 and then 200, which gives a span of 2; a width-100 cell at index 0 matches at
     * once, which gives 1. A width larger than the remaining columns runs off the list and throws,
     * and getTable catches that.
     */
    private int getColSpan(int index, List<Integer> baseWidthTable, int width) {
        int inIndex = index;
        int colSpan = 1;

        if (baseWidthTable.get(inIndex) != width) {
            int sum = baseWidthTable.get(index);
            while (sum < width) {
                inIndex += 1;
                sum += baseWidthTable.get(inIndex);
                colSpan += 1;
            }
        }
        return colSpan;
    }

    private Paragraph getParagraph(Range para, Paragraph paragraph) {
        // Word's binary text ends each table cell with character 7, the end-of-cell mark, so it is
        // dropped from the content.
        if (para.text().charAt(para.text().length() - 1) == (char) 7) {
            paragraph.setContent(para.text().substring(0, para.text().length() - 1));
        } else {
            paragraph.setContent(para.text());
        }

        // POI's justification code is shifted by one before the inherited getAlignment maps it.
        AlignmentType alignment = getAlignment(((org.apache.poi.hwpf.usermodel.Paragraph) para).getJustification() + 1);
        paragraph.setAlignment(alignment);

        // Each run reports its font name and size, its weight and its colour together with the
        // length of its text, in run order.
        for (int j = 0; j < para.numCharacterRuns(); ++j) {
            CharacterRun run = para.getCharacterRun(j);
            paragraph.setLastFontOffset(run.getFontName(), run.getFontSize(), run.text().length());

            FontWeightType type;
            // Only one weight is kept, and bold or italic outranks underline, so an underlined
            // bold run is recorded as BOLD.
            if (run.isBold() && run.isItalic())
                type = FontWeightType.BOLDITALICS;
            else if (run.isBold())
                type = FontWeightType.BOLD;
            else if (run.isItalic())
                type = FontWeightType.ITALIC;
            else if (run.getUnderlineCode() != 0)
                type = FontWeightType.UNDERLINE;
            else
                type = FontWeightType.REGULAR;
            paragraph.setLastOffset(type, run.text().length());
            // The colour index becomes a string through concatenation.
            paragraph.setLastColorOffset(run.getColor() + "", run.text().length());
        }
        return paragraph;
    }

    /**
     * Derives the narrowest set of column widths on which every row's cell boundaries fall. Each
     * pass takes the smallest leading width across the rows as the next column, then subtracts it
     * from the leading cell of every row and drops the cells it uses up. Rows [100, 200] and [150,
     * 150] give 100 (leaving [200] and [50, 150]), then 50 (leaving [150] and [150]), then 150, so
     * the grid is [100, 50, 150].
     */
    private List<Integer> tableColWidth(List<List<Integer>> tableWidth) {
        List<Integer> tableColWidth = new ArrayList<>();
        int sum = 0;
        int actualSum = 0;
        for (Integer cell : tableWidth.get(0)) {
            actualSum += cell;
        }

        // The loop stops once the columns add up to the first row's total; a row that runs out of
        // widths before then makes get(0) throw.
        while (sum < actualSum) {
            int min = tableWidth.get(0).get(0);
            for (List<Integer> row : tableWidth) {
                if (min > row.get(0)) {
                    min = row.get(0);
                }
            }
            tableColWidth.add(min);
            sum += min;
            for (int i = 0; i < tableWidth.size(); i++) {
                Integer temp = tableWidth.get(i).get(0);
                tableWidth.get(i).remove(0);
                if (temp > min) {
                    temp = temp - min;
                    tableWidth.get(i).add(0, temp);
                }
            }
        }
        return tableColWidth;
    }

    /**
     * The page type is ignored; all three of these overloads delegate to the plain overloads.
     */
    @Override
    public DocumentContent extract(String fileName, PageTypeEnum pageTypeEnum) {
        return extract(fileName);
    }

    @Override
    public DocumentContent extract(InputStream file, PageTypeEnum pageTypeEnum) {
        return extract(file);
    }

    @Override
    public DocumentContent extractUrl(String url, PageTypeEnum pageTypeEnum) {
        return extractUrl(url);
    }
}
