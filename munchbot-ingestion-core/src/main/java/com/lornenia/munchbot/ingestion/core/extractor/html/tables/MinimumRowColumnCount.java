package com.lornenia.munchbot.ingestion.core.extractor.html.tables;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MinimumRowColumnCount {
	public static final String TR_TAG = "tr";
	public static final String TD_TAG = "td";
	
	/**
	 * Return true if table has atleast 2 rows, 2 columns
	 * @param table
	 * @return
	 */
	public static boolean checkMinimumColumnsInTable(Element table) {
		// Counts every tr at any depth, including rows of tables nested in cells.
		Integer rows = HTMLTableRuleUtil.countElementTag(table, TR_TAG);
		// Columns are the most td cells found in one row; th cells are not counted.
		Integer maxColumns = countColumnsInTable(table, 0);
		
		if(rows>=2 && maxColumns>=2) return true;
		
		return false;
		
	}
	
	/**
	 * Returns the max number of columns in a table
	 * @param parent
	 * @param inputCount
	 * @return
	 */
	public static Integer countColumnsInTable(Element parent, Integer inputCount) {
		for (Element childElement : parent.children()) {
			if(childElement.tagName().toLowerCase().equals(TR_TAG)) {
				//found tr tag, check number of td in this row
				Integer currentCount = HTMLTableRuleUtil.countElementTag(childElement, TD_TAG);				
				if(currentCount > inputCount) inputCount = currentCount;//we take number of columns as the max number of tds in a row
			}
			
			// Recursion also enters the tr, so rows of nested tables compete for the maximum.
			inputCount = countColumnsInTable(childElement,inputCount);
		}
		
		return inputCount;		
	}
	
	public static void main(String args[]) {
		String s = "<div><table><tr><td>Row 1 Col 2</td><td>Row 1 Col 3</td><td>Row 1 Col 4</td></tr><tr><td>Row 2 Col 1</td><td>Row 2 Col 2</td></tr></table></div>";
		Document doc = Jsoup.parse(s);
		Elements el = doc.getElementsByTag("div");
		// Jsoup inserts a tbody between table and tr, and the recursive counting still reaches the
		// rows: rows = 2, maxColumns = 3, prints true.
		System.out.println(checkMinimumColumnsInTable((el.get(0)).children().get(0)));
    }

}
