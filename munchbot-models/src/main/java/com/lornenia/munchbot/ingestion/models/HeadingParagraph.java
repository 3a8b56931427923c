/*
 * Paragraph subtype whose isHeading always returns true, whatever the inherited setHeading flag
 * holds, and which stores an integer heading type with no range check.
 */
package com.lornenia.munchbot.ingestion.models;

public class HeadingParagraph extends Paragraph {

    @Override
    public boolean isHeading() {
        return true;
    }

    public int getHeadingType() {
        return headingType;
    }

    public void setHeadingType(int headingType) {
        this.headingType = headingType;
    }

    private int headingType;
}
