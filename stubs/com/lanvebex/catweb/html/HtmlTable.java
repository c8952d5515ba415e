/*
 * Stand-in for the portal's HTML library, written from the reporting module's calls: a table made
 * with its rows and columns; addRow() and addColumn() add to its end.
 */
package com.lanvebex.catweb.html;

public class HtmlTable extends HtmlContainer {
	public HtmlTable(int rows, int columns, int border, String align, String width,
			int spacing, int padding) {
		super("TABLE");
		addAttribute("BORDER", String.valueOf(border));
		addAttribute("ALIGN", align);
		addAttribute("WIDTH", width);
		addAttribute("CELLSPACING", String.valueOf(spacing));
		addAttribute("CELLPADDING", String.valueOf(padding));
		for (int i = 0; i < rows; i++) {
			addRow();
			for (int j = 0; j < columns; j++)
				addColumn((String) null);
		}
	}

	public HtmlContainer getColumnAt(int row, int column) {
		return (HtmlContainer) ((HtmlContainer) content.elementAt(row)).content
				.elementAt(column);
	}

	public void addRow() {
		add(new HtmlContainer("TR"));
	}

	public void addColumn(String text) {
		HtmlContainer cell = new HtmlContainer("TD");
		cell.add(text);
		((HtmlContainer) content.lastElement()).add(cell);
	}

	public void addColumn(HtmlComponent component) {
		HtmlContainer cell = new HtmlContainer("TD");
		cell.add(component);
		((HtmlContainer) content.lastElement()).add(cell);
	}
}
