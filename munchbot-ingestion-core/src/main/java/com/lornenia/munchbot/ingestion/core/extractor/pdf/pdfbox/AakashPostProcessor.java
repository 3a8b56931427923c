/*
 * Walks an InfoNode tree in place and strips instruction lines from question papers, choosing what
 * to do from each node's paperType metadata entry. A node without metadata, or with no paperType,
 * is only descended into. A "Q" node has the lines of its paragraphs scanned, and a "Q(S)" node
 * has the content lines of its second section scanned. Lines collected after a "paragraph"
 * instruction are held in the toAdd field and prepended to the heading lines of the next question
 * node processed, so within one postProcess call the carried lines flow from node to node in
 * traversal order.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;
import com.lornenia.munchbot.ingestion.postprocess.IPdfPostProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.pdfbox.text.TextPosition;

public class AakashPostProcessor implements IPdfPostProcessor {

    private static final String INSTRUCTION_PREFIX_SECTION = "section";
    private static final String INSTRUCTION_PREFIX_PARAGRAPH = "paragraph";
    /**
     * Carries lines from one processed node to the next, and is reset at the start of each
     * postProcess call so nothing passes between calls.
     */
    private List<LineObject> toAdd;
    /**
     * Neither the document nor the remapping argument is read; the node passed in is modified and
     * returned as the same object.
     */
    @Override
    public InfoNode postProcess(HolmesPdfDocument holmesPdfDocument, Map<String, String> headingsForRemapping, InfoNode node) {
        toAdd = new ArrayList<>();
        process(node);
        return node;
    }

    private void process(InfoNode node) {
        if(MapUtils.isNotEmpty(node.getMetadata())) {
            // A paperType other than "Q", "Q(S)" or null matches no branch, so that node and its
            // whole subtree are left untouched.
            String paperType = node.getMetadata().get("paperType");

            if("Q".equals(paperType)) {
                if (CollectionUtils.isNotEmpty(node.getParagraphs())) {
                    Iterator<InfoParagraph> itr = node.getParagraphs().iterator();
                    // Both flags span every paragraph of the node. Once a trigger line is seen,
                    // each later centre- or left-aligned line in the node is removed too, while
                    // lines failing the alignment test are kept.
                    boolean remove = false;
                    boolean removeAndAddToNext = false;
                    List<LineObject> addToNext = new ArrayList<>();

                    while (itr.hasNext()) {
                        InfoParagraph paragraph = itr.next();
                        List<LineObject> lineObjectList = paragraph.getLineObjects();
                        Iterator<LineObject> itr2 = lineObjectList.iterator();

                        while (itr2.hasNext()) {
                            LineObject lineObject = itr2.next();

                            if (lineObject.isCentreOrLeftAligned()) {

                                if (!remove) {
                                    // Example: given aligned lines "Section A", "Answer all",
                                    // "Paragraph 2" and "Read below", the first trigger removes
                                    // all four. Only "Paragraph 2" and "Read below" go into
                                    // addToNext, because the "paragraph" line switches collection
                                    // on and collection stays on from then.
                                    if (lineObject.getLine().trim().toLowerCase().startsWith(INSTRUCTION_PREFIX_SECTION)) {
                                        remove = true;
                                        removeAndAddToNext = false;
                                    } else if (lineObject.getLine().trim().toLowerCase().startsWith(INSTRUCTION_PREFIX_PARAGRAPH)) {
                                        remove = true;
                                        removeAndAddToNext = true;
                                    }
                                } else {
                                    if (lineObject.getLine().trim().toLowerCase().startsWith(INSTRUCTION_PREFIX_PARAGRAPH)) {
                                        removeAndAddToNext = true;
                                    }
                                }

                                if(removeAndAddToNext) {
                                    addToNext.add(lineObject);
                                }
                                if (remove) {
                                    itr2.remove();
                                }
                            }
                        }
                    }
                    // Lines carried from the previously processed node go to the front of this
                    // node's heading lines, ahead of any already there.
                    if(!toAdd.isEmpty()) {
                        node.getHeadingLineObjects().addAll(0, toAdd);
                    }
                    toAdd = addToNext;
                    // Heading and content are cleared on every "Q" node that has paragraphs,
                    // whether or not lines were carried in.
                    node.setHeading(null);
                    node.setContent(null);
                }
            } else if("Q(S)".equals(paperType)) {
                if(CollectionUtils.isNotEmpty(node.getSections())) {

                    // Expects at least two sections, the question first and the solution second;
                    // only the solution's content lines are scanned.
                    InfoNode questionNode = node.getSections().get(0);
                    InfoNode solutionNode = node.getSections().get(1);

                    assert questionNode.getMetadata().get("paperType") == "Q";
                    assert solutionNode.getMetadata().get("paperType") == "S";

                    if (CollectionUtils.isNotEmpty(solutionNode.getContentLineObjects())) {
                        Iterator<LineObject> itr2 = solutionNode.getContentLineObjects().iterator();
                        boolean remove = false;
                        boolean removeAndAddToNext = false;
                        List<LineObject> addToNext = new ArrayList<>();

                        while (itr2.hasNext()) {
                            LineObject lineObject = itr2.next();
                            // Uses the local position test below rather than the LineObject method
                            // called in the "Q" branch.
                            if (isCentreOrLeftAligned(lineObject)) {

                                if (!remove) {
                                    if (lineObject.getLine().trim().toLowerCase().startsWith(INSTRUCTION_PREFIX_SECTION)) {
                                        remove = true;
                                        removeAndAddToNext = false;
                                    } else if (lineObject.getLine().trim().toLowerCase().startsWith(INSTRUCTION_PREFIX_PARAGRAPH)) {
                                        remove = true;
                                        removeAndAddToNext = true;
                                    }
                                } else {
                                    if (lineObject.getLine().trim().toLowerCase().startsWith(INSTRUCTION_PREFIX_PARAGRAPH)) {
                                        removeAndAddToNext = true;
                                    }
                                }

                                if (removeAndAddToNext) {
                                    addToNext.add(lineObject);
                                }
                                if (remove) {
                                    itr2.remove();
                                }
                            }
                        }

                        // Unlike the "Q" branch, this clears the question node's heading and
                        // content only when carried lines were actually prepended.
                        if(!toAdd.isEmpty()) {
                            questionNode.getHeadingLineObjects().addAll(0, toAdd);
                            questionNode.setHeading(null);
                            questionNode.setContent(null);

                        }

                        // Replaced only when the solution has content lines; otherwise the earlier
                        // carry is kept for the next node, just as the "Q" branch keeps it when a
                        // node has no paragraphs.
                        toAdd = addToNext;
                        solutionNode.setHeading(null);
                        solutionNode.setContent(null);
                    }
                }
            } else if( paperType == null ) {
                if(CollectionUtils.isNotEmpty(node.getSections())) {
                    for(InfoNode child : node.getSections()) {
                        process(child);
                    }
                }
            }
        } else {
            if(CollectionUtils.isNotEmpty(node.getSections())) {
                for(InfoNode child : node.getSections()) {
                    process(child);
                }
            }
        }
    }

    /**
     * Treats a line as centre- or left-aligned when its first character starts left of the page's
     * horizontal midpoint: a width of 612 gives a midpoint of 306, so x 72 passes and x 400 fails.
     * A width of 0 falls back to a midpoint of 150. The line needs at least one text position.
     */
    private boolean isCentreOrLeftAligned(LineObject line) {
        float pageMidX = line.getTextPositions().get(0).getPageWidth() / 2;
        if(pageMidX == 0) {
            pageMidX = 150f;
        }
        return line.getTextPositions().get(0).getX() < pageMidX;
    }
}
