/*
 * Predicate over a CSSBox element box, used as a lambda target.
 */
package com.lornenia.nectar.extractor.rules;

import org.fit.cssbox.layout.ElementBox;

public interface RuleLambdaCssBox extends RuleLambda{

    boolean isTrue(ElementBox box);
}
