/*
 * Same depth-first list collection as the CSSBox version, over a jsoup element tree.
 */
package com.lornenia.nectar.extractor.rules;

import java.util.List;

import javax.inject.Inject;

import org.jsoup.nodes.Element;

public class ElementExtractorJsoup {

    @Inject
    RuleBuilderJsoup ruleBuilder;

    // Get all lists by recursive traversal
    public List<Element> getListContainers(Element elem, List<Element> lists) {

        List<Element> children = elem.children();

        // Parents are added before their children; the caller's list is filled in place and
        // returned.
        if (ruleBuilder.hasListRule().isTrue(elem)) {
            lists.add(elem);
        }

        for (Element c : children) {
            getListContainers(c, lists);
        }

        return lists;
    }
}
