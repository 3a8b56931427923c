package com.lornenia.nectar.models.information;

import java.util.List;

/*
IInfoSection is an interface for sections key.
 */

public interface IInfoSection {
    List<InfoNode> getSections();

    void setSections(List<InfoNode> sections);

    void addSections(List<InfoNode> sections);

    void addSection(InfoNode section);
}
