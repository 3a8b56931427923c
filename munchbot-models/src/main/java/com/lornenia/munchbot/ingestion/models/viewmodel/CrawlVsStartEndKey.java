/*
 * An empty serializable type with no fields or methods of its own.
 */
package com.lornenia.munchbot.ingestion.models.viewmodel;

import java.io.Serializable;

public class CrawlVsStartEndKey implements Serializable {
}
