/*
 * Stand-in for the portal's XML library, written from the reporting module's calls: writing,
 * handed on to the JDK.
 */
package com.lanvebex.xmlparser.xmlutils;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLWriter {
	private OutputStream os = null;

	public XMLWriter(OutputStream os) {
		this.os = os;
	}

	public void print(Document doc) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(os));
		} catch (Exception excep) {
			throw new IllegalStateException(excep);
		}
	}
}
