package com.lornenia.munchbot.ingestion.core.extractor.image;

import com.google.api.services.vision.v1.model.EntityAnnotation;

import java.util.List;

/**
 * The text read from one image: the whole text first, then one annotation a word with its box.
 */
public class ImageText {

    private final List<EntityAnnotation> textAnnotations;

    public ImageText(List<EntityAnnotation> textAnnotations) {
        this.textAnnotations = textAnnotations;
    }

    public List<EntityAnnotation> textAnnotations() {
        return textAnnotations;
    }
}
