package com.lornenia.munchbot.ingestion.core.elasticsearch;

import java.io.IOException;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.MultiMatchQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;
import org.elasticsearch.search.sort.SortOrder;

/**
 * Searches a user's index (the index is named after the user). The full-text searches look at the
 * headings, the paragraphs and the table cells of the stored nodes and highlight the heading.
 */
public class IndexManager {

    private static final String[] SEARCH_FIELDS = {ESConstants.ATTRIBUTE_HEADING, ESConstants.PARAGRAPHS_CONTENT, "rows.cells.content"};
    // Fields naming the source document of a node.
    private static final String[] REFERENCE_FIELDS = {"key", "metadata.url", "metadata.source"};
    private static final String UID = "_uid";

    private final Client client;

    public IndexManager(ElasticSearchClient esClient) throws IOException {
        this.client = esClient.getClient();
    }

    public SearchHits queryIndexWithPagination(String userId, String type, String query, int from, int size) throws IOException {
        return search(userId, type, QueryBuilders.boolQuery(), query, from, size);
    }

    /** The same, within the document whose key, URL or source is the reference. */
    public SearchHits queryIndexWithPaginationOnReference(String userId, String reference, String type, String query, int from, int size) throws IOException {
        BoolQueryBuilder filter = QueryBuilders.boolQuery()
                .filter(QueryBuilders.multiMatchQuery(reference, REFERENCE_FIELDS).type(MultiMatchQueryBuilder.Type.PHRASE));
        return search(userId, type, filter, query, from, size);
    }

    public SearchHits queryIndexWithPaginationWithField(String userId, String field, String value, String type, String query, int from, int size) throws IOException {
        return queryIndexWithPaginationWithMultipleFields(userId, new String[] {field}, new String[] {value}, type, query, from, size);
    }

    public SearchHits queryIndexWithPaginationWithMultipleFields(String userId, String[] fields, String[] values, String type, String query, int from, int size) throws IOException {
        BoolQueryBuilder filter = QueryBuilders.boolQuery();
        for (int i = 0; i < fields.length; i++) {
            filter.filter(QueryBuilders.matchQuery(fields[i], values[i]));
        }
        return search(userId, type, filter, query, from, size);
    }

    /** The best matches of the query on the headings. */
    public SearchHits queryIndexOnHeading(String userId, String query, int size) throws IOException {
        return client.prepareSearch(userId).setQuery(QueryBuilders.matchQuery(ESConstants.ATTRIBUTE_HEADING, query)).setSize(size).get().getHits();
    }

    /** All documents in id order, after the document whose id is offset[0] (from the start when it is empty). */
    public SearchHits queryAllWithOffsetSortById(String userId, String[] offset, int size) throws IOException {
        SearchRequestBuilder search = client.prepareSearch(userId).setQuery(QueryBuilders.matchAllQuery()).addSort(UID, SortOrder.ASC).setSize(size);
        if (offset != null && offset.length > 0 && offset[0] != null && !offset[0].isEmpty()) {
            SearchHit[] after = client.prepareSearch(userId).setQuery(QueryBuilders.idsQuery().addIds(offset[0])).get().getHits().getHits();
            if (after.length > 0) {
                search.searchAfter(new Object[] {after[0].getType() + "#" + after[0].getId()});
            }
        }
        return search.get().getHits();
    }

    /** The documents stored with the routing value, such as the children of a parent. */
    public SearchHits queryIndexWithRouting(String index, String routing) throws IOException {
        return client.prepareSearch(index).setRouting(routing).setQuery(QueryBuilders.termQuery("_routing", routing)).get().getHits();
    }

    private SearchHits search(String userId, String type, BoolQueryBuilder filter, String query, int from, int size) {
        QueryBuilder fullText = QueryBuilders.multiMatchQuery(query, SEARCH_FIELDS);
        SearchRequestBuilder search = client.prepareSearch(userId)
                .setQuery(filter.must(fullText))
                .highlighter(new HighlightBuilder().field(ESConstants.ATTRIBUTE_HEADING))
                .setFrom(from)
                .setSize(size);
        if (type != null && !type.isEmpty()) {
            search.setTypes(type);
        }
        return search.get().getHits();
    }
}
