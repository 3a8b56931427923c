package com.lornenia.munchbot.ingestion.models;

/**
 * Paragraph alignment; the values are those of POI's ParagraphAlignment and of HWPF's
 * justification plus one.
 */
public enum AlignmentType {
    LEFT(1), CENTER(2), RIGHT(3), JUSTIFY(4);

    private final int value;

    AlignmentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
