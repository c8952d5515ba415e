/*
 * The start: plays the portal's part for the reporting module. It fills the stand-in in stubs/
 * with one driver, two types and a few objects, makes two reports as the portal's other
 * applications do, and serves the two panels over HTTP on localhost (port: -Dport, 8080).
 */
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PEAttribute;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.defaultUuidImpl;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriver;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.portalapplications.reporting.Query;
import com.lanvebex.portalapplications.reporting.Report;
import com.lanvebex.portalapplications.reporting.ReportManager;
import com.lanvebex.portalapplications.reporting.Selection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Runs as a plain main program; the only state is the static driver, which main fills before the
 * server starts and which add writes into.
 */
public class PortalStart {
	/**
	 * Every type and object below is held by this one driver, and every object is placed in env
	 * "PROD".
	 */
	static DataDriver driver = new DataDriver("Inventory");

	/**
	 * The order matters: the types are added before their objects, and the driver is registered
	 * before the reports are built. The queries name the driver by the string "Inventory", which
	 * matches this driver's name.
	 */
	public static void main(String[] args) throws Exception {
		// Kept in a variable because the second report's ElementOfQuery refers to this same
		// attribute.
		PEAttribute version = new PEAttribute("version", "Version");
		PEType server = new PEType(driver, "Server", "Server", new PEAttribute[] {
				new PEAttribute("os", "Operating system"), new PEAttribute("site", "Site") });
		PEType application = new PEType(driver, "Application", "Application",
				new PEAttribute[] { version });
		driver.addType(server);
		driver.addType(application);
		// The trailing strings are attribute name and value pairs, so srv-1 gets os=Linux and
		// site=Paris.
		add(server, "srv-1", "web01", "os", "Linux", "site", "Paris");
		add(server, "srv-2", "web02", "os", "Linux", "site", "Lyon");
		add(server, "srv-3", "db01", "os", "Solaris", "site", "Paris");
		add(application, "app-1", "Billing", "version", "2.1");
		add(application, "app-2", "Stock", "version", "3.0");
		((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).addDriver(driver);

		// The first report lists two fixed objects, fetched by env and ident.
		Selection selection = new Selection();
		selection.addObject(driver.getObject("PROD", "srv-1"));
		selection.addObject(driver.getObject("PROD", "app-1"));
		ReportManager.add(new Report("HtmlList", selection));
		// The second report runs two queries. The first matches server names against web*, where *
		// stands for any text, so web01 and web02 match and db01 does not. The second filters
		// applications on their version.
		ReportManager.add(new Report("HtmlList", new Query[] {
				new Query("web*", "Inventory", server, "PROD"),
				new Query(new ElementOfQuery[] { new ElementOfQuery(version, "=", "2.*") },
						"Inventory", application, "PROD") }));

		// Integer.getInteger reads the system property "port" and gives 8080 when it is absent or
		// not a number.
		int port = Integer.getInteger("port", 8080).intValue();
		String protocol = "http://localhost:" + port;
		((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).set("protocol",
				protocol);
		// The server is bound to localhost only. A backlog of 0 lets the system choose the
		// default.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		// A context matches every path that begins with this prefix, so one handler serves both
		// panels.
		http.createContext("/casta/type.", PortalStart::serve);
		http.start();
		System.out.println("Report manager:  " + protocol
				+ "/casta/type.com.lanvebex.portalapplications.reporting.ManagerPanel");
		System.out.println("Report composer: " + protocol
				+ "/casta/type.com.lanvebex.portalapplications.reporting.ComposerPanel");
	}

	/**
	 * The values must come in pairs; an odd count throws ArrayIndexOutOfBoundsException at
	 * values[i + 1].
	 */
	static void add(PEType type, String ident, String name, String... values) {
		Hashtable table = new Hashtable();
		for (int i = 0; i < values.length; i += 2)
			table.put(values[i], values[i + 1]);
		driver.addObject(new PELeaf(new defaultUuidImpl("PROD", ident), type, name, table));
	}

	/**
	 * Calls the RequestPerform class named in the path with the query string and the form body as
	 * parameters, values left URL-encoded; answers its page, or 204 when it gives none.
	 */
	static void serve(HttpExchange exchange) throws java.io.IOException {
		// The class name is the rest of the path after the prefix, for example
		// "com.lanvebex.portalapplications.reporting.ManagerPanel".
		String className = exchange.getRequestURI().getPath().substring("/casta/type.".length());
		// ISO-8859-1 maps each byte to one char, so the percent-escapes in the body pass through
		// untouched. With no query string, getRawQuery gives null, which becomes the text "null";
		// that text has no '=' and is dropped below.
		String form = exchange.getRequestURI().getRawQuery() + "&"
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		StringBuffer params = new StringBuffer();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=', or with an empty name such as "=x", are skipped.
			if (eq > 0)
				params.append("<Parameter><Keyword>"
						+ URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8)
						+ "</Keyword><Value>" + pair.substring(eq + 1) + "</Value></Parameter>");
		}
		// These stay as they are when perform returns null, which gives the 204 with no body.
		byte[] page = null;
		int status = 204;
		try {
			// The class must have a no-argument constructor and implement RequestPerform.
			// Otherwise the exception lands in the catch below.
			RequestPerform perform = (RequestPerform) Class.forName(className)
					.getDeclaredConstructor().newInstance();
			ResultObject result = perform.perform(new RequestObject("", "", params.toString(), "", ""));
			if (result != null) {
				page = result.getHTMLSteam().getBytes(StandardCharsets.UTF_8);
				status = 200;
			}
		} catch (Exception excep) {
			excep.printStackTrace();
			page = excep.toString().getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		// A length of -1 tells HttpExchange that no body follows, as a 204 requires.
		exchange.sendResponseHeaders(status, page == null ? -1 : page.length);
		OutputStream out = exchange.getResponseBody();
		if (page != null)
			out.write(page);
		// Closing the body stream completes the exchange.
		out.close();
	}
}
