/*
 * Implements the heading-identifier contract with a markHeadings that returns null for every
 * input.
 */
package com.lornenia.munchbot.ingestion.core.training;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.LinkedHashMap;
import java.util.List;

public class WekaMLRForestHeadingIdentifier implements IMLHeadingIdentifier {

	@Override
	public LinkedHashMap<Integer, Integer> markHeadings(List<LineObject> pdfLinesInOrder) {
		return null;
	}

}
