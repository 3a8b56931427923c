package com.lornenia.munchbot.ingestion.postprocess;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts the client's properties (such as paperType) into the metadata of every section under the
 * root. Each section gets a map of its own, since the extractors may share one map between
 * sections and their root.
 */
public class PostProcessor {

    public InfoNode postProcess(Map<String, String> properties, InfoNode root) {
        if (properties != null && root != null && root.getSections() != null) {
            for (InfoNode section : root.getSections()) {
                Map<String, String> metadata = section.getMetadata() == null ? new HashMap<>() : new HashMap<>(section.getMetadata());
                metadata.putAll(properties);
                section.setMetadata(metadata);
                postProcess(properties, section);
            }
        }
        return root;
    }
}
