/*
 * Walks a jsoup element tree depth first and flattens its text into an ordered list of paragraph
 * models: headings, HTML paragraphs, list items and tables. Text is normalised before it is
 * compared or stored. elementTraversal picks a branch by tag. For other elements that have their
 * own text, it compares that text with the element's total text to decide whether to start a
 * paragraph or extend the last one added. getParagraphObject makes that choice and reports a
 * reused paragraph through getCalled, which the caller reads and then resets. Table cells are
 * parsed by separate instances, and row and column spans are expanded into repeated cell objects.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html.utils;

import com.lornenia.munchbot.ingestion.models.HTMLParagraph;
import com.lornenia.munchbot.ingestion.models.HeadingParagraph;
import com.lornenia.munchbot.ingestion.models.ListParagraph;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.ParagraphTypeEnum;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.RowCellSpan;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParagraphList {
	//Largest colspan and rowspan values that HTML tables allow.
	private static final int MAX_COLSPAN = 1000;
	private static final int MAX_ROWSPAN = 65534;
	/**
	 * Output in document order. getParagraphObject may hand back its last element for more text,
	 * so appends must keep that order.
	 */
	private List<Paragraph> paragraphs;
	//Set when getParagraphObject hands back an already added paragraph, so it is not added a second time.
	private boolean getCalled = false; 
	
	public List<Paragraph> getParagraphs() {
		return paragraphs;
	}
	
	public HtmlParagraphList() {
		paragraphs = new ArrayList<Paragraph>();
	}
	
	/**
	 * True when every child has exactly two element children. For example, three li each holding a
	 * b and a span gives 3 == 3. With no children both counts are zero, so the result is true.
	 */
	private boolean considerListAsTable(Element parent) {
         boolean isTable = false;
	     int listCount = parent.children().size();
	     int listAsTableKeys = 0;
	     for (Element child : parent.children()) {
	                	            if (child.children().size() == 2)
	                	                            listAsTableKeys += 1;
	                	        }
	     if (listCount == listAsTableKeys ) {
	                	    	 isTable = true;
	                	     }
	     
	      return isTable;
	   }
	
	/**
	 * Depth-first, pre-order search that returns the first table found, counting the element
	 * itself, or null when the subtree has none.
	 */
	private Element listContainsTable(Element parent) {
		Element returnElement = null;
		 if (parent.tagName().equals("table")) {
			returnElement = parent; //List contains table.
		} else if (parent.children().size() > 0) {
			Elements children = parent.children();
			for (int i = 0; i < children.size(); i++) {
				Element tableElem = listContainsTable(children.get(i));
				if(tableElem != null) return tableElem;
			}
		}
		 return returnElement;
	}

	private boolean shouldTraverseChildElements() {
		return true;
	}
	
		private String trimHTMLStr(String elemText) {
		//Handle non breaking spaces (\u00A0, code 160)
		elemText = elemText.replaceAll("\u00A0", " ");
		//Handle \n and extra spaces
		elemText = elemText.replaceAll("\\s+", " ");
		elemText = elemText.trim();
		return elemText;
	}
	
	private String getElementTextTrimmed(Element elem) {
		String elemText = elem.text();
		//Handle non breaking spaces (\u00A0, code 160)
		elemText = elemText.replaceAll("\u00A0", " ");
		//Handle \n and extra spaces
		elemText = elemText.replaceAll("\\s+", " ");
		elemText = elemText.trim();
		return elemText;
	}
	
	//Add a paragraph to the list.
	private void addParagraph(Paragraph paragraph) {
		String content = paragraph.getContent();
		String[] words = content.split("\\s+");
		if (words.length == 1 || words.length == 2) {
			//Handle this need for checking the headings
		}
		paragraphs.add(paragraph);
	}
	
	/**
	 * Builds the model for the type, copies the text and the element's styles into it, and appends
	 * it. The return value is true only when a paragraph was added; TABLE and any other type add
	 * nothing and return false.
	 */
	private boolean addParagraph(Element element, String elemText, ParagraphTypeEnum type) {
		//We hereby restrict type to 
		//List
		//Paragraph
		//Heading
		//Table - TODO
		Paragraph paragraph = null;
		if (type.equals(ParagraphTypeEnum.HEADING_PARAGRAPH)) {
			paragraph = new HeadingParagraph(); 
			String tag = element.tagName();
			// For h1 to h6 the second character gives the level, e.g. "h3" gives 3; th and strong
			// headings have none.
			if (element.tagName().length() > 1 && Character.isDigit(element.tagName().charAt(1))) {
				((HeadingParagraph) paragraph).setHeadingType(element.tagName().charAt(1) - '0');
			}
			//else is th. 
		} else if (type.equals(ParagraphTypeEnum.LIST_PARAGRAPH)) {
			paragraph = new ListParagraph();
		} else if (type.equals(ParagraphTypeEnum.HTML_PARAGRAPH)) { 
			paragraph = new HTMLParagraph();
			((HTMLParagraph)paragraph).setClasses(element.className());
			((HTMLParagraph)paragraph).setId(element.id());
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
		return " ";
	}
	
	/**
	 * Non-numeric text gives 1, and numbers above max are capped. For example, "3 " gives 3,
	 * "5000" with max 1000 gives 1000, and "abc" gives 1.
	 */
	private int parseSpan(String value, int max) {
		int span;
		try {
			span = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
		return Math.min(span, max);
	}
	
	/**
	 * Adds the paragraphs for this element and, where the branch allows it, for its descendants.
	 * Table, heading, p and li branches take the element's whole text and do not visit its
	 * children one by one.
	 */
	public void elementTraversal(Element element) {
		
		
		if(element == null) return; //base case
		
		String elemText = getElementTextTrimmed(element); //Total text of this element and its children.
		String ownText = element.ownText();
		ownText = trimHTMLStr(ownText);
		
		// An element whose whole subtree has no text, including an empty table, adds nothing.
		if(elemText == null || elemText.length() == 0) {
			//No text. So no point in doing any traversal for the element.
			return; 
		} else if (element.tagName().equals("table")) {
                                               List<TableRow> tableRows = new ArrayList<TableRow>();
		    Elements tableChild = element.children();
                    Elements trs = new Elements();
                    if(tableChild.isEmpty())
                        {
                              //Empty table: <table></table>
                              return;
                        }
		    // Rows are direct tr children when the first child is a tr. Otherwise they are the
		    // children of every thead, tbody and tfoot, in child order; other children are
		    // skipped.
		    if(!tableChild.get(0).tagName().equals("tr"))
	  {
                 for(int i = 0; i < tableChild.size(); i++)
                    {
			      if(tableChild.get(i).tagName().equals("thead") || tableChild.get(i).tagName().equals("tbody") || tableChild.get(i).tagName().equals("tfoot"))
			         {
				     trs.addAll(tableChild.get(i).children());	
			         }
                    }
  }
	else
                                	{
		    trs = element.children();
                                	}
		// Width of the previous row after spans were expanded. At the end of a row it shows
		// whether spanned cells remain to the right.
		int colCount = 0;
		// Cells from earlier rows that still cover rows below, each kept with its starting column,
		// its width and its remaining row count.
		List<RowCellSpan> spanCells = new ArrayList<RowCellSpan>();
		for(int i = 0; i < trs.size(); i++)
	  {
		    Element tr = trs.get(i);
		    List<RowCell> rowCells =  new ArrayList<RowCell>();
		    Elements tds = tr.children();
		    int index = 0;
		    for(int j = 0; j<tds.size(); j++)
	  {
	              // Before each cell after the first row, columns at the current index that cells
	              // spanning from above already hold are filled first.
	              if( i!= 0)
	          {
                                          index = addSpanCells(spanCells, rowCells, index);                                            
                    }
                               Element td = tds.get(j);
                                           // A fresh instance keeps the cell's paragraphs out of
                                           // this list, so they become the cell's content only.
                                           HtmlParagraphList cellParaList = new HtmlParagraphList();
                                           cellParaList.elementTraversal(td);
				List<Paragraph> cellPara = cellParaList.getParagraphs();
                                           RowCell rowCell = new RowCell();
  				rowCell.setContent(cellPara);
				String rowSpanString = td.attr("rowspan");
				String colSpanString = td.attr("colspan");
				int rowSpan = 1, colSpan = 1;
				if(colSpanString != null && !colSpanString.isEmpty())
			{
					colSpan = parseSpan(colSpanString, MAX_COLSPAN);
			}
				if(rowSpanString != null && !rowSpanString.isEmpty())
			{
					rowSpan = parseSpan(rowSpanString, MAX_ROWSPAN);
					if(rowSpan > 1)
			  {
                                                     // The cell still covers rowSpan - 1 rows below,
                                                     // starting at this column.
                                                     spanCells.add(new RowCellSpan(rowCell, rowSpan -1, colSpan, index));
                                       }
                          }
				// The same RowCell object is added colSpan times, so a wide cell fills several
				// columns.
				for(int colSpanTimes = 0; colSpanTimes < colSpan; colSpanTimes++)
			  {
						rowCells.add(rowCell);
						index++;
                                        }
			   // Fills trailing columns held by cells spanning from above. For example, row 0 is A
			   // and B with B rowspan 2, and row 1 is C. C lands at index 0, index becomes 1, and
			   // 1 differs from colCount 2, so B is added and the row is [C, B].
			   if(j == tds.size()-1  && index != colCount)
					{
                    				             index = addSpanCells(spanCells, rowCells, index);
                    }
                      }
				colCount = rowCells.size();
   				TableRow tableRow = new TableRow();
                                        	tableRow.setCells(rowCells);
                                       	tableRows.add(tableRow);
                  }
                        Table table = new Table();
	      table.setRows(tableRows);
	      paragraphs.add(table);
		} else if ((element.tagName().startsWith("h") && element.tagName().length() == 2) || element.tagName().equals("th")) {
			addParagraph(element, elemText, ParagraphTypeEnum.HEADING_PARAGRAPH);
		} else if (element.children().size() > 0 && elemText.equals(element.child(0).text()) && element.child(0).tagName().equals("strong") && element.child(0).text().length() <= 100) {
			addParagraph(element, elemText, ParagraphTypeEnum.HEADING_PARAGRAPH);
		} else if (element.tagName().equals("p")) {
			addParagraph(element, elemText, ParagraphTypeEnum.HTML_PARAGRAPH);
		} else if (element.tagName().equals("li")) {
			// When the li holds a table anywhere, only the first such table is traversed and the
			// li's other text is not added.
			Element returnElement = listContainsTable(element);
			if(returnElement != null) {
				elementTraversal(returnElement); // traverse till table is found and add table.
			} else {
				addParagraph(element, elemText, ParagraphTypeEnum.LIST_PARAGRAPH);
			}
		} else if (element.tagName().equals("ul")) {
			//A list is treated like a dictionary when every li has 2 and only 2 children.
			boolean isTable = considerListAsTable(element);
			// Tables inside the items are added first, then one list paragraph per item made from
			// its two children as "key:value". For example, <li><b>Price</b><span>5</span></li>
			// gives "Price:5". Styles come from the ul.
			if(isTable) {
				//Add as Paragraph objects
				Elements children = element.children();
				for (int i = 0; i < children.size(); i++) {
					Element returnElement = listContainsTable(children.get(i));
					if(returnElement != null) {
						elementTraversal(returnElement);
					}
				}
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i).children().size() == 2) {
						addParagraph(element, children.get(i).child(0).text() + ":" + children.get(i).child(1).text(), ParagraphTypeEnum.LIST_PARAGRAPH);
					}
				}
			} else {
				//Add paragraphs over the children. Recursively call elementTraversal over them. 
				Elements children = element.children();
				// Text directly inside the ul, outside its children, is not kept.
				for (int i = 0; i < children.size(); i++) {
					elementTraversal(children.get(i));
				}
			}
		} else {
			
			// With no text of its own, the element only passes its children through.
			if ( ownText == null || ownText.trim().length() == 0) {
				Elements children = element.children();
				for (int i = 0; i < children.size(); i++) {
					elementTraversal(children.get(i));
				}	
			} else { 
			      OWNTEXT_TOTALTEXT_MODE mode = getElemOwnTextTotalTextMode(elemText, ownText);
			      // Own text comes before the children's text, so it is stored before the children
			      // are visited, which keeps reading order.
			      if (mode.equals(OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_STARTSWITH_OWNTEXT)) {
				  Paragraph paragraph = getParagraphObject(element, mode);
				  if(paragraph != null) {
					   String content = paragraph.getContent();
					   if(content.length() != 0) content = content + " ";
					   paragraph.setContent(content + ownText);
					   HtmlSetStyles styles = new HtmlSetStyles(paragraph);
					   styles.setStyles(element); 
	              	      // A reused paragraph is already in the list and is not added again. The
	              	      // flag is reset on both paths so that the next call starts clear.
	              	      if(!getCalled)
                    	    {
                           addParagraph(paragraph);
                           getCalled = false;
                    	    }
                    	else
                    	    {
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
				    if(!getCalled)
                    	    {
                           addParagraph(paragraph);
                           getCalled = false;
                    	    }
                    	else
                    	    {
		                   getCalled = false;
                    	}
			      } else {
			         // Own text sits between children's text or is the whole text. The full text
			         // is stored once and the children are not visited, so nothing is added twice.
			         // For example, <div>a <i>b</i> c</div> has own text "a c" and total "a b c",
			         // which gives this branch.
			         Paragraph paragraph = getParagraphObject(element, mode);
				  paragraph.setContent(paragraph.getContent() + " " + elemText);
				  HtmlSetStyles styles = new HtmlSetStyles(paragraph);
			         styles.setStyles(element);
				if(!getCalled)
                    	    {
                           addParagraph(paragraph);
                           getCalled = false;
                    	    }
                    	else
                    	    {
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
		NONE;
	}
	
	/**
	 * Both prefix and suffix checks require the texts to differ, so equal texts give NONE. For
	 * example, own "Total:" in "Total: 5" is a prefix, and own "kg" in "5 kg" is a suffix.
	 */
	private OWNTEXT_TOTALTEXT_MODE getElemOwnTextTotalTextMode(String elemText, String ownText) {
        if (ownText == null || ownText.trim().length() == 0) {
                return OWNTEXT_TOTALTEXT_MODE.OWNTEXT_EMPTY;
	 } else if (!elemText.equals(ownText) && elemText.startsWith(ownText) == true) {
		return OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_STARTSWITH_OWNTEXT;
	} else if (!elemText.equals(ownText) && elemText.endsWith(ownText) == true) {
		return OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_ENDSWITH_OWNTEXT;
	} else {
		return OWNTEXT_TOTALTEXT_MODE.NONE;
	}
	  }

	/**
	 * Sweeps the pending cells over and over. Each one whose start column equals the index is
	 * placed colspan times, and the index moves past it. Sweeps stop when one adds nothing, so
	 * neighbouring spanned columns are placed in a chain. Each placement uses up one row of the
	 * cell's span. The index after the last placed column is returned.
	 */
	private int addSpanCells(List<RowCellSpan> spanCells, List<RowCell> rowCells, int inIndex)
	{
                          int index = inIndex;
		List<RowCellSpan> toRemove = new ArrayList<RowCellSpan>();
		int oldIndex = index;
		do
	  {
		     oldIndex = index;	
		      for(RowCellSpan spanCell : spanCells)
	  {
		             if(spanCell.getIndex() == index)
      		     {
                                    for(int colSpanTimes = 0; colSpanTimes < spanCell.getColSpan(); colSpanTimes++)
                                    {
                                          rowCells.add(spanCell.getRowCell());
                                          index++;
                                    }
                                    spanCell.setRowSpan(spanCell.getRowSpan() - 1);
                                    if(spanCell.getRowSpan() == 0)
                          {
			     toRemove.add(spanCell);
                         }
	          }
	  }
		} while(oldIndex != index);
		// Finished cells are removed after the sweeps because removing them inside the for-each
		// would throw ConcurrentModificationException.
		for(RowCellSpan spanCell : toRemove)
	  {
		spanCells.remove(spanCell);
	  }
		return index;
	}

	
	/**
	 * Returns a new model when the element is block level or follows a block sibling. Otherwise it
	 * returns the last paragraph in the list, for the caller to extend, and sets getCalled.
	 */
	private Paragraph getParagraphObject(Element child, OWNTEXT_TOTALTEXT_MODE mode) {
		Paragraph result = null;
		
		//Block level elements will ensure that text doesn't flow into previous paragraph when these element tags occur immediately after the ownText ends.
		boolean createNewBlock;
		if (child.elementSiblingIndex() == 0) createNewBlock = false;
		else createNewBlock = child.previousElementSibling().isBlock();

		if(child.isBlock() || createNewBlock) {
			//JSoup isBlock() will ensure that text doesn't flow into previous paragraph when isBlock tags occur immediately after the ownText ends.
			//i.e.., The paragraph has ended and we are going to add new paragraph
		} else {
			//We are handling the case where ownText is not ending with full stop and siblings are adding content. 
			//Now we have to match the Paragraph object and append content.
			if (child.elementSiblingIndex() == 0) {
                    // A first inline child has no sibling to join, so its parent decides instead.
                    return getParagraphObject(child.parent(), mode);
			}
			Element prev = child.previousElementSibling();
			String prevtext = getElementTextTrimmed(prev);
			// Previous siblings without text are skipped. Running out of siblings again leaves the
			// decision to the parent.
			while (prevtext == null || prevtext.length() == 0) {
				if (prev.elementSiblingIndex() == 0) return getParagraphObject(child.parent(), mode);
				prev = prev.previousElementSibling();
				prevtext = getElementTextTrimmed(prev);
			}
			// With nothing added yet, a plain Paragraph is returned with getCalled left false, so
			// the caller adds it.
			if (paragraphs.size() > 0) {
                  result = paragraphs.get(paragraphs.size() - 1);
			getCalled = true;
             }
             else
                {
	                result = new Paragraph();
                }
			return result;
		}
		
		
		// The model type follows the tag. For h-tags, the second character is taken as the level.
		if (child.tagName().equals("ul") || child.tagName().equals("ol") || child.tagName().equals("li")) {
			
			result = new ListParagraph();
		} else if (child.tagName().equals("table")) {
			result = new Table();
		} else if (child.tagName().startsWith("h") && child.tagName().length() == 2) {
			result = new HeadingParagraph(); 
				((HeadingParagraph) result).setHeadingType(child.tagName().charAt(1) - '0');
		} else if (mode.equals(OWNTEXT_TOTALTEXT_MODE.TOTALTEXT_ENDSWITH_OWNTEXT) && paragraphs.size() > 0) {
			// Own text after the children ends the paragraph that they filled last; own text before
			// them starts a paragraph of its own below.
                  result = paragraphs.get(paragraphs.size() - 1);
                  getCalled = true;
		} else {
			result = new HTMLParagraph();
			((HTMLParagraph)result).setClasses(child.className());
			((HTMLParagraph)result).setId(child.id());
			
		}
		return result;
	}
    
}
