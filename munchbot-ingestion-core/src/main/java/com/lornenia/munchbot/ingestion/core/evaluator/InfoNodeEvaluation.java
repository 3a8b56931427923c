/*
 * Compares an actual InfoNode tree with an expected one and records the outcome in a
 * BaseEvaluation. evaluateInfoNodes first counts descendants of each kind with
 * countSingleTypeSection. It then runs a positional pass, verifySections, which walks both trees
 * level by level. Last it runs a flattened pass, verifyOverAllSections, which compares every
 * actual node against every expected node. Both passes send each pair through matchTwoSection,
 * which picks the list, table or normal comparison by runtime type. Its boolean flag decides
 * whether matched counters and list or table evaluations are written into the shared
 * BaseEvaluation (positional pass) or only a yes/no result is returned (overall pass).
 */
package com.lornenia.munchbot.ingestion.core.evaluator;

import com.lornenia.munchbot.ingestion.models.evaluation.BaseEvaluation;
import com.lornenia.munchbot.ingestion.models.evaluation.ListEvaluation;
import com.lornenia.munchbot.ingestion.models.evaluation.ParagraphEvaluation;
import com.lornenia.munchbot.ingestion.models.evaluation.TableColumnEvaluation;
import com.lornenia.munchbot.ingestion.models.evaluation.TableEvaluation;
import com.lornenia.munchbot.ingestion.models.evaluation.TableRowEvaluation;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;

import java.util.ArrayList;
import java.util.List;

public class InfoNodeEvaluation {

    /**
     * Type keys accepted by countSingleTypeSection; SECTION counts every descendant node whatever
     * its class, while the other three count only their matching subclass.
     */
    public static final String TABLE = "table";
    public static final String IMAGE = "image";
    public static final String LIST = "list";
    public static final String SECTION = "section";

    /**
     * Both roots must be non-null because their sections are read directly; the roots themselves
     * are never counted or compared, only their descendants. The positional pass runs before the
     * overall pass, but they write to different counters, so neither pass's results depend on the
     * other's.
     */
    public static BaseEvaluation evaluateInfoNodes(InfoNode actual, InfoNode expected){
        BaseEvaluation baseEvaluation = new BaseEvaluation();
        // total counters
        Integer totalExpectedSections = countSingleTypeSection(expected, SECTION);
        Integer totalActualSections = countSingleTypeSection(actual, SECTION);
        Integer totalExpectedTables = countSingleTypeSection(expected, TABLE);
        Integer totalActualTables = countSingleTypeSection(actual, TABLE);
        Integer totalExpectedImages = countSingleTypeSection(expected, IMAGE);
        Integer totalActualImages = countSingleTypeSection(actual, IMAGE);
        Integer totalExpectedLists = countSingleTypeSection(expected, LIST);
        Integer totalActualLists = countSingleTypeSection(actual, LIST);

        // The smaller of the two top-level child counts, or 0 when either side has none; with 0
        // the positional pass does nothing at all.
        Integer sizeToBeConsidered = getSizeToBeConsidered(actual, expected);
        verifySections(actual.getSections(), expected.getSections(), baseEvaluation, sizeToBeConsidered);
        verifyOverAllSections(actual.getSections(), expected.getSections(), baseEvaluation);
        baseEvaluation.setTotalExpectedSections(totalExpectedSections);
        baseEvaluation.setTotalExpectedTables(totalExpectedTables);
        baseEvaluation.setTotalExpectedImages(totalExpectedImages);
        baseEvaluation.setTotalExpectedLists(totalExpectedLists);
        // actual counters
        baseEvaluation.setTotalActualSections(totalActualSections);
        baseEvaluation.setTotalActualTables(totalActualTables);
        baseEvaluation.setTotalActualImages(totalActualImages);
        baseEvaluation.setTotalActualLists(totalActualLists);
        return baseEvaluation;
    }

    /**
     * When either list is null or empty nothing is set, so the overall counters keep whatever
     * defaults BaseEvaluation has. Otherwise each flattened actual node is counted once if any
     * flattened expected node matches it. Expected nodes are not removed after a match, so two
     * identical actual nodes can both count against the same expected node.
     */
    private static void verifyOverAllSections(List<InfoNode> actualSections,
                                              List<InfoNode> expectedSections,
                                              BaseEvaluation baseEvaluation) {
        if(actualSections != null && expectedSections != null
            && !actualSections.isEmpty() && !expectedSections.isEmpty()){
            List<InfoNode> overallActualSections =  new ArrayList<>();
            getOverAllSections(actualSections, overallActualSections);

            List<InfoNode> overallExpectedSections =  new ArrayList<>();
            getOverAllSections(expectedSections, overallExpectedSections);

            baseEvaluation.setOverallExpectedSections(overallExpectedSections.size());
            baseEvaluation.setOverallActualSections(overallActualSections.size());

            for(InfoNode actualNode : overallActualSections){
                for(InfoNode expectedNode: overallExpectedSections){
                    // Passing true keeps these comparisons from adding matched sections, tables,
                    // lists or their evaluations, which the positional pass already recorded.
                    boolean matched = matchTwoSection(actualNode, expectedNode, baseEvaluation, true);
                    if(matched){
                        baseEvaluation.addOverallMatchedSection();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends nodes in depth-first preorder, each parent before its children; for A with children
     * B and C, where B has child D, the result is A, B, D, C.
     */
    private static void getOverAllSections(List<InfoNode> infoNodeList,
                                           List<InfoNode> overallInfoNodes) {
        for(InfoNode infoNode : infoNodeList){
            overallInfoNodes.add(infoNode);
            if(infoNode.getSections() != null && !infoNode.getSections().isEmpty()){
                getOverAllSections(infoNode.getSections(), overallInfoNodes);
            }
        }
    }

    /**
     * For each index below sizeToBeConsidered, the actual section at that index is compared first
     * with the expected section at the same index. If that fails, it is compared with every
     * expected section at that level in order, stopping at the first match. Each call runs with
     * the flag false, so every list or table attempt, matched or not, adds its evaluation to
     * baseEvaluation, and each success adds a matched section.
     */
    private static void verifySections(List<InfoNode> actualSections,
                                       List<InfoNode> expectedSections,
                                       BaseEvaluation baseEvaluation,
                                       Integer sizeToBeConsidered) {
        if(actualSections != null && expectedSections != null
                && !actualSections.isEmpty() && !expectedSections.isEmpty() && sizeToBeConsidered>0){
            for(int i=0;i<sizeToBeConsidered;i++){
                boolean setionMatched = false;
                InfoNode matchedSection = null;
                if(i>=expectedSections.size()){
                    for(InfoNode expectedNode : expectedSections){
                        setionMatched = matchTwoSection(actualSections.get(i), expectedNode, baseEvaluation, false);
                        if(setionMatched) {
                            matchedSection = expectedNode;
                            break;
                        }
                    }
                } else {
                    // When this fails, the scan below compares the same pair a second time as it
                    // walks the whole expected list from the start.
                    setionMatched = matchTwoSection(actualSections.get(i), expectedSections.get(i), baseEvaluation, false);
                    if(!setionMatched){
                        for(InfoNode expectedNode : expectedSections){
                            setionMatched = matchTwoSection(actualSections.get(i), expectedNode, baseEvaluation, false);
                            if(setionMatched) {
                                matchedSection = expectedNode;
                                break;
                            }
                        }
                    }
                }
                // Children are compared with those of the expected section that the actual one
                // matched, else with those of the expected section at the same index i. At the
                // child level only the smaller of the two child counts is compared again.
                InfoNode expectedSection = matchedSection != null ? matchedSection : expectedSections.get(i);
                // Recursion happens only when both sides have non-empty children; a section whose
                // children are missing on either side contributes nothing below its own level.
                if(actualSections.get(i).getSections() != null && expectedSection.getSections() != null){
                    if(!actualSections.get(i).getSections().isEmpty() && !expectedSection.getSections().isEmpty()){
                        verifySections(actualSections.get(i).getSections(),
                                expectedSection.getSections(),
                                baseEvaluation, getSizeToBeConsidered(actualSections.get(i), expectedSection));
                    }
                }
            }
        }
    }

    // match two sections by its text in normal case,
    // and matching table / list content for those sections; images never match
    private static boolean matchTwoSection(InfoNode actualSection,
                                           InfoNode expectedSection,
                                           BaseEvaluation baseEvaluation,
                                           boolean overallMatched) {
        // The instanceof checks come before the class-name check, so a list, table or image is
        // compared only with a node of the same subclass. A table against a list, or a plain node
        // against a table, falls through to false.
        if(actualSection instanceof InfoSectionList && expectedSection instanceof InfoSectionList){
            // List type
            return compareListSection((InfoSectionList) actualSection,
                    (InfoSectionList) expectedSection, baseEvaluation, overallMatched);
        } else if (actualSection instanceof InfoSectionTable && expectedSection instanceof InfoSectionTable){
            // Table type
            return compareTableSection((InfoSectionTable)actualSection,
                    (InfoSectionTable)expectedSection, baseEvaluation, overallMatched);
        }  else if (actualSection instanceof InfoSectionImage && expectedSection instanceof InfoSectionImage){
            // Image type
        } else if (actualSection.getClass().getTypeName().equals(expectedSection.getClass().getTypeName())){
            // Normal Section
            return compareNormalSection(actualSection, expectedSection, baseEvaluation, overallMatched);
        }
        return false;
    }

    // comparing two sections with same heading text and same text (no image or table or list)
    private static boolean compareNormalSection(InfoNode actualNode,
                                                InfoNode expectedNode,
                                                BaseEvaluation baseEvaluation,
                                                boolean overAllMatched) {
        // Headings are trimmed but compared case-sensitively, so " Menu" matches "Menu" but "Menu"
        // does not match "menu". The body text is compared after getWholeText lowercases it. A
        // heading present on one side and null on the other never matches.
        boolean matched = false;
        String actualText = getWholeText(actualNode.getParagraphs());
        String expectedText = getWholeText(expectedNode.getParagraphs());

        // Only this branch increments the matched-section counter; the else branch repeats the
        // same tests and just returns the result for the overall pass.
        if(!overAllMatched){
            if(actualNode.getHeading() != null && expectedNode.getHeading() != null){
                if(actualNode.getHeading().trim().equals(expectedNode.getHeading().trim())){
                    // when heading is same
                    if(actualText.equals(expectedText)) {
                        // when text is same
                        baseEvaluation.addMatchedSection();
                        matched = true;
                    }
                }
            } else if(actualNode.getHeading() == null && expectedNode.getHeading() == null){
                // if heading is not found on both
                if(actualText.equals(expectedText)) {
                    // when text is same
                    baseEvaluation.addMatchedSection();
                    matched = true;
                }
            }
        } else {
            if(actualNode.getHeading() != null && expectedNode.getHeading() != null){
                if(actualNode.getHeading().trim().equals(expectedNode.getHeading().trim())){
                    // when heading is same
                    if(actualText.equals(expectedText)) {
                        // when text is same
                        matched = true;
                    }
                }
            } else if(actualNode.getHeading() == null && expectedNode.getHeading() == null){
                // if heading is not found on both
                if(actualText.equals(expectedText)) {
                    // when text is same
                    matched = true;
                }
            }
        }
        return matched;
    }

    /**
     * Joins paragraph contents with single spaces, then trims and lowercases; paragraphs "Soup"
     * and "Salad" give "soup salad". A null or empty list gives an empty string, so two sections
     * with equal headings and no paragraphs count as equal.
     */
    private static String getWholeText(List<InfoParagraph> paragraphs){
        StringBuffer text = new StringBuffer();
        if(paragraphs != null && !paragraphs.isEmpty()){
            for(InfoParagraph paragraph : paragraphs){
                text.append(paragraph.getContent());
                text.append(" ");
            }
        }
        return text.toString().trim().toLowerCase();
    }

    /**
     * Tables with different row counts return false at once and record no TableEvaluation. With
     * equal counts, the table matches only when every row matches. For two 3-row tables with 2
     * matching rows, a TableEvaluation with matchedRows 2 is recorded in the positional pass, but
     * the result is false.
     */
    private static boolean compareTableSection(InfoSectionTable actualSectionTable,
                                               InfoSectionTable expectedSectionTable,
                                               BaseEvaluation baseEvaluation,
                                                boolean overAllMatched) {
        boolean matched = false;
        if(actualSectionTable.getRows().size() == expectedSectionTable.getRows().size()) {
            // both table with same number of rows
            TableEvaluation tableEvaluation = new TableEvaluation();
            tableEvaluation.setActualRows(actualSectionTable.getRows().size());
            tableEvaluation.setExpectedRows(expectedSectionTable.getRows().size());

            int matchedRows = compareTablesRows(actualSectionTable.getRows(), expectedSectionTable.getRows(), tableEvaluation);
            tableEvaluation.setMatchedRows(matchedRows);
            if(!overAllMatched){
                if(matchedRows == actualSectionTable.getRows().size()
                        && matchedRows == expectedSectionTable.getRows().size()){
                    baseEvaluation.addMatchedTable();
                    baseEvaluation.addMatchedSection();
                    matched = true;
                }
                // Recorded whether or not the table matched, so failed candidates tried during the
                // positional scan also appear among the table evaluations.
                baseEvaluation.addTableEvaluation(tableEvaluation);
            } else {
                if(matchedRows == actualSectionTable.getRows().size()
                        && matchedRows == expectedSectionTable.getRows().size()){
                    matched = true;
                }
            }
        }
        return matched;
    }

    /**
     * Rows are paired by index, which relies on the caller having checked that both tables have
     * the same number of rows. A pair whose cell counts differ is skipped entirely: it is not
     * counted and no TableRowEvaluation is added, so the table can no longer match.
     */
    private static int compareTablesRows(List<InfoTableRow> actualRows,
                                         List<InfoTableRow> expectedRows,
                                         TableEvaluation tableEvaluation){
        int matchedRows = 0;
        for(int i=0;i<actualRows.size();i++){
            if(actualRows.get(i).getCells().size()
                    == expectedRows.get(i).getCells().size()){
                TableRowEvaluation tableRowEvaluation = new TableRowEvaluation();
                tableRowEvaluation.setActualColumns(actualRows.get(i).getCells().size());
                tableRowEvaluation.setExpectedColumns(expectedRows.get(i).getCells().size());
                // both row with same number of columns
                int matchedColumns = compareRowColumns(
                                    actualRows.get(i).getCells(),
                                    expectedRows.get(i).getCells(), tableRowEvaluation);
                tableRowEvaluation.setMatchedColumns(matchedColumns);
                if(matchedColumns ==  actualRows.get(i).getCells().size()
                        && matchedColumns == expectedRows.get(i).getCells().size()){
                    // A row counts only when every one of its cells matched.
                    matchedRows++;
                }
                tableEvaluation.addRow(tableRowEvaluation);
            }
        }
        return matchedRows;
    }

    /**
     * Cells are paired by index, relying on the caller's equal-size check. Each side is
     * lowercased, then trimmed, so " Rice" and "rice" match. One TableColumnEvaluation is added
     * per cell, matched or not.
     */
    private static int compareRowColumns(List<InfoTableRowCell> actualCells,
                                         List<InfoTableRowCell> expectedCells,
                                         TableRowEvaluation rowEvaluation){
        int matchedCells = 0;
        for(int i=0;i<actualCells.size();i++){
            TableColumnEvaluation tableColumnEvaluation = new TableColumnEvaluation();
            String actualText = actualCells.get(i).getContent().toLowerCase().trim();
            String expectedText = expectedCells.get(i).getContent().toLowerCase().trim();
            if(actualText.equals(expectedText)){
                matchedCells++;
                tableColumnEvaluation.setColumnTextMatched(true);
            } else {
                tableColumnEvaluation.setColumnTextMatched(false);
            }
            rowEvaluation.addColumnEvaluation(tableColumnEvaluation);
        }
        return matchedCells;
    }

    /**
     * Unlike tables, lists are compared even when their paragraph counts differ, but a match needs
     * the matched count to equal both sizes. For lists of 3 and 2 paragraphs whose first 2 agree,
     * matchedParagraphs is 2, which is not 3, so the result is false.
     */
    private static boolean compareListSection(InfoSectionList actualSectionList,
                                          InfoSectionList expectedSectionList,
                                          BaseEvaluation baseEvaluation,
                                              boolean overAllMatched) {
        boolean matched = false;
        ListEvaluation listEvaluation = new ListEvaluation();
        listEvaluation.setActualParagraphs(actualSectionList.getParagraphs().size());
        listEvaluation.setExpectedParagraphs(expectedSectionList.getParagraphs().size());
        int matchedParagraphs = compareParagraphList(actualSectionList.getParagraphs(),
                expectedSectionList.getParagraphs(), listEvaluation);
        listEvaluation.setMatchedParagraphs(matchedParagraphs);
        if(!overAllMatched) {
            if (matchedParagraphs == actualSectionList.getParagraphs().size() &&
                    matchedParagraphs == expectedSectionList.getParagraphs().size()) {
                baseEvaluation.addMatchedList();
                baseEvaluation.addMatchedSection();
                matched = true;
            }
            // Added in the positional pass whether or not the list matched, so every list pair
            // tried there leaves an evaluation.
            baseEvaluation.addListEvaluation(listEvaluation);
        } else {
            if (matchedParagraphs == actualSectionList.getParagraphs().size() &&
                    matchedParagraphs == expectedSectionList.getParagraphs().size()) {
                matched = true;
            }
        }
        return matched;
    }

    private static int compareParagraphList(List<InfoParagraph> actualParagraphs,
                                            List<InfoParagraph> expectedParagraphs,
                                            ListEvaluation listEvaluation){

        // Contents are trimmed and then lowercased before comparison, and one ParagraphEvaluation
        // is added per compared pair.
        int matchedParagraphs = 0;
        // only paragraphs present in both lists can be compared
        for(int i=0;i<actualParagraphs.size() && i<expectedParagraphs.size();i++){
            ParagraphEvaluation paragraphEvaluation = new ParagraphEvaluation();
            if(actualParagraphs.get(i).getContent().trim().toLowerCase()
                    .equals(expectedParagraphs.get(i).getContent().trim().toLowerCase())){
                paragraphEvaluation.setTextMatched(true);
                matchedParagraphs++;
            } else {
                paragraphEvaluation.setTextMatched(false);
            }
            listEvaluation.addParagraphEvaluation(paragraphEvaluation);
        }

        return matchedParagraphs;
    }

    /**
     * Returns the smaller of the two child counts, for example 3 when actual has 5 sections and
     * expected has 3. It returns 0 when either side's sections are null or empty.
     */
    private static Integer getSizeToBeConsidered(InfoNode actual, InfoNode expected){
        Integer sizeToBeConsidered = 0;
        if(actual.getSections() != null && expected.getSections() != null
                && !actual.getSections().isEmpty() && !expected.getSections().isEmpty()){
            // This default is always replaced by one of the three branches below, which together
            // pick the minimum.
            sizeToBeConsidered = actual.getSections().size();
            if(actual.getSections().size() == expected.getSections().size()){
                sizeToBeConsidered = actual.getSections().size();
            } else if (actual.getSections().size() > expected.getSections().size()){
                sizeToBeConsidered = expected.getSections().size();
            } else if (actual.getSections().size() < expected.getSections().size()){
                sizeToBeConsidered = actual.getSections().size();
            }
        }
        return sizeToBeConsidered;
    }

    /**
     * Counts matching nodes among all descendants recursively, excluding infoNode itself; a type
     * string other than the four keys yields 0. For a root with a table T (whose only child is a
     * plain section P) and a plain section S, TABLE gives 1 and SECTION gives 3.
     */
    public static Integer countSingleTypeSection(InfoNode infoNode, String type){
        Integer count = 0;
        if(infoNode.getSections() != null && !infoNode.getSections().isEmpty()){
            for(InfoNode section: infoNode.getSections()){
                if(type.equals(TABLE) && section instanceof InfoSectionTable){
                    count ++;
                } else if(type.equals(IMAGE) && section instanceof InfoSectionImage) {
                    count ++;
                } else if(type.equals(LIST) && section instanceof InfoSectionList) {
                    count ++;
                } else if(type.equals(SECTION)){
                    count ++;
                }
                // Recursion runs for every child whether or not it matched, so nested nodes are
                // counted even under sections of another kind.
                count = count + countSingleTypeSection(section, type);
            }
        }
        return count;
    }

}
