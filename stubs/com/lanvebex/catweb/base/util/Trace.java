/*
 * Stand-in for the portal, written from the reporting module's calls: a named trace, printed only
 * when the system property catweb.trace is true.
 */
package com.lanvebex.catweb.base.util;

public class Trace {
	private String name = null;

	private Trace(String name) {
		this.name = name;
	}

	public static Trace getInstance(String name) {
		return new Trace(name);
	}

	public void println(String text) {
		if (Boolean.getBoolean("catweb.trace"))
			System.out.println(name + ": " + text);
	}
}
