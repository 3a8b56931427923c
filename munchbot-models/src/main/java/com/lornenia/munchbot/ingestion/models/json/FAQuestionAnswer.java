/*
 * Holds one question and answer pair, with an optional heading, for serialization.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;

public class FAQuestionAnswer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String question;
	private String answer;
	private String heading;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	@Override
	public String toString() {
		// Leaves the heading out, and a null question or answer prints as "null".
		return "Q: " + question + "\nA: " + answer + "\n";
	}
}
