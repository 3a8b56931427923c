/*
 * Scrapes Google News section pages into training text. txtWriter appends each section's headlines
 * and lead snippets to a per-category text file. csvWriter writes one CSV per category, where each
 * row is a sentence plus six 0/1 label columns taken from static flags. For each headline it also
 * follows the link and adds long lines from the article body. Before each file the flags are
 * changed so only that file's category is 1 on a first call in a fresh JVM; health stays 1
 * afterwards.
 */
package com.lornenia.nectar.utils.googlenews.extractor;

import com.lornenia.nectar.extractor.HtmlExtractor;
import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.Paragraph;
import com.lornenia.nectar.utils.extractor.BoilerpipeExtractor;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;

public class GoogleNewsExtractor {

    /**
     * Category label flags copied into every CsvParagraph row.
     */
    private static int business = 0, entertainment = 0, health = 0,sports = 0,science = 0,technology = 0;
    private final static Logger LOGGER = LoggerFactory.getLogger(GoogleNewsExtractor.class);
    public static void main(String args[]) {
        txtWriter();
    }

    /**
     * Each write appends through CreateFile, so a rerun adds a fresh copy of the headlines to the
     * existing files.
     */
    public static void txtWriter(){
        String text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=tc");
        CreateFile.writeText(text,"src/test/resources/googleNews/technology.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=e");
        CreateFile.writeText(text, "src/test/resources/googleNews/entertainment.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=s");
        CreateFile.writeText(text, "src/test/resources/googleNews/sports.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=snc");
        CreateFile.writeText(text, "src/test/resources/googleNews/science.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=b");
        CreateFile.writeText(text, "src/test/resources/googleNews/business.txt");

        text = extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=m");
        CreateFile.writeText(text, "src/test/resources/googleNews/health.txt");
    }

    /**
     * A failed fetch is logged and gives an empty string, which leaves the target file unchanged.
     * All headlines come first, then all snippets, one per line.
     */
    public static String extractContent(String url) {
        String content = "";
        Document doc = null;
        try {
            doc = Jsoup.connect(url).get();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (doc == null) {
            return content;
        }
        Elements titleText = doc.getElementsByClass("titletext");
        for (int i = 0; i < titleText.size(); i++) {
            content += titleText.get(i).text()+"\n";
        }

        Elements leadSnippet = doc.getElementsByClass("esc-lead-snippet-wrapper");
        for (int i = 0; i < leadSnippet.size(); i++) {
            content += leadSnippet.get(i).text()+"\n";
        }

        return content;
    }
    /**
     * Each CsvWriter overwrites its file, unlike the text files, and is closed before the flags
     * change for the next category.
     */
    public static void csvWriter(){
        String[] header = {"sentence", "business", "entertainment", "health","science","sports","technology"};
        technology = 1;
        CsvWriter csv = new CsvWriter("src/test/resources/googleNews/technology.csv",header,getProcessors());

        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=tc",csv);
        csv.csvClose();

        entertainment = 1;
        technology = 0;
        csv = new CsvWriter("src/test/resources/googleNews/entertainment.csv",header,getProcessors());

        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=e",csv);
        csv.csvClose();

        sports = 1;
        entertainment = 0;
        csv = new CsvWriter("src/test/resources/googleNews/sports.csv",header,getProcessors());

        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=s",csv);
        csv.csvClose();

        science = 1;
        sports =0;
        csv = new CsvWriter("src/test/resources/googleNews/science.csv",header,getProcessors());

        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=snc",csv);
        csv.csvClose();

        business = 1;
        science = 0;
        csv = new CsvWriter("src/test/resources/googleNews/business.csv",header,getProcessors());

        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=b",csv);
        csv.csvClose();

        health = 1;
        business = 0;
        csv = new CsvWriter("src/test/resources/googleNews/health.csv",header,getProcessors());

        extractContent("https://news.google.co.in/news/section?pz=1&cf=all&ned=in&topic=m",csv);
        csv.csvClose();
    }

    /**
     * content collects every sentence written for this page, so addCsv can skip text already seen
     * across headlines and article bodies.
     */
    private static void extractContent(String url,CsvWriter csv) {
        String content = "";
        Document doc = null;
        try {
            doc = Jsoup.connect(url).get();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (doc == null) {
            return;
        }
        Elements titleText = doc.getElementsByClass("titletext");
        String text;
        for (int i = 0; i < titleText.size(); i++) {

            text = titleText.get(i).text();
            content = addCsv(content,text,csv);

            // The link is read from the headline element's parent, so the headline text must sit
            // directly inside the anchor; otherwise href is empty.
            String href = titleText.get(i).parent().attr("href");
            content = boilerpipeExtractor(content,href,csv);

        }
    }


    private static String htmlExtractor(String inContent,String href,CsvWriter csv){
        String content = inContent;
        DocumentContent temp;
        HtmlExtractor html = new HtmlExtractor();
        temp = html.extractUrl(href);
        if(temp!=null) {
            List<Paragraph> paragraphs = temp.getParagraphs();
            for (int j = 0; j < paragraphs.size(); j++) {
                if (paragraphs.get(j).getContent().length() > 50) {
                    String text = paragraphs.get(j).getContent();
                    content = addCsv(content, text, csv);
                }
            }
        }
        return content;
    }

    private static String boilerpipeExtractor(String inContent,String href,CsvWriter csv){
        String content = inContent;
        // Lines are the newline-separated pieces of the extracted text. Only lines of at least 50
        // characters become rows, so a 49-character caption is skipped.
        String link = BoilerpipeExtractor.getText(href);
        String[] para = link.split("\n");
        for (String text : para) {
            if (text.length() >= 50) {
                content = addCsv(content, text, csv);
            }
        }
        return content;
    }

    private static String addCsv(String inContent,String text,CsvWriter csv){
        String content = inContent;
        // The duplicate check is a substring test on everything added so far, so a sentence
        // contained in a longer earlier one is also skipped. Each added text is followed by a
        // space.
        if (!content.contains(text)) {

            content += text+" ";
            // Flag values are read at call time, so the label is whichever category csvWriter set
            // last.
            CsvParagraph tempcsv = new CsvParagraph(text, business,entertainment,
                    health,science,sports,technology);

            csv.csvWriter(tempcsv);
        }
        return content;
    }

    private static CellProcessor[] getProcessors() {

        // One processor per header column. A null value in any column fails that row's write,
        // which CsvWriter logs and skips.
        final CellProcessor[] processors = new CellProcessor[] { new NotNull(),
                new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull(), new NotNull() };
        return processors;
    }
}
