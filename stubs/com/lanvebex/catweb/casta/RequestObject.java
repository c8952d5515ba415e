/*
 * Stand-in for the portal, written from the reporting module's calls: a request, whose
 * parameters are a run of <Parameter><Keyword>K</Keyword><Value>V</Value></Parameter>.
 */
package com.lanvebex.catweb.casta;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestObject {
	private static Pattern parameter = Pattern.compile(
			"<Parameter><Keyword>(.*?)</Keyword><Value>(.*?)</Value></Parameter>", Pattern.DOTALL);

	private String parameters = null;

	public RequestObject(String type, String action, String parameters, String user, String session) {
		this.parameters = parameters;
	}

	/**
	 * getParametersAsHashtable
	 * 
	 * @return K to V for each parameter, V as written
	 */
	public Hashtable getParametersAsHashtable() {
		Hashtable table = new Hashtable();
		Matcher m = parameter.matcher(parameters);
		while (m.find())
			table.put(m.group(1), m.group(2));
		return table;
	}
}
