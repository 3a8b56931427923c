/*
 * Chains post-processors over a PDF's extracted tree: the property value is split on ';', each
 * trimmed name is mapped to a new processor instance, and each processor receives the node the
 * previous one returned.
 */
package com.lornenia.munchbot.ingestion.postprocess;

import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.AakashPostProcessor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.QuestionImageExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.QuestionScreenshotExtractor;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.util.Map;

/**
 * Runs the PDF post-processors that the client's property "pdfPostProcessors" names, ';'-separated
 * and in that order: QuestionImageExtractor, QuestionScreenshotExtractor, AakashPostProcessor.
 */
public class PdfPostProcessor {

    public static final String PDF_POST_PROCESSORS = "pdfPostProcessors";

    public InfoNode postProcess(HolmesPdfDocument pdfDocument, Map<String, String> properties, InfoNode root) {
        // Without the property, or with no properties at all, the root comes back untouched.
        if (properties == null || properties.get(PDF_POST_PROCESSORS) == null) {
            return root;
        }
        InfoNode node = root;
        for (String name : properties.get(PDF_POST_PROCESSORS).split(";")) {
            // "QuestionImageExtractor; AakashPostProcessor" runs two steps, the second given the
            // first's result. An empty name, as between ";;", fails the lookup.
            node = getPostProcessor(name.trim()).postProcess(pdfDocument, properties, node);
        }
        return node;
    }

    private static IPdfPostProcessor getPostProcessor(String name) {
        switch (name) {
            case "QuestionImageExtractor":
                return new QuestionImageExtractor();
            case "QuestionScreenshotExtractor":
                return new QuestionScreenshotExtractor();
            case "AakashPostProcessor":
                return new AakashPostProcessor();
            // An unknown name throws, so the call returns nothing even when earlier steps already
            // ran.
            default:
                throw new IllegalArgumentException("No PDF post-processor named " + name);
        }
    }
}
