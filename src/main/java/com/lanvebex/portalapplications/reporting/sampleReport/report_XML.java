/*
 * Renders a report as XML. It reads the request parameters and takes the object array stored in
 * dataObjectStore under the value of the Casta.Selection parameter. It then builds a DOM whose
 * Report root holds one Parameter element for each other parameter and one Object element for each
 * object, with that object's attributes. The DOM is serialized as indented text. Any exception
 * inside the try gives a ResultObject with a null page.
 */
package com.lanvebex.portalapplications.reporting.sampleReport;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.dataType.PEAttribute;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.Uuid;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Default renderer of a report: answers an XML document that lists the objects that
 * Report.display stored under the Casta.Selection parameter, with the other parameters. The
 * document is written in US-ASCII, other characters as character references, so that it reads the
 * same in any charset.
 */
public class report_XML implements RequestPerform {
	/**
	 * This parameter carries the store key, not a value to show, so it is left out of the
	 * Parameter list.
	 */
	private static String strSelection = "Casta.Selection";

	/* (non-Javadoc)
	 * @see com.lanvebex.catweb.casta.RequestPerform#perform(com.lanvebex.catweb.casta.RequestObject)
	 */
	public ResultObject perform(RequestObject requestObject) {
		Hashtable params = requestObject.getParametersAsHashtable();
		PELeaf[] objects = (PELeaf[]) dataObjectStore.get(params.get(strSelection));
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
			Element root = (Element) doc.appendChild(doc.createElement("Report"));

			// Parameters come out in the Hashtable's enumeration order, which need not be the
			// order of the request.
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (!key.equals(strSelection)) {
					Element param = (Element) root.appendChild(doc.createElement("Parameter"));
					param.setAttribute("Keyword", key);
					// Every parameter value must be a String, or the cast fails and the page is
					// null.
					param.setAttribute("Value", (String) params.get(key));
				}
			}

			for (int i = 0; i < objects.length; i++) {
				// Un objet sans Uuid (selection non restaurable) n'a ni env ni ident.
				Uuid uuid = objects[i].getUuid();
				// The env chooses which type alias and which attributes apply; an object with no
				// Uuid is looked up with the empty env.
				String env = uuid == null ? "" : uuid.getEnv();
				Element obj = (Element) root.appendChild(doc.createElement("Object"));
				obj.setAttribute("Driver", objects[i].getFrom().getName());
				obj.setAttribute("Type", objects[i].getType().getAlias(env));
				obj.setAttribute("Env", env);
				obj.setAttribute("Ident", uuid == null ? "" : uuid.getIdent());
				obj.setAttribute("Name", objects[i].getName());
				PEAttribute[] atts = objects[i].getType().getAttributes(env);
				for (int j = 0; j < atts.length; j++) {
					Element att = (Element) obj.appendChild(doc.createElement("Attribute"));
					att.setAttribute("Name", atts[j].getAlias());
					// The value is read by the attribute's name and shown under its alias, for
					// example os gives Name="Operating system" Value="Linux".
					att.setAttribute("Value", objects[i].getAttributeValue(atts[j].getName()));
				}
			}

			StringWriter out = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "US-ASCII");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return new ResultObject(null, out.toString());
		} catch (Exception excep) {
			excep.printStackTrace();
			// The exception is printed and the page is left null.
			return new ResultObject(null, null);
		}
	}
}
