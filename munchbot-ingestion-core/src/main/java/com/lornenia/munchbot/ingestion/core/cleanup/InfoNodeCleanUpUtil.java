package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>InfoNodeCleanUpUtil</code> is responsible for rule based cleaning of the document
 * which is converted to an <code>InfoNode</code>
 * 
 * The rules to apply are read from the properties as a ';' separated list. The rule
 * definitions can be added in the <code>InfoNodeCleanUpRules</code>
 *
 */
public class InfoNodeCleanUpUtil {

    public static final String INFO_NODE_CLEANUP_RULE_KEY = "infonodecleanup";

    public static final String SPECIAL_CHARACTER_PATTERN = "[^A-Za-z0-9]";

    private static final Logger LOGGER = LoggerFactory.getLogger(InfoNodeCleanUpUtil.class);

    /**
     * Rules run in property order. For example, "EMPTY_PARAGRAPH_CONTENT;TABLE_DATA_CLEANUP" runs
     * those two in that order. An exception stops all remaining rules and leaves the tree partly
     * cleaned.
     */
    public static void cleanUpIndoNode(InfoNode infoNode) {
        try {
            String[] rules = PdfUtils.getProperty(INFO_NODE_CLEANUP_RULE_KEY).split(";");
            for (String rule : rules) {
                InfoNodeCleanUpRules infoNodeCleanUpRule = InfoNodeCleanUpRules.getRule(rule);
                if (infoNodeCleanUpRule != null) {
                    LOGGER.info("Applying rule {} for info node clean up", infoNodeCleanUpRule);
                    InfoNodeCleanUpRules.applyRule(infoNodeCleanUpRule, infoNode);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error occurred while getting rules for cleaning up info node", e);
        }
    }

    /**
     * The argument must be non-null. Any character outside A-Z, a-z and 0-9 counts as special,
     * including accented letters. "-- *" gives true and "a-b" gives false.
     */
    public static boolean specialCharacterOnlyString(String text) {
        text = text.replaceAll(SPECIAL_CHARACTER_PATTERN, " ");
        text = text.trim();
        if (text.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
