/*
 * Sets up question-answer extraction for FAQ-style PDFs and groups the results under one root. The
 * constructor gets its determiners from the factories and then calls setQAContDeterminers, which
 * reads from qaContDeterminer and so must run after it is assigned. getQuestions adds each node
 * from getQuestionsList as a section of a new InfoNode, but, unlike the inherited version, does
 * not copy metadata onto that root.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.QAContDeterminerFactory;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.QuestionLineDeterminerFactory;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.util.List;

public class FaqExtractor extends QuestionExtractor {
    public FaqExtractor() {
        questionLineDeterminer = QuestionLineDeterminerFactory.getQuestionLineDeterminer();
        qaContDeterminer = QAContDeterminerFactory.getQAContDeterminer();
        setQAContDeterminers();
    }

    public InfoNode getQuestions(List<LineObject> pdfLines) {
        InfoNode infoNode = new InfoNode();
        List<InfoNode> list = super.getQuestionsList(pdfLines);
        for (InfoNode faqNode : list) {
            infoNode.addSection(faqNode);
        }
        return infoNode;
    }
}
