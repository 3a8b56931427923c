/*
 * Serializable set of parameters for querying ingestion results, covering the key, URL, key range,
 * paging ids, and filters by batch, URL pattern, time window and result count. Unset strings are
 * null and unset numbers are zero. In IngestionResPaginationDtls.isFilterSame those null or zero
 * values mean no constraint for batchId, urlPattern, startTime, endTime and noResults.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

import java.io.Serializable;

public class IngestionResultsQueryModel implements Serializable {

    private String apiKey;

    private String url;

    private String startKey;

    private String stopKey;

    /**
     * Zero is treated by isFilterSame as unset, so a query asking for zero results matches any
     * count.
     */
    private int noResults;

    private String batchId;

    private String urlPattern;

    /**
     * Start and end times default to 0, which isFilterSame reads as no time bound.
     */
    private long startTime;

    private long endTime;

    private int pageNo;


    /**
     * Mirrors the next crawl and page ids carried on IngestionSummaryModel.
     */
    private String nextCrawlId;

    private String nextPageId;


    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getStartKey() {
        return startKey;
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    public String getStopKey() {
        return stopKey;
    }

    public void setStopKey(String stopKey) {
        this.stopKey = stopKey;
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


    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public void setUrlPattern(String urlPattern) {
        this.urlPattern = urlPattern;
    }

    public int getNoResults() {
        return noResults;
    }

    public void setNoResults(int noResults) {
        this.noResults = noResults;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
