/*
 * Holds a regular-expression string, its match flags and the index of the column it applies to,
 * all as public mutable fields.
 */
package com.ralnobex.apps.g2bea.gui;

public class MajorPatternFilter {
	
    public String regExp = "";
    
    public int matchFlags = 0;
    
    public int columnIndex = 0;
    
    /**
     * Leaves matchFlags at 0.
     */
    public MajorPatternFilter(String regExp, int columnIndex) {
    	this(regExp, 0, columnIndex);
    }
    
    public MajorPatternFilter(String regExp, int matchFlags, int columnIndex) {
    	this.regExp = regExp;
    	this.matchFlags = matchFlags;
    	this.columnIndex = columnIndex;
    }
    
}
