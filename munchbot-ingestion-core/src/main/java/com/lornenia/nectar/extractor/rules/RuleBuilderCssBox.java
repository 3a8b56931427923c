/*
 * Supplies predicates over CSSBox element boxes; the list rule accepts every box.
 */
package com.lornenia.nectar.extractor.rules;

import org.fit.cssbox.layout.ElementBox;

public class RuleBuilderCssBox {

    public RuleLambdaCssBox hasListRule() {
        RuleLambdaCssBox rule = (ElementBox elem) -> true;
        return rule;
    }
}
