/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a form.
 */
package com.lanvebex.catweb.html;

public class HtmlForm extends HtmlContainer {
	public HtmlForm(String name, String action, String method) {
		super("FORM");
		addAttribute("NAME", name);
		addAttribute("ACTION", action);
		addAttribute("METHOD", method);
	}
}
