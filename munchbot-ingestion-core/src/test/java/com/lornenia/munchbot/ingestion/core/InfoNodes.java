/*
 * Flattens an InfoNode tree into text that tests can compare or search. text seeds one builder and
 * append walks the tree depth first, writing each node's heading and content, then its paragraphs,
 * then recursing into its sections, so a parent's lines always come before its children's.
 */
package com.lornenia.munchbot.ingestion.core;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;

/**
 * Reads extracted trees in tests.
 */
public class InfoNodes {

    /** The headings, contents and paragraphs of the tree, a line each, depth first. */
    public static String text(InfoNode node) {
        StringBuilder text = new StringBuilder();
        append(node, text);
        return text.toString();
    }

    private static void append(InfoNode node, StringBuilder text) {
        // StringBuilder writes a null heading or content as the text "null", so every node gives
        // at least two lines.
        text.append(node.getHeading()).append('\n').append(node.getContent()).append('\n');
        // A null paragraph or section list is skipped, the same as an empty one.
        if (node.getParagraphs() != null) {
            for (InfoParagraph paragraph : node.getParagraphs()) {
                text.append(paragraph.getContent()).append('\n');
            }
        }
        if (node.getSections() != null) {
            for (InfoNode section : node.getSections()) {
                append(section, text);
            }
        }
    }
}
