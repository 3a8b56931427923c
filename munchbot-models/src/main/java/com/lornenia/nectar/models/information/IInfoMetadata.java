package com.lornenia.nectar.models.information;

import java.util.Map;

/**
 * The {@code IInfoMetadata} defines the getter method for the metadata
 * and the setter method for the metadata.
 */

public interface IInfoMetadata {
    /**
     * Returns {@code metadata} contained in the {@code IInfoMetadata} object
     *
     * @return metadata as {@code metadata} of the {@code IInfoMetadata} object
     */
    Map<String, String> getMetadata();

    /**
     * Sets the {@code metadata} in the {@code IInfoMetadata} object
     *
     * @param metadata {@code metadata} to be set in the {@code IInfoMetadata} object
     */
    void setMetadata(Map<String, String> metadata);
}
