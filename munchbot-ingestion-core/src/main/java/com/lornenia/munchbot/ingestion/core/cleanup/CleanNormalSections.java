/*
 * Prunes ordinary sections that carry too little text at every depth below the root. List, table,
 * image and HTML sections are always kept. Every child, kept or not, is still recursed into when
 * it has sections.
 */
package com.lornenia.munchbot.ingestion.core.cleanup;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionHTML;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;

import java.util.ArrayList;
import java.util.List;

public class CleanNormalSections {

    public final static void cleanInfoNode(InfoNode infoNode) {
        cleanNormalSections(infoNode);
    }

    private static void cleanNormalSections(InfoNode infoNode) {
        List<InfoNode> sections = new ArrayList<>();
        if (infoNode.getSections() != null && !infoNode.getSections().isEmpty()) {
            for (InfoNode childNode : infoNode.getSections()) {
                if (childNode instanceof InfoSectionList || childNode instanceof InfoSectionTable
                        || childNode instanceof InfoSectionImage || childNode instanceof InfoSectionHTML) {
                    sections.add(childNode);
                } else {
                    if (validateNormalSection(childNode)) {
                        sections.add(childNode);
                    }
                }
                if (childNode.getSections() != null && !childNode.getSections().isEmpty()) {
                    cleanNormalSections(childNode);
                }
            }
        }
        // Sections are always replaced, so null becomes an empty list.
        infoNode.setSections(sections);
    }

    /**
     * A plain section passes with two or more paragraphs, or with a non-empty heading, or, lacking
     * both, with one paragraph whose text splits on single spaces into more than one piece.
     */
    private static boolean validateNormalSection(InfoNode infoNode) {
        if (infoNode.getParagraphs() != null && !infoNode.getParagraphs().isEmpty()) {
            if (infoNode.getParagraphs().size() > 1) {
                return true;
            } else {
                if (infoNode.getHeading() != null && !infoNode.getHeading().isEmpty()) {
                    return true;
                } else {
                    InfoParagraph infoParagraph = infoNode.getParagraphs().get(0);
                    if (infoParagraph.getContent() == null || infoParagraph.getContent().isEmpty()) {
                        return false;
                    } else {
                        String content = infoParagraph.getContent();
                        // Example: "Closed Sundays" gives two pieces and passes, while "Menu"
                        // gives one and fails; split drops trailing empties, so "Menu " also
                        // fails, but " Menu" yields ["", "Menu"] and passes.
                        String[] words = content.split(" ");
                        if (words.length > 1) {
                            return true;
                        }
                        return false;
                    }
                }
            }
        } else {
            // With no paragraphs (null or empty), only a non-empty heading keeps the section.
            if (infoNode.getHeading() != null && !infoNode.getHeading().isEmpty()) {
                return true;
            } else {
                return false;
            }
        }
    }

}
