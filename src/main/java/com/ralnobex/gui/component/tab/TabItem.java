package com.ralnobex.gui.component.tab;

/**
 * @name: TabItem interface
 * description: to provide an interface for
 * 	any components to implement so that it
 * 	can be manipulated by TabManager
 *
 */
public interface TabItem {
	/**
	 * focused
	 * ----------------
	 * method indicates that the item had been focused
	 */
	public void focused();
	
	/**
	 * triggered
	 * ----------------
	 * method indicates that the item had been triggered
	 */
	public void triggered();
	
	/**
	 * lostFocus
	 * ----------------
	 * method indicates that the item had lost focus	
	 */
	public void lostFocus();
	
	/**
	 * setGroup
	 * ----------------
	 * method to set the group
	 * 
	 * @param group
	 */
	public void setGroup(TabGroup group);
	
	/**
	 * getGroup
	 * ----------------
	 * method to get the group
	 * 
	 * @return
	 */
	public TabGroup getGroup();

}
