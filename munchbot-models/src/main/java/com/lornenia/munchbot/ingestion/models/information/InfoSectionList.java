/*
 * Section node that reports itself as a list through isInList.
 */
package com.lornenia.munchbot.ingestion.models.information;

public class InfoSectionList extends InfoNode {

    @Override
    public boolean isInList() {
        return true;
    }
}
