/*
 * Removes empty paragraphs from an InfoNode tree, visiting each node before its child sections.
 */
package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;

import java.util.ArrayList;
import java.util.List;

public class CleanEmptyParagraphContent {

    public static void cleanInfoNode(InfoNode infoNode) {
        cleanEmptyParagraphsForInfoNode(infoNode);
        if (infoNode.getSections() != null && !infoNode.getSections().isEmpty()) {
            for (InfoNode childNode : infoNode.getSections()) {
                cleanInfoNode(childNode);
            }
        }
    }

    public static void cleanEmptyParagraphsForInfoNode(InfoNode infoNode) {
        List<InfoParagraph> paragraphList = new ArrayList<>();
        if (infoNode.getParagraphs() != null && !infoNode.getParagraphs().isEmpty()) {
            for (InfoParagraph paragraph : infoNode.getParagraphs()) {
                // A paragraph is kept only if its content is non-null, non-empty and holds at
                // least one ASCII letter or digit, so "---" is dropped but "a-" is kept.
                if (paragraph.getContent() != null && !paragraph.getContent().isEmpty()) {
                    if (!InfoNodeCleanUpUtil.specialCharacterOnlyString(paragraph.getContent())) {
                        paragraphList.add(paragraph);
                    }
                }
            }
        }
        // The list is always replaced, so a node whose paragraphs were null ends up with an empty
        // list.
        infoNode.setParagraphs(paragraphList);
    }
}
