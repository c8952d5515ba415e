/*
 * Stand-in for the portal, written from the reporting module's calls: the portal's message box,
 * here the message is printed to standard output.
 */
package com.lanvebex.catweb.base.util;

public class CommonSupport {
	public static void sendAckMessage(int kind, String message, String[] buttons, Object listener) {
		System.out.println("Message (" + kind + "): " + message);
	}
}
