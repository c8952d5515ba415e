/*
 * Stand-in for the portal's XSL library, written from the reporting module's calls: the
 * transformation, handed on to the JDK.
 */
package com.lanvebex.xmlparser.xslutils;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XSLTransformer {
	private static XSLTransformer instance = new XSLTransformer();

	public static XSLTransformer getInstance() {
		return instance;
	}

	public void transform(InputStream xml, InputStream xsl, OutputStream out)
			throws XSLTransformerException {
		try {
			TransformerFactory.newInstance().newTransformer(new StreamSource(xsl))
					.transform(new StreamSource(xml), new StreamResult(out));
		} catch (Exception excep) {
			throw new XSLTransformerException(excep);
		}
	}
}
