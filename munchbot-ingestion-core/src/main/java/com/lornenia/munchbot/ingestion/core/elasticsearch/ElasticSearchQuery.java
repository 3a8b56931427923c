/*
 * Runs user-scoped searches through an IndexManager built around a shared ElasticSearchClient and
 * turns each hit's JSON source into an InfoNode, collected in a SearchResultsModel. The paged
 * methods map a 1-based page number to a 10-hit window. They put each hit's score into the node's
 * metadata under es_score and swap in a highlighted heading when one is returned. The heading
 * search re-ranks its own hits, the offset fetch records hit ids instead of scores, and the
 * suggestion methods pass straight through to the client.
 */
package com.lornenia.munchbot.ingestion.core.elasticsearch;

import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.viewmodel.SearchResultsModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.codehaus.jackson.map.ObjectMapper;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightField;

@Named
public class ElasticSearchQuery {

    /**
     * The field initializer runs before either constructor body, so getInstance() is called even
     * when a client is passed in; the second constructor then replaces it.
     */
    private ElasticSearchClient esClient = ElasticSearchClient.getInstance();

    public ElasticSearchQuery() {
    }

    public ElasticSearchQuery(ElasticSearchClient esClient) {
        this.esClient = esClient;
    }

    public SearchResultsModel fetchSearchResults(String userId, String query) throws IOException {
        return fetchSearchResults(userId, query, 1);
    }

    /**
     * Page numbers start at 1: page 1 reads hits 0 to 9, and page 3 starts at offset 20. Each
     * hit's source is mapped to an InfoNode with Jackson, and a source it cannot map surfaces as
     * an IOException from readValue.
     */
    public SearchResultsModel fetchSearchResults(String userId, String query, int pageNo) throws IOException {

        IndexManager indexManager = new IndexManager(esClient);

        List<InfoNode> infoNodes = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();

        int from = (pageNo - 1) * 10;
        int size = 10;

        SearchHits searchHits = indexManager.queryIndexWithPagination(userId, "", query, from, size);
        SearchHit[] hits = searchHits.getHits();
        for(SearchHit hit : hits){
            InfoNode node = mapper.readValue(hit.getSourceAsString(), InfoNode.class);
            Map<String, HighlightField> highlightFields = hit.getHighlightFields();
            // When the search returned a highlight for the heading field, its first fragment
            // replaces the stored heading, so callers see the highlighted form.
            HighlightField highlightNameField = highlightFields.get("heading");
            if(highlightNameField != null && highlightNameField.fragments() != null) {
                node.setHeading(highlightNameField.fragments()[0].string());
            }
            // The stored source may have no metadata, so an empty map is created before the score
            // is written.
            if(node.getMetadata() == null){
                node.setMetadata(new HashMap<>());
            }
            // Metadata values are strings, so the float score is stored as text, e.g. 2.5f becomes
            // "2.5".
            node.getMetadata().put("es_score", hit.getScore()+"");
            infoNodes.add(node);
        }
        SearchResultsModel searchResultsModel = new SearchResultsModel();
        searchResultsModel.setInfoNodes(infoNodes);
        // There are more results while the page ends before the last hit: with 25 total hits,
        // page 2 gives 20 < 25, and with 20 it gives none.
        searchResultsModel.setHasMoreResults((from+size) < searchHits.getTotalHits());
        searchResultsModel.setTotalResults(searchHits.getTotalHits());
        return searchResultsModel;
    }


    /**
     * Same paging and hit handling as fetchSearchResults, with the search narrowed to a reference
     * by the index manager; the returned model carries the nodes and the more-results flag but no
     * total count.
     */
    public SearchResultsModel fetchSearchResultsOnReference(String userId, String reference, String query, int pageNo) throws IOException {

        IndexManager indexManager = new IndexManager(esClient);

        List<InfoNode> infoNodes = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();

        int from = (pageNo - 1) * 10;
        int size = 10;

        SearchHits searchHits = indexManager.queryIndexWithPaginationOnReference(userId, reference, "", query, from, size);
        SearchHit[] hits = searchHits.getHits();
        for(SearchHit hit : hits){
            InfoNode node = mapper.readValue(hit.getSourceAsString(), InfoNode.class);
            Map<String, HighlightField> highlightFields = hit.getHighlightFields();
            HighlightField highlightNameField = highlightFields.get("heading");
            if(highlightNameField != null && highlightNameField.fragments() != null) {
                node.setHeading(highlightNameField.fragments()[0].string());
            }
            if(node.getMetadata() == null){
                node.setMetadata(new HashMap<>());
            }
            node.getMetadata().put("es_score", hit.getScore()+"");
            infoNodes.add(node);
        }
        SearchResultsModel searchResultsModel = new SearchResultsModel();
        searchResultsModel.setInfoNodes(infoNodes);
        searchResultsModel.setHasMoreResults((from+size) < searchHits.getTotalHits());
        return searchResultsModel;
    }

    /**
     * Same as fetchSearchResults, except the index manager is given one field and one value to
     * restrict the hits; no total count is set.
     */
    public SearchResultsModel fetchSearchResultsOnField(String userId, String field, String value, String query, int pageNo) throws IOException {

        IndexManager indexManager = new IndexManager(esClient);

        List<InfoNode> infoNodes = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();

        int from = (pageNo - 1) * 10;
        int size = 10;

        SearchHits searchHits = indexManager.queryIndexWithPaginationWithField(userId, field, value,"", query, from, size);
        SearchHit[] hits = searchHits.getHits();
        for(SearchHit hit : hits){
            InfoNode node = mapper.readValue(hit.getSourceAsString(), InfoNode.class);
            Map<String, HighlightField> highlightFields = hit.getHighlightFields();
            HighlightField highlightNameField = highlightFields.get("heading");
            if(highlightNameField != null && highlightNameField.fragments() != null) {
                node.setHeading(highlightNameField.fragments()[0].string());
            }
            if(node.getMetadata() == null){
                node.setMetadata(new HashMap<>());
            }
            node.getMetadata().put("es_score", hit.getScore()+"");
            infoNodes.add(node);
        }
        SearchResultsModel searchResultsModel = new SearchResultsModel();
        searchResultsModel.setInfoNodes(infoNodes);
        searchResultsModel.setHasMoreResults((from+size) < searchHits.getTotalHits());
        return searchResultsModel;
    }


    /**
     * Field names and values are passed as two arrays to the index manager, which decides how they
     * pair up; paging and hit handling match fetchSearchResults.
     */
    public SearchResultsModel fetchSearchResultsOnMultipleField(String userId, String[] fields, String[] values, String query, int pageNo) throws IOException {

        IndexManager indexManager = new IndexManager(esClient);

        List<InfoNode> infoNodes = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();

        int from = (pageNo - 1) * 10;
        int size = 10;

        SearchHits searchHits = indexManager.queryIndexWithPaginationWithMultipleFields(userId, fields, values,"", query, from, size);
        SearchHit[] hits = searchHits.getHits();
        for(SearchHit hit : hits){
            InfoNode node = mapper.readValue(hit.getSourceAsString(), InfoNode.class);
            Map<String, HighlightField> highlightFields = hit.getHighlightFields();
            HighlightField highlightNameField = highlightFields.get("heading");
            if(highlightNameField != null && highlightNameField.fragments() != null) {
                node.setHeading(highlightNameField.fragments()[0].string());
            }
            if(node.getMetadata() == null){
                node.setMetadata(new HashMap<>());
            }
            node.getMetadata().put("es_score", hit.getScore()+"");
            infoNodes.add(node);
        }
        SearchResultsModel searchResultsModel = new SearchResultsModel();
        searchResultsModel.setInfoNodes(infoNodes);
        searchResultsModel.setHasMoreResults((from+size) < searchHits.getTotalHits());
        return searchResultsModel;
    }

    /**
     * Returns up to 10 heading hits with no paging, then re-ranks them locally.
     */
    public SearchResultsModel fetchResultOnHeading(String userId, String query) throws IOException {

        IndexManager indexManager = new IndexManager(esClient);

        String origQuery = query;
        // Queries longer than 30 characters are cut to their first 29, so a 40-character query is
        // sent as 29 characters and a 30-character one is sent unchanged. origQuery keeps the full
        // text for the exact-match check.
        if(query.length() > 30) {
            query = query.substring(0, 29);
        }

        List<InfoNode> infoNodes = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();

        int size = 10;

        SearchHits searchHits = indexManager.queryIndexOnHeading(userId, query, size);
        SearchHit[] hits = searchHits.getHits();
        for(SearchHit hit : hits){
            InfoNode node = mapper.readValue(hit.getSourceAsString(), InfoNode.class);
            if(node.getMetadata() == null){
                node.setMetadata(new HashMap<>());
            }
            // boost exact heading matches
            if(node.getHeading() != null && node.getHeading().equals(origQuery)) {
                // The boost changes the hit's own score before it is copied into metadata, so the
                // sort below sees the tenfold value; e.g. 1.2 becomes 12.0.
                hit.score(hit.getScore() * 10);
            }
            node.getMetadata().put("es_score", hit.getScore()+"");
            infoNodes.add(node);
        }

        // Sorts highest es_score first by comparing o2 to o1, parsing the strings written in the
        // loop above.
        Collections.sort(infoNodes, (o1, o2) -> Double.compare(Double.parseDouble(o2.getMetadata().get("es_score")), Double.parseDouble(o1.getMetadata().get("es_score"))));

        SearchResultsModel searchResultsModel = new SearchResultsModel();
        searchResultsModel.setInfoNodes(infoNodes);
        return searchResultsModel;
    }

    /**
     * Reads up to size documents for the user ordered by id, with the offset wrapped in a
     * one-element array. Each node records its document id under es_id rather than a score.
     */
    public SearchResultsModel fetchWithOffsetSortById(String userId, String offset, int size) throws IOException {

        IndexManager indexManager = new IndexManager(esClient);

        List<InfoNode> infoNodes = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();

        SearchHits searchHits = indexManager.queryAllWithOffsetSortById(userId, new String[]{offset}, size);
        SearchHit[] hits = searchHits.getHits();
        for(SearchHit hit : hits){
            InfoNode node = mapper.readValue(hit.getSourceAsString(), InfoNode.class);
            if(node.getMetadata() == null){
                node.setMetadata(new HashMap<>());
            }
            node.getMetadata().put("es_id", hit.getId());
            infoNodes.add(node);
        }

        SearchResultsModel searchResultsModel = new SearchResultsModel();
        searchResultsModel.setInfoNodes(infoNodes);
        return searchResultsModel;
    }

    /**
     * Finds children by the routing value "rootNode_" plus the parent id, e.g. parent 42 gives
     * rootNode_42, in the named index rather than a user scope. Children are returned without
     * metadata changes, and each heading is printed to standard output.
     */
    public SearchResultsModel fetchChildNodes(String index, String parentId) throws IOException {

        IndexManager indexManager = new IndexManager(esClient);

        List<InfoNode> infoNodes = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();

        String routingId = "rootNode_" + parentId;

        SearchHits childHits = indexManager.queryIndexWithRouting(index, routingId);
        SearchHit[] children = childHits.getHits();
        for(SearchHit child: children){
            InfoNode childNode = mapper.readValue(child.getSourceAsString(), InfoNode.class);
            System.out.println(childNode.getHeading());
            infoNodes.add(childNode);
        }

        SearchResultsModel searchResultsModel = new SearchResultsModel();
        searchResultsModel.setInfoNodes(infoNodes);
        return searchResultsModel;
    }

    /**
     * A node is redundant when none of its paragraphs contains the query, ignoring case. Tables
     * are never redundant, and a null or empty paragraph list gives true. Example: query "Pasta"
     * against the paragraph "fresh pasta dishes" returns false.
     */
    public boolean checkIfInfoNodeRedundant(InfoNode infoNode, String query){
        if(infoNode instanceof InfoSectionTable){
            return false;
        } else {
            if(infoNode.getParagraphs() == null){
                return true;
            }
            for(InfoParagraph paragraph: infoNode.getParagraphs()){
                if(paragraph.getContent().toLowerCase().contains(query.toLowerCase())){
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The suggestion methods hand the index and input text straight to the client; the advanced
     * completion form also passes a field and value to getCompletionSuggestionOnField.
     */
    public String getTermSuggestion(String index, String text) throws IOException {
        return esClient.getTermSuggestion(index, text);
    }

    public String getPhraseSuggestion(String index, String text) throws IOException {
        return esClient.getPhraseSuggestion(index, text);
    }

    public List<String> getCompletionSuggestion(String index, String text) throws IOException {
        return esClient.getCompletionSuggestion(index, text);
    }

    public List<String> getCompletionSuggestionAdvanced(String index, String text, String field, String value) throws IOException {
        return esClient.getCompletionSuggestionOnField(index, text, field, value);
    }
}
