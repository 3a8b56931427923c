/*
 * Builds FAQ question-answer pairs from a document's paragraph list. getFAQ walks the paragraphs
 * once and remembers the latest heading. Each question paragraph starts an entry tagged with that
 * heading, and addAnswer joins the paragraphs after it into the answer and returns where the walk
 * resumes. Tables are searched by running the same walk on each cell's content, where entries
 * start with an empty heading rather than the outer one.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.ingestion.models.DocumentContent;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;
import com.lornenia.munchbot.ingestion.models.json.FAQDocument;
import com.lornenia.munchbot.ingestion.models.json.FAQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class FAQExtractor {
	public static FAQDocument getFAQ(DocumentContent document) {
		FAQDocument faqDoc = new FAQDocument();
		faqDoc.setSourceURL(document.getSourceURL());
		List<FAQuestionAnswer> faqs = getFAQ(document.getParagraphs());
		faqDoc.setFaqs(faqs);
		return faqDoc;

	}

	private static List<FAQuestionAnswer> getFAQ(List<Paragraph> paragraphs) {
		List<FAQuestionAnswer> faqs = new ArrayList<FAQuestionAnswer>();
		int index = 0;
		String heading = "";
		while (index < paragraphs.size()) {
			Paragraph paragraph = paragraphs.get(index);
			// A heading-styled paragraph that reads like a question is kept as a question, not a
			// heading.
			if (!isQuestion(paragraph)
					&& DocumentContentMapper.isHeading(paragraph)) {
				heading = paragraph.getContent();
				index++;
			} else if (paragraph.getClass() == Table.class) {
				// Each cell is walked separately, so an answer never runs into the next cell.
				for (TableRow row : ((Table) paragraph).getRows()) {
					for (RowCell cell : row.getCells()) {
						faqs.addAll(getFAQ(cell.getContent()));
					}
				}
				index++;
			} else {
				if (isQuestion(paragraph)) {
					FAQuestionAnswer faq = new FAQuestionAnswer();
					faq.setQuestion(paragraph.getContent());
					faq.setHeading(heading);
					int nextIndex = addAnswer(index + 1, faq, paragraphs);
					index = nextIndex;
					faqs.add(faq);
				} else
					index++;
			}
		}
		return faqs;
	}

	/**
	 * Stops before the next table, question or heading and returns that index. A question with
	 * nothing after it gets an empty answer.
	 */
	private static int addAnswer(int inIndex, FAQuestionAnswer faq,
			List<Paragraph> paragraphs) {
		int index = inIndex;
		StringBuffer answer = new StringBuffer();
		while (index < paragraphs.size()
				&& paragraphs.get(index).getClass() != Table.class
				&& !isQuestion(paragraphs.get(index))
				&& !DocumentContentMapper.isHeading(paragraphs.get(index))) {
			Paragraph answerPara = paragraphs.get(index);
			answer.append(answerPara.getContent());
			answer.append(" ");
			index++;
		}
		faq.setAnswer(answer.toString().trim());
		return index;
	}

	/**
	 * A question is any non-table paragraph whose trimmed text ends with "?" or starts with a Q
	 * marker. Markers include "Q. ", "Q) ", "Q>", "(Q)" and "( Q. )".
	 */
	private static boolean isQuestion(Paragraph paragraph) {
		boolean isQuestion = false;
		if (paragraph.getClass() == Table.class) {
			isQuestion = false;
		} else if (paragraph.getContent().trim().endsWith("?")) {
			isQuestion = true;
		} else if (paragraph.getContent().trim().matches("^Q[.) >].*$")
				|| paragraph.getContent().trim()
						.matches("^[(][ ]?Q[.]?[ ]?[)].*$")) {
			isQuestion = true;
		}
		return isQuestion;
	}
}
