/*
 * Contract for turning PDF lines into a tree of question nodes, and for splitting one node's
 * content into paragraphs.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;

public interface IQuestionExtractor {
    public InfoNode getQuestions(List<LineObject> pdfLines);
    public List<InfoParagraph> getParagraphsFromContent(InfoNode faqNode);
}
