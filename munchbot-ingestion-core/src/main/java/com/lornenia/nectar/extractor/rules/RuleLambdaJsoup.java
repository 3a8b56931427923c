/*
 * Predicate over a jsoup element, used as a lambda target.
 */
package com.lornenia.nectar.extractor.rules;

import org.jsoup.nodes.Element;

public interface RuleLambdaJsoup extends RuleLambda {

    boolean isTrue(Element elem);
}
