/*
 * Response for one page of ingestion results, carrying the result list, the ids for the next page
 * and crawl, a total count and the pagination details. Each value is set through its own setter,
 * and the class itself links none of them.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

import java.util.List;

public class IngestionSummaryModel {

    private List<IngestionResultsModel> results;

    private String nextPageId;

    private String nextCrawlId;

    /**
     * Stored apart from the results list, so it can differ from that list's size.
     */
    private int totalResults;

    private IngestionResPaginationDtls paginationDtls;

    public IngestionSummaryModel(){  }

    public IngestionResPaginationDtls getPaginationDtls() {
        return paginationDtls;
    }

    public void setPaginationDtls(IngestionResPaginationDtls paginationDtls) {
        this.paginationDtls = paginationDtls;
    }

    /**
     * Sets only the results; the next ids and pagination details stay null and the total stays 0
     * until set.
     */
    public IngestionSummaryModel(List<IngestionResultsModel> res){

        this.results = res;
    }

    public List<IngestionResultsModel> getResults() {
        return results;
    }

    public void setResults(List<IngestionResultsModel> results) {
        this.results = results;
    }

    public String getNextPageId() {
        return nextPageId;
    }

    public void setNextPageId(String nextPageId) {
        this.nextPageId = nextPageId;
    }

    public String getNextCrawlId() {
        return nextCrawlId;
    }

    public void setNextCrawlId(String nextCrawlId) {
        this.nextCrawlId = nextCrawlId;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }
}
