/*
 * Flattens HTML elements into an ordered list of Paragraph objects: headings, list items, p
 * blocks, tables and styled text runs. elementTraversal is the entry point; each call recurses
 * through children and appends to the one paragraphs list that getParagraphs returns, so an
 * instance gathers results across calls. Tables become rows of RowCell objects, each cell filled
 * by a separate HtmlParagraphList, and colspan and rowspan repeat the same cell across slots.
 * Loose inline text either joins the last paragraph or starts a new one, as getParagraphObject
 * decides, and getCalled tells the traversal when the returned paragraph is already in the list.
 */
package com.lornenia.nectar.extractor.utils;

import com.lornenia.nectar.models.HTMLParagraph;
import com.lornenia.nectar.models.HeadingParagraph;
import com.lornenia.nectar.models.ListParagraph;
import com.lornenia.nectar.models.Paragraph;
import com.lornenia.nectar.models.ParagraphTypeEnum;
import com.lornenia.nectar.models.RowCell;
import com.lornenia.nectar.models.RowCellSpan;
import com.lornenia.nectar.models.Table;
import com.lornenia.nectar.models.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParagraphList {
    // upper bounds for colspan and rowspan as defined by the HTML standard
    private static final int MAX_COLSPAN = 1000;
    private static final int MAX_ROWSPAN = 65534;

    private List<Paragraph> paragraphs;

    /**
     * Set to true by getParagraphObject when it hands back the last paragraph already in the list.
     * The caller then skips appending it and resets the flag to false.
     */
    private boolean getCalled = false;

    public List<Paragraph> getParagraphs() {
        return paragraphs;
    }

    public HtmlParagraphList() {
        paragraphs = new ArrayList<>();
    }

    /**
     * Returns true when every child has exactly two element children, such as li items of the form
     * <b>Serves</b><span>4</span>. A list with no children also counts, since 0 equals 0.
     */
    private boolean considerListAsTable(Element parent) {

        boolean isTable;
        int listCount = parent.children().size();
        int listAsTableKeys = 0;
        for (Element child : parent.children()) {
            if (child.children().size() == 2)
                listAsTableKeys++;
        }

        if (listCount == listAsTableKeys)
            isTable = true;
        else
            isTable = false;

        return isTable;
    }

    /**
     * Depth-first, pre-order search that returns the first table found, which can be the element
     * itself, or null when there is none.
     */
    private Element listContainsTable(Element element) {
        Element returnElement = null;

        if (element.tagName().equals("table")) {
            returnElement = element;
        } else if (element.children().size() > 0) {
            Elements children = element.children();
            for (int i = 0; i < children.size(); i++) {
                Element tableElem = listContainsTable(children.get(i));
                if (tableElem != null)
                    return tableElem;
            }
        }
        return returnElement;
    }

    private boolean shouldTraverseChildElements() {
        return true;
    }

    /**
     * Callers pass only non-empty attribute values. Values below 1 become 1, values above max are
     * clipped, and anything non-numeric becomes 1. For example "0" gives 1, "3" gives 3, "2000"
     * with MAX_COLSPAN gives 1000, and "2x" gives 1.
     */
    private int parseSpan(String value, int max) {
        try {
            int span = Integer.parseInt(value.trim());
            return span < 1 ? 1 : Math.min(span, max);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private String trimHTMLStr(String elemText) {
    	elemText = elemText.replaceAll("\u00a0", " ");
        elemText = elemText.replaceAll("\\s+"," ");
        elemText = elemText.trim();
        return elemText;
    }
    
    private String getElementTextTrimmed(Element elem) {
        // text() already includes all descendant text, so the normalized result covers the whole
        // subtree, not just the element's own text nodes.
        String elemText = elem.text();
        elemText = elemText.replaceAll("\u00a0", " ");
        elemText = elemText.replaceAll("\\s+"," ");
        elemText = elemText.trim();
        return elemText;
    }

    private void addParagraph(Paragraph paragraph) {
        String content = paragraph.getContent();
        String words[] = content.split("\\s+");
        if (words.length == 1 || words.length == 2) {
        }
        paragraphs.add(paragraph);
    }

    /**
     * Builds a paragraph of the requested type, gives it the text, applies styles read from the
     * element, and appends it. TABLE and any other type add nothing and return false.
     */
    private boolean addParagraph(Element element, String elemText, ParagraphTypeEnum type) {
        Paragraph paragraph = null;
        if (type.equals(ParagraphTypeEnum.HEADING_PARAGRAPH)) {
            paragraph = new HeadingParagraph();
            String tag = element.tagName();
            // The heading level comes from the tag's second character, so h3 gives 3; th and strong
            // headings have none.
            if (element.tagName().length() > 1 && Character.isDigit(element.tagName().charAt(1)))
                ((HeadingParagraph) paragraph).setHeadingType(element.tagName().charAt(1) - '0');
        } else if (type.equals(ParagraphTypeEnum.LIST_PARAGRAPH)) {
            paragraph = new ListParagraph();
        } else if (type.equals(ParagraphTypeEnum.HTML_PARAGRAPH)) {
            paragraph = new HTMLParagraph();
            ((HTMLParagraph) paragraph).setClasses(element.className());
            ((HTMLParagraph) paragraph).setId(element.id());
        } else if (type.equals(ParagraphTypeEnum.TABLE)) {
            return false;
        } else {
            return false;
        }


        paragraph.setContent(elemText);

        HtmlSetStyles styles = new HtmlSetStyles(paragraph);
        styles.setStyles(element);
        addParagraph(paragraph);
        return true;
    }

    private String getSeparator() {
        String separator = " ";
        return separator;
    }

    public void elementTraversal(Element element) {
        if (element == null) {
            return;
        }
        // elemText covers all descendants, while ownText holds only the element's direct text
        // nodes. The traversal compares the two to decide where own text goes.
        String elemText = getElementTextTrimmed(element);
        String ownText = element.ownText();
        ownText = trimHTMLStr(ownText);
        // An element whose text is empty after normalization yields nothing, even if it contains
        // tables or lists without text.
        if (elemText == null || elemText.length() == 0) {
            return;
        }


        if (element.tagName().equals("table")) {
            List<TableRow> tableRows = new ArrayList<>();
            Elements tableChild = element.children(); //tbody,trs
            Elements trs = new Elements();
            if (tableChild.isEmpty())
                return;
            // Rows are the direct children when the first child is a tr. Otherwise they are
            // collected from thead, tbody and tfoot in document order, and other children such as
            // a caption are ignored.
            if (tableChild.get(0).tagName().equals("tr")) {
                trs = element.children();
            } else {
                for (int i = 0; i < tableChild.size(); i++) {
                    if (tableChild.get(i).tagName().equals("thead") || tableChild.get(i).tagName().equals("tbody") ||
                            tableChild.get(i).tagName().equals("tfoot")) {
                        trs.addAll(tableChild.get(i).children());//tr
                    }

                }
            }
            int colCount = 0;
            // Holds the cells whose rowspan still reaches into later rows. Each entry keeps the
            // cell, the number of rows still to fill, its colspan and the column where it starts.
            List<RowCellSpan> spanCells = new ArrayList<>();
            for (int i = 0; i < trs.size(); i++) {
                Element tr = trs.get(i);
                List<RowCell> rowCells = new ArrayList<>();
                Elements tds = tr.children();//td
                int index = 0;
                for (int j = 0; j < tds.size(); j++) {
                    // Before each cell of a later row, pending rowspan cells that start at the
                    // current column are placed first. For example, if row 0 is <td
                    // rowspan=2>A</td><td>B</td> and row 1 is <td>C</td>, A fills column 0 of row
                    // 1 and C goes to column 1.
                    if (i != 0) {
                        index = addSpanCells(spanCells, rowCells, index);
                    }
                    Element td = tds.get(j);
                    // A separate instance is used for the cell, so the cell's paragraphs stay out
                    // of this list and its getCalled state is not shared.
                    HtmlParagraphList cellParaList = new HtmlParagraphList();
                    cellParaList.elementTraversal(td);
                    List<Paragraph> cellPara = cellParaList.getParagraphs();
                    RowCell rowCell = new RowCell();
                    rowCell.setContent(cellPara);
                    String rowSpanString = td.attr("rowspan");
                    String colSpanString = td.attr("colspan");
                    int rowSpan = 1;
                    int colSpan = 1;
                    if (colSpanString != null && !colSpanString.isEmpty()) {
                        colSpan = parseSpan(colSpanString, MAX_COLSPAN);
                    }
                    if (rowSpanString != null && !rowSpanString.isEmpty()) {
                        rowSpan = parseSpan(rowSpanString, MAX_ROWSPAN);
                        if (rowSpan > 1) {
                            // index is captured before the colspan loop advances it, so the entry
                            // records the cell's first column. rowSpan - 1 is stored because the
                            // current row already holds the cell.
                            spanCells.add(new RowCellSpan(rowCell, rowSpan - 1, colSpan, index));
                        }
                    }
                    // A colspan of 3 adds the same RowCell object three times, so every column
                    // slot points to one shared cell.
                    for (int colSpanTimes = 0; colSpanTimes < colSpan; colSpanTimes++) {
                        rowCells.add(rowCell);
                        index++;
                    }
                    // When the last cell leaves the row narrower than the row before, pending
                    // spans in the trailing columns are filled in. For example, with row 0 as [B,
                    // A(rowspan 2)] and row 1 as <td>C</td>, row 1 becomes [C, A].
                    if (j == tds.size() - 1 && index != colCount) {
                        index = addSpanCells(spanCells, rowCells, index);
                    }


                }
                // The width of the row just built, which the next row's trailing check compares
                // against.
                colCount = rowCells.size();
                TableRow tableRow = new TableRow();
                tableRow.setCells(rowCells);
                tableRows.add(tableRow);
            }
            Table table = new Table();
            table.setRows(tableRows);
            // The table is appended directly instead of through addParagraph, so no styles are
            // applied to it.
            paragraphs.add(table);
        } else if ((element.tagName().startsWith("h") && element.tagName().length() == 2) || element.tagName().equals("th")) {
            addParagraph(element, elemText, ParagraphTypeEnum.HEADING_PARAGRAPH);
        } else if (element.children().size() > 0 && elemText.equals(element.child(0).text()) && (element.child(0).tagName().equals("strong"))
                && (element.child(0).text().length() <= 100)) {
            addParagraph(element, elemText, ParagraphTypeEnum.HEADING_PARAGRAPH);
        } else if (element.tagName().equals("p")) {
            addParagraph(element, elemText, ParagraphTypeEnum.HTML_PARAGRAPH);
        } else if (element.tagName().equals("li")) {
            // When an item contains a table anywhere inside it, only that table is traversed and
            // the rest of the item's text is dropped. Otherwise the whole item text becomes one
            // list paragraph.
            Element returnElement = listContainsTable(element);
            if (returnElement != null) //check if list contains table
                elementTraversal(returnElement);
            else
                addParagraph(element, elemText, ParagraphTypeEnum.LIST_PARAGRAPH);
        } else if (element.tagName().equals("ul")) {
            boolean isTable = considerListAsTable(element);
            if (isTable) {
                // For a key-value list, nested tables are emitted first. Then each two-child item
                // becomes "key:value", for example "Serves:4", styled from the ul element rather
                // than from the item. An ol list goes to the general branch instead.
                Elements children = element.children();
                for (int i = 0; i < children.size(); i++) {
                    Element returnElement = listContainsTable(children.get(i));
                    if (returnElement != null)
                        elementTraversal(returnElement);
                }

                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i).children().size() == 2)
                        addParagraph(element, children.get(i).child(0).text() + ":" + children.get(i).child(1).text(), ParagraphTypeEnum.LIST_PARAGRAPH);
                }

            } else {
                Elements children = element.children();
                for (int i = 0; i < children.size(); i++) {
                    elementTraversal(children.get(i));
                }
            }

        } else {
            // A container without its own text, such as a wrapping div, contributes only through
            // its children.
            if (ownText == null || ownText.trim().length() == 0) {
                Elements children = element.children();
                for (int i = 0; i < children.size(); i++) {
                    elementTraversal(children.get(i));
                }
            } else {
                // Own text that leads the full text is written before the children are traversed,
                // and own text that trails it is written after them. This keeps the paragraph
                // order the same as the reading order.
                OWNTEXT_TOTALTEXT_MODE mode = getElemOwnTextTotalTextMode(elemText, ownText);

                if (mode.equals(OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_STARTSWITH_OWNTEXT)) {
                    Paragraph paragraph = getParagraphObject(element, mode);
                    if(paragraph != null) {

                    	String content = paragraph.getContent();
                    	if(content.length() != 0)
	                    {
	                        content += " ";
	                    }
                    	paragraph.setContent(content+ownText);
                    	
                        HtmlSetStyles styles = new HtmlSetStyles(paragraph);
                        styles.setStyles(element);

                        // A paragraph returned from the end of the list is already stored, so it
                        // is only modified in place. The flag is reset in both branches for the
                        // next lookup.
                        if (getCalled == false) {
                            addParagraph(paragraph);
                            getCalled = false;
                        } else {
                            getCalled = false;
                        }
                    }
                    Elements children = element.children();
                    for (int i = 0; i < children.size(); i++) {
                        elementTraversal(children.get(i));
                    }

                } else if (mode.equals(OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_ENDSWITH_OWNTEXT)) {
                    Elements children = element.children();
                    for (int i = 0; i < children.size(); i++) {
                        elementTraversal(children.get(i));
                    }

                    Paragraph paragraph = getParagraphObject(element, mode);
                    paragraph.setContent(paragraph.getContent() + " " + ownText);

                    HtmlSetStyles styles = new HtmlSetStyles(paragraph);
                    styles.setStyles(element);

                    if (getCalled == false) {
                        addParagraph(paragraph);
                        getCalled = false;
                    } else {
                        getCalled = false;
                    }
                } else {
                    // The full text, children included, goes into one paragraph, and the children
                    // are not traversed. For example, <div>Mix <b>well</b> now</div> has own text
                    // "Mix now", which neither starts nor ends "Mix well now".
                    Paragraph paragraph = getParagraphObject(element, mode);
                    paragraph.setContent(paragraph.getContent() + " " + elemText);

                    HtmlSetStyles styles = new HtmlSetStyles(paragraph);
                    styles.setStyles(element);

                    if (getCalled == false) {
                        addParagraph(paragraph);
                        getCalled = false;
                    } else {
                        getCalled = false;
                    }

                }
            }
        }

    }

    private enum OWNTEXT_TOTALTEXT_MODE {
        TOTALTEXT_STARTSWITH_OWNTEXT,
        TOTALTEXT_ENDSWITH_OWNTEXT,
        OWNTEXT_EMPTY,
        NONE
    }

    /**
     * Identical texts yield NONE, because only a strict prefix or suffix counts. For example, with
     * elemText "Step 1 chop" and own text "Step 1", the result is TOTALTEXT_STARTSWITH_OWNTEXT.
     */
    private OWNTEXT_TOTALTEXT_MODE getElemOwnTextTotalTextMode(String elemText, String ownText) {

        if (ownText == null || ownText.trim().length() == 0) {
            return OWNTEXT_TOTALTEXT_MODE.OWNTEXT_EMPTY;
        } else if (!elemText.equals(ownText) && elemText.startsWith(ownText)) {
            return OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_STARTSWITH_OWNTEXT;
        } else if (!elemText.equals(ownText) && elemText.endsWith(ownText)) {
            return OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_ENDSWITH_OWNTEXT;
        } else {
            return OWNTEXT_TOTALTEXT_MODE.NONE;
        }
    }

    /**
     * Places every pending span cell that starts at the current column, then repeats because the
     * next column may have its own pending span listed earlier. It stops when a pass adds nothing
     * and returns the next free column. A span whose row count reaches zero is removed after the
     * loop, since removing it while iterating would throw.
     */
    private int addSpanCells(List<RowCellSpan> spanCells, List<RowCell> rowCells, int inIndex) {
        int index = inIndex;
        List<RowCellSpan> toRemove = new ArrayList<>();
        int oldIndex = index;
        do {
            oldIndex = index;
            for (RowCellSpan spanCell : spanCells) {
                if (spanCell.getIndex() == index) {
                    for (int colSpanTimes = 0; colSpanTimes < spanCell.getColSpan(); colSpanTimes++) {
                        rowCells.add(spanCell.getRowCell());
                        index++;
                    }

                    spanCell.setRowSpan(spanCell.getRowSpan() - 1);
                    if (spanCell.getRowSpan() == 0)
                        toRemove.add(spanCell);
                }
            }
        } while (oldIndex != index);
        for (RowCellSpan spanCell : toRemove)
            spanCells.remove(spanCell);
        return index;
    }

    /**
     * Decides whether text joins the last paragraph or starts a new one. An inline element that
     * directly follows an inline sibling with text reuses the last paragraph. An inline element
     * that comes first, or that only has textless siblings before it, defers to its parent. Block
     * elements, and elements right after a block sibling, get a new paragraph typed by tag.
     */
    private Paragraph getParagraphObject(Element child, OWNTEXT_TOTALTEXT_MODE mode) {
        Paragraph paragraph = null;

        boolean createNewBlock;
        if ((child.elementSiblingIndex() == 0)) {
            createNewBlock = false;
        } else createNewBlock = (child.previousElementSibling().isBlock());
        String ownText = trimHTMLStr(child.ownText());
        if (!child.isBlock() && !createNewBlock) {
            if (child.elementSiblingIndex() == 0) {
                return getParagraphObject(child.parent(), mode);
            } else {
                Element prev = child.previousElementSibling();
                String prevtext = getElementTextTrimmed(prev);
                // Siblings without text are skipped. If all earlier siblings are empty, the
                // decision moves up to the parent, as it does for a first child.
                while (prevtext == null || prevtext.length() == 0) {
                    if (prev.elementSiblingIndex() == 0) {
                        return getParagraphObject(child.parent(), mode);
                    } else {
                        prev = prev.previousElementSibling();
                        prevtext = getElementTextTrimmed(prev);
                    }
                }
            }

            // Reuse is flagged through getCalled. With an empty list, a plain new Paragraph is
            // returned instead, and the caller appends it.
            if(paragraphs.size()>0)
            {
            	paragraph = paragraphs.get(paragraphs.size()-1);
            	getCalled = true;
            	return paragraph;
            }
            else
            {
            	paragraph = new Paragraph();
            	return paragraph;
            }

        } else {
            if (child.tagName().equals("ul") || child.tagName().equals("ol") || child.tagName().equals("li")) {
                paragraph = new ListParagraph();
            } else if (child.tagName().equals("table")) {
                // A Table is also a Paragraph, so it can carry appended text like the other types.
                paragraph = new Table();
            } else if (child.tagName().startsWith("h") && child.tagName().length() == 2) {
                paragraph = new HeadingParagraph();
                ((HeadingParagraph) paragraph).setHeadingType(child.tagName().charAt(1) - '0');
            } else {
                // A block with trailing own text ends the paragraph that its children filled last;
                // leading own text starts a new paragraph.
                if (mode.equals(OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_ENDSWITH_OWNTEXT) && paragraphs.size()>0) {
                        paragraph = paragraphs.get(paragraphs.size()-1);
                        getCalled = true;
                } else {
                    paragraph = new HTMLParagraph();
                    ((HTMLParagraph) paragraph).setClasses(child.className());
                    ((HTMLParagraph) paragraph).setId(child.id());
                }
            }
            return paragraph;
        }
    }

}
