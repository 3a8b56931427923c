/*
 * Turns PDF data from a file path, an input stream or a URL into a DocumentContent that holds the
 * page count, the title and the paragraphs. Each entry point ends in extract(RandomAccessRead,
 * String), which parses the PDF with PDFBox, strips all the text and splits it on blank lines into
 * paragraphs. Streams, including URL streams, are first copied to a temporary file, because the
 * parser needs random access. Each path logs an IOException and returns null. getInstance hands
 * out one shared static instance, switching it between the base type and ReliancePdfExtractor as
 * the URL requires.
 */
package com.lornenia.nectar.extractor;

import com.lornenia.nectar.ReliancePdfExtractor;
import com.lornenia.nectar.models.DocumentContent;
import com.lornenia.nectar.models.PageTypeEnum;
import com.lornenia.nectar.models.Paragraph;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.io.RandomAccessFile;
import org.apache.pdfbox.io.RandomAccessRead;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extract textual information from a PDF file.
 */
public class PdfExtractor extends AbstractExtractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfExtractor.class);
    /**
     * Shared by every getInstance call and replaced whenever the requested kind differs from the
     * one held, so a caller that keeps an older reference keeps the older object.
     */
    private static PdfExtractor instance = null;
    
    public static PdfExtractor getInstance(String url) {
        String match = "reliance";
        // The check ignores case, so a URL containing the match string in any capitalisation gets
        // the ReliancePdfExtractor, and every other URL gets a plain PdfExtractor.
        if(url.toLowerCase().contains(match)) {
        	if(instance == null || !(instance instanceof ReliancePdfExtractor))
        		instance = new ReliancePdfExtractor();
        } else {
        	if(instance == null || instance instanceof ReliancePdfExtractor)
        		instance = new PdfExtractor();
        }
        return instance;
    }

    public DocumentContent extract(String fileName, String decryptionPassword) {
        File file = new File(fileName);
        // The file is opened read-only, and try-with-resources closes it on both a normal return
        // and an exception; a missing or unreadable file lands in the catch and yields null.
        try (RandomAccessFile source = new RandomAccessFile(file, "r")) {
            return extract(source, decryptionPassword);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }
    /**
     * Extract textual information from the specified PDF source.
     *
     * @param source the PDF data to read
     * @param decryptionPassword password for protected pdfs
     * @return DocumentContent object
     */
    public DocumentContent extract(RandomAccessRead source, String decryptionPassword) {

        try {

            //PDF Text Parser
            PDFParser parser = new PDFParser(source, decryptionPassword);
            // The password is used here to open encrypted PDFs; a null password is passed for
            // unprotected files by the stream and name-only overloads.
            parser.parse();

            //Create a PDF DOM TREE
            COSDocument cosDoc = parser.getDocument();

            //PDF Text Extractor
            PDFTextStripper pdfStripper = new PDFTextStripper();

            //Create pdfbox DOM
            PDDocument pdDoc = new PDDocument(cosDoc);

            String pdfText = extractCompleteText(pdfStripper, pdDoc);

            // Splitting happens on the whole document's text, so a paragraph that runs across a
            // page break can end up as one entry.
            List<Paragraph> paras = getParas(pdfText);

            DocumentContent documentContent = new DocumentContent();

            documentContent.setNoOfPages(pdDoc.getNumberOfPages());
            documentContent.setTitle(pdDoc.getDocumentInformation().getTitle());
            documentContent.setParagraphs(paras);

            pdDoc.close();
            return documentContent;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    private String extractCompleteText(PDFTextStripper pdfStripper, PDDocument document) throws IOException {
        pdfStripper.setAddMoreFormatting(true);
        pdfStripper.setStartPage(0);
        // The end page is the page count, so stripping runs through the last page.
        pdfStripper.setEndPage(document.getNumberOfPages());
        return pdfStripper.getText(document);
    }

    protected List<Paragraph> getParas(String text) {
        List<Paragraph> paragraphs = new ArrayList<Paragraph>();
        // The regex needs two consecutive newline characters: "a\n\nb\n\n\nc" gives "a", "b" and
        // "\nc", and trailing empty pieces are dropped. Empty text gives one paragraph with empty
        // content. Text separated by "\r\n\r\n" has no "\n\n" and stays as a single paragraph.
        for (String content : text.split("\\n\\n")) {
            Paragraph paragraph = new Paragraph();
            paragraph.setContent(content);
            paragraphs.add(paragraph);
        }
        return paragraphs;
    }

    @Override
    public DocumentContent extract(InputStream file) {
        
        File tmpFile = null;
        try {
        	// The parser needs random access, so the stream is first copied to a temporary file,
        	// deleted when read. No decryption password is passed.
        	tmpFile = stream2file(file);
            try (RandomAccessFile source = new RandomAccessFile(tmpFile, "r")) {
                return extract(source, null);
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            // deleteQuietly accepts null, so when stream2file throws before a file exists, nothing
            // is deleted and no further exception is raised.
            FileUtils.deleteQuietly(tmpFile);
        }
        return null;
    }

    @Override
    public DocumentContent extract(String fileName) {
        // The cast picks the password overload; a bare null would match both extract(String,
        // String) and extract(String, PageTypeEnum), so the call would be ambiguous.
        return extract(fileName, (String) null);
    }

    @Override
    public DocumentContent extract(String fileName, PageTypeEnum pageType) {
        // The page type is ignored; PDFs take the same path whatever type is given.
        return extract(fileName);
    }

    @Override
    public DocumentContent extract(InputStream file, PageTypeEnum pageType) {
        return extract(file);
    }

    
    @Override
    public DocumentContent extractUrl(String url) {
        // The URL stream is closed by try-with-resources after extract has copied it to a
        // temporary file.
        try (InputStream input =  new URL(url).openStream()) {
            return extract(input);
        } catch (MalformedURLException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (FileNotFoundException f) {
        	f.printStackTrace();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public DocumentContent extractUrl(String url, PageTypeEnum pageType) {
        return extractUrl(url);
    }
    
    private static File stream2file (InputStream in) throws IOException {
        final String PREFIX = "stream2file";
        final String SUFFIX = ".tmp";
        // The file is created in the default temporary directory with a generated unique name
        // between the prefix and the suffix.
        final File tempFile = File.createTempFile(PREFIX, SUFFIX);
        // The caller deletes the file once read; otherwise it is removed when the JVM exits.
        tempFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            IOUtils.copy(in, out);
        }
        return tempFile;
    }

}
