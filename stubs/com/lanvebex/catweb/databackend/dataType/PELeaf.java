/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: an object
 * of a driver, with its name and its attribute values. A leaf made from a Uuid and a type alone
 * is named after its ident and belongs to its type's driver.
 */
package com.lanvebex.catweb.databackend.dataType;

import com.lanvebex.catweb.databackend.resourcemanager.DataDriver;

import java.util.Hashtable;

public class PELeaf {
	private Uuid uuid = null;

	private PEType type = null;

	private String name = null;

	private Hashtable values = null;

	protected DataDriver from = null;

	public PELeaf(Uuid uuid, PEType type) {
		this(uuid, type, uuid.getIdent(), new Hashtable());
	}

	/**
	 * values holds the attribute values, by attribute name.
	 */
	public PELeaf(Uuid uuid, PEType type, String name, Hashtable values) {
		this.uuid = uuid;
		this.type = type;
		this.name = name;
		this.values = values;
		if (type != null)
			from = type.getFrom();
	}

	public Uuid getUuid() {
		return uuid;
	}

	public PEType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public DataDriver getFrom() {
		return from;
	}

	public String getAttributeValue(String attribute) {
		return (String) values.get(attribute);
	}
}
