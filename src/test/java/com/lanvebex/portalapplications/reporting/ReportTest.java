/*
 * Tests a Report built either from a Selection or from an array of Query objects, drawing on
 * helpers and fields that PortalFixture supplies. The tests cover a report that cannot re-fetch
 * its selection, a presentation registered at run time, what queries select, saving to RML and
 * reading it back, and editing and printing the ReportSpec document.
 */
package com.lanvebex.portalapplications.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

public class ReportTest extends PortalFixture {
	/**
	 * Each call makes two new queries on "Inventory" in "PROD": one matches server names against
	 * the pattern "web*", the other keeps application objects whose version attribute matches
	 * "2.*".
	 */
	private static Query[] bothQueries() {
		return new Query[] { new Query("web*", "Inventory", server, "PROD"),
				new Query(new ElementOfQuery[] { new ElementOfQuery(version, "=", "2.*") }, "Inventory",
						application, "PROD") };
	}

	@Test
	public void aSelectionThatCannotBeFetchedAgainGivesAReportWithoutSpec() throws Exception {
		Selection selection = selection("srv-1");
		// The extra leaf "ghost" has a null Uuid. The test expects it to leave the report with no
		// spec and make update() fail, while display() still writes the name to the page.
		selection.addObject(new PELeaf(null, server, "ghost", new Hashtable()));
		Report report = new Report("HtmlList", selection);
		assertNull(report.getSpec());
		assertFalse(report.update());
		assertTrue(report.display());
		assertTrue(read(report.getBufferLocation()).contains("ghost"));
	}

	/** A portal renderer whose page holds characters outside ASCII. */
	public static class AccentRenderer implements RequestPerform {
		/**
		 * The renderer ignores the request and always answers with the same page, which holds a
		 * name written in non-ASCII letters.
		 */
		public ResultObject perform(RequestObject request) {
			return new ResultObject(null, "<Report><Object Name=\"Łukasz\"/></Report>");
		}
	}

	@Test
	public void charactersOutsideAsciiPassThroughTheXsl() throws Exception {
		// Reads the private "prop" field through reflection so that it can register an "Accents"
		// presentation that reuses the HtmlList style sheet. The entries are set on the Properties
		// object that ReportManager.getProp() holds.
		Field field = ReportingProperties.class.getDeclaredField("prop");
		field.setAccessible(true);
		Properties prop = (Properties) field.get(ReportManager.getProp());
		prop.setProperty("Accents.class", AccentRenderer.class.getName());
		prop.setProperty("Accents.xsl", prop.getProperty("HtmlList.xsl"));
		prop.setProperty("Accents.format", "html");
		Report report = new Report("Accents", selection("srv-1"));
		assertTrue(report.display());
		assertTrue(read(report.getBufferLocation()).contains("Łukasz"));
	}

	@Test
	public void aReportFromQueriesHoldsWhatTheySelect() throws Exception {
		Report report = new Report("HtmlList", bothQueries());
		assertTrue(report.display());
		String page = read(report.getBufferLocation());
		// Expects only objects that one of the two queries selects; db01 and Stock fail both
		// queries.
		assertTrue(page.contains("web01") && page.contains("web02") && page.contains("Billing"));
		assertFalse(page.contains("db01") || page.contains("Stock"));
	}

	@Test
	public void anRmlFileReadsBackSelectionAndQueries() throws Exception {
		Report report = new Report("HtmlList", bothQueries());
		report.getSpec().addSelection(selection("srv-3"));
		File file = new File(cache, "report.rml");
		FileOutputStream fos = new FileOutputStream(file);
		assertTrue(report.saveAsRml(fos));
		// Closes the stream so that the file is complete before it is read back.
		fos.close();
		Report back = new Report(new FileInputStream(file));
		assertEquals("HtmlList", back.getPresentation());
		ReportSpec spec = back.getSpec();
		assertEquals("srv-3", spec.getSelection().getObjectAt(0).getUuid().getIdent());
		assertEquals("web*", spec.getQueries()[0].getQuery());
		// A query given as rows reads back as an ElementOfQuery array, keeping its attribute and
		// operand.
		ElementOfQuery row = ((ElementOfQuery[]) spec.getQueries()[1].getQuery())[0];
		assertEquals(version, row.getAttribute());
		assertEquals("2.*", row.getOperand());
		PELeaf[] objects = spec.getResults();
		// The spec read back is expected to give four result leaves, with db01 first.
		assertEquals(4, objects.length);
		assertEquals("db01", objects[0].getName());
	}

	@Test
	public void theSpecDocumentIsEditedAndPrinted() {
		ReportSpec spec = new Report("HtmlList", selection("srv-1")).getSpec();
		// build() is called before the attribute and CDATA calls below.
		spec.build();
		assertNull(spec.getAtt("ReportIdent", "Name"));
		spec.setAtt("ReportIdent", "Name", "first");
		// Setting the same attribute a second time replaces the first value rather than adding a
		// second one.
		spec.setAtt("ReportIdent", "Name", "second");
		assertEquals("second", spec.getAtt("ReportIdent", "Name"));
		spec.setCData("Note", new ByteArrayInputStream("a\nb".getBytes()));
		// Each line of the CDATA comes back ending in "\r\n", so "a\nb" reads back as
		// "a\r\nb\r\n".
		assertEquals("a\r\nb\r\n", spec.getCData("Note"));
		spec.removeNode("Note");
		assertNull(spec.getCData("Note"));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		spec.print(printed);
		assertTrue(printed.toString().contains("<Ident Value=\"srv-1\"/>"));
		assertTrue(printed.toString().contains("<ReportIdent Name=\"second\"/>"));
	}
}
