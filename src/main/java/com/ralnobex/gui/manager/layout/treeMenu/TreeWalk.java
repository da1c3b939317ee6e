package com.ralnobex.gui.manager.layout.treeMenu;

import com.ralnobex.gui.component.tab.TabGroup;
import com.ralnobex.gui.component.tab.TabItem;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import nanoxml.XMLElement;

/**
 * TreeWalk represents the navigation menu for functions.
 */
public class TreeWalk extends JTree implements TabItem {

  //.-------------------------------------------------------------.
  //|  STATIC INNER CLASSES                                       |
  //`-------------------------------------------------------------'

  /**
   * Model used to navigate the xml file
   */
  static class Model extends DefaultTreeModel implements Serializable {

    /** remain XML document searching */
    private XMLMessage xmlmessage;

    /** the function level */
    private int level = 9;

    /** map used to hold the tree node and related ptr class */
    private Hashtable nodeMap = new Hashtable();

    /** map to hold the tree nodes and related string(full joint string) */
    private Hashtable stringMap = new Hashtable();

    /**
     * With no document and level 9, the tree stays empty until setDocument supplies XML.
     */
    public Model () {
      this(null, 9);
    }

    public Model (XMLMessage doc, int level) {
      super(new DefaultMutableTreeNode());
      setDocument(doc, level);
    }

    /**
     * Clears both maps and the root's children before rebuilding. Otherwise nodes from the
     * previous document would remain.
     */
    public synchronized void setDocument (XMLMessage xmlmessage, int level) {
      this.xmlmessage = xmlmessage;
      this.level   = level;

      /* clear and rebuild tree */
      ((DefaultMutableTreeNode)getRoot()).removeAllChildren();
      nodeMap.clear();
      stringMap.clear();
      buildTree();

      /* tell the listeners */
      fireTreeStructureChanged(this, new Object[]{getRoot()}, new int[0], new Object[0]);
    }

    public XMLMessage getDocument() {
      return xmlmessage;
    }

    public XMLElement getNode(Object n) {
      return (XMLElement)nodeMap.get(n);
    }

    public String getString(Object n) {
      return (String)stringMap.get(n);
    }

    private void buildTree() {

      // A null document leaves only the empty root.
      if (xmlmessage==null)
        return;

      /* get the first folderr */
      XMLElement topFolder = xmlmessage.getNode("/treeMenu");
      String topName;

      // convert top folder name by language.
      topName = SystemShell.getComponentText(getNodeName(topFolder));
      // A missing translation becomes an empty label, so the tree never holds a null label.
      if (topName == null) topName = "";

      // walk the tree
      DefaultMutableTreeNode folder = new DefaultMutableTreeNode(topName);
      MutableTreeNode root = (MutableTreeNode)getRoot();
      // Paths use the raw NAME attribute, for example "/treeMenu/@NAME=Main". Labels use the
      // translated text.
      MutableTreeNode node = walk(folder, "/treeMenu/@NAME=" + getNodeName(topFolder), "");

      // insert towards the root node
      insertNodeInto(node, root, root.getChildCount());
      nodeMap.put(node, topFolder);
      // The top folder's qualified string is a single space, not the empty string.
      stringMap.put(node, " ");

    }

    /**
     * Adds child folders first, then functions, under parentNode and returns that same node. The
     * qualifier accumulates translated names, for example "Sales / ".
     */
    private MutableTreeNode walk(MutableTreeNode parentNode, String parentPath, String parentQualifier){

      MutableTreeNode childNode;
      XMLElement childXNode;
      DefaultMutableTreeNode createdNode;
      String nodeName;

      int totalNode = 0;
      int functionCount = 0;

      // build folders
      Vector folders = xmlmessage.getNodes(parentPath + "/folder" );
      // A null result from getNodes counts as no folders.
      int folderCount = (folders != null) ? folders.size() : 0;
      for( int i=0; i<folderCount; i++ ){

        // convert the subfolder to language-specific string
        childXNode = (XMLElement)folders.get(i);
        nodeName = SystemShell.getComponentText(getNodeName(childXNode));
         if (nodeName == null) nodeName = "";

        // each folder represents a tree node, walk one by one
        createdNode = new DefaultMutableTreeNode(nodeName);
        // A child path looks like "/treeMenu/@NAME=Main/folder/@NAME=Sales".
        childNode = walk(createdNode,
                         parentPath + "/folder" + "/@NAME=" + getNodeName(childXNode),
                         parentQualifier + nodeName + " / ");

        // Folders left with no children are dropped. This happens when none of their functions
        // match the level, and it repeats upward through the nesting.
        if (!childNode.isLeaf()) {
          insertNodeInto(childNode, parentNode, parentNode.getChildCount());
          nodeMap.put(childNode, childXNode);
          stringMap.put(childNode, parentQualifier + nodeName);
        }

      }

      // build functions
      Vector funcs = xmlmessage.getNodes(parentPath + "/func");
      int funcCount = (funcs != null) ? funcs.size() : 0;
      // Only functions whose LEVEL equals level are added. LEVEL must be present and numeric, or
      // Integer.parseInt throws.
      for( int i=0; i<funcCount; i++ ){

        // convert the subfolder to language-specific string
        childXNode = (XMLElement)funcs.get(i);

        // filtering the level of function
        if (Integer.parseInt((String)childXNode.getAttribute("LEVEL")) != level)
          continue;

        // convert string to specific language string.
        // backward to add function tree node node.
        nodeName = SystemShell.getComponentText(getNodeName(childXNode));
        if (nodeName == null) nodeName = "";

        // build the tree node and insert towards to the root
        createdNode = new DefaultMutableTreeNode(nodeName);
        insertNodeInto(createdNode, parentNode, parentNode.getChildCount());
        nodeMap.put(createdNode, childXNode);
        // A function's string is its folder qualifier plus its name, for example "Sales / Orders".
        stringMap.put(createdNode, parentQualifier + nodeName);
      }

      return parentNode;
    }

    private String getNodeName(XMLElement n) {
      // A missing element or missing NAME yields "".
      if (n==null) return "";
      String name = n.getStringAttribute("NAME");
      return (name==null) ? "" : name;
    }
  }

  //.-------------------------------------------------------------.
  //|  Implementation of TabItem                                  |
  //`-------------------------------------------------------------'

  private boolean focused;
  private TabGroup group;

  public TreeWalk () {
      this(null, 9);
  }

  public TreeWalk (XMLMessage doc, int level) {
      // Starts with an empty Model; setDocument then fills it.
      super(new Model());
      // The root is hidden, so the top folder is row 0.
      setRootVisible(false);
      setDocument(doc, level);
  }

  public void setDocument (XMLMessage doc, int level) {
      ((Model)getModel()).setDocument(doc, level);
      // Expands the top folder so its first level is visible after every reload.
      expandRow(0);
  }

  public XMLMessage getDocument () {
      return ((Model)getModel()).getDocument();
  }

  public XMLElement getNode (Object tree_object) {
      return ((Model)getModel()).getNode(tree_object);
  }

  public String getString (Object tree_node) {
      return ((Model)getModel()).getString(tree_node);
  }

  public void focused() {
      focused = true;
      requestFocus();
  }

  public void triggered() {
  }

  public void lostFocus() {
      focused = false;
  }

  public void setGroup(TabGroup g) {
      group = g;
  }

  public TabGroup getGroup() {
      return group;
  }

}
