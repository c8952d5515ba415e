/*
 * Handles requests for a report composition panel. perform reads the submitted parameters and
 * applies the action of whichever button key is present to the ReportComposer obtained from
 * ReportManager, then renders an HTML page listing that composer's specs. Checkboxes named
 * ckBox+ident and text fields named inText+ident carry spec idents back on the next submit, so the
 * page builder and the action branches depend on the same prefixes. The rename action only sets a
 * flag that switches the page to a two-column form, whose Ok submit applies the new names. The
 * detail and generate actions return null instead of a page.
 */
package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.html.HtmlComponent;
import com.lanvebex.catweb.html.HtmlContainer;
import com.lanvebex.catweb.html.HtmlForm;
import com.lanvebex.catweb.html.HtmlInput;
import com.lanvebex.catweb.html.HtmlJavaScript;
import com.lanvebex.catweb.html.HtmlPage;
import com.lanvebex.catweb.html.HtmlSelect;
import com.lanvebex.catweb.html.HtmlTable;
import com.lanvebex.catweb.html.css.CSSButton;
import com.lanvebex.catweb.html.css.CSSPage;
import com.lanvebex.catweb.html.css.CSSTable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Composer panel
 */
public class ComposerPanel implements RequestPerform {

	// traces
	private static Trace trace = Trace.getInstance("Reporting");
	
	// Messages
	private static String strTitle = ReportingLanguage.getMessagesString("RprtCmpr");
	/**
	 * Labels are looked up once when the class loads and are shared by every instance.
	 */
	private static String strRefresh = ReportingLanguage.getMessagesString("Refresh");
	private static String strCreate  = ReportingLanguage.getMessagesString("Merge");
	private static String strRemove  = ReportingLanguage.getMessagesString("Remove");
	private static String strRename  = ReportingLanguage.getMessagesString("Rename");
	private static String strOk  = ReportingLanguage.getMessagesString("Ok");
	private static String strCancel  = ReportingLanguage.getMessagesString("Cancel");
	private static String strDetail  = ReportingLanguage.getMessagesString("Detail");

	private static String strSpec  = ReportingLanguage.getMessagesString("Spec");
	private static String strType  = ReportingLanguage.getMessagesString("Type");
	private static String strReport  = ReportingLanguage.getMessagesString("Report");
	private static String strGenerate  = ReportingLanguage.getMessagesString("Generate");

	private static String strNoResult  = ReportingLanguage.getMessagesString("NoResForSpec");
	
	/**
	 * Action branches recover a spec ident by stripping one of these prefixes from a parameter
	 * key, e.g. key "ckBox42" gives ident "42".
	 */
	private static String ckBox = "ckBox";
	private static String inText = "inText";

	/**
	 * Standard Constructor
	 */
	public ComposerPanel() {
		trace.println("ComposerPanel constructeur");
	}

	/**
	 * Perform the request
	 *
	 * @param requestObject is the original RequestObject
	 * @return a <code>ResultObject</code>
	 */
	public ResultObject perform(RequestObject requestObject) {
		// At most one branch runs per request, tested in the order create, remove, rename, ok,
		// detail, generate. A request with none of these keys (refresh, cancel or first display)
		// just redraws the list.
		Hashtable hParams = requestObject.getParametersAsHashtable();
		boolean needRename = false;
		ReportComposer reportComposer = ReportManager.getReportComposer();
		if (hParams.containsKey("butCreate")) {
			trace.println("butCreate");
			// Merge fills a new ReportSpec with every checked spec, in hashtable key order, and
			// adds it to the composer. With nothing checked, an empty spec is still added.
			ReportSpec rSpec = new ReportSpec();
			for (Enumeration e = hParams.keys(); e.hasMoreElements() ;) {
				String theKey = (String) e.nextElement();
				if (theKey.startsWith(ckBox)) {
					String ident = theKey.substring(ckBox.length());
					trace.println("ident = " + ident);
					rSpec.addSpec(reportComposer.getSpec(ident));
				}
			}
			reportComposer.addSpec(rSpec);
		} else if (hParams.containsKey("butRemove")) {
			trace.println("butRemove");
			// Each checked spec is removed by its ident, and unchecked specs are kept.
			for (Enumeration e = hParams.keys(); e.hasMoreElements() ;) {
				String theKey = (String) e.nextElement();
				if (theKey.startsWith(ckBox)) {
					String ident = theKey.substring(ckBox.length());
					trace.println("ident = " + ident);
					reportComposer.removeSpec(ident);
				}
			}
		} else if (hParams.containsKey("butRename")) {
			trace.println("butRename");
			// No state changes here. The flag makes the page below show text fields for the specs
			// checked in this same request.
			needRename = true;
		} else if (hParams.containsKey("butOk")) {
			trace.println("butOk");
			// The Ok submit comes from the rename page. Each text field's value is URL-decoded
			// and, if non-empty, becomes the name of the spec whose ident follows the prefix, so
			// an empty field keeps the old name.
			for (Enumeration e = hParams.keys(); e.hasMoreElements() ;) {
				String theKey = (String) e.nextElement();
				if (theKey.startsWith(inText)) {
					String ident = theKey.substring(inText.length());
					trace.println("ident = " + ident);
					String newName = URLDecoder.decode((String) hParams.get(theKey));
					trace.println("value = " + newName);
					if (newName.length() > 0)
						reportComposer.getSpec(ident).setName(newName);
				}
			}
		} else if (hParams.containsKey("butDetail")) {
			trace.println("butDetail");
			// Details are shown for each checked spec, and null is returned instead of a redrawn
			// page.
			for (Enumeration e = hParams.keys(); e.hasMoreElements() ;) {
				String theKey = (String) e.nextElement();
				if (theKey.startsWith(ckBox)) {
					String ident = theKey.substring(ckBox.length());
					trace.println("ident = " + ident);
					reportComposer.getSpec(ident).showDetails();
				}
			}
			return null;

		} else if (hParams.containsKey("butGenerate")) {
			trace.println("butGenerate");
			boolean reportNotFound = false;
			String lstRprtSpecNotFound = "";

			// For each checked spec, the alias chosen in its select list (named "select"+ident) is
			// decoded and mapped to a report name. A Report is then built from that name and the
			// spec, registered with ReportManager and displayed.
			for (Enumeration e = hParams.keys(); e.hasMoreElements() ;) {
				String theKey = (String) e.nextElement();
				if (theKey.startsWith(ckBox)) {
					String ident = theKey.substring(ckBox.length());
					trace.println("ident = " + ident);

					String alias = URLDecoder.decode((String) hParams.get("select" + ident));
					trace.println("value = " + alias);

					String name = ReportManager.getProp().getNameFromAlias(alias);

					// recupere la specification
					ReportSpec reportSpec = reportComposer.getSpec(ident);

					// Cree le rapport
					Report aReport = new Report(name, reportSpec);
					ReportManager.add(aReport);

					// l'affiche
					if (aReport.display() == false) {
						// A false result from display appends the spec's name to the list, e.g.
						// failing specs A and B give "A ,B ," after the no-result message.
						lstRprtSpecNotFound = lstRprtSpecNotFound + reportSpec.getName() + " ,";
						if (reportNotFound == false)
							reportNotFound = true; 
					}

				}
			}
			// One acknowledgement lists all failing specs after the loop, rather than one message
			// per spec. Nothing is sent when every display succeeds.
			String [] button = {"OK"};
			if (reportNotFound == true)
				CommonSupport.sendAckMessage(0, strNoResult + lstRprtSpecNotFound, button, null);

			return null;
		}

		// recuperer les protocols de connexion
		DataSettingManager dataSettingManager = (DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager");
		String protocol = dataSettingManager.get("protocol");

		// cree la page
		CSSPage cssPage = new CSSPage ("Composer Panel");

		// Scripts are needed only in list mode: funcNavigate sets the hidden navigate field added
		// below, and selDeselAll drives the header checkbox.
		if (needRename == false) {
			// script
			HtmlContainer container = new HtmlJavaScript();
			cssPage.add(container);

			// nom de la fonction
			StringBuffer code = new StringBuffer();
			code.append("function funcNavigate(navig){\n");
			code.append(" document.mainForm.navigate.value=navig;\n");
			code.append("}\n");
			container.add(code.toString());

			// nom de la fonction
			StringBuffer code2 = new StringBuffer();
			// The script variable ckBox flips between 0 and 1 on each call, so the first click on
			// the header checkbox checks every checkbox in mainForm and the second clears them
			// all.
			code2.append("var ckBox = 0;\n");
			code2.append("function selDeselAll(){\n");
			code2.append(" if(ckBox==0)\n");
			code2.append("  ckBox=1;\n");
			code2.append(" else\n");
			code2.append("  ckBox=0;\n");
			code2.append(" var nb=document.mainForm.elements.length;\n");
			code2.append(" for(var i=0;i<nb;i++){\n");
			code2.append("  var e=document.mainForm.elements[i];\n");
			code2.append("  if(e.type=='checkbox')\n");
			code2.append("   e.checked = ckBox;\n");
			code2.append(" }\n");
			code2.append("}\n");
			container.add(code2.toString());
		}

		// body
		cssPage.body();
		
		// Title
		HtmlContainer p = new HtmlContainer ("P");
		p.addAttribute("CLASS", "header1");
		p.add(strTitle);
		cssPage.add(p);

		// form
		String url = protocol + "/casta/type.com.lanvebex.portalapplications.reporting.ComposerPanel";
		// The form must be named mainForm because both scripts address document.mainForm.
		HtmlContainer form = new HtmlForm ("mainForm", url , "POST");
		cssPage.add(form);

		// Cree une table pour le contenu
		// This is a one-cell table that holds only the button row.
		HtmlTable table = new HtmlTable(1, 1, 0, "LEFT", "100%", 0 , 5);
		form.add(table);

		// Rename mode offers only Ok and Cancel. Cancel has no branch of its own in perform, so it
		// falls through and redraws the list.
		if (needRename == true) {
			// Cree les boutons

			HtmlContainer invisibleContainer = table.getColumnAt(0,0);
			invisibleContainer.add(new CSSButton("butOk", strOk, "SUBMIT"));
			invisibleContainer.add("&nbsp;\n");
			invisibleContainer.add(new CSSButton("butCancel", strCancel, "SUBMIT"));
		} else {
			// ajout information pour la navigation
			form.add(new HtmlInput("HIDDEN", "navigate", "yes"));

			// Conteneur des boutons
			HtmlContainer invisibleContainer = table.getColumnAt(0,0);
			HtmlInput button = new CSSButton("butRefresh", strRefresh, "SUBMIT");
			// Buttons that change the list set navigate to "yes", while Detail and Generate set it
			// to "none".
			button.setEvent("onClick","funcNavigate(\"yes\")");
			invisibleContainer.add(button);
			invisibleContainer.add("&nbsp;\n");

			button = new CSSButton("butCreate", strCreate, "SUBMIT");
			button.setEvent("onClick","funcNavigate(\"yes\")");
			invisibleContainer.add(button);
			invisibleContainer.add("&nbsp;\n");

			button = new CSSButton("butRemove", strRemove, "SUBMIT");
			button.setEvent("onClick","funcNavigate(\"yes\")");
			invisibleContainer.add(button);
			invisibleContainer.add("&nbsp;\n");

			button = new CSSButton("butRename", strRename, "SUBMIT");
			button.setEvent("onClick","funcNavigate(\"yes\")");
			invisibleContainer.add(button);
			invisibleContainer.add("&nbsp;\n");

			button = new CSSButton("butDetail", strDetail, "SUBMIT");
			button.setEvent("onClick","funcNavigate(\"none\")");
			invisibleContainer.add(button);
			invisibleContainer.add("&nbsp;\n");

			button = new CSSButton("butGenerate", strGenerate, "SUBMIT");
			button.setEvent("onClick","funcNavigate(\"none\")");
			invisibleContainer.add(button);
		}

		// Ajout d'un espace
		HtmlContainer paragraph = new HtmlContainer("P");
		paragraph.add(" ");
		form.add(paragraph);

		// Creation du tableau des rapports composes
		CSSTable compTable = null;

		if (needRename == true) {
			// 2 colonnes
			// Rename mode has two columns, with no checkbox or report selector.
			compTable = new CSSTable(1, 2);
			form.add(compTable);

			// Entete des colonnes
			compTable.addToTitleColumn(0, strSpec);
			compTable.addToTitleColumn(1, strType);
		} else {
			// 4 colonnes
			// Column 0 of the header holds the select-all checkbox that drives selDeselAll.
			compTable = new CSSTable(1, 4);
			form.add(compTable);

			// Entete des colonnes
			HtmlComponent checkBox = new HtmlInput ("CHECKBOX","mainCkbox");
			checkBox.addAttribute("onClick","selDeselAll()");
			compTable.addToTitleColumn(0, checkBox);
			compTable.addToTitleColumn(1, strSpec);
			compTable.addToTitleColumn(2, strType);
			compTable.addToTitleColumn(3, strReport);
		}

		// Affichage du contenu
		ReportSpec[] specs = reportComposer.getSpecs();
		// Each spec gets one row whose cells must match the headers: checkbox, name, type and
		// report select in list mode, or name and type in rename mode.
		trace.println("specs.length = " + specs.length);
		for (int i = 0; i < specs.length; i++) {

			// Ajoute une rangee
			compTable.addRow();

			// ajoute la checkbox
			String ident = specs[i].getIdent();
			if (needRename == false)
				compTable.addColumn(new HtmlInput ("CHECKBOX",ckBox+ ident));

			// In rename mode, only specs whose checkbox came with this request get a text field
			// pre-filled with the current name. Every other spec shows its escaped name.
			if ((needRename == true) && (hParams.containsKey(ckBox + ident) == true))
				compTable.addColumn(new HtmlInput ("TEXT",inText + ident , specs[i].getName()));
			else
				compTable.addColumn(escapeHtml(specs[i].getName()));
			compTable.addColumn(specs[i].getType());

			if (needRename == false) {
				String [] supportedReports = specs[i].getAvailableReports();
				HtmlSelect htmlSelect = new HtmlSelect ("select" + ident);
				compTable.addColumn(htmlSelect);
				// A null list of available reports leaves the select without options.
				if (supportedReports != null)
					htmlSelect.addOptions(supportedReports);
			}

		}

		// The whole rendered page becomes the body of the returned result.
		return new ResultObject(null, cssPage.toString());
	}

	/**
	 * Encodes a text so that it is displayed as is in a HTML page
	 */
	private static String escapeHtml(String text) {
		// Null passes through unchanged. The buffer starts at the input length because escaping
		// only makes the text longer.
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each of the five HTML-special characters becomes its entity, e.g. a<b&"c" gives
			// a&lt;b&amp;&quot;c&quot;. Every other character is copied unchanged.
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
