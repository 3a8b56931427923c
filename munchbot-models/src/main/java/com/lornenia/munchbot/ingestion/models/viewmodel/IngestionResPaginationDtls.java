/*
 * Serializable pagination state for ingestion results: a map from page number to crawl key lists,
 * the query those pages were built from, and the current page. isFilterSame tells whether an
 * incoming query uses the same filter as the stored one, so the stored page map can be matched
 * against a new request.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class IngestionResPaginationDtls implements Serializable {

    /**
     * Keyed by page number; each value lists the crawl start/end keys for that page.
     */
    private Map<Integer, List<CrawlVsStartEndKey>> pageNoVsCrawlDtls;

    private IngestionResultsQueryModel queryModel;

    private int currentPageNo;

    /**
     * Returns false if either query is null. Only filters set on the stored query are compared: a
     * null batch id or URL pattern, or a zero start time, end time or result count, matches any
     * incoming value. Example: stored batchId "b1", startTime 0 against incoming batchId "b1",
     * startTime 500 gives true. apiKey, url, start/stop keys and page number are never compared.
     */
    public boolean isFilterSame(IngestionResultsQueryModel inQueryModel){


        if(inQueryModel == null){
            return  false;
        }
        if(this.queryModel != null && inQueryModel != null){

            if(this.queryModel.getBatchId()!= null){
                if(!this.queryModel.getBatchId().equals(inQueryModel.getBatchId())){
                    return false;
                }
            }

            if(this.queryModel.getUrlPattern()!= null){
                if(!this.queryModel.getUrlPattern().equals(inQueryModel.getUrlPattern())){
                    return false;
                }
            }

            // Start and end times and the result count are primitives, compared by value with !=.
            if(this.queryModel.getStartTime() != 0){
                if( this.queryModel.getStartTime()!= inQueryModel.getStartTime()){
                    return false;
                }
            }

            if(this.queryModel.getEndTime() != 0){
                if( this.queryModel.getEndTime()!= inQueryModel.getEndTime()){
                    return false;
                }
            }

            if(this.queryModel.getNoResults() != 0){
                if(this.queryModel.getNoResults() != inQueryModel.getNoResults()){
                    return false;
                }
            }

        }
        else{
            return false;
        }

        return true;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public IngestionResultsQueryModel getQueryModel() {
        return queryModel;
    }

    public void setQueryModel(IngestionResultsQueryModel queryModel) {
        this.queryModel = queryModel;
    }

    public Map<Integer, List<CrawlVsStartEndKey>> getPageNoVsCrawlDtls() {
        return pageNoVsCrawlDtls;
    }

    public void setPageNoVsCrawlDtls(Map<Integer, List<CrawlVsStartEndKey>> pageNoVsCrawlDtls) {
        this.pageNoVsCrawlDtls = pageNoVsCrawlDtls;
    }
}
