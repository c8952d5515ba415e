/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: the
 * portal's settings. "cache" is the root of the cache folder, by default in the system's temp
 * folder; "protocol" is the portal's own address, set by whoever serves the pages.
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import java.io.File;
import java.util.Hashtable;

public class DataSettingManager {
	private Hashtable settings = new Hashtable();

	public DataSettingManager() {
		settings.put("cache", System.getProperty("java.io.tmpdir") + File.separator + "catweb-cache");
	}

	public String get(String name) {
		return (String) settings.get(name);
	}

	public void set(String name, String value) {
		settings.put(name, value);
	}
}
