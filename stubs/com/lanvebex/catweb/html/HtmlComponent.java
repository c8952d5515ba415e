/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: an element
 * and its attributes; toString() gives its HTML.
 */
package com.lanvebex.catweb.html;

public class HtmlComponent {
	protected String tag = null;

	private StringBuffer attributes = new StringBuffer();

	public HtmlComponent(String tag) {
		this.tag = tag;
	}

	public void addAttribute(String name, String value) {
		attributes.append(" " + name + "=\"" + escape(value) + "\"");
	}

	/**
	 * escape
	 * 
	 * @return the text with &, <, > and " escaped; null gives null
	 */
	public static String escape(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	public String toString() {
		return "<" + tag + attributes + ">";
	}
}
