/*
 * Holds one report: an optional ReportSpec that can re-run its queries, the cached result objects,
 * a display name, and a presentation key that selects the rendering class, XSL, format and
 * parameters from ReportingProperties. update refreshes the objects from the spec. display first
 * calls update when no objects are held, then stores them in dataObjectStore, calls the
 * presentation class with the store key as Casta.Selection, and optionally XSL-transforms the
 * returned stream. It then writes the output to a cache file and fires a portal URL event for that
 * file. saveAsRml writes the spec with the time and presentation attributes that the stream
 * constructor reads back.
 */
package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.base.net.url.PortalURL;
import com.lanvebex.catweb.base.net.url.event.PortalURLEvent;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.dataType.KeywordValue;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.dataCaching;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.tools.browser.BrowserServices;
import com.lanvebex.catweb.tools.resource.ResourceServices;
import com.lanvebex.xmlparser.xslutils.XSLTransformer;
import com.lanvebex.xmlparser.xslutils.XSLTransformerException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;

public class Report {
	private static Trace trace = Trace.getInstance("Reporting");

	private static String strReportIdent = "Report";

	/**
	 * A counter shared by all reports. Each constructor pre-increments it, so idents run Report-1,
	 * Report-2, and so on.
	 */
	private static int key = 0;

	/**
	 * Null until set by the Selection constructor or by update, and display treats null as a cue
	 * to run update first.
	 */
	private PELeaf[] objects = null;

	private ReportSpec spec = null;

	private String ident = null;

	private String name = null;

	private String time = null;

	/**
	 * 0 means never updated, in which case getSpecUpdateDate returns null and the manager list
	 * shows no date.
	 */
	private long lastUpdate = 0;

	private String presentation = null;

	private String bufLocation = null;

	/**
	 * constructeur
	 */
	public Report(FileInputStream fis) {
		super();

		ident = strReportIdent + "-" + Integer.toString(++key);
		// time names the stored selection and the output file, each with the ident.
		time = String.valueOf(System.currentTimeMillis());
		spec = new ReportSpec(fis);
		// Reads back the Name attribute that saveAsRml writes, so a saved report reopens with the
		// same presentation. The Time attribute is not read, and the report gets a fresh time.
		presentation = spec.getAtt("ReportIdent", "Name");
	}

	/**
	 * constructeur
	 */
	public Report(String presentation, ReportSpec spec) {
		super();

		ident = strReportIdent + "-" + Integer.toString(++key);
		time = String.valueOf(System.currentTimeMillis());
		this.spec = spec;
		this.presentation = presentation;
	}

	/**
	 * constructeur
	 */
	public Report(String presentation, Selection selection) {
		super();

		ident = strReportIdent + "-" + Integer.toString(++key);
		time = String.valueOf(System.currentTimeMillis());
		// A selection that cannot be restored leaves spec null, so update cannot refresh it and
		// its current objects are the only data the report has.
		if (selection.isRestorable()) {
			spec = new ReportSpec();
			spec.addSelection(selection);
		}

		this.presentation = presentation;
		lastUpdate = System.currentTimeMillis();
		this.objects = selection.getObjects();
	}

	/**
	 * constructeur
	 */
	public Report(String presentation, Query[] queries) {
		super();

		ident = strReportIdent + "-" + Integer.toString(++key);
		time = String.valueOf(System.currentTimeMillis());
		// No objects are kept here, so the first display runs the queries through update.
		spec = new ReportSpec();
		spec.addQueries(queries);

		this.presentation = presentation;
	}

	/**
	 * getIdent
	 * 
	 * @return ident
	 */
	public String getIdent() {
		return ident;
	}

	/**
	 * setName
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getName
	 * 
	 * @return name, or ident when no name is set
	 */
	public String getName() {
		if (name == null)
			return ident;
		else
			return name;
	}

	/**
	 * getSpec
	 * 
	 * @return ReportSpec
	 */
	public ReportSpec getSpec() {
		return spec;
	}

	/**
	 * getSpecUpdateDate
	 * 
	 * @return String
	 */
	public String getSpecUpdateDate() {
		String dateText = null;
		trace.println("lastUpdate = " + lastUpdate);
		if (lastUpdate > 0)
			dateText = new Date(lastUpdate).toString();
		return dateText;
	}

	/**
	 * getPresentation
	 * 
	 * @return presentation
	 */
	public String getPresentation() {
		return presentation;
	}

	/**
	 * getBufferLocation
	 * 
	 * @return String
	 */
	public String getBufferLocation() {
		return bufLocation;
	}

	/**
	 * isRestorable
	 * 
	 * @return boolean
	 */
	public boolean isRestorable() {
		if (spec == null) {
			return false;
		}

		return true;
	}

	/**
	 * update
	 * 
	 * @return boolean
	 */
	public boolean update() {

		if (isRestorable()) {
			// On null or empty results it returns false and leaves lastUpdate and time unchanged.
			// On success the new time gives a fresh store key and file name for the next display.
			objects = null;
			objects = spec.getResults();
			if (objects == null || objects.length == 0)
				return false;

			lastUpdate = System.currentTimeMillis();
			time = String.valueOf(lastUpdate);

			return true;
		}
		return false;
	}

	/**
	 * display
	 * 
	 * @return boolean
	 */
	public boolean display() {
		if (objects == null) {
			if (!update())
				return false;
		}

		String urlParams = null;

		ReportingProperties prop = ReportManager.getProp();

		// For example "selectionReport-1-1700000000000". The key repeats across displays until
		// update changes time.
		String key = "selection" + ident + "-" + time;

		dataObjectStore.put(key, objects);

		String strParamSelection = "<Parameter>" + "<Keyword>"
				+ "Casta.Selection" + "</Keyword>" + "<Value>" + key
				+ "</Value>" + "</Parameter>";

		String strParams = "";
		KeywordValue[] parameters = prop.getParams(presentation);
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++)
				strParams += "<Parameter>" + "<Keyword>"
						+ parameters[i].getKeyword() + "</Keyword>" + "<Value>"
						+ parameters[i].getValue() + "</Value>" + "</Parameter>";
		}

		RequestObject requestObj = new RequestObject("", "", (strParamSelection
				+ strParams), "", "");

		ResultObject response = null;

		try {
			String className = prop.getClassName(presentation);
			String xslURL = prop.getXsl(presentation);
			// With an XSL but no class, the XML sample class supplies the stream to transform.
			// With neither, Class.forName(null) throws and the catch below returns false.
			if ( className == null && xslURL != null )
			    className = "com.lanvebex.portalapplications.reporting.sampleReport.report_XML";

			RequestPerform classCastA = (RequestPerform) Class.forName(className)
					.newInstance();

			response = classCastA.perform(requestObj);

			// When the stream is null, nothing is written and bufLocation keeps any earlier value,
			// which the URL below is then built from.
			String stream = response.getHTMLSteam();
			if (stream != null) {
				String rFormat = prop.getRFormat(presentation);
				trace.println("ResponseFormat = " + rFormat);
				if (xslURL != null) {
					try {
						XSLTransformer xslTransformer = XSLTransformer
								.getInstance();

						BufferedInputStream xslInput = ResourceServices.getInstance()
								.getResourceAsBufferedStream(xslURL);
						trace.println("xslInput = " + xslInput);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The transform reads the stream as UTF-8 bytes. The path without XSL uses
						// the platform default charset instead.
						xslTransformer.transform(
								new ByteArrayInputStream(stream.getBytes("UTF-8")), xslInput,
								baos);
						bufLocation = toFile(baos.toByteArray(), rFormat);
					} catch (XSLTransformerException excep) {
						excep.printStackTrace();
						return false;
					}
				} else
					bufLocation = toFile(stream.getBytes(), rFormat);

				trace.println("bufLocation = " + bufLocation);
			}
		} catch (Exception excep) {
			excep.printStackTrace();
			return false;
		}

		if (bufLocation != null) {
			// The name is URL-encoded as the InstanceName query value, so "Q1 sales" becomes
			// "Q1+sales".
			urlParams = bufLocation + "?InstanceName="
					+ URLEncoder.encode(getName());
		}

		trace.println("urlParams = " + urlParams);

		if (urlParams == null) {
			return false;
		}

		// The cache path is made into a file URL and opened by firing a single-URL portal event.
		String strBuffUrl = "file:///" + urlParams;
		try {

			PortalURL[] result = new PortalURL[1];
			result[0] = new PortalURL(strBuffUrl);
			ApplicationPortalURLHelper helper = new ApplicationPortalURLHelper();
			helper.firePortalURLEvent(new PortalURLEvent(this, result,
					0));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * toFile
	 */
	private String toFile(byte[] buffer, String format) {
		String tempPath = null;

		try {
			// A failed write gives null, so that no missing or partial file is opened.
			tempPath = getPath(format);
			BrowserServices browser = BrowserServices.get();

			// The stream comes from BrowserServices and is closed in finally even if the write
			// throws.
			FileOutputStream fosTemp = browser.newFileOutputStream(browser
					.getFile(tempPath));

			try {
				fosTemp.write(buffer);
			} finally {
				fosTemp.close();
			}
		} catch (Exception excep) {
			excep.printStackTrace();
			tempPath = null;
		}
		return tempPath;
	}

	/**
	 * getPath
	 */
	private String getPath(String format) {
		String appliName = "";
		String tempPath = "";

		dataCaching dataCache = (dataCaching) DataGlobalDirectoryServer
				.get("DataCaching");
		// The cache entry is created per format, so files land under root/format/ident-time.format,
		// for example root/html/Report-1-1700000000000.html.
		dataCache.createCacheEntry(format, appliName);
		// The path is built as root, separator, format, separator, then the file name.
		tempPath += dataCache.getRootCacheDirectory();

		tempPath += System.getProperty("file.separator");
		tempPath += format;

		tempPath += System.getProperty("file.separator");
		tempPath += ident + "-" + time + "." + format;

		return tempPath;
	}

	/**
	 * saveAsRml
	 * 
	 * @return boolean
	 */
	public boolean saveAsRml(FileOutputStream fos) {
		// build runs before the attributes are set, then the spec is printed to fos, which is left
		// open for the caller. A report without a spec writes nothing and returns false.
		if (isRestorable()) {
			spec.build();
			spec.setAtt("ReportIdent", "Time", time);
			spec.setAtt("ReportIdent", "Name", presentation);
			spec.print(fos);
			return true;
		}
		return false;
	}
}
