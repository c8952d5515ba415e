/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a page;
 * what is added before body() goes into its head, the rest into its body.
 */
package com.lanvebex.catweb.html;

public class HtmlPage {
	private HtmlContainer head = new HtmlContainer("HEAD");

	private HtmlContainer body = new HtmlContainer("BODY");

	private HtmlContainer current = head;

	public HtmlPage(String title) {
		head.add("<META CHARSET=\"UTF-8\">\n");
		HtmlContainer titleTag = new HtmlContainer("TITLE");
		titleTag.add(HtmlComponent.escape(title));
		head.add(titleTag);
	}

	public void body() {
		current = body;
	}

	public void add(String text) {
		current.add(text);
	}

	public void add(HtmlComponent component) {
		current.add(component);
	}

	public String toString() {
		return "<!DOCTYPE HTML>\n<HTML>\n" + head + body + "</HTML>\n";
	}
}
