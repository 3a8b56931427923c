/*
 * Holds one report row: the file, the raw gold question, the raw matched extracted question and
 * how they matched. CsvBeanWriter reads it through the getters.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

public class AccuracyModel {

	/**
	 * Empty for ADDITIONAL rows.
	 */
	private String goldSetQ;
	private String actSetQ;
	private String fileName;
	private AccuracyMatchType matchType;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getGoldSetQ() {
		return goldSetQ;
	}
	public void setGoldSetQ(String goldSetQ) {
		this.goldSetQ = goldSetQ;
	}
	public String getActSetQ() {
		return actSetQ;
	}
	public void setActSetQ(String actSetQ) {
		this.actSetQ = actSetQ;
	}
	public AccuracyMatchType getMatchType() {
		return matchType;
	}
	public void setMatchType(AccuracyMatchType matchType) {
		this.matchType = matchType;
	}


}
