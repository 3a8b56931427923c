/*
 * Supplies predicates over jsoup elements for the extractors; its rules accept every element.
 */
package com.lornenia.nectar.extractor.rules;

import javax.inject.Named;

import org.fit.cssbox.layout.ElementBox;
import org.jsoup.nodes.Element;

@Named
public class RuleBuilderJsoup {

    public RuleLambdaJsoup hasListRule() {
        RuleLambdaJsoup rule = (Element elem) -> true;
        return rule;
    }

    /**
     * Only DomModel.JSOUP yields a rule; for CSS_BOX and any other model the method returns null.
     */
    public RuleLambdaJsoup isTableRule(DomModel dom) {

        if (dom.equals(DomModel.JSOUP)) {
            RuleLambdaJsoup rule = (Element elem) -> true;
            return rule;
        }

        if (dom.equals(DomModel.CSS_BOX)) {
            RuleLambdaCssBox rule = (ElementBox elem) -> true;
        }

        return null;
    }
}
