package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnsContDeterminer implements IAnsContDeterminer {
	/***
	 * Compares fontSize, fontWeight and fontName with the previous line;
	 * quesPattern, the style patterns and heading detection are used to test
	 * that the current line is not a question
	 * 
	 * @param currLine
	 * @param prevLine
	 * @param qPattern
	 * @param stylePatterns
	 */
	public boolean isAnsContinuing(LineObject currLine, LineObject prevLine, Pattern qPattern,
			List<QuestionPattern> stylePatterns) {
		// Any sign of a question ends the answer before the font checks run: a regex match at the
		// line start, a style pattern or a heading.
		String line = currLine.getLine();
		boolean fndQP = false;
		if (qPattern != null) {
			Matcher matcher = qPattern.matcher(line);
			if (matcher.lookingAt()) {
				fndQP = true;
			} else
				fndQP = false;
		}

		// lets check if the text pattern tells us otherwise
		if (FAQPatternUtil.matchQWithPattern(stylePatterns, currLine)) {
			fndQP = true;
		}

		if (currLine.isIdentifiedAsHeading())
			fndQP = true;

		// A zero font size or weight counts as unknown and ends the answer; a missing font name on
		// either line does not. prevLine is read only past this point, so it must be non-null for
		// non-question lines.
		if (fndQP)
			return false;

		// ok...its not question...so lets see if we can evaluate if its
		// continuing...
		if (currLine.getFontSize() != 0 && currLine.getFontSize() == prevLine.getFontSize()) {
			if (currLine.getFontWeight() != 0 && currLine.getFontWeight() == prevLine.getFontWeight()) {

				if (currLine.getFontName() != null && prevLine.getFontName() != null) {
					return (currLine.getFontName().equals(prevLine.getFontName()));
				} else
					return true;
			} else {// no fontweight info to fallback to
				return false;

			}
		} else {// no font just sized info
			return false;
		}
	}
}
