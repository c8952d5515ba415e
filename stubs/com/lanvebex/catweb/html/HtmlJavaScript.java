/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a script.
 */
package com.lanvebex.catweb.html;

public class HtmlJavaScript extends HtmlContainer {
	public HtmlJavaScript() {
		super("SCRIPT");
		addAttribute("TYPE", "text/javascript");
	}
}
