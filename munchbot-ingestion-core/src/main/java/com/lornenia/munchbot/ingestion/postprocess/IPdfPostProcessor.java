package com.lornenia.munchbot.ingestion.postprocess;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.pdf.HolmesPdfDocument;

import java.util.Map;

/**
 * A step run on the tree extracted from a PDF, with the client's properties.
 */
public interface IPdfPostProcessor {

    InfoNode postProcess(HolmesPdfDocument holmesPdfDocument, Map<String, String> properties, InfoNode node);
}
