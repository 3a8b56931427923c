/*
 * Tests ElasticSearchClient and ElasticSearchQuery against a local node started by
 * StandIns.elasticsearch. indexTheMenu fills one index once for the class: twenty soup nodes, one
 * curry root, one table, one child of the curry root; it then renames soup20's heading and
 * refreshes so every write can be searched. The tests only read that shared index, so each
 * expected count, page and highlight follows from exactly this data and from the JSON settings and
 * mappings in the test resources.
 */
package com.lornenia.munchbot.ingestion.core.elasticsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornenia.munchbot.ingestion.core.StandIns;
import com.lornenia.munchbot.ingestion.models.information.InfoNode;
import com.lornenia.munchbot.ingestion.models.information.InfoParagraph;
import com.lornenia.munchbot.ingestion.models.information.InfoSectionTable;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRow;
import com.lornenia.munchbot.ingestion.models.information.InfoTableRowCell;
import com.lornenia.munchbot.ingestion.models.viewmodel.SearchResultsModel;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.BeforeClass;
import org.junit.Test;

public class ElasticSearchTest {

    private static final String INDEX = "chef42";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static ElasticSearchClient client;
    private static ElasticSearchQuery query;
    /**
     * Id the index gave the table document, which is inserted without one.
     */
    private static String tableId;

    private static String resource(String name) throws Exception {
        // Reads a file from the /elasticsearch/ folder of the test classpath as UTF-8 text.
        try (InputStream in = ElasticSearchTest.class.getResourceAsStream("/elasticsearch/" + name)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    /**
     * Serialises a node the way the index stores it: the heading, a url metadata entry that
     * reference searches are given, and one paragraph per argument.
     */
    private static String node(String heading, String url, String... paragraphs) throws Exception {
        InfoNode node = new InfoNode(null, heading);
        node.setMetadata(new HashMap<>(Collections.singletonMap("url", url)));
        for (String paragraph : paragraphs) {
            node.addParagraph(new InfoParagraph(paragraph));
        }
        return MAPPER.writeValueAsString(node);
    }

    @BeforeClass
    public static void indexTheMenu() throws Exception {
        StandIns.elasticsearch();
        client = new ElasticSearchClient();
        query = new ElasticSearchQuery(client);
        // Insertion order is kept, so createIndexWithSettingsAndMappings receives the child
        // mapping first.
        Map<String, String> mappings = new LinkedHashMap<>();
        // A child type's mapping must come before its parent type exists.
        mappings.put(ESConstants.CHILD_NODE, resource("childnode-mapping.json"));
        mappings.put(ESConstants.INFO_NODE, resource("infonode-mapping.json"));
        client.createIndexWithSettingsAndMappings(INDEX, resource("index-settings.json"), mappings);
        // Twenty soups all share one url and outnumber the ten results a page gives, so the soup
        // search fills exactly two pages.
        for (int i = 1; i <= 20; i++) {
            client.insertElasticSearchDoc(ESConstants.INFO_NODE, "soup" + i, node("Soup number " + i, "http://127.0.0.1/soups.pdf",
                    "A warm soup with bread, recipe " + i), INDEX);
        }
        // The explicit id rootNode_curry is the parent id the child insert below refers to.
        client.insertElasticSearchDoc(ESConstants.INFO_NODE, "rootNode_curry", node("Chicken curry", "http://127.0.0.1/curry.pdf",
                "Chicken cooked slowly with tomato and spices."), INDEX);
        InfoSectionTable table = new InfoSectionTable();
        InfoTableRowCell cell = new InfoTableRowCell();
        cell.setContent("Chicken tikka");
        InfoTableRow row = new InfoTableRow();
        row.setCells(Collections.singletonList(cell));
        table.setRows(Collections.singletonList(row));
        table.setHeading("Grill prices");
        // Only this document contains tikka, in its single cell, so that search returns it first.
        tableId = client.insertElasticSearchDoc(ESConstants.INFO_NODE, MAPPER.writeValueAsString(table), INDEX).getId();
        // Stored as a child type under rootNode_curry; the child count of 1 and fetchChildNodes
        // depend on it.
        client.insertElasticSearchDocWithParent(ESConstants.CHILD_NODE, node("Curry sauce", "http://127.0.0.1/curry.pdf",
                "The sauce is made with onions."), "rootNode_curry", INDEX);
        // A partial update: only the heading of soup20 changes, to Pumpkin soup, while its
        // paragraph still says soup.
        client.updateElasticSearchDoc(INDEX, ESConstants.INFO_NODE, "soup20", "{\"heading\":\"Pumpkin soup\"}");
        // Refreshes the index so the writes above are visible to the searches and counts in every
        // test without waiting for the refresh interval.
        client.getClient().admin().indices().prepareRefresh(INDEX).get();
    }

    @Test
    public void insertsUpdatesAndCounts() throws Exception {
        // The lower-case term finds the updated heading Pumpkin soup, while a word in no heading
        // finds nothing.
        assertTrue(client.documentExists(INDEX, ESConstants.INFO_NODE, "heading", "pumpkin"));
        assertFalse(client.documentExists(INDEX, ESConstants.INFO_NODE, "heading", "lasagne"));
        // 22 = 20 soups + the curry root + the table; the child is counted under its own type.
        assertEquals(22, client.getDocumentCount(INDEX, ESConstants.INFO_NODE));
        assertEquals(1, client.getDocumentCount(INDEX, ESConstants.CHILD_NODE));
    }

    @Test
    public void searchesPageByPageWithHighlightedHeadings() throws Exception {
        // Twenty matching nodes at ten per page: the first page is full and reports that more
        // results follow.
        SearchResultsModel first = query.fetchSearchResults(INDEX, "soup");
        assertEquals(10, first.getInfoNodes().size());
        assertTrue(first.isHasMoreResults());
        // The match comes back wrapped in em tags; both cases are accepted because the heading
        // keeps its own case.
        assertTrue(first.getInfoNodes().get(0).getHeading(), first.getInfoNodes().get(0).getHeading().contains("<em>Soup</em>")
                || first.getInfoNodes().get(0).getHeading().contains("<em>soup</em>"));
        // Page 2 holds the last ten, so hasMoreResults is false: 10 + 10 equals the total of 20.
        SearchResultsModel second = query.fetchSearchResults(INDEX, "soup", 2);
        assertEquals(10, second.getInfoNodes().size());
        assertFalse(second.isHasMoreResults());
        assertEquals(20L, (long) first.getTotalResults());
        // The table is found by its cell text and returned under its plain heading.
        assertEquals("Grill prices", query.fetchSearchResults(INDEX, "tikka").getInfoNodes().get(0).getHeading());
    }

    @Test
    public void searchesWithinAReferenceAndOnFields() throws Exception {
        // Limited to the curry.pdf url, chicken finds one node, the curry root, with its heading
        // highlighted.
        List<InfoNode> inCurry = query.fetchSearchResultsOnReference(INDEX, "http://127.0.0.1/curry.pdf", "chicken", 1).getInfoNodes();
        assertEquals(1, inCurry.size());
        assertEquals("<em>Chicken</em> curry", inCurry.get(0).getHeading());
        // Across the whole index, chicken matches the curry root and the tikka table, two results.
        assertEquals(2, query.fetchSearchResults(INDEX, "chicken").getInfoNodes().size());
        assertTrue(query.fetchSearchResultsOnField(INDEX, "heading", "curry", "chicken", 1).getInfoNodes().get(0).getHeading().startsWith("<em>Chicken</em>"));
        assertEquals(1, query.fetchSearchResultsOnField(INDEX, "heading", "curry", "chicken", 1).getInfoNodes().size());
        // Zero results although the soups have soup headings and the word bread, because their url
        // does not match curry: every field condition must hold together.
        assertEquals(0, query.fetchSearchResultsOnMultipleField(INDEX, new String[] {"heading", "metadata.url"},
                new String[] {"soup", "curry"}, "bread", 1).getInfoNodes().size());
        // Found by its full heading, which comes back without em tags.
        assertEquals("Chicken curry", query.fetchResultOnHeading(INDEX, "Chicken curry").getInfoNodes().get(0).getHeading());
    }

    @Test
    public void pagesThroughAllInIdOrderAndFetchesChildren() throws Exception {
        // An empty id starts at the beginning; each page of 3 is in id order, and a page's last
        // es_id is passed to fetch the next one.
        List<InfoNode> firstPage = query.fetchWithOffsetSortById(INDEX, "", 3).getInfoNodes();
        String last = firstPage.get(2).getMetadata().get("es_id");
        List<InfoNode> nextPage = query.fetchWithOffsetSortById(INDEX, last, 3).getInfoNodes();
        // Ids compare as strings, so the next page starts past the previous page's last id.
        assertTrue(nextPage.get(0).getMetadata().get("es_id").compareTo(last) > 0);
        List<InfoNode> children = query.fetchChildNodes(INDEX, "curry").getInfoNodes();
        assertEquals(1, children.size());
        assertEquals("Curry sauce", children.get(0).getHeading());
        InfoNode withParagraph = new InfoNode(null, "Soup");
        withParagraph.addParagraph(new InfoParagraph("A warm soup"));
        // Returns false when the term is in the node's text, even in another case (WARM against
        // warm), and true when it is absent; an empty table gives false.
        assertFalse(query.checkIfInfoNodeRedundant(withParagraph, "WARM"));
        assertTrue(query.checkIfInfoNodeRedundant(withParagraph, "curry"));
        assertFalse(query.checkIfInfoNodeRedundant(new InfoSectionTable(), "curry"));
    }

    @Test
    public void suggestsTermsPhrasesAndCompletions() throws Exception {
        // The misspelt chiken becomes chicken, from the indexed text, with both the term and the
        // phrase suggester.
        assertEquals("chicken curry", query.getTermSuggestion(INDEX, "chiken curry"));
        assertEquals("chicken curry", query.getPhraseSuggestion(INDEX, "chiken curry"));
        assertTrue(query.getCompletionSuggestion(INDEX, "Chick").contains("Chicken curry"));
        // Same prefix and field: soup yields the updated heading Pumpkin soup, while curry yields
        // an empty list, so the last argument narrows the suggestions.
        List<String> onField = query.getCompletionSuggestionAdvanced(INDEX, "Pump", "heading", "soup");
        assertTrue(onField.toString(), onField.contains("Pumpkin soup"));
        assertEquals(Collections.emptyList(), query.getCompletionSuggestionAdvanced(INDEX, "Pump", "heading", "curry"));
        // Confirms the id-less insert in indexTheMenu returned an id.
        assertTrue(tableId != null);
    }
}
