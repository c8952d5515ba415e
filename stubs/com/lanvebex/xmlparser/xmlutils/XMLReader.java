/*
 * Stand-in for the portal's XML library, written from the reporting module's calls: parsing,
 * handed on to the JDK.
 */
package com.lanvebex.xmlparser.xmlutils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLReader {
	public Document parseDocument(InputStream in) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception excep) {
			throw new IllegalArgumentException(excep);
		}
	}
}
