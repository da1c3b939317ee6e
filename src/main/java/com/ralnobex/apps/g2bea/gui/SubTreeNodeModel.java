/*
 * Holds one subscription entry as a dotted path split into levels, together with an icon, message
 * counters and subscription fields. The levels feed the rest of the class: getMsgClass joins them
 * back with dots, and the level accessors use one-based depth. The relation checks compare two
 * level arrays position by position, and toString tags two-level paths as major and all others as
 * minor. setScrbInfo must run after the levels are set, because it derives the subscription id,
 * name, type and GUI number from them.
 */
package com.ralnobex.apps.g2bea.gui;

import javax.swing.Icon;

public class SubTreeNodeModel {
	/**
	 * Null until a valid path is set; every stored element is non-null and non-empty.
	 */
	private String[] levels = null;
	private Icon icon = null;
	private String scrbId = null;
	private int scrbType = 0;

	private String scrbName = null;
	private int scrbGui = 0;
	private int count = 0;
	private int unReadCount =0;
	
	public SubTreeNodeModel() {
	}

	public SubTreeNodeModel(String levelMenu) {
		setLevelMenu(levelMenu);
	}

	/**
	 * Splits on a literal dot and ignores null input. String.split drops trailing empty parts, so
	 * "A.B." gives two levels. "A..B" or "" produces an empty part and is rejected, which leaves
	 * the old levels in place.
	 */
	public void setLevelMenu(String levelMenu) {
		if (levelMenu == null) {
			return;
		}
		String[] levels = levelMenu.split("\\.");
		setLevelMenu(levels);
	}

	/**
	 * Rejects the whole array if any element is null or empty, keeping the previous levels. The
	 * given array is stored as is, not copied.
	 */
	public void setLevelMenu(String[] levels) {
		for (int i = 0; i < levels.length; i++) {
			if (levels[i] == null || "".equals(levels[i])) {
				return;
			}
		}
		this.levels = levels;
	}

	public String[] getLevelMenus() {
		return levels;
	}

	public int getLevelDepth() {
		return levels == null? 0 : levels.length;
	}
	
	/**
	 * Depth is one-based. With levels A, B, C, depth 1 gives A and depth 3 gives C, while 0, a
	 * negative depth or 4 gives null.
	 */
	public String getLevelMenu(int depth) {
		depth--;
		if (levels == null || depth > levels.length - 1 || depth < 0) {
			return null;
		}
		return levels[depth];
	}

	public String getLastLevelMenu() {
		if (getLevelDepth() < 1) {
			return null;
		}
		return getLevelMenu(getLevelDepth());
	}

	/**
	 * Joins the levels with dots, so {A, B, C} gives "A.B.C"; with no levels the result is the
	 * empty string.
	 */
	public String getMsgClass() {
		String[] levelMenus = getLevelMenus();
		if (levelMenus == null) {
			return "";
		}
		String msgClass = "";
		for (int i = 0; i < levelMenus.length; i++) {
			msgClass += ("".equals(msgClass) ? levelMenus[i] : "."
					+ levelMenus[i]);
		}
		return msgClass;
	}
	
	/**
	 * Same join without the last level: "A.B.C" gives "A.B", and a single level gives the empty
	 * string.
	 */
	public String getParentMsgClass() {
		String[] levelMenus = getLevelMenus();
		if (levelMenus == null) {
			return "";
		}
		String msgClass = "";
		for (int i = 0; i < levelMenus.length - 1; i++) {
			msgClass += ("".equals(msgClass) ? levelMenus[i] : "."
					+ levelMenus[i]);
		}
		return msgClass;
	}
	
	public void setIcon(Icon icon){
		this.icon = icon;
	}
	public Icon getIcon(){
		return icon;
	}
	
	/**
	 * Check if the model is a direct child of the given msgClass
	 * @param messageClass
	 * <pre>
	 * The model must have exactly one more level and share all levels
	 * for example: parent is "Message.Foo", child model is only allowed as
	 * "Message.Foo.XXXX"
	 * </pre>
	 * @return boolean
	 */
	public boolean isChildOf(String messageClass){
		// A null argument throws on split, and a model with no levels returns false.
		String[] oldLevels = messageClass.split("\\.");
		String[] newLevels = getLevelMenus();
		return isChild(oldLevels,newLevels);
	}
	
	/**
	 * Check if the model is the direct parent of msgClass
	 * @param messageClass
	 * <pre>
	 * msgClass must have exactly one more level and share all levels
	 * for example: model is "Message.Foo",
	 * msgClass is only allowed as "Message.Foo.XXXX"
	 * </pre>
	 * @return boolean
	 */
	public boolean isParentOf(String messageClass) {
		String[] oldLevels = getLevelMenus();
		String[] newLevels = messageClass.split("\\.");
		return isChild(oldLevels,newLevels);
	}
	
	public boolean isDescendantOf(String messageClass) {
		String[] oldLevels = messageClass.split("\\.");
		String[] newLevels = getLevelMenus();
		return isDescendant(oldLevels,newLevels);
	}

	/**
	 * Check if the model is the ancestor of msgClass
	 * @param messageClass
	 * @return boolean
	 * <pre>
	 * msgClass must be deeper and start with all levels of the model
	 * for example: model is "Message.Foo"
	 * msgClass may be "Message.Foo.XXX" or "Message.Foo.XXX.XXX"
	 * </pre>
	 */
	public boolean isAncestorOf(String messageClass) {
		String[] oldLevels = getLevelMenus();
		String[] newLevels = messageClass.split("\\.");
		return isDescendant(oldLevels,newLevels);
	}
	
	/**
	 * isChild - Check if newLevels is exactly one level below oldLevels
	 */
	private boolean isChild(String[] oldLevels,String[] newLevels){
		// Only a newLevels array with exactly one more element can pass. The length check rules
		// out shorter or equal arrays, and the loop returns false once i reaches oldLevels.length.
		// For example, old {A, B} against new {A, B, C} compares A and B and returns true, while
		// new {A, B, C, D} fails at i = 2.
		if (newLevels == null || oldLevels == null) {
			return false;
		}
		if ( newLevels.length <=  oldLevels.length ){
			return false;
		}
		for (int i = 0; i < newLevels.length - 1; i++) {
			if ( i >= oldLevels.length ) {
				return false;
			}
			if (!oldLevels[i].equals(newLevels[i])){
				return false;
			}
		}
		return true;
	}
	
	private boolean isDescendant(String[] oldLevels,String[] newLevels){
		// Any longer newLevels that starts with every element of oldLevels passes. Old {A} against
		// new {A, B, C} returns true, but new {A} returns false because equal length is not
		// deeper.
		if (newLevels == null || oldLevels == null) {
			return false;
		}
		if ( newLevels.length <=  oldLevels.length ){
			return false;
		}
		for (int i=0; i < oldLevels.length; i++) {
			if (!oldLevels[i].equals(newLevels[i])){
				return false;
			}
		}
		return true;
	}

	public String toString() {
		// Two levels append "major" and any other depth appends "minor", so {A, B} gives
		// "A.B,level=major". With no levels the comma is left out, giving "level=minor".
		String msgClass = getMsgClass();
		StringBuilder result = new StringBuilder(msgClass);
		StringBuilder property = null;
		switch (getLevelDepth()) {
		case 2: //major
			property=new StringBuilder() ;
			property.append("major");
			result.append(("".equals(msgClass)?"":",")+"level="+property);
			break;
		default: //minor
			property=new StringBuilder() ;
			property.append("minor");
			result.append(("".equals(msgClass)?"":",")+"level="+property);
			break;
		}
		return result.toString();
	}

	/**  
	 * return whether this model has exactly two levels
	 */
	public boolean isMajorCategory() {
		return (getLevelDepth() == 2);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	
	public void countPlus(){
		this.count++;
	}
	
	/**
	 * The counters have no bounds check, so the minus methods can take them below zero.
	 */
	public void countMinus(){
		this.count--;
	}
	
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public int getUnReadCount() {
		return unReadCount;
	}
	
	public void unReadcountPlus(){
		this.unReadCount++;
	}
	
	public void unReadcountMinus(){
		this.unReadCount--;
	}

	public String getScrbId() {
		return scrbId;
	}

	public void setScrbId(String scrbId) {
		this.scrbId = scrbId;
	}

	public int getScrbType() {
		return scrbType;
	}
	
	public void setScrbType(int scrbType) {
		this.scrbType = scrbType;
	}
	
	public String getScrbName() {
		return scrbName;
	}

	public int getScrbGui() {
		return scrbGui;
	}
		
	public void setScrbGui(int scrbGui) {
		this.scrbGui = scrbGui;
	}

	public void setScrbName(String scrbName) {
		this.scrbName = scrbName;
	}

	/**
	 * Needs at least two levels, because level2Menu is dereferenced. scrbGui is first reset to 1.
	 * When the second level equals one of the two fixed labels, id and name become the last level,
	 * a depth over two raises scrbGui to 2, and scrbTypeString picks type 1 or 2 for the first
	 * label and 3 or 4 for the second. A type string matching neither leaves scrbType unchanged.
	 * Otherwise, a third level sets type 5 and scrbGui 3.
	 */
	public void setScrbInfo(String scrbTypeString) {
		String lastLevelMenu = getLastLevelMenu();
		String level2Menu =  getLevelMenu(2);
		setScrbGui(1);
		if (level2Menu.equals("招標公告")) {
			setScrbId(lastLevelMenu);
			setScrbName(lastLevelMenu);
			if (getLevelDepth() >2){
				setScrbGui(2);
			}
			if (scrbTypeString.equals("機關")){
				setScrbType(1);
			}
			else if (scrbTypeString.equals("標的")){
				setScrbType(2);
			}
		} else if (level2Menu.equals("決標公告")) {
			setScrbId(lastLevelMenu);
			setScrbName(lastLevelMenu);
			if (getLevelDepth() >2){
				setScrbGui(2);
			}
			if (scrbTypeString.equals("機關")){
				setScrbType(3);
			}
			else if (scrbTypeString.equals("標的")){
				setScrbType(4);
			}
		} else if (getLevelMenu(3) != null) {
			setScrbId(lastLevelMenu);
			setScrbName(lastLevelMenu);
			setScrbType(5);
			setScrbGui(3);
		}
	}

	
	/**
	 * Prints lookups for depths -1 to 4 on a three-level model to show the one-based range, then
	 * runs the relation checks against shorter and longer paths.
	 */
	public static void main(String[] args) {
		SubTreeNodeModel wrapper = new SubTreeNodeModel();
		wrapper.setLevelMenu(new String[] { "訊息", "跨越", "發布", });
		System.out.println("level -1=" + wrapper.getLevelMenu(-1));
		System.out.println("level  0=" + wrapper.getLevelMenu(0));
		System.out.println("level  1=" + wrapper.getLevelMenu(1));
		System.out.println("level  2=" + wrapper.getLevelMenu(2));
		System.out.println("level  3=" + wrapper.getLevelMenu(3));
		System.out.println("level  4=" + wrapper.getLevelMenu(4));
		System.out.println("level depth=" + wrapper.getLevelDepth());
		System.out.println("msgClass="+wrapper.toString());
		System.out.println("toString="+wrapper.toString());
		
		System.out.println("isChildOf="+wrapper.isChildOf("訊息.跨越"));
		System.out.println("isChildOf="+wrapper.isChildOf("訊息"));
		System.out.println("isParentOf="+wrapper.isParentOf("訊息.跨越.發布.消息"));
		System.out.println("isParentOf="+wrapper.isParentOf("訊息.跨越"));
		System.out.println("isParentOf="+wrapper.isParentOf("訊息"));
		System.out.println("isAncestorOf="+wrapper.isAncestorOf("訊息.跨越.發布.消息"));
		System.out.println("isAncestorOf="+wrapper.isAncestorOf("訊息.跨越"));
		System.out.println("isDescendantOf="+wrapper.isDescendantOf("訊息.跨越"));
		System.out.println("isDescendantOf="+wrapper.isDescendantOf("訊息"));
		System.out.println("icon="+wrapper.getIcon());
	}
}
