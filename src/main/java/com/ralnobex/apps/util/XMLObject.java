/*
 * Wraps a nanoxml element tree loaded from a local file or through the remote file streams, and
 * lets callers query and edit it with slash-separated paths. Every query and edit goes through
 * getNodes, which tokenizes the path with XQLParser and hands the tokens to treewalk to collect
 * matching elements below the root. Edits only change the in-memory tree in xml until save writes
 * it back to the same file name, on the side the constructor chose.
 */
package com.ralnobex.apps.util;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.file.XFileOutputStream;
import com.ralnobex.xdna.xml.XQLParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Vector;

import nanoxml.XMLElement;

public class XMLObject {
    /**
     * treewalk starts here and compares the first name step with this element's children, so the
     * root's own name is not part of a path.
     */
    XMLElement xml;
    /**
     * Set by the constructor and read by save to choose the remote stream or a local FileWriter.
     */
    boolean remotefile;
    String file;
    /**
     * The path argument only selects the source by its prefix; with neither "LOCAL" nor "REMOTE"
     * xml stays null. Load errors are printed, not thrown: locally xml is then an empty element,
     * and remotely it stays null if the stream cannot be opened.
     */
    public XMLObject(String path,String fileName) {
        file = fileName;
        if(path.startsWith("LOCAL")){
            remotefile = false;
            try{
                xml = new XMLElement();
                FileReader fio = new FileReader(fileName);
                
                xml.parseFromReader(fio);
                
            }catch(Exception ex){
                System.out.println("Initial file load error :"+ex);
            }            
        }else if(path.startsWith("REMOTE")){
            remotefile = true;
            try{                
                XFileInputStream xin = new XFileInputStream(fileName,GlobalInfo.getServAddress(),
                            GlobalInfo.getServPort(),GlobalInfo.getConnectMode());
                xml = new XMLElement();
                byte[] content  = xin.readFully();
                xml.parseString(new String(content));
                //parse and get XMLElement
            }catch(Exception ex){
                System.out.println("Initial file load error :"+ex);
            }
        }
    }
    /**
     * The result is never null; it is empty when nothing matches.
     */
    public Vector getNodes(String path){      
        
        XQLParser xp = new XQLParser(path);
        Vector tokens = xp.getTokens();     
        Vector nodes = new Vector();
        
        
        // call recursive search
        treewalk(xml, nodes,(Vector)tokens);
        return nodes;        
    }
    /**
     * Returns null when nothing matches, otherwise the content of the first match only.
     */
    public String getNodeText(String path){      
        
        Vector nodes = getNodes(path);
        if(nodes.size()==0)
            return null;
        //return first appear content
        return ((XMLElement)nodes.get(0)).getContent();
    }
    
    /**
     * No match gives a one-element array holding "", so the length is 1 both for no match and for
     * a single match.
     */
    public String[] getNodeTextArray(String path){
        
        Vector nodes = getNodes(path);
        if(nodes.size()==0)
            return new String[]{""};
        else{
            Vector content=new Vector();
            for(int i=0;i<nodes.size();i++){
                content.add(((XMLElement)nodes.get(i)).getContent());            
            }   
            return (String[])content.toArray(new String[0]);
        }
        
    }
    /**
     * One entry per matched element holding its attr value, or a single "" when nothing matches.
     */
    public String[] getNodeAttrArray(String path,String attr){        
        
        Vector nodes = getNodes(path);
        if(nodes.size()==0)
            return new String[]{""};
        else{
            Vector content=new Vector();
            for(int i=0;i<nodes.size();i++){                
                content.add(((XMLElement)nodes.get(i)).getAttribute(attr));            
            }   
            return (String[])content.toArray(new String[0]);
        }
        
    }
    /**
     * The path must match a node, since a null text from getNodeText is dereferenced here; pairs
     * with createMimeNode.
     */
    public byte[] getMimeNodeContent(String path){
        String mimetxt = getNodeText(path);
        
        return BASE64DecoderStream.decode(mimetxt.getBytes());
        
    }
    /**
     * The last step names the new child and the rest names its parents, e.g. "/a/b/c" adds a new
     * element c under every match of "/a/b". Returns false, adding nothing, when no parent
     * matches.
     */
    public boolean addNode(String path,String content){       
        int li = path.lastIndexOf("/")+1;
        String childName = path.substring(li, path.length());
        Vector parents = getParent(path);
        if(parents.size()>0){            
            for(int i=0;i<parents.size();i++){
                XMLElement parent = (XMLElement)parents.get(i); 
                XMLElement child = new XMLElement();
                child.setName(childName);
                child.setContent(content);
                parent.addChild(child);
            }
            System.out.println(xml.toString());
            return true;
        }else
            return false;  
    }
    /**
     * Unlike the String overload, path names the parents themselves, and the same node instance is
     * attached to every matched parent.
     */
    public boolean addNode(String path,XMLElement node){           
        
        Vector parents = getNodes(path);
        if(parents.size()>0){            
            for(int i=0;i<parents.size();i++){
                XMLElement parent = (XMLElement)parents.get(i);                
                parent.addChild(node);
            }
            System.out.println(xml.toString());
            return true;
        }else
            return false;  
    }
    /**
     * Reuses the first existing element for each prefix, creates missing steps, then sets value on
     * the last element reached; nodeName must start with "/", since ci begins at 1. For "/a/b" the
     * first pass gets pi=2, prefix "/a", step "a", ci=3; the second gets pi=4, prefix "/a/b", step
     * "b", ci=5; then 4+1 is not less than 5 and the loop ends. Always returns true.
     */
    public boolean createNode(String nodeName,String value){
        int ci=1,pi=0;
        // The trailing "/" gives the last step a delimiter for indexOf.
        String nodeNameb = nodeName+"/";
        String subPath = "",cPath="";
        String nodeEle = "";
        XMLElement parent = xml;
        while(subPath.length()+1<nodeNameb.length()){            
            System.out.println("ci="+pi+"pi="+ci);
            pi = nodeNameb.indexOf("/",ci);
            subPath = nodeNameb.substring(0,pi);
            nodeEle = nodeNameb.substring(ci,pi);
            Vector pe = getNodes(subPath);
            if(pe.size()==0){
                // attribute steps are skipped, not created
                if(!nodeEle.startsWith("@")){
                    XMLElement append = new XMLElement();
                    append.setName(nodeEle);
                    parent.addChild(append);
                    parent = append;
                    System.out.println("parent"+parent.toString());
                }
            }
            else
                parent = (XMLElement)pe.get(0);
            cPath = subPath;
            ci = pi+1;
        }
            
        parent.setContent(value);
        System.out.println(xml.toString());
        
        return true;
    }
    
    /**
     * Stores the bytes as base64 text so getMimeNodeContent can read them back.
     */
    public boolean createMimeNode(String nodeName,byte[] value){
        
        return createNode(nodeName,new String(BASE64EncoderStream.encode(value)));
    }
    /**
     * Removes each matched element from the elements matched by the parent path, which is looked
     * up again for every node.
     */
    public void delNode(String path){
        Vector nodes = getNodes(path);  
        for(int i=0;i<nodes.size();i++){
            Vector parents = getParent(path);
            for(int j=0;j<parents.size();j++){
                XMLElement parent = (XMLElement)parents.get(j);
                parent.removeChild((XMLElement)nodes.get(i));
            }        
        }
        System.out.println(xml.toString());
        
    }
    public void delNodeAttr(String path,String attr){
        Vector nodes = getNodes(path);
        for(int i=0;i<nodes.size();i++){            
            XMLElement ele = (XMLElement)nodes.get(i);
            ele.removeAttribute(attr);            
        }
        System.out.println(xml.toString());
        
    }
    
    
    /**
     * Drops the last step, so "/a/b" returns the matches of "/a"; a path without "/" makes
     * substring(0, -1) throw.
     */
    public Vector getParent(String path){
        
        int li = path.lastIndexOf("/");
        String parentPath = path.substring(0, li);
        return getNodes(parentPath);
        
    }
    /**
     * Overwrites the whole file with the current tree and returns false if any step throws.
     */
    public boolean save(){
        if(remotefile){
            try{                
                XFileOutputStream xfos = new XFileOutputStream(file,GlobalInfo.getServAddress(),
                            GlobalInfo.getServPort(),GlobalInfo.getConnectMode());
              
                System.out.println("content"+xml.toString());
                xfos.writeBytes(xml.toString());
                xfos.close();
            }catch(Exception ex){
                System.out.println(ex);
                return false;
            }       
        }else{
            try{
                File fio = new File(file);   
                System.out.println("content"+xml.toString());
                FileWriter fw = new FileWriter(fio);
                xml.write(fw);
                fw.flush();
                fw.close();

            }catch(Exception ex){
                return false;
            }   
        }
        return true;
    }
    private void treewalk(XMLElement ele,Vector nodes,Vector xql) {
        Vector xq = xql;
        XMLElement cele = ele;
        int xqlLen = xq.size();
        if(xqlLen>0){
            String xqln = (String)xq.get(0);
            if(xqln.compareTo("/")==0){
                String xqlnn = (String)xq.get(1);
                if(xqlnn.startsWith("@")){
                    
                    String attrNeed = (String)xq.get(2);
                    attrNeed = xqlnn.substring(1);
                    Enumeration e = cele.enumerateAttributeNames();                    
                    while(e.hasMoreElements()){                    
                        String key = (String) e.nextElement();
                        String value = cele.getStringAttribute(key);
                        System.out.println(key+" = "+value);
                        if(key.compareTo(attrNeed)==0&&value.compareTo((String)xq.get(3))==0){
                            if(xqlLen==4)
                                nodes.add(cele);
                            else {
                                
                                // These removals change the Vector passed in, so the caller's list
                                // shrinks too.
                                xq.removeElementAt(0);
                                xq.removeElementAt(0);
                                xq.removeElementAt(0);
                                xq.removeElementAt(0);                                
                                treewalk(cele,nodes,xq);
                            }
                        }
                    }
                }
                else if(xqlLen==2){
                    String nodeNeed = (String)xq.get(1);
                    Enumeration e = cele.enumerateChildren();
                    while(e.hasMoreElements()){
                        XMLElement childNode = (XMLElement) e.nextElement();
                        if(nodeNeed.compareTo(childNode.getName())==0){    
                            nodes.add(childNode);
                            System.out.println("add"+childNode.toString());
                        }
                    }
                }else if(xqlLen>2){
                    String nodeNeed = (String)xq.get(1);
                    // Removed before the loop, so every matching child continues from the same
                    // remaining tokens.
                    xq.removeElementAt(0);
                    xq.removeElementAt(0);
                    Enumeration e = cele.enumerateChildren();
                    while(e.hasMoreElements()){
                        XMLElement childNode = (XMLElement) e.nextElement();
                        // each matching child gets its own copy of the remaining tokens
                        if(nodeNeed.compareTo(childNode.getName())==0)
                            treewalk(childNode,nodes,new Vector(xq));
                    }
                }
            }
            else if(xqln.compareTo("//")==0){
                // descendant search is not supported
            }
            
        }
    }
}
