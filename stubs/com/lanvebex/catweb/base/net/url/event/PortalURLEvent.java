/*
 * Stand-in for the portal, written from the reporting module's calls: a request to open
 * addresses, starting at index.
 */
package com.lanvebex.catweb.base.net.url.event;

import com.lanvebex.catweb.base.net.url.PortalURL;

import java.util.EventObject;

public class PortalURLEvent extends EventObject {
	private PortalURL[] urls = null;

	private int index = 0;

	public PortalURLEvent(Object source, PortalURL[] urls, int index) {
		super(source);
		this.urls = urls;
		this.index = index;
	}

	public PortalURL[] getURLs() {
		return urls;
	}

	public int getIndex() {
		return index;
	}
}
