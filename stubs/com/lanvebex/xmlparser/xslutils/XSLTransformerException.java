/*
 * Stand-in for the portal's XSL library, written from the reporting module's calls: a failed
 * transformation.
 */
package com.lanvebex.xmlparser.xslutils;

public class XSLTransformerException extends Exception {
	public XSLTransformerException(Throwable cause) {
		super(cause);
	}
}
