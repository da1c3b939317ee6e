/*
 * Plain holder for one announcement's fields; toString returns scrbId, which SubReaderList matches
 * in its hidden column.
 */
package com.ralnobex.apps.g2bea.gui;

public class SubReaderModel {
    public String type;
    public String caseNo;
    public String caseName;
    public String caseAttribute;
    public String deptNo;
    public String deptName;
    public String pubTimes;
    public String pubDate;
    public String scrbId = "";

    public String toString() {
	return scrbId;
    }
}
