/*
 * Holds a report specification made of a selection of objects and a list of queries, which can be
 * loaded from an XML stream or put together through addSelection, addQueries and addSpec. build
 * rewrites the DOM document from those two lists under a "Rapport" root, in the same layout the
 * stream constructor reads back. The attribute, CDATA, removal and print methods all work on that
 * document, so the stream constructor or build must have run first, or the document is null.
 * getResults fetches the actual leaves through the DataDriverManager and the data interfaces of
 * the query types. getAvailableReports maps the "driver.type" pairs to report names and caches
 * them until an add method changes the content. showDetails writes an HTML summary into the cache
 * directory and fires a portal URL event for it.
 */
package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.base.net.url.PortalURL;
import com.lanvebex.catweb.base.net.url.event.PortalURLEvent;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.databackend.dataType.ElementOfQuery;
import com.lanvebex.catweb.databackend.dataType.PEAttribute;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.Uuid;
import com.lanvebex.catweb.databackend.dataType.defaultUuidImpl;
import com.lanvebex.catweb.databackend.dataType.returnValue;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.dataCaching;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.html.HtmlContainer;
import com.lanvebex.catweb.html.css.CSSPage;
import com.lanvebex.catweb.html.css.CSSTable;
import com.lanvebex.catweb.tools.browser.BrowserServices;
import com.lanvebex.xmlparser.xmlutils.XMLReader;
import com.lanvebex.xmlparser.xmlutils.XMLWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Vector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// ReportSpec
public class ReportSpec
{
    private static Trace trace = Trace.getInstance("Reporting");
    /**
     * Prefix of every generated ident; the static counter below is raised by each constructor, so
     * the first spec gets "Specification-1" and the second "Specification-2".
     */
    private static String strSpecIdent = "Specification";
    private static int key = 0;
    
    /**
     * These localized labels are looked up once, when the class loads, and are used both in the
     * type label built by the add methods and as headings in showDetails.
     */
    private static String strBasic = ReportingLanguage.getMessagesString("Basic");
    private static String strSelection = ReportingLanguage.getMessagesString("selection");
    private static String strQuery = ReportingLanguage.getMessagesString("query");
    private static String strComposite = ReportingLanguage.getMessagesString("Composite");
    private static String strDriver = ReportingLanguage.getMessagesString("Driver");
    private static String strEnv = ReportingLanguage.getMessagesString("Environment");
    private static String strType = ReportingLanguage.getMessagesString("Type");
    private static String strName = ReportingLanguage.getMessagesString("Name");
    private static String strAttribute = ReportingLanguage.getMessagesString("Attribute");
    private static String strOperator = ReportingLanguage.getMessagesString("Operator");
    private static String strOperand = ReportingLanguage.getMessagesString("Operand");
    /**
     * Label returned by getName as long as no name has been set.
     */
    private static String strFromSpec = ReportingLanguage.getMessagesString("SpecAvail");
    
    /**
     * Stays null until the stream constructor parses a file or build creates a fresh document;
     * every DOM method below dereferences it.
     */
    private Document doc = null;
    /**
     * A null selection or query list means nothing of that kind was ever added; getQueries then
     * returns null rather than an empty array.
     */
    private Selection selection = null;
    private Vector queries = null;

    /**
     * Cache flag for availableReports: set by getAvailableReports and cleared by addQueries and by
     * addSelection when it accepts a selection.
     */
    private boolean availableReportsOK = false;
    private String[] availableReports = null;

    private String ident = null;
    private String name = null;
    /**
     * Descriptive label filled in by addSelection, addQueries and addSpec; neither constructor
     * sets it, so it is null for a spec read from a stream.
     */
    private String type = null;
    /**
     * Path of the last HTML file written by showDetails.
     */
    private String bufLocation = null;
    
	/**
	 * Creates an empty spec with only a fresh ident; build must be called before any document
	 * method.
	 */
	public ReportSpec() 
    {
        ident = strSpecIdent + "-" + Integer.toString(++key);
    }

    /**
     * Rebuilds the selection and the queries from the XML layout that buildFromSelection and
     * buildFromQueries write; name and type stay unset.
     */
    public ReportSpec(FileInputStream fis) 
    {
        ident = strSpecIdent + "-" + Integer.toString(++key);
        doc = (new XMLReader()).parseDocument(fis); 
        // The driver manager is fetched from the global directory under the key
        // "DataDriverManager" and used to resolve every type below.
        DataDriverManager dataDriverManager = (DataDriverManager)DataGlobalDirectoryServer.get("DataDriverManager");
        //
        // Objets de la selection
        //
        NodeList selNodeList = doc.getElementsByTagName("Selection");
        // The selection is restored only when exactly one Selection element exists; with none or
        // several it stays null.
        if ( selNodeList.getLength() == 1)
        {
            selection = new Selection();
            Node selNode = selNodeList.item(0);
            Element selEle = (Element) selNode;
            // getElementsByTagName searches all descendants, so Object elements are found at any
            // depth under Selection.
            NodeList objNodeList = selEle.getElementsByTagName("Object");
            int nbObj = objNodeList.getLength();
            trace.println("nbObj:"+nbObj);
            
            for (int i=0;i<nbObj;i++)
            {
                String driverStr = null;
                String typeStr = null;
                String env = null;
                // This local shadows the field, so the generated ident of the spec is left
                // untouched.
                String ident = null;

                Node objNode = objNodeList.item(i);
                NodeList objChild = objNode.getChildNodes();
                trace.println("objChild.getLength() = " + objChild.getLength());
                
                // Only the direct children are scanned; if a tag appears twice the later value
                // wins, and a missing tag leaves its string null.
                for (int j = 0; j < objChild.getLength();j++) 
                {
                    Node n = objChild.item(j);
                    trace.println("n.getNodeName()  = " + n.getNodeName());
                    if (n.getNodeName().equals("Driver")) 
                    {
                        Element e = (Element) n;
                        driverStr = e.getAttribute("Value");
                        trace.println("driver:"+driverStr);
                    }
                    if (n.getNodeName().equals("Type")) 
                    {
                        Element e = (Element) n;
                        typeStr = e.getAttribute("Value");
                        trace.println("type:"+typeStr);
                    }
                    if (n.getNodeName().equals("Uuid"))
                    {
                        NodeList uuidChild = n.getChildNodes();
                        for (int k = 0; k < uuidChild.getLength();k++)
                        {
                            Node n1 = uuidChild.item(k);
                            if (n1.getNodeName().equals("Env")) 
                            {
                                Element e = (Element) n1;
                                env = e.getAttribute("Value");
                                trace.println("env:"+env);
                            }
                            if (n1.getNodeName().equals("Ident")) 
                            {
                                Element e = (Element) n1;
                                ident = e.getAttribute("Value");
                                trace.println("ident:"+ident);
                            }
                        }
                    }
                }
                dataDriverManager.getDriver(driverStr);
                // The type is resolved from the driver name and a uuid built from env and type
                // name; only the first return value is used, and an empty result array throws
                // ArrayIndexOutOfBoundsException.
                PEType type = (PEType)dataDriverManager.getTypeByUuid(driverStr, new defaultUuidImpl(env,typeStr), null).getReturnValues()[0];
                // The leaf is rebuilt from its env and ident with the resolved type and appended
                // in document order.
                PELeaf pel = new PELeaf(new defaultUuidImpl(env,ident),type);
                selection.addObject(pel);
            }
        }
        //
        // Objets des queries de la selection
        //
        NodeList queNodeList = doc.getElementsByTagName("Queries");
        // Queries are restored by the same rule: only when exactly one Queries element exists.
        if ( queNodeList.getLength() == 1)
        {
            queries = new Vector();
            Node queNode = queNodeList.item(0);
            Element queEle = (Element) queNode;
            
            NodeList queryNodeList = queEle.getElementsByTagName("Query");
            int nbQuery = queryNodeList.getLength();
            trace.println("nbQuery:"+nbQuery);
            
            for (int i=0;i<nbQuery;i++)
            {
                Object query = null;
                String driverStr = null;
                String typeStr = null;
                String env = null;
                String queryStr = null;

                Node queryNode = queryNodeList.item(i);
                Element queryEle = (Element) queryNode;
                
                // This attribute is only traced; whether the query becomes a String or an
                // ElementOfQuery array depends on which child element is found in the second pass.
                String queryType = queryEle.getAttribute("Type");
                trace.println("queryType = " + queryType);
                NodeList queryChild = queryEle.getChildNodes();
                trace.println("queryChild.getLength() = " + queryChild.getLength());

                // This first pass must finish before the second, because resolving Parameters
                // needs the type and env collected here.
                for (int j = 0; j < queryChild.getLength();j++)  // Recherche de Driver, Type et Env
                {
                    Node n = queryChild.item(j);
                    trace.println("n.getNodeName()  = " + n.getNodeName());
                    if (n.getNodeName().equals("Driver")) 
                    {
                        Element e = (Element) n;
                        driverStr = e.getAttribute("Value");
                        trace.println("driverStr:"+driverStr);
                    }
                    if (n.getNodeName().equals("Type")) 
                    {
                        Element e = (Element) n;
                        typeStr = e.getAttribute("Value");
                        trace.println("typeStr:"+typeStr);
                    }
                    if (n.getNodeName().equals("Env")) 
                    {
                        Element e = (Element) n;
                        env = e.getAttribute("Value");
                        trace.println("env:"+env);
                    }
                }
                dataDriverManager.getDriver(driverStr);
                // The type is resolved once per query and is shared by its parameters and by the
                // Query built at the end.
                PEType type = (PEType)dataDriverManager.getTypeByUuid(driverStr, new defaultUuidImpl(env,typeStr), null).getReturnValues()[0];

                // A String child yields a plain string query and a Parameters child yields an
                // ElementOfQuery array; if both appear, the later one wins, and if neither does,
                // the query stays null.
                for (int j = 0; j < queryChild.getLength();j++)  // Recherche du string ou des parametres
                {
                    Node n = queryChild.item(j);
                    trace.println("n.getNodeName()  = " + n.getNodeName());
                    if (n.getNodeName().equals("String")) 
                    {
                        Element e = (Element) n;
                        queryStr = e.getAttribute("Value");
                        query = queryStr;
                        trace.println("search:"+queryStr);
                    }
                    else if (n.getNodeName().equals("Parameters"))
                    {
                        // The attributes of the type in this env are the candidates against which
                        // each Parameter's attribute name is matched.
                        PEAttribute[] atts = type.getAttributes(env);

                        Element queryParameters = (Element) n;

                        NodeList paramList = queryParameters.getElementsByTagName("Parameter");	
                        trace.println("paramList.getLength() = " + paramList.getLength());
			
                        // The array is sized by every Parameter below this element, so it holds
                        // one ElementOfQuery per Parameter, in document order.
                        ElementOfQuery[] elements = new ElementOfQuery[paramList.getLength()];
                        for (int k=0; k < paramList.getLength(); k++) 
                        {
                            Node param = paramList.item(k);

                            NodeList paramChild = param.getChildNodes();
                            trace.println("paramChild.getLength() = " +  paramChild.getLength());
				
                            String attributeStr = null;
                            String operatorStr = null;
                            String operandStr = null;
                            PEAttribute attribute = null;
				
                            for (int l = 0; l < paramChild.getLength();l++) 
                            {
                                Node pc = paramChild.item(l);
                                if (pc.getNodeName().equals("Attribute")) 
                                {
                                    Element e = (Element) pc;
                                    attributeStr = e.getAttribute("Value");
                                    trace.println("attributeStr:"+attributeStr);
                                }
                                if (pc.getNodeName().equals("Operator")) 
                                {
                                    Element e = (Element) pc;
                                    operatorStr = e.getAttribute("Value");
                                    trace.println("operatorStr:"+operatorStr);
                                }
                                if (pc.getNodeName().equals("Operand")) 
                                {
                                    Element e = (Element) pc;
                                    operandStr = e.getAttribute("Value");
                                    trace.println("operandStr:"+operandStr);
                                }
                            }
                            // Linear search by exact name; the first match is taken, and when no
                            // attribute matches, the ElementOfQuery is built with a null
                            // attribute.
                            for( int ia=0; ia<atts.length; ia++) 
                            {
                                if( atts[ia].getName().equals( attributeStr)) 
                                {
                                    attribute = atts[ia];
                                    break;
                                }
                            }
                            elements[k] = new ElementOfQuery( attribute, operatorStr, operandStr);
                        }
                        query = elements;
                    }
                }
                // The query object passed on is a String, an ElementOfQuery array or null,
                // depending on the second pass.
                Query quer = new Query(query,driverStr,type,env);
                queries.addElement(quer);
            }
        }
    }
    
    public String getIdent()
    {
        return ident;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Falls back to the localized "SpecAvail" label while no name has been set.
     */
    public String getName()
    {
        if (name == null)
            return ReportSpec.strFromSpec;
        else
            return name;
    }
    
    public String getType()
    {
        return type;
    }

    /**
     * Only a restorable selection is accepted; returns false and changes nothing otherwise. The
     * objects are copied into a selection of this spec's own, so the given selection is never
     * changed. The type label is set only by the first one.
     */
    public boolean addSelection(Selection sel)
    {
        if ( sel.isRestorable() )
        {
            // Accepting a selection changes the driver/type pairs, so the cached report list has
            // to be recomputed.
            availableReportsOK = false;
            if (selection == null)
            {
                selection = new Selection();
                selection.addSelection(sel);
                type = strBasic + ", " + strSelection;
            }
            else
            {
                selection.addSelection(sel);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Appends the given Query objects themselves, not copies, and always returns true; a null
     * array throws on qrs.length. The type label becomes "Basic, query" only when the list is
     * first created.
     */
    public boolean addQueries(Query[] qrs)
    {
        availableReportsOK = false;
        if (queries == null)
        {
            // The initial capacity is the size of the first batch; the Vector grows as later
            // batches arrive.
            queries = new Vector(qrs.length);
            type = strBasic + ", " + strQuery;
        }
        int nbq = qrs.length;
        for (int i=0; i<nbq;i++)
        {
            queries.addElement(qrs[i]);
        }
        return true;
    }

    /**
     * Merges another spec's selection and queries into this one and appends that spec's name to
     * the label. For example, an empty spec merging specs named A and then B ends with the type
     * "<Composite>: , A, B". A spec that already held a selection ends with "Basic, selection, A".
     * The name is appended even when addSelection refuses a non-restorable selection.
     */
    public boolean addSpec(ReportSpec spec)
    {
        // The composite prefix is set only when no type exists yet. It is kept aside, since
        // addSelection or addQueries replace the label when the merge creates their list.
        if (type == null)
        {
            type = strComposite + ": ";
        }
        String label = type;
        
        Selection sel = spec.getSelection();
        if ( sel != null )
        {
            addSelection(sel);
        }
        
        // getQueries hands back a fresh array, so addQueries copies the references without
        // touching the other spec's list.
        Query[] qrs = spec.getQueries();
        if ( qrs != null )
        {
            addQueries(qrs);
        }

        type = label + ", " + spec.getName();
        
        return true;
    }
    
    /**
     * Returns the internal Selection itself, so changes a caller makes to it go into this spec
     * without clearing the cached report list.
     */
    public Selection getSelection()
    {
        return selection;
    }
    
    /**
     * Each call copies the current list into a new array; the Query objects inside are shared with
     * this spec.
     */
    public Query[] getQueries()
    {
        if (queries == null)
        {
            return null;
        }
        else
        {
            Query[] qry = new Query[queries.size()];
            queries.copyInto(qry);
            return qry;
        }
    }
    
    /**
     * Replaces any previous document, dropping what setAtt or setCData added, and writes the
     * Selection element before the Queries element. An empty list writes no element at all.
     */
    public void build()
    {
        String str = "<Rapport></Rapport>";
        // The literal is plain ASCII, so the platform charset used by getBytes does not change the
        // parsed root.
        InputStream in = new ByteArrayInputStream( str.getBytes() );
        doc = (new XMLReader()).parseDocument(in); 
	
        if ((selection!=null) && (selection.size() > 0))
        {
            buildFromSelection();
        }
        if ((queries!=null) && (queries.size() > 0))
        {
            buildFromQueries();
        }
    }
    
    private void buildFromSelection()
    {
        // The freshly parsed document has no prolog or whitespace, so its first child is the
        // "Rapport" root element.
        Node nSel = doc.getFirstChild().appendChild(doc.createElement("Selection"));
        for (int i=0; i<selection.size(); i++)
        {
            PELeaf pel = selection.getObjectAt(i);
            Node nObj = nSel.appendChild(doc.createElement("Object"));

            Element eD = doc.createElement("Driver");
            nObj.appendChild(eD);
            // The driver name comes from the leaf's own getFrom, while getResultsFromSelection
            // takes it from the type's getFrom.
            eD.setAttribute("Value",pel.getFrom().getName());

            Element eTy = doc.createElement("Type");
            nObj.appendChild(eTy);
            // The type must be a PELeaf at run time; any other PEType throws ClassCastException
            // here.
            eTy.setAttribute("Value",((PELeaf)pel.getType()).getName());

            Node nU = nObj.appendChild(doc.createElement("Uuid"));
            Uuid u = pel.getUuid();
            Element eE = doc.createElement("Env");
            nU.appendChild(eE);
            eE.setAttribute("Value",u.getEnv());
            Element eI = doc.createElement("Ident");
            nU.appendChild(eI);
            eI.setAttribute("Value",u.getIdent());
        }
    }
    
    private void buildFromQueries()
    {
        Node nQue = doc.getFirstChild().appendChild(doc.createElement("Queries"));
        for (int i=0; i<queries.size(); i++)
        {
            Query query = (Query)queries.elementAt(i);
            Element queryEle = doc.createElement("Query");
            Node nQuery = nQue.appendChild( queryEle );
            String typeQuery = null;
            // Only a String counts as "simple"; any other query object, null included, takes the
            // "extended" branch and is cast to an ElementOfQuery array.
            if (query.getQuery() instanceof String)
                typeQuery = "simple";
            else
                typeQuery = "extended";
                
            queryEle.setAttribute( "Type", typeQuery );
                
            Element eD = doc.createElement("Driver");
            nQuery.appendChild(eD);
            eD.setAttribute("Value",query.getDriver());

            Element eTy = doc.createElement("Type");
            nQuery.appendChild(eTy);
            eTy.setAttribute("Value",((PELeaf)query.getType()).getName());

            Element eEn = doc.createElement("Env");
            nQuery.appendChild(eEn);
            eEn.setAttribute("Value",query.getEnv());
                
            // typeQuery holds one of only two values, so exactly one of these branches runs.
            if ( typeQuery.equals("simple") )
            {
                Element eS = doc.createElement("String");
                nQuery.appendChild(eS);
                eS.setAttribute("Value",(String)query.getQuery());
            }
            else if ( typeQuery.equals("extended") )
            {
                Node nParams= nQuery.appendChild(doc.createElement("Parameters"));
                ElementOfQuery[] eOf = (ElementOfQuery[])query.getQuery();
                for (int j=0; j<eOf.length; j++)
                {
                    Node nPa = nParams.appendChild(doc.createElement("Parameter"));

                    Element eA = doc.createElement("Attribute");
                    nPa.appendChild(eA);
                    eA.setAttribute("Value",eOf[j].getAttribute().getName());

                    Element eOp = doc.createElement("Operator");
                    nPa.appendChild(eOp);
                    eOp.setAttribute("Value",eOf[j].getOperator());

                    Element eOpr = doc.createElement("Operand");
                    nPa.appendChild(eOpr);
                    eOpr.setAttribute("Value",eOf[j].getOperand());
                }
            }
        }
    }
    
    /**
     * Selection results come first, then query results; an empty result gives null rather than an
     * empty array.
     */
    public PELeaf[] getResults()
    {
        Vector bagsResults = new Vector();
        if ((selection!=null) && (selection.size() > 0))
        {
            getResultsFromSelection(bagsResults);
        }
        if ((queries!=null) && (queries.size() > 0))
        {
            getResultsFromQueries(bagsResults);
        }
        PELeaf[] pel = null;
        if ( bagsResults.size() > 0)
        {
            pel = new PELeaf[bagsResults.size()];
            bagsResults.copyInto(pel);
        }
        return pel;
    }

    /**
     * Each selected leaf is fetched again by uuid, type name and driver name, and only the first
     * return value is kept, one entry per selected leaf.
     */
    private void getResultsFromSelection(Vector bagsResults)
    {
        DataDriverManager dataDriverManager = (DataDriverManager)DataGlobalDirectoryServer.get("DataDriverManager");
        // Recup des PELeaf demandees!
        for (int i=0; i<selection.size(); i++)
        {
            PELeaf pel = selection.getObjectAt(i);
            String driverSt = ((PELeaf)pel.getType()).getFrom().getName();
            String typeSt = ((PELeaf)pel.getType()).getName();
            String env = pel.getUuid().getEnv();
            String id = pel.getUuid().getIdent();
            returnValue rv = dataDriverManager.queryObjectbyUuid( new defaultUuidImpl(env, id),typeSt,driverSt,null);
            // These trace lines print the array reference, error code and status, not the fetched
            // objects.
            trace.println("returnValue.getReturnValues():"+rv.getReturnValues());
            trace.println("returnValue.getErrorCode():"+rv.getErrorCode());
            trace.println("returnValue.getStatus():"+rv.getStatus());
            bagsResults.addElement(rv.getReturnValues()[0]);
        }
    }

    /**
     * Each query is run through the data interface of the source its type comes from; null entries
     * in the returned array are dropped.
     */
    private void getResultsFromQueries(Vector bagsResults) 
    {
        DataDriverManager dataDriverManager = (DataDriverManager)DataGlobalDirectoryServer.get("DataDriverManager");
        // Recup des PELeaf demandees!
        for (int i=0; i<queries.size(); i++)
        {
            Query query = (Query)queries.elementAt(i);
            Object q = query.getQuery();
            PEType type = query.getType();
            String env = query.getEnv();

            PELeaf[] pel = ((PELeaf)query.getType()).getFrom().getDataIF().QueryRoot( q, type, env);
            trace.println("backleaves.length = "+pel.length);
            for (int j=0; j<pel.length;j++)
            {
                if (pel[j]!=null)
                    bagsResults.addElement(pel[j]);
            }
        }
    }

    /**
     * Sets the attribute on the first element with that tag anywhere in the document; when there
     * is none, a new element is appended directly under the root.
     */
    public void setAtt(String node, String name, String value)
    {
        NodeList nl = doc.getElementsByTagName(node);
        if ( nl.getLength() == 0 )
        {
            trace.println("l'element n'existe pas");
            Node nr = doc.getFirstChild();
            Element e = doc.createElement(node);
            e.setAttribute(name,value);
            nr.appendChild(e);
        }
        else
        {
            trace.println("l'element existe");
            ((Element)nl.item(0)).setAttribute(name,value);
        }
    }
    
    /**
     * Reads from the first element with that tag; returns null when the tag is missing and, by DOM
     * rules, an empty string when the element lacks the attribute.
     */
    public String getAtt(String node, String name)
    {
        String retour = null;
        NodeList nl = doc.getElementsByTagName(node);
        if ( nl.getLength() > 0 )
        {
            retour = ((Element)nl.item(0)).getAttribute(name);
        }
        return retour;
    }
    
    /**
     * Adds a new element holding one CDATA section on every call, even if the tag already exists.
     * Each line read gets "\r\n" appended, the last one included, so "a\nb" is stored as
     * "a\r\nb\r\n". The stream is read with the default charset and closed here; a read error
     * leaves no element.
     */
    public void setCData(String node, InputStream is)
    {
        // The element is appended to the root before reading so the CDATA node can be filled in
        // place while the stream is read.
        Node na = doc.getFirstChild().appendChild(doc.createElement(node));
        CharacterData cdata = doc.createCDATASection("");
        na.appendChild(cdata);
        
        try (BufferedReader issr = new BufferedReader(new InputStreamReader(is)))
        {
            String line;
            while ((line = issr.readLine()) != null)
            {
                trace.println("line = "+line);
                cdata.appendData(line);
                cdata.appendData("\r\n");
            }
        } 
        catch (IOException ex)
        {
            ex.printStackTrace();
            doc.getFirstChild().removeChild(na);
        }
    }
    
    /**
     * Only the first child of the first matching element is read, and only when it is a CDATA or
     * text node. After two setCData calls with the same tag, the first content is returned.
     */
    public String getCData(String node)
    {
        String retour = null;
        NodeList nl = doc.getElementsByTagName(node);
        if ( nl.getLength() > 0 )
        {
            Node n = nl.item(0);
            trace.println("n.getNodeName() = " + n.getNodeName());           
            trace.println("n.getNodeType() = " + n.getNodeType());           
            trace.println("n.getNodeValue() = " + n.getNodeValue());   
            
            NodeList nl1 = n.getChildNodes();
            trace.println("nl1.getLength() = " + nl1.getLength());
            if ( nl1.getLength() > 0 )
            {
                Node n1 = nl1.item(0);
                trace.println("n1.getNodeName() = " + n1.getNodeName());           
                if (( n1.getNodeType() == Node.CDATA_SECTION_NODE) || ( n1.getNodeType() == Node.TEXT_NODE))
                    retour = n1.getNodeValue();
            }
        }
        return retour;        
    }
	
    /**
     * Removes only the first element with that tag; further ones stay, and a missing tag is a
     * no-op.
     */
    public void removeNode(String node)
    {
        NodeList nl = doc.getElementsByTagName(node);
        if ( nl.getLength() > 0 )
        {
            Node n= nl.item(0);
            n.getParentNode().removeChild(n);
        }
    }
    
    /**
     * Writes whatever the document holds now; after add calls, build must run again for them to
     * appear.
     */
    public void print(OutputStream os)
    {
        XMLWriter xw = new XMLWriter(os);
        xw.print(doc);
    }
    
    /**
     * Maps each selected object and query to a "driver.type" string, duplicates kept, and asks
     * ReportManager for the matching reports. The flag is set before computing, so the result is
     * reused until an add method clears it.
     */
    public String[] getAvailableReports()
    {
        if (!availableReportsOK)
        {
            availableReportsOK = true;

            Vector allObj = new Vector();

            if (selection != null)
            {
                // Recup des types (driver.type) des objets de la vue.
                for (int i=0; i<selection.size(); i++)
                {
                    PELeaf pel = selection.getObjectAt(i);

                    // For selected objects the driver name comes from the leaf's getFrom, while
                    // queries use their stored driver string.
                    String driverSt = pel.getFrom().getName();
                    String typeSt = ((PELeaf)pel.getType()).getName();

                    String typeStr = driverSt + "." + typeSt;
                    trace.println("selection type = " + typeStr);

                    allObj.addElement(typeStr);
                }
            }

            if (queries != null)
            {
                //Recup des types (driver.type) des Queries de la vue.
                for (int i=0;i<queries.size();i++)
                {
                    Query query = (Query)queries.elementAt(i);

                    String driverSt = query.getDriver();
                    String typeSt = ((PELeaf)query.getType()).getName();

                    String typeStr = driverSt + "." + typeSt;
                    trace.println("queries type = " + typeStr);

                    allObj.addElement(typeStr);
                }
            }

            // Recup des Applis a partir de la liste des Driver+Types des View.
            availableReports = ReportManager.getProp().getReportsFromTypes(allObj);
        }
        return availableReports;
    }

    
    /**
     * The HTML page is generated and written on each call, so it shows the spec as it is now.
     * Returns false if the page cannot be written or the portal URL event fails.
     */
    public boolean showDetails()
    {
        {
            CSSPage page = new CSSPage(getName());
            page.body();
            HtmlContainer t = new HtmlContainer("P");
            t.addAttribute("CLASS","header1");
            t.add(getName());
            page.add(t);

            if (( selection != null ) && (selection.size() > 0))
            {
                HtmlContainer a = new HtmlContainer("A");
                a.addAttribute("CLASS","header2");
                a.add(ReportSpec.strSelection+" :");
                page.add(a);

                // Four columns, matching the driver, env, type alias and name added for each row
                // below.
                CSSTable selTable = new CSSTable(1,4);
                page.add(selTable);
                selTable.addToTitleColumn(0,ReportSpec.strDriver);
                selTable.addToTitleColumn(1,ReportSpec.strEnv);		
                selTable.addToTitleColumn(2,ReportSpec.strType);
                selTable.addToTitleColumn(3,ReportSpec.strName);
                for (int i=0;i<selection.size();i++)
                {
                    PELeaf pel = selection.getObjectAt(i);
                    selTable.addRow();
                    selTable.addColumn(pel.getFrom().getName());
                    selTable.addColumn( pel.getUuid().getEnv());
                    // The type is shown by its alias in the leaf's own env, not by its internal
                    // name.
                    selTable.addColumn(pel.getType().getAlias(pel.getUuid().getEnv()));
                    selTable.addColumn( pel.getName() );
                }
            }
            
            if (( queries != null ) && (queries.size() > 0))
            {
                for (int i=0; i<queries.size(); i++)
                {
                    HtmlContainer p = new HtmlContainer("P");
                    p.add(" ");
                    page.add(p);
                    Query query = (Query)queries.elementAt(i);
                    HtmlContainer a = new HtmlContainer("A");
                    a.addAttribute("CLASS","header2");
                    // Queries are numbered from zero, so the first heading reads "<query>-0 :".
                    a.add(ReportSpec.strQuery+"-" + Integer.toString(i)+" :");
                    page.add(a);

                    CSSTable queryTable = new CSSTable(1,3);
                    page.add(queryTable);
                    queryTable.addToTitleColumn(0,ReportSpec.strDriver);
                    queryTable.addToTitleColumn(1,ReportSpec.strEnv);		
                    queryTable.addToTitleColumn(2,ReportSpec.strType);
                    queryTable.addRow();
                    queryTable.addColumn(query.getDriver());
                    queryTable.addColumn(query.getEnv());
                    queryTable.addColumn(query.getType().getAlias(query.getEnv()));
                    Object q = query.getQuery();
                    // Extended queries get an attribute, operator and operand table, while a
                    // simple query string is printed inline after its label.
                    if ( !(q instanceof String) )
                    {
                        ElementOfQuery[] ee = (ElementOfQuery[])q;

                        CSSTable paramTable = new CSSTable(1,3);
                        page.add(paramTable);
                        paramTable.addToTitleColumn(0,ReportSpec.strAttribute);
                        paramTable.addToTitleColumn(1,ReportSpec.strOperator);		
                        paramTable.addToTitleColumn(2,ReportSpec.strOperand);
                        for (int j=0; j<ee.length;j++)
                        {
                            paramTable.addRow();
                            paramTable.addColumn(ee[j].getAttribute().getAlias());
                            paramTable.addColumn(ee[j].getOperator());
                            paramTable.addColumn(ee[j].getOperand());
                        }
                    }
                    else
                    {
                        page.add(ReportSpec.strQuery+" :"+query.getQuery());
                    }
                }
            }
            // The page is encoded with the platform default charset before it is written.
            byte[] b = page.toString().getBytes();
            bufLocation = toFile(b,"html");
            trace.println("bufLocation = "+bufLocation);
            if (bufLocation == null)
                return false;
        }
        
        // The one-argument URLEncoder.encode uses the platform default encoding; a name such as
        // "My Report" becomes "My+Report".
        String strBuffUrl = "file:///"+bufLocation+"?InstanceName=" + URLEncoder.encode(getName());
        try
        {
            PortalURL[] portalURLs = new PortalURL[1];
            portalURLs[0]=new PortalURL(strBuffUrl);
            ApplicationPortalURLHelper helper = new ApplicationPortalURLHelper();
            // The spec itself is the event source, with the single URL at index 0.
            helper.firePortalURLEvent ( new PortalURLEvent( this, portalURLs, 0 ) );
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Returns the path of the file written, or null when it cannot be written.
     */
    private String toFile(byte[] buffer, String extension)
    {
        String result = null;
        try
        {
            result = getPath(extension);
            BrowserServices bs = BrowserServices.get();
            // The file is opened through BrowserServices, and the finally block closes the stream
            // whether or not the write succeeds. Any exception, including one from getPath, makes
            // the result null.
            FileOutputStream out = bs.newFileOutputStream(bs.getFile(result));
            try
            {
                out.write(buffer);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
             e.printStackTrace();
             result = null;
        }
        return result;
    }

    /**
     * Builds <cache root>/<ext>/<ident>-<current millis>.<ext>, for example
     * <root>/html/Specification-1-<millis>.html.
     */
    private String getPath(String tmpExtension)
    {
        String result;

        //Creation du cache
        dataCaching dc = (dataCaching)DataGlobalDirectoryServer.get("DataCaching");
        // The cache entry for the extension is requested before the root directory is read, and
        // each call to getPath does this again.
        dc.createCacheEntry(tmpExtension,"");
        result = dc.getRootCacheDirectory();

        result += System.getProperty("file.separator");
        result += tmpExtension;
        result += System.getProperty("file.separator");
        // The millisecond suffix keeps successive files of one spec apart unless two calls fall in
        // the same millisecond.
        result += ident + "-" + String.valueOf( System.currentTimeMillis() );
        result += "."+tmpExtension;

        return result;
    }
}
