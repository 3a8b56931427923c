/*
 * Drops list sections with fewer than two paragraphs from every level of an InfoNode tree; the
 * root itself is never tested.
 */
package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;

import java.util.ArrayList;
import java.util.List;

public class CleanListSections {

    public static void cleanInfoNode(InfoNode infoNode) {
        cleanListSections(infoNode);
    }

    private static void cleanListSections(InfoNode infoNode) {
        List<InfoNode> sections = new ArrayList<>();
        if (infoNode.getSections() != null && !infoNode.getSections().isEmpty()) {
            for (InfoNode childNode : infoNode.getSections()) {
                if (childNode instanceof InfoSectionList) {
                    if (validateListSection(childNode)) {
                        sections.add(childNode);
                    }
                } else {
                    sections.add(childNode);
                }
                // Recursion happens whether or not the child was kept, so a dropped list's subtree
                // is still cleaned, with no effect on the result.
                if (childNode.getSections() != null && !childNode.getSections().isEmpty()) {
                    cleanListSections(childNode);
                }
            }
        }
        // Null sections become an empty list.
        infoNode.setSections(sections);
    }

    private static boolean validateListSection(InfoNode infoNode) {
        InfoSectionList infoSectionList = (InfoSectionList) infoNode;
        // Zero or one paragraph fails and two or more pass; null paragraphs count as zero.
        if (infoSectionList.getParagraphs() == null || infoSectionList.getParagraphs().isEmpty()) {
            return false;
        }
        if (infoSectionList.getParagraphs().size() > 1) {
            return true;
        }
        return false;
    }
}
