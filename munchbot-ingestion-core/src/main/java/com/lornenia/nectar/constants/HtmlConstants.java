/*
 * Shared HTML string constants; ANCHOR_TAG holds the anchor element's tag name.
 */
package com.lornenia.nectar.constants;

public class HtmlConstants {
    public static final String ANCHOR_TAG = "a";
}
