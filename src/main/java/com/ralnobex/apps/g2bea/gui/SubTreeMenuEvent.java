/*
 * Carries one tree menu action. The node is the source, a command constant marks the action as an
 * add, a removal or a click, and the event also holds that node's model.
 */
package com.ralnobex.apps.g2bea.gui;

import java.util.EventObject;

public class SubTreeMenuEvent extends EventObject{
	private static final long serialVersionUID = 1L;
	
	public static final int ADD_SUB_TREE_MENU = 1;
	public static final int REMOVE_SUB_TREE_MENU = 2;
	public static final int CLICK_SUB_TREE_MENU = 3;
	/**
	 * Zero is the default left by the one-argument constructor. It matches no constant, so
	 * fireSubTreeMenuAction delivers such an event to no listener.
	 */
	private int command = 0;
	private SubTreeNodeModel model = null;
	
	
	public SubTreeMenuEvent(Object source) {
		super(source);
	}
	
	public SubTreeMenuEvent(Object source, int command, SubTreeNodeModel model) {
		this(source);
		setCommand(command);
		setModel(model);
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public SubTreeNodeModel getModel() {
		return model;
	}

	public void setModel(SubTreeNodeModel model) {
		this.model = model;
	}
}
