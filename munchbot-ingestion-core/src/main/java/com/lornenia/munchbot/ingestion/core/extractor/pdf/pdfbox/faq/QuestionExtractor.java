/*
 * Splits a list of PDF lines into question-answer InfoNodes. The question line determiner first
 * fills a TreeMap with the indexes of lines that start a question and returns the prefix patterns.
 * The loop then walks the lines, builds question text into the heading and answer text into the
 * content, and closes the open node each time a new question starts. A subclass must assign
 * questionLineDeterminer and qaContDeterminer and then call setQAContDeterminers before
 * getQuestionsList. Each resulting node gets the shared prefix metadata and one paragraph.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.FAQPattern;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.IAnsContDeterminer;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.IQAContDeterminer;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.IQuestionContDeterminer;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.IQuestionLineDeterminer;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.QuestionLineStatus;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.faq.QuestionPattern;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public abstract class QuestionExtractor implements IQuestionExtractor  {
    protected IQuestionLineDeterminer questionLineDeterminer = null;
    protected IQAContDeterminer qaContDeterminer = null;
    private IAnsContDeterminer ansContDeterminer = null;
    private IQuestionContDeterminer questionContDeterminer = null;

    private static final String QUESTION_PREFIX_METADATA = "QUESTION_PREFIX_METADATA";
    public static final String ANSWER_PREFIX_METADATA = "ANSWER_PREFIX_METADATA";
    /**
     * Placed between joined lines. Some joins in getQuestionsList use no separator, so those lines
     * run together.
     */
    private static final String LINE_SEP = " ";

    /**
     * Derives the question and answer continuation determiners from qaContDeterminer, so that
     * field must already be non-null.
     */
    void setQAContDeterminers() {
        questionContDeterminer = qaContDeterminer.getQuestionContDeterminer();
        ansContDeterminer = qaContDeterminer.getAnsContDeterminer();
    }


    public List<InfoNode> getQuestionsList(List<LineObject> pdfLines) {
        String answer = "";
        String question = "";
        List<LineObject> contentLineObj = new ArrayList<>();
        List<LineObject> headingLineObj = new ArrayList<>();
        List<InfoNode> list = new ArrayList<>();
        InfoNode prevNode = null;
        LineObject prevLine = null;
        // Keys are the line indexes the determiner marks as question starts. Its sorted order lets
        // firstKey give the earliest question.
        TreeMap<Integer, LineObject> questionsMap = new TreeMap<Integer, LineObject>();
        FAQPattern faqPattern = questionLineDeterminer.populateQuestionsMapAndGetPatterns(pdfLines, questionsMap);
        List<QuestionPattern> pattern = faqPattern.getPattern();
        Pattern regQpattern = faqPattern.getRegQpattern();
        Pattern regApattern = faqPattern.getRegAPattern();
        String backupLine = "";
        LineObject backupLineObj = null;

        // Counts only non-TOC lines, because TOC lines continue before the increment. The
        // questionsMap keys are therefore matched against positions among non-TOC lines.
        int iCount = 0;
        // Becomes true once the open node's answer has started. After that, lines are tested as
        // answer continuations instead of question continuations.
        boolean isAnsFnd = false;
        // The node whose answer was most recently started; the ANS_CONT case below merges misread
        // question text into it.
        InfoNode backupNode = null;
        // With no question starts, the loop is skipped and an empty list comes back, but
        // faqPattern is still read for metadata, so it must be non-null.
        if (!questionsMap.isEmpty()) {
            int firstQIndex = questionsMap.firstKey();
            for (LineObject csvLevelOutput : pdfLines) {
                if(csvLevelOutput.isTocLine()) {
                    continue;
                }
                if(iCount < firstQIndex) {
                    iCount++;
                    continue;
                }
                if(csvLevelOutput.getLine().contains("MAIN QUESTS")){
                    System.out.println("Debuggin");
                }

                if (questionsMap.containsKey(iCount)) {
                    // A new question line while the open question still has no answer text.
                    // handleAnswerEmpty decides whether this line extends the question, belongs to
                    // an earlier answer, or is left alone.
                    if(!question.isEmpty() && answer.isEmpty()) {
                        QuestionLineStatus lineStatus = qaContDeterminer.handleAnswerEmpty(csvLevelOutput, prevLine, pattern, regQpattern, regApattern);
                        System.out.println("WHYYYYY..This shouldnt ideally be the case" + iCount);
                        if(lineStatus.equals(QuestionLineStatus.QUES_CONT)){
                            question += LINE_SEP + csvLevelOutput.getLine();
                            headingLineObj.add(csvLevelOutput);
                            // This path skips the prevLine update at the end of the loop, so
                            // prevLine still points to the line before this one.
                            iCount++;
                            continue;
                        } else if (lineStatus.equals(QuestionLineStatus.ANS_CONT)) {
                            // The just-opened node is discarded. Its question text and lines are
                            // appended as answer content to the node whose answer was last started.
                            list.remove(prevNode);
                            if (backupNode != null) {
                                // The question text is appended directly, with no LINE_SEP.
                                backupNode.setContent(backupNode.getContent() + question);
                                List<LineObject> backupLines = new ArrayList<>(backupNode.getContentLineObjects());
                                backupLines.addAll(headingLineObj);
                                backupNode.setContentLineObjects(backupLines);
                            }
                        } else {
                            System.out.println("Ignored line" + iCount);
                        }
                    }

                    // Closes the open node. The working lists are copied because they are cleared
                    // and reused for the next node. A pending backupLine, flagged earlier as a
                    // missed question, becomes the start of the next question, with a leading
                    // space.
                    if (prevNode != null) {
                        prevNode.setHeading(question);
                        prevNode.setContent(answer);
                        prevNode.setContentLineObjects(new ArrayList<>(contentLineObj));
                        prevNode.setHeadingLineObjects(new ArrayList<>(headingLineObj));
                        question = "";
                        headingLineObj.clear();
                        if(!Strings.isNullOrEmpty(backupLine)) {
                            question += LINE_SEP + backupLine;
                            headingLineObj.add(backupLineObj);
                        }
                        answer = "";
                        backupLine = "";
                        contentLineObj.clear();
                    }
                    InfoNode node = new InfoNode();
                    // The question is either empty or holds backup text here. The new line is
                    // appended with no separator.
                    question = question + csvLevelOutput.getLine();
                    headingLineObj.add(csvLevelOutput);
                    isAnsFnd = false;
                    list.add(node);
                    prevNode = node;
                } else if (!isAnsFnd && questionContDeterminer.isQContinuing(csvLevelOutput, prevLine, pattern, regApattern)) {
                    question = question + LINE_SEP + csvLevelOutput.getLine();
                    headingLineObj.add(csvLevelOutput);

                } else if (isAnsFnd && ansContDeterminer.isAnsContinuing(csvLevelOutput, prevLine, regQpattern, pattern)) {
                    answer = answer + LINE_SEP + csvLevelOutput.getLine();
                    contentLineObj.add(csvLevelOutput);
                } else if(!isAnsFnd){
                    answer = answer + LINE_SEP + csvLevelOutput.getLine();
                    contentLineObj.add(csvLevelOutput);
                    isAnsFnd = true;
                    backupNode = prevNode;
                }
                else if(questionContDeterminer.isQMissed(csvLevelOutput, pattern)){
                    backupLine += csvLevelOutput.getLine();
                    backupLineObj = csvLevelOutput;
                }
                else if(Strings.isNullOrEmpty(backupLine)) {
                    // Plain answer text; lines identified as headings are skipped
                    if(!csvLevelOutput.isIdentifiedAsHeading()) {
                        answer = answer + LINE_SEP + csvLevelOutput.getLine();
                        contentLineObj.add(csvLevelOutput);
                    }
                }
                else
                {
                    if (prevNode != null) {
                        prevNode.setHeading(question);
                        prevNode.setContent(answer);
                        prevNode.setContentLineObjects(new ArrayList<>(contentLineObj));
                        prevNode.setHeadingLineObjects(new ArrayList<>(headingLineObj));
                        question = "";
                        headingLineObj.clear();
                        if(!Strings.isNullOrEmpty(backupLine)) {
                            question += LINE_SEP + backupLine;
                            headingLineObj.add(backupLineObj);
                        }
                        answer = "";
                        backupLine = "";
                        contentLineObj.clear();
                    }
                    InfoNode node = new InfoNode();
                    answer = answer + csvLevelOutput.getLine();
                    isAnsFnd = true;
                    list.add(node);
                    prevNode = node;
                }
                // Lets the determiners compare each line with the one just processed.
                prevLine = csvLevelOutput;
                iCount++;
            }
            // Flushes the last node, since no later question line will close it.
            if (prevNode != null) {
                prevNode.setHeading(question);
                prevNode.setHeadingLineObjects(new ArrayList<>(headingLineObj));
                prevNode.setContent(answer);
                prevNode.setContentLineObjects(new ArrayList<>(contentLineObj));
            }
        }
        // The same map instance is passed to every node.
        Map<String,String> map = new HashMap<>();
        map.put(QUESTION_PREFIX_METADATA, faqPattern.getqPattern());
        map.put(ANSWER_PREFIX_METADATA, faqPattern.getaPattern());
        for(InfoNode node: list){
            node.setMetadata(map);
            List<InfoParagraph> paragraphs = getParagraphsFromContent(node);
            node.setParagraphs(paragraphs);
        }
        return list;
    }

    @Override
    public InfoNode getQuestions(List<LineObject> pdfLines) {
        InfoNode infoNode = new InfoNode();
        List<InfoNode> list = getQuestionsList(pdfLines);
        for (InfoNode faqNode : list) {
            infoNode.addSection(faqNode);
            infoNode.setMetadata(faqNode.getMetadata());
        }
        return infoNode;
    }

    /**
     * Returns exactly one paragraph holding the whole content and the node's own content line
     * list, with no further splitting.
     */
    public List<InfoParagraph> getParagraphsFromContent(InfoNode faqNode){
        String content = faqNode.getContent();
        InfoParagraph paragraph = new InfoParagraph();
        paragraph.setContent(content);
        paragraph.setLineObjects(faqNode.getContentLineObjects());
        List<InfoParagraph> list = new ArrayList<>();
        list.add(paragraph);
        return list;
    }

}
