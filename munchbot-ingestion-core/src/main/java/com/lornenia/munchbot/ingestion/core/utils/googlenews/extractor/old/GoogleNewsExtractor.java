/*
 * Builds training text from six Google News India section pages fetched with Jsoup. txtWriter, the
 * only path main runs, collects each section's headline and lead-snippet text and appends it to a
 * per-section text file through CreateFile. csvWriter instead follows every headline link, pulls
 * the article text with BoilerpipeExtractor and writes each new long line as a CSV row labelled
 * with its section. The section labels are static 0/1 flags read by addCsv at write time, so the
 * order in which csvWriter sets and clears them decides every row's labels.
 */
package com.lornenia.munchbot.ingestion.core.utils.googlenews.extractor.old;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.domainspecific.enums.PageTypeEnum;
import com.lornenia.munchbot.ingestion.core.extractor.html.HtmlExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.productpage.extraction.utils.extractor.BoilerpipeExtractor;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;

// Scrapes Google News sections into text files or labelled CSV files
public class GoogleNewsExtractor {

    /**
     * Label flags: during each section's extraction in csvWriter exactly one of these is 1 and the
     * rest are 0.
     */
    private static int business = 0;
    private static int entertainment = 0;
    private static int health = 0;
    private static int sports = 0;
    private static int science = 0;
    private static int technology = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleNewsExtractor.class);

    public static void main(String[] args) {

        // Headlines and lead snippets saved to text files
        txtWriter();
    }

    public static void txtWriter() {
        // CreateFile appends, so running this again adds a second copy of the text to each file
        // rather than replacing it.
        String text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=tc");
        CreateFile.writeText(text,"src/test/resources/googleNews/technology.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=e");
        CreateFile.writeText(text,"src/test/resources/googleNews/entertainment.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=s");
        CreateFile.writeText(text,"src/test/resources/googleNews/sports.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=snc");
        CreateFile.writeText(text,"src/test/resources/googleNews/science.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=b");
        CreateFile.writeText(text,"src/test/resources/googleNews/business.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=m");
        CreateFile.writeText(text,"src/test/resources/googleNews/health.txt");

    }

    public static String extractContent(String url) {

        // A failed fetch returns this empty string, which still makes CreateFile open, and so
        // create, the target file.
        String content = "";
        Document doc = null;

        try {
            doc = Jsoup.connect(url).get();
        } catch (IOException ioe) {
            LOGGER.error(ioe.getMessage(), ioe);
        }

        if (doc == null) {
            return content;
        }

        // All headlines are written first and then all snippets, each on its own line; with two of
        // each the result is "H1\nH2\nS1\nS2\n".
        Elements titleText = doc.getElementsByClass("titletext");
        for (int i = 0; i < titleText.size(); i++) {
            content = content + titleText.get(i).text() + "\n";
        }

        Elements leadSnippet = doc.getElementsByClass("esc-lead-snippet-wrapper");
        for (int i = 0; i < leadSnippet.size(); i++) {
            content = content + leadSnippet.get(i).text() + "\n";
        }

        return content;
    }

    public static void csvWriter() {
        String[] header = {"sentence","business","entertainment","health","science","sports","technology"};
        CsvWriter csv;

        // The new section's flag is set and the previous one cleared before its CsvWriter is
        // built, because addCsv reads the flags when each row is written.
        technology = 1;
        csv = new CsvWriter("src/test/resources/googleNews/technology.csv",header,getProcessors());
        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=tc", csv);
        csv.csvClose();

        entertainment = 1;
        technology = 0;
        csv = new CsvWriter("src/test/resources/googleNews/entertainment.csv",header,getProcessors());
        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=e", csv);
        csv.csvClose();

        sports = 1;
        entertainment = 0;
        csv = new CsvWriter("src/test/resources/googleNews/sports.csv",header,getProcessors());
        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=s", csv);
        csv.csvClose();

        science = 1;
        sports = 0;
        csv = new CsvWriter("src/test/resources/googleNews/science.csv",header,getProcessors());
        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=snc", csv);
        csv.csvClose();

        business = 1;
        science = 0;
        csv = new CsvWriter("src/test/resources/googleNews/business.csv",header,getProcessors());
        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=b", csv);
        csv.csvClose();

        health = 1;
        business = 0;
        csv = new CsvWriter("src/test/resources/googleNews/health.csv",header,getProcessors());
        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=m", csv);
        csv.csvClose();

    }

    private static void extractContent(String url, CsvWriter csv) {
        // content gathers every text written for this section so that addCsv can drop repeats; it
        // starts empty per call, so a line repeated across sections is kept.
        String title, href, content = "";
        Document doc = null;

        try {
            doc = Jsoup.connect(url).get();
        } catch (IOException ioe) {
            LOGGER.error(ioe.getMessage(), ioe);
        }

        if (doc == null) {
            return;
        }

        Elements titleText = doc.getElementsByClass("titletext");
        for (int i = 0; i < titleText.size(); i++) {
            title = titleText.get(i).text();
            // The headline is recorded first, so an article line equal to it is later skipped as a
            // duplicate.
            content = addCsv(content, title, csv);

            // The article link is taken from the href attribute of the headline element's parent.
            href = titleText.get(i).parent().attr("href");
            // content is threaded through each call so duplicates are checked across all articles
            // of the section.
            content = boilerpipeExtractor(content, href, csv);
        }
    }

    private static String htmlExtractor(String inContent, String href, CsvWriter csv) {
        String content = inContent;
        HtmlExtractor html = new HtmlExtractor();

        InfoNode temp = html.extractUrl(href,new ExtractParams(PageTypeEnum.DEFAULT),false);
        if (temp != null) {
            List<InfoParagraph> paragraphs = temp.getParagraphs();
            for (int j = 0; j < paragraphs.size(); j++) {
                // Only paragraphs strictly longer than 50 characters are kept, whereas
                // boilerpipeExtractor keeps lines of 50 or more.
                if (paragraphs.get(j).getContent().length() > 50) {
                    String text = paragraphs.get(j).getContent();
                    content = addCsv(content, text, csv);
                }
            }
        }
        return content;
    }

    private static String boilerpipeExtractor(String inContent, String href, CsvWriter csv) {
        String content = inContent;
        String link = BoilerpipeExtractor.getText(href);

        // The extracted article text is split into lines, and each line is judged on its own.
        String[] para = link.split("\n");

        for (String text : para) {
            if (text.length() >= 50) {
                content = addCsv(content, text, csv);
            }
        }

        return content;
    }

    private static String addCsv(String inContent, String text, CsvWriter csv) {
        String content = inContent;

        // The check is a substring test on all text written so far, joined with spaces: once
        // "Markets rose sharply today" is written, a later line "Markets rose sharply" is skipped.
        if (!content.contains(text)) {
            content = content + text +" ";
            // The labels are read from the static flags at this moment, not passed in by the
            // caller.
            CsvParagraph tempcsv = new CsvParagraph(text, business, entertainment, health, science, sports, technology);
            csv.csvWriter(tempcsv);
        }

        return content;
    }

    private static CellProcessor[] getProcessors() {
        // Seven NotNull processors, one per header column, make Super CSV reject a null value in
        // any column.
        final CellProcessor[] processors = new CellProcessor[] {
                new NotNull(),
                new NotNull(),
                new NotNull(),
                new NotNull(),
                new NotNull(),
                new NotNull(),
                new NotNull()};
        return processors;
    }

}
