/*
 * Replaces equations in question-paper nodes with rendered PNG snippets of the PDF and, for
 * solution nodes, captures one image of the whole answer block. postProcess enables the pass from
 * a property, opens the PDF and sets up the per-run image folder, then checkForEquations walks the
 * InfoNode tree recursively. For "Q" nodes, heading equations become recognised text or an image
 * URL, and paragraphs holding equations are dropped in favour of image sections. Both capture
 * paths go through the rectangle overload of captureScreenshot, which crops the page, renders it
 * and builds the InfoSectionImage.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.QuestionPaperExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.DictionaryWordChecker;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.EquationExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils.PdfUtils;
import com.lornenia.munchbot.ingestion.core.utils.IImageTextReader;
import com.lornenia.munchbot.ingestion.core.utils.MathpixImageTextReader;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionImage;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;
import com.lornenia.munchbot.ingestion.postprocess.IPdfPostProcessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.TextPosition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuestionScreenshotExtractor implements IPdfPostProcessor {

    /**
     * Static, so the count of equations sent for text recognition is shared by every instance and
     * run in the JVM; nothing resets it.
     */
    private static int latexCounter = 0;
    private IImageTextReader iImageTextReader;
    private EquationExtractor equationExtractor;
    private static final String FOLDER = "faq-images";
    /**
     * Static values loaded by each constructor; if the properties file fails to load they keep
     * whatever an earlier instance set, or null.
     */
    private static String apacheUploadFolder;
    private static String apacheUrl;
    /**
     * Per-run folder name set in extractScreenShotsForEquations; captureScreenshot reads it to
     * build each image URL, so it must be set before any capture.
     */
    private String title = "";

    private static final Logger LOGGER = LoggerFactory.getLogger(QuestionPaperExtractor.class);

    public QuestionScreenshotExtractor() {
        iImageTextReader = new MathpixImageTextReader();
        equationExtractor = new EquationExtractor();
        try {
            Configuration config = new PropertiesConfiguration("nutch-ingestion.properties");
            apacheUrl = (String)config.getProperty("apacheUrl");
            apacheUploadFolder = (String)config.getProperty("apacheUploadFolder");
        } catch (ConfigurationException e ) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public InfoNode postProcess(HolmesPdfDocument document, Map<String, String> runHeaderMetadata, InfoNode root) {
        // The root is mutated in place and returned; runHeaderMetadata is not used.
        return extractScreenShotsForEquations(document, root);
    }



    /**
     * Dispatches on the node's "paperType" metadata; every branch, including nodes with no
     * metadata, recurses into child sections so the whole tree is visited.
     */
    private void checkForEquations(InfoNode node, PDDocument pdDocument, PDFRenderer renderer, File directory) {
        if(MapUtils.isNotEmpty(node.getMetadata())) {
            String paperType = node.getMetadata().get("paperType");
            if ("Q".equals(paperType)) {
                if (CollectionUtils.isNotEmpty(node.getHeadingLineObjects())) {
                    // Starts with a space and gets every heading line appended, so the rebuilt
                    // heading keeps lines without equations too.
                    String newHeading = " ";
                    boolean replace = false;
                    for (LineObject lineObject : node.getHeadingLineObjects()) {
                        List<EquationExtractor.Equation> equations = equationExtractor.getEquations(lineObject);
                        if (!equations.isEmpty()) {
                            replace = true;
                            StringBuilder lineBuilder = new StringBuilder();
                            // startIndex marks the first character not yet copied. Equation end
                            // indexes are inclusive, so copying resumes at endIndex + 1.
                            int startIndex = 0;
                            int endIndex = 0;
                            // Line page numbers are 1-based while PDPage indexes are 0-based.
                            PDPage page = pdDocument.getPage(lineObject.getPageNo() - 1);
                            for (EquationExtractor.Equation equation : equations) {
                                File imageFile = new File(directory, lineObject.getPageNo() + "-" + System.nanoTime() + ".png");
                                InfoSectionImage image = captureScreenshot(renderer, page, imageFile, equation);
                                // Text recognition is only requested for the first 100 equations; otherwise the image path is used
                                String latex = "";
                                if(latexCounter < 100) {
                                    latex = iImageTextReader.getImageText(imageFile);
                                }
                                if(StringUtils.isBlank(latex)) {
                                    latex = image.getPath();
                                }
                                latexCounter++;
                                endIndex = equation.startIndex;
                                // Copies the plain text before the equation. E.g. "Find x+1 now"
                                // with an equation at 5..7 appends "Find " plus a space, then the
                                // latex and a space, then sets startIndex to 8.
                                if (startIndex != endIndex && endIndex > startIndex) {
                                    lineBuilder.append(lineObject.getLine(), startIndex, endIndex);
                                    lineBuilder.append(" ");
                                }
                                lineBuilder.append(latex);
                                lineBuilder.append(" ");
                                startIndex = equation.endIndex + 1;
                            }
                            // Appends the text after the last equation; in the example, characters
                            // 8..12, " now".
                            endIndex = lineObject.getLine().length();
                            if (startIndex != endIndex && endIndex > startIndex) {
                                lineBuilder.append(lineObject.getLine(), startIndex, endIndex);
                            }
                            // The LineObject is changed in place even though the node heading is
                            // replaced only when replace is true.
                            lineObject.setLine(lineBuilder.toString());
                        }
                        newHeading += lineObject.getLine() + " ";
                    }
                    if(replace) {
                        LOGGER.debug("Old heading: "+node.getHeading());
                        LOGGER.debug("New heading: "+newHeading);
                        node.setHeading(newHeading);
                    }
                }
                if(CollectionUtils.isNotEmpty(node.getParagraphs())) {
                    // An explicit Iterator lets paragraphs be removed during the loop through
                    // Iterator.remove.
                    Iterator<InfoParagraph> iterator = node.getParagraphs().iterator();
                    while(iterator.hasNext()) {
                        InfoParagraph infoParagraph = iterator.next();
                        List<LineObject> contentLineObjects = infoParagraph.getLineObjects();
                        boolean remove = false;
                        for (LineObject lineObject : contentLineObjects) {
                            List<EquationExtractor.Equation> equations = equationExtractor.getEquations(lineObject);
                            if (!equations.isEmpty()) {
                                remove = true;
                                PDPage page = pdDocument.getPage(lineObject.getPageNo() - 1);
                                for (EquationExtractor.Equation equation : equations) {
                                    File imageFile = new File(directory, lineObject.getPageNo() + "-" + System.nanoTime() + ".png");
                                    InfoSectionImage image = captureScreenshot(renderer, page, imageFile, equation);
                                    // Each equation becomes its own image section that takes the
                                    // paragraph's order, so it sorts where the removed paragraph
                                    // was.
                                    node.addSection(image);
                                    image.setOrder(infoParagraph.getOrder());
                                }
                            }
                        }
                        // A paragraph with any equation is removed whole, including its
                        // non-equation text.
                        if(remove) {
                            iterator.remove();
                        }
                    }
                }
                if(CollectionUtils.isNotEmpty(node.getSections())) {
                    for(InfoNode section : node.getSections()) {
                        checkForEquations(section, pdDocument, renderer, directory);
                    }
                }
            } else if("S".equals(paperType)) {
                if(CollectionUtils.isNotEmpty(node.getContentLineObjects())) {
                    // A single equation anywhere in the content triggers one screenshot of the
                    // whole answer block, not one per equation.
                    boolean answerScreenshot = false;
                    for(LineObject lineObject : node.getContentLineObjects()) {
                        List<EquationExtractor.Equation> equations = equationExtractor.getEquations(lineObject);
                        if (!equations.isEmpty()) {
                            answerScreenshot = true;
                            break;
                        }
                    }
                    if(answerScreenshot) {
                        // Sentinels for the bounding box: the min and max loops replace them with
                        // the first line's glyph coordinates.
                        float startX = 999999;
                        float endX = -1;
                        float startY = 999999;
                        float endY = -1;
                        // Uses each line's first and last glyph; every content line must have at
                        // least one text position or get(0) throws.
                        for(LineObject lineObject : node.getContentLineObjects()) {
                            List<TextPosition> textPositions = lineObject.getTextPositions();
                            startX = Math.min(textPositions.get(0).getEndX(), startX);
                            startY = Math.min(textPositions.get(0).getEndY(), startY);
                            endX = Math.max(endX, textPositions.get(textPositions.size()-1).getEndX());
                            endY = Math.max(endY, textPositions.get(textPositions.size()-1).getEndY());
                        }
                        // The box is rendered on the first line's page, so a block spanning pages
                        // is cropped only from that page.
                        int pageNo = node.getContentLineObjects().get(0).getPageNo();
                        PDPage page = pdDocument.getPage(pageNo - 1);
                        File imageFile = new File(directory, pageNo + "-" + System.nanoTime() + ".png");
                        // Padding is the first line's average vertical spacing. E.g. startX 50,
                        // endX 400, padding 12 gives x 38 and width 362.
                        float xPadding = (float)node.getContentLineObjects().get(0).getAvgVerticalSpaceBetweenLines();
                        float x = startX - xPadding;
                        float y = startY - xPadding/2;
                        float w = Math.abs(startX - endX)+xPadding;
                        float h = Math.abs(startY - endY)+xPadding;
                        InfoSectionImage image = captureScreenshot(renderer, page, imageFile, new PDRectangle(x, y, w, h), pageNo);
                        node.addSection(image);
                    }
                }
                if(CollectionUtils.isNotEmpty(node.getSections())) {
                    for(InfoNode section : node.getSections()) {
                        checkForEquations(section, pdDocument, renderer, directory);
                    }
                }

            } else {
                if (CollectionUtils.isNotEmpty(node.getSections())) {
                    for (InfoNode section : node.getSections()) {
                        checkForEquations(section, pdDocument, renderer, directory);
                    }
                }
            }
        } else {
            if(CollectionUtils.isNotEmpty(node.getSections())) {
                for(InfoNode section : node.getSections()) {
                    checkForEquations(section, pdDocument, renderer, directory);
                }
            }
        }
    }

    private InfoSectionImage captureScreenshot(PDFRenderer renderer, PDPage page, File imageFile, EquationExtractor.Equation equation) {
        LineObject lineObject = equation.lineObject;
        // The equation's indexes are into the line's text.
        int start = EquationExtractor.glyphIndex(lineObject, equation.startIndex);
        int end = EquationExtractor.glyphIndex(lineObject, equation.endIndex);
        // The box starts at the first glyph's end X minus padding, is widened to the last glyph
        // plus padding, and is one glyph tall plus padding.
        float xPadding = (float)lineObject.getAvgVerticalSpaceBetweenLines();
        float x = lineObject.getTextPositions().get(start).getEndX() - xPadding;
        float y = lineObject.getTextPositions().get(start).getEndY() - xPadding/2;
        // Because x already has the padding subtracted, e.g. start end X 100, end end X 150,
        // padding 10 gives x 90 and width 70, so it spans 90..160.
        float w = Math.abs(x-lineObject.getTextPositions().get(end).getEndX())+xPadding;
        float h = lineObject.getTextPositions().get(start).getHeight() + xPadding;
        return captureScreenshot(renderer, page, imageFile, new PDRectangle(x, y, w, h), lineObject.getPageNo());
    }

    private InfoSectionImage captureScreenshot(PDFRenderer renderer, PDPage page, File imageFile, PDRectangle rectangle, int pageNo) {
        // Setting the crop box makes the renderer output only that rectangle of the page; it stays
        // on the PDPage until the next capture resets it.
        page.setCropBox(rectangle);
        try {
            // Scale 4 renders at four times PDFBox's 72 DPI base, i.e. 288 DPI, for readable
            // snippets.
            BufferedImage bufferedImage = renderer.renderImage(pageNo - 1, 4);
            ImageIO.write(bufferedImage, "png", imageFile);
            LOGGER.debug("Saved image: " + imageFile.getPath());
        } catch (IOException e) {
            // A failed write is only logged; the image record with its URL is still returned.
            LOGGER.error(e.getMessage(), e);
        }
        InfoSectionImage infoSectionImage = new InfoSectionImage();
        infoSectionImage.setHeight(rectangle.getHeight());
        infoSectionImage.setWidth(rectangle.getWidth());
        infoSectionImage.setxCoordinate(rectangle.getLowerLeftX());
        infoSectionImage.setyCoordinate(rectangle.getLowerLeftY());
        infoSectionImage.setPageNoInParentDoc(pageNo);
        // The URL mirrors the folder made in extractScreenShotsForEquations (upload
        // folder/faq-images/title) under apacheUrl.
        infoSectionImage.setPath(apacheUrl + FOLDER + File.separator + title + File.separator + imageFile.getName());
        return infoSectionImage;
    }

    private InfoNode extractScreenShotsForEquations(HolmesPdfDocument document, InfoNode qpNode) {
        boolean captureScreenshots = false;
        try {
            // Any nonzero integer enables the pass; an IOException leaves it off, while a
            // non-numeric value throws NumberFormatException out of this method.
            captureScreenshots = Integer.parseInt(PdfUtils.getProperty("captureScreenshotsForEquations")) != 0;
        } catch (IOException e) {
            LOGGER.error("Error while parsing property captureScreenshotsForEquations", e);
        }
        if(captureScreenshots && document != null) {
            PDDocument doc = null;
            try {
                doc = PdfUtils.getDocument(document);
                PDFRenderer renderer = new PDFRenderer(doc);
                if(doc.getDocumentInformation().getTitle() != null) {
                    title = doc.getDocumentInformation().getTitle();
                }
                // Non-alphanumerics become underscores and a nanoTime suffix keeps runs apart,
                // e.g. "Paper A-1" becomes "Paper_A_1_" plus the time. Without a PDF title, the
                // value left from an earlier run is reused and suffixed again.
                title = title.replaceAll("[^a-zA-Z0-9]", "_")+ "_" + System.nanoTime();
                File apacheUploadDir = new File(apacheUploadFolder, FOLDER + File.separator + title);
                // Creates the image folder before any capture writes into it.
                apacheUploadDir.mkdirs();
                checkForEquations(qpNode, doc, renderer, apacheUploadDir);
            } catch (IOException e) {
                LOGGER.error(e.getMessage(),e);
            } finally {
                try {
                    if (doc != null) {
                        doc.close();
                    }
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
                // Runs on every enabled pass with a document, even after errors, releasing the
                // shared dictionary held by DictionaryWordChecker.
                DictionaryWordChecker.getInstance().releaseDictionary();
            }
        }
        return qpNode;
    }

}
