/*
 * Checks a parsed InfoNode tree against expected content: a section heading that contains a given
 * text with a matching paragraph beneath it, a list section holding a paragraph, and list or table
 * counts within a tolerance. Text matching is case-insensitive substring matching. Heading and
 * paragraph searches walk the sections depth-first, and counts come from
 * InfoNodeEvaluation.countSingleTypeSection.
 */
package com.lornenia.munchbot.ingestion.core.evaluator;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;

import java.util.List;

public class HTMLInfoNodeEvaluatorUtil {

    /**
     * When both counts are 5 or below they may differ by MIN_DIFFERENCE (1); if either is above 5,
     * up to MAX_DIFFERENCE (2) is allowed.
     */
    public final static Integer MINIMUM_THRESHOLD = 5;
    public final static Integer MAX_DIFFERENCE = 2;
    public final static Integer MIN_DIFFERENCE = 1;

    /**
     * True only when a heading section is found and that section's subtree contains the paragraph
     * text; paragraphs elsewhere in the tree do not count.
     */
    public static boolean headindAndParagraphUtil(String heading, String paragraph, InfoNode infoNode){
        boolean hasParagraph = false;
        boolean hasHeading = false;

        InfoNode headingSection = hasHeading(infoNode, heading);
        if(headingSection != null){
            hasHeading = true;
            hasParagraph = hasParagraph(headingSection, paragraph);
        }

        if(hasHeading && hasParagraph){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the first section, depth-first, whose heading contains the text, or null; the root's
     * own heading is not checked. Since contains covers equals, heading "menu" matches "Dinner
     * Menu".
     */
    private static InfoNode hasHeading (InfoNode infoNode, String heading) {
        InfoNode sectionNode = null;
        if(infoNode.getSections() != null && !infoNode.getSections().isEmpty()) {
            for(InfoNode childNode : infoNode.getSections()){
                // A match found while recursing into the previous child is returned here, before
                // the next child can overwrite it; a match under the last child is returned after
                // the loop.
                if(sectionNode != null){
                    return sectionNode;
                }
                if(childNode.getHeading() != null && !childNode.getHeading().isEmpty()) {
                    String nodeHeading = childNode.getHeading();
                    if(nodeHeading.toLowerCase().equals(heading.toLowerCase())
                            || nodeHeading.toLowerCase().contains(heading.toLowerCase())){
                        sectionNode = childNode;
                        return sectionNode;
                    }else {
                        sectionNode = hasHeading(childNode, heading);
                    }
                } else {
                    sectionNode = hasHeading(childNode, heading);
                }
            }
            return sectionNode;
        } else {
            return sectionNode;
        }
    }

    /**
     * This node's paragraphs are searched first, then its subsections, also when the node itself
     * has no paragraphs.
     */
    private static boolean hasParagraph(InfoNode infoNode, String paragraph){
        boolean hasParagraph = false;
        if (infoNode.getParagraphs() != null && !infoNode.getParagraphs().isEmpty()) {
            hasParagraph = checkParagraphInList(infoNode.getParagraphs(), paragraph);
        }
        if (!hasParagraph && (infoNode.getSections() != null && !infoNode.getSections().isEmpty())) {
            for (InfoNode childNode : infoNode.getSections()) {
                if (childNode.getParagraphs() != null && !childNode.getParagraphs().isEmpty()) {
                    hasParagraph = checkParagraphInList(childNode.getParagraphs(), paragraph);
                }
                if (!hasParagraph) {
                    hasParagraph = hasParagraph(childNode, paragraph);
                }
                if (hasParagraph) {
                    break;
                }
            }
        }
        return hasParagraph;
    }

    /**
     * Matching uses contains, so an empty search text matches any non-empty list.
     */
    private static boolean checkParagraphInList(List<InfoParagraph> paragraphs, String paragraph){
        boolean hasParagraph = false;
        for (InfoParagraph infoParagraph : paragraphs) {
            if(infoParagraph.getContent().toLowerCase().equals(paragraph.toLowerCase()) ||
                    infoParagraph.getContent().toLowerCase().contains(paragraph.toLowerCase())){
                hasParagraph = true;
            }
        }
        return hasParagraph;
    }

    /**
     * Worked cases: expected 4 and actual 5 differ by 1 and pass; expected 3 and actual 5 differ
     * by 2 and fail; expected 4 and actual 6 pass because 6 is above the threshold.
     */
    public static boolean checkListSectionCount(InfoNode infoNode, Integer listCount){
        Integer actualListCount = InfoNodeEvaluation.countSingleTypeSection(infoNode, "list");

        if(actualListCount == listCount){
            return true;
        }else{
            if(listCount <= MINIMUM_THRESHOLD && actualListCount <= MINIMUM_THRESHOLD){
                if(Math.abs(listCount - actualListCount) <= MIN_DIFFERENCE){
                    return true;
                }else{
                    return false;
                }
            }else{
                if(Math.abs(listCount - actualListCount) <= MAX_DIFFERENCE){
                    return true;
                }else{
                    return false;
                }
            }
        }
    }

    /**
     * Searches the whole tree for a list section whose paragraphs contain the text. Once a deeper
     * match sets the flag, the guard below skips further recursion.
     */
    public static boolean checkListSectionParagraph(InfoNode infoNode, String paragraph){
        Boolean hasParagraph = false;
        if(infoNode.getSections() != null && !infoNode.getSections().isEmpty()){
            for(InfoNode childNode : infoNode.getSections()){
                if(childNode instanceof InfoSectionList){
                    if(childNode.getParagraphs() != null && !childNode.getParagraphs().isEmpty()){
                        if(checkParagraphInList(childNode.getParagraphs(), paragraph)){
                            hasParagraph = true;
                            break;
                        }
                    }
                }
                if(!hasParagraph) {
                    hasParagraph = checkListSectionParagraph(childNode, paragraph);
                }
            }
        }
        return hasParagraph;
    }

    /**
     * Uses the same tolerance as checkListSectionCount but without a separate equality check,
     * since equal counts differ by 0.
     */
    public static boolean checkTableSectionCount(InfoNode infoNode, Integer tableCount){
        Integer actualTableCount = InfoNodeEvaluation.countSingleTypeSection(infoNode, "table");

        if(tableCount <= MINIMUM_THRESHOLD && actualTableCount <= MINIMUM_THRESHOLD){
            if(Math.abs(tableCount - actualTableCount) <= MIN_DIFFERENCE){
                return true;
            }else{
                return false;
            }
        }else{
            if(Math.abs(tableCount - actualTableCount) <= MAX_DIFFERENCE){
                return true;
            }else{
                return false;
            }
        }
    }

}
