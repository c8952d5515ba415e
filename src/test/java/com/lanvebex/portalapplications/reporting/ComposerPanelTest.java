/*
 * Drives ComposerPanel through PortalFixture.post and checks the page or the state it leaves. The
 * composer is the single static one held by ReportManager, so specs pile up across tests. Each
 * test therefore finds its own specs by ident, or takes the last one added, since the composer
 * keeps them in the order added. Each helper builds a Report, takes its spec and adds it to the
 * composer.
 */
package com.lanvebex.portalapplications.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.databackend.dataType.PEAttribute;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.defaultUuidImpl;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriver;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ComposerPanelTest extends PortalFixture {
	private static ReportComposer composer = ReportManager.getReportComposer();

	/**
	 * Makes an HtmlList report over the objects with these idents and returns its spec after
	 * adding it to the composer.
	 */
	private static ReportSpec spec(String... idents) {
		ReportSpec spec = new Report("HtmlList", selection(idents)).getSpec();
		composer.addSpec(spec);
		return spec;
	}

	/**
	 * Returns the spec of a report over a single query, web* on servers.
	 */
	private static ReportSpec querySpec() {
		ReportSpec spec = new Report("HtmlList", new Query[] { new Query("web*", "Inventory", server,
				"PROD") }).getSpec();
		composer.addSpec(spec);
		return spec;
	}

	@Test
	public void listOffersTheReportTypesThatSupportAllObjects() {
		// A spec over srv-1 is offered both presentations. The mixed spec also holds an object of
		// a type from the driver "Other", and since no presentation supports every one of its
		// driver.type keys, its SELECT is empty.
		ReportSpec spec = spec("srv-1");
		PEType thing = new PEType(new DataDriver("Other"), "Thing", "Thing", new PEAttribute[0]);
		Selection foreign = selection("srv-1");
		foreign.addObject(new PELeaf(new defaultUuidImpl("PROD", "t-1"), thing));
		ReportSpec mixed = new Report("HtmlList", foreign).getSpec();
		composer.addSpec(mixed);
		String page = post(new ComposerPanel());
		assertTrue(page.contains("<TD>Basic, selection</TD>\n<TD><SELECT NAME=\"select" + spec.getIdent()
				+ "\"><OPTION>HTML list</OPTION><OPTION>XML data</OPTION></SELECT>"));
		assertTrue(page.contains("<SELECT NAME=\"select" + mixed.getIdent() + "\"></SELECT>"));
	}

	@Test
	public void mergeMakesACompositeAndLeavesTheMergedSpecs() {
		// The merge joins the selections of a and b, two objects in all, and keeps q's single
		// query. The three merged specs keep their own content.
		ReportSpec a = spec("srv-1"), b = spec("app-1"), q = querySpec();
		a.setName("A");
		post(new ComposerPanel(), check("butCreate", a.getIdent(), b.getIdent(), q.getIdent()));
		ReportSpec[] specs = composer.getSpecs();
		// The merged spec is the last one because the composer keeps specs in the order added.
		ReportSpec merged = specs[specs.length - 1];
		assertTrue(merged.getType().startsWith("Composite"));
		assertTrue(merged.getType().contains(", A"));
		assertEquals(2, merged.getSelection().size());
		assertEquals(1, merged.getQueries().length);
		assertEquals(1, a.getSelection().size());
		assertEquals(1, b.getSelection().size());
		assertEquals("Basic, selection", a.getType());
	}

	@Test
	public void removeDropsTheCheckedSpecs() {
		ReportSpec spec = spec("srv-1");
		assertFalse(post(new ComposerPanel(), check("butRemove", spec.getIdent())).contains(
				"ckBox" + spec.getIdent() + "\""));
		assertNull(composer.getSpec(spec.getIdent()));
	}

	@Test
	public void renameEditsCheckedRowsAndOkKeepsOldNameWhenEmpty() {
		ReportSpec a = spec("srv-1"), b = spec("srv-2");
		// Only checked rows get a text field, filled with the current name, "Specification".
		String page = post(new ComposerPanel(), check("butRename", a.getIdent()));
		assertTrue(page.contains("NAME=\"inText" + a.getIdent() + "\" VALUE=\"Specification\""));
		assertFalse(page.contains("inText" + b.getIdent() + "\""));
		// post URL-encodes "Web & co", so this also checks that the panel decodes values. b's
		// empty field keeps its old name.
		post(new ComposerPanel(), "inText" + a.getIdent(), "Web & co", "inText" + b.getIdent(), "", "butOk", "Ok");
		assertEquals("Web & co", a.getName());
		assertEquals("Specification", b.getName());
	}

	@Test
	public void detailWritesAPageForEachSpecAsItIsNow() throws Exception {
		ReportSpec a = spec("srv-1"), q = querySpec(), b = spec("srv-2"), c = spec("srv-3");
		// Detail answers no page and opens one file per spec, four distinct paths for four specs.
		assertNull(post(new ComposerPanel(), check("butDetail", a.getIdent(), q.getIdent(), b.getIdent(),
				c.getIdent())));
		List<String> files = opened();
		assertEquals(4, new HashSet<String>(files).size());
		String page = "";
		for (String file : files)
			page += read(file);
		assertTrue(page.contains("<P CLASS=\"header1\">Specification</P>"));
		assertTrue(page.contains("<TD>web01</TD>") && page.contains("query :web*"));
		// The rename and the second click check that the page is built from the spec as it is at
		// that moment.
		a.setName("Renamed");
		// Clearing the output leaves only the second click's file for opened() to find.
		out.reset();
		post(new ComposerPanel(), check("butDetail", a.getIdent()));
		assertTrue(read(opened().get(0)).contains("<P CLASS=\"header1\">Renamed</P>"));
	}

	@Test
	public void generateMakesAddsAndOpensTheChosenReport() throws Exception {
		ReportSpec spec = spec("srv-1");
		// The alias "XML data" chosen in the row's SELECT gives the presentation XmlData. The new
		// report is appended to ReportManager and shares the spec object.
		post(new ComposerPanel(), "ckBox" + spec.getIdent(), "on", "select" + spec.getIdent(), "XML data",
				"butGenerate", "Generate");
		Report[] reports = ReportManager.getReports();
		assertEquals("XmlData", reports[reports.length - 1].getPresentation());
		assertSame(spec, reports[reports.length - 1].getSpec());
		assertTrue(read(opened().get(0)).contains("Name=\"web01\""));
		out.reset();
		// This click sends no select parameter, so no presentation is chosen and the panel prints
		// a message naming the spec instead.
		post(new ComposerPanel(), check("butGenerate", spec.getIdent()));
		assertTrue(out.toString().contains("No result for: Specification ,"));
	}
}
