/*
 * Shared Elasticsearch settings and names. The static block resolves the host once, when the class
 * is first used, so a change to the properties file needs a restart. The other constants are
 * document type names, field names and paths used when indexing and querying.
 */
package com.lornenia.munchbot.ingestion.core.elasticsearch;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class ESConstants {

    public static final String IP;

    // Elasticsearch host comes from the properties file, falling back to localhost
    static {
        Configuration config;
        String ip;
        try {
            config = new PropertiesConfiguration("nutch-ingestion.properties");
            ip = (String)config.getProperty("elasticSearchIP");
        } catch (ConfigurationException e) {
            ip = "localhost";
        }
        IP = ip;
    }

    /**
     * The transport client talks to the node's transport port, not to its HTTP port.
     */
    public static final int PORT = 9300;

    public static final String ANALYZER = "custom_english_analyzer";

    public static final String ATTRIBUTE_KEY = "key";
    public static final String ATTRIBUTE_VALUE = "value";

    public static final String SECTION_PARAGRAPHS = "paragraphs";
    public static final String SECTION_HEADING = "heading";
    public static final String ATTRIBUTE_HEADING = "heading";

    public static final String HIGHLIGHT_TAG_OPEN = "";
    public static final String HIGHLIGHT_TAG_CLOSE = "";

    /**
     * Key document types
     **/
    public static final String INFO_ATTRIBUTE_TYPE = "infoattribute";
    public static final String INFO_PARAGRAPH_TYPE = "infoparagraph";
    public static final String INFO_NODE = "infonode";
    public static final String CHILD_NODE = "childnode";

    public static final String PARAGRAPH_CONTENT = "content";
    /**
     * Dotted names reach fields inside the paragraphs object, so they are SECTION_PARAGRAPHS
     * joined to the inner field names.
     */
    public static final String PARAGRAPHS_CONTENT = "paragraphs.content";
    public static final String PARAGRAPHS_HEADING = "paragraphs.heading";
}
