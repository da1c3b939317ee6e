/*
 * Tree node that pairs a DefaultMutableTreeNode with a SubTreeNodeModel. The model's last level
 * becomes the user object, so a node for A.B.C is labeled C in the tree.
 */
package com.ralnobex.apps.g2bea.gui;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class SubTreeNode extends DefaultMutableTreeNode {
	private SubTreeNodeModel model = null;
	private Logger log = Logger.getLogger(getClass().getName());

	public SubTreeNode() {
	}

	public SubTreeNode(Object userObject) {
		super(userObject);
	}

	public SubTreeNode(SubTreeNodeModel subTreeNodeModel) {
		super(subTreeNodeModel.getLastLevelMenu());
		setModel(subTreeNodeModel);
	}

	public void setModel(SubTreeNodeModel model) {
		// Because getLastLevelMenu is called first, a null model throws a NullPointerException
		// here before the field is set.
		model.getLastLevelMenu();
		this.model = model;
	}

	public SubTreeNodeModel getModel() {
		return model;
	}
}
