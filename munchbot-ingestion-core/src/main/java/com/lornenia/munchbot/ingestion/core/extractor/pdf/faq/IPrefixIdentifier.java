package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.TreeMap;

/**
 * Interface to determine the prefixes
 */
public interface IPrefixIdentifier {

	/**
	 * To get the prefix from the given strings
	 *
	 * @param lineObjs The list of strings to determine the prefix from
	 * @param qMap the list of question lines
	 * @return QuestionAnswerPattern holding the question and answer prefixes
	 */
	QuestionAnswerPattern getPrefix(List<LineObject> lineObjs, TreeMap<Integer, LineObject> qMap);

}
