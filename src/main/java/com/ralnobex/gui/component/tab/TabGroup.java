/*
 * Keeps an ordered list of focusable items and a cursor on the one in focus, moving it forward or
 * back with wraparound and notifying the item left and the item reached. The group only stores the
 * key codes for each move and a parent group link; it reads no keys itself. Adding an item also
 * tells the item its group.
 */
package com.ralnobex.gui.component.tab;

import java.awt.event.KeyEvent;
import java.util.Vector;

public class TabGroup {
	private Vector tabItems = new Vector();
	private String groupName;
	private TabGroup parentGroup;
	
	private int tabKey = KeyEvent.VK_TAB;
	private int returnKey = KeyEvent.VK_ESCAPE;
	private int preKey = KeyEvent.VK_UP;
	private int nextKey = KeyEvent.VK_DOWN;
	private int triggerKey = KeyEvent.VK_ENTER;
	
	
	private int currentIndex = 0;

	
	public TabGroup(String name, int tabKey) {
		this.groupName = name;
		this.tabKey = tabKey;
	}
	
	
	public TabGroup(String name) {
		this.groupName = name;		
	}


	public int getNextKey() {
		return nextKey;
	}

	public void setNextKey(int nextKey) {
		this.nextKey = nextKey;
	}

	public int getPreKey() {
		return preKey;
	}

	public void setPreviousKey(int preKey) {
		this.preKey = preKey;
	}

	public int getReturnKey() {
		return returnKey;
	}

	public void setReturnKey(int returnKey) {
		this.returnKey = returnKey;
	}

	public int getTabKey() {
		return tabKey;
	}

	public void setTabKey(int tabKey) {
		this.tabKey = tabKey;
	}

	public void addTabItem(TabItem item){
		tabItems.add(item);
		item.setGroup(this);
	}
	
	public void addTabItem(int index, TabItem item){
		tabItems.add(index, item);
		item.setGroup(this);
	}
	
	public boolean removeTabItem(TabItem item){
		int index = tabItems.indexOf(item);
		if (index < 0){
			return false;
		}
		removeTabItem(index);
		return true;
	}
	
	public TabItem removeTabItem(int index){		
		TabItem removed = (TabItem) tabItems.remove(index);
		// Keeps the cursor on the same item when an earlier one is removed, and pulls it back
		// inside the list when the current item was last; e.g. current 2 of 3, removing index 2
		// leaves size 2 and current 1.
		if (index < currentIndex || currentIndex >= tabItems.size()){
			currentIndex--;
		}
		return removed;
	}
	
	public void removeAll() {
		tabItems.removeAllElements();
	}
	
	public void focusNext(){
		lostFocus();
				
		// Past the end the cursor wraps to index 0, so with 3 items focus goes 0, 1, 2, 0.
		currentIndex++;
		if (currentIndex < tabItems.size()){
			focusCurrent();
		}else {
			focusFirst();
		}
	}
	
	public void focusFirst(){	
		// Skipped when the cursor is out of range, as when focusNext has already stepped past the
		// end and notified the old item.
		if (currentIndex >= 0 && currentIndex < tabItems.size()){
			lostFocus();
		}
		
		focusIndex(0);
	}
	
	public void focusLast(){		
		if (currentIndex >= 0 && currentIndex < tabItems.size()){
			lostFocus();
		}
		
		focusIndex(tabItems.size() - 1);
	}
	
	public void focusPrevious(){
		lostFocus();
		currentIndex--;
		
		if (currentIndex >= 0){
			focusCurrent();
		}else {
			focusLast();
		}
	}
	
	public void focusCurrent(){
		((TabItem)tabItems.get(currentIndex)).focused();
	}
	
	public void focusIndex(int index){
		currentIndex = index;
		
		focusCurrent();
	}
	
	public void focus(TabItem item){
		lostFocus();
		currentIndex = tabItems.indexOf(item);
		focusCurrent();
	}
	
	private void lostFocus(){
		((TabItem)tabItems.get(currentIndex)).lostFocus();
	}


	public int getTriggerKey() {
		return triggerKey;
	}


	public void setTriggerKey(int triggerKey) {
		this.triggerKey = triggerKey;
	}
	
	public void trigger(){
		((TabItem)tabItems.get(currentIndex)).triggered();
	}
	
	
	public String getGroupName() {
		return groupName;
	}
	
	public void leave(){
		((TabItem)tabItems.get(currentIndex)).lostFocus();
	}


	public TabGroup getParentGroup() {
		return parentGroup;
	}


	public void setParentGroup(TabGroup parentGroup) {
		this.parentGroup = parentGroup;
	}	
}
