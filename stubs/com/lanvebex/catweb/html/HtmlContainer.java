/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: an element
 * that holds HTML text and other elements.
 */
package com.lanvebex.catweb.html;

import java.util.Vector;

public class HtmlContainer extends HtmlComponent {
	protected Vector content = new Vector();

	public HtmlContainer(String tag) {
		super(tag);
	}

	/**
	 * Adds HTML text as it is; a null text adds nothing.
	 */
	public void add(String text) {
		if (text != null)
			content.addElement(text);
	}

	public void add(HtmlComponent component) {
		content.addElement(component);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		for (int i = 0; i < content.size(); i++)
			sb.append(content.elementAt(i));
		sb.append("</" + tag + ">\n");
		return sb.toString();
	}
}
