/*
 * An enum with no constants, so its variables can only hold null.
 */
package com.lornenia.munchbot.ingestion.models.api.old;

public enum FileType {
}
