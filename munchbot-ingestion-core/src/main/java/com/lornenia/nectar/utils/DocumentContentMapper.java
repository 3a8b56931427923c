package com.lornenia.nectar.utils;

import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.HTMLParagraph;
import com.lornenia.nectar.models.HeadingParagraph;
import com.lornenia.nectar.models.ListParagraph;
import com.lornenia.nectar.models.Paragraph;
import com.lornenia.nectar.models.RowCell;
import com.lornenia.nectar.models.Table;
import com.lornenia.nectar.models.TableRow;
import com.lornenia.nectar.models.json.JSONDocumentContent;
import com.lornenia.nectar.models.json.JSONRow;
import com.lornenia.nectar.models.json.JSONTable;
import com.lornenia.nectar.models.json.KeyValueRow;
import com.lornenia.nectar.models.json.ListOfCellRow;
import com.lornenia.nectar.models.json.ParaSection;
import com.lornenia.nectar.models.json.Section;
import com.lornenia.nectar.models.json.TableSection;

import java.util.ArrayList;
import java.util.List;

/**
 * DocumentContentMapper maps the parsed document content to a JSON document format.
 * Attribute value tables are detected with heuristics and stored as attributes.
 */
public class DocumentContentMapper {

    /**
     * Always returns a new object; a null document yields one with no source URL, title or
     * sections set.
     */
    public static JSONDocumentContent getJSONMap(DocumentContent document) {
        JSONDocumentContent jsonDocument = new JSONDocumentContent();
        if (document != null) {
            jsonDocument.setSourceURL(document.getSourceURL());
            jsonDocument.setTitle(document.getTitle());
            List<Section> sections = getSections(document.getParagraphs(), jsonDocument);
            jsonDocument.setSections(sections);
        }
        return jsonDocument;
    }

    // Convert paragraphs into sections
    private static List<Section> getSections(List<Paragraph> paragraphs, JSONDocumentContent jsonDocument) {
        List<Section> sections = new ArrayList<Section>();
        int index = 0;
        // The size test only guards an empty list. The loop ends through the break, which relies
        // on getSection consuming at least one paragraph per call.
        while(paragraphs.size() != 0) {
            index = getSection(paragraphs, index, sections, jsonDocument);
            if (index >= paragraphs.size()) {
                break;
            }
        }
        return sections;
    }

    // Create a section starting from paragraph inIndex. The section is built into the sections list.
    // In some cases when a attribute table is detected, the attributes are added to the jsonDocument attributes list.
    // The function returns the next paragraph to cover.
    private static int getSection(List<Paragraph> paragraphs, int inIndex, List<Section> sections,
                                  JSONDocumentContent jsonDocument) {
        int index = inIndex;
        // inIndex is always below paragraphs.size() here, because getSections only passes an
        // unconsumed index.
        Paragraph paragraph = paragraphs.get(index);
        String heading = "";

        // Check if paragraph is a heading and also update index to start covering the head of the section
        if (isHeading(paragraph)) {
            heading = paragraph.getContent();
            // A heading that is the last paragraph is consumed but produces no section.
            index++;
        }

        // Group other paragraph and tables into sections either TableSection or ParaSection depending on
        // type of paragraph found after the heading
        if (index < paragraphs.size()) {
            // If the first paragraph after heading is a attribute table then add the attribute and do not
            // add to a section.
            if (paragraphs.get(index).getClass() == Table.class &&
                    isAttributeTable((Table) paragraphs.get(index)) != AttributeTypeTableEnum.NOTABLE) {

                // Add Attributes to jsonDocument
                addAttributes((Table) paragraphs.get(index), heading, jsonDocument,
                        isAttributeTable((Table)paragraphs.get(index)), sections);
                // The table itself gets no section, though addAttributes may still append
                // ParaSections for keys over 100 characters.
                index++;
            } else {
                // Build a new section starting from the index
                index = addNewSection(paragraphs, index, sections, heading, jsonDocument);
            }
        }

        // Always greater than inIndex, which keeps the loop in getSections finite.
        return index;
    }

    /**
     * Layouts isAttributeTable can report; NOTABLE sends the table to addNewSection as an ordinary
     * section.
     */
    enum AttributeTypeTableEnum {
        TWOCOLUMN,
        TWOCOLUMNHEADING,
        THREECOLUMNKEY,
        THREECOLUMNVALUE,
        FOURCOLUMN,
        NOTABLE
    }

    // Checks if the table contains attribute value pairs
    // Employs various heuristics to check for attribute value pairs based on the number of columns
    // in each row (e.g. attribute value could be a two column table that occupies one row
    // or 2 rows with one column each
    // The different attribute types can then be processed with the AttributeTypeTableEnum type. The addAttributes
    // method does the actual attribute additions.
    private static AttributeTypeTableEnum isAttributeTable(Table table) {
        // Slots count rows with 1, 2, 3 and 4 cells. Rows with 0 or more than 4 cells land in no
        // slot, so they rule out every layout except FOURCOLUMN.
        int noRowsCols[] = {0,0,0,0};
        int totalRows = table.getRows().size();

        // Checks the number of rows with 1,2,3 or 4 cells and the count is used to
        // decide the column structure of the attribute table
        for (TableRow tableRow : table.getRows()) {
            int noRows = tableRow.getCells().size();
            if (noRows == 1) {
                noRowsCols[0]++;
            } else if (noRows == 2) {
                noRowsCols[1]++;
            } else if (noRows == 3) {
                noRowsCols[2]++;
            } else if (noRows == 4) {
                noRowsCols[3]++;
            }
        }
        // Checks run in this order and the first match wins. Example: 5 two-cell rows give
        // TWOCOLUMN; 2 one-cell rows plus 3 two-cell rows give TWOCOLUMNHEADING; 1 three-cell row
        // plus 2 two-cell rows give THREECOLUMNVALUE; any 4-cell row not caught earlier gives
        // FOURCOLUMN. A table with no rows counts as TWOCOLUMN. A table made only of one-cell rows
        // gives NOTABLE.
        if (noRowsCols[1] == totalRows) {
            return AttributeTypeTableEnum.TWOCOLUMN;
        } else if ((noRowsCols[1] + noRowsCols[0] ) == totalRows && noRowsCols[0] <= noRowsCols[1]) {
            return AttributeTypeTableEnum.TWOCOLUMNHEADING;
        } else if (noRowsCols[2] == totalRows ) {
            return AttributeTypeTableEnum.THREECOLUMNKEY;
        } else if ((noRowsCols[2] + noRowsCols[1])== totalRows  && noRowsCols[2] <= noRowsCols[1]) {
            return AttributeTypeTableEnum.THREECOLUMNVALUE;
        } else if (noRowsCols[3] != 0) {
            return AttributeTypeTableEnum.FOURCOLUMN;
        } else {
            return AttributeTypeTableEnum.NOTABLE;
        }
    }

    // Checks if every table row is a single column and returns true if the table has only one column in each row
    // else return false
    private static boolean isSingleColoumnTable(Table table) {
        boolean isSingleColoumn = true;
        for (TableRow tableRow : table.getRows()) {
            if (tableRow.getCells().size() != 1) {
                isSingleColoumn = false;
                break;
            }
        }
        return isSingleColoumn;
    }

    // Adds the attribute value pairs contained in the table using the addAttribute function
    // Uses the detected attribute content type (attributableType) to detect the layout of the table
    private static void addAttributes(Table table, String inHeading, JSONDocumentContent jsonDocument,
                                      AttributeTypeTableEnum attributableType, List<Section> sections) {
        // The heading changes as rows are read and carries over to later rows, so row order
        // matters.
        String heading = inHeading;

        // Two row attribute value e.g. one row on top and the other one below the header row
        // index 0 will contain attribute header and index 1 will contain attribute value
        if (table.getRows().size() == 2 && attributableType == AttributeTypeTableEnum.NOTABLE) {
            addAttribute(heading, jsonDocument,
                      getString(table.getRows().get(0).getCells().get(0).getContent()),
                      getString(table.getRows().get(1).getCells().get(0).getContent()),
                    sections);
        } else if ((attributableType == AttributeTypeTableEnum.TWOCOLUMN || attributableType == AttributeTypeTableEnum.TWOCOLUMNHEADING)) {
            // Two column attribute values e.g. one row with two columns, the first column is the attribute header
            // and the second column is the attribute value
            for (TableRow tableRow : table.getRows()) {
                int size = tableRow.getCells().size();
                List<Paragraph> cell1Content = new ArrayList<Paragraph>();
                // Check if first column spans two columns then treat it as heading.
                if (size == 2) {
                    // For a one-cell row cell1Content stays an empty list, so only two-cell rows
                    // are really compared.
                    cell1Content = tableRow.getCells().get(1).getContent();
                }
                // A one-cell row, or a row whose two cells hold equal content, becomes the heading
                // for the rows after it. In the else branch the row has two cells, since these
                // layouts hold only one- and two-cell rows.
                if (isColspan(tableRow.getCells().get(0).getContent(), cell1Content) || tableRow.getCells().size() == 1) {
                    heading = getString(tableRow.getCells().get(0).getContent());
                } else {
                    addAttribute(heading, jsonDocument,
                          getString(tableRow.getCells().get(0).getContent()),
                          getString(tableRow.getCells().get(1).getContent()),
                          sections);
                }
            }
        } else if (attributableType == AttributeTypeTableEnum.THREECOLUMNKEY) {
            // Three column attribute values e.g. one row with three columns. The attribute value could be in cell 2,3
            // Check for column merging i.e. where the colspan is higher than 1. Then combine columns that are so merged
            // to form a new attribute value
            for (TableRow tableRow : table.getRows()) {
                // Every row in this layout has exactly three cells.
                int colIndex = mergedColumnIndex(tableRow);
                if (colIndex == -1) {
                    // With no empty cell, cell 0 is always the heading. When cells 1 and 2 are
                    // equal the value spans both, so cell 0 doubles as the key.
                    if (isColspan(tableRow.getCells().get(0).getContent(), tableRow.getCells().get(1).getContent())) {
                        heading = getString(tableRow.getCells().get(0).getContent());
                        addAttribute(heading, jsonDocument,
                              getString(tableRow.getCells().get(1).getContent()),
                              getString(tableRow.getCells().get(2).getContent()),
                              sections);
                    } else if (isColspan(tableRow.getCells().get(1).getContent(), tableRow.getCells().get(2).getContent())){
                        heading = getString(tableRow.getCells().get(0).getContent());
                        addAttribute(heading, jsonDocument,
                              getString(tableRow.getCells().get(0).getContent()),
                              getString(tableRow.getCells().get(1).getContent()),
                              sections);
                    } else {
                        heading = getString(tableRow.getCells().get(0).getContent());
                        addAttribute(heading, jsonDocument,
                              getString(tableRow.getCells().get(1).getContent()),
                              getString(tableRow.getCells().get(2).getContent()),
                              sections);
                    }
                } else if (colIndex == 0) {
                    // When cell 0 is empty the heading is blank, and once addAttribute trims it
                    // the key is just cell 1's text.
                    heading = getString(tableRow.getCells().get(0).getContent());
                    addAttribute(heading, jsonDocument,
                          getString(tableRow.getCells().get(0).getContent()) + " " +
                                getString(tableRow.getCells().get(1).getContent()),
                          getString(tableRow.getCells().get(2).getContent()),
                          sections);
                } else if (colIndex == 1 || colIndex == 2) {
                    // At least one of cells 1 and 2 is empty, so the joined value is effectively
                    // the other cell's text after trimming.
                    heading = getString(tableRow.getCells().get(0).getContent());
                    addAttribute(heading, jsonDocument,
                          getString(tableRow.getCells().get(0).getContent()),
                          getString(tableRow.getCells().get(1).getContent()) + " " +
                                getString(tableRow.getCells().get(2).getContent()),
                          sections);
                }
            }
        } else if (attributableType == AttributeTypeTableEnum.THREECOLUMNVALUE) {
            // Three column attribute values e.g. one row with three columns. The attribute value could be in cell 2,3
            for (TableRow tableRow : table.getRows()) {
                // Three-cell rows set the heading from cell 0, and the two-cell rows that follow
                // reuse it.
                if (tableRow.getCells().size() == 3) {
                    heading = getString(tableRow.getCells().get(0).getContent());
                    addAttribute(heading, jsonDocument,
                          getString(tableRow.getCells().get(1).getContent()),
                          getString(tableRow.getCells().get(2).getContent()),
                          sections);
                } else if (tableRow.getCells().size() == 2) {
                    addAttribute(heading, jsonDocument,
                          getString(tableRow.getCells().get(0).getContent()),
                          getString(tableRow.getCells().get(1).getContent()),
                          sections);
                }
            }
        } else if (attributableType == AttributeTypeTableEnum.FOURCOLUMN) {
            // Four column attribute values e.g. one row with four columns. Attribute could be in 1,2 or 3,4 or 2,3
            // Check for column merging i.e. where the colspan is higher than 1. Then combine columns that are merged
            // to form a new attribute value
            for (TableRow tableRow : table.getRows()) {
                // Indexes come back in ascending order. Rows here may have any cell count, because
                // one 4-cell row is enough for this layout.
                List<Integer> colIndexes = mergedColumnIndexes(tableRow);
                // Rows with more than two empty cells add nothing.
                if (colIndexes.size() > 2) {
                    continue;
                } else if (colIndexes.size() == 0 && tableRow.getCells().size() == 3) {
                    // This is actually a three column attribute table (since no column merging detected)
                    // Check for colspan in the first two cells and if not then assume that
                    // 1st column and 2nd column is a single column span
                    if (isColspan(tableRow.getCells().get(0).getContent(), tableRow.getCells().get(1).getContent())) {
                        heading = getString(tableRow.getCells().get(0).getContent());
                    }
                    addAttribute(heading, jsonDocument,
                            getString(tableRow.getCells().get(1).getContent()),
                            getString(tableRow.getCells().get(2).getContent()),
                            sections);
                } else if (colIndexes.size() == 0 && tableRow.getCells().size() == 2) {
                    // This is actually a two column attribute table (since no column merging detected)
                    addAttribute(heading, jsonDocument,
                            getString(tableRow.getCells().get(0).getContent()),
                            getString(tableRow.getCells().get(1).getContent()),
                            sections);
                } else if (colIndexes.size() == 0 && tableRow.getCells().size() == 4) {
                    // Two attributes side by side: cells 0 and 1, then cells 2 and 3
                    addAttribute(heading, jsonDocument,
                            getString(tableRow.getCells().get(0).getContent()),
                            getString(tableRow.getCells().get(1).getContent()),
                            sections);
                    addAttribute(heading, jsonDocument,
                            getString(tableRow.getCells().get(2).getContent()),
                            getString(tableRow.getCells().get(3).getContent()),
                            sections);
                } else if (colIndexes.size() == 1 && tableRow.getCells().size() > 3) {
                    // For a single empty cell of four: at 0, key and value are cells 2 and 3; at 1, the
                    // heading is cell 0 and key and value are cells 2 and 3; at 2 or 3, the
                    // heading is cell 0, the key is cell 1 and the last two cells are joined as
                    // the value.
                    int colIndex = colIndexes.get(0);
                    if (colIndex == 0) {
                        // Check for col span in the second cell and use that as heading otherwise assume
                        // that 2nd column and third column is a col span
                        if (isColspan(tableRow.getCells().get(1).getContent(), tableRow.getCells().get(2).getContent())) {
                            heading = getString(tableRow.getCells().get(1).getContent());
                        }
                        addAttribute(heading, jsonDocument,
                                getString(tableRow.getCells().get(2).getContent()),
                                getString(tableRow.getCells().get(3).getContent()),
                                sections);
                    } else if (colIndex == 1) {
                        heading = getString(tableRow.getCells().get(0).getContent());
                        addAttribute(heading, jsonDocument,
                                getString(tableRow.getCells().get(2).getContent()),
                                getString(tableRow.getCells().get(3).getContent()),
                                sections);
                    } else if (colIndex == 2 || colIndex == 3) {
                        heading = getString(tableRow.getCells().get(0).getContent());
                        addAttribute(heading, jsonDocument,
                                getString(tableRow.getCells().get(1).getContent()),
                                getString(tableRow.getCells().get(2).getContent()) + " "+
                                        getString(tableRow.getCells().get(3).getContent()),
                                sections);
                    }
                } else if (colIndexes.size() == 2 && tableRow.getCells().size() > 3) {
                    // Two empty cells of four leave two filled ones, which become key and value under the
                    // current heading. Other pairs, such as 1 and 2, add nothing.
                    int colIndex0 = colIndexes.get(0);
                    int colIndex1 = colIndexes.get(1);

                    if ((colIndex0 == 0 && colIndex1 == 1) || (colIndex0 == 1 && colIndex1 == 0)) {
                        addAttribute(heading, jsonDocument,
                                getString(tableRow.getCells().get(2).getContent()),
                                getString(tableRow.getCells().get(3).getContent()),
                                sections);
                    } else if ((colIndex0 == 0 && colIndex1 == 3) || (colIndex0 == 3 && colIndex1 == 0)) {
                        addAttribute(heading, jsonDocument,
                                getString(tableRow.getCells().get(1).getContent()),
                                getString(tableRow.getCells().get(2).getContent()),
                                sections);
                    } else if ((colIndex0 == 2 && colIndex1 == 3) || (colIndex0 == 3 && colIndex1 == 2)) {
                        addAttribute(heading, jsonDocument,
                                getString(tableRow.getCells().get(0).getContent()),
                                getString(tableRow.getCells().get(1).getContent()),
                                sections);
                    }
                }
            }
        }
    }

    // Add an attribute value supplied the heading, key and attribute values.
    // If the key exceeds 100 characters then the attribute is then treated similar to
    // a paragraph and added to a ParaSection.
    public static void addAttribute(String heading, JSONDocumentContent jsonDocument,
                                     String key, String value, List<Section> sections) {
        // The limit applies to the untrimmed key. Example: a 150-character key with value "x"
        // becomes one paragraph, the key followed by ". x"; with a blank value the paragraph is
        // just the key.
        if (key.length() <= 100) {
            KeyValueRow keyValueRow = new KeyValueRow();
            keyValueRow.setKey(key.trim());
            keyValueRow.setValue(value.trim());
            keyValueRow.setHeading(heading.trim());
            jsonDocument.addAttribute(keyValueRow);
        } else {
            ParaSection p = new ParaSection();
            p.setHeading(heading);
            if (value.trim().length() == 0) {
                addParagraph(p,key);
            } else {
                addParagraph(p, key + ". " + value);
            }
            // Each long key gets its own ParaSection, appended at once, so it lands before any
            // section the caller is still building.
            sections.add(p);
        }
    }

    // Checks if two cells have the same content, i.e. one cell repeated because of a column span
    private static boolean isColspan(List<Paragraph> key, List<Paragraph> value) {
        boolean isColspan = false;
        // List.equals compares element by element, so the result rests on Paragraph equality. Two
        // empty cells always count as a span.
        if (key.equals(value)) {
            isColspan = true;
        }
        return isColspan;
    }

    // Returns the index of the first cell with empty content (string form of at most two characters),
    // which is used to detect a column merge; -1 if there is none
    private static int mergedColumnIndex (TableRow row) {
        for (int i = 0; i < row.getCells().size(); i++) {
            // An empty standard list prints as "[]", which is exactly two characters.
            if (row.getCells().get(i).getContent().toString().length() <= 2)
                return i;
        }
        return -1;
    }

    // Returns the indexes of all cells with empty content (string form of at most two characters)
    private static List<Integer> mergedColumnIndexes (TableRow row) {
        List<Integer> rList = new ArrayList<>();
        for (int i = 0; i < row.getCells().size(); i++) {
            if (row.getCells().get(i).getContent().toString().length() <= 2)
                rList.add(i);
        }
        return rList;
    }

    // Add a ParaSection (for text or a single column table) or a TableSection (for a multi column table)
    // to sections with the given heading.
    // The function returns the next paragraph to be covered.
    private static int addNewSection(List<Paragraph> paragraphs, int inIndex,
                                     List<Section> sections, String heading, JSONDocumentContent jsonDocument) {
        // Reached only for a table that isAttributeTable rejected, or for a non-table paragraph.
        int index = inIndex;
        // Check if paragraph is a table and if so check for attribute, single column or multi column table
        if (paragraphs.get(index).getClass() == Table.class) {
            // A single column table is flattened into a ParaSection
            if (isSingleColoumnTable((Table) paragraphs.get(index))) {
                // Collect the content of the cells of every row into one ParaSection
                ParaSection paraSection = new ParaSection();
                // Iterate over the rows.
                for (TableRow row : ((Table) paragraphs.get(index)).getRows()) {
                    // Iterate over the paragraphs in cell
                    for (Paragraph para : row.getCells().get(0).getContent()) {
                        // Add attributes for attribute Tables
                        if (para.getClass() == Table.class && isAttributeTable((Table) para) != AttributeTypeTableEnum.NOTABLE) {
                            // Nested attribute tables inside the single cell become attributes;
                            // everything else in the cell becomes text.
                            addAttributes((Table) para, heading, jsonDocument,
                                    isAttributeTable((Table)para), sections);
                        } else {
                            addParagraph(paraSection, para.getContent());
                        }
                    }
                }
                index++;
                paraSection.setHeading(heading);
                // Added even when every cell went to attributes, which leaves an empty
                // ParaSection.
                sections.add(paraSection);
            } else {
                // Add the JSONTable to a TableSection
                TableSection tableSection = new TableSection();
                // Multi-column tables that fit no attribute layout are kept whole.
                tableSection.setTable(getJSONTable((Table) paragraphs.get(index)));
                index++;
                tableSection.setHeading(heading);
                sections.add(tableSection);
            }
        } else {
            // Create a new paragraph and keep adding every paragraph to the paragraph until
            // the next heading or the first table is encountered
            ParaSection paraSection = new ParaSection();

            // Stops at the next heading or table, which the next getSection call picks up. If the
            // paragraph at index is itself a heading, nothing is read and an empty ParaSection is
            // added.
            while (index < paragraphs.size() && !isHeading(paragraphs.get(index)) &&
                    paragraphs.get(index).getClass() != Table.class) {
                if (isAttribute(paragraphs.get(index))) {
                    // isAttribute guarantees a single ':' that is not the last character, so split
                    // yields exactly two parts. Example: "Colour: Red" gives key "Colour" and
                    // value " Red", which addAttribute trims.
                    String[] attribute = paragraphs.get(index).getContent().split(":");
                     addAttribute(heading, jsonDocument, attribute[0], attribute[1], sections);

                } else if (index < paragraphs.size() -1 && isAttributePair(paragraphs.get(index), paragraphs.get(index+1))) {
                    // The bound check keeps index+1 in range. Both paragraphs are ListParagraphs,
                    // which isHeading never accepts, so skipping the second never passes over a
                    // heading or table. Example: "Colour:" then "Red" gives key "Colour:" and
                    // value "Red".
                    addAttribute(heading, jsonDocument, paragraphs.get(index).getContent(),
                            paragraphs.get(index+1).getContent(), sections);
                    // Hack to skip the next paragraph
                    index++;
                } else {
                    addParagraph(paraSection, paragraphs.get(index).getContent());
                }
                index++;
            }
            paraSection.setHeading(heading);
            sections.add(paraSection);
        }
        return index;
    }

    // Checks if a list paragraph contains a single ":" with text after it, in which case
    // the para is treated as a key value pair.
     private static boolean isAttribute(Paragraph para) {
        boolean isAttribute = false;
        // Exact class match, so subclasses of ListParagraph are not considered.
        if (para.getClass() == ListParagraph.class) {
            if (para.getContent().contains(":")) {
                // The key length is measured before trimming. A ':' followed only by spaces still
                // passes and yields a blank value.
                int index = para.getContent().indexOf(":");
                int lastIndex = para.getContent().lastIndexOf(":");
                // Reject if there is more than one separator or no text on the right of it; the key is the left side of the ":"
                if (index == lastIndex && index != para.getContent().length() - 1) {
                    // Treat as attribute if the key length is at most 100 characters
                    if (para.getContent().subSequence(0, index).length() <= 100) {
                        isAttribute = true;
                    }
                }
            }
        }
        return isAttribute;
    }

    // Checks two consecutive para, with para 1 ending in ":" and para two not containing ":" and treats it as an attribute
    private static boolean isAttributePair(Paragraph para1, Paragraph para2) {
        boolean isAttributePair = false;
        if (para1.getClass() == ListParagraph.class && para2.getClass() == ListParagraph.class) {
            // Only the trimmed text must end in ':', so its single ':' is the last non-space
            // character.
            if (para1.getContent().trim().endsWith(":")) {
                if (!(para2.getContent().contains(":"))){
                    int index = para1.getContent().indexOf(":");
                    int lastIndex = para1.getContent().lastIndexOf(":");
                    // Reject if there is more than one separator; the key is the left side of the ":"
                    if (index == lastIndex) {
                        // Treat as attribute if the key length is at most 100 characters
                        if (para1.getContent().subSequence(0, index).length() <= 100) {
                            isAttributePair = true;
                        }
                    }
                }
            }
        }
        return isAttributePair;
    }

    // Add a paragraph to a list of paragraphs while suppressing empty paragraphs
    private static int addParagraph(ParaSection paraSection, String inParagraph) {
        String paragraph = inParagraph;
        paragraph = paragraph.trim();
        // Whitespace-only text is dropped. The result is 1 when a paragraph was added and 0
        // otherwise.
        if (!paragraph.equals("")) {
            paraSection.addParagraph(paragraph.trim());
            return 1;
        }
        return 0;
    }

    // Return the table in JSON compatible form
    private static JSONTable getJSONTable(Table table) {
        JSONTable jsonTable = new JSONTable();
        List<JSONRow> rows = new ArrayList<JSONRow>();
        for (TableRow tableRow : table.getRows()) {
            ListOfCellRow listOfCellRow = new ListOfCellRow();
            for (RowCell cell : tableRow.getCells()) {
                String content = getString(cell.getContent());
                //Replace non-break space with space
                content = content.replace('\u00A0', ' ');
                // Blank cells are dropped, so later cells shift left and column positions are not
                // kept.
                if (content.trim().length() > 0) {
                    listOfCellRow.addCell(content);
                }
            }
            // A row is added even when all its cells were blank.
            rows.add(listOfCellRow);
        }
        jsonTable.setRows(rows);
        return jsonTable;
    }

    // Checks if the paragraph is a heading
    public static boolean isHeading(Paragraph paragraph) {
        boolean isHeading = false;
        // Exact class match, so subclasses of HeadingParagraph are not headings here.
        if (paragraph.getClass() == HeadingParagraph.class) {
            isHeading = true;
        }
        else if (paragraph.getClass() == HTMLParagraph.class) {
            String classId = ((HTMLParagraph) paragraph).getClasses().toLowerCase();
            // Add a space
            classId = classId + " ";
            // The space keeps the end of the classes and the start of the id from fusing into a
            // keyword. For example, classes "hea" and id "d" would otherwise read as "head".
            classId = classId + ((HTMLParagraph) paragraph).getId().toLowerCase();

            // This is a substring match, so "header", "thead" and "overhead" all count.
            if (classId.contains("title") || classId.contains("head") || classId.contains("bold") || classId.contains("large"))
                isHeading = true;
        }
        return isHeading;
    }

    // Returns the textual content of the paragraphs within a cell in a table
    private static String getString(List<Paragraph> paragraphs) {
        // Example: paragraphs "  A " and "B" give "A B"; an empty list gives "".
        String content = "";

        for (Paragraph paragraph: paragraphs) {
            content += paragraph.getContent().trim();
            // Add a space between two paragraphs
            content += " ";
        }
        return content.trim();
    }
}
