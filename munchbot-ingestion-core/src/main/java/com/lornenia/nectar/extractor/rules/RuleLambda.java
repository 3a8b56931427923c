/*
 * Common marker type for the jsoup and CSSBox rule predicates.
 */
package com.lornenia.nectar.extractor.rules;

public interface RuleLambda {
}
