/*
 * Drives ManagerPanel through PortalFixture.post. It checks the list, remove, rename, open,
 * add-spec, update and the two saves, using ReportManager's static list, the messages printed to
 * the captured output, and the files the panel asks to open. Reports built in earlier tests stay
 * in ReportManager, so each test works only with the idents it created. The save tests click the
 * real Swing save dialog, which runs on a thread of its own.
 */
package com.lanvebex.portalapplications.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ManagerPanelTest extends PortalFixture {
	/**
	 * Builds a report and adds it to ReportManager so the panel can find it by ident.
	 */
	private static Report report(String presentation, Selection selection) {
		Report report = new Report(presentation, selection);
		ReportManager.add(report);
		return report;
	}

	private static Report report(String... idents) {
		return report("HtmlList", selection(idents));
	}

	/**
	 * Gives only what was printed during this one call, dropping the page.
	 */
	private static String messageOf(String... params) {
		out.reset();
		post(new ManagerPanel(), params);
		return out.toString();
	}

	@Test
	public void listShowsNameSpecAndLastUpdate() {
		Report report = report("srv-1");
		report.getSpec().setName("Servers");
		assertTrue(post(new ManagerPanel()).contains("<TD>" + report.getIdent() + "</TD>\n<TD>Servers</TD>\n<TD>"
				+ report.getSpecUpdateDate() + "</TD>"));
	}

	@Test
	public void removeDropsTheCheckedReports() {
		Report kept = report("srv-1"), removed = report("srv-2");
		String page = post(new ManagerPanel(), check("butRemove", removed.getIdent()));
		assertNull(ReportManager.get(removed.getIdent()));
		assertSame(kept, ReportManager.get(kept.getIdent()));
		assertFalse(page.contains("ckBox" + removed.getIdent() + "\""));
	}

	@Test
	public void renameEditsCheckedRowsAndOkKeepsOldNameWhenEmpty() {
		Report a = report("srv-1"), b = report("srv-2");
		String page = post(new ManagerPanel(), check("butRename", a.getIdent()));
		// The text field is filled with the ident, since a report's name is its ident until
		// renamed, as the last assertion also checks.
		assertTrue(page.contains("NAME=\"inText" + a.getIdent() + "\" VALUE=\"" + a.getIdent() + "\""));
		assertFalse(page.contains("inText" + b.getIdent() + "\""));
		post(new ManagerPanel(), "inText" + a.getIdent(), "Web & co", "inText" + b.getIdent(), "", "butOk", "Ok");
		assertEquals("Web & co", a.getName());
		assertEquals(b.getIdent(), b.getName());
	}

	@Test
	public void openWritesThePageThroughTheXslAndOpensIt() throws Exception {
		Report report = report("srv-1", "app-1");
		// Open answers no page; the report is written to a file through the XSL and the file is
		// opened.
		assertNull(post(new ManagerPanel(), check("butOpen", report.getIdent())));
		String page = read(opened().get(0));
		assertTrue(page.contains("<h1>Inventory report</h1>"));
		assertTrue(page.contains("web01") && page.contains("Billing") && page.contains("Linux"));
	}

	@Test
	public void openGivesReportsMadeTogetherTheirOwnFiles() {
		// Five reports made one right after the other must still get five different file paths.
		String[] idents = new String[5];
		for (int i = 0; i < idents.length; i++)
			idents[i] = report("srv-1").getIdent();
		post(new ManagerPanel(), check("butOpen", idents));
		assertEquals(5, new HashSet<String>(opened()).size());
	}

	@Test
	public void openNamesTheReportsThatGiveNothing() {
		// "NotConfigured" names no presentation, so nothing is rendered, the message names the
		// ident and no file is opened.
		Report report = report("NotConfigured", selection("srv-1"));
		assertTrue(messageOf(check("butOpen", report.getIdent())).contains(
				"No result for: " + report.getIdent() + " ,"));
		assertTrue(opened().isEmpty());
	}

	@Test
	public void addSpecSaysAllNoneOrSome() {
		Selection ghost = new Selection();
		// The ghost object has no Uuid, so its selection is not restorable.
		ghost.addObject(new PELeaf(null, server, "ghost", new Hashtable()));
		Report withSpec = report("srv-1"), other = report("srv-2"), withoutSpec = report("HtmlList", ghost);
		// The first click adds the spec. The second adds nothing because the composer already
		// holds that spec. A click with no rows checked also adds nothing. srv-2 plus the ghost
		// report gives the mixed message.
		assertTrue(messageOf(check("butAddSpec", withSpec.getIdent())).contains("The specs were added"));
		assertNotNull(ReportManager.getReportComposer().getSpec(withSpec.getSpec().getIdent()));
		assertTrue(messageOf(check("butAddSpec", withSpec.getIdent())).contains("No spec was added"));
		assertTrue(messageOf(check("butAddSpec")).contains("No spec was added"));
		assertTrue(messageOf(check("butAddSpec", other.getIdent(), withoutSpec.getIdent()))
				.contains("Some specs were not added"));
	}

	@Test
	public void updateBringsInTheObjectAsItIsNow() throws Exception {
		// srv-9 is added again with a new name and os after the report is built, so only butUpdate
		// can bring the new values in.
		add(server, "srv-9", "old01", "os", "Linux");
		Report report = report("srv-9");
		add(server, "srv-9", "new01", "os", "BSD");
		post(new ManagerPanel(), check("butUpdate", report.getIdent()));
		post(new ManagerPanel(), check("butOpen", report.getIdent()));
		String page = read(opened().get(0));
		assertTrue(page.contains("new01") && page.contains("BSD"));
		assertFalse(page.contains("old01"));
	}

	@Test
	public void saveWritesTheLastOutput() throws Exception {
		Report report = report("srv-1");
		// Save copies the report's buffer file, which exists only after an open.
		post(new ManagerPanel(), check("butOpen", report.getIdent()));
		File file = new File(cache, "saved.html");
		saveThroughDialog(check("butSave", report.getIdent()), report.getName(), file);
		assertEquals(read(report.getBufferLocation()), read(file.getPath()));
	}

	@Test
	public void saveAsSpecWritesAnRmlThatReadsBack() throws Exception {
		Report report = report("XmlData", selection("srv-1", "app-1"));
		File file = new File(cache, "saved.rml");
		saveThroughDialog(check("butSaveAsSpec", report.getIdent()), report.getName(), file);
		// Reading the RML back must give the same presentation and the objects in their saved
		// order.
		Report back = new Report(new FileInputStream(file));
		assertEquals("XmlData", back.getPresentation());
		PELeaf[] objects = back.getSpec().getResults();
		assertEquals(2, objects.length);
		assertEquals("web01", objects[0].getName());
		assertEquals("Billing", objects[1].getName());
	}

	/** Clicks the button, then chooses the file in the save dialog that shows. */
	private static void saveThroughDialog(String[] params, String title, File file) throws Exception {
		// SaveAsDialog runs on a new thread, so the threads that already exist are noted first.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		assertNull(post(new ManagerPanel(), params));
		JFileChooser chooser = null;
		// Polls up to 100 times, 100 ms apart, about 10 s in all, for a showing JDialog whose
		// first content component is a JFileChooser.
		for (int i = 0; chooser == null && i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		}
		assertEquals(title, chooser.getDialogTitle());
		final JFileChooser shown = chooser;
		// The chooser is a Swing component, so it is driven on the event dispatch thread.
		SwingUtilities.invokeAndWait(() -> {
			shown.setSelectedFile(file);
			shown.approveSelection();
		});
		// Joins the new threads with default names such as "Thread-0", up to 10 s each, so the
		// file is written before the caller reads it.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(10000);
	}
}
