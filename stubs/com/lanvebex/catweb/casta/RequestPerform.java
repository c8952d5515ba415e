/*
 * Stand-in for the portal, written from the reporting module's calls: the request handler that
 * the portal calls at <protocol>/casta/type.<class name>.
 */
package com.lanvebex.catweb.casta;

public interface RequestPerform {
	public ResultObject perform(RequestObject requestObject);
}
