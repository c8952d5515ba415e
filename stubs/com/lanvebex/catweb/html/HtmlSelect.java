/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a choice
 * list.
 */
package com.lanvebex.catweb.html;

public class HtmlSelect extends HtmlContainer {
	public HtmlSelect(String name) {
		super("SELECT");
		addAttribute("NAME", name);
	}

	public void addOptions(String[] options) {
		for (int i = 0; i < options.length; i++)
			add("<OPTION>" + escape(options[i]) + "</OPTION>");
	}
}
