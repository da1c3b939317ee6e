/*
 * Shows subscriptions as a tree built from each node model's level menus, so nodes sharing leading
 * levels share parents. addSubTreeNode finds the deepest existing node matching the new node's
 * leading labels, creates missing intermediate nodes whose msgClass joins the levels with dots,
 * then appends the node; removal takes leaves only and can prune parents left empty. A tree built
 * with the no-argument constructor hides its root once something is added, and the root is shown
 * again whenever it has no children. Rows are looked up by msgClass over the visible rows.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.xdna.client.manager.SystemShell;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SubTree extends JTree {

    private DefaultTreeModel model;

    private SubTreeNode root = null;

    private boolean invisibleRoot = false;

    private boolean removeNodeWithoutChild = false;

    private boolean toolTipEnable = true;

    public SubTree() {
	this("尚未訂閱");
	invisibleRoot = true;
    }

    public SubTree(String subRoot) {
	super();
	root = new SubTreeNode(SystemShell.getText(subRoot));
	root.setModel(new SubTreeNodeModel());
	model = new DefaultTreeModel(root);
	setModel(model);
	setRowHeight(24);
	if (toolTipEnable) {
		ToolTipManager.sharedInstance().registerComponent(this);
	}
    }

    public SubTree(TreeModel newModel) {
	super(newModel);
	// The given model must be a DefaultTreeModel whose root is a SubTreeNode, or these casts throw
	// ClassCastException; the root's model is replaced by an empty SubTreeNodeModel.
	this.model = (DefaultTreeModel) newModel;
	root = (SubTreeNode) newModel.getRoot();
	root.setModel(new SubTreeNodeModel());
	setRowHeight(24);
	if (toolTipEnable) {
		ToolTipManager.sharedInstance().registerComponent(this);
	}
    }

    public void setToolTipEnable(boolean bln) {
    	this.toolTipEnable = bln;
    }

    public void removeAllChildrenFromRoot(){
	root.removeAllChildren();
	model.reload();
    }

    public boolean addSubTreeNode(SubTreeNode child) {
	boolean inserted = insertChild(root, child);
	// expand all node
	for (int i = 0; i < getRowCount(); i++) {
	    expandRow(i);
	}
	if (inserted && invisibleRoot) {
	    setRootVisible(false);
	}
	return inserted;
    }

    public void setRemoveNodeWithoutChild(boolean removeNodeWithoutChild) {
	this.removeNodeWithoutChild = removeNodeWithoutChild;
    }

    public SubTreeNode removeSubTreeNode(TreePath path) {
	if (path == null){
	    return null;
	}
	SubTreeNode target = (SubTreeNode)path.getLastPathComponent();
	// Nodes with children are never removed; a null path, a non-leaf or the parentless root all
	// give null.
	if (target.getChildCount() > 0){
	    return null;
	}
	SubTreeNode parent = (SubTreeNode) target.getParent();
	if (parent != null) {
	    model.removeNodeFromParent(target);
	    // Pruning recurses upward while each parent is left childless and ends at the root, which
	    // has no parent.
	    if (removeNodeWithoutChild){
		if (parent.getChildCount() == 0){
		    removeSubTreeNode(new TreePath(parent));
		}
	    }
	    if (root.getChildCount() == 0){
		setRootVisible(true);
	    }
	    return target;
	}
	return null;
    }

    public SubTreeNode removeSubTreeNode(String name){
	// An unknown msgClass gives row -1, for which getPathForRow returns null, so null comes back.
	return removeSubTreeNode(getRowIndex(name));
    }

    public SubTreeNode removeSubTreeNode(int row){
	TreePath target = getPathForRow(row);
	return removeSubTreeNode(target);
    }

    public int getRowIndex(String msgClass){
	// A visible root occupies row 0 and is skipped; nodes under collapsed parents have no row and
	// are not found.
	int offsetRow = 0;
	if (isRootVisible()){
	    offsetRow = 1;
	}
	for(int i=offsetRow; i<getRowCount(); i++){
	    if (msgClass.equals(((SubTreeNode)getPathForRow(i).getLastPathComponent()).getModel().getMsgClass())){
		return i;
	    }
	}
	return -1;
    }

    public int getRowIndex(SubTreeNode node){
	return getRowIndex(node.getModel());
    }

    public SubTreeNode getSubTreeNode(String msgClass){
	int index = getRowIndex(msgClass);
	if (index >= 0){
	    return (SubTreeNode)getPathForRow(index).getLastPathComponent();
	}
	return null;
    }

    private int getRowIndex(SubTreeNodeModel model) {
	return getRowIndex(model.getMsgClass());
    }

    private boolean insertChild(SubTreeNode parent, SubTreeNode child) {
	if (parent.getChildCount() == 0) {
	    return insertSelfChild(parent, child);
	} else {
	    parent = searchLastMatchedParent(parent, child);
	    return insertSelfChild(parent, child);
	}
    }

    private SubTreeNode searchLastMatchedParent(SubTreeNode parent,
	    SubTreeNode child) {
	// Descends one level per loop, moving to the child whose label equals that level's menu; the
	// first level with no matching child stops the walk, e.g. if children match A and then B but
	// not D, the B node is returned.
	SubTreeNode matchedParent = parent;
	for (int i = 0; i < child.getModel()
		.getLevelDepth(); i++) {
	    boolean foundChild = false;
	    // get parent at each level
	    String levelMenu = child.getModel().getLevelMenu(i+1);
	    SubTreeNode serachParent = matchedParent;
	    for (int j = 0; j < serachParent.getChildCount(); j++) {
		foundChild = false;
		SubTreeNode try_child = (SubTreeNode) serachParent
			.getChildAt(j);
		if (try_child.toString().equals(levelMenu)) {
		    foundChild = true;
		    matchedParent = try_child;
		    break;
		}
	    }
	    if (!foundChild) {
		break;
	    }
	}
	return matchedParent;
    }

    private boolean insertSelfChild(SubTreeNode parent, SubTreeNode child) {
	SubTreeNode lastParent = parent;
	// Depth 0 models go straight under the root without intermediate nodes.
	if (child.getModel().getLevelDepth() == 0) {
	    model.insertNodeInto(child, root, root.getChildCount());
	    return true;
	}
    	// Creates one intermediate node for each level from the matched parent's depth up to the
    	// level before the new node; its msgClass joins the first i+1 level menus with dots, e.g.
    	// i = 1 with menus A and B gives "A.B".
    	for (int i = parent.getLevel(); i < child
		.getModel().getLevelDepth() - 1; i++) {
	    SubTreeNode new_child = new SubTreeNode(child.getModel()
		    .getLevelMenu(i+1));
	    String msgClass = "";
	    for (int j = 0; j < i + 1; j++) {
		msgClass += (j == 0 ? "" : ".");
		msgClass += child.getModel().getLevelMenus()[j];
	    }
	    new_child.setModel(new SubTreeNodeModel(msgClass));
	    if (i == 0) {
		model.insertNodeInto(new_child, root, root.getChildCount());
		lastParent = new_child;
	    } else {
		model.insertNodeInto(new_child, lastParent, lastParent
			.getChildCount());
		lastParent = new_child;
	    }
	}
	// A node whose label equals its would-be parent's is not inserted and false is returned;
	// intermediate nodes already created stay in the tree.
	if (child.toString().equals(lastParent.toString())) {
	    return false;
	}
	model.insertNodeInto(child, lastParent, lastParent.getChildCount());
	return true;
    }

    public static void main(String[] args) {
	try {
	    UIManager
		    .setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
	} catch (Exception ee) {
	    ee.printStackTrace();
	}
	SubTree subtree = new SubTree("收件夾");
	SubTreeNodeModel clientmodel = new SubTreeNodeModel("訊息.跨越.發佈");
	SubTreeNode client = new SubTreeNode(clientmodel);
	SubTreeNode client3 = new SubTreeNode(new SubTreeNodeModel("公文.訊息.跨越"));
	SubTreeNode client4 = new SubTreeNode(new SubTreeNodeModel("訊息.跨越.廣告"));
	SubTreeNode client5 = new SubTreeNode(new SubTreeNodeModel("公文.跨越"));
	subtree.addSubTreeNode(client);
	subtree.addSubTreeNode(client3);
	subtree.addSubTreeNode(client4);
	subtree.addSubTreeNode(client5);
	int rowIndex = subtree.getRowIndex("訊息.跨越");
	System.out.println(rowIndex);

	JFrame fm = new JFrame();
	fm.getContentPane().add(subtree);
	fm.setSize(200, 300);
	fm.setVisible(true);
	fm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
