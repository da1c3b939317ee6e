/*
 * Stand-in for a filter of the old JDNC decorator package that swingx 0.9.2 lacks,
 * written from its caller apps.g2bea.gui.SearchTable. Not library code.
 */
package org.jdesktop.swingx.decorator;

/** A PatternFilter whose pattern is set by setFilterStr in one of its MODEs. */
public class SuperPatternFilter extends PatternFilter {

	public enum MODE {
		/** the pattern is found anywhere in the value */
		REGEX_FIND
	}

	public void setFilterStr(String regex, MODE mode) {
		setPattern(regex, 0);
	}
}
