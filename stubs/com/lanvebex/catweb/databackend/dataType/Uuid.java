/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: the
 * identity of an object, its environment and its ident.
 */
package com.lanvebex.catweb.databackend.dataType;

public interface Uuid {
	public String getEnv();

	public String getIdent();
}
