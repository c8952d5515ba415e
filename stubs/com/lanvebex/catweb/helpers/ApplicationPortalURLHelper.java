/*
 * Stand-in for the portal, written from the reporting module's calls: the portal opening each
 * address of the event, here printed to standard output.
 */
package com.lanvebex.catweb.helpers;

import com.lanvebex.catweb.base.net.url.event.PortalURLEvent;

public class ApplicationPortalURLHelper {
	public void firePortalURLEvent(PortalURLEvent event) {
		for (int i = event.getIndex(); i < event.getURLs().length; i++)
			System.out.println("Open: " + event.getURLs()[i]);
	}
}
