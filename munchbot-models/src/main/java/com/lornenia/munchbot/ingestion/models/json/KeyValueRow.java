/*
 * One key/value pair with the heading it appeared under. All three fields start null and are
 * stored as given.
 */
package com.lornenia.munchbot.ingestion.models.json;

import java.io.Serializable;

public class KeyValueRow implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;
	private String heading;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}
}
