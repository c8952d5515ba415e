/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: a type of
 * a driver, itself a leaf of that driver, with its alias and its attributes.
 */
package com.lanvebex.catweb.databackend.dataType;

import com.lanvebex.catweb.databackend.resourcemanager.DataDriver;

import java.util.Hashtable;

public class PEType extends PELeaf {
	private String alias = null;

	private PEAttribute[] attributes = null;

	public PEType(DataDriver driver, String name, String alias, PEAttribute[] attributes) {
		super(new defaultUuidImpl("", name), null, name, new Hashtable());
		from = driver;
		this.alias = alias;
		this.attributes = attributes;
	}

	public String getAlias(String env) {
		return alias;
	}

	public PEAttribute[] getAttributes(String env) {
		return attributes;
	}
}
