/*
 * Serializable holder pairing a source URL with its list of question-and-answer entries. Its
 * toString prints the URL on its own line, followed by the list's own string form.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;
import java.util.List;

public class FAQDocument implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sourceURL;
	/**
	 * Stored and returned by reference, with no copying.
	 */
	private List<FAQuestionAnswer> faqs;

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public List<FAQuestionAnswer> getFaqs() {
		return faqs;
	}

	public void setFaqs(List<FAQuestionAnswer> faqs) {
		this.faqs = faqs;
	}

	@Override
	public String toString() {
		String toString = "SourceURL : " + sourceURL + "\n";
		toString += faqs.toString();
		return toString;
	}

}
