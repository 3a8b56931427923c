/*
 * Style values for Offset runs; Paragraph.addOffset merges BOLD and ITALIC into BOLDITALICS.
 */
package com.lornenia.munchbot.ingestion.models;

public enum FontWeightType {

    BOLD,
    ITALIC,
    UNDERLINE,
    BOLDITALICS,
    REGULAR

}
