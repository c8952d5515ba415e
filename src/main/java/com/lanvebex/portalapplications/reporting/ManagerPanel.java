/*
 * Handles each post of the report manager page and then draws the page. perform copies the request
 * parameters into keyval and acts on the first button name it finds, applying the action through
 * ReportManager to the reports whose checkboxes were ticked. Save, save as spec, add spec and open
 * return null once they have acted. Every other path, including refresh and cancel, falls through
 * and builds an HTML list of all reports. The form posts back to this same class, so each press
 * comes back into perform. Rename draws text fields for the checked rows, and a later Ok post
 * applies the typed names.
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
import com.lanvebex.catweb.html.HtmlTable;
import com.lanvebex.catweb.html.css.CSSButton;
import com.lanvebex.catweb.html.css.CSSPage;
import com.lanvebex.catweb.html.css.CSSTable;

import java.util.Enumeration;
import java.util.Hashtable;

public class ManagerPanel implements RequestPerform {
	private static Trace trace = Trace.getInstance("Reporting");

	// labels
	private static String strTitle = ReportingLanguage
			.getMessagesString("RprtMngr");

	/**
	 * These labels are static, so each one is looked up once when the class loads rather than on
	 * every request.
	 */
	private static String strRefresh = ReportingLanguage
			.getMessagesString("Refresh");

	private static String strSave = ReportingLanguage
			.getMessagesString("Save");

	private static String strSaveAsSpec = ReportingLanguage
			.getMessagesString("SaveAsSpec");

	private static String strRemove = ReportingLanguage
			.getMessagesString("Remove");

	private static String strRename = ReportingLanguage
			.getMessagesString("Rename");

	private static String strReport = ReportingLanguage
			.getMessagesString("Report");

	private static String strOpen = ReportingLanguage
			.getMessagesString("Open");

	private static String strRelevant = ReportingLanguage
			.getMessagesString("Relevant");

	private static String strFromSpec = ReportingLanguage
			.getMessagesString("SpecAvail");

	private static String strAddSpec = ReportingLanguage
			.getMessagesString("AddSpec");

	private static String strUpdate = ReportingLanguage
			.getMessagesString("UpdateRprt");

	private static String strSpecAdded = ReportingLanguage
			.getMessagesString("SpecAdded");

	private static String strSomeSpecNotAdded = ReportingLanguage
			.getMessagesString("SomeSpecNotAdded");

	private static String strSpecNotAdded = ReportingLanguage
			.getMessagesString("SpecsNotAdded");

	private static String strRepUpded = ReportingLanguage
			.getMessagesString("RprtsUp");

	private static String strLstUpdate = ReportingLanguage
			.getMessagesString("LastUp");

	private static String strOk = ReportingLanguage.getMessagesString("Ok");

	private static String strCancel = ReportingLanguage
			.getMessagesString("Cancel");

	private static String strNoResult = ReportingLanguage
			.getMessagesString("NoResForSpec");

	// Keyword
	private static String ckBox = "ckBox";

	/**
	 * Form field names are a prefix plus a report ident, and perform strips the prefix with
	 * substring, so "ckBoxReport-3" gives the ident "Report-3"; the same holds for text fields
	 * with inText.
	 */
	private static String inText = "inText";

	private static String lastDirectory = null;

	/**
	 * Holds the current request's parameters. The rendering code below reads it again to see which
	 * rows were checked when Rename was pressed.
	 */
	private Hashtable keyval = null;

	public ManagerPanel() {
		trace.println("ManagerPanel constructeur");
	}

	/* (non-Javadoc)
	 * @see com.lanvebex.catweb.casta.RequestPerform#perform(com.lanvebex.catweb.casta.RequestObject)
	 */
	public ResultObject perform(RequestObject requestobject) {
		
		// Replaced on every call, so the page always reflects only the post being handled.
		keyval = requestobject.getParametersAsHashtable();
		
		//needRename true <=> click on rename
		boolean needRename=false;

		// Buttons are tested in a fixed order and only the first match is acted on. After a
		// removal the code falls through and redraws the list without the removed reports.
		if (keyval.containsKey("butRemove")) {
			trace.println("butRemove");
			Enumeration e = keyval.keys();
			String key;
			String ident;
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				// Only ticked checkboxes appear among the posted keys, so only checked reports are
				// touched; Hashtable gives them in no set order.
				if (key.startsWith(ckBox)) {
					ident = key.substring(ckBox.length());
					trace.println("ident = " + ident);
					ReportManager.remove(ident);

				}
			}
		} else if (keyval.containsKey("butSave")) {
			trace.println("butSave");
			
			// The dialog runs on its own thread and perform returns null at once, without waiting
			// for the save to finish.
			SaveAsDialog saveAs= new SaveAsDialog(0, keyval);
			Thread th=new Thread(saveAs);
			th.start();
			return null;
		} else if (keyval.containsKey("butSaveAsSpec")) {
			trace.println("butSaveAsSpec");
			
			SaveAsDialog saveAs= new SaveAsDialog(1, keyval);
			Thread th=new Thread(saveAs);
			th.start();
			return null;
		} else if (keyval.containsKey("butAddSpec")) {
			trace.println("butAddSpec");

			// all stays true only if every checked spec was added and none only if no spec was
			// added; with no rows checked both stay true and the "none added" message is shown.
			boolean all=true;
			boolean none=true;
			Enumeration e = keyval.keys();
			String key;
			String ident;
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();

				if (key.startsWith(ckBox)) {
					ident = key.substring(ckBox.length());
					trace.println("ident = " + ident);
					// Reports whose addSpec succeeds clear none, and any refusal clears all, which
					// chooses one of the three messages below.
					Report report = ReportManager.get(ident);
					if (ReportManager.getReportComposer().addSpec(report.getSpec()))
						none=false;
					else
						all=false;
				}
			}
			
			// The single label offered on the acknowledgement message.
			String button[]={"OK"};
			
			if (all && !none)
				CommonSupport.sendAckMessage(2, strSpecAdded, 
						                    button, null);
			else if (none)
				CommonSupport.sendAckMessage(1, strSpecNotAdded, 
	                    button, null);
			else				
				CommonSupport.sendAckMessage(0, strSomeSpecNotAdded, 
                    button, null);
			return null;
		} else if (keyval.containsKey("butUpdate")) {
			trace.println("butUpdate");
			
			Enumeration e = keyval.keys();
			String key;
			String ident;
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				if (key.startsWith(ckBox)) {
					ident = key.substring(ckBox.length());
					trace.println("ident = " + ident);

					// Each checked report re-runs its spec. The success message below is sent
					// after the loop whatever each update returned, and the page is then redrawn
					// with new dates.
					ReportManager.get(ident).update();
				}
			}
			String button[]={"OK"};
			
			CommonSupport.sendAckMessage(2, strRepUpded, 
	                button, null);
			
		} else if (keyval.containsKey("butRename")) {
			trace.println("butRename");
			// Only changes the rendering below: no script, Ok and Cancel instead of the usual
			// buttons, no checkbox column, and text fields for the rows that were checked.
			needRename=true;
		} else if (keyval.containsKey("butOk")) {
			trace.println("butOk");

			Enumeration e = keyval.keys();
			String key;
			String ident;
			String value;
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				// Text fields exist only for rows that were checked when Rename was pressed, so
				// only those reports can be renamed. Cancel matches no branch and simply redraws
				// the normal list.
				if (key.startsWith(inText)) {
					ident = key.substring(inText.length());
					trace.println("ident = " + ident);

					// The value is URL-decoded before use. An empty value is skipped, so the
					// report keeps its old name, or its ident if it never had one.
					value = URLDecoder.decode((String) keyval.get(key));
					trace.println("value = " + value);
					if (value.length() > 0)
						ReportManager.get(ident).setName(value);
				}
			}
		} else if (keyval.containsKey("butOpen")) {
			trace.println("butOpen");
			
			// Collects the names of reports that failed to display. Two failures named A and B
			// give "A ,B ," appended to the message. Nothing is sent when every report opened, and
			// null is returned either way.
			boolean warn= false;			
			String relevantWarn="";
			Enumeration e = keyval.keys();
			String key;
			String ident;
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				if (key.startsWith(ckBox)) {
					ident = key.substring(ckBox.length());
					trace.println("ident = " + ident);
					Report report= ReportManager.get(ident);
					if (!report.display()){
						relevantWarn+=(report.getName()+" ,");
						if(!warn)
							warn=true;
					}
						
				}
			}
			String button[]={"OK"};
			
			if (warn)
				CommonSupport.sendAckMessage(0, strNoResult+relevantWarn, 
	                    button, null);
			return null;
		}

		// The protocol setting becomes the prefix of the form's action URL below.
		String protocol = ((DataSettingManager) DataGlobalDirectoryServer
				.get("DataSettingManager")).get("protocol");		
		
		
		HtmlContainer htmlcontainer = null;
		StringBuffer stringbuffer = null;

		CSSPage html = new CSSPage("Manager Panel");

			// funcNavigate writes into the hidden navigate field. selDeselAll flips a page-level
			// 0/1 flag, separate from the Java ckBox field, and sets every checkbox in mainForm to
			// it, the header box included.
			if (!needRename) {
				htmlcontainer = new HtmlJavaScript();
				html.add(htmlcontainer);
				stringbuffer = new StringBuffer();

				stringbuffer.append("function funcNavigate(navig){\n");
				stringbuffer.append(" document.mainForm.navigate.value=navig;\n");
				stringbuffer.append("}\n");
				htmlcontainer.add(stringbuffer.toString());

				stringbuffer = new StringBuffer();
				stringbuffer.append("var ckBox = 0;\n");
				stringbuffer.append("function selDeselAll(){\n");
				stringbuffer.append(" if(ckBox==0)\n");
				stringbuffer.append("  ckBox=1;\n");
				stringbuffer.append(" else\n");
				stringbuffer.append("  ckBox=0;\n");
				stringbuffer
						.append(" var nb=document.mainForm.elements.length;\n");
				stringbuffer.append(" for(var i=0;i<nb;i++){\n");
				stringbuffer
						.append("  var e=document.mainForm.elements[i];\n");
				stringbuffer
						.append("  if(e.type=='checkbox')\n");
				stringbuffer.append("   e.checked = ckBox;\n");
				
				stringbuffer.append(" }\n");
				stringbuffer.append("}\n");
				htmlcontainer.add(stringbuffer.toString());
			}
			html.body();

			htmlcontainer = new HtmlContainer("P");
			htmlcontainer.addAttribute("CLASS","header1");
			htmlcontainer.add(strTitle);
			html.add(htmlcontainer);

			// Posting to this class's casta URL brings each button press back into perform.
			String url = protocol
					+ "/casta/type.com.lanvebex.portalapplications.reporting.ManagerPanel";
			htmlcontainer = new HtmlForm("mainForm", url, "POST");
			html.add(htmlcontainer);

			// Used as two rows of one cell each, reached with getColumnAt(0,0) and (1,0): the
			// first row holds the list actions and the second the spec actions.
			HtmlTable table = new HtmlTable(2, 1, 0, "LEFT", "100%", 0, 5);
			htmlcontainer.add(table);

			HtmlContainer cell = null;
			HtmlComponent button = null;

			// Rename mode has no script, so these buttons carry no onClick and no hidden navigate
			// field is added.
			if (needRename) {
				cell = table.getColumnAt(0, 0);				
				
				button=new CSSButton("butOk", strOk, "SUBMIT");
				cell.add( button);

				cell.add("&nbsp;\n");

				button=new CSSButton("butCancel", strCancel, "SUBMIT");
				cell.add( button);
				
			} else {
				// Defaults to "yes". Buttons that redraw the list keep "yes", while save, open,
				// save as spec and add spec, which return null, set "none" before submitting.
				htmlcontainer.add(new HtmlInput("HIDDEN", "navigate", "yes"));

				cell = table.getColumnAt(0, 0);
				button=new CSSButton( "butRefresh", strRefresh, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"yes\")");
				cell.add( button);
				cell.add("&nbsp;\n");
												
				button=new CSSButton("butRemove", strRemove, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"yes\")");
				cell.add( button);
				cell.add("&nbsp;\n");
			
				button= new CSSButton("butSave", strSave, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"none\")");
				cell.add( button);
				cell.add("&nbsp;\n");

				button=new CSSButton("butRename", strRename, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"yes\")");
				cell.add( button);
				cell.add("&nbsp;\n");

				button= new CSSButton("butOpen", strOpen, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"none\")");
				cell.add( button);

				cell = table.getColumnAt(1, 0);
				cell.add(strRelevant + " " + strFromSpec + " : ");
				
				button= new CSSButton("butSaveAsSpec", strSaveAsSpec, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"none\")");
				cell.add( button);
				cell.add("&nbsp;\n");

				button= new CSSButton("butAddSpec", strAddSpec, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"none\")");
				cell.add( button);
				cell.add("&nbsp;\n");

				button= new CSSButton("butUpdate", strUpdate, "SUBMIT");
				((HtmlInput)button).setEvent("onClick", "funcNavigate(\"yes\")");
				cell.add( button);				
			}

			HtmlContainer paragraph = new HtmlContainer("P");
			paragraph.add(" ");
			htmlcontainer.add(paragraph);

			CSSTable tab = null;
			// The header column count has to match the columns each row adds below. That is three
			// in rename mode and four with the leading select-all checkbox otherwise.
			if (needRename) {
				tab = new CSSTable(1, 3);
				htmlcontainer.add(tab);
				
				tab.addToTitleColumn(0, strReport);
				tab.addToTitleColumn(1, strFromSpec);
				tab.addToTitleColumn(2, strLstUpdate);
			} else {
				tab = new CSSTable(1, 4);
				htmlcontainer.add(tab);
				button =new HtmlInput("CHECKBOX", "mainCkBox");
				button.addAttribute("onClick", "selDeselAll()");
				tab.addToTitleColumn(0, button);
				
				tab.addToTitleColumn(1, strReport);
				tab.addToTitleColumn(2, strFromSpec);
				tab.addToTitleColumn(3, strLstUpdate);
			}			
			
			// Each report gives one row: an optional checkbox, the name or a text field, the spec
			// name, then the last update date. Reports without a spec get blank cells.
			Report[] reports =  ReportManager.getReports();
			
			trace.println("reports.length = "+reports.length);
			String ident;
			for (int i = 0; i < reports.length; i++) {
				tab.addRow();
				ident = reports[i].getIdent();
				if (!needRename) {
					button =new HtmlInput("CHECKBOX", ckBox + ident);
					tab.addColumn(button);
				}
				// keyval still holds the ckBox keys from the Rename post, so only those rows
				// become text fields prefilled with the current name.
				if (needRename&&keyval.containsKey(ckBox + ident))
					tab.addColumn(new HtmlInput("TEXT", inText + ident,
							reports[i].getName()));
				else
					tab.addColumn(escapeHtml(reports[i].getName()));

				if (reports[i].isRestorable())
					tab.addColumn(escapeHtml(reports[i].getSpec().getName()));
				else
					tab.addColumn("&nbsp;");

				if (reports[i].isRestorable())
					tab.addColumn(reports[i].getSpecUpdateDate());
				else
					tab.addColumn("&nbsp;");
			}
		// The page is returned as one HTML string.
		return new ResultObject(null, html.toString());
	}

	/**
	 * Replaces the five HTML-special characters with entities and returns null for null, so "A&B
	 * <x>" becomes "A&amp;B &lt;x&gt;". Names pass through here because users can set them.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
