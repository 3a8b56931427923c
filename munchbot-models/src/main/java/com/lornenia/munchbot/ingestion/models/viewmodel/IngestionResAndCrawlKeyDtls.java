/*
 * Bundles a list of ingestion result models with a list of crawl-to-start/end-key entries so both
 * travel as one object.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

import java.util.List;

/**
 * List holding individual results details and the crawl vs start&end key details.
 */
public class IngestionResAndCrawlKeyDtls {

    private List<IngestionResultsModel> resultsModelList;

    private List<CrawlVsStartEndKey> crawlVsStartEndKeyList;

    public IngestionResAndCrawlKeyDtls(){
    }

    /**
     * Stores both lists by reference without checks, so either may be null, as with the
     * no-argument constructor.
     */
    public IngestionResAndCrawlKeyDtls(List<IngestionResultsModel> res, List<CrawlVsStartEndKey> crawlD){

        this.resultsModelList = res;
        this.crawlVsStartEndKeyList = crawlD;
    }



    public List<IngestionResultsModel> getResultsModelList() {
        return resultsModelList;
    }

    public void setResultsModelList(List<IngestionResultsModel> resultsModelList) {
        this.resultsModelList = resultsModelList;
    }

    public List<CrawlVsStartEndKey> getCrawlVsStartEndKeyList() {
        return crawlVsStartEndKeyList;
    }

    public void setCrawlVsStartEndKeyList(List<CrawlVsStartEndKey>  crawlVsStartEndKeyList) {
        this.crawlVsStartEndKeyList = crawlVsStartEndKeyList;
    }


}
