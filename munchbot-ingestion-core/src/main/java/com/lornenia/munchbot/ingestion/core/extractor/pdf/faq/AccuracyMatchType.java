/*
 * Outcomes recorded for each gold or extra question in the accuracy reports.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

public enum AccuracyMatchType {
	EXACT,
	START_MATCH,
	END_MATCH,
	START_N_END_MATCH,
	PERCENT_MATCH_90,
	MISSED,
	ADDITIONAL,
	START_5_MATCH,
	START_5_END_5_MATCH
}
