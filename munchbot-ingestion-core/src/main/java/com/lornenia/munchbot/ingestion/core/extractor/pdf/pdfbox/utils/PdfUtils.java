package com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.utils;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.models.PreProcessingObject.SingleLevelPreProcessingObject;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;

public class PdfUtils {

    private static final String SETTINGS_FILE = "nutch-ingestion.properties";

    // The bytes of each document's stream, read once so that every call can load it again.
    private static final Map<InputStream, byte[]> STREAM_BYTES = Collections.synchronizedMap(new WeakHashMap<InputStream, byte[]>());

    /**
     * The value of the key in nutch-ingestion.properties (the working directory's first, else the
     * one on the classpath), null when it is absent.
     */
    public static String getProperty(String key) throws IOException {
        try {
            Object value = new PropertiesConfiguration(SETTINGS_FILE).getProperty(key);
            return value == null ? null : value.toString();
        } catch (ConfigurationException e) {
            throw new IOException(e);
        }
    }

    /**
     * A new document on each call, from the file, else the stream, else the URL; the caller closes
     * it.
     */
    public static PDDocument getDocument(HolmesPdfDocument pdfDocument) throws IOException {
        String password = pdfDocument.getDecryptionPassword();
        if (pdfDocument.getFile() != null) {
            return PDDocument.load(pdfDocument.getFile(), password);
        }
        InputStream inputStream = pdfDocument.getInputStream();
        if (inputStream != null) {
            return PDDocument.load(getBytes(inputStream), password);
        }
        try (InputStream urlStream = new URL(pdfDocument.getUrl()).openStream()) {
            return PDDocument.load(urlStream, password);
        }
    }

    /**
     * The bytes of a document's stream: read on the first call, the same bytes on every later one.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        byte[] bytes = STREAM_BYTES.get(inputStream);
        if (bytes == null) {
            bytes = IOUtils.toByteArray(inputStream);
            STREAM_BYTES.put(inputStream, bytes);
        }
        return bytes;
    }

    public static TextPosition getFirstValidTP(List<TextPosition> textPositions) {
        for (TextPosition textPosition : textPositions) {
            if (!resolveSpaceCharacter(textPosition.getUnicode()).isEmpty()) {
                return textPosition;
            }
        }
        return null;
    }

    public static TextPosition getLastValidTP(List<TextPosition> textPositions) {
        for (int i = textPositions.size() - 1; i >= 0; i--) {
            if (!resolveSpaceCharacter(textPositions.get(i).getUnicode()).isEmpty()) {
                return textPositions.get(i);
            }
        }
        return null;
    }

    /**
     * Same font and same size.
     */
    public static boolean isSameFontStyle(TextPosition first, TextPosition second) {
        return first.getFont().getName().equals(second.getFont().getName())
                && first.getFontSizeInPt() == second.getFontSizeInPt();
    }

    /**
     * Whether the line's first glyph has the level's font name, size and size in points; a detail
     * the level does not hold (null or 0) is not compared.
     */
    public static boolean isSamelevelFont(SingleLevelPreProcessingObject level, List<TextPosition> textPositions) {
        TextPosition textPosition = getFirstValidTP(textPositions);
        if (textPosition == null) {
            return false;
        }
        if (level.getFontStyle() != null && !level.getFontStyle().equals(textPosition.getFont().getName())) {
            return false;
        }
        if (level.getFontSize() != 0 && level.getFontSize() != textPosition.getFontSize()) {
            return false;
        }
        return level.getFontSizePt() == 0 || level.getFontSizePt() == textPosition.getFontSizeInPt();
    }

    /**
     * No-break, thin and other unusual spaces become plain spaces, then the text is trimmed.
     */
    public static String resolveSpaceCharacter(String text) {
        return text.replaceAll("[\\u00A0\\u2000-\\u200B\\u202F\\u205F\\u3000\\uFEFF]", " ").trim();
    }
}
