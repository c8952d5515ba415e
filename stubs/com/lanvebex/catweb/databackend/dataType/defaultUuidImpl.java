/*
 * Stand-in for the portal's data back end, written from the reporting module's calls.
 */
package com.lanvebex.catweb.databackend.dataType;

public class defaultUuidImpl implements Uuid {
	private String env = null;

	private String ident = null;

	public defaultUuidImpl(String env, String ident) {
		this.env = env;
		this.ident = ident;
	}

	public String getEnv() {
		return env;
	}

	public String getIdent() {
		return ident;
	}
}
