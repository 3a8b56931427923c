/*
 * Turns a PDF given as a file path, input stream or URL into an InfoNode tree. Each entry point
 * wraps its input in a HolmesPdfDocument, stores it in the pdfDocument field and hands it to the
 * private extract. That method asks the helper for either an FAQ node or structured text, then
 * runs generic and then PDF-specific post-processing when extract parameters are given. Checked
 * extraction failures are logged and turn into a null result.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf;

import com.lornenia.munchbot.domainspecific.domcleaner.model.ExtractParams;
import com.lornenia.munchbot.ingestion.core.extractor.AbstractExtractor;
import com.lornenia.munchbot.ingestion.core.extractor.pdf.pdfbox.text.UnsupportedDataTypeException;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;
import com.lornenia.munchbot.ingestion.postprocess.PdfPostProcessor;
import com.lornenia.munchbot.ingestion.postprocess.PostProcessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfExtractor extends AbstractExtractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfExtractor.class);

    private HolmesPdfHelper pdfHelper;

    /**
     * Overwritten by every extract call, so an instance holds only the most recently extracted
     * document.
     */
    private HolmesPdfDocument pdfDocument;

    public PdfExtractor(HolmesPdfHelper pdfHelper) {
        this.pdfHelper = pdfHelper;
    }

    @Override
    public InfoNode extract(String fileName, ExtractParams extractParams, boolean isFAQDoc) {
        pdfDocument = new HolmesPdfDocument(new File(fileName));
        return extract(pdfDocument, extractParams, isFAQDoc);
    }

    @Override
    public InfoNode extract(InputStream file, ExtractParams extractParams, boolean isFAQDoc) {
        LOGGER.debug("Extracting pdf from Inputstream");
        pdfDocument = new HolmesPdfDocument(file);
        LOGGER.debug("calling extract on pdfdocument using stream");
        InfoNode infoNode = extract(pdfDocument, extractParams, isFAQDoc);
        return infoNode;
    }

    @Override
    public InfoNode extractUrl(String url, ExtractParams extractParams, boolean isFaqDoc) throws IOException {
        // The prefix is read from nutch-ingestion.properties on every call. If loading fails it
        // stays empty, and if the property is absent getProperty returns null; in both cases the
        // URL is used unchanged.
        String lorneniaDocPrefix = "";
        Configuration config = null;
        try {
            config = new PropertiesConfiguration("nutch-ingestion.properties");
            lorneniaDocPrefix = (String) config.getProperty("lorneniaDocPrefix");
        } catch (ConfigurationException e) {
            LOGGER.error(e.getMessage(), e);
        }
        String key = url;

        if (lorneniaDocPrefix != null) {
            url = url.replace(lorneniaDocPrefix, "");
        }

        // The document is built from the URL with the prefix removed, and that same stripped URL
        // is stored as the url metadata.
        pdfDocument = new HolmesPdfDocument(url);
        InfoNode infoNode = extract(pdfDocument, extractParams, isFaqDoc);
        setMetaDataInInfonode(infoNode, "url", url);
        return infoNode;
    }

    private InfoNode extract(HolmesPdfDocument pdfDocument, ExtractParams params, boolean isFaqDoc) {
        InfoNode infoNode = null;
        try {
            if (isFaqDoc) {
                infoNode = pdfHelper.generateFaqNode(pdfDocument);

            } else {
                infoNode = pdfHelper.getStructuredText(pdfDocument);
            }
            // Without params no post-processing runs, and the helper's node is returned as is.
            if (params != null) {

                Map<String, String> map = params.getClientSpecProperties();

                PostProcessor postProcessor = new PostProcessor();
                infoNode = postProcessor.postProcess(map, infoNode);

                // PdfPostProcessor works on the output of the generic PostProcessor and also
                // receives the document itself.
                PdfPostProcessor pdfPostProcessor = new PdfPostProcessor();
                infoNode = pdfPostProcessor.postProcess(pdfDocument, map, infoNode);
            }

        } catch (IOException | UnsupportedDataTypeException | GeneralSecurityException | InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        return infoNode;
    }
}
