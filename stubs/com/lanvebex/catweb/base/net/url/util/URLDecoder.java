/*
 * Stand-in for the portal, written from the reporting module's calls: form decoding, handed on to
 * the JDK.
 */
package com.lanvebex.catweb.base.net.url.util;

import java.nio.charset.StandardCharsets;

public class URLDecoder {
	/**
	 * decode
	 * 
	 * @return the text with + and %XX decoded as UTF-8; null gives null
	 */
	public static String decode(String text) {
		if (text == null)
			return null;
		return java.net.URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
