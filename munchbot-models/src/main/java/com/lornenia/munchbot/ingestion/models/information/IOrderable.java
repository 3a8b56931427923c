/*
 * Declares an integer position for model nodes and carries the Jackson 1.x type settings for all
 * of them.
 */
package com.lornenia.munchbot.ingestion.models.information;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * JSON for any IOrderable carries the implementing class's fully qualified name in a "type"
 * property, so moving or renaming one of the nine listed classes breaks the reading of stored
 * JSON.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(InfoSectionHTML.class), @JsonSubTypes.Type(InfoSectionList.class),
        @JsonSubTypes.Type(InfoSectionTable.class), @JsonSubTypes.Type(InfoSectionImage.class),
        @JsonSubTypes.Type(InfoNode.class), @JsonSubTypes.Type(InfoAttribute.class),
        @JsonSubTypes.Type(InfoParagraph.class), @JsonSubTypes.Type(InfoTableRow.class), @JsonSubTypes.Type(InfoTableRowCell.class)
})
public interface IOrderable {

    int getOrder();
    void setOrder(int order);

}
