/*
 * Turns a jsoup element tree into a tree of InfoNode headings and a flat list of LineObject
 * records, one record for each heading or text line it emits. htmlElementTraversal walks the tree
 * depth first and sorts each element into a case. h1–h6 headings, bold-styled p, div and font
 * elements, and elements whose short text is all inside a strong element become nodes, placed by
 * addChildNode using the chain of open headings kept on infoNodeStack. Other text becomes
 * paragraphs, consecutive li items form one list section, and tables that pass the table rules are
 * rebuilt cell by cell, with rowspan cells carried into later rows. Content is attached to
 * currentNode, or to infoNode before the first heading, so infoNode should be supplied through
 * setInfoNode first. All traversal state lives in the instance and carries over between calls;
 * results are read afterwards through getSections and getLineObjects.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html.utils;

import com.lornenia.munchbot.ingestion.core.extractor.html.tables.HTMLTableRuleUtil;
import com.lornenia.munchbot.ingestion.core.extractor.html.tables.HTMLTableRules;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageTextExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.models.Paragraph;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.RowCellSpan;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains the functionalities of extracting a {@link List<InfoNode>} of the {@link InfoNode} objects
 * from an html {@link Element}
 */
public class HTMLInfoNodeList {

    private static final String PARAGRAPH_TAG = "p";
    private static final String DIV_TAG = "div";
    private static final String STRONG_TAG = "strong";
    /**
     * Used as a prefix together with a two-character length check, so "h1" to "h6" qualify but
     * "header" and "hgroup" do not; "hr" passes the check but then fails to parse as a level.
     */
    private static final String HEADER_TAG = "h";
    private static final String TABLE_TAG = "table";
    private static final String TABLE_ROW = "tr";
    private static final String TABLE_COLUMN = "td";
    private static final String UL_TAG = "ul";
    private static final String SPAN_TAG = "span";
    private static final String BR_TAG = "br";
    private static final String LI_TAG = "li";
    /**
     * Text that is wholly strong must be shorter than this many characters to count as a heading;
     * longer text falls through to the later branches.
     */
    private static final Integer STRONG_TEXT_LENGTH = 100;
    private static final String STYLE_ATTR = "style";
    private static final String FONT_WEIGHT = "font-weight";
    private static final String FONT_BOLD = "bold";
    private static final String STYLE_SEPARATOR = ";";
    private static final String INDIVIDUAL_STYLE_SEPARATOR = ":";
    private static final String TABLE_RULES_PROPERTY = "htmltablerules";
    // upper limits for the colspan and rowspan attributes as defined by the HTML standard
    private static final int MAX_COL_SPAN = 1000;
    private static final int MAX_ROW_SPAN = 65534;

    /**
     * Inline tags treated as running text. An element whose descendants are all from this list or
     * br is emitted as paragraphs instead of being descended into, and getSpanParagraphListFromDiv
     * groups children by these tags.
     */
    private static final List<String> spanLikeElements = Arrays.asList ("span", "em", "strong", "small", "s", "cite", "q",
                        "dfn", "abbr", "time", "code", "var", "samp", "kbd", "sub", "sup", "i", "b", "u", "mark",
                        "ruby", "rt", "rp", "bdi", "bdo", "wbr");

    private static final Logger LOGGER = LoggerFactory.getLogger(HTMLInfoNodeList.class);

    /**
     * Top-level nodes: the first heading found, plus any later heading for which addChildNode
     * finds no shallower open heading.
     */
    private List<InfoNode> sections;

    /**
     * Appended in traversal order for headings, paragraphs and list items; table cells, and span
     * text merged into an earlier paragraph, add no record.
     */
    private List<LineObject> lineObjects;

    /**
     * Receives paragraphs, lists and tables met while currentNode is still null, that is before
     * the first heading; this class never creates it.
     */
    private InfoNode infoNode = null;

    private Integer initialHeadingNum = 0; //tracks whether the first heading has been found (0 = not yet, -1 = found)

    private InfoNode currentNode = null; //the current node which has been traversed

    /**
     * Number of li paragraphs added to listChild since the last reset; 0 means the next li starts
     * a new InfoSectionList. Most heading branches, ul, p, font, text-only div, tables and
     * span-only text reset it to 0.
     */
    private int list = 0;

    private InfoSectionList listChild = null; //the list section to which consecutive list items are added

    private ImageTextExtractor imageTextExtractor = null;

    /**
     * Open headings, outermost at the bottom and latest on top; levels strictly increase upward,
     * and addChildNode relies on this when it pops.
     */
    Stack<InfoNode> infoNodeStack = new Stack<>();

    /**
     * This default constructor creates the {@link List} of {@link InfoNode} ({@param sections}) and the
     * {@link List} of {@link LineObject}, and creates the image text extractor if it is enabled.
     */
    public HTMLInfoNodeList(){
        sections = new ArrayList<>();
        lineObjects = new ArrayList<>();
        boolean extractImageText = false;
        try{
            // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing
            // property or a read failure leaves image extraction off.
            extractImageText = Boolean.parseBoolean(PdfUtils.getProperty("useGoogleVisionApi"));
        }
        catch (IOException e){
            LOGGER.error("Error occurred while getting the property for image text extraction",e);
            extractImageText = false;
        }
        if(extractImageText) {
            try {
                // A failure here is only logged, and imageTextExtractor stays null.
                imageTextExtractor = new ImageTextExtractor(ImageTextExtractor.getVisionService());
            } catch (Exception e) {
                LOGGER.error("Error occurred while instantiating google vision image text extractor",e);
            }
        }
    }

    public List<LineObject> getLineObjects() {
        return lineObjects;
    }

    public void setLineObjects(List<LineObject> lineObjects) {
        this.lineObjects = lineObjects;
    }

    /**
     * This method returns the {@link List} of {@Link InfoNode} found in the HTML tag
     *
     * @return this returns the list of {@link InfoNode}
     */
    public List<InfoNode> getSections() {
        return sections;
    }

    /**
     * This method sets the list of {@Link InfoNode}
     *
     * @param sections - the parameter is the list to be set.
     */
    public void setSections(List<InfoNode> sections) {
        this.sections = sections;
    }

    /**
     *
     * This method is used to return the {@link InfoNode} that is created by traversing the HTML {@link Element} tag.
     *
     * @return this will return the {@link InfoNode} created.
     */
    public InfoNode getInfoNode() {
        return infoNode;
    }

    /**
     * This method sets the InfoNode
     *
     * @param infoNode - this parameter is the InfoNode to be set.
     */
    public void setInfoNode(InfoNode infoNode) {
        this.infoNode = infoNode;
    }

    /**
     * This method checks whether the current tag is a header tag, and returns the header number for the tag if the
     * the current tag is a header tag. If the tag is not a header tag, then it returns 9, so that heading level
     * precedence can be achieved.
     *
     * @param tagName -  the tag Name of the header tag for which the level is to be assigned, e.g. h1, h2, etc..
     *
     * @return this will return the current level from the header tag.
     */
    private Integer getCurrentLevelFromHeader(String tagName) {
        // Any two-character name starting with h is parsed after the h: "h3" gives 3, while "hr"
        // gives null, which makes htmlElementTraversal only descend into that element's children.
        if (tagName.startsWith(HEADER_TAG) && tagName.length() == 2) {
            try {
                return Integer.valueOf(tagName.substring(tagName.indexOf("h") + 1));
            } catch (NumberFormatException e) {
                LOGGER.error("Header other than the standard heading was found",e);
                return null;
            }
        }
        else{
            return 9; //Content that is not a heading is given an arbitrary level of 9 so that
            // the relative level precedence can be achieved.
        }
    }

    /**
     * This method checks and breaks the html tags for particular tags and makes the it in the format required by the
     * {@link InfoNode} and {@link InfoSection}.
     *
     * @param element - this is parameter taken is the element object that is to be traversed and further analysed.
     */
    public void htmlElementTraversal(Element element) {

        if(element == null)
            return;

        // Both texts are whitespace-normalized, so ownText equal to elemText means all of the
        // element's text sits directly in it and none in its children.
        String elemText = getElementTextTrimmed(element);

        String ownText = element.ownText();
        ownText = trimHTMLStr(ownText);

        Integer currentLevel = getCurrentLevelFromHeader(element.tagName().toLowerCase());

        // An element with no visible text, or with a two-letter h tag that does not parse,
        // produces nothing itself; only its children are visited.
        if (elemText == null || elemText.isEmpty() || currentLevel == null) {
            if(element.children().size() > 0) {
                Elements children = element.children();
                for (int i = 0; i < children.size(); i++) {
                    htmlElementTraversal(children.get(i));
                }
            }
            return;
        }

        if (element.tagName().toLowerCase().startsWith(HEADER_TAG) && element.tagName().toLowerCase().length() == 2) { //h1,h2,h3,h4,h5,h6
            // Resetting the counter makes the next li start a new list section under this heading
            // instead of extending a list opened under an earlier one.
            list = 0;

            // initialHeadingNum goes from 0 to 1 here and to -1 just below, so the root-creating
            // branch runs once per instance, for the first heading of any kind.
            if (initialHeadingNum == 0)
                initialHeadingNum++;

            // Own text is preferred, so a heading that wraps extra child markup is named by its
            // direct text; a heading whose text sits only in children falls back to its whole
            // text.
            String headingText = "";
            if(ownText != null && !ownText.isEmpty())
                headingText = ownText;
            else
                headingText = elemText;

            // The first heading is pushed directly because addChildNode peeks the stack and needs
            // at least one open node.
            if (initialHeadingNum == 1) {
                initialHeadingNum = -1;
                currentNode = new InfoNode();
                currentNode.setLevel(currentLevel);
                currentNode.setHeading(headingText);
                sections.add(currentNode);
                infoNodeStack.push(currentNode);
                addLineObjectForElement(element, headingText, true,  currentLevel);
            } else {
                // Later headings are placed by level. An h3 after an h2 becomes its child; an h2
                // after an h3 closes the h3 and attaches to an open h1, or becomes a new root.
                currentNode = addChildNode(infoNodeStack, currentLevel, headingText, sections);
                addLineObjectForElement(element, headingText, true,  currentLevel);
            }
        }
        else if (element.tagName().toLowerCase().equals(TABLE_ROW) || element.tagName().toLowerCase().equals(TABLE_COLUMN)) {
            // td and tr arrive here when their table was traversed as layout instead of being
            // rebuilt. A row or cell whose text is all its own becomes one paragraph.
            if (elemText.toLowerCase().equals(ownText.toLowerCase())) {
                InfoParagraph paragraph = new InfoParagraph();
                paragraph.setContent(elemText);
                addParagraphToCurrentNode(paragraph);
                addLineObjectForElement(element, elemText, false,  10);
            } else {
                // When HTMLTableRuleUtil.countElementTag finds td tags inside, the children are
                // visited so each cell is judged on its own.
                if (HTMLTableRuleUtil.countElementTag(element, TABLE_COLUMN) > 0) {
                    for (Element tableChild : element.children()) {
                        htmlElementTraversal(tableChild);
                    }
                } else if (listContainsHeading(element)) {
                    for (Element childElement : element.children()) {
                        htmlElementTraversal(childElement);
                    }
                } else if (checkDivWithTextOnly(element)) {
                    InfoParagraph paragraph = new InfoParagraph();
                    paragraph.setContent(elemText);
                    addParagraphToCurrentNode(paragraph);
                    addLineObjectForElement(element, elemText, false,  10);
                } else if (checkDivWithSpanTextOnly(element)) {
                    // Span-only cells get one paragraph per run of same-tag inline children, and
                    // the children are then visited as well.
                    List<InfoParagraph> paragraphList = getSpanParagraphListFromDiv(element);
                    if(!paragraphList.isEmpty())
                        addParagraphToCurrentNode(paragraphList);
                    for (Element tableChild : element.children()) {
                        htmlElementTraversal(tableChild);
                    }
                } else {
                    for (Element tableChild : element.children()) {
                        htmlElementTraversal(tableChild);
                    }
                }
            }
        }
        else if (element.tagName().toLowerCase().equals(TABLE_TAG)) {
            // A table that does not pass both table rules is treated as layout, and its children
            // are traversed as ordinary content.
            if (checkIfNestedTraversalRequired(element)) {
                for (Element tableChild : element.children()) {
                    htmlElementTraversal(tableChild);
                }
            } else {
                // A rebuilt table ends any running list, so li items after it open a new list
                // section.
                list = 0;
                Table table = getTableFromHTMLTag(element);
                if (table != null) {
                    InfoSectionTable sectionTable = new InfoSectionTable();
                    sectionTable.setContent(table.getContent());
                    List<InfoTableRow> sectionRows = new ArrayList<>();
                    for (TableRow row : table.getRows()) {
                        // Each TableRow is flattened to one text per cell; rows keep the order of
                        // the rebuilt table.
                        InfoTableRow infoTableRow = getInfoTableRowFromTableRow(row, new HashMap<>());
                        sectionRows.add(infoTableRow);
                    }
                    sectionTable.setRows(sectionRows);
                    // The table attaches to the latest heading's node, or to infoNode before the
                    // first heading.
                    if (currentNode != null)
                        currentNode.addSection(sectionTable);
                    else
                        infoNode.addSection(sectionTable);
                }
            }
        }
        else if (checkIfElementHasWholeStrongTest(element)) {
            // Reached when the whole text equals the text of a strong descendant and is under 100
            // characters, for example <p><strong>Starters</strong></p>. Because this test runs
            // before the p branch, such a p becomes a level-9 node.
            list = 0;

            if (initialHeadingNum == 0)
                initialHeadingNum++;

            String headingText = "";
            if(ownText != null && !ownText.isEmpty())
                headingText = ownText;
            else
                headingText = elemText;

            if (initialHeadingNum == 1) {
                initialHeadingNum = -1;
                currentNode = new InfoNode();
                // Level 9 ranks these bold headings below every h1–h6, so they nest under the
                // latest real heading and are siblings of each other.
                currentNode.setLevel(9);
                currentNode.setHeading(headingText);
                sections.add(currentNode);
                infoNodeStack.push(currentNode);
                addLineObjectForElement(element, headingText, true,  9);
            } else {
                currentNode = addChildNode(infoNodeStack, 9, headingText, sections);
                addLineObjectForElement(element, headingText, true,  9);
            }
        }
        else if (element.tagName().toLowerCase().equals(LI_TAG)) {
            // An li that holds a table anywhere inside is replaced by the first such table, found
            // depth first; the li's other content is not visited.
            Element returnElement = listContainsTable(element);
            if (returnElement != null) {
                htmlElementTraversal(returnElement);
            } else if (listContainsHeading(element)) {
                for (Element childElement : element.children()) {
                    htmlElementTraversal(childElement);
                }
            } else {
                // A plain item becomes one paragraph of its whole text. The first li after a reset
                // creates and attaches a list section, and later ones append to it, so
                // <ul><li>A</li><li>B</li></ul> yields one list holding A and B.
                InfoParagraph paragraph = new InfoParagraph();
                paragraph.setContent(elemText);
                addLineObjectForElement(element, elemText, false,  10);
                if (list == 0) {
                    listChild = new InfoSectionList();
                    listChild.setInList(true);
                    List<InfoParagraph> paragraphs = new ArrayList<>();
                    paragraphs.add(paragraph);
                    listChild.setParagraphs(paragraphs);
                    if (currentNode != null)
                        currentNode.addSection(listChild);
                    else
                        infoNode.addSection(listChild);
                } else {
                    // listChild here is the section created by the first li since the last reset.
                    listChild.getParagraphs().add(paragraph);
                }
                list++;
            }
        }
        else if (element.tagName().toLowerCase().equals(UL_TAG)) {
            // Each ul starts a new list section, so two adjacent lists stay separate.
            list = 0;
            Elements children = element.children();
            for (int i = 0; i < children.size(); i++) {
                htmlElementTraversal(children.get(i));
            }
        }
        else if (element.tagName().toLowerCase().equals(PARAGRAPH_TAG) || element.tagName().toLowerCase().equals("font")) {
            list = 0;
            // A p or font is a heading only when its own inline style has font-weight bold.
            // Otherwise its whole text, nested markup included, becomes one paragraph, and its
            // children are not visited.
            if (checkParagraphAsHeading(element)) {
                String headingText = "";
                if(ownText != null && !ownText.isEmpty())
                    headingText = ownText;
                else
                    headingText = elemText;
                if (initialHeadingNum == 0)
                    initialHeadingNum++;
                if (initialHeadingNum == 1) {
                    initialHeadingNum = -1;
                    currentNode = new InfoNode();
                    currentNode.setLevel(9);
                    currentNode.setHeading(headingText);
                    sections.add(currentNode);
                    infoNodeStack.push(currentNode);
                    addLineObjectForElement(element, headingText, true,  9);
                } else {
                    currentNode = addChildNode(infoNodeStack, 9, headingText, sections);
                    addLineObjectForElement(element, headingText, true,  9);
                }
            } else {
                InfoParagraph paragraph = new InfoParagraph();
                paragraph.setContent(elemText);
                addParagraphToCurrentNode(paragraph);
                addLineObjectForElement(element, elemText, false,  10);
            }
        }
        else if (element.tagName().toLowerCase().equals(DIV_TAG) && checkParagraphAsHeading(element)) {
            // A div whose own inline style is font-weight bold becomes a level-9 heading; unlike
            // the p branch, this branch leaves the list counter unchanged.
            String headingText = "";
            if(ownText != null && !ownText.isEmpty())
                headingText = ownText;
            else
                headingText = elemText;
            if (initialHeadingNum == 0)
                initialHeadingNum++;
            if (initialHeadingNum == 1) {
                initialHeadingNum = -1;
                currentNode = new InfoNode();
                currentNode.setLevel(9);
                currentNode.setHeading(headingText);
                sections.add(currentNode);
                infoNodeStack.push(currentNode);
                addLineObjectForElement(element, headingText, true,  9);
            } else {
                currentNode = addChildNode(infoNodeStack, 9, headingText, sections);
                addLineObjectForElement(element, headingText, true,  9);
            }
        }
        else if (element.tagName().toLowerCase().equals(DIV_TAG) && checkDivWithTextOnly(element)) {
            // Reached for divs with no block descendants other than p and div, and at most one p
            // at any depth.
            list = 0;
            // The heading test follows only the chain of first children down to a p and reads that
            // p's inline style.
            if (checkBoldParagraphInDiv(element)) {
                String headingText = "";
                if(ownText != null && !ownText.isEmpty())
                    headingText = ownText;
                else
                    headingText = elemText;
                if (initialHeadingNum == 0)
                    initialHeadingNum++;
                if (initialHeadingNum == 1) {
                    initialHeadingNum = -1;
                    currentNode = new InfoNode();
                    currentNode.setLevel(9);
                    currentNode.setHeading(headingText);
                    sections.add(currentNode);
                    infoNodeStack.push(currentNode);
                    addLineObjectForElement(element, headingText, true,  9);
                } else {
                    currentNode = addChildNode(infoNodeStack, 9, headingText, sections);
                    addLineObjectForElement(element, headingText, true,  9);
                }
            } else if(ownText.isEmpty() && HTMLTableRuleUtil.countElementTag(element, DIV_TAG) > 0) {
                // A div with no direct text that wraps further divs is descended into, so the
                // nested divs are judged one by one.
                Elements children = element.children();
                for (int i = 0; i < children.size(); i++) {
                    htmlElementTraversal(children.get(i));
                }

            } else {
                // Otherwise the div's whole text is one paragraph.
                InfoParagraph paragraph = new InfoParagraph();
                paragraph.setContent(elemText);
                addParagraphToCurrentNode(paragraph);
                addLineObjectForElement(element, elemText, false,  10);
            }
        }
        else{
            boolean ownTextAdded = false;
            // span is excluded here, so its text is emitted only by the inline test below;
            // <span>Soup</span> yields exactly one paragraph through checkElementOnlySpans.
            if(!element.tagName().toLowerCase().equals(SPAN_TAG)){
                if(ownText.toLowerCase().equals(elemText.toLowerCase())){
                    InfoParagraph paragraph = new InfoParagraph();
                    paragraph.setContent(elemText);
                    addParagraphToCurrentNode(paragraph);
                    addLineObjectForElement(element, elemText, false,  10);
                    ownTextAdded = true;
                }
            }
            // When every descendant is inline (span-like or br), the subtree is handled here and
            // not descended into. Content made only of span and br becomes one paragraph, and
            // mixed inline tags become one paragraph per run.
            if (checkDivWithSpanTextOnly(element)) {
                list = 0;
                if(ownTextAdded){
                    // the element's whole text is already its paragraph
                }
                else if(checkElementOnlySpans(element)){
                    InfoParagraph paragraph = new InfoParagraph();
                    paragraph.setContent(elemText);
                    addParagraphToCurrentNode(paragraph);
                    addLineObjectForElement(element, elemText, false, 10);
                }
                else {
                    List<InfoParagraph> paragraphList = getSpanParagraphListFromDiv(element);
                    if (!paragraphList.isEmpty())
                        addParagraphToCurrentNode(paragraphList);
                }
            }
            else {
                // Elements with block or other descendants are descended into further.
                Elements children = element.children();
                for (int i = 0; i < children.size(); i++) {
                    htmlElementTraversal(children.get(i));
                }
            }
        }
    }

    /**
     * Records one emitted line with its markup, tag, id, class, inline style and a path string.
     * isBold sets both the bold flag and the heading flag, and level is the heading level, or 10
     * for body text.
     */
    private void addLineObjectForElement(Element element, String text, boolean isBold, Integer level){
        LineObject lineObject = new LineObject();
        lineObject.setHtmlText(element.html());
        lineObject.setLine(text);
        lineObject.setBold(isBold);
        lineObject.setLevel(level);
        lineObject.setIdentifiedAsHeading(isBold);
        lineObject.setHtmltag(element.tagName());
        lineObject.setHtmlclassObj(element.attr("class"));
        lineObject.setHtmlId(element.attr("id"));
        String styleString = element.attr(STYLE_ATTR);
        lineObject.setHtmlStyle(styleString);
        lineObject.setxPath(formulateXPath(getXpathForElement(element)));
        Map<String, String> stylesMap = new HashMap<>();
        // The element's styles are read first and those of its direct children second, so a child
        // overrides the parent for the same property: a div with color red wrapping a span with
        // color blue records blue.
        extractStylesFromElement(element, stylesMap);
        if(element.children() != null) {
            for (Element child : element.children())
                extractStylesFromElement(child, stylesMap);
        }
        lineObject.setFontColor(stylesMap.get("color"));
        lineObject.setFontName(stylesMap.get("font-family"));

        String fontSize = stylesMap.get("font-size");
        if(fontSize != null && !fontSize.isEmpty()){
            // Font size comes only from inline styles; a missing or unparseable value leaves it
            // unset.
            setFontSizeFromString(fontSize.toLowerCase(), lineObject);
        }
        lineObject.setFontStyle(stylesMap.get("font-style"));

        String fontWeight = stylesMap.get("font-weight");
        if(fontWeight != null && !fontWeight.isEmpty()){
            // A weight of bold or bolder marks the line bold here even when it was emitted as body
            // text.
            setFontWeightFromString(fontWeight.toLowerCase(), lineObject);
        }
        lineObjects.add(lineObject);
    }

    private String getXpathForElement(Element element){
        String xPath = element.tagName();
        if(element.attr("class") != null) {
            xPath = xPath + "#" + element.attr("class");
            xPath = xPath + "[@class=" + element.attr("class") + "]";
        }
        if(element.parent() != null)
            xPath = xPath + "#" + getXpathForElement(element.parent());
        return xPath;
    }

    /**
     * Splits on "/" and concatenates the pieces from last to first with no separator between them,
     * so a path with no "/" is returned unchanged.
     */
    private String formulateXPath(String xPath){
        if(xPath == null || xPath.length() == 0)
            return xPath;
        String newXPath = "";
        String[] xPathArr = xPath.split("/");
        boolean isF = true;
        for(int iC = xPathArr.length; iC > 0; iC--){
            if(!isF){
                newXPath = newXPath + "/";
                isF = false;
            }
            newXPath = newXPath + xPathArr[iC-1];
        }
        return newXPath;
    }

    /**
     * "!important" is removed first. bold and bolder give weight 100 and set bold; normal, initial
     * and lighter give 50; numeric weights are stored but never set bold.
     */
    private void setFontWeightFromString(String inFontWeight, LineObject object) {
        String fontWeight = inFontWeight.replace("!important", "").trim();
        if(fontWeight.equals("bold") || fontWeight.equals("bolder")){
            object.setBold(true);
            object.setFontWeight(100);
        }
        else if(fontWeight.equals("normal") || fontWeight.equals("initial") || fontWeight.equals("lighter")) {
            object.setFontWeight(50);
        }
        else{
            // Numeric weights are stored as given, so "700" becomes 700.0. Other keywords such as
            // "inherit" leave the weight unset.
            try {
                object.setFontWeight(Double.parseDouble(fontWeight));
            } catch (NumberFormatException e) {
                LOGGER.debug("Font weight not read: " + fontWeight);
            }
        }
    }

    private void setFontSizeFromString(String inFontSize, LineObject lineObject) {
        String fontSize = inFontSize.replace("!important", "").trim();
        // Keywords map to a 0 to 8 scale (xx-small 0 up to xx-large 8, so "large" gives 6), and
        // unit values keep only their number, so "120%" gives 120; the stored numbers therefore
        // mix units.
        Double font = 0.0;
        // "rem" must be checked before "em" because every "rem" value also contains "em".
        // Examples: "1.5rem" becomes 1.5, and "12px" and "12pt" (CSSBox's computed sizes) become 12.
        if(fontSize.contains("rem"))
            fontSize = fontSize.substring(0,fontSize.indexOf("rem"));
        else if (fontSize.contains("em"))
            fontSize = fontSize.substring(0,fontSize.indexOf("em"));
        else if (fontSize.contains("px"))
            fontSize = fontSize.substring(0,fontSize.indexOf("px"));
        else if (fontSize.contains("pt"))
            fontSize = fontSize.substring(0,fontSize.indexOf("pt"));
        else if (fontSize.contains("vw"))
            fontSize = fontSize.substring(0,fontSize.indexOf("vw"));
        else if (fontSize.contains("%"))
            fontSize = fontSize.substring(0,fontSize.indexOf("%"));
        else if(fontSize.equals("xx-small"))
            fontSize = "0";
        else if(fontSize.equals("x-small"))
            fontSize = "1";
        else if(fontSize.equals("smaller"))
            fontSize = "2";
        else if(fontSize.equals("small"))
            fontSize = "3";
        else if(fontSize.equals("medium") || fontSize.equals("initial"))
            fontSize = "4";
        else if(fontSize.equals("larger"))
            fontSize = "5";
        else if(fontSize.equals("large"))
            fontSize = "6";
        else if(fontSize.equals("x-large"))
            fontSize = "7";
        else if(fontSize.equals("xx-large"))
            fontSize = "8";

        // Any value not handled above, such as "inherit", leaves the size unset.
        try {
            font = Double.parseDouble(fontSize);
        } catch (NumberFormatException e) {
            LOGGER.debug("Font size not read: " + fontSize);
            return;
        }
        lineObject.setFontSize(font);
    }

    /**
     * True when every descendant at any depth is span or br. This is stricter than
     * checkDivWithSpanTextOnly, which also accepts em, strong and the other inline tags.
     */
    private boolean checkElementOnlySpans(Element element){
        Integer nonSpanCount = countNonSpanElement(element);
        if(nonSpanCount > 0){
            return false;
        }
        return true;
    }

    private Integer countNonSpanElement(Element element){
        Integer count = 0;
        for(Element childElement : element.children()){
            if(!childElement.tagName().toLowerCase().equals(SPAN_TAG) && !childElement.tagName().toLowerCase().equals(BR_TAG))
                count++;
            count += countNonSpanElement(childElement);
        }
        return count;
    }


    /**
     * Compares the whole text with the strong text, ignoring case, and requires fewer than 100
     * characters. An element with no children gives empty strong text, so it never qualifies here,
     * because its text is non-empty.
     */
    private boolean checkIfElementHasWholeStrongTest(Element element){
        String wholeText = getElementTextTrimmed(element);
        String strongText = getStrongElementText(element);

        if(wholeText.toLowerCase().trim().equals(strongText.toLowerCase().trim()) && wholeText.length() < STRONG_TEXT_LENGTH)
            return true;

        return false;
    }

    private String getStrongElementText(Element element){
        String strongText = "";
        // Each child overwrites the result, so the value comes from the last child: a strong child
        // gives its whole text, and any other child is searched the same way.
        // <p><strong>A</strong><em>b</em></p> gives an empty string.
        for(Element childElement : element.children()){
            if(childElement.tagName().toLowerCase().equals(STRONG_TAG))
                strongText = getElementTextTrimmed(childElement);
            else
                strongText = getStrongElementText(childElement);
        }
        return strongText;
    }

    private boolean checkIfNestedTraversalRequired(Element element){
        // Returns false, meaning the table is rebuilt as data, only when both the NO_TABLE_TAG and
        // MINIMUM_ROW_COLUMN_COUNT rules accept the element.
        if(HTMLTableRules.applyRule(HTMLTableRules.NO_TABLE_TAG, element) &&
                HTMLTableRules.applyRule(HTMLTableRules.MINIMUM_ROW_COLUMN_COUNT, element)){
            return false;
        }
        return true;
    }

    /**
     * Appends to the latest heading's paragraphs, or to infoNode's before the first heading,
     * creating the list when the node has none.
     */
    private void addParagraphToCurrentNode(InfoParagraph infoParagraph){
        if(currentNode != null) {
            if(currentNode.getParagraphs() != null)
                currentNode.getParagraphs().add(infoParagraph);
            else {
                List<InfoParagraph> paragraphs = new ArrayList<>();
                paragraphs.add(infoParagraph);
                currentNode.setParagraphs(paragraphs);
            }
        }
        else{
            if(infoNode.getParagraphs() != null)
                infoNode.getParagraphs().add(infoParagraph);
            else {
                List<InfoParagraph> paragraphs = new ArrayList<>();
                paragraphs.add(infoParagraph);
                infoNode.setParagraphs(paragraphs);
            }
        }
    }

    /**
     * Appends every given paragraph, or passes paragraphList to setParagraphs when the node has no
     * list yet.
     */
    private void addParagraphToCurrentNode(List<InfoParagraph> paragraphList){
        if(currentNode != null) {
            if(currentNode.getParagraphs() != null)
                currentNode.getParagraphs().addAll(paragraphList);
            else
                currentNode.setParagraphs(paragraphList);
        }
        else {
            if(infoNode.getParagraphs() != null)
                infoNode.getParagraphs().addAll(paragraphList);
            else
                infoNode.setParagraphs(paragraphList);
        }
    }

    /**
     * True when the element has an h1–h6 descendant, or a descendant whose inline font-weight is a
     * number above 500; keyword weights such as bold do not count here.
     */
    private boolean listContainsHeading(Element element){
        Integer headerElement = countHeaderElementTag(element);
        if(headerElement > 0)
            return true;

        headerElement = countBoldTags(element);
        if(headerElement > 0)
            return true;

        return false;
    }

    /**
     * Integer.valueOf throws for a missing or non-integer weight ("bold", "600.5", "700
     * !important"); the exception is caught and treated as weight 0. So "font-weight: 600" counts
     * and "font-weight: bold" does not.
     */
    public Integer countBoldTags(Element element){
        Integer count = 0;
        for(Element childElement : element.children()){
            Map<String, String> stylesMap = new HashMap<>();
            String styles = childElement.attr(STYLE_ATTR);
            // Each declaration is split on ":" and only the first two pieces are kept, so a value
            // that itself contains a colon is cut off at it.
            for(String style : styles.split(STYLE_SEPARATOR)){
                String[] singleStyle = style.split(INDIVIDUAL_STYLE_SEPARATOR);
                if(singleStyle.length >1)
                    stylesMap.put(singleStyle[0].toLowerCase().trim(), singleStyle[1].toLowerCase().trim());
            }
            Integer fontWeight = 0;
            try {
                fontWeight = Integer.valueOf(stylesMap.get(FONT_WEIGHT));
            }
            catch (Exception e){

            }
            if(fontWeight > 500)
                count ++;
            count += countBoldTags(childElement);
        }
        return count;
    }

    /**
     * Counts descendants whose name parses to a level above 0 and other than 9: h1 to h6 count,
     * while header (level 9), hr (null) and h0 do not.
     */
    public Integer countHeaderElementTag(Element element){
        Integer count = 0;
        for(Element childElement : element.children()){
            if(childElement.tagName().toLowerCase().startsWith(HEADER_TAG) && childElement.tagName() != null && getCurrentLevelFromHeader(childElement.tagName()) != null && getCurrentLevelFromHeader(childElement.tagName()) > 0 && getCurrentLevelFromHeader(childElement.tagName()) != 9)
                count++;
            count += countHeaderElementTag(childElement);
        }
        return count;
    }

    /**
     * Only the p reached through first children is checked, as in div > div > p; a p that is a
     * later child is not found.
     */
    private boolean checkBoldParagraphInDiv(Element element) {
        Element paragraphElement = getParagraphElementFromDiv(element);
        if (paragraphElement == null)
            return false;
        else
            return checkParagraphAsHeading(paragraphElement);

    }

    /**
     * Reads only the element's own style attribute and needs the value to be exactly bold after
     * lowercasing and trimming; 700, bolder, "bold !important" or a bold descendant do not
     * qualify.
     */
    private boolean checkParagraphAsHeading(Element element){
        Map<String, String> stylesMap = new HashMap<>();
        extractStylesFromElement(element, stylesMap);
        if(stylesMap.get(FONT_WEIGHT) != null && stylesMap.get(FONT_WEIGHT).toLowerCase().equals(FONT_BOLD)){
            return true;
        }
        return false;
    }

    /**
     * Adds lowercased, trimmed property and value pairs to stylesMap. Later declarations and later
     * calls on the same map overwrite earlier ones, and declarations without a colon are skipped.
     */
    private void extractStylesFromElement(Element element, Map<String, String> stylesMap){
        String styleString = element.attr(STYLE_ATTR);
        if(styleString == null || styleString.isEmpty()){
            return;
        }
        String[] styles = styleString.split(STYLE_SEPARATOR);
        for(String style : styles){
            String[] singleStyle = style.split(INDIVIDUAL_STYLE_SEPARATOR);
            if(singleStyle.length >1)
                stylesMap.put(singleStyle[0].toLowerCase().trim(), singleStyle[1].toLowerCase().trim());
        }
    }

    /**
     * Groups direct inline children into runs of one tag: a repeated tag is appended with a space,
     * while a new tag or any other child starts a new paragraph.
     * <div><span>A</span><span>B</span><em>C</em></div> gives "A B" and "C". The first child uses
     * its whole text when the parent has no direct text; all other children use only their own
     * text. A line object, tagged with the parent element, is recorded for each new paragraph but
     * not for merged text.
     */
    public List<InfoParagraph> getSpanParagraphListFromDiv(Element element){
        List<InfoParagraph> paragraphs = new ArrayList<>();
        InfoParagraph currentParagraph = null;
        String lastChildType = "";
        for(Element childElement : element.children()){
            if(spanLikeElements.contains(childElement.tagName().toLowerCase())){
                if(lastChildType.isEmpty()){
                    currentParagraph = new InfoParagraph();
                    if(getOwnText(element).isEmpty()) {
                        currentParagraph.setContent(getElementTextTrimmed(childElement));
                        addLineObjectForElement(element, getElementTextTrimmed(childElement), false,  10);
                    } else {
                        currentParagraph.setContent(getOwnText(childElement));
                        addLineObjectForElement(element, getOwnText(childElement), false,  10);
                    }
                    paragraphs.add(currentParagraph);
                }
                else {
                    if (childElement.tagName().toLowerCase().equals(lastChildType)) {
                        currentParagraph.setContent(currentParagraph.getContent() + " " + getOwnText(childElement).trim());
                    } else {
                        currentParagraph = new InfoParagraph();
                        currentParagraph.setContent(getOwnText(childElement));
                        paragraphs.add(currentParagraph);
                        addLineObjectForElement(element, getOwnText(childElement), false,  10);
                    }
                }
            }
            // Updated for every child, inline or not, which is how a non-inline child ends a run.
            lastChildType = childElement.tagName().toLowerCase();
        }
        return paragraphs;
    }

    private String getOwnText(Element element){
        String ownText = element.ownText();
        ownText = trimHTMLStr(ownText);

        return ownText;
    }

    /**
     * True when every descendant is a span-like tag or br, which includes an element with no
     * children.
     */
    public boolean checkDivWithSpanTextOnly(Element element){
        Integer spanElements = countNonSpanLikeElement(element);
        if(spanElements > 0)
            return false;

        return true;
    }

    private Integer countNonSpanLikeElement(Element element){
        Integer count = 0;
        for(Element childElement : element.children()){
            if(!spanLikeElements.contains(childElement.tagName().toLowerCase()) && !childElement.tagName().toLowerCase().equals(BR_TAG))
                count++;
            count += countNonSpanLikeElement(childElement);
        }
        return count;
    }

    /**
     * True when no descendant is a block element other than p or div and at most one p appears at
     * any depth; a div holding a ul, a table or two paragraphs fails.
     */
    public boolean checkDivWithTextOnly(Element element) {
        Integer nonBlockElements = countNonBlock(element);
        if(nonBlockElements > 0)
            return false;

        Integer paragraphElements = countParagraphElement(element);
        if(paragraphElements > 1)
            return false;

        return true;
    }

    private Element getParagraphElementFromDiv(Element element){
        // only the first child is followed down the tree
        for(Element childElement : element.children()){
            if(childElement.tagName().toLowerCase().equals(PARAGRAPH_TAG))
                return childElement;
            else
                return getParagraphElementFromDiv(childElement);
        }
        return null;
    }

    private Integer countParagraphElement(Element element){
        Integer count = 0;
        for(Element childElement : element.children()){
            if(childElement.tagName().toLowerCase().equals(PARAGRAPH_TAG))
                count++;
            count += countParagraphElement(childElement);
        }
        return count;
    }

    /**
     * Counts descendants that jsoup's isBlock reports as block-level, leaving out p and div.
     */
    private Integer countNonBlock(Element element){
        Integer count = 0;
        for(Element childElement : element.children()){
            if(childElement.isBlock() && !childElement.tagName().toLowerCase().equals(PARAGRAPH_TAG) && !childElement.tagName().toLowerCase().equals(DIV_TAG))
                count++;
            count += countNonBlock(childElement);
        }
        return count;
    }

    /**
     * Depth-first, pre-order search: returns the element itself if it is a table, else the first
     * table among its descendants, or null.
     */
    private Element listContainsTable(Element element){
        Element returnElement = null;
        if(element.tagName().toLowerCase().equals(TABLE_TAG)) {
            return element;
        } else if (element.children().size() > 0){
            Elements children = element.children();
            for (int i = 0; i < children.size(); i++) {
                Element tableElem = listContainsTable(children.get(i));
                if(tableElem != null) {
                    return tableElem;
                }
            }
        }
        return returnElement;
    }

    private boolean considerListAsTable(Element parent){
        boolean isTable = false;
        int listCount = parent.children().size();
        int listAsTableKeys = 0;
        for(Element child : parent.children()){
            if(child.children().size() == 2)
                listAsTableKeys++;
        }
        if(listCount == listAsTableKeys)
            isTable = true;
        return isTable;
    }


    /**
     * This method is used to add a child {@link InfoNode} to the parent Node in the stack
     *
     * @param stack - this parameter is the stack of {@link InfoNode} objects from which the parent {@link InfoNode}
     *              will be taken
     *
     * @param lvl - this parameter is the level of the {@link InfoNode}
     *
     * @param text - this is the heading text of the {@link InfoNode}
     *
     * @param infoNodes - this is the {@link List} of {@link InfoNode} to which the {@link InfoNode} will be added
     *                  when it has no parent.
     *
     * @return this returns the newly added {@link InfoNode}
     */
    public InfoNode addChildNode(Stack<InfoNode> stack, Integer lvl, String text, List<InfoNode> infoNodes){
        InfoNode currentObj = null;
        // The stack must hold at least one node, since peek on an empty Stack throws
        // EmptyStackException. A level deeper than the top nests directly under it.
        if(lvl > stack.peek().getLevel()){
            InfoNode parent = stack.peek();
            currentObj = new InfoNode();
            currentObj.setLevel(lvl);
            currentObj.setHeading(text);
            stack.push(currentObj);
            parent.addSection(currentObj);
        }
        else{
            // Otherwise nodes of equal or deeper level are popped until a shallower one is on top.
            // The loop runs at most the original size, so it never pops past empty. For levels [1,
            // 2, 3], a new 2 pops 3 and 2, attaches under 1 and leaves [1, 2].
            Integer stackSize = stack.size();
            for(int i = 0; i < stackSize; i++){
                if(stack.peek().getLevel() >= lvl){
                    stack.pop();
                }
            }
            // With no shallower node left, such as an h1 after a tree opened by an h2, the node
            // becomes a new root in infoNodes.
            if(stack.size() == 0){
                currentObj = new InfoNode();
                currentObj.setLevel(lvl);
                currentObj.setHeading(text);
                stack.push(currentObj);
                infoNodes.add(currentObj);
            }
            else{
                InfoNode parent = stack.peek();
                currentObj = new InfoNode();
                currentObj.setLevel(lvl);
                currentObj.setHeading(text);
                // Pushing only after popping every node of equal or deeper level keeps the levels
                // strictly increasing up the stack.
                stack.push(currentObj);
                parent.addSection(currentObj);
            }
        }
        return currentObj;
    }

    private String getElementTextTrimmed(Element elem){
        // Non-breaking spaces become spaces, runs of whitespace collapse to one space and the ends
        // are trimmed, so "  Soup  of   day " becomes "Soup of day".
        String elemText = elem.text();
        elemText = elemText.replaceAll("\u00a0", " ");
        elemText = elemText.replaceAll("\\s+", " ");
        elemText = elemText.trim();
        return elemText;
    }

    private String trimHTMLStr(String elemText){
        // The same normalization as getElementTextTrimmed, applied to a string already extracted.
        elemText = elemText.replaceAll("\u00a0", " ");
        elemText = elemText.replaceAll("\\s+", " ");
        elemText = elemText.trim();
        return elemText;
    }

    /**
     * Inserts cells carried down by rowspan whose start column is index. Each carried cell is
     * added colSpan times, index advances once per copy, and its remaining rowSpan drops by one.
     * Returns the index after the inserted cells.
     */
    private int addSpanCells(List<RowCellSpan> spanCells, List<RowCell> rowCells, int inIndex){
        int index = inIndex;
        List<RowCellSpan> toRemove = new ArrayList<>();
        int oldIndex = index;
        // The scan repeats while index moved, so carried cells that sit next to each other are all
        // placed in one call.
        do {
            oldIndex = index;
            for(RowCellSpan spanCell : spanCells){
                if(spanCell.getIndex() == index){
                    for(int colSpanTimes = 0; colSpanTimes < spanCell.getColSpan(); colSpanTimes++){
                        rowCells.add(spanCell.getRowCell());
                        index++;
                    }
                    spanCell.setRowSpan(spanCell.getRowSpan() - 1);
                    if(spanCell.getRowSpan() == 0) {
                        toRemove.add(spanCell);
                    }
                }
            }
        }while (oldIndex != index);
        // Cells whose row count reached 0 are removed after the loop, because removing from
        // spanCells while iterating it would break the iteration.
        for(RowCellSpan spanCell : toRemove)
            spanCells.remove(spanCell);

        return index;
    }

    /**
     * Rebuilds the table as rows of RowCell, repeating rowspan cells in the rows they cover;
     * returns null when the table has no child elements.
     */
    private Table getTableFromHTMLTag(Element element){
        List<TableRow> tableRows = new ArrayList<>();
        Elements tableChild = element.children();
        Elements trs = new Elements();

        if(tableChild.isEmpty())
            return null;

        // Rows come from direct tr children when the first child is a tr; otherwise only from the
        // children of thead, tbody and tfoot, in document order.
        if(!tableChild.get(0).tagName().equals(TABLE_ROW)){
            for(int i = 0; i<tableChild.size(); i++){
                if(tableChild.get(i).tagName().equals("thead") || tableChild.get(i).tagName().equals("tbody") || tableChild.get(i).tagName().equals("tfoot")){
                    trs.addAll(tableChild.get(i).children());
                }
            }
        }
        else
            trs = element.children();

        // Cell count of the previous row, used to decide whether carried cells are appended after
        // a row's last own cell.
        int colCount = 0;

        // Pending rowspan cells with their start column and remaining rows; shared across all rows
        // of this table.
        List<RowCellSpan> spanCells = new ArrayList<>();

        for (int i=0; i<trs.size(); i++) {
            Element tr = trs.get(i);
            List<RowCell> rowCells = new ArrayList<>();
            Elements tds = tr.children();
            int index = 0;
            for(int j=0; j<tds.size(); j++){
                // Before each cell of a later row, carried cells starting at the current column
                // are placed first, so the new cell lands to their right.
                if(i!=0)
                    index = addSpanCells(spanCells, rowCells, index);
                Element td = tds.get(j);
                // Every child of the row is taken, so th and td are handled alike; cell content is
                // parsed into paragraphs by HtmlParagraphList.
                HtmlParagraphList cellParaList = new HtmlParagraphList();
                cellParaList.elementTraversal(td);
                List<Paragraph> cellPara = cellParaList.getParagraphs();
                RowCell rowCell = new RowCell();
                rowCell.setContent(cellPara);

                String rowSpanString = td.attr("rowspan");
                String colSpanString = td.attr("colspan");

                int rowSpan = 1;
                int colSpan = 1;

                // Spans are clamped to the HTML maxima, so colspan 5000 becomes 1000; a value that
                // is not an integer makes Integer.parseInt throw out of this method.
                if(colSpanString!= null && !colSpanString.isEmpty())
                    colSpan = Math.min(Integer.parseInt(colSpanString), MAX_COL_SPAN);

                if(rowSpanString!= null && !rowSpanString.isEmpty()) {
                    rowSpan = Math.min(Integer.parseInt(rowSpanString), MAX_ROW_SPAN);
                    // Only rowspan above 1 is carried, recording rowSpan-1 further rows and the
                    // start column. For rows <td rowspan=2>A</td><td>B</td> and <td>C</td>, the
                    // result is [A, B] and [A, C], with A placed at index 0 before C.
                    if(rowSpan > 1)
                        spanCells.add(new RowCellSpan(rowCell, rowSpan-1, colSpan, index));
                }

                // A colspan of 0 or less keeps the cell out of the row and does not advance the
                // index.
                if(colSpan > 0) {
                    rowCells.add(rowCell);
                    // A wide cell is stored once but advances index by its colspan, so index
                    // counts grid columns, not list positions.
                    index += colSpan;
                }

                rowCell.setColSpan(colSpan);

                // After the row's last cell, carried cells starting at the current index are
                // appended, unless index equals the previous row's cell count minus one.
                if(j == tds.size() - 1 && index != colCount - 1)
                    index = addSpanCells(spanCells, rowCells, index);

            }
            // Counts list entries, including carried copies.
            colCount = rowCells.size();
            TableRow tableRow = new TableRow();
            tableRow.setCells(rowCells);
            tableRows.add(tableRow);
        }

        Table table = new Table();
        table.setRows(tableRows);
        return table;
    }

    /**
     * Joins each cell's paragraph texts with single spaces and trims the result; returns null when
     * no cell is kept.
     */
    public InfoTableRow getInfoTableRowFromTableRow(TableRow row, HashMap<String, String> metadata){
        InfoTableRow infoTableRow = new InfoTableRow();
        List<InfoTableRowCell> cells = new ArrayList<>();
        for(RowCell rowCell : row.getCells()){
            InfoTableRowCell infoTableRowCell = new InfoTableRowCell();
            StringBuffer content = new StringBuffer();
            for(Paragraph paragraph : rowCell.getContent()){
                content.append(paragraph.getContent());
                content.append(" ");
            }
            infoTableRowCell.setContent(content.toString().trim());
            infoTableRowCell.setColSpan(rowCell.getColSpan());
            // The content comes from toString, so it is never null; a cell is dropped when
            // checkIfCellAlreadyExists reports a match with the cells kept so far.
            if(infoTableRowCell.getContent() != null && !checkIfCellAlreadyExists(infoTableRowCell, cells))
                cells.add(infoTableRowCell);
        }
        if(!cells.isEmpty()) {
            infoTableRow.setCells(cells);
            return infoTableRow;
        }
        else
            return null;
    }

    /**
     * Returns true only when every kept cell equals the new one, ignoring case and surrounding
     * spaces; the first cell that differs returns false at once, and an empty list gives false. So
     * "Total", "total" keeps one cell, while "A", "B", "A" keeps all three.
     */
    private boolean checkIfCellAlreadyExists(InfoTableRowCell infoTableRowCell, List<InfoTableRowCell> cells){
        boolean cellAlreadyExists = false;
        for(InfoTableRowCell cell : cells){
            if(cell.getContent() != null && infoTableRowCell.getContent() != null) {
                if (cell.getContent().toLowerCase().trim().equals(infoTableRowCell.getContent().toLowerCase().trim()))
                    cellAlreadyExists = true;
                else
                    return false;
            }
            else
                cellAlreadyExists = false;
        }
        return cellAlreadyExists;
    }
}
