/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a page with
 * the portal's style sheet.
 */
package com.lanvebex.catweb.html.css;

import com.lanvebex.catweb.html.HtmlPage;

public class CSSPage extends HtmlPage {
	public CSSPage(String title) {
		super(title);
		add("<STYLE>\nbody { font-family: sans-serif; }\n.header1 { font-size: 1.4em; font-weight: bold; }\n"
				+ ".header2 { font-weight: bold; }\n.cssTable td { border-bottom: 1px solid #ccc; }\n"
				+ ".cssTable tr:first-child { font-weight: bold; background: #eee; }\n</STYLE>\n");
	}
}
