/*
 * Turns an HTML page, read from a URL, a file path or a stream, into a DocumentContent that holds
 * the page title, its source location and a list of typed paragraphs. Each extract variant first
 * fetches or parses a jsoup Document. It then passes the Document to documentContent, where
 * DOMCleaner picks the elements relevant to the page type and one HtmlParagraphList converts them.
 * Variants without a page type use DEFAULT, except the URL variant, which asks PageTypeDeterminer.
 * A failed fetch or parse returns null instead of throwing.
 */
package com.lornenia.nectar.extractor;

import com.lornenia.nectar.extractor.utils.HtmlParagraphList;
import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.PageTypeEnum;
import com.lornenia.nectar.models.json.JSONDocumentContent;
import com.lornenia.nectar.utils.DOMCleaner;
import com.lornenia.nectar.utils.DocumentContentMapper;
import com.lornenia.nectar.utils.DocumentContentToJSON;
import com.lornenia.nectar.utils.PageTypeDeterminer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlExtractor extends AbstractExtractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(HtmlExtractor.class);

    /**
     * Fetches the page with a 20 second timeout (20*1000 ms) and returns its serialized HTML. An
     * HTTP error status returns null without logging, while other I/O failures are logged before
     * returning null.
     */
    public String getHtmlAsString(String url) {
        Document doc = null;
        try {
            doc = Jsoup.connect(url).timeout(20*1000).get();
        } catch (HttpStatusException e) {
            return null;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        return doc.html();
    }

    @Override
    public DocumentContent extract(InputStream file) {
        return extract(file, PageTypeEnum.DEFAULT);
    }

    @Override
    public DocumentContent extract(InputStream file, PageTypeEnum pageType) {
        Document doc = null;
        try {
            // A null charset lets jsoup detect the encoding from the content. The third argument
            // is the base URI that relative links are resolved against.
            doc = Jsoup.parse(file, null, "www.google.com/");
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        return documentContent(doc, pageType);
    }

    @Override
    public DocumentContent extract(String fileName) {
        return extract(fileName, PageTypeEnum.DEFAULT);
    }

    @Override
    public DocumentContent extract(String fileName, PageTypeEnum pageType) {
        Document doc = null;
        try {
            File file = new File(fileName);
            doc = Jsoup.parse(file, null);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        return documentContent(doc, pageType);
    }

    @Override
    public DocumentContent extractUrl(String url, PageTypeEnum pageType) {
        Document doc = null;
        try {
            doc = Jsoup.connect(url).timeout(20*1000).get();
        } catch (HttpStatusException e) {
            return null;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        DocumentContent documentContent = documentContent(doc, pageType);
        return documentContent;
    }
    
    /**
     * Works like extractUrl with a page type, except that the request sends a desktop browser user
     * agent and an Accept-Encoding header for gzip or deflate.
     */
    public DocumentContent forceExtractUrl(String url, PageTypeEnum pageType) {
        Document doc = null;
        try {
            doc = Jsoup.connect(url).timeout(20*1000)
                		.userAgent("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:45.0) Gecko/20100101 Firefox/45.0")
            			.header("Accept-Encoding", "gzip, deflate").get();
        } catch (HttpStatusException e) {
            return null;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        DocumentContent documentContent = documentContent(doc, pageType);
        return documentContent;
    }

    @Override
    public DocumentContent extractUrl(String url) {
        // The page type is derived from the URL text alone, before anything is fetched.
        PageTypeEnum pageType = PageTypeDeterminer.getPageType(url);
        return extractUrl(url, pageType);
    }

    /**
     * Title and location come from the whole document, but paragraphs come only from the elements
     * DOMCleaner keeps for the page type. A new HtmlParagraphList is made on each call, so
     * paragraphs from different documents never mix.
     */
    private DocumentContent documentContent(Document doc, PageTypeEnum pageType) {
        DocumentContent documentContent = new DocumentContent();
        documentContent.setTitle(doc.title());

        HtmlParagraphList htmlParagraphList = new HtmlParagraphList();
        Elements elements = DOMCleaner.getCleanedDOM(doc, pageType);
        // Each cleaned element is traversed once, in order, and an empty selection adds no
        // paragraphs.
        for (Element element : elements) {
            htmlParagraphList.elementTraversal(element);
        }
        documentContent.setParagraphs(htmlParagraphList.getParagraphs());

        // The source URL is the location jsoup recorded for the document when it was fetched or
        // parsed.
        documentContent.setSourceURL(doc.location());
        return documentContent;
    }

    private DocumentContent documentContent(Document doc) {
        return documentContent(doc, PageTypeEnum.DEFAULT);
    }
    
    public Elements getSpecificHTMLElements(String url, PageTypeEnum pageType) {
        Document doc = null;
        try {
            // A timeout of zero makes jsoup wait without limit, unlike the 20 second fetches
            // elsewhere. The cleaned selection is returned as it is, without being converted to
            // paragraphs.
            doc = Jsoup.connect(url).timeout(0).get();
        } catch (HttpStatusException e) {
            return null;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        Elements elements = DOMCleaner.getCleanedDOM(doc, pageType);
        return elements;
    }
    
    public Elements getSpecificHTMLElements(String url) {
        PageTypeEnum pageType = PageTypeDeterminer.getPageType(url);
        return getSpecificHTMLElements(url, pageType);
    }
    
    /**
     * Maps the content to its JSON form and writes it to a buffer file named by the current time
     * in milliseconds.
     */
    public void getJSONDocument(DocumentContent doc) {
    	JSONDocumentContent jsonDoc = DocumentContentMapper.getJSONMap(doc);
    	if (jsonDoc.getTitle() !=  null && jsonDoc.getTitle() == "")
    	DocumentContentToJSON.writeJson(jsonDoc, "/home/user/data/buffer/" + Calendar.getInstance().getTimeInMillis() + ".json");
    	else
    	DocumentContentToJSON.writeJson(jsonDoc, "/home/user/data/buffer/" + Calendar.getInstance().getTimeInMillis() + ".json");
    }
}
