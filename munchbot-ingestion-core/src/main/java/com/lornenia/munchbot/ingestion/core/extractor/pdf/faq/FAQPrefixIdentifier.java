/*
 * Picks the question prefix and the answer prefix for an FAQ document from the most common line
 * prefixes. Known question and answer words are tried first. When no known question word is among
 * the top prefixes, the first top prefix that yields a number-and-letter regex is used instead,
 * but only if it matches at least half of the lines already taken as questions. The answer prefix
 * is kept only when it is nearly as frequent as the question prefix, and either key may come back
 * null.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.util.LineObjectPrefixIdentifier;
import com.lornenia.munchbot.ingestion.util.PrefixAndInd;
import com.lornenia.munchbot.ingestion.util.PrefixIdentifier;
import com.lornenia.munchbot.ingestion.util.QAPatternUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FAQPrefixIdentifier extends AbstractPrefixIdentifier {

    /**
     * Words that PrefixIdentifier.getQPrefix looks for among the top prefixes.
     */
    private static final String[] Q_PATTERNS = new String[]{"Question", "FAQ", "Ques", "Q"};
    private static final String[] A_PATTERNS = new String[]{"Answer", "ANSWER", "Reply", "Ans", "A:", "A :", "A."};

    public static final List<String> Q_PATTERNS_LIST = Arrays.asList(Q_PATTERNS);
    public static final List<String> A_PATTERNS_LIST = Arrays.asList(A_PATTERNS);

    @Override
    public QuestionAnswerPattern getPrefix(List<LineObject> lineObj, TreeMap<Integer, LineObject> qMap) {
        // Each entry pairs a prefix key with the lines that carry it; the size of an entry's value
        // is used below as that prefix's line count.
        List<Map.Entry<String, List<String>>> list = sortAndGetTopNPatterns(lineObj, 4);
        PrefixAndInd qPattern = getQPrefix(list, Q_PATTERNS_LIST);
        PrefixAndInd aPattern = getQPrefix(list, A_PATTERNS_LIST);
        if (qPattern == null) {
            // Fallback: the first entry in list order whose key converts to a regex wins, and
            // later entries are not tried even if they would pass validation.
            for (int iLoop = 0; iLoop < list.size(); iLoop++) {
                String k1 = list.get(iLoop).getKey();
                String pattern = LineObjectPrefixIdentifier.getRegexStrFromNAndA(k1);
                if (pattern != null) {
                    qPattern = new PrefixAndInd(pattern, list.get(iLoop).getValue().size());
                    break;
                }
            }
            // Only the fallback prefix is checked here; a known question word is kept without this
            // check.
            boolean isQPValid = validatePatterns(qPattern, qMap);
            if(!isQPValid) {
                qPattern = null;
            }
        }
        // The answer prefix is kept only when its line count exceeds 80% of the question prefix's
        // count. For example, 9 answers to 10 questions gives 0.9 and keeps it, while 8 to 10
        // gives exactly 0.8 and drops it. With no question prefix, the answer prefix is kept as it
        // is.
        if (aPattern != null && qPattern != null && ! ((float)aPattern.getInd()/(float)qPattern.getInd() > 0.80) ) {
            aPattern = null;
        }

        String qPK = null;
        String aPL = null;
        if(qPattern != null) {
            qPK = qPattern.getKey();
        }
        if(aPattern != null) {
            aPL = aPattern.getKey();
        }
        return new QuestionAnswerPattern( qPK, aPL);
    }

    /**
     * Returns false as soon as more than half of the qMap lines fail to match the prefix regex at
     * their start. With 4 lines, the third miss gives 0.75 and stops the check, while 2 misses,
     * exactly 0.5, still pass. A null prefix or a null or empty qMap counts as valid.
     */
    private boolean validatePatterns(PrefixAndInd qPattern, TreeMap<Integer, LineObject> qMap) {
        int iFail = 0;
        if(qPattern != null && qMap != null && qMap.size() > 0) {
            Pattern p = QAPatternUtil.getQPatternRegex(qPattern.getKey());
            Collection<LineObject> quesIdenSet = qMap.values();
            for (LineObject currCsvLO : quesIdenSet) {
                Matcher matcher = p.matcher(currCsvLO.getLine());
                if (!matcher.lookingAt()) {
                    iFail++;
                }
                if ((float) iFail / (float) qMap.size() > 0.5) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the known prefix and its line count, taken from the keyList entry at the index that
     * PrefixIdentifier reports. Returns null when keyList is empty or the lookup finds no key.
     */
    private PrefixAndInd getQPrefix(List<Map.Entry<String, List<String>>> keyList, List<String> prefixStr) {
        int ind = -1;
        String key = null;

        for(int iLoop = 0; iLoop < keyList.size(); iLoop++) {
            PrefixAndInd prefixAndInd = PrefixIdentifier.getQPrefix(keyList, prefixStr);
            if(prefixAndInd != null && prefixAndInd.getKey() != null) {
                //this is a faq prefix. so return
                key = prefixAndInd.getKey();
                // Each #N# placeholder is widened to a digit run, so Q#N# becomes Q[0-9]+.
                key = key.replaceAll("#N#", "[0-9]+");
                // ind is the count of lines with the prefix, as for the fallback prefix.
                ind = keyList.get(prefixAndInd.getInd()).getValue().size();
                return new PrefixAndInd(key, ind);
            }
        }
        return null;
    }
}
