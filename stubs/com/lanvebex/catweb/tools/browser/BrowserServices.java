/*
 * Stand-in for the portal, written from the reporting module's calls: the files of the browser
 * side, here the local file system.
 */
package com.lanvebex.catweb.tools.browser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BrowserServices {
	private static BrowserServices instance = new BrowserServices();

	public static BrowserServices get() {
		return instance;
	}

	public File getFile(String path) {
		return new File(path);
	}

	public FileOutputStream newFileOutputStream(File file) throws IOException {
		return new FileOutputStream(file);
	}
}
