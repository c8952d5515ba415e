/*
 * Stand-in for the portal, written from the reporting module's calls: the answer of a request,
 * the page that the portal shows.
 */
package com.lanvebex.catweb.casta;

public class ResultObject {
	private String page = null;

	public ResultObject(Object result, String page) {
		this.page = page;
	}

	public String getHTMLSteam() {
		return page;
	}
}
