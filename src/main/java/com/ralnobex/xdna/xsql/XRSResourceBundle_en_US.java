/*
 * Supplies the English (United States) texts for the XResultSet error and warning messages as a
 * ListResourceBundle. java.util.ResourceBundle picks it for the en_US locale by the class name
 * suffix and reads it through getContents. All keys share the "XResultSet." prefix. Several values
 * end in an open parenthesis and are fragments, not whole messages; the "XResultSet.fail2" text
 * starts with the matching closing parenthesis.
 */
package com.ralnobex.xdna.xsql;

import java.util.ListResourceBundle;

/**
 * Used to store xdna related warning messages in a resource file (similar to a
 * Properties file)
 */
public class XRSResourceBundle_en_US extends ListResourceBundle {
	/**
	 * Each inner array is one key/value pair, as ListResourceBundle expects. The array is created
	 * as String[][] but typed Object[][], so by Java array covariance, storing a non-String value
	 * into it would throw ArrayStoreException. Being static and package-visible, it is one table
	 * shared by every instance and readable by other classes in this package.
	 */
	static final Object[][] contents = new String[][] {
			{ "XResultSet.populate",
					"Invalid ResultSet object supplied to populate method" },
			{ "XResultSet.invalidp", "Invalid persistence provider generated" },
			{
					"XResultSet.nullhash",
					"Cannot instantiate CachedRowSetImpl instance. Null Hashtable supplied to constructor" },
			{ "XResultSet.invalidop", "Invalid operation while on insert row" },
			{ "XResultSet.accfailed", "acceptChanges Failed" },
			{ "XResultSet.invalidcp", "Invalid cursor position" },
			{ "XResultSet.illegalop", "Illegal operation on non-inserted row" },
			{ "XResultSet.clonefail", "Clone failed:" },
			{ "XResultSet.invalidcol", "Invalid column index" },
			{ "XResultSet.invalcolnm", "Invalid column name" },
			{ "XResultSet.boolfail", "getBoolen Failed on value (" },
			{ "XResultSet.fail2", ") in column" },
			{ "XResultSet.bytefail", "getByte Failed on value (" },
			{ "XResultSet.shortfail", "getShort Failed on value (" },
			{ "XResultSet.intfail", "getInt Failed on value (" },
			{ "XResultSet.longfail", "getLong Failed on value (" },
			{ "XResultSet.floatfail", "getFolat failed on value (" },
			{ "XResultSet.doublefail", "getDouble failed on value (" },
			{ "XResultSet.dtypemismt", "Data Type Mismatch" },
			{ "XResultSet.datefail", "getDate Failed on value (" },
			{ "XResultSet.misc1", "no conversion available" },
			{ "XResultSet.timefail", "getTime failed on value (" },
			{ "XResultSet.posupdate", "Positioned updates not supported" },
			{ "XResultSet.unableins", "Unable to instantiate :" },
			{ "XResultSet.beforefirst", "beforeFirst : Invalid cursor operation" },
			{ "XResultSet.first", "First : Inavlid cursor operation" },
			{ "XResultSet.last", "last : TYPE_FORWARD_ONLY" },
			{ "XResultSet.absolute", "absolute : Invalid cursor position" },
			{ "XResultSet.relative", "relative : Invalid cursor position" },
			{ "XResultSet.asciistream", "read failed for ascii stream" },
			{ "XResultSet.binstream", "read filed on binary stream" },
			{ "XResultSet.failedins", "Failed on insert row" },
			{ "XResultSet.updateins",
					"updateRow called while on insert row" },
			{ "XResultSet.movetoins", "moveToInsertRow : CONCUR_READ_ONLY" },
			{ "XResultSet.movetoins1", "moveToInsertRow : no meta data" },
			{ "XResultSet.movetoins2",
					"moveToInsertRow : invalid number of columns" },
			{ "XResultSet.tablename", "Table name cannot be null" },
			{ "XResultSet.keycols", "Invalid key columns" },
			{ "XResultSet.invalidcol", "Invalid column index" },
			{ "XResultSet.opnotsupp", "Operation not supported by Database" },
			{ "XResultSet.matchcols",
					"Match columns are not the same as those set" },
			{ "XResultSet.setmatchcols",
					"Set Match columns before getting them" },
			{ "XResultSet.matchcols1",
					"Match columns should be greater than 0" },
			{ "XResultSet.matchcols2",
					"Match columns should be empty or null string" },
			{ "XResultSet.unsetmatch",
					"Columns being unset are not the same as set" },
			{ "XResultSet.unsetmatch1",
					"Use column name as argument to unsetMatchColumn" },
			{ "XResultSet.unsetmatch2",
					"Use column ID as argument to unsetMatchColumn" },
			{ "XResultSet.numrows",
					"Number of rows is less than zero or less than fetch size" },
			{ "XResultSet.startpos", "Start position cannot be negative" },
			{ "XResultSet.nextpage", "Populate data before calling" },
			{ "XResultSet.pagesize", "Page size cannot be less than zero" },
			{ "XResultSet.pagesize1",
					"Page size cannot be greater than maxRows" },
			{ "XResultSet.fwdonly", "ResultSet is forward only" },
			{ "XResultSet.type", "Type is :" } };

	/**
	 * ListResourceBundle calls this to build its key lookup. It returns the shared static array
	 * itself, so any change made to the returned rows is seen by every bundle instance and by code
	 * reading contents directly.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
