/*
 * Turns a Word 97-2003 document read with Apache POI HWPF into an InfoNode tree. extract on a
 * stream parses the document, uses its title as the root heading, and walks every paragraph in
 * getInfoNodeFromDoc, then copies the summary fields into metadata and runs the shared cleanup.
 * The walk opens section nodes for outline-level or all-bold paragraphs and nests list items into
 * InfoSectionLists by indent. It converts tables through a grid of base column widths and saves
 * embedded pictures as PNG files under the configured upload folder. The fields docId and
 * imageCounter are reset at the start of each stream extraction and read while images are saved,
 * so calls on one instance must not overlap.
 */
package com.lornenia.munchbot.ingestion.core.extractor.doc;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.cleanup.InfoNodeCleanUpUtil;
import com.lornenia.munchbot.ingestion.core.extractor.AbstractExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageText;
import com.lornenia.munchbot.ingestion.core.extractor.image.ImageTextExtractor;
import com.lornenia.munchbot.ingestion.models.AlignmentType;
import com.lornenia.munchbot.ingestion.models.FontWeightType;
import com.lornenia.munchbot.ingestion.models.HeadingParagraph;
import com.lornenia.munchbot.ingestion.models.ListParagraph;
import com.lornenia.munchbot.ingestion.models.RowCell;
import com.lornenia.munchbot.ingestion.models.Table;
import com.lornenia.munchbot.ingestion.models.TableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionList;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.imageio.ImageIO;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.ListEntry;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The file and URL entry points both end in the stream-based extract, which does the parsing.
 */
public class DocExtractor extends AbstractExtractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocExtractor.class);
    /**
     * Subfolder used both on disk under apacheUploadFolder and in image URLs under apacheUrl; each
     * document gets its own directory named by docId below it.
     */
    private static final String FOLDER = "doc-images";

    /**
     * Numbers the current document's images from 1 and names their PNG files.
     */
    private int imageCounter;
    private String docId;
    /**
     * Both are read once in the constructor and stay null if the properties file fails to load; a
     * null parent in new File makes image paths relative to the working directory.
     */
    private String apacheUploadFolder;
    private String apacheUrl;

    public static final String APACHE_URL = "apacheUrl";
    public static final String UPLOAD_FOLDER = "apacheUploadFolder";

    /**
     * A configuration load failure is only logged, so construction never fails on it.
     */
    public DocExtractor() {
        try {
            Configuration config = new PropertiesConfiguration("nutch-ingestion.properties");
            apacheUrl = (String) config.getProperty(APACHE_URL);
            apacheUploadFolder = (String) config.getProperty(UPLOAD_FOLDER);
        } catch (ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Opens the named file, hands the stream to the two-argument extract, and closes the stream in
     * finally. A missing file or read error is logged or printed and gives null instead of an
     * exception.
     */
    @Override
    public InfoNode extract(final String fileName, ExtractParams extractParams, boolean isFAQDoc) {
        File file = null;
        FileInputStream fileInput = null;
        try {
            file = new File(fileName);
            fileInput = new FileInputStream(file);

            return extract(fileInput, extractParams);
        } catch (FileNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInput != null)
                try {
                    fileInput.close();
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
        }
        return null;
    }

    @Override
    public InfoNode extract(InputStream file, ExtractParams extractParams, boolean isFAQDoc) throws IOException {
        // A parse failure is only logged and leaves template null; the body walk and summary
        // copying below then do not run.
        HWPFDocument template = null;
        try {
            template = new HWPFDocument(file);
        } catch (FileNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

        InfoNode infoNode = new InfoNode();
        // The document title, when present, becomes the root heading; headings found in the body
        // become sections under it.
        if (template != null && template.getSummaryInformation() != null && template.getSummaryInformation().getTitle() != null)
            infoNode.setHeading(template.getSummaryInformation().getTitle());
        new WordExtractor(template);
        if (template != null) {
            PicturesTable pictureTable = template.getPicturesTable();
            Range range = template.getRange();
            // A fresh docId and a counter reset to 0 keep each document's images in their own
            // directory, numbered 1, 2, 3 and so on.
            docId = "doc_" + System.nanoTime();
            imageCounter = 0;
            // Must run after docId and imageCounter are set, because saving images reads both.
            infoNode = getInfoNodeFromDoc(range, infoNode, pictureTable);

            // Each summary field is copied only when present; page_count only when positive,
            // stored as text, so 12 pages gives "12".
            if (template.getSummaryInformation() != null) {
                if (template.getSummaryInformation().getAuthor() != null)
                    setMetaDataInInfonodeOnly(infoNode, "author", template.getSummaryInformation().getAuthor());
                if (template.getSummaryInformation().getApplicationName() != null)
                    setMetaDataInInfonodeOnly(infoNode, "creator", template.getSummaryInformation().getApplicationName());
                if (template.getSummaryInformation().getTitle() != null)
                    setMetaDataInInfonodeOnly(infoNode, "title", template.getSummaryInformation().getTitle());
                if (template.getSummaryInformation().getPageCount() > 0)
                    setMetaDataInInfonodeOnly(infoNode, "page_count", template.getSummaryInformation().getPageCount() + "");
                if (template.getSummaryInformation().getLastAuthor() != null)
                    setMetaDataInInfonodeOnly(infoNode, "last_author", template.getSummaryInformation().getLastAuthor());
                if (template.getSummaryInformation().getCreateDateTime() != null)
                    setMetaDataInInfonodeOnly(infoNode, "published", template.getSummaryInformation().getCreateDateTime().toString());
                if (template.getSummaryInformation().getLastSaveDateTime() != null)
                    setMetaDataInInfonodeOnly(infoNode, "last_saved", template.getSummaryInformation().getLastSaveDateTime().toString());
            }
        }

        // Runs on the result whether or not the body was walked.
        InfoNodeCleanUpUtil.cleanUpIndoNode(infoNode);
        return infoNode;
    }

    /**
     * Reads a prefix from the properties file, removes it from the URL, downloads the document
     * from what remains and parses it. The stripped URL is stored as url metadata. Configuration,
     * URL and download errors are logged, and the last two give null.
     */
    @Override
    public InfoNode extractUrl(String url , ExtractParams extractParams, boolean isFaqDoc) {
        String lorneniaDocPrefix = "";
        try {
            Configuration config = new PropertiesConfiguration("nutch-ingestion.properties");
            lorneniaDocPrefix = (String) config.getProperty("lorneniaDocPrefix");
        } catch (ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
        }
        String key = url;
        // String.replace removes every occurrence of the prefix, not only a leading one.
        url = url.replace(lorneniaDocPrefix, "");

        try {
            InputStream input = new URL(url).openStream();
            InfoNode infoNode = extract(input, extractParams);
            setMetaDataInInfonode(infoNode, "url", url);
            return infoNode;
        } catch (MalformedURLException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Walks every paragraph once, in document order. A paragraph becomes a section heading when
     * its outline level is not 9 and it is outside a table, or when all its visible runs are bold;
     * list items, tables and plain paragraphs attach to the latest heading, or to the root before
     * any heading. Pictures are looked for in every paragraph, blank ones included. sequenceNo
     * runs across paragraphs, list items and saved images so their relative order survives.
     */
    private InfoNode getInfoNodeFromDoc(Range range, InfoNode infoNode, PicturesTable pictureTable) throws IOException {
        // 0 until the first heading; that heading moves it to 1 and straight to -1, so the direct
        // top-level path runs for the first heading only and later headings go through
        // addChildNode.
        Integer initialHeadingNum = 0;
        InfoNode currentNode = null;
        Stack<InfoNode> infoNodeStack = new Stack<>();
        List<InfoNode> sections = new ArrayList<>();
        List<Integer> tableEndPoints = new ArrayList<>();
        // Count of consecutive list items since the last heading or plain paragraph; 0 means the
        // next item starts a new top-level list. A table does not reset it, so items after a table
        // keep nesting into the earlier list.
        int list = 0;
        Integer sequenceNo = 0;
        InfoSectionList listChild = null;
        ImageTextExtractor imageTextExtractor = null;
        // The two stacks move in step: each list entry pushed marks the indent of the
        // InfoSectionList pushed with it.
        Stack<ListEntry> listEntryStack = null;
        Stack<InfoSectionList> infoSectionListStack = null;
        try{
        // Text detection is optional; if the vision service can't be created the extractor stays
        // null and pictures are stored without detected text.
        imageTextExtractor = new ImageTextExtractor(ImageTextExtractor.getVisionService());
        } catch (Exception e) {
            // images are still extracted without text detection
        }
        for (int i = 0; i < range.numParagraphs(); i++) {
            Range para = range.getParagraph(i);
            // Blank paragraphs add no structure but still reach the picture step at the end of the
            // loop.
            if (para.text() != null && !para.text().trim().isEmpty() && !para.text().trim().equals("\r")) {
                int currentLevel = ((Paragraph) para).getLvl();
                // Outline level 9 is Word's body-text level; any other level counts as a heading
                // unless the paragraph sits in a table.
                if (currentLevel != 9 && !((Paragraph) para).isInTable()) {
                    // When there's a heading
                    list = 0;

                    if (initialHeadingNum == 0) {
                        initialHeadingNum++;
                    }
                    // The first heading of the document becomes the first top-level section and
                    // the bottom of the heading stack.
                    if (initialHeadingNum == 1) {
                        initialHeadingNum = -1;
                        currentNode = new InfoNode();
                        currentNode.setLevel(currentLevel);
                        currentNode.setHeading(para.text());
                        sections.add(currentNode);
                        infoNodeStack.push(currentNode);
                    } else {
                        // Later headings are placed by addChildNode from the stack, level and
                        // trimmed text, and become the node that following content attaches to.
                        currentNode = addChildNode(infoNodeStack, currentLevel, para.text().trim(), sections);
                    }
                } else {
                    if (((Paragraph) para).isInList()) {

                        // A list item whose visible text is all bold is taken as a heading, with
                        // its list format index from getIlfo as its level instead of an outline
                        // level.
                        if (checkBoldText(para)) {
                            currentLevel = ((ListEntry) para).getIlfo();
                            list = 0;

                            if (initialHeadingNum == 0) {
                                initialHeadingNum++;
                            }
                            if (initialHeadingNum == 1) {
                                initialHeadingNum = -1;
                                currentNode = new InfoNode();
                                currentNode.setLevel(currentLevel);
                                currentNode.setHeading(para.text());
                                sections.add(currentNode);
                                infoNodeStack.push(currentNode);
                            } else {
                                currentNode = addChildNode(infoNodeStack, currentLevel, para.text().trim(), sections);
                            }
                        } else {
                            InfoParagraph paragraph = new InfoParagraph();
                            fillParagraph(para, paragraph);
                            paragraph.setSequenceNo(sequenceNo);
                            sequenceNo++;

                            // The first item of a run starts a new top-level list under the
                            // current section, or under the root before any heading, and resets
                            // both stacks.
                            if (list == 0) {
                                listChild = new InfoSectionList();
                                listEntryStack = new Stack<>();
                                infoSectionListStack = new Stack<>();
                                listChild.setInList(true);
                                List<InfoParagraph> paragraphs = new ArrayList<>();
                                paragraphs.add(paragraph);
                                listChild.setParagraphs(paragraphs);
                                if (currentNode != null) {
                                    currentNode.addSection(listChild);
                                } else {
                                    infoNode.addSection(listChild);
                                }

                                listEntryStack.push((ListEntry) para);
                                infoSectionListStack.push(listChild);
                            } else {
                                ListEntry tempListEntry = (ListEntry) para;
                                // A deeper indent opens a nested list inside the current one. With
                                // items indented 0, 360, 720 and then 360, the first three nest
                                // three levels deep and the fourth pops back to the 360 list.
                                if (listEntryStack.peek().getIndentFromLeft() < tempListEntry.getIndentFromLeft()) {
                                    InfoSectionList tempChildList = new InfoSectionList();
                                    tempChildList.setInList(true);
                                    List<InfoParagraph> paragraphs = new ArrayList<>();
                                    paragraphs.add(paragraph);
                                    tempChildList.setParagraphs(paragraphs);
                                    if (infoSectionListStack.peek().getSections() != null)
                                        infoSectionListStack.peek().getSections().add(tempChildList);
                                    else {
                                        infoSectionListStack.peek().setSections(new ArrayList<>());
                                        infoSectionListStack.peek().getSections().add(tempChildList);
                                    }
                                    infoSectionListStack.push(tempChildList);
                                    listEntryStack.push(tempListEntry);
                                } else if (listEntryStack.peek().getIndentFromLeft() > tempListEntry.getIndentFromLeft()) {
                                    // The list's first level stays, however shallow the item.
                                    while (listEntryStack.size() > 1 && listEntryStack.peek().getIndentFromLeft() > tempListEntry.getIndentFromLeft()) {
                                        if (!infoSectionListStack.empty()) {
                                            infoSectionListStack.pop();
                                            listEntryStack.pop();
                                        }
                                    }
                                    // The item joins the list at the level popped back to. Indents
                                    // 0, 720, then 360 pop the 720 list, stop at 0 because 0 is
                                    // not deeper than 360, and add the item to the top-level list.
                                    if (infoSectionListStack.peek().getParagraphs() == null)
                                        infoSectionListStack.peek().setParagraphs(new ArrayList<>());
                                    infoSectionListStack.peek().getParagraphs().add(paragraph);
                                } else {
                                    // Same indent as the last item: it joins the current list.
                                    if (infoSectionListStack.peek().getParagraphs() == null)
                                        infoSectionListStack.peek().setParagraphs(new ArrayList<>());
                                    infoSectionListStack.peek().getParagraphs().add(paragraph);
                                }
                            }
                            list++;
                        }
                    } else if (((Paragraph) para).isInTable()) {
                        // Gives null for any later paragraph of a table already converted and on
                        // any conversion error, so each table is added once, at its first
                        // paragraph.
                        Table table = getTable(para, range, tableEndPoints);
                        if (table != null) {
                            InfoSectionTable sectionTable = new InfoSectionTable();
                            sectionTable.setContent(table.getContent());
                            List<InfoTableRow> sectionRows = new ArrayList<>();
                            for (TableRow row : table.getRows()) {
                                // Each row gets a fresh map, and rows converted to null are left
                                // out.
                                InfoTableRow infoTableRow = getInfoTableRowFromTableRow(row, new HashMap<>());
                                if (infoTableRow != null)
                                    sectionRows.add(infoTableRow);
                            }
                            sectionTable.setRows(sectionRows);
                            if (currentNode != null) {
                                currentNode.addSection(sectionTable);
                            } else {
                                infoNode.addSection(sectionTable);
                            }
                        }
                    } else if (checkBoldText(para)) {
                        // An all-bold plain paragraph is a heading at level 9, so a run of list
                        // items ends here too.
                        list = 0;

                        if (initialHeadingNum == 0) {
                            initialHeadingNum++;
                        }
                        if (initialHeadingNum == 1) {
                            initialHeadingNum = -1;
                            currentNode = new InfoNode();
                            currentNode.setLevel(9);
                            currentNode.setHeading(para.text());
                            sections.add(currentNode);
                            infoNodeStack.push(currentNode);
                        } else {
                            currentNode = addChildNode(infoNodeStack, 9, para.text().trim(), sections);
                        }
                    } else {
                        // A plain paragraph ends any list run and is appended to the current
                        // section's paragraphs, or the root's before the first heading.
                        list = 0;
                        InfoParagraph paragraph = new InfoParagraph();
                        fillParagraph(para, paragraph);
                        paragraph.setSequenceNo(sequenceNo);
                        sequenceNo++;

                        if (currentNode != null) {
                            if (currentNode.getParagraphs() != null)
                                currentNode.getParagraphs().add(paragraph);
                            else {
                                List<InfoParagraph> paragraphs = new ArrayList<>();
                                paragraphs.add(paragraph);
                                currentNode.setParagraphs(paragraphs);
                            }
                        }
                        else {
                            if (infoNode.getParagraphs() != null)
                                infoNode.getParagraphs().add(paragraph);
                            else {
                                List<InfoParagraph> paragraphs = new ArrayList<>();
                                paragraphs.add(paragraph);
                                infoNode.setParagraphs(paragraphs);
                            }
                        }
                    }

                }
            }

            // The returned number must be kept because sequenceNo is an Integer and the method
            // cannot change the caller's value.
            sequenceNo = addImagesIfPresent(para, currentNode, infoNode, pictureTable, imageTextExtractor, sequenceNo);

        }
        // The collected top-level sections are attached to the root only after the walk.
        infoNode.addSections(sections);
        return infoNode;

    }

    /**
     * Takes the size of the first run that is not just a paragraph mark; a paragraph with no such
     * run gives 9.
     */
    private Integer getParaFontSize(Range paragraph) {
        CharacterRun run;
        for (int j = 0; j < paragraph.numCharacterRuns(); j++) {
            run = paragraph.getCharacterRun(j);
            if (!run.text().equals("\r")) {
                return run.getFontSize();
            }
        }
        return 9;
    }

    /**
     * Checks each character run for an embedded picture and gives every picture found an image
     * section under the current section or the root. Detected text and the picture description are
     * set only when detection ran and returned text. Only pictures ImageIO can decode are written
     * as PNG, given a URL path and a sequence number.
     */
    private int addImagesIfPresent(Range para, InfoNode currentNode, InfoNode infoNode, PicturesTable pictureTable, ImageTextExtractor imageTextExtractor, Integer sequenceNo) throws IOException {
        CharacterRun cr;
        for (int j = 0; j < para.numCharacterRuns(); j++) {
            cr = para.getCharacterRun(j);
            Picture picture = pictureTable.extractPicture(cr, true);
            if (picture != null) {
                // Rises for every picture, decodable or not, so saved file numbers can skip
                // values.
                ++imageCounter;
                byte[] imageData = picture.getContent();
                InfoSectionImage infoSectionImage = new InfoSectionImage();
                if (imageTextExtractor != null) {
                    ImageText imageText = imageTextExtractor.detectTextFromBytes(imageData);
                    if (imageText != null) {
                        infoSectionImage.setContent(picture.getDescription());
                        setImageTextData(infoSectionImage, imageText);
                    }
                }

                if (currentNode != null) {
                    currentNode.addSection(infoSectionImage);
                } else {
                    infoNode.addSection(infoSectionImage);
                }
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageData));
                if (image != null) {
                    // Creates upload folder/doc-images/docId on the first saved picture.
                    File file = new File(apacheUploadFolder, FOLDER + File.separator + docId);
                    file.mkdirs();

                    File outputfile = new File(file, imageCounter + ".png");
                    ImageIO.write(image, "png", outputfile);
                    // apacheUrl is joined without adding a separator, so it must end with one; the
                    // third image of a document gets apacheUrl followed by doc-images, the docId
                    // and 3.png.
                    infoSectionImage.setPath(apacheUrl + FOLDER + File.separator + docId + "/" + imageCounter + ".png");
                    infoSectionImage.setSequenceNo(sequenceNo);
                    sequenceNo++;
                }
            }

        }
        return sequenceNo;
    }

    /**
     * True only when the paragraph has at least one run that is not a lone paragraph mark and
     * every such run is bold; a paragraph of bare marks gives false.
     */
    private boolean checkBoldText(Range para) {
        CharacterRun run;
        boolean isBold = true;
        boolean notBlank = false;
        for (int j = 0; j < para.numCharacterRuns(); j++) {
            run = para.getCharacterRun(j);
            if (!run.text().equals("\r")) {
                notBlank = true;
                if (!run.isBold()) {
                    isBold = false;
                }
            }
        }
        return notBlank && isBold;
    }

    /**
     * Converts each paragraph of the range by type and skips those that give null.
     */
    private List<com.lornenia.munchbot.ingestion.models.Paragraph> getParagraphList(Range range) {
        List<com.lornenia.munchbot.ingestion.models.Paragraph> paragraphs = new ArrayList<>();
        //Paragraphs are extracted from the range and added to the ParagraphList
        for (int i = 0; i < range.numParagraphs(); i++) {
            Range para = range.getParagraph(i);
            com.lornenia.munchbot.ingestion.models.Paragraph temp = getParagraph(range, para);
            if (temp != null) {
                paragraphs.add(temp);
            }
        }
        return paragraphs;
    }

    /**
     * Tests outline level first, then list, then table, so any paragraph with a level other than 9
     * is a heading here even inside a list or table. The heading type is level plus 1, so level 0
     * becomes heading type 1.
     */
    private com.lornenia.munchbot.ingestion.models.Paragraph getParagraph(Range range, Range para) {
        com.lornenia.munchbot.ingestion.models.Paragraph tempParagraph = null;
        if (((Paragraph) para).getLvl() != 9) {
            HeadingParagraph paragraph = new HeadingParagraph();
            paragraph.setHeadingType(((Paragraph) para).getLvl() + 1);
            tempParagraph = getParagraph(para, paragraph);
        } else if (((Paragraph) para).isInList()) {
            ListParagraph paragraph = new ListParagraph();
            tempParagraph = getParagraph(para, paragraph);
        } else if (((Paragraph) para).isInTable()) {
            tempParagraph = getTable(para, range);
        } else {
            com.lornenia.munchbot.ingestion.models.Paragraph paragraph = new com.lornenia.munchbot.ingestion.models.Paragraph();
            tempParagraph = getParagraph(para, paragraph);
        }
        return tempParagraph;
    }

    /**
     * Records the table's end offset before converting it, so a table whose conversion fails is
     * not retried from its later paragraphs. Any exception, including finding no table, gives
     * null.
     */
    private Table getTable(Range para, Range range, List<Integer> tableEndPointList) {
        org.apache.poi.hwpf.usermodel.Table table;
        try {
            table = range.getTable((Paragraph) para);
            if (table != null && tableEndPointList.contains(table.getEndOffset()))
                return null;
            tableEndPointList.add(table.getEndOffset());
        } catch (Exception ex) {
            return null;
        }
        return getTable(para, range);
    }

    /**
     * Two passes: the first collects each row's cell widths, the second builds the rows with each
     * cell's span over the base column grid. A cell that continues a vertical merge reuses the
     * RowCell object of the cell above. Any exception gives null.
     */
    private Table getTable(Range para, Range range) {
        org.apache.poi.hwpf.usermodel.Table table;
        try {
            table = range.getTable((Paragraph) para);

            List<List<Integer>> tableWidth = new ArrayList<>();
            List<Integer> rowWidth;
            TableCell tableCell;
            org.apache.poi.hwpf.usermodel.TableRow row;
            for (int rowNum = 0; rowNum < table.numRows(); rowNum++) {
                row = table.getRow(rowNum);
                rowWidth = new ArrayList<>();
                for (int cellNum = 0; cellNum < row.numCells(); cellNum++) {
                    tableCell = row.getCell(cellNum);
                    rowWidth.add(tableCell.getWidth());
                }
                tableWidth.add(rowWidth);
            }

            // tableColWidth empties the width lists it is given, so the second pass reads widths
            // from the cells again.
            List<Integer> baseWidthTable = tableColWidth(tableWidth);

            List<TableRow> tableRows = new ArrayList<>();
            int cellNum;
            org.apache.poi.hwpf.usermodel.TableRow row1;
            for (int rowNum = 0; rowNum < table.numRows(); rowNum++) {
                row1 = table.getRow(rowNum);
                List<RowCell> rowCells = new ArrayList<>();
                RowCell rowCell;
                int index = 0;
                for (cellNum = 0; cellNum < row1.numCells(); cellNum++) {
                    Range cell = row1.getCell(cellNum);
                    tableCell = (TableCell) cell;
                    // With base widths 100, 100, 200, a cell 200 wide at index 0 gets span 2, and
                    // the next cell at index 2 with width 200 gets span 1.
                    int colSpan = getColSpan(index, baseWidthTable, tableCell.getWidth());
                    //index values track the cell number of the basewith table, colSpan values records the colSpan for the current cell
                    if (!tableCell.isFirstVerticallyMerged() && tableCell.isVerticallyMerged()) {
                        // the cell above starts at the same base column
                        List<RowCell> above = tableRows.get(rowNum - 1).getCells();
                        int aboveCell = 0;
                        // Sums the spans of the cells above until reaching this cell's base
                        // column. With spans 2 and 1 above and index 2, the loop stops at the
                        // second cell.
                        for (int column = 0; column < index; aboveCell++) {
                            column += above.get(aboveCell).getColSpan();
                        }
                        rowCell = above.get(aboveCell);
                    } else {
                        rowCell = new RowCell();
                        List<com.lornenia.munchbot.ingestion.models.Paragraph> cellParas = new ArrayList<>();
                        for (int paraIndex = 0; paraIndex < cell.numParagraphs(); paraIndex++) {
                            Range cellPara = cell.getParagraph(paraIndex);
                            com.lornenia.munchbot.ingestion.models.Paragraph paragraph = new com.lornenia.munchbot.ingestion.models.Paragraph();
                            com.lornenia.munchbot.ingestion.models.Paragraph tempCellPara = getParagraph(cellPara, paragraph);
                            if (tempCellPara != null)
                                cellParas.add(tempCellPara);
                        }

                        rowCell.setContent(cellParas);
                    }
                    rowCell.setColSpan(colSpan);
                    if (colSpan > 0) {
                        rowCells.add(rowCell);
                        // Moves index past the columns this cell covers so the next cell's lookup
                        // starts at its own base column.
                        index += colSpan;
                    }
                }

                TableRow tableRow = new TableRow();
                tableRow.setCells(rowCells);
                tableRows.add(tableRow);
            }

            Table docTable = new Table();
            docTable.setRows(tableRows);
            return docTable;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Starting at base column index, adds base widths until they reach the cell width and counts
     * the columns used. A width equal to the base column, or an index past the grid, gives 1. The
     * sum may overshoot the width when cell edges don't line up with the grid.
     */
    private int getColSpan(int index, List<Integer> baseWidthTable, int width) {
        int inIndex = index;
        int sum;
        int colSpan = 1;
        // a row wider than the first ends past the base columns, each further cell one wide
        if (inIndex < baseWidthTable.size() && baseWidthTable.get(inIndex) != width) {
            sum = baseWidthTable.get(index);
            while (sum < width && inIndex + 1 < baseWidthTable.size()) {
                inIndex += 1;
                sum += baseWidthTable.get(inIndex);
                colSpan++;
            }
        }
        return colSpan;

    }

    /**
     * Integer division, so 250 over 100 gives 2; unit must not be 0.
     */
    private int tempColSpan(int width, int unit) {
        return width / unit;
    }

    /**
     * The smallest cell width, capped by the widest row total divided by the most cells in any
     * row: rows 100, 300 and 200, 200 give min(100, 400 / 2) = 100.
     */
    private int tempColUnit(List<List<Integer>> tableWidth) {
        int min = Integer.MAX_VALUE;
        int curr;
        for (List<Integer> widthList : tableWidth) {
            for (Integer cellWidth : widthList) {
                curr = cellWidth;
                min = Math.min(min, curr);
            }
        }
        min = Math.min(min, tempTableWidth(tableWidth) / maxNoOfColumns(tableWidth));
        return min;
    }

    private int maxNoOfColumns(List<List<Integer>> tableWidth) {
        int max = 0;
        for (List<Integer> widthList : tableWidth) {
            max = Math.max(max, widthList.size());
        }
        return max;
    }

    /**
     * Copies the text without a trailing character 7, which Word uses to end table cells, and maps
     * justification plus 1 to an alignment. Then it records font, style and colour spans per run,
     * each as long as the run's text. The text must be non-empty, since charAt at length minus 1
     * would throw.
     */
    private com.lornenia.munchbot.ingestion.models.Paragraph getParagraph(Range para, com.lornenia.munchbot.ingestion.models.Paragraph paragraph) {
        if (para.text().charAt(para.text().length() - 1) == (char) 7) {
            paragraph.setContent(para.text().substring(0, para.text().length() - 1));
        } else {
            paragraph.setContent(para.text());
        }
        AlignmentType alignment = getAlignment(((Paragraph) para).getJustification() + 1);
        paragraph.setAlignment(alignment);
        CharacterRun run;
        FontWeightType type;
        for (int j = 0; j < para.numCharacterRuns(); j++) {
            run = para.getCharacterRun(j);
            // Weight is always 400 here; bold appears only in the style spans.
            paragraph.setLastFontOffset(run.getFontName(), run.getFontSize(), 400, run.text().length());
            // Bold and italic combine into one style, and underline counts only when neither is
            // set, so a bold underlined run is BOLD.
            if (run.isBold() && run.isItalic()) {
                type = FontWeightType.BOLDITALICS;
            } else if (run.isBold()) {
                type = FontWeightType.BOLD;
            } else if (run.isItalic()) {
                type = FontWeightType.ITALIC;
            } else if (run.getUnderlineCode() != 0) {
                type = FontWeightType.UNDERLINE;
            } else
                type = FontWeightType.REGULAR;

            paragraph.setLastOffset(type, run.text().length());
            paragraph.setLastColorOffset(run.getColor() + "", run.text().length());
        }
        return paragraph;
    }

    /**
     * Fills an InfoParagraph the same way, but first makes sure the three span lists exist and
     * records weight 700 for bold runs and 400 otherwise. The main walk only calls it for
     * paragraphs with non-blank text.
     */
    private void fillParagraph(Range para, InfoParagraph paragraph) {
        if (para.text().charAt(para.text().length() - 1) == (char) 7) {
            paragraph.setContent(para.text().substring(0, para.text().length() - 1));
        } else {
            paragraph.setContent(para.text());
        }
        if (paragraph.getFontOffsets() == null) {
            paragraph.setFontOffsets(new ArrayList<>());
        }
        if (paragraph.getOffsets() == null) {
            paragraph.setOffsets(new ArrayList<>());
        }
        if (paragraph.getColorOffsets() == null) {
            paragraph.setColorOffsets(new ArrayList<>());
        }

        AlignmentType alignment = getAlignment(((Paragraph) para).getJustification() + 1);
        paragraph.setAlignment(alignment);
        CharacterRun run;
        FontWeightType type;
        for (int j = 0; j < para.numCharacterRuns(); j++) {
            run = para.getCharacterRun(j);
            paragraph.setLastFontOffset(run.getFontName(), run.getFontSize(), run.isBold() ? 700 : 400, run.text().length());
            if (run.isBold() && run.isItalic()) {
                type = FontWeightType.BOLDITALICS;
            } else if (run.isBold()) {
                type = FontWeightType.BOLD;
            } else if (run.isItalic()) {
                type = FontWeightType.ITALIC;
            } else if (run.getUnderlineCode() != 0) {
                type = FontWeightType.UNDERLINE;
            } else
                type = FontWeightType.REGULAR;
            paragraph.setLastOffset(type, run.text().length());
            paragraph.setLastColorOffset(run.getColor() + "", run.text().length());
        }
    }

    /**
     * Finds the finest column grid shared by all rows. Each round takes the smallest leading width
     * among the rows as a base column, cuts that much from each row's leading cell, and drops
     * cells used up. It stops once the base widths reach the first row's total, and it consumes
     * the lists it is given. Rows 100, 200 and 200, 100 give base widths 100, 100, 100.
     */
    private List<Integer> tableColWidth(List<List<Integer>> tableWidth) {
        List<Integer> tableColWidth = new ArrayList<>();
        int sum = 0;
        int actualSum = 0;
        //calculating actual rowSum
        for (Integer cell : tableWidth.get(0)) {
            actualSum += cell;
        }
        while (sum < actualSum) {
            //find the minimum element of the first cells in each row
            int min = tableWidth.get(0).get(0);
            for (List<Integer> row : tableWidth) {
                if (!row.isEmpty() && min > row.get(0))
                    min = row.get(0);
            }
            tableColWidth.add(min);
            sum += min;
            for (int i = 0; i < tableWidth.size(); i++) {
                // a row narrower than the first has run out of cells
                if (tableWidth.get(i).isEmpty())
                    continue;
                Integer temp = tableWidth.get(i).get(0);
                tableWidth.get(i).remove(0);
                if (temp > min) {
                    temp = temp - min;
                    tableWidth.get(i).add(0, temp);
                }
            }
        }
        return tableColWidth;
    }

    /**
     * The largest row total: rows 100, 300 and 150, 150 give 400.
     */
    private Integer tempTableWidth(List<List<Integer>> tableWidth) {
        Integer curr;
        List<Integer> widths = new ArrayList<>();
        int sum = 0;
        for (List<Integer> widthList : tableWidth) {
            sum = 0;
            for (Integer cellWidth : widthList) {
                curr = cellWidth;
                sum += curr;
            }
            widths.add(sum);
        }
        return Collections.max(widths);
    }

}
