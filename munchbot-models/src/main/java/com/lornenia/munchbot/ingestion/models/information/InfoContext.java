/*
 * Names four contexts: section, attribute, table and node.
 */
package com.lornenia.munchbot.ingestion.models.information;

public enum InfoContext {
    SECTION, ATTRIBUTE, TABLE, NODE
}
