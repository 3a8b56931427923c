/*
 * Holds the English word lists and chunk tags that question detection compares text against. The
 * question words are capitalised and the verb forms are lowercase, and List.contains is
 * case-sensitive, so callers must match case. Arrays.asList returns fixed-size views over the
 * private arrays: add or remove throws UnsupportedOperationException, and set writes through to
 * the array.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class QuestionConstants {


    //Question Words
    private static final String WHO_Q = "Who";
    private static final String WHAT_Q = "What";
    private static final String WHERE_Q = "Where";
    private static final String WHEN_Q = "When";
    private static final String WHY_Q = "Why";
    private static final String HOW_Q = "How";
    private static final String WHICH_Q = "Which";
    private static final String MANY_IN_HOW_Q = "many";
    private static final String MUCH_IN_HOW_Q = "much";
    private static final String FREQUENCY_IN_HOW_Q = "often";
    private static final String[] DISTANCE_IN_HOW_Q = {"far", "long", "high"};

    private static final String[] ENGLISH_QUESTION_WORDS = {WHO_Q, WHAT_Q, WHERE_Q, WHEN_Q, WHY_Q, HOW_Q, WHICH_Q};

    //Verbs
    private static final String[] BE_VERB_FORMS = {"be", "am", "is", "are", "was", "were", "been", "being"};
    private static final String[] DO_VERB_FORMS = {"do", "did", "does"};
    private static final String[] MODAL_VERBS = {"can", "could", "will", "would", "shall", "should", "may", "might"};

    /**
     * Package-private, unlike the verb lists beside it.
     */
    static final List<String> ENGLISH_QUESTION_WORDS_SET = Arrays.asList(ENGLISH_QUESTION_WORDS);
    public static final List<String> BE_VERB_FORMS_SET = Arrays.asList(BE_VERB_FORMS);
    public static final List<String> DO_VERB_FORMS_SET = Arrays.asList(DO_VERB_FORMS);
    public static final List<String> MODAL_VERBS_SET = Arrays.asList(MODAL_VERBS);

    private static final String WHITESPACE_CHAR = " ";

    /**
     * Commons Lang addAll returns a new array holding the be forms, then the do forms, then the
     * modal verbs, 19 words in all.
     */
    private static final String[] VERB_QUESTION_WORDS_ARRAY = ArrayUtils.addAll(ArrayUtils.addAll(BE_VERB_FORMS, DO_VERB_FORMS), MODAL_VERBS);
    static final List<String> VERB_QUESTION_WORDS_SET = Arrays.asList(VERB_QUESTION_WORDS_ARRAY);

    //chunks
    public static final String OF_VERB = "of";
    public static final String CHUNK_B_VP = "B-VP";
    public static final String CHUNK_I_VP ="I-VP";
    public static final String CHUNK_B_NP ="B-NP";
    public static final String CHUNK_I_NP ="I-NP";
    public static final String CHUNK_B_START = "B-";
    public static final String CHUNK_B_PP = "B-PP";
    public static final String CHUNK_B_ADJP = "B-ADJP";
    public static final String CHUNK_B_ADVP = "B-ADVP";
    public static final String[]  VERBS_RETAINING_KNOWLEDGE_ARRAY ={"know","be aware"};

}
