/*
 * Builds a plain UTF-8 text corpus with one heading or paragraph per line.
 * extractSentencesFromJSONStore reads every .json file under a directory as JSONDocumentContent
 * and writes each section's heading and paragraphs. extractSentences reads URLs line by line from
 * a classpath resource, extracts each page with HtmlExtractor and writes its heading tree. Three
 * private appendToWriter overloads do the writing, one for a URL, one for an InfoNode tree and one
 * for a JSON document.
 */
package com.lornenia.munchbot.ingestion.core.utils;

import com.lornenia.munchbot.ingestion.core.extractor.html.HtmlExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.json.JSONDocumentContent;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.lornenia.munchbot.ingestion.models.json.Section;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class Word2VecTextExtractor {

    /**
     * One extractor per instance, reused for every URL.
     */
    HtmlExtractor ext = new HtmlExtractor();

    // Extracts the page at url and writes its headings and paragraphs, a line each; false when the
    // page could not be extracted
    private boolean appendToWriter(String url, Writer writer) throws IOException {
        InfoNode node = ext.extractUrl(url);
        if (node == null) {
            return false;
        }
        appendToWriter(node, writer);
        return true;
    }

    /**
     * Depth first: a node's heading, then its own paragraphs, then each subsection in order; a
     * heading "Menu" with a paragraph "Soups" and a subsection "Starters" gives the lines "Menu",
     * "Soups", "Starters" and then the lines inside Starters.
     */
    private void appendToWriter(InfoNode node, Writer writer) throws IOException {
        if (node.getHeading() != null) {
            writer.write(node.getHeading());
            writer.write("\n");
        }
        if (node.getParagraphs() != null) {
            for (InfoParagraph paragraph : node.getParagraphs()) {
                writer.write(paragraph.getContent());
                writer.write("\n");
            }
        }
        if (node.getSections() != null) {
            for (InfoNode section : node.getSections()) {
                appendToWriter(section, writer);
            }
        }
    }

    /**
     * An exception from any file ends the whole run; the files are not skipped one by one.
     */
    public void extractSentencesFromJSONStore(String inPath, String outPath) throws Exception {
        //Read all json documents under inPath and write their headings and paragraphs to output file
        ObjectMapper mapper = new ObjectMapper();
        Writer writer = new OutputStreamWriter(new FileOutputStream(outPath), StandardCharsets.UTF_8);
        String[] ext = {"json"};
        // Walks subdirectories too and takes only files ending in ".json".
        Collection<File> files = FileUtils.listFiles(new File(inPath), ext, true);
        for (File currFile : files) {
            JSONDocumentContent content = mapper.readValue(currFile, JSONDocumentContent.class);
            appendToWriter(content, writer);
        }
        writer.close();
    }

    /**
     * Only a ParaSection adds paragraph lines; any other Section contributes just its heading. It
     * returns false when the document has no sections.
     */
    private boolean appendToWriter(JSONDocumentContent jsonDoc, Writer writer) throws IOException {
        List<Section> sections = jsonDoc.getSections();
        if (sections == null) {
            return false;
        }
        for (Section curr : sections) {
            String heading = curr.getHeading();
            writer.write(heading);
            writer.write("\n");
            if (curr instanceof ParaSection) {
                List<String> paras = ((ParaSection) curr).getParagraphs();
                if (paras == null) {
                    continue;
                }
                for (String currP : paras) {
                    writer.write(currP);
                    writer.write("\n");
                }
            }
        }
        return true;
    }

    /**
     * inUrls is a classpath resource path, read with the platform default charset, with one URL
     * per line.
     */
    public void extractSentences(String inUrls, String outFilePath) throws Exception {
        //Read lines from the inUrls resource and pass each one to the output writer
        Writer writer = null;
        BufferedReader reader = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(outFilePath), StandardCharsets.UTF_8);
            InputStream stream = Word2VecTextExtractor.class.getResourceAsStream(inUrls);
            reader = new BufferedReader(new InputStreamReader(stream, Charset.defaultCharset()));

            // A failing URL is skipped by reading the next line in the catch; a page that yields
            // no node writes nothing.
            String line = reader.readLine();
            while (line != null) {
                //ignoring exceptions and continuing with the rest
                try {
                    appendToWriter(line, writer);
                    line = reader.readLine();
                } catch (Exception e) {
                    line = reader.readLine();
                }
            }
            // The finally block also closes both when an exception escapes before this point.
            writer.close();
            reader.close();
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (reader != null) {
                reader.close();
            }
        }
    }

}
