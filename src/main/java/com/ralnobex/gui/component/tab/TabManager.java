package com.ralnobex.gui.component.tab;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * Single shared instance; creating it registers a global key dispatcher, so this happens once per
 * run.
 */
public class TabManager {
	private static TabManager manager;
	
	private Hashtable groups = new Hashtable();
	private TabGroup currentGroup;
	
	private TabGroup rootGroup;
	
	private boolean enabled = true;
	
	private int discardCount = 0;
	
	private TabManager(){
		/* adding key listener */
		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    // Only KEY_PRESSED events reach keyTyped; returning true consumes the event before any
	    // component sees it.
	    mgr.addKeyEventDispatcher(new KeyEventDispatcher() {
	    	public boolean dispatchKeyEvent(KeyEvent e) {
	    		if (e.getID() == KeyEvent.KEY_PRESSED){
	    			return keyTyped(e);
	    		}
	    		
	    		return false;    		
	    	}
	    });
	}
	
	/**
	 * newInstance
	 * ----------------
	 * method resets the shared TabManager, clearing its
	 * groups, current group and root group
	 * 
	 * @return
	 */
	public static TabManager newInstance(){
		// The dispatcher is registered only on first creation. Later calls reuse the instance and
		// clear its groups, but enabled and discardCount are kept.
		if (manager == null){
			manager = new TabManager();
		}
		
		manager.groups.clear();
		manager.currentGroup = null;
		manager.rootGroup = null;
		
		return manager;
	}
	
	public static TabManager getManager(){
		if (manager == null){
			manager = new TabManager();
		}
		
		return manager;
	}	
	
	/**
	 * keyTyped
	 * ---------------
	 * method is designed to execute upon recognizing 
	 * keyboard event and further dispatches associated
	 * tab event concerning with focusable tab items
	 * 
	 * @param e
	 * @return
	 */
	public boolean keyTyped(KeyEvent e){
		try {
			if (enabled == false){
				return false;
			}
			
			// Discards are counted only while enabled. Each consumed press lowers the count by
			// one, and the press does nothing else.
			if (discardCount > 0){
				discardCount--;
				return true;
			}
			
			int keyCode = e.getKeyCode();
			
			// Falls back to whichever group the Hashtable enumerates first. With no groups,
			// currentGroup stays null, the next line throws, and the outer catch lets the key
			// through.
			if (currentGroup == null){
				try {
					currentGroup = (TabGroup) groups.elements().nextElement();	
				} catch (Exception e2) {
					
				}		
				
			}
			
			// Checks run in this order, so when two roles share a key code the earlier one wins.
			// Tab is consumed, while the next and previous keys move focus and still pass on to
			// the focused component.
			if (keyCode == currentGroup.getTabKey()){
				currentGroup.focusNext();
				return true;
			}
			
			if (keyCode == currentGroup.getNextKey()){
				
				currentGroup.focusNext();
				return false;
			}
			
			if (keyCode == currentGroup.getPreKey()){
			
				currentGroup.focusPrevious();
				return false;
			}
			
			// Without a parent, return goes to the root group only if one was set; the key is
			// consumed either way.
			if (keyCode == currentGroup.getReturnKey()){
				TabGroup parentGroup = currentGroup.getParentGroup();
				
				if (parentGroup == null){
					if (rootGroup != null){
						currentGroup.leave();
						rootGroup.focusFirst();
						currentGroup = rootGroup;
					}
					return true;
				}
				currentGroup.leave();
				currentGroup = parentGroup;
				currentGroup.focusCurrent();
				return true;
			}
			
			if (keyCode == currentGroup.getTriggerKey()){
				currentGroup.trigger();
				return true;
			}
			
		} catch (Exception e2) {
			return false;    		
		}
		
		return false;
	}
	
	/**
	 * setCurrentGroup
	 * -----------------
	 * method sets the current group
	 * 
	 * @param group
	 */
	public void setCurrentGroup(TabGroup group){
		if (currentGroup != null){
			currentGroup.leave();
		}
		
		currentGroup = group;
		// group must not be null or empty, since focusCurrent reads its items directly.
		currentGroup.focusCurrent();
	}
	
	/**
	 * getCurrentGroup
	 * -----------------
	 * method gets the current group
	 * 
	 * @return
	 */
	public TabGroup getCurrentGroup(){
		return currentGroup;
	}
	
	/**
	 * addGroup
	 * -------------
	 * method to add a group to the Tab-Manager system
	 * 
	 * @param group
	 */
	public void addGroup(TabGroup group){
		// Groups are keyed by name, so a second group with the same name replaces the first.
		groups.put(group.getGroupName(), group);
	}
	
	/**
	 * removeGroup
	 * ------------
	 * method to remove a group form the Tab-Manager system
	 * 
	 * @param group
	 */
	public void removeGroup(TabGroup group){
		groups.remove(group.getGroupName());
	}
	
	/**
	 * removeGroup
	 * ------------
	 * method to remove the group given the name of the group
	 * 
	 * @param name
	 */
	public void removeGroup(String name){
		groups.remove(name);
	}
	
	/**
	 * jumpTo
	 * ------------
	 * method to jump to the group with specified name
	 * 
	 * @param name
	 */
	public void jumpTo(String name){
		TabGroup group = (TabGroup)groups.get(name);
		
		if (group != null){
			setCurrentGroup(group);
		}
	}//end jumpTo
	
	/**
	 * setRootGroup
	 * ---------------------
	 * method to set the root group
	 * 
	 * @param group
	 */
	public void setRootGroup(TabGroup group){
		this.rootGroup = group;
	}//end setRootGroup
	
	/**
	 * getRootGroup
	 * -------------------
	 * method to get the root group
	 * 
	 * @return
	 */
	public TabGroup getRootGroup(){
		if (rootGroup == null){
			// A root named "root" is created on first call but is not put into groups, so jumpTo
			// cannot reach it.
			rootGroup = new TabGroup("root");
		}
		
		return rootGroup;
	}//getRootGroup
	
	/**
	 * enableTab
	 * ----------------
	 * method to enable or disable tab ability
	 */
	public void enableTab(boolean enabled){
		this.enabled = enabled;
	}//end enableTab
	
	/**
	 * setDiscard
	 * ----------------
	 * method to set key typed discard
	 * 
	 * @param discard
	 */
	public void setDiscard(int discard){
		discardCount = discard; 
	}//end setDiscard
	
	/**
	 * addDiscard
	 * ---------------
	 * method to add a discard
	 */
	public void addDiscard(){
		discardCount++;
	}//end addDiscard
}
