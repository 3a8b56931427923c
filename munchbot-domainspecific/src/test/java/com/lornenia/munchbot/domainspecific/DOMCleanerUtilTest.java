/*
 * Tests DOMCleanerUtil and the helpers around it by feeding small HTML pages to each page type and
 * checking which text survives. PageTypeDeterminer maps a URL to a page type, and getCleanedDOM
 * takes either that type or a URL, with a parsed Document or an input stream. The shared NAV and
 * ARTICLE fixtures hold text that must be kept and text that must be dropped, and each check joins
 * the kept elements' text and tests it with contains. Pages that must be fetched are served by
 * LocalPages from a map of path to HTML, closed by try-with-resources.
 */
package com.lornenia.munchbot.domainspecific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.domainspecific.domcleaner.DOMCleanerUtil;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ElementsNBlocks;
import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.domainspecific.utils.PageTypeDeterminer;
import com.lornenia.munchbot.productpage.extraction.utils.extractor.BoilerpipeExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DOMCleanerUtilTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards; only the file-backed case
     * writes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every page in these tests includes this bar, and "Deals" is the marker asserted absent, so
     * any cleaner that passes navigation through fails.
     */
    private static final String NAV = "<nav><a href='/a'>Home</a> <a href='/b'>Deals</a> <a href='/c'>Cart</a></nav>";

    /**
     * The two paragraphs are the content. The ad is prose as long as they are, and the tests
     * expect it gone only where div.ad is black-listed. The tip is short, so its presence checks
     * the white list. The menu and footer are link-only blocks, and "Privacy" marks the footer.
     */
    private static final String ARTICLE = "<html><head><title>Slow cooked dal</title></head><body>" + NAV
            + "<div class='menu'><a href='/1'>Soups</a> | <a href='/2'>Curries</a> | <a href='/3'>Breads</a> | <a href='/4'>Desserts</a></div>"
            + "<h1>Slow cooked dal</h1>"
            + "<p>Black lentils are soaked overnight and then simmered for several hours with butter, tomato and a little cream until the dal turns thick, smooth and deeply savoury.</p>"
            + "<p>Serve the dal hot with fresh rice or flat bread, and keep the leftovers in the fridge, where the flavour keeps improving for another two or three days.</p>"
            + "<div class='ad'>Buy one get one free on all pressure cookers this weekend only, visit our partner store for details and more offers.</div>"
            + "<aside class='tip'>Tip: salt at the end</aside>"
            + "<div class='footer'><a href='/x'>About</a> <a href='/y'>Contact</a> <a href='/z'>Privacy</a></div></body></html>";

    /**
     * No URL is passed, so the cleaner works only from the parsed document.
     */
    private static Elements clean(String html, PageTypeEnum type) {
        return DOMCleanerUtil.getCleanedDOM(Jsoup.parse(html), type, null);
    }

    /**
     * Elements are joined with newlines, so an expected piece such as "Green tea 120" must come
     * from a single element's text, not from two neighbours.
     */
    private static String text(Elements elements) {
        StringBuilder text = new StringBuilder();
        for (org.jsoup.nodes.Element element : elements) {
            text.append(element.text()).append('\n');
        }
        return text.toString();
    }

    /**
     * Each call builds a new stream, because a stream can only be read once.
     */
    private static InputStream stream(String html) {
        return new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Matching is case sensitive on the path: "/Faq" gives RELIANCE_FAQ while "/faq" gives
     * RELIANCE. "/qna" at the end separates a product question from a product. An unknown host
     * gives DEFAULT even when the path holds "snap".
     */
    @Test
    public void pageTypeComesFromTheUrl() {
        assertEquals(PageTypeEnum.SNAPDEAL_FAQ, PageTypeDeterminer.getPageType("https://www.snapdeal.com/faq/products/1"));
        assertEquals(PageTypeEnum.SNAPDEAL_SEARCH, PageTypeDeterminer.getPageType("https://www.snapdeal.com/search?q=tea"));
        assertEquals(PageTypeEnum.SNAPDEAL_PRODUCT_QUESTION, PageTypeDeterminer.getPageType("https://www.snapdeal.com/product/tea/1/qna"));
        assertEquals(PageTypeEnum.SNAPDEAL_PRODUCT, PageTypeDeterminer.getPageType("https://www.snapdeal.com/product/tea/1"));
        assertEquals(PageTypeEnum.AMAZON_SEARCH, PageTypeDeterminer.getPageType("https://www.amazon.in/s/ref=nb?k=tea"));
        assertEquals(PageTypeEnum.AMAZON_FAQ, PageTypeDeterminer.getPageType("https://www.amazon.in/ask/questions/1"));
        assertEquals(PageTypeEnum.AMAZON_PRODUCT, PageTypeDeterminer.getPageType("https://www.amazon.in/dp/1"));
        assertEquals(PageTypeEnum.RELIANCE_FAQ, PageTypeDeterminer.getPageType("https://www.reliance.com/Faq"));
        assertEquals(PageTypeEnum.RELIANCE, PageTypeDeterminer.getPageType("https://www.reliance.com/faq"));
        assertEquals(PageTypeEnum.FLIPKART_PRODUCT, PageTypeDeterminer.getPageType("https://www.flipkart.com/tea?pid=1"));
        assertEquals(PageTypeEnum.FLIPKART_SEARCH, PageTypeDeterminer.getPageType("https://www.flipkart.com/search?q=tea"));
        assertEquals(PageTypeEnum.DEFAULT, PageTypeDeterminer.getPageType("https://example.org/snap"));
    }

    @Test
    public void siteCleanersKeepTheContentOfEachPageType() {
        // Each value holds an HTML fragment, then the expected pieces separated by "|". HashMap
        // order is unspecified, but each entry is checked on its own.
        Map<PageTypeEnum, String[]> pages = new HashMap<>();
        pages.put(PageTypeEnum.SNAPDEAL_PRODUCT, new String[] {"<h1 class='productTitle'>Green tea</h1><div class='spec-section'><div class='spec-title'>Highlights</div>Hand picked leaves</div>"
                + "<div class='spec-section'><div class='spec-title'>Specifications</div><div class='product-spec'>Weight 250 g</div></div><span class='payBlkBig'>120</span>", "Green tea|Hand picked leaves|Weight 250 g|Selling price :120"});
        pages.put(PageTypeEnum.SNAPDEAL_FAQ, new String[] {"<div id='faqDetails'>How do I return a parcel? Call us.</div>", "How do I return a parcel?"});
        pages.put(PageTypeEnum.SNAPDEAL_SEARCH, new String[] {"<div><p class='product-title'>Green tea</p><p>120</p></div><div><p class='product-title'>Black tea</p></div>", "Green tea 120|Black tea"});
        pages.put(PageTypeEnum.SNAPDEAL_PRODUCT_QUESTION, new String[] {"<div class='qna-ques-head'>Is it organic?</div><div class='qna-ques-head'>Is it fresh?</div>", "Is it organic?|Is it fresh?"});
        pages.put(PageTypeEnum.AMAZON_PRODUCT, new String[] {"<div id='centerCol'>Green tea 250 g</div><div id='prodDetails'>Brand Leafy</div><div id='productDescription'>Grown in hills</div>"
                + "<span id='priceblock_ourprice'>99</span>", "Green tea 250 g|Brand Leafy|Grown in hills|Selling price :99"});
        // The third sub div holds no a-link-normal link, so only the two question links are
        // expected.
        pages.put(PageTypeEnum.AMAZON_FAQ, new String[] {"<div class='askTeaserQuestions'><div><div><a class='a-link-normal'>Is it sweet?</a></div><div><a class='a-link-normal'>Is it hot?</a></div><div>3 votes</div></div></div>", "Is it sweet?|Is it hot?"});
        // The plain "Ad" anchor lacks the s-access-detail-page class and is not among the expected
        // pieces.
        pages.put(PageTypeEnum.AMAZON_SEARCH, new String[] {"<ul id='s-results-list-atf'><li><a class='s-access-detail-page'>Green tea</a><a>Ad</a></li><li><a class='s-access-detail-page'>Black tea</a></li></ul>", "Green tea|Black tea"});
        pages.put(PageTypeEnum.FLIPKART_PRODUCT, new String[] {"<div class='top-section'>Green tea</div><ul class='keyFeatures'><li>Organic</li></ul><div class='productSpecs'>250 g</div>", "Green tea|Organic|250 g"});
        pages.put(PageTypeEnum.FLIPKART_SEARCH, new String[] {"<div class='pu-title'><a>Green tea</a></div><div class='pu-title'><a>Black tea</a></div>", "Green tea|Black tea"});
        pages.put(PageTypeEnum.RELIANCE, new String[] {"<div><ul id='myHealthTab'><li>Cover</li></ul><p>Claims within 30 days</p></div>", "Cover Claims within 30 days"});
        pages.put(PageTypeEnum.PRODUCT_PROPERTIES, new String[] {"<div class='specs'>Weight 250 g</div><div class='similar-items'>Black tea</div><div id='related'>Cups</div>", "Weight 250 g"});
        pages.put(PageTypeEnum.OTHER_PRODUCT_TEST, new String[] {"<title>Green tea</title><h1>Green tea</h1><table><tr><td>Weight</td><td>250 g</td></tr></table>", "Green tea|Weight 250 g"});
        for (Map.Entry<PageTypeEnum, String[]> page : pages.entrySet()) {
            // Each fragment sits between the shared nav and a footer, so the final assertion
            // checks that both were removed.
            String html = "<html><body>" + NAV + page.getValue()[0] + "<div class='footer'><a href='/x'>Copyright shop</a> <a href='/y'>Contact</a></div></body></html>";
            String kept = text(clean(html, page.getKey()));
            // "|" is escaped because split takes a regular expression.
            for (String expected : page.getValue()[1].split("\\|")) {
                assertTrue(page.getKey() + ": " + kept, kept.contains(expected));
            }
            assertFalse(page.getKey() + ": " + kept, kept.contains("Deals") || kept.contains("Copyright"));
        }
        // A search page with no s-results-list-atf element yields an empty result, not null.
        assertTrue(clean("<html><body>" + NAV + "No results</body></html>", PageTypeEnum.AMAZON_SEARCH).isEmpty());
    }

    @Test
    public void documentAndUrlPickTheCleanerFromTheUrl() {
        // The URL overload picks the type itself; amazon.in/dp maps to AMAZON_PRODUCT, as the
        // first test shows.
        Document page = Jsoup.parse("<html><body>" + NAV + "<div id='centerCol'>Green tea</div><div id='prodDetails'>Brand Leafy</div></body></html>");
        String kept = text(DOMCleanerUtil.getCleanedDOM(page, "https://www.amazon.in/dp/1"));
        assertTrue(kept, kept.contains("Green tea") && kept.contains("Brand Leafy"));
        assertFalse(kept, kept.contains("Deals"));
    }

    @Test
    public void streamAndUrlCleanTheStyledPage() {
        // Here keyFeatures is a div, not the ul used in the page-type map, so both shapes are
        // exercised.
        String html = "<html><body>" + NAV + "<div class='top-section'>Green tea</div><div class='keyFeatures'>Organic</div></body></html>";
        String kept = text(DOMCleanerUtil.getCleanedDOM(stream(html), "https://www.flipkart.com/tea?pid=1"));
        assertTrue(kept, kept.contains("Green tea") && kept.contains("Organic"));
        assertFalse(kept, kept.contains("Deals"));
    }

    @Test
    public void boilerpipeCleanersKeepTheArticleWithWhiteAndBlackLists() throws Exception {
        // Each of the three types gets the same lists: aside.tip white-listed and div.ad
        // black-listed.
        for (PageTypeEnum type : Arrays.asList(PageTypeEnum.DEFAULT, PageTypeEnum.REVIEW, PageTypeEnum.OTHER_PRODUCT)) {
            ExtractParams params = new ExtractParams(type, Collections.singletonList("aside.tip"), Collections.singletonList("div.ad"));
            // The page comes from the stream. A non-null text document marks a boilerpipe result,
            // unlike the jsoup cleaners, which leave it null.
            ElementsNBlocks result = DOMCleanerUtil.getCleanedDOMAndTextBlocks(stream(ARTICLE), "http://127.0.0.1/dal", params);
            String kept = text(result.getElements());
            assertNotNull(result.getTextDocument());
            assertTrue(type + ": " + kept, kept.contains("Black lentils are soaked") && kept.contains("Serve the dal hot"));
            assertTrue(type + ": " + kept, kept.contains("Tip: salt at the end"));
            assertFalse(type + ": " + kept, kept.contains("pressure cookers") || kept.contains("Deals"));
        }
        // KEEP_EVERYTHING must keep the footer too, so "Privacy" is expected.
        String everything = text(DOMCleanerUtil.getCleanedDOM(stream(ARTICLE), "http://127.0.0.1/dal", new ExtractParams(PageTypeEnum.KEEP_EVERYTHING)));
        assertTrue(everything, everything.contains("Black lentils") && everything.contains("Privacy"));
        // Without an absolute url the styled page fails, and the fallbacks clean the same page.
        File page = folder.newFile("article.html");
        Files.write(page.toPath(), ARTICLE.getBytes(StandardCharsets.UTF_8));
        // The URL is only a relative file name, so the content must come from the file stream.
        String fromFile = text(DOMCleanerUtil.getCleanedDOM(new FileInputStream(page), "article.html", new ExtractParams(PageTypeEnum.DEFAULT)));
        assertTrue(fromFile, fromFile.contains("Black lentils are soaked"));
        // Only a black list is given, and a null white list must be accepted.
        ExtractParams params = new ExtractParams(PageTypeEnum.DEFAULT, null, Collections.singletonList("div.ad"));
        String blocked = text(DOMCleanerUtil.getCleanedDOM(stream(ARTICLE), "article.html", params));
        assertTrue(blocked, blocked.contains("Black lentils are soaked") && !blocked.contains("pressure cookers"));
    }

    @Test
    public void boilerpipeCleanersFetchTheUrl() throws Exception {
        try (LocalPages pages = new LocalPages(Collections.singletonMap("/dal", ARTICLE))) {
            for (PageTypeEnum type : Arrays.asList(PageTypeEnum.DEFAULT, PageTypeEnum.REVIEW, PageTypeEnum.OTHER_PRODUCT, PageTypeEnum.KEEP_EVERYTHING)) {
                // The document is empty, so the text can only come from fetching the URL.
                String kept = text(DOMCleanerUtil.getCleanedDOM(new Document(""), type, pages.url("/dal")));
                assertTrue(type + ": " + kept, kept.contains("Black lentils are soaked"));
            }
            String mainText = BoilerpipeExtractor.getText(pages.url("/dal"));
            // The two paragraphs are expected on consecutive lines, one block a line, joined by a
            // single newline.
            assertTrue(mainText, mainText.contains("until the dal turns thick, smooth and deeply savoury.\nServe the dal hot"));
            // A path LocalPages does not serve yields an empty string rather than an exception.
            assertEquals("", BoilerpipeExtractor.getText(pages.url("/missing")));
        }
    }

    @Test
    public void relianceFaqReadsTheListThatAjaxBringsIn() throws Exception {
        // The div starts as "loading", and a script replaces it with the /faq-items response, so
        // the expected text exists only after the script has run.
        String page = "<html><body>" + NAV + "<div id='accordionOne'>loading</div><script>"
                + "var request = new XMLHttpRequest(); request.open('GET', '/faq-items');"
                + "request.onload = function() { document.getElementById('accordionOne').innerHTML = request.responseText; };"
                + "request.send();</script></body></html>";
        Map<String, String> served = new HashMap<>();
        served.put("/Faq", page);
        served.put("/faq-items", "<p>How do I claim?</p><p>Call the helpline.</p>");
        try (LocalPages pages = new LocalPages(served)) {
            String url = pages.url("/Faq");
            // The parsed page still holds "loading". Its absence, together with the FAQ text,
            // shows the result came from loading the URL with scripts run.
            String kept = text(DOMCleanerUtil.getCleanedDOM(Jsoup.parse(page, url), PageTypeEnum.RELIANCE_FAQ, url));
            assertTrue(kept, kept.contains("How do I claim?") && kept.contains("Call the helpline."));
            assertFalse(kept, kept.contains("loading") || kept.contains("Deals"));
        }
    }

    @Test
    public void pythonReadabilityKeepsTheReadablePart() {
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // Counts temp files named pyread_html before the run; the same count afterwards shows the
        // cleaner removes its files, even when the script fails.
        int tmpFiles = tmp.list((dir, name) -> name.startsWith("pyread_html")).length;
        String kept = text(clean(ARTICLE, PageTypeEnum.PYTHON_READABILITY));
        assertTrue(kept, kept.contains("Black lentils are soaked") && kept.contains("Serve the dal hot"));
        assertFalse(kept, kept.contains("Privacy"));
        // The script fails on an empty page: no result, not its error text.
        assertNull(DOMCleanerUtil.getCleanedDOM(new Document(""), PageTypeEnum.PYTHON_READABILITY, null));
        // Compared after both the successful and the failing call, so a file left by either one
        // breaks the count.
        assertEquals(tmpFiles, tmp.list((dir, name) -> name.startsWith("pyread_html")).length);
    }
}
