/*
 * Stand-in for the portal's data back end, written from the reporting module's calls.
 */
package com.lanvebex.catweb.databackend.dataType;

public class KeywordValue {
	private String keyword = null;

	private String value = null;

	public KeywordValue(String keyword, String value) {
		this.keyword = keyword;
		this.value = value;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getValue() {
		return value;
	}
}
