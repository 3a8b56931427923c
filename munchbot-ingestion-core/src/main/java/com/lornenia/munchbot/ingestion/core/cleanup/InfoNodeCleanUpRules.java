/*
 * Maps each named cleanup rule to the cleaner class that applies it to an InfoNode tree. It also
 * turns rule-name strings, such as those InfoNodeCleanUpUtil reads from a ';'-separated property,
 * into constants.
 */
package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;

/**
 * These are the rules defined for cleaning up an <code>InfoNode</code> tree.
 * Multiple rules can be applied one after another.
 */
public enum InfoNodeCleanUpRules {

    MINIMUM_ITEM_IN_LIST, SINGLE_PARAGRAPH_SECTION_TEXT_LIMIT, EMPTY_PARAGRAPH_CONTENT, NULL_SECTIONS_PARAGRAPHS,
    COMBINE_NORMAL_SECTION_LIST_TABLE, TABLE_DATA_CLEANUP;

    /**
     * Each rule mutates the tree in place, so the order of application matters; for example,
     * dropping null sections first can leave a wrapper with a single child that the combine rule
     * then collapses. A null rule throws NullPointerException at the switch.
     */
    public static void applyRule(InfoNodeCleanUpRules infoNodeCleanUpRule, InfoNode infoNode) {
        switch (infoNodeCleanUpRule) {
        case MINIMUM_ITEM_IN_LIST:
            CleanListSections.cleanInfoNode(infoNode);
            break;
        case SINGLE_PARAGRAPH_SECTION_TEXT_LIMIT:
            CleanNormalSections.cleanInfoNode(infoNode);
            break;
        case EMPTY_PARAGRAPH_CONTENT:
            CleanEmptyParagraphContent.cleanInfoNode(infoNode);
            break;
        case NULL_SECTIONS_PARAGRAPHS:
            CleanNullSectionParagraphs.cleanInfoNode(infoNode);
            break;
        case COMBINE_NORMAL_SECTION_LIST_TABLE:
            CleanInfoNodeCombineParentChildren.cleanInfoNode(infoNode);
            break;
        case TABLE_DATA_CLEANUP:
            CleanTableSectionsContent.cleanInfoNode(infoNode);
            break;
        default:
            break;
        }
    }

    /**
     * Matching is exact and case-sensitive against each constant's name, since the enum does not
     * override toString. Unknown text, surrounding spaces or null give null instead of the
     * exception valueOf would throw; for example, "TABLE_DATA_CLEANUP" matches but "
     * table_data_cleanup" does not.
     */
    public static InfoNodeCleanUpRules getRule(String infoNodeCleanRuleString) {
        if (MINIMUM_ITEM_IN_LIST.toString().equals(infoNodeCleanRuleString)) {
            return MINIMUM_ITEM_IN_LIST;
        } else if (SINGLE_PARAGRAPH_SECTION_TEXT_LIMIT.toString().equals(infoNodeCleanRuleString)) {
            return SINGLE_PARAGRAPH_SECTION_TEXT_LIMIT;
        } else if (EMPTY_PARAGRAPH_CONTENT.toString().equals(infoNodeCleanRuleString)) {
            return EMPTY_PARAGRAPH_CONTENT;
        } else if (NULL_SECTIONS_PARAGRAPHS.toString().equals(infoNodeCleanRuleString)) {
            return NULL_SECTIONS_PARAGRAPHS;
        } else if (COMBINE_NORMAL_SECTION_LIST_TABLE.toString().equals(infoNodeCleanRuleString)) {
            return COMBINE_NORMAL_SECTION_LIST_TABLE;
        } else if (TABLE_DATA_CLEANUP.toString().equals(infoNodeCleanRuleString)) {
            return TABLE_DATA_CLEANUP;
        } else {
            return null;
        }
    }
}
