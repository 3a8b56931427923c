/*
 * Turns HTML from a local file, an input stream or a fetched URL into an InfoNode. On the plain
 * path, Jsoup parses the page and DOMCleanerUtil cleans the DOM for a page type. HTMLInfoNodeList
 * then walks the remaining elements to gather sections and content line objects, the node is
 * tidied, and its heading is taken from the page title. The FAQ path gets the cleaned elements
 * together with boilerpipe text blocks and builds the same node. It then rebuilds line objects
 * from the content blocks, copying HTML attributes from matching lines, and hands them to a
 * question extractor. The file and URL entry points return null when the file is missing or the
 * fetch fails.
 */
package com.lornenia.munchbot.ingestion.core.extractor.html;

import com.lornenia.munchbot.domainspecific.domcleaner.DOMCleanerUtil;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ElementsNBlocks;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.ingestion.core.cleanup.InfoNodeCleanUpUtil;
import com.lornenia.munchbot.ingestion.core.extractor.AbstractExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.html.utils.HTMLInfoNodeList;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.IQuestionExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.faq.QuestionExtractorFactory;
import com.lornenia.munchbot.ingestion.core.training.FeatureExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.ml.LineObject;

import de.l3s.boilerpipe.document.TextBlock;
import de.l3s.boilerpipe.document.TextDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlExtractor extends AbstractExtractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(HtmlExtractor.class);
    private List<LineObject> lineObjects = new ArrayList<>();

    /**
     * Delegates with a null url, so the cleaner gets no page address.
     */
    private InfoNode getInfoNode(org.jsoup.nodes.Document doc, PageTypeEnum pageTypeEnum) {
        return getInfoNode(doc, pageTypeEnum, null);
    }

    public List<LineObject> getLineObjects() {
        return lineObjects;
    }

    public void setLineObjects(List<LineObject> lineObjects) {
        this.lineObjects = lineObjects;
    }



    /**
     * Rebuilds the line list from boilerpipe's content text blocks rather than from the DOM walk,
     * then runs question extraction on it. Each non-blank content block becomes one new LineObject
     * whose HTML attributes are copied from the line objects that match it. prevLO is the index
     * where the next block's search starts, so matching moves forward through the node's content
     * line objects in order.
     */
    public  InfoNode getQuestionsFromInfoNode(InfoNode infoNode, ElementsNBlocks elementsNBlocks) throws Exception{
        System.out.println("In GettingQUrstions From InfoNode");
        TextDocument doc = elementsNBlocks.getTextDocument();
        List<LineObject> lineObjectList = infoNode.getContentLineObjects();
        List<TextBlock> blocks = doc.getTextBlocks();
        int prevLO = 0;
        List<LineObject> newLOList = new ArrayList<>();
        for(TextBlock currB: blocks){
            boolean startsWith = false;
            boolean bigTB = false;
            if(!currB.isContent()){
                continue;
            }
            String text = currB.getText();
            // Non-breaking spaces become plain spaces and runs of spaces collapse to one, as is
            // done to each line object's text below, so equal text compares equal.
            text = text.replaceAll("\\u00A0", " ");
            text = text.replaceAll(" +", " ");
            if(text.contains("How do I add Firebase to an existing Google project?")){
                System.out.println("deu");
            }
            if(text.trim().length() == 0){
                continue;
            }
            text = text.trim();
            LineObject newLO = new LineObject();
            // The new object is added before any match is sought, so a block with no matching line
            // keeps only its text and default attributes.
            newLOList.add(newLO);
            newLO.setLine(text);
            for(int iLO = prevLO;iLO< lineObjectList.size(); iLO++){
                LineObject currLO = lineObjectList.get(iLO);
                String loText = currLO.getLine().trim();
                loText = loText.replaceAll(" +"," ");
                if(loText.isEmpty())
                    continue;
                // Full match: the line's text equals the block or contains it. Attributes are
                // copied and the scan stops. Only exact equality moves prevLO, and it moves to iLO
                // itself, so the next block may match the same line again.
                if((bigTB == false && text.equals(loText)) || loText.contains(text)){
                    newLO.setBold(currLO.isBold());
                    newLO.setHtmlclassObj(currLO.getHtmlclassObj());
                    newLO.setHtmlId(currLO.getHtmlId());
                    newLO.setHtmltag(currLO.getHtmltag());
                    newLO.setHtmlStyle(currLO.getHtmlStyle());
                    newLO.setxPath(currLO.getxPath());
                    newLO.setIdentifiedAsHeading(currLO.isIdentifiedAsHeading());
                    newLO.setLevel(currLO.getLevel());
                    newLO.setHtmlText(currLO.getHtmlText());
                    if(text.equals(loText)){
                        prevLO = iLO;
                    }
                    break;
                }
                else if(text.startsWith(loText) || ((text.contains(loText)) && startsWith == true)){
                    if(startsWith == false) {
                        startsWith = true;
                    }
                    else{
                        if(text.endsWith(loText)) {
                            startsWith = false;
                        }
                    }
                    newLO.setBold(currLO.isBold());
                    newLO.setHtmlclassObj(currLO.getHtmlclassObj());
                    newLO.setHtmlId(currLO.getHtmlId());
                    newLO.setHtmltag(currLO.getHtmltag());
                    newLO.setHtmlStyle(currLO.getHtmlStyle());
                    newLO.setxPath(currLO.getxPath());
                    newLO.setIdentifiedAsHeading(currLO.isIdentifiedAsHeading());
                    newLO.setLevel(currLO.getLevel());
                    newLO.setHtmlText(currLO.getHtmlText());
                    bigTB = true;
                }
            }
        }
        return extractQ(newLOList);
    }

    /**
     * Updates NLP features on each line object from its own text, then passes the whole list to
     * the FAQ extractor from QuestionExtractorFactory. Its result replaces the DOM-built node.
     */
    private InfoNode extractQ(List<LineObject> objects) throws Exception{
        FeatureExtractor ex = new FeatureExtractor();
        for (LineObject object:objects){
            ex.updateNLPFeatures(object.getLine(),object);
            System.out.println(object.getHtmlText()+"-------"+object.getHtmltag());
        }
        IQuestionExtractor faqExtractor = QuestionExtractorFactory.getFaqExtractor();
        InfoNode infoNode = faqExtractor.getQuestions(objects);
        return infoNode;
    }

    /**
     * Cleans the DOM from a raw stream using the full ExtractParams rather than a page type; no
     * heading is set here.
     */
    private InfoNode getInfoNode(InputStream inputStream, ExtractParams extractParams, String url) {
        Elements elements = DOMCleanerUtil.getCleanedDOM(inputStream, url, extractParams);
        InfoNode infoNode = getInfoNode(elements);
        return infoNode;
    }

    /**
     * Collects sections and content line objects by traversing each cleaned element with one
     * HTMLInfoNodeList bound to the new node. Sections are appended if the node already holds a
     * list; otherwise the traversal's list is set. Clean-up runs last so it sees both sections and
     * line objects.
     */
    InfoNode getInfoNode(Elements elements) {
        InfoNode infoNode = new InfoNode();
        HTMLInfoNodeList htmlInfoNodeList = new HTMLInfoNodeList();
        htmlInfoNodeList.setInfoNode(infoNode);
        for (Element e : elements) {
            htmlInfoNodeList.htmlElementTraversal(e);
        }
        if (infoNode.getSections() != null) {
            infoNode.getSections().addAll(htmlInfoNodeList.getSections());
        } else {
            infoNode.setSections(htmlInfoNodeList.getSections());
        }
        infoNode.setContentLineObjects(htmlInfoNodeList.getLineObjects());
        InfoNodeCleanUpUtil.cleanUpIndoNode(infoNode);
        return infoNode;
    }

    /**
     * Cleans a parsed document by page type, passes the url to the cleaner, and sets the heading
     * from the page title.
     */
    private InfoNode getInfoNode(org.jsoup.nodes.Document doc, PageTypeEnum pageTypeEnum, String url) {
        Elements elements = DOMCleanerUtil.getCleanedDOM(doc, pageTypeEnum, url);
        InfoNode infoNode = getInfoNode(elements);
        infoNode.setHeading(doc.title());
        return infoNode;
    }

    /**
     * Opens the named file, and the FAQ path uses the file's URI as url. The stream is closed in
     * finally only after the returned node is built. A missing file is logged and gives null.
     */
    @Override
    public InfoNode extract(String fileName, ExtractParams extractParams,boolean isFAQ) {
        InputStream htmlFile = null;
        PageTypeEnum pageTypeEnum = PageTypeEnum.DEFAULT;
        if (extractParams != null) {
            pageTypeEnum = extractParams.getPageTypeEnum();
        }
        try {
            File file = new File(fileName);
            htmlFile = new FileInputStream(file);
            if (isFAQ) {
                return extract(htmlFile, extractParams, file.toURI().toString(), true);
            }
            Document document = extractDoc(htmlFile);
            return getInfoNode(document, pageTypeEnum);
        } catch (FileNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (htmlFile != null) {
                try {
                    htmlFile.close();
                } catch (Exception ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        }
        return null;
    }
    /**
     * On a failure during question extraction the plain InfoNode is returned without the "url"
     * metadata. The stream is left open for the caller. Null extractParams means the DEFAULT page
     * type, as in the other starts.
     */
    public InfoNode extract(InputStream file, ExtractParams extractParams, String url,boolean isFAQ) {
        System.out.println("In Extract for URL "+url + ":: isFAQ"+isFAQ);
        if (extractParams == null) {
            extractParams = new ExtractParams();
        }
        // Elements and text blocks come from one cleaning pass; only the question step uses the
        // blocks.
        ElementsNBlocks elements = DOMCleanerUtil.getCleanedDOMAndTextBlocks(file, url, extractParams);
        InfoNode infoNode = getInfoNode(elements.getElements());
        try {
            if (isFAQ) {
                System.out.println("Getting the questions from InfoNode");
                infoNode = getQuestionsFromInfoNode(infoNode,elements);
            }
        } catch (Exception e) {
            System.out.println("Exception while getting questions" + e.getMessage());
            return infoNode;
        }
        // The url, which is null when called from the stream-only entry, is recorded as metadata
        // only when question extraction did not throw.
        setMetaDataInInfonode(infoNode, "url", url);
        return infoNode;
    }

    /**
     * The FAQ path runs with no url. Otherwise the stream is parsed against the fixed base URL and
     * cleaned by page type.
     */
    @Override
    public InfoNode extract(InputStream file, ExtractParams extractParams, boolean isFAQ) {
        PageTypeEnum pageTypeEnum = PageTypeEnum.DEFAULT;
        if (extractParams != null) {
            pageTypeEnum = extractParams.getPageTypeEnum();
        }
        if (isFAQ) {
            return extract(file, extractParams, null, true);
        }
        Document document = extractDoc(file);
        return getInfoNode(document, pageTypeEnum);
    }

    @Override
    public InfoNode extractUrl(String url, ExtractParams extractParams, boolean isFaqDoc) {
        PageTypeEnum pageTypeEnum = PageTypeEnum.DEFAULT;
        if (extractParams != null) {
            pageTypeEnum = extractParams.getPageTypeEnum();
        }
        Document document = extractDoc(url);
        // A failed fetch gives no node, as in forceExtractUrl.
        if (document == null) {
            return null;
        }
        if (isFaqDoc) {
            // The fetched document is serialized back to HTML and read again as a stream, because
            // the FAQ path takes a stream.
            return extract(IOUtils.toInputStream(document.outerHtml()), extractParams, url, true);
        }
        return getInfoNode(document, pageTypeEnum, url);
    }

    /**
     * Same as the file-based extract, with the DEFAULT page type and no FAQ step; a missing file
     * gives null.
     */
    @Override
    public InfoNode extract(String fileName) {

        InputStream htmlFile = null;
        try {
            File file = new File(fileName);
            htmlFile = new FileInputStream(file);
            Document document = extractDoc(htmlFile);
            return getInfoNode(document, PageTypeEnum.DEFAULT);
        } catch (FileNotFoundException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (htmlFile != null) {
                try {
                    htmlFile.close();
                } catch (Exception ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        }
        return null;
    }

    @Override
    public InfoNode extract(InputStream file) {
        Document document = extractDoc(file);
        return getInfoNode(document, PageTypeEnum.DEFAULT);
    }

    @Override
    public InfoNode extractUrl(String url) {
        // Non-FAQ fetch with the DEFAULT page type.
        return extractUrl(url, new ExtractParams(PageTypeEnum.DEFAULT), false);
    }


    /**
     * Fetches and parses the page with a 20-second timeout (20 * 1000 ms), a browser user agent
     * and gzip or deflate accepted. HttpStatusException extends IOException, so it must be caught
     * first. Either error is logged and null is returned.
     */
    public org.jsoup.nodes.Document extractDoc(String url) {
        org.jsoup.nodes.Document doc = null;
        try {
            doc = Jsoup.connect(url)
                    .timeout(20 * 1000)
                    .userAgent("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:45.0) Gecko/20100101 Firefox/45.0")
                    .header("Accept-Encoding", "gzip, deflate").get();
        } catch (HttpStatusException e) {
            LOGGER.error(e.getMessage(), e);

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return doc;
    }


    public Document extractDoc(InputStream file) {
        // Relative links in the parsed stream are resolved against this fixed base.
        String baseUrl = "www.google.com";
        return extractDoc(file, baseUrl);
    }

    // A null charset lets Jsoup detect the encoding from the content
    public Document extractDoc(InputStream file, String baseUrl) {
        Document doc = null;
        try {
            doc = Jsoup.parse(file, null, baseUrl);
        } catch (IOException e) {
            // A read failure is logged and null is returned.
            LOGGER.error(e.getMessage(), e);
        }
        return doc;
    }

    /**
     * Like extractUrl, a failed fetch returns null; an HTTP error status is not logged.
     */
    public InfoNode forceExtractUrl(String url, PageTypeEnum pageTypeEnum) {
        org.jsoup.nodes.Document doc = null;
        try {
            doc = Jsoup.connect(url)
                    .timeout(20 * 1000)
                    .userAgent("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:45.0) Gecko/20100101 Firefox/45.0")
                    .header("Accept-Encoding", "gzip, deflate").get();
        } catch (HttpStatusException e) {
            // an HTTP error status yields no node, without logging
            return null;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // doc stays null after a logged IOException, so only a successful fetch reaches the
        // cleaner. The caller's page type is used as given, and no FAQ step runs.
        if (doc != null) {
            return getInfoNode(doc, pageTypeEnum, url);
        }
        return null;
    }


}
