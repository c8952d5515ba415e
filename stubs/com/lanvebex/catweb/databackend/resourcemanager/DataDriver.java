/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: a data
 * driver holding its types and its objects in memory; it is its own data interface.
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class DataDriver {
	private String name = null;

	private Hashtable types = new Hashtable();

	private Vector objects = new Vector();

	public DataDriver(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DataDriver getDataIF() {
		return this;
	}

	public void addType(PEType type) {
		types.put(type.getName(), type);
	}

	public PEType getType(String name) {
		return (PEType) types.get(name);
	}

	/**
	 * Adds the object, in place of the one with the same env and ident.
	 */
	public void addObject(PELeaf object) {
		PELeaf old = getObject(object.getUuid().getEnv(), object.getUuid().getIdent());
		if (old == null)
			objects.addElement(object);
		else
			objects.setElementAt(object, objects.indexOf(old));
	}

	public PELeaf getObject(String env, String ident) {
		for (int i = 0; i < objects.size(); i++) {
			PELeaf object = (PELeaf) objects.elementAt(i);
			if (object.getUuid().getEnv().equals(env) && object.getUuid().getIdent().equals(ident))
				return object;
		}
		return null;
	}

	/**
	 * The objects of the type in env that the query selects: a String matches the objects' names,
	 * an ElementOfQuery[] keeps the objects whose attribute values satisfy every row (= and !=).
	 * In both, * stands for any text.
	 */
	public PELeaf[] QueryRoot(Object query, PEType type, String env) {
		Vector found = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			PELeaf object = (PELeaf) objects.elementAt(i);
			if (object.getType().getName().equals(type.getName())
					&& object.getUuid().getEnv().equals(env) && matches(object, query))
				found.addElement(object);
		}
		PELeaf[] result = new PELeaf[found.size()];
		found.copyInto(result);
		return result;
	}

	private static boolean matches(PELeaf object, Object query) {
		if (query instanceof String)
			return like(object.getName(), (String) query);
		ElementOfQuery[] rows = (ElementOfQuery[]) query;
		for (int i = 0; i < rows.length; i++) {
			String value = object.getAttributeValue(rows[i].getAttribute().getName());
			boolean equal = value != null && like(value, rows[i].getOperand());
			if (!(rows[i].getOperator().equals("=") ? equal
					: rows[i].getOperator().equals("!=") && !equal))
				return false;
		}
		return true;
	}

	private static boolean like(String text, String pattern) {
		return Pattern.matches(Pattern.quote(pattern).replace("*", "\\E.*\\Q"), text);
	}
}
