/*
 * Stand-in for the portal, written from the reporting module's calls: resources, read from the
 * classpath.
 */
package com.lanvebex.catweb.tools.resource;

import java.io.BufferedInputStream;

public class ResourceServices {
	private static ResourceServices instance = new ResourceServices();

	public static ResourceServices getInstance() {
		return instance;
	}

	public BufferedInputStream getResourceAsBufferedStream(String name) {
		return new BufferedInputStream(ResourceServices.class.getClassLoader()
				.getResourceAsStream(name));
	}
}
