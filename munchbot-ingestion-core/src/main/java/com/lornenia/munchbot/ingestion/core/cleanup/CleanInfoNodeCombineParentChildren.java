/*
 * Collapses wrapper sections: a section with no paragraphs and a single list or table child is
 * replaced by that child in its parent's section list, and the child takes over the wrapper's
 * heading.
 */
package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;

import java.util.ArrayList;
import java.util.List;

public class CleanInfoNodeCombineParentChildren {

    public static void cleanInfoNode(InfoNode infoNode) {
        List<InfoNode> childNodes = new ArrayList<>();
        if (infoNode.getSections() != null && !infoNode.getSections().isEmpty()) {
            for (InfoNode childNode : infoNode.getSections()) {
                InfoNode childInfoNode = combineParentChildren(childNode);
                childNodes.add(childInfoNode);
                // Recursion runs on the original child, so after a collapse it still walks the
                // promoted list or table's own child sections.
                cleanInfoNode(childNode);
            }
        }
        // Sections are always replaced with a new list, so null becomes an empty list.
        infoNode.setSections(childNodes);
    }

    public static InfoNode combineParentChildren(InfoNode infoNode) {
        if (infoNode.getSections() == null || infoNode.getSections().isEmpty()) {
            return infoNode;
        }

        // Example: a node headed "Hours" with no paragraphs and one InfoSectionList child returns
        // that list, now headed "Hours", carrying the node's content and flagged as in a list; a
        // lone table child takes only the heading.
        if (infoNode.getParagraphs() == null || infoNode.getParagraphs().isEmpty()) {
            if (infoNode.getSections().size() == 1) {
                if (infoNode.getSections().get(0) instanceof InfoSectionList) {
                    InfoSectionList infoSectionList = (InfoSectionList) infoNode.getSections().get(0);
                    infoSectionList.setHeading(infoNode.getHeading());
                    infoSectionList.setContent(infoNode.getContent());
                    infoSectionList.setInList(true);
                    return infoSectionList;
                } else if (infoNode.getSections().get(0) instanceof InfoSectionTable) {
                    InfoSectionTable infoSectionTable = (InfoSectionTable) infoNode.getSections().get(0);
                    infoSectionTable.setHeading(infoNode.getHeading());
                    return infoSectionTable;
                } else {
                    return infoNode;
                }
            } else {
                return infoNode;
            }
        } else {
            return infoNode;
        }
    }
}
