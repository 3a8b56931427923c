/*
 * Search response holding matching info nodes, a flag for further results, a suggestion string and
 * a total count, each set on its own with no checks between them.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;

import java.util.List;

public class SearchResultsModel {

    private List<InfoNode> infoNodes;
    private boolean hasMoreResults;
    private String suggestion;
    /**
     * A long set separately from infoNodes, so it may exceed the number of nodes returned; it
     * stays 0 until set.
     */
    private long totalResults;

    public boolean isHasMoreResults() {
        return hasMoreResults;
    }

    public void setHasMoreResults(boolean hasMoreResults) {
        this.hasMoreResults = hasMoreResults;
    }

    public List<InfoNode> getInfoNodes() {
        return infoNodes;
    }

    public void setInfoNodes(List<InfoNode> infoNodes) {
        this.infoNodes = infoNodes;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public long getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(long totalResults) {
        this.totalResults = totalResults;
    }
}
