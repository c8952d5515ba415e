/*
 * Sets up, once for each JVM, the data and settings that the panel tests share. A static block
 * registers one driver with two types and five objects, points the "cache" and "protocol" settings
 * at a new temp folder and a fixed URL, and sends standard output into a buffer. The helpers build
 * selections and click parameters, call a panel the way PortalStart.serve does, and read back the
 * printed "Open:" paths. The buffer is cleared before each test so that opened() sees only that
 * test's files.
 */
package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.dataType.PEAttribute;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.defaultUuidImpl;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriver;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;

/**
 * The portal's part in the tests: one driver with two types and a few objects in the stand-in,
 * a cache folder of its own, and standard output kept to read the messages and opened files.
 */
public abstract class PortalFixture {
	/**
	 * Receives everything the panels print, including "Open:" lines and messages. Tests reset it
	 * to look at a single call.
	 */
	static ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * A temp folder of its own, given to the portal as the "cache" setting.
	 */
	static File cache;
	static DataDriver driver = new DataDriver("Inventory");
	static PEAttribute os = new PEAttribute("os", "Operating system");
	static PEAttribute version = new PEAttribute("version", "Version");
	/**
	 * Unlike the start, the server type here has only the os attribute.
	 */
	static PEType server = new PEType(driver, "Server", "Server", new PEAttribute[] { os });
	static PEType application = new PEType(driver, "Application", "Application",
			new PEAttribute[] { version });

	static {
		driver.addType(server);
		driver.addType(application);
		add(server, "srv-1", "web01", "os", "Linux");
		add(server, "srv-2", "web02", "os", "Linux");
		add(server, "srv-3", "db01", "os", "Solaris");
		add(application, "app-1", "Billing", "version", "2.1");
		add(application, "app-2", "Stock", "version", "3.0");
		((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).addDriver(driver);
		DataSettingManager settings = (DataSettingManager) DataGlobalDirectoryServer
				.get("DataSettingManager");
		try {
			cache = Files.createTempDirectory("reporting").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		settings.set("cache", cache.getPath());
		settings.set("protocol", "http://localhost:8080");
		// Autoflush makes each println reach the buffer right away.
		System.setOut(new PrintStream(out, true));
	}

	@Before
	public void clearOutput() {
		out.reset();
	}

	/**
	 * The object goes under env "PROD" with a single attribute.
	 */
	static void add(PEType type, String ident, String name, String attribute, String value) {
		Hashtable values = new Hashtable();
		values.put(attribute, value);
		driver.addObject(new PELeaf(new defaultUuidImpl("PROD", ident), type, name, values));
	}

	/**
	 * The objects are taken in the order of the idents given.
	 */
	static Selection selection(String... idents) {
		Selection selection = new Selection();
		for (String ident : idents)
			selection.addObject(driver.getObject("PROD", ident));
		return selection;
	}

	/** The parameters of a click on button with the rows of these idents checked. */
	static String[] check(String button, String... idents) {
		// Each checked row becomes ckBox plus ident with "on", and the button gets "x". For
		// example, check("butOpen", "r1") gives ckBoxr1, on, butOpen, x.
		List<String> params = new ArrayList<String>();
		for (String ident : idents) {
			params.add("ckBox" + ident);
			params.add("on");
		}
		params.add(button);
		params.add("x");
		return params.toArray(new String[0]);
	}

	/** Calls the panel as the start does, values URL-encoded; gives its page or null. */
	static String post(RequestPerform panel, String... keyValues) {
		// Values are URL-encoded in UTF-8 and keywords are not, which matches what the start
		// passes on. For example, "Web & co" arrives as "Web+%26+co". An odd number of arguments
		// throws.
		StringBuffer params = new StringBuffer();
		for (int i = 0; i < keyValues.length; i += 2)
			params.append("<Parameter><Keyword>" + keyValues[i] + "</Keyword><Value>"
					+ URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8) + "</Value></Parameter>");
		ResultObject result = panel.perform(new RequestObject("", "", params.toString(), "", ""));
		return result == null ? null : result.getHTMLSteam();
	}

	/** The files that the portal was asked to open since the test began. */
	static List<String> opened() {
		List<String> paths = new ArrayList<String>();
		Matcher m = Pattern.compile("Open: file:///(.*?)\\?InstanceName=").matcher(out.toString());
		while (m.find())
			paths.add(m.group(1));
		return paths;
	}

	/**
	 * Files are read as UTF-8.
	 */
	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}
