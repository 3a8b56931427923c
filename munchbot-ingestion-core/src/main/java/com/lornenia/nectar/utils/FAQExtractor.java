package com.lornenia.nectar.utils;

import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.Paragraph;
import com.lornenia.nectar.models.RowCell;
import com.lornenia.nectar.models.Table;
import com.lornenia.nectar.models.TableRow;
import com.lornenia.nectar.models.json.FAQDocument;
import com.lornenia.nectar.models.json.FAQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class FAQExtractor {

    /**
     * document must not be null. Paragraphs nested in table cells are searched as well.
     */
    public static FAQDocument getFAQ(DocumentContent document) {
        FAQDocument faqDoc = new FAQDocument();
        faqDoc.setSourceURL(document.getSourceURL());
        List<FAQuestionAnswer> faqs = getFAQ(document.getParagraphs());
        faqDoc.setFaqs(faqs);
        return faqDoc;
    }
    // Convert paragraphs into faqs
    private static List<FAQuestionAnswer> getFAQ(List<Paragraph> paragraphs) {
        List<FAQuestionAnswer> faqs = new ArrayList<FAQuestionAnswer>();
        int index = 0;
        // Iterate over all paragraphs and look for faqs, at each iteration we check within
        // the current document level as well as check within the child table levels recursively

        String heading = "";
        while(index < paragraphs.size()) {
            Paragraph paragraph = paragraphs.get(index);
            // The question test comes first, so a heading ending in '?' is taken as a question.
            if (!isQuestion(paragraph) && DocumentContentMapper.isHeading(paragraph)) {
                heading = paragraph.getContent();
                index++;
                continue;
            }
            // If it is a table, continue looking recursively into the cells
            if (paragraph.getClass() == Table.class) {
                // Iterate over the rows.
                for (TableRow row : ((Table) paragraph).getRows()) {
                    // Iterate over the cells
                    for (RowCell cell : row.getCells()) {
                        // Each cell is searched with a fresh heading, so FAQs inside tables never
                        // take a heading from outside the table.
                        faqs.addAll(getFAQ(cell.getContent()));
                    }
                }
                index++;
            } else if (isQuestion(paragraph)) {
                // Question found
                FAQuestionAnswer faq = new FAQuestionAnswer();
                faq.setQuestion(paragraph.getContent());
                faq.setHeading(heading);
                // Looks forward for the answer, which ends when
                // a question/heading/table is encountered
                index = addAnswer(index + 1, faq, paragraphs);
                faqs.add(faq);
            } else {
                index++;
            }
        }
        return faqs;
    }

    // Collects the answer paragraphs and returns the index from where the faqs search has to continue next,
    // i.e. the first following table, question or heading
    private static int addAnswer(int inIndex, FAQuestionAnswer faq, List<Paragraph> paragraphs) {
        int index = inIndex;
        String answer = "";
        while (index < paragraphs.size() && paragraphs.get(index).getClass() != Table.class &&
        !isQuestion(paragraphs.get(index)) && !DocumentContentMapper.isHeading(paragraphs.get(index))) {
            // Paragraph text is joined without trimming; only the whole answer is trimmed at the
            // end.
            answer += paragraphs.get(index).getContent();
            answer += " "; // Adding space between answer when more than one paragraph thats composes the answer
            index++;
        }
        faq.setAnswer(answer.trim());
        return index;
    }

    private static boolean isQuestion(Paragraph paragraph) {
        boolean isQuestion = false;

        // A table's own content is never tested.
        if (paragraph.getClass() == Table.class) {
            isQuestion = false;
        } else if (paragraph.getContent().trim().endsWith("?")) {
            isQuestion = true;
        } else if (paragraph.getContent().trim().matches("^Q[.) >].*$") ||
                paragraph.getContent().trim().matches("^[(][ ]?Q[.]?[ ]?[)].*$")){
            // Trimmed text starts with "Q." "Q)" "Q " "Q>" or "(Q)" with optional spaces and dot
            isQuestion = true;
        }
        return isQuestion;
    }
}
