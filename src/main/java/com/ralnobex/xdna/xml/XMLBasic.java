/*
 * Holds one NanoXML element tree as a document that can be loaded, queried, edited and written out
 * with an XML declaration. Every lookup runs through getNodes, which turns a path into tokens with
 * XQLParser and collects matches in treewalk. Single-value getters use the first match, while
 * array getters, setters and deleters cover all of them. Paths start below the root element, so
 * its own name is never part of a path. The encoding string only affects the declaration, and the
 * case flag from the constructor is reused for each element the class creates.
 */
package com.ralnobex.xdna.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.XMLElement;

public class XMLBasic
{
    XMLElement	xml;
    String			XML_ENCODE = "";
    Vector			bin_nodes = new Vector();
    private boolean ignoreCase;

    public XMLBasic(boolean b)
    {
        ignoreCase = b;
        xml = new XMLElement(new Hashtable(), true, ignoreCase);
    }

    public XMLBasic()
    {
        this(true);
    }

    public void init(String newroot, String newencode)
    {
        xml.setName(newroot);
        XML_ENCODE = newencode;
    }

    public void init(String data)
    {
        xml.parseString(data);
    }

    public void init(XMLElement newxml)
    {
        xml = newxml;
    }
    
    public void init(InputStream is) throws IOException
    {
        init(new InputStreamReader(is, "UTF-8"));
    }

    public void init(InputStreamReader dis) throws IOException
    {
            // UTF-8 is recorded only after the parse returns, and the reader is closed here, so
            // callers must not reuse it.
            xml.parseFromReader(dis);
            XML_ENCODE = "UTF-8";
            dis.close();
    }

    public void init(File FileName){
        try
        {
            InputStreamReader fs = new InputStreamReader(new FileInputStream(FileName), "UTF-8");
            xml.parseFromReader(fs);
            XML_ENCODE = "UTF-8";
            fs.close();
        }
        catch(Exception e)
        {
        	// Failures are printed, not thrown, so callers cannot learn from this method whether
        	// the file loaded.
        	e.printStackTrace();
            System.out.println("Initial file load error :" + FileName.getPath());
        }
    }

    public void setEncode(String newencode)
    {
        XML_ENCODE = newencode;
    }

    public Vector getNodes(String name)
    {
        // Tokens are rebuilt on each call; the walk starts at the root with the full list and
        // appends matches to i in the order it reaches them.
        Vector t = new XQLParser(name).getTokens();
        Vector i = new Vector();
        treewalk(xml, i, t);
        return i;
    }

    public XMLElement getNode(String name)
    {
        Vector nodes = getNodes(name);
        if(nodes.size() == 0)
            return null;
        else
            return (XMLElement)nodes.get(0);
    }

    public String getNodeText(String name)
    {
        Vector nodes = getNodes(name);
        if(nodes.size() == 0)
            return null;
        else
            return ((XMLElement)nodes.get(0)).getContent();
    }

    public String[] getNodeTextArray(String name)
    {
        Vector nodes = getNodes(name);
        // No match still yields a one-element array holding "", so the length is never 0 and this
        // cannot be told apart from one node with empty content.
        if(nodes.size() == 0)
        {
            String a[] = {
                ""
            };
            return a;
        }
        Vector r = new Vector();
        for(int i = 0; i < nodes.size(); i++)
            r.add(i, ((XMLElement)nodes.get(i)).getContent());

        return (String[])r.toArray(new String[0]);
    }

    public String getNodeAttr(String name, String attr)
    {
        Vector nodes = getNodes(name);
        if(nodes.size() == 0)
            return null;
        Vector r = new Vector();
        return ((XMLElement)nodes.get(0)).getStringAttribute(attr);
    }

    public String[] getNodeAttrArray(String name, String attr)
    {
        Vector nodes = getNodes(name);
        if(nodes.size() == 0)
        {
            String a[] = {
                ""
            };
            return a;
        }
        Vector r = new Vector();
        for(int i = 0; i < nodes.size(); i++)
            r.add(i, ((XMLElement)nodes.get(i)).getStringAttribute(attr));

        return (String[])r.toArray(new String[0]);
    }

    public void addNode(XMLElement node)
    {
        xml.addChild(node);
    }

    public boolean addNode(String path, String node_name_cont)
    {
        // The new element is named after the last step and placed under each node getParent
        // returns: "/a/b" adds a "b" with the text to every "a" child of the root, and "/b" adds
        // it to the root itself.
        String node_name = path.substring(path.lastIndexOf("/") + 1, path.length());
        Vector parent = getParent(path);
        if(parent.size() > 0)
        {
            for(int i = 0; i < parent.size(); i++)
            {
                XMLElement tmpxml = (XMLElement)parent.get(i);
                XMLElement node = new XMLElement(new Hashtable(), true, ignoreCase);
                node.setName(node_name);
                node.setContent(node_name_cont);
                tmpxml.addChild(node);
            }

            return true;
        } else
        {
            return false;
        }
    }

    public boolean addNode(String path, XMLElement newxml)
    {
        // The same newxml object goes to addChild for each matching node; false means the path
        // matched nothing.
        Vector nodes = getNodes(path);
        if(nodes.size() > 0)
        {
            for(int i = 0; i < nodes.size(); i++)
                ((XMLElement)nodes.get(i)).addChild(newxml);

            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Follows the path step by step, reusing the first existing match for each prefix and creating
     * any missing element step under the current node; for "/a/b" with no "a", it makes "a" under
     * the root and "b" under it.
     */
    public void createNode(String xpath, String text)
    {
        int i = 0;
        int cou = 0;
        // The trailing "/" gives the last step an end for indexOf; cutp starts at 1 to skip the
        // leading "/" the path must have.
        String xpath2 = xpath + "/";
        int cutp = 1;
        String p1 = "";
        String p2 = "";
        String p3 = "";
        XMLElement p4 = xml;
        // Stops once p1 is the whole path: for "/a/b" (xpath2 length 5) p1 becomes "/a" then
        // "/a/b", and 4 + 1 < 5 fails.
        while(p1.length() + 1 < xpath2.length()) 
        {
            i = xpath2.indexOf("/", cutp);
            p1 = xpath2.substring(0, i);
            p2 = xpath2.substring(cutp, i);
            Vector p = getNodes(p1);
            if(p.size() == 0)
            {
                // A missing attribute step creates nothing and leaves p4 in place, so the content
                // goes to the element before it.
                if(!p2.startsWith("@"))
                {
                    XMLElement add_node = new XMLElement(new Hashtable(), true, ignoreCase);
                    add_node.setName(p2);
                    p4.addChild(add_node);
                    p4 = add_node;
                }
            } else
            {
                p4 = (XMLElement)p.get(0);
            }
            cutp = i + 1;
        }
        p4.setContent(text);
    }

    /**
     * Same walk as the text version, but newxml becomes a child of the last node reached.
     */
    public void createNode(String xpath, XMLElement newxml)
    {
        int i = 0;
        int cou = 0;
        String xpath2 = xpath + "/";
        int cutp = 1;
        String p1 = "";
        String p2 = "";
        String p3 = "";
        XMLElement p4 = xml;
        while(p1.length() + 1 < xpath2.length()) 
        {
            i = xpath2.indexOf("/", cutp);
            p1 = xpath2.substring(0, i);
            p2 = xpath2.substring(cutp, i);
            Vector p = getNodes(p1);
            if(p.size() == 0)
            {
                if(!p2.startsWith("@"))
                {
                    XMLElement add_node = new XMLElement(new Hashtable(), true, ignoreCase);
                    add_node.setName(p2);
                    p4.addChild(add_node);
                    p4 = add_node;
                }
            } else
            {
                p4 = (XMLElement)p.get(0);
            }
            cutp = i + 1;
        }
        p4.addChild(newxml);
    }

    public void delNode(String name)
    {
        // Matches are not paired with their own parents, so each matched node is passed to
        // removeChild on every node getParent returns.
        Vector nodes = getNodes(name);
        Vector p = getParent(name);
        for(int i = 0; i < nodes.size(); i++)
        {
            XMLElement dnode = (XMLElement)nodes.get(i);
            for(int j = 0; j < p.size(); j++)
                ((XMLElement)p.get(j)).removeChild(dnode);

        }
    }

    public void writeHeader(Writer wr)
    {
        String data = "<?xml version=\"1.0\" ";
        if(XML_ENCODE != null && !XML_ENCODE.equalsIgnoreCase(""))
            data = data + "encoding=\"" + XML_ENCODE + "\" ";
        data = data + "?>";
        try
        {
            wr.write(data);
        }
        catch(IOException ioerr) { }
    }

    public void write(Writer wr)
    {
        try
        {
            // writeHeader catches its own IOException, so one from the declaration never reaches
            // this catch; other failures are rethrown unchecked.
            writeHeader(wr);
            xml.write(wr);
        }
        catch(Exception e)
        {
            throw new RuntimeException("XML write error", e);
        }
    }

    public String toString()
    {
            return xml.toString();
    }

    public void delNodeAttr(String name, String attr)
    {
        Vector nodes = getNodes(name);
        for(int i = 0; i < nodes.size(); i++)
            ((XMLElement)nodes.get(i)).removeAttribute(attr);

    }

    public void setNodeText(String name, String text)
    {
        Vector nodes = getNodes(name);
        for(int i = 0; i < nodes.size(); i++)
            ((XMLElement)nodes.get(i)).setContent(text);    
    }

    public void setNodeAttr(String name, String attr, String val)
    {
        Vector nodes = getNodes(name);
        for(int i = 0; i < nodes.size(); i++)
            ((XMLElement)nodes.get(i)).setAttribute(attr, val);

    }

    public Vector getParent(String path)
    {
        // The path must contain "/", or substring(0, -1) throws. One step is dropped, or two for
        // an attribute step, since getNodes returns the element holding the attribute: "/a/b/@x=1"
        // takes its parents from "/a".
        int l = path.lastIndexOf("/");
        String r = path.substring(0, l);
        String s = path.substring(l + 1, path.length());
        if(s.indexOf("@") >= 0)
            r = r.substring(0, r.lastIndexOf("/"));
        if(r.compareTo("") != 0 && r != null)
            return getNodes(r);
        Vector parent = new Vector();
        parent.add(0, xml);
        return parent;
    }

    private void treewalk(XMLElement node, Vector nodes, Vector t)
    {
        // Cloned because callers pass one vector to each sibling in turn, and the removals below
        // would otherwise shorten it for later siblings.
        Vector newt = (Vector)t.clone();
        XMLElement tmpxml = node;
        int newt_size = newt.size();
        if(newt_size > 0)
            if(((String)newt.get(0)).compareTo("/") == 0)
            {
                // Token 1 decides the step kind: an attribute step uses four tokens, an element
                // step two.
                String attr = (String)newt.get(1);
                if(attr.startsWith("@"))
                {
                    // attribute predicate tokens: "/", "@name", operator, value
                    String elem = (String)newt.get(2);
                    String attrval = attr.substring(1);
                    String val = "";
                    for(Enumeration e = tmpxml.enumerateAttributeNames(); e.hasMoreElements();)
                    {
                        val = (String)e.nextElement();
                        String tmp = tmpxml.getStringAttribute(val);
                        // Only name and value are compared, as exact strings; the operator token
                        // at index 2 does not change the match.
                        if(val.compareTo(attrval) == 0 && tmp.compareTo((String)newt.get(3)) == 0)
                            if(newt_size == 4)
                            {
                                nodes.add(tmpxml);
                            } else
                            {
                                newt.removeElementAt(0);
                                newt.removeElementAt(0);
                                newt.removeElementAt(0);
                                newt.removeElementAt(0);
                                treewalk(tmpxml, nodes, newt);
                            }
                    }

                } else
                if(newt_size == 2)
                {
                    attr = (String)newt.get(1);
                    // Last element step: collects direct children whose name equals the token
                    // under case-sensitive compareTo.
                    for(Enumeration ee = tmpxml.enumerateChildren(); ee.hasMoreElements();)
                    {
                        XMLElement aaa = (XMLElement)ee.nextElement();
                        if(attr.compareTo(aaa.getName()) == 0)
                            nodes.add(aaa);
                    }

                } else
                if(newt_size > 2)
                {
                    // Inner element step: its two tokens are dropped and the walk descends into
                    // every child with that name, so "/a/b" reaches the "b" children of each "a".
                    String elem = (String)newt.get(1);
                    newt.removeElementAt(0);
                    newt.removeElementAt(0);
                    for(Enumeration e = tmpxml.enumerateChildren(); e.hasMoreElements();)
                    {
                        XMLElement aaa = (XMLElement)e.nextElement();
                        if(elem.compareTo(aaa.getName()) == 0)
                            treewalk(aaa, nodes, newt);
                    }

                }
            } else
            if(((String)newt.get(0)).compareTo("//") == 0);
    }

}
