/*
 * Stand-in for the portal, written from the reporting module's calls: an address that the portal
 * opens.
 */
package com.lanvebex.catweb.base.net.url;

public class PortalURL {
	private String url = null;

	public PortalURL(String url) {
		this.url = url;
	}

	public String toString() {
		return url;
	}
}
