/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a button.
 */
package com.lanvebex.catweb.html.css;

import com.lanvebex.catweb.html.HtmlInput;

public class CSSButton extends HtmlInput {
	public CSSButton(String name, String label, String type) {
		super(type, name, label);
	}
}
