package com.lanvebex.portalapplications.reporting;

import java.util.ResourceBundle;

/**
 * Labels and messages of the reporting module, read from the ReportingMessages bundle.
 */
public class ReportingLanguage {
	/**
	 * Loaded once, at class initialisation, for the default locale. getString throws
	 * MissingResourceException for an unknown key.
	 */
	private static ResourceBundle messages = ResourceBundle
			.getBundle("com.lanvebex.portalapplications.reporting.ReportingMessages");

	/**
	 * getMessagesString
	 * 
	 * @return the text of the key
	 */
	public static String getMessagesString(String key) {
		return messages.getString(key);
	}
}
