/*
 * Builds a two-level InfoNode tree from a deserialised JSON document: the parent node holds the
 * document's key-value attributes, and each section becomes one child node with its heading and,
 * for paragraph sections, its paragraphs. The document's title and source URL are first written
 * into the caller's metadata map, and that same map reference is then given to the parent and to
 * every child.
 */
package com.lornenia.munchbot.ingestion.models.util;

import com.lornenia.munchbot.ingestion.models.information.InfoAttribute;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.json.JSONDocumentContent;
import com.lornenia.munchbot.ingestion.models.json.KeyValueRow;
import com.lornenia.munchbot.ingestion.models.json.ParaSection;
import com.lornenia.munchbot.ingestion.models.json.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * To convert the JSONDocumentContent object(deserialised json document content)
 * to infonode object.
 */
public class JSONDocumentContentToInfoNodeConvertor {

    //Keys for storing url title and source details
    public static final String TITLE = "title";
    public static final String SOURCE= "source";
    public static final String TENANT="tenantId";


    /**
     * Convert json document content to info node.
     * @param jsonDocument
     * @param metadata
     * @return
     */
    public static InfoNode convertToInfoNode(JSONDocumentContent jsonDocument, Map<String,String> metadata){

        // Either list may be null; a null attribute list adds no attributes and a null section
        // list adds no child nodes.
        List<KeyValueRow> attributes = jsonDocument.getAttributes();
        List<Section>sections = jsonDocument.getSections();

        InfoNode parentNode = new InfoNode();

        // Keys are written only for non-null, non-empty values and replace any existing entry, so
        // the caller's map is changed in place; metadata must be non-null whenever either value is
        // present.
        if(jsonDocument.getTitle() != null && !jsonDocument.getTitle().isEmpty()) {
            metadata.put(TITLE,jsonDocument.getTitle());
        }

        if(jsonDocument.getSourceURL() != null && !jsonDocument.getSourceURL().isEmpty()) {
            metadata.put(SOURCE,jsonDocument.getSourceURL());
        }

        // Set after the puts so the attached map already contains the title and source entries.
        parentNode.setMetadata(metadata);

        if(attributes!=null) {

            for (KeyValueRow currAttr : attributes) {

                InfoAttribute attribute = new InfoAttribute();

                attribute.setKey(currAttr.getKey());
                attribute.setValue(currAttr.getValue());

                parentNode.addAttribute(attribute);
            }
        }

        if(sections !=null){

            for(Section section : sections){

                // Children are added in the same order as the section list.
                InfoNode childNode = new InfoNode();

                childNode.setHeading(section.getHeading());

                childNode.setMetadata(metadata);

                // Sections of any other type get only a heading and metadata, with no paragraphs
                // set.
                if(section instanceof ParaSection){

                    List<InfoParagraph> paragraphs = new ArrayList<>();

                    // A ParaSection whose paragraph list is null still receives an empty list
                    // rather than none.
                    if(((ParaSection)section).getParagraphs()!=null) {
                        for (String paragraphText : ((ParaSection) section).getParagraphs()) {

                            InfoParagraph paragraph = new InfoParagraph(paragraphText);
                            paragraphs.add(paragraph);
                        }
                    }

                    childNode.setParagraphs(paragraphs);

                }

                parentNode.addSection(childNode);
            }
        }

        return parentNode;
    }

}
