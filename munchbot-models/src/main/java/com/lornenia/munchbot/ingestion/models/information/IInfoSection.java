/*
 * Declares access to a list of InfoNode children: get it, replace it, append a batch or append
 * one.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.util.List;

public interface IInfoSection {

    List<InfoNode> getSections();
    void setSections(List<InfoNode> sections);
    void addSections(List<InfoNode> sections);
    void addSection(InfoNode section);

}
