/*
 * Chooses a question prefix and an answer prefix from the most frequent line-start patterns,
 * judging each pattern by the labels its lines carry. Each candidate pattern uses #N# for a number
 * and #A# for a letter run. Its lines are reduced to the matched prefix and then to a count of
 * each label. The question prefix must be numbered with few gaps in its label sequence, while the
 * answer prefix must mostly use small labels such as 1 to 4 or a to d. Both are returned with the
 * placeholders expanded, and qMap is not read.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.util.LineObjectPrefixIdentifier;
import com.lornenia.munchbot.ingestion.util.QAPatternUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QPPrefixIdentifier extends AbstractPrefixIdentifier {

	private static final Logger LOGGER = LoggerFactory.getLogger(QPPrefixIdentifier.class);

	/**
	 * These are the lowercased letter labels that isAns accepts as answer options; any other
	 * letter label counts against the pattern.
	 */
	private String[] ANSWER_CHOICES_VALID = {"a", "b", "c", "d", "i", "ii","iii", "iv"};

	/**
	 * Gap ratios for isCont, tried strict first and then loose.
	 */
	private static final double QUES_DEFAULT_MISSED_CONT =.1;
	private static final double QUES_MISSED_CONT_EXT =.2;

	/**
	 * Upper limits, for isAns, on the share of labels that are not option-like.
	 */
	private static final double ANS_MIN_OPTION_RATIO = .5;
	private static final double ANS_OPTION_RATIO_EX =.6;
	private static final int MIN_LINE_LENGTH = 10;

	List<String> ANSWER_CHOICES_VALID_ARRAY = Arrays.asList(ANSWER_CHOICES_VALID);

	@Override
	public QuestionAnswerPattern getPrefix(List<LineObject> lineObj, TreeMap<Integer,LineObject> qMap ) {
		List<Map.Entry<String, List<String>>> list = sortAndGetTopNPatterns( lineObj, 4, MIN_LINE_LENGTH);
		String qPattern = null;
		String aPattern = null;
		List<Integer> mapSizes = new ArrayList<Integer>();
		List<Map<String, Integer>> listOfMaps = new ArrayList<Map<String, Integer>>();
		List<String> pat = new ArrayList<>();

		for (Map.Entry<String, List<String>> curr1 : list) {
			Map<String, Integer> map = getFromEntry(curr1);
			if (map!=null) {
				listOfMaps.add(map);
				mapSizes.add(map.size());
				pat.add(curr1.getKey());
			}
		}
		// With every pattern rejected there is no prefix to find.
		if (mapSizes.isEmpty()) {
			return new QuestionAnswerPattern(null, null);
		}
		// The pattern with the most distinct labels is tried first, with the earliest winning
		// ties; an empty label map always fails isCont.
		Integer maxSize = Collections.max(mapSizes);
		int index = mapSizes.indexOf(maxSize);
		boolean isQ = isCont(listOfMaps.get(index), pat.get(index), QUES_DEFAULT_MISSED_CONT);
		if (!isQ) {
		 isQ = isCont(listOfMaps.get(index), pat.get(index), QUES_MISSED_CONT_EXT);
		}
		if (isQ) {
			qPattern = pat.get(index);
		}
		int qIndex = index;

		// check if the other items are continuous
		if (qPattern == null) {
			// There is no break, so the last qualifying pattern wins; index is skipped because it
			// has already failed both passes.
			for (int i = 0; i < mapSizes.size(); i++) {
				if (i !=index) {
					isQ = isCont(listOfMaps.get(i), pat.get(i), QUES_DEFAULT_MISSED_CONT);
					if (isQ) {
						qPattern = pat.get(i);
						qIndex = i;
					}
				}
			}
		}

		if (qPattern==null) {
			for (int i=0; i<mapSizes.size();i++) {
				if (i!=index) {
					isQ = isCont(listOfMaps.get(i), pat.get(i), QUES_MISSED_CONT_EXT);
					if (isQ) {
						qPattern = pat.get(i);
						qIndex = i;
					}
				}
			}
		}

		// qIndex is excluded so that one pattern is never both question and answer; when no
		// question was found, qIndex still names the largest pattern, which is then never taken as
		// the answer.
		for (int i =0; i<mapSizes.size();i++) {
			if (i!=qIndex) {
				boolean isA = isAns(listOfMaps.get(i), pat.get(i), ANS_MIN_OPTION_RATIO);
				if (isA) {
					aPattern = pat.get(i);
					break;
				}
			}
		}

		if (aPattern == null) {
			for (int i =0; i<mapSizes.size();i++) {
				if (i!=qIndex) {
					boolean isA = isAns(listOfMaps.get(i), pat.get(i), ANS_OPTION_RATIO_EX);
					if (isA) {
						aPattern = pat.get(i);
						break;
					}
				}
			}
		}


		// The expansion yields the "[0-9]+" and "[A-Za-z]+" pieces that
		// PrefixQuestionLineDeterminer tests for.
		if (aPattern != null) {
			aPattern = aPattern.replaceAll("#N#", "[0-9]+");
			aPattern = aPattern.replaceAll("#A#", "[A-Za-z]+");
		}


		if (qPattern!=null) {
			qPattern = qPattern.replaceAll("#N#", "[0-9]+");
			qPattern = qPattern.replaceAll("#A#", "[A-Za-z]+");
		}

		return new QuestionAnswerPattern(qPattern, aPattern);
	}

	private Map<String, Integer> getFromEntry(Map.Entry<String, List<String>> ent1) {
		String qPattern = null;
		String aPattern = null;
		List<String> prefPatterns = getUniqueStartPrefix(ent1.getValue(), ent1.getKey());
		if (prefPatterns==null) {
			return null;
		}

		return getNoFromPattern(prefPatterns, ent1.getKey());
	}

	/**
	 * Example: labels 1 to 4 seen three times each plus 5 and 6 once each give 2/14, about 0.14,
	 * which is below 0.5, so the pattern is taken as an answer pattern.
	 */
	private boolean isAns(Map<String, Integer> map, String key, double minRatio) {
		boolean mapsSimilar = false;
		int noGreaterThan4=0;

		if (key.contains("#A#")) {
			int size=0;
			for (Map.Entry<String, Integer> curr : map.entrySet()) {

				// count the occurrences that are not valid answer choices
				boolean valid = ANSWER_CHOICES_VALID_ARRAY.contains(curr.getKey().toLowerCase());
				if (!valid) {
					noGreaterThan4 += curr.getValue();
				}
				size += curr.getValue();

			}
			// An empty map makes this 0/0 in float, which is NaN, and NaN fails the comparison.
			if ((float) noGreaterThan4/size < minRatio) {
				return true;
			}
		} else {
			Map<Integer, Integer> map1 = new TreeMap<Integer, Integer>();
			for (Map.Entry<String, Integer> curr : map.entrySet()) {
				map1.put(Integer.valueOf(curr.getKey()), curr.getValue());

			}
			int size=0;

			for (Map.Entry<Integer, Integer> curr : map1.entrySet()) {
				if (curr.getKey()>4)
					noGreaterThan4 += curr.getValue();

				size += curr.getValue();

			}
			if ((float) noGreaterThan4/size < minRatio) {
				return true;
			}
		}
		return false;
	}

	//TODO this can be changed to check where the missed out is happening and if its above a threshold then not a question
	private boolean isCont(Map<String, Integer> map, String key, double maxPerNoContMissed) {
		if (map!=null && !map.isEmpty()) {
			boolean mapsSimilar = false;

			if(key.contains("#A#")) {
				return false;
			}
			Map<Integer, Integer> map1 = new TreeMap<Integer, Integer>();
			for (Map.Entry<String, Integer> curr : map.entrySet()) {
				map1.put(Integer.valueOf(curr.getKey()), curr.getValue());

			}
			int missed=0;
			boolean first=true;
			// Keys are re-sorted as integers because the string-keyed map orders "10" before "2".
			int prev = ((TreeMap<Integer, Integer>) map1).firstKey();
			for (Integer currI : map1.keySet()) {
				if (first) {
					first=false;
					continue;
				}
				if (currI != (prev+1)) {
					missed++;
				}
				prev = currI;
			}
			// The divisor is the number of distinct labels, so a label repeated on many lines adds
			// neither gaps nor weight.
			if ((float)missed/map.size() < maxPerNoContMissed) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For each prefix this counts its first number, or its first letter run for lettered keys;
	 * prefixes without such a token are skipped.
	 */
	private Map<String, Integer> getNoFromPattern(List<String> strLines, String key) {
		Map<String, Integer> fndP = new TreeMap<>();
		if(key.contains("#A#")) {
			key="[A-Za-z]+";
		} else {
			key="[0-9]+";
		}
		Pattern p = Pattern.compile(key);
			for (String currL : strLines) {
				Matcher m = p.matcher(currL);
				if (m.find()) {
					String currP = m.group();
					Integer count = fndP.get(currP);
					if (count == null) {
						fndP.put(currP, 1);
					} else {
						fndP.put(currP, count+1);
					}
				}

			}
		LOGGER.debug(fndP.toString());
		return fndP;
	}

	/**
	 * Builds a regex from the placeholder key and collects the first match in each line. It
	 * returns null when no regex can be built, so getFromEntry drops the entry.
	 */
	private List<String> getUniqueStartPrefix(List<String> strLines, String key) {
		LOGGER.debug("**********" + key);
			List<String> fndP = new ArrayList<>();
            key =LineObjectPrefixIdentifier.getRegexStrFromNAndA(key);
			if (key == null) {
				return null;
			}
			Pattern p = QAPatternUtil.getQPatternRegex(key);
			for (String currL : strLines) {
				Matcher m = p.matcher(currL);
				if (m.find()) {
					fndP.add(m.group());
				}

		}
		int lineCount = strLines.size();
		int foundCount = fndP.size();
        return fndP;
    }
}
