/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: an input
 * field or button.
 */
package com.lanvebex.catweb.html;

public class HtmlInput extends HtmlComponent {
	public HtmlInput(String type, String name) {
		super("INPUT");
		addAttribute("TYPE", type);
		addAttribute("NAME", name);
	}

	public HtmlInput(String type, String name, String value) {
		this(type, name);
		addAttribute("VALUE", value);
	}

	public void setEvent(String event, String script) {
		addAttribute(event, script);
	}
}
