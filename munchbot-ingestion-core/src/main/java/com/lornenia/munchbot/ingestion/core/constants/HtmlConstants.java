/*
 * Holds HTML tag names used by the ingestion code; currently only the anchor tag.
 */
package com.lornenia.munchbot.ingestion.core.constants;

public class HtmlConstants {

    public static final String ANCHOR_TAG = "a";

}
