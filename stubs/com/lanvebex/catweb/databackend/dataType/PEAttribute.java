/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: an
 * attribute of a type.
 */
package com.lanvebex.catweb.databackend.dataType;

public class PEAttribute {
	private String name = null;

	private String alias = null;

	public PEAttribute(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}
}
