/*
 * Paragraph subtype whose isInList always returns true, ignoring the inherited inList flag.
 */
package com.lornenia.nectar.models;

public class ListParagraph extends Paragraph {

    @Override
    public boolean isInList() {
        return true;
    }

}
