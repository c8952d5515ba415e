package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.databackend.dataType.KeywordValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The report types (presentations), read from Reporting.properties: for each name, the renderer
 * class, the XSL, the format of the file written, the parameters, the alias shown in the composer
 * and the driver.type keys that it supports.
 */
public class ReportingProperties {
	private Properties prop = new Properties();

	private String[] presentations = null;

	/**
	 * constructeur
	 */
	public ReportingProperties() {
		super();

		try {
			// The name is relative to this class's package.
			InputStream in = ReportingProperties.class
					.getResourceAsStream("Reporting.properties");
			prop.load(in);
			in.close();
		} catch (IOException excep) {
			excep.printStackTrace();
		}
		// Without a presentations key, splitting "" gives one empty name, so the loops below still
		// run once.
		presentations = prop.getProperty("presentations", "").split(",");
	}

	/**
	 * getClassName
	 * 
	 * @return the RequestPerform class that renders the presentation
	 */
	public String getClassName(String name) {
		// Every key starts with the presentation name, as in HtmlList.class.
		return prop.getProperty(name + ".class");
	}

	/**
	 * getXsl
	 * 
	 * @return the classpath name of the XSL applied to the renderer's output
	 */
	public String getXsl(String name) {
		return prop.getProperty(name + ".xsl");
	}

	/**
	 * getRFormat
	 * 
	 * @return the extension of the file written
	 */
	public String getRFormat(String name) {
		return prop.getProperty(name + ".format");
	}

	/**
	 * getParams
	 * 
	 * @return the parameters passed to the renderer, null when there are none
	 */
	public KeywordValue[] getParams(String name) {
		// HtmlList.param.title=X gives the KeywordValue title, X. The order follows the Properties
		// enumeration, which is not the file order.
		Vector params = new Vector();
		String prefix = name + ".param.";
		Enumeration e = prop.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix))
				params.addElement(new KeywordValue(key.substring(prefix.length()), prop
						.getProperty(key)));
		}
		// Null, not an empty array, when there is no parameter.
		if (params.size() == 0)
			return null;
		KeywordValue[] result = new KeywordValue[params.size()];
		params.copyInto(result);
		return result;
	}

	/**
	 * getReportsFromTypes
	 * 
	 * @return the aliases of the presentations that support every driver.type key given
	 */
	public String[] getReportsFromTypes(Vector types) {
		Vector aliases = new Vector();
		for (int i = 0; i < presentations.length; i++) {
			String supported = prop.getProperty(presentations[i] + ".types", "");
			// Keys are compared as exact strings, with no trimming. An empty types vector matches
			// every presentation, and one with no .types key gives [""].
			if (Arrays.asList(supported.split(",")).containsAll(types))
				aliases.addElement(prop.getProperty(presentations[i] + ".alias"));
		}
		String[] result = new String[aliases.size()];
		aliases.copyInto(result);
		return result;
	}

	/**
	 * getNameFromAlias
	 * 
	 * @return the name of the presentation, null for an unknown or null alias
	 */
	public String getNameFromAlias(String alias) {
		for (int i = 0; i < presentations.length; i++) {
			// The "" default means a missing alias never throws. A null alias matches nothing, so
			// null is returned.
			if (prop.getProperty(presentations[i] + ".alias", "").equals(alias))
				return presentations[i];
		}
		return null;
	}
}
