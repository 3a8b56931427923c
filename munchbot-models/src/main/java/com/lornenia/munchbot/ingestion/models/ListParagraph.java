/*
 * Paragraph subtype whose isInList returns true whatever setInList stored.
 */
package com.lornenia.munchbot.ingestion.models;

public class ListParagraph extends Paragraph{

    @Override
    public boolean isInList() {
        return true;
    }
}
