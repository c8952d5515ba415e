/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: the
 * portal's directory of services.
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

public class DataGlobalDirectoryServer {
	private static Hashtable services = new Hashtable();

	static {
		services.put("DataCaching", new dataCaching());
		services.put("DataDriverManager", new DataDriverManager());
		services.put("DataSettingManager", new DataSettingManager());
	}

	public static Object get(String name) {
		return services.get(name);
	}
}
