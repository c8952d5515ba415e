/*
 * Stand-in for the portal's data back end, written from the reporting module's calls: the cache
 * folder, one folder an entry under the root that the setting "cache" names.
 */
package com.lanvebex.catweb.databackend.resourcemanager;

import java.io.File;

public class dataCaching {
	public String getRootCacheDirectory() {
		return ((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get("cache");
	}

	public void createCacheEntry(String entry, String application) {
		new File(getRootCacheDirectory(), entry).mkdirs();
	}
}
