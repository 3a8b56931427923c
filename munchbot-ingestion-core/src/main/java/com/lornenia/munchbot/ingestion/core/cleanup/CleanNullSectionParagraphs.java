/*
 * Removes plain sections that have neither a sections list nor any paragraphs, recursing only into
 * the plain sections it keeps.
 */
package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionHTML;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;

import java.util.ArrayList;
import java.util.List;

public class CleanNullSectionParagraphs {

    public static void cleanInfoNode(InfoNode infoNode) {

        List<InfoNode> infoNodes = new ArrayList<>();
        if (infoNode.getSections() != null && !infoNode.getSections().isEmpty()) {
            for (InfoNode childNode : infoNode.getSections()) {
                // List, table, image and HTML sections are kept as they are and not descended
                // into.
                if (childNode instanceof InfoSectionList || childNode instanceof InfoSectionTable
                        || childNode instanceof InfoSectionImage || childNode instanceof InfoSectionHTML) {
                    infoNodes.add(childNode);
                } else {
                    // A non-null sections list keeps the child even when it is empty; null
                    // sections together with null or empty paragraphs drop the child and its whole
                    // subtree.
                    if (childNode.getSections() != null
                            || (childNode.getParagraphs() != null && !childNode.getParagraphs().isEmpty())) {
                        infoNodes.add(childNode);
                        cleanInfoNode(childNode);
                    }
                }
            }
        }
        // Null sections on the node become an empty list.
        infoNode.setSections(infoNodes);
    }
}
