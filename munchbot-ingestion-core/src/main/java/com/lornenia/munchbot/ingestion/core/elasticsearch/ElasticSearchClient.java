/*
 * Wraps one Elasticsearch transport client to create indices, index and update documents, check
 * existence and counts, and build term, phrase and completion suggestions. A shared instance is
 * created when the class loads and connects to ESConstants.IP and PORT. Only getClient rebuilds
 * the connection when the field is null; every other method uses the field as it stands. The
 * suggestion methods query the heading and paragraphs.content fields through their .term, .phrase
 * and .suggest subfields and differ in how they merge results. destroy closes the connection.
 */
package com.lornenia.munchbot.ingestion.core.elasticsearch;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.Client;
import org.elasticsearch.client.IndicesAdminClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.IdsQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.suggest.SortBy;
import org.elasticsearch.search.suggest.Suggest;
import org.elasticsearch.search.suggest.SuggestBuilder;
import org.elasticsearch.search.suggest.SuggestBuilders;
import org.elasticsearch.search.suggest.completion.CompletionSuggestion;
import org.elasticsearch.search.suggest.completion.CompletionSuggestionBuilder;
import org.elasticsearch.search.suggest.phrase.PhraseSuggestion;
import org.elasticsearch.search.suggest.phrase.PhraseSuggestionBuilder;
import org.elasticsearch.search.suggest.term.TermSuggestion;
import org.elasticsearch.search.suggest.term.TermSuggestionBuilder;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class ElasticSearchClient {

    // Built eagerly, so loading this class also runs ESConstants' static block and opens the
    // connection.
    private static final ElasticSearchClient INSTANCE = new ElasticSearchClient();

    private static final Logger LOGGER = LoggerFactory.getLogger(ElasticSearchClient.class);

    // Stays null when the host name cannot be resolved in the constructor.
    private Client client;

    public ElasticSearchClient() {
        // The transport client joins only nodes whose cluster name matches cluster.name.
        Settings settings = Settings.builder()
                .put("cluster.name", "elasticsearch")
                .build();
        try {
            client = new PreBuiltTransportClient(settings)
                    .addTransportAddress(new TransportAddress(
                            InetAddress.getByName(ESConstants.IP), ESConstants.PORT));
        } catch (UnknownHostException e) {
            // The failure is only printed, leaving client null so a later getClient call can try
            // again.
            e.printStackTrace();
        }
    }

    public static ElasticSearchClient getInstance() {
        return INSTANCE;
    }

    // Any exception during the rebuild is caught and logged at debug level, so callers can still
    // receive null.
    public Client getClient() throws UnknownHostException {
        if (client == null) {
            try {
                Settings settings = Settings.builder()
                        .put("cluster.name", "elasticsearch")
                        .build();
                client = new PreBuiltTransportClient(settings)
                        .addTransportAddress(new TransportAddress(InetAddress.getByName(ESConstants.IP), ESConstants.PORT));
            } catch (Exception e) {
                LOGGER.debug("Creation of transport client failed");
            }
        }
        return client;
    }

    private IndicesAdminClient getIndicesAdminClient() {
        return client.admin().indices();
    }

    public void createIndexWithSettingsAndMappings(String indexName, String settingsJsonString, Map<String, String> mappingsJsonMap) {
        // Order matters: the index must exist before mappings can be put on it.
        createIndexWithSettings(indexName, settingsJsonString);
        addMappingsToIndex(indexName, mappingsJsonMap);
    }

    public void createIndexWithSettings(String indexName, String settingsJsonString) {
        IndicesAdminClient indicesAdminClient = getIndicesAdminClient();
        // get() blocks until the create call returns; an index that already exists makes the
        // server reject it.
        indicesAdminClient
                .prepareCreate(indexName)
                .setSettings(settingsJsonString, XContentType.JSON)
                .get();
    }

    // Each entry maps a type name to its JSON mapping body and is sent as its own blocking
    // put-mapping call; an empty map sends nothing.
    public void addMappingsToIndex(String indexName, Map<String, String> mappingsJsonMap) {
        IndicesAdminClient indicesAdminClient = getIndicesAdminClient();
        for (Map.Entry<String, String> mappingsMap : mappingsJsonMap.entrySet()) {
            indicesAdminClient.preparePutMapping(indexName)
                    .setType(mappingsMap.getKey())
                    .setSource(mappingsMap.getValue(), XContentType.JSON)
                    .get();
        }
    }

    public IndexResponse insertElasticSearchDoc(String type, String doc, String indexName) {
        // No id is given, so Elasticsearch generates one; the returned response carries it.
        return client.prepareIndex(indexName, type).setSource(doc, XContentType.JSON).get();
    }

    public void insertElasticSearchDoc(String type, String docId, String doc, String indexName) {
        // With an explicit id, indexing replaces any stored document with the same id.
        IndexResponse response = client.prepareIndex(indexName, type, docId).setSource(doc, XContentType.JSON).get();
        LOGGER.debug("Document of type " + type + "with index " + response.getId() + " has been inserted");
    }

    public void insertElasticSearchDocWithParent(String type, String doc, String parentId, String indexName) {
        // setParent routes the child to its parent's shard and links the two, which needs a type
        // mapped with a parent.
        IndexResponse response = client.prepareIndex(indexName, type).setSource(doc, XContentType.JSON).setParent(parentId).get();
        LOGGER.debug("Document of type " + type + "with index " + response.getId() + " has been inserted");
    }

    public void updateElasticSearchDoc(String indexname, String type, String doc) throws InterruptedException, ExecutionException {
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.index(indexname);
        updateRequest.type(type);
        updateRequest.doc(doc, XContentType.JSON);
        client.update(updateRequest).get();
    }

    public void updateElasticSearchDoc(String indexname, String type, String id, String doc) throws InterruptedException, ExecutionException {
        // A partial update: the fields in doc are merged into the stored document with this id,
        // and get() rethrows server failures as ExecutionException.
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.index(indexname);
        updateRequest.type(type);
        updateRequest.id(id);
        updateRequest.doc(doc, XContentType.JSON);
        client.update(updateRequest).get();
    }

    public boolean documentExists(String indexName, String type, String field, String value) {
        // The match query is analyzed, so it matches on shared terms, not exact equality. For
        // example, the value "opening hours" finds a document whose field holds only "hours".
        SearchResponse response = client.prepareSearch(indexName)
                .setTypes(type)
                .setQuery(QueryBuilders.matchQuery(field, value))
                .setSize(0)
                .get();
        // size is 0, so no hits are returned; rely on the total count
        return response.getHits().getTotalHits() > 0;
    }

    public long getDocumentCount(String indexName, String type) {
        // Filters on the _type meta field across the whole index; size 0 returns only the total.
        SearchResponse response = client.prepareSearch(indexName)
                .setQuery(QueryBuilders.termQuery("_type", type))
                .setSize(0)
                .get();
        return response.getHits().getTotalHits();
    }

    public String getTermSuggestion(String index, String s) {
        // Lowercasing keeps output comparable with entry texts, which the standard analyzer
        // lowercases. Example: "Piza menu" becomes "piza menu"; if the entry "piza" has the top
        // option "pizza", the result is "pizza menu".
        String output = s.toLowerCase();
        //TODO: Make multifield search generic
        String[] fields = {ESConstants.ATTRIBUTE_HEADING, ESConstants.PARAGRAPHS_CONTENT};
        SuggestBuilder suggestBuilder = new SuggestBuilder();
        for (String field: fields) {
            // Each field gets its own suggestion name, so both results come back separately.
            suggestBuilder.addSuggestion(field + "-suggest", createTermSuggestionBuilders(s, field));
        }
        SearchResponse response = client.prepareSearch(index).suggest(suggestBuilder).get();

        if (response.getSuggest().size() > 0) {
            for (Suggest.Suggestion<? extends Suggest.Suggestion.Entry<? extends Suggest.Suggestion.Entry.Option>> suggestion : response.getSuggest()) {
                // The cast holds because only term suggestions were added to this request.
                TermSuggestion termSuggestion = (TermSuggestion) suggestion;
                List<TermSuggestion.Entry> entryList = termSuggestion.getEntries();
                for (TermSuggestion.Entry word : entryList) {
                    if (word.getOptions().size()>0) {
                        // Options are sorted by score, so the first is the best correction.
                        TermSuggestion.Entry.Option option =  word.getOptions().get(0);
                        System.out.print(word.getText().string() + " : " + option.getText().string() + "\n");
                        // Both fields' corrections are applied in turn to the same string, and
                        // replace changes every occurrence, including inside longer words.
                        output = output.replace(word.getText().string(), option.getText().string());
                    }
                }
            }
        }

        return output;
    }

    public String getPhraseSuggestion(String index, String s) {
        String output = s.toLowerCase();
        //TODO: Make multifield search generic
        String[] fields = {ESConstants.ATTRIBUTE_HEADING, ESConstants.PARAGRAPHS_CONTENT};
        SuggestBuilder suggestBuilder = new SuggestBuilder();
        for (String field: fields) {
            // Each field gets a phrase suggester; size(1) allows at most one corrected phrase per
            // entry.
            suggestBuilder.addSuggestion(field + "-suggest", createPhraseSuggestionBuilders(s, field));
        }
        SearchResponse response = client.prepareSearch(index).suggest(suggestBuilder).get();

        if (response.getSuggest().size() > 0) {
            for (Suggest.Suggestion<? extends Suggest.Suggestion.Entry<? extends Suggest.Suggestion.Entry.Option>> suggestion : response.getSuggest()) {
                // The cast holds because only phrase suggestions were added.
                PhraseSuggestion termSuggestion = (PhraseSuggestion) suggestion;
                List<PhraseSuggestion.Entry> entryList = termSuggestion.getEntries();
                for (PhraseSuggestion.Entry word : entryList) {
                    if (word.getOptions().size()>0) {
                        Suggest.Suggestion.Entry.Option option =  word.getOptions().get(0);
                        System.out.print(word.getText().string() + " : " + option.getText().string() + "\n");
                        // A correction takes effect only where the entry text appears verbatim in
                        // the lowercased output.
                        output = output.replace(word.getText().string(), option.getText().string());
                    }
                }
            }
        }

        return output;
    }

    public List<String> getCompletionSuggestion(String index, String s) {
        List<String> output = new ArrayList<String>();

        //TODO: Make multifield search generic
        String[] fields = {ESConstants.ATTRIBUTE_HEADING, ESConstants.PARAGRAPHS_CONTENT};
        SuggestBuilder suggestBuilder = new SuggestBuilder();
        for (String field: fields) {
            // The prefix is looked up in each field's .suggest completion subfield.
            CompletionSuggestionBuilder completionSuggestionBuilder =
                    SuggestBuilders.completionSuggestion(field + ".suggest").text(s);
            suggestBuilder.addSuggestion(field + "-suggest", completionSuggestionBuilder);
        }

        // The match_all query does not narrow the suggestions, which come from the whole index.
        SearchResponse response = client.prepareSearch(index)
                .setQuery(QueryBuilders.matchAllQuery())
                .suggest(suggestBuilder)
                .get();

        // Texts are collected field by field in option order, with no removal of duplicates, so a
        // text suggested by both fields appears twice.
        response.getSuggest().forEach(s1 -> {
            s1.getEntries().forEach(e -> {
                e.getOptions().forEach(o -> {
                    output.add(o.getText().string());
                });
            });
        });

        return output;
    }

    // Same as getCompletionSuggestion, but keeps only the options whose document a bool query
    // requiring filterField to match filterValue finds.
    public List<String> getCompletionSuggestionOnField(String index, String suggest, String filterField, String filterValue) {
        List<String> output = new ArrayList<>();
        String[] fields = {ESConstants.ATTRIBUTE_HEADING, ESConstants.PARAGRAPHS_CONTENT};
        SuggestBuilder suggestBuilder = new SuggestBuilder();
        for (String field: fields) {
            CompletionSuggestionBuilder completionSuggestionBuilder = SuggestBuilders.completionSuggestion(field + ".suggest").text(suggest);
            suggestBuilder.addSuggestion(field + "-suggest", completionSuggestionBuilder);
        }

        // The keyword "*" makes the second clause of the built query match any document with text
        // in the searched fields, so filtering comes from the match on filterField.
        QueryBuilder qb = QueryBuilders.wrapperQuery(getQueryOnField(filterField, filterValue, "*"));

        // Suggestions are computed without regard to a query, so this search asks only for them,
        // and the query is then run on the documents of the options.
        SearchResponse response = client.prepareSearch(index)
                .setSize(0)
                .suggest(suggestBuilder)
                .get();

        // The cast holds because only completion suggestions were added.
        List<CompletionSuggestion.Entry.Option> options = new ArrayList<>();
        response.getSuggest().forEach(suggestion -> suggestion.getEntries()
                .forEach(optionSuggest -> optionSuggest.getOptions()
                        .forEach(e -> options.add((CompletionSuggestion.Entry.Option) e))));
        if (options.isEmpty()) {
            // Returning early skips an ids query that would have no ids.
            return output;
        }
        IdsQueryBuilder ids = QueryBuilders.idsQuery();
        // Each option carries the hit of the document that produced it, which links the suggestion
        // back to its document.
        options.forEach(option -> ids.addIds(option.getHit().getId()));
        Set<String> matched = new HashSet<>();
        // Size is set to the option count because there cannot be more matching documents than
        // options; the default size of 10 could drop some.
        client.prepareSearch(index).setQuery(QueryBuilders.boolQuery().must(qb).filter(ids)).setSize(options.size()).get()
                .getHits().forEach(hit -> matched.add(hit.getId()));
        // Options keep their suggestion order, and each one is kept when its document passed the
        // filter, so repeated texts can remain.
        options.stream().filter(option -> matched.contains(option.getHit().getId()))
                .forEach(option -> output.add(option.getText().string()));

        return output;
    }

    private TermSuggestionBuilder createTermSuggestionBuilders(String s, String field) {
        // Words shorter than 3 characters are left alone, MISSING mode suggests only for terms
        // absent from the index, and up to 5 candidates within 2 edits and accuracy 0.5 are
        // returned by score.
        return SuggestBuilders.termSuggestion(field + ".term")
                .maxEdits(2)
                .minWordLength(3)
                .suggestMode(TermSuggestionBuilder.SuggestMode.MISSING)
                .analyzer("standard")
                .text(s)
                .size(5)
                .accuracy(0.5f)
                .sort(SortBy.SCORE);
    }

    private PhraseSuggestionBuilder createPhraseSuggestionBuilders(String s, String field) {
        // The trigram analyzer must be defined in the index settings; gramSize 3 is the largest
        // shingle size the suggester assumes.
        return SuggestBuilders.phraseSuggestion(field + ".phrase")
                .analyzer("trigram")
                .text(s)
                .size(1)
                .gramSize(3);
    }

    private String getQueryOnField(String field, String value, String keyword) {
        // Both must clauses have to match: the match on field and value, and the
        // simple_query_string over heading, paragraph content and table cell content. Only
        // matching document ids are used by the caller, so the function_score boost settings
        // change scores but not which documents are found.
        String q = "{\n" +
                "\"bool\": {\n" +
                "\"must\": [\n" +
                "{ \"match\": { \"" + escapeJson(field) + "\": \"" + escapeJson(value) + "\" } },\n" +
                "{ \n" +
                "\"function_score\": {\n" +
                "\"query\": { \n" +
                "\"simple_query_string\": {\n" +
                "\"fields\": [\n" +
                "\"heading\",\n" +
                "\"paragraphs.content\",\n" +
                "\"rows.cells.content\"\n" +
                "],\n" +
                "\"query\":\"" + escapeJson(keyword) + "\",\n" +
                "\"analyze_wildcard\": \"true\",\n" +
                "\"default_operator\": \"or\"\n" +
                "}\n" +
                "}, \n" +
                "\"boost\": \"5\", \n" +
                "\"max_boost\": 42, \n" +
                "\"score_mode\": \"max\", \n" +
                "\"boost_mode\": \"multiply\", \n" +
                "\"min_score\" : 0 \n" +
                "} \n" +
                "}\n" +
                "]\n" +
                "}\n" +
                "} " ;
        return q;
    }

    // Escapes backslashes and quotes so values cannot break out of a JSON string
    private static String escapeJson(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. Example: a"b\c becomes a\"b\\c.
        return text == null ? null : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void destroy() {
        // Closes the shared connection; getClient will not rebuild it afterwards because the field
        // is no longer null.
        client.close();
    }

}
