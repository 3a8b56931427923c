/*
 * Names the two document models a rule can be built for.
 */
package com.lornenia.nectar.extractor.rules;

public enum DomModel {

    CSS_BOX, JSOUP

}
