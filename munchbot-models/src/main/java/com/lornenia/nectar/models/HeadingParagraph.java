/*
 * Paragraph subtype for headings: isHeading always returns true, ignoring the inherited flag, and
 * headingType is an integer stored without checks.
 */
package com.lornenia.nectar.models;

public class HeadingParagraph extends Paragraph {
    private int headingType;

    public int getHeadingType() {
        return headingType;
    }

    public void setHeadingType(int headingType) {
        this.headingType = headingType;
    }

    @Override
    public boolean isHeading() {
        return true;
    }


}
