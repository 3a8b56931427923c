/*
 * Turns a parsed document's flat paragraph list into a JSON-ready document of sections and
 * key-value attributes. getJSONMap copies the source URL and title, then getSections calls
 * getSection again and again. Each call takes an optional heading paragraph and then either one
 * table that isAttributeTable finds key-value shaped, which goes to addAttributes, or a run
 * handled by addNewSection. Each step returns the index where the next one starts. All steps
 * append to two shared sinks: attributes go into the JSONDocumentContent, and paragraph and table
 * sections go into the sections list. Attributes whose keys are too long become paragraph sections
 * instead.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.ingestion.models.DocumentContent;
import com.lornenia.munchbot.ingestion.models.HTMLParagraph;
import com.lornenia.munchbot.ingestion.models.HeadingParagraph;
import com.lornenia.munchbot.ingestion.models.ListParagraph;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;
import com.lornenia.munchbot.ingestion.models.json.JSONDocumentContent;
import com.lornenia.munchbot.ingestion.models.json.JSONRow;
import com.lornenia.munchbot.ingestion.models.json.JSONTable;
import com.lornenia.munchbot.ingestion.models.json.KeyValueRow;
import com.lornenia.munchbot.ingestion.models.json.ListOfCellRow;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.lornenia.munchbot.ingestion.models.json.Section;
import com.lornenia.munchbot.ingestion.models.json.TableSection;

import java.util.ArrayList;
import java.util.List;

public class DocumentContentMapper {
	/**
	 * A null document returns a fresh JSONDocumentContent with nothing copied into it.
	 */
	public static JSONDocumentContent getJSONMap(DocumentContent document) {
		JSONDocumentContent jsonDocument = new JSONDocumentContent();
		if(document !=null){
			jsonDocument.setSourceURL(document.getSourceURL());
			jsonDocument.setTitle(document.getTitle());
			List<Section> sections = getSections(document.getParagraphs(),jsonDocument);
			jsonDocument.setSections(sections);
		}
		return jsonDocument;
	}

	/**
	 * Each getSection call moves past at least one paragraph (a heading, a table, or a run of
	 * text), so the loop ends. An empty list gives no sections.
	 */
	private static List<Section> getSections(List<Paragraph> paragraphs,JSONDocumentContent jsonDocument) {
		List<Section> sections = new ArrayList<Section>();
		int index = 0;
		while (paragraphs.size() != 0) {
			index = getSection(paragraphs, index, sections,jsonDocument);
			if (index >= paragraphs.size())
				break;
		}
		return sections;
	}

	/**
	 * Only the paragraph right after a heading is examined. A key-value table there goes whole to
	 * addAttributes under that heading; anything else goes to addNewSection. A heading that is the
	 * last paragraph is consumed without adding a section. A heading followed directly by another
	 * heading yields an empty paragraph section carrying the first heading, because addNewSection
	 * stops at once on the second.
	 */
	private static int getSection(List<Paragraph> paragraphs, int inIndex,List<Section> sections, JSONDocumentContent jsonDocument) {
		int index = inIndex;
		Paragraph paragraph = paragraphs.get(index);
		String heading = "";
		if (isHeading(paragraph)) {
			heading = paragraph.getContent();
			index++;
		}
		if (index < paragraphs.size()) {
			if (paragraphs.get(index).getClass() == Table.class
					&& isAttributeTable((Table) paragraphs.get(index))!=AttributeTypeTableEnum.NOTABLE) {
				addAttributes((Table) paragraphs.get(index), heading,
						jsonDocument,isAttributeTable((Table) paragraphs.get(index)),sections);
				index++;
			} else {
				index = addNewSection(paragraphs, index, sections, heading,jsonDocument);
			}
		}
		return index;
	}

	/**
	 * Table shapes recognised by isAttributeTable. Every value except NOTABLE sends a table to
	 * addAttributes.
	 */
	enum AttributeTypeTableEnum {
		TWOCOLUMN, TWOCOLUMNHEADING, THREECOLUMNKEY, THREECOLUMNVALUE, FOURCOLUMN, NOTABLE;
	};

	/**
	 * Counts rows by their number of cells and returns the first shape that matches, in order;
	 * rows with five or more cells are in no tally. For example, cell counts [2,2] give TWOCOLUMN,
	 * and [1,2,2] give TWOCOLUMNHEADING since 1+2 rows cover all and 1 <= 2. [3,3] give
	 * THREECOLUMNKEY and [3,2,2] give THREECOLUMNVALUE. [3,3,2] give NOTABLE, because three-cell
	 * rows outnumber two-cell ones and no row has four cells.
	 */
	private static AttributeTypeTableEnum isAttributeTable(Table table) {
		int noRows = 0, noRowsCols1 = 0, noRowsCols2 = 0, noRowsCols3 = 0,
				noRowsCols4 = 0;
		int totalRows = table.getRows().size();
		for (TableRow tableRow : table.getRows()) {
			noRows = tableRow.getCells().size();
			if (noRows == 1) {
				noRowsCols1++;
			} else if (noRows == 2) {
				noRowsCols2++;
			} else if (noRows == 3) {
				noRowsCols3++;
			} else if (noRows == 4) {
				noRowsCols4++;
			}
		}
		// A table with no rows matches here since 0 equals 0. A table of only one-cell rows fails
		// the next test, because its one-cell count exceeds its zero two-cell count, and ends as
		// NOTABLE.
		if (noRowsCols2 == totalRows) {
			return AttributeTypeTableEnum.TWOCOLUMN;
		} else if (noRowsCols2 + noRowsCols1 == totalRows
				&& noRowsCols1 <= noRowsCols2) {
			return AttributeTypeTableEnum.TWOCOLUMNHEADING;
		} else if (noRowsCols3 == totalRows) {
			return AttributeTypeTableEnum.THREECOLUMNKEY;
		} else if (noRowsCols3 + noRowsCols2 == totalRows
				&& noRowsCols3 <= noRowsCols2) {
			return AttributeTypeTableEnum.THREECOLUMNVALUE;
		} else if (noRowsCols4 != 0) {
			return AttributeTypeTableEnum.FOURCOLUMN;
		} else {
			return AttributeTypeTableEnum.NOTABLE;
		}
	}

	/**
	 * True when every row has exactly one cell. A table with no rows also counts.
	 */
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

	/**
	 * Emits one attribute per data row. The heading is carried from row to row and replaced
	 * whenever a row acts as a group label; how cells map to heading, key and value depends on the
	 * shape.
	 */
	private static void addAttributes(Table table, String inHeading,
			JSONDocumentContent jsonDocument, AttributeTypeTableEnum attributableType, List<Section> sections) {
		String heading = inHeading;
		if (table.getRows().size() == 2
				&& attributableType == AttributeTypeTableEnum.NOTABLE) {
			addAttribute(heading, jsonDocument, getString(table.getRows()
					.get(0).getCells().get(0).getContent()), getString(table
					.getRows().get(1).getCells().get(0).getContent()), sections);
		} else if (attributableType == AttributeTypeTableEnum.TWOCOLUMN
				|| attributableType == AttributeTypeTableEnum.TWOCOLUMNHEADING) {
			// In two-column shapes, a one-cell row, or a two-cell row whose cells hold equal
			// content, becomes the heading for the rows after it. Other rows give the first cell
			// as key and the second as value.
			for (TableRow tableRow : table.getRows()) {
				int size = tableRow.getCells().size();
				// Stays empty for one-cell rows, so the equality test below compares against an
				// empty list.
				List<Paragraph> cell1Content = new ArrayList<Paragraph>();
				if (size == 2) {
					cell1Content = tableRow.getCells().get(1).getContent();
				}
				if (isColspan(tableRow.getCells().get(0).getContent(),
						cell1Content) || tableRow.getCells().size() == 1) {
					heading = getString(tableRow.getCells().get(0)
							.getContent());
				} else {
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(0).getContent()), getString(tableRow
							.getCells().get(1).getContent()), sections);
				}
			}
		} else if (attributableType == AttributeTypeTableEnum.THREECOLUMNKEY) {
			// Three-column key shape: the first cell always becomes the heading. With no
			// near-empty cell, equal second and third cells make cells 0 and 1 the key and value.
			// Otherwise cells 1 and 2 are used.
			for (TableRow tableRow : table.getRows()) {
				int colIndex = mergedColumnIndex(tableRow);
				if (colIndex == -1) {
					if (isColspan(tableRow.getCells().get(0).getContent(),
							tableRow.getCells().get(1).getContent())) {
						heading = getString(tableRow.getCells().get(0)
								.getContent());
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(1).getContent()), getString(tableRow
								.getCells().get(2).getContent()), sections);
					} else if (isColspan(tableRow.getCells().get(1)
							.getContent(), tableRow.getCells().get(2)
							.getContent())) {
						heading = getString(tableRow.getCells().get(0)
								.getContent());
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(0).getContent()), getString(tableRow
								.getCells().get(1).getContent()), sections);
					} else {
						heading = getString(tableRow.getCells().get(0)
								.getContent());
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(1).getContent()), getString(tableRow
								.getCells().get(2).getContent()), sections);
					}
				} else if (colIndex == 0) {
					// A near-empty first cell is joined to the second to form the key. Cells "",
					// "Weight", "2 kg" give key " Weight", trimmed to "Weight" by addAttribute,
					// value "2 kg", and an empty heading.
					heading = getString(tableRow.getCells().get(0).getContent());
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(0).getContent())
							+ " " + getString(tableRow.getCells().get(1)
									.getContent()), getString(tableRow
							.getCells().get(2).getContent()), sections);
				} else if (colIndex == 1 || colIndex == 2) {
					// A near-empty second or third cell is joined to the other one to form the
					// value. Cells "Size", "M", "" give key "Size" and value "M ", trimmed to "M".
					heading = getString(tableRow.getCells().get(0).getContent());
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(0).getContent()), getString(tableRow
							.getCells().get(1).getContent())
							+ " " + getString(tableRow.getCells().get(2)
									.getContent()), sections);
				}
			}
		} else if (attributableType == AttributeTypeTableEnum.THREECOLUMNVALUE) {
			// Three-cell rows set the heading from their first cell. Two-cell rows reuse the
			// latest heading, so a group label spans the two-cell rows beneath it.
			for (TableRow tableRow : table.getRows()) {
				if (tableRow.getCells().size() == 3) {
					heading = getString(tableRow.getCells().get(0).getContent());
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(1).getContent()), getString(tableRow
							.getCells().get(2).getContent()), sections);
				} else if (tableRow.getCells().size() == 2) {
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(0).getContent()), getString(tableRow
							.getCells().get(1).getContent()), sections);
				}
			}
		} else if (attributableType == AttributeTypeTableEnum.FOURCOLUMN) {
			// Rows of one cell, and two- or three-cell rows with any near-empty cell, match no
			// branch and add nothing.
			for (TableRow tableRow : table.getRows()) {
				List<Integer> colIndexes = mergedColumnIndexes(tableRow);
				if (colIndexes.size() > 2) {
					// rows with more than two merged cells are skipped
				} else if (colIndexes.size() == 0
						&& tableRow.getCells().size() == 3) {
					if (isColspan(tableRow.getCells().get(0).getContent(),
							tableRow.getCells().get(1).getContent())) {
						heading = getString(tableRow.getCells().get(0)
								.getContent());
					}
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(1).getContent()), getString(tableRow
							.getCells().get(2).getContent()), sections);
				} else if (colIndexes.size() == 0
						&& tableRow.getCells().size() == 2) {
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(0).getContent()), getString(tableRow
							.getCells().get(1).getContent()), sections);
				} else if (colIndexes.size() == 0
						&& tableRow.getCells().size() == 4) {
					// two attributes side by side: cells 0 and 1, then cells 2 and 3
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(0).getContent()), getString(tableRow
							.getCells().get(1).getContent()), sections);
					addAttribute(heading, jsonDocument, getString(tableRow
							.getCells().get(2).getContent()), getString(tableRow
							.getCells().get(3).getContent()), sections);
				} else if (colIndexes.size() == 1
						&& tableRow.getCells().size() > 3) {
					// With one merged cell of four, the key and value are taken from the cells
					// beside it; at index 2 or 3 the last two cells are joined to form the value.
					int colIndex = colIndexes.get(0);
					if (colIndex == 0) {
						// Equal second and third cells also replace the heading with the second
						// cell.
						if (isColspan(tableRow.getCells().get(1).getContent(),
								tableRow.getCells().get(2).getContent())) {
							heading = getString(tableRow.getCells().get(1)
									.getContent());
						}
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(2).getContent()), getString(tableRow
								.getCells().get(3).getContent()), sections);
					} else if (colIndex == 1) {
						heading = getString(tableRow.getCells().get(0)
								.getContent());
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(2).getContent()), getString(tableRow
								.getCells().get(3).getContent()), sections);
					} else if (colIndex == 2 || colIndex == 3) {
						heading = getString(tableRow.getCells().get(0)
								.getContent());
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(1).getContent()), getString(tableRow
								.getCells().get(2).getContent())
								+ " " + getString(tableRow.getCells().get(3)
										.getContent()), sections);
					}
				} else if (colIndexes.size() == 2
						&& tableRow.getCells().size() > 3) {
					// With two near-empty cells out of four, the other two cells become key and
					// value under the current heading. Position pairs other than those listed add
					// nothing.
					int colIndex = colIndexes.get(0);
					int colIndex1 = colIndexes.get(1);
					if ((colIndex == 0 && colIndex1 == 1)
							|| (colIndex == 1 && colIndex1 == 0)) {
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(2).getContent()), getString(tableRow
								.getCells().get(3).getContent()), sections);
					} else if ((colIndex == 0 && colIndex1 == 3)
							|| (colIndex == 3 && colIndex1 == 0)) {
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(1).getContent()), getString(tableRow
								.getCells().get(2).getContent()), sections);
					} else if ((colIndex == 2 && colIndex1 == 3)
							|| (colIndex == 3 && colIndex1 == 2)) {
						addAttribute(heading, jsonDocument, getString(tableRow
								.getCells().get(0).getContent()), getString(tableRow
								.getCells().get(1).getContent()), sections);
					}
				}
			}
		}
	}

	/**
	 * Keys of at most 100 characters become trimmed KeyValueRow attributes on the document. Longer
	 * keys are treated as prose and added as a new paragraph section under the untrimmed heading.
	 * It holds "key. value", or only the key when the value is blank.
	 */
	public static void addAttribute(String heading,
			JSONDocumentContent jsonDocument, String key, String value, List<Section> sections) {
		if(key.length()<=100){
			KeyValueRow keyValueRow = new KeyValueRow();
			keyValueRow.setKey(key.trim());
			keyValueRow.setValue(value.trim());
			keyValueRow.setHeading(heading.trim());
			jsonDocument.addAttribute(keyValueRow);
		}else{
			ParaSection p = new ParaSection();
			p.setHeading(heading);
			if(value.trim().length()==0){
				addParagraph(p,key);	
			}else{
				addParagraph(p,key+ ". " +value);
			}
			sections.add(p);
		}
	}

	/**
	 * Equal content lists, by List.equals, are read as one cell spanning both columns with its
	 * content repeated in each.
	 */
	private static boolean isColspan(List<Paragraph> key,
			List<Paragraph> value) {
		boolean isColspan = false;
		if (key.equals(value))
			isColspan = true;
		return isColspan;
	}

	/**
	 * Returns the index of the first cell whose content list prints as two characters or fewer,
	 * such as an empty ArrayList printing as "[]". Returns -1 when no cell qualifies.
	 */
	private static int mergedColumnIndex(TableRow row) {
		for (int i = 0; i < row.getCells().size(); i++) {
			if (row.getCells().get(i).getContent().toString().length() <= 2) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same test as mergedColumnIndex, but collects every matching index in ascending order.
	 */
	private static List<Integer> mergedColumnIndexes(TableRow row) {
		List<Integer> rList = new ArrayList<Integer>();
		for (int i = 0; i < row.getCells().size(); i++) {
			if (row.getCells().get(i).getContent().toString().length() <= 2) {
				rList.add(i);
			}
		}
		return rList;
	}

	/**
	 * Handles whatever getSection did not treat as an attribute table, and returns the index after
	 * what it consumed.
	 */
	private static int addNewSection(List<Paragraph> paragraphs, int inIndex,
			List<Section> sections, String heading, JSONDocumentContent jsonDocument) {
		int index = inIndex;
		// A non-attribute table is consumed whole. A single-column table is flattened into one
		// paragraph section; any other becomes a TableSection.
		if (paragraphs.get(index).getClass() == Table.class) {
			if (isSingleColoumnTable((Table) paragraphs.get(index))) {
				ParaSection paraSection = new ParaSection();
				for (TableRow row : ((Table) paragraphs.get(index)).getRows()) {
					for (Paragraph para : row.getCells().get(0).getContent()) {
						// Key-value tables nested inside a cell are emitted as attributes instead
						// of text. Every other nested paragraph contributes its getContent text.
						if(para.getClass() == Table.class && isAttributeTable((Table)para)!=AttributeTypeTableEnum.NOTABLE){
							addAttributes((Table) para, heading, jsonDocument, isAttributeTable((Table)para),sections);
						}else{						
							addParagraph(paraSection,para.getContent());
						}
					}
				}
				index++;
				paraSection.setHeading(heading);
				sections.add(paraSection);
			} else {
				TableSection tableSection = new TableSection();
				tableSection.setTable(getJSONTable(((Table) paragraphs.get(index))));
				index++;
				tableSection.setHeading(heading);
				sections.add(tableSection);
			}
		} else {
			// Collects consecutive paragraphs that are neither headings nor tables. The run ends
			// at the next heading or table, which the next getSection call picks up.
			ParaSection paraSection = new ParaSection();
			while (index < paragraphs.size()
					&& !isHeading(paragraphs.get(index))
					&& paragraphs.get(index).getClass() != Table.class) {
				if (isAttribute(paragraphs.get(index))) {
					// isAttribute guarantees exactly one colon that is not the last character, so
					// the split yields two parts. "Price: 5" gives key "Price" and value " 5",
					// trimmed by addAttribute.
					String[] attribute = paragraphs.get(index).getContent()
							.split(":");
					addAttribute(heading, jsonDocument, attribute[0],
							attribute[1], sections);
				} else if (index < paragraphs.size() - 1
						&& isAttributePair(paragraphs.get(index),
								paragraphs.get(index + 1))) {
					addAttribute(heading, jsonDocument, paragraphs.get(index).getContent(), 
							paragraphs.get(index+1).getContent(), sections);
					// The pair used two paragraphs, so one extra step is taken on top of the
					// increment below.
					index = index + 1;				
				} else {
					addParagraph(paraSection, paragraphs.get(index).getContent());
				}
				index++;
			}
			// This will create an object with last heading only, with no
			// changes
			// to heading if no new detected
			paraSection.setHeading(heading);
			// The section is added even when every paragraph in the run became an attribute and it
			// holds no text.
			sections.add(paraSection);
		}
		return index;
	}

	/**
	 * True for a list item with exactly one colon that is not its last character and has at most
	 * 100 characters before it, such as "Color: red". "Time: 10:30" fails because it has a second
	 * colon.
	 */
	private static boolean isAttribute(Paragraph para) {
		boolean isAttribute = false;
		if (para.getClass() == ListParagraph.class
				&& para.getContent().contains(":")) {
			int index = para.getContent().indexOf(":");
			int lastIndex = para.getContent().lastIndexOf(":");
			if (index == lastIndex
					&& index != para.getContent().length() - 1
					&& para.getContent().subSequence(0, index).length() <= 100)
				isAttribute = true;
		}
		return isAttribute;
	}

	/**
	 * Matches a list item like "Color:", whose only colon ends the trimmed text, followed by a
	 * list item with no colon, such as "red". The two become one attribute.
	 */
	private static boolean isAttributePair(Paragraph para1, Paragraph para2) {
		boolean isAttributePair = false;
		if (para1.getClass() == ListParagraph.class
				&& para2.getClass() == ListParagraph.class
				&& para1.getContent().trim().endsWith(":")
				&& !para2.getContent().contains(":")) {			//para 2 should not be an attribute pair 							
			int index = para1.getContent().indexOf(":");
			int lastIndex = para1.getContent().lastIndexOf(":");
			if (index == lastIndex
					&& para1.getContent().subSequence(0, index)
					.length() <= 100)			
				isAttributePair = true;
		}
		return isAttributePair;
	}

	/**
	 * Adds the trimmed text unless it is blank, and returns how many paragraphs were added: 1 or
	 * 0.
	 */
	private static int addParagraph(ParaSection paraSection, String inParagraph) {
		String paragraph = inParagraph;
		paragraph = paragraph.trim();
		if (!paragraph.equals("")) {
			paraSection.addParagraph(paragraph.trim());
			return 1;
		}
		return 0;
	}

	/**
	 * Builds one ListOfCellRow per table row, turning non-breaking spaces into plain ones and
	 * dropping blank cells. A row can therefore be shorter than the table is wide, or empty.
	 */
	private static JSONTable getJSONTable(Table table) {
		JSONTable jsonTable = new JSONTable();
		List<JSONRow> rows = new ArrayList<JSONRow>();
		for (TableRow tableRow : table.getRows()) {
			ListOfCellRow listOfCellRow = new ListOfCellRow();
			for (RowCell cell : tableRow.getCells()) {
				String content = getString(cell.getContent()).replace("\u00A0", " "); //Replacing non breaking space with normal space;
				if (content.trim().length() > 0) {
					listOfCellRow.addCell(content);
				}
			}
			rows.add(listOfCellRow);
		}
		jsonTable.setRows(rows);
		return jsonTable;
	}

	/**
	 * A HeadingParagraph is always a heading. An HTMLParagraph counts when its classes and id,
	 * lowercased and joined with a space, contain title, head, bold or large; a class
	 * "sectionHeader" qualifies through "head". FAQExtractor uses the same test.
	 */
	public static boolean isHeading(Paragraph paragraph) {
		boolean isHeading = false;
		if (paragraph instanceof HeadingParagraph) {
			isHeading = true;
		} else if (paragraph instanceof HTMLParagraph) {
			String classId = ((HTMLParagraph) paragraph).getClasses().toLowerCase();
			classId +=" ";
			classId +=((HTMLParagraph) paragraph).getId().toLowerCase();
			if (classId.contains("title") || classId.contains("head")
					|| classId.contains("bold") || classId.contains("large")) {
				isHeading = true;
			}
		}
		return isHeading;
	}

	/**
	 * Joins each paragraph's trimmed text with single spaces. An empty list gives an empty string.
	 */
	private static String getString(List<Paragraph> paragraphs) {
		StringBuffer content = new StringBuffer();
		for (Paragraph paragraph : paragraphs) {
			content.append(paragraph.getContent().trim());
			content.append(" ");
		}
		return content.toString().trim();
	}

}
