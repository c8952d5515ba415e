package com.lanvebex.portalapplications.reporting;

import java.util.Vector;

/**
 * Holds the reports of the portal, in the order added, the report composer and the reporting
 * properties.
 */
public class ReportManager {
	/**
	 * Static: the reports are shared by every panel and test in the JVM and last between requests.
	 */
	private static Vector reports = new Vector();

	/**
	 * One composer for the whole JVM, shared by every caller of getReportComposer.
	 */
	private static ReportComposer reportComposer = new ReportComposer();

	// lue une seule fois
	private static ReportingProperties prop = new ReportingProperties();

	/**
	 * getReports
	 * 
	 * @return Report[]
	 */
	public static Report[] getReports() {
		Report[] result = new Report[reports.size()];
		reports.copyInto(result);
		return result;
	}

	/**
	 * add
	 */
	public static void add(Report report) {
		// Nothing is checked here; get returns the first report with a given ident.
		reports.addElement(report);
	}

	/**
	 * get
	 * 
	 * @return the report of that ident, null when unknown
	 */
	public static Report get(String ident) {
		for (int i = 0; i < reports.size(); i++) {
			Report report = (Report) reports.elementAt(i);
			if (report.getIdent().equals(ident))
				return report;
		}
		return null;
	}

	/**
	 * remove
	 */
	public static void remove(String ident) {
		// An unknown ident changes nothing.
		reports.removeElement(get(ident));
	}

	/**
	 * getReportComposer
	 * 
	 * @return ReportComposer
	 */
	public static ReportComposer getReportComposer() {
		return reportComposer;
	}

	/**
	 * getProp
	 * 
	 * @return ReportingProperties
	 */
	public static ReportingProperties getProp() {
		return prop;
	}
}
