/*
 * Describes one stored-procedure parameter: its 1-based position, its name, whether it is input,
 * output or both, the SQL type registered for output, the JDBC type wanted for input, and its
 * current value. XCallableWrapper's metadata pass creates these objects, and its set and register
 * methods fill in the type and value.
 */
package com.ralnobex.xdna.xsql.wrapper;

import java.io.Serializable;

public class XCallableStatementParam implements Serializable{


    private int index;
    private boolean in;
    private boolean out;
    private int regiesteredSqlType;
    private int desiredJdbcType;
    private String paramName;
    private Object value;

    /**
     * Package-private, so instances are created inside this package, as the metadata loader in
     * XCallableWrapper does; both type fields start at 0 and value starts as null.
     */
    XCallableStatementParam(String paramName, int index, boolean in, boolean out) {
        this.paramName = paramName;
        this.in = in;
        this.out = out;
        this.index = index;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Writes the same field as setDesiredJdbcType.
     */
    public void setJdbcType(int typeKey ){
        this.desiredJdbcType = typeKey;
    }

    /**
     * The class does not implement Cloneable, so Object.clone throws CloneNotSupportedException
     * when this is called.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isIn() {
        return in;
    }

    public boolean isOut() {
        return out;
    }

    public int getRegiesteredSqlType() {
        return regiesteredSqlType;
    }

    public String getParamName() {
        return paramName;
    }

    public Object getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIn(boolean in) {
        this.in = in;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setRegiesteredSqlType(int regiesteredSqlType) {
        this.regiesteredSqlType = regiesteredSqlType;
    }

    public int getDesiredJdbcType() {
        return desiredJdbcType;
    }

    public void setDesiredJdbcType(int desiredJdbcType) {
        this.desiredJdbcType = desiredJdbcType;
    }
}
