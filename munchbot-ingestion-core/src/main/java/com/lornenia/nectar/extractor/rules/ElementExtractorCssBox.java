/*
 * Collects, by depth-first traversal of a CSSBox layout tree, every box the injected list rule
 * accepts, using the injected helper to get each box's children.
 */
package com.lornenia.nectar.extractor.rules;

import com.lornenia.nectar.extractor.cssbox.CssBoxHelper;

import java.util.List;

import javax.inject.Inject;

import org.fit.cssbox.layout.Box;
import org.fit.cssbox.layout.ElementBox;

public class ElementExtractorCssBox {

    @Inject
    RuleBuilderCssBox ruleBuilder;

    @Inject
    CssBoxHelper boxHelper;

    // Get all lists by recursive traversal
    public List<ElementBox> getListContainers(ElementBox box, List<ElementBox> lists) {

        List<Box> children = boxHelper.getChildren(box);

        // Pre-order: a box is added before its descendants, so the list follows document order.
        if (ruleBuilder.hasListRule().isTrue(box)) {
            lists.add(box);
        }

        for (Box c : children) {
            getListContainers((ElementBox) c, lists);
        }

        return lists;
    }
}
