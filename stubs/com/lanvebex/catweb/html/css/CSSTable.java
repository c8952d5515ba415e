/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a list whose
 * first row holds the column titles.
 */
package com.lanvebex.catweb.html.css;

import com.lanvebex.catweb.html.HtmlComponent;
import com.lanvebex.catweb.html.HtmlTable;

public class CSSTable extends HtmlTable {
	public CSSTable(int rows, int columns) {
		super(rows, columns, 0, "LEFT", "100%", 0, 4);
		addAttribute("CLASS", "cssTable");
	}

	public void addToTitleColumn(int column, String text) {
		getColumnAt(0, column).add(text);
	}

	public void addToTitleColumn(int column, HtmlComponent component) {
		getColumnAt(0, column).add(component);
	}
}
