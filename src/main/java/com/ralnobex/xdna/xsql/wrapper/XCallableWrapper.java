/*
 * Wraps a stored-procedure call string and, once retrieveParametersInfo has read the procedure's
 * columns from JDBC database metadata, tracks each parameter's direction, type and value. The
 * procedure name is taken from the text after CALL and passed to getProcedureColumns. The inner
 * class turns each metadata row into an XCallableStatementParam, which it keeps in a position
 * list, a name map and in/out lists. The set, register and get methods then find parameters by
 * 1-based position or by name. retrieveParametersInfo must run first: until then paraInfo is null,
 * and every method that reads it throws NullPointerException.
 */
package com.ralnobex.xdna.xsql.wrapper;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XCallableWrapper extends BasicWrapper implements Serializable {

    /**
     * Null until retrieveParametersInfo runs; each run replaces it with a new object, which
     * discards any values or types set before.
     */
    private XCallableStatementParamInfo paraInfo;

    static final long serialVersionUID = -9002393557278387225L;

    /**
     *
     * @param sql String
     */
    public XCallableWrapper(String sql) {
        super(sql);
    }

    /**
     *
     * @param sql String
     * @param pageSize int
     */
    public XCallableWrapper(String sql, int pageSize) {
        super(sql, pageSize);
    }

    public void clearParameter()
    {

    }

    /**
     *
     * @param position int
     * @return Object
     * @throws SQLException
     */
    public Object getParameterValue(int position) throws SQLException
    {
        // Position is 1-based and converted to a list index. Unlike the setters, this method does
        // no range check, so 0 or a position past the count makes List.get throw
        // IndexOutOfBoundsException instead of SQLException.
        XCallableStatementParam ps = paraInfo.getParameter(position - 1);
        return ps.getValue();
    }

    /**
     *
     * @param name String
     * @return Object
     * @throws SQLException
     */
    public Object getParameterValue(String name) throws SQLException
    {
        // Names are matched exactly as HashMap keys. For a name the metadata did not contain, the
        // map returns null and the getValue call then throws NullPointerException.
        XCallableStatementParam ps = paraInfo.getParameter(name);
        return ps.getValue();
    }

    /**
     *
     * @param position int
     * @return XCallableStatementParam
     * @throws SQLException
     */
    public XCallableStatementParam getParameterInfo(int position) throws SQLException
    {
        // Returns the live parameter object, so changes made through its setters change what this
        // wrapper holds.
        return paraInfo.getParameter(position - 1);
    }

    /**
     *
     * @param name String
     * @return XCallableStatementParam
     * @throws SQLException
     */
    public XCallableStatementParam getParameterInfo(String name) throws SQLException
    {
        // Returns null for a name that the metadata did not contain.
        return paraInfo.getParameter(name);
    }

    public List getInPutParameters()
    {
        if (paraInfo.hasInPutParameter())
        {
            // Returns the inner list itself, not a copy, so a caller that adds to it or removes
            // from it changes this wrapper's state.
            return paraInfo.inParameterList;
        }
        else
        {
            // Returns a new empty list on each call when no parameter has IN or INOUT mode.
            return new ArrayList(0);
        }
    }

    /**
     *
     * @return List
     */
    public List getOutPutParameters()
    {
        if (paraInfo.hasOutPutParameter())
        {
            // Returns the shared inner list, which holds OUT, INOUT and return-value parameters.
            return paraInfo.outParameterList;
        }
        else
        {
            return new ArrayList(0);
        }
    }

    /**
     *
     * @param index int
     * @param type int
     * @param value Object
     * @throws SQLException
     */
    public void setInParameter(int index, int type, Object value) throws SQLException
    {

        // Example: with three parameters, index 3 maps to list slot 2, and index 4 or 0 is
        // rejected here.
        if (index < 1 || index > paraInfo.numberOfParameters())
        {
            throw new SQLException("Parameter index is out of bound!");
        }
        XCallableStatementParam ps = paraInfo.getParameter(index - 1);
        // INOUT parameters pass this check because their in flag is also set.
        if (!ps.isIn())
        {
            throw new SQLException("Parameter at position " + index + " is not an In-Para!");
        }
        // Stores the type code and the value on the parameter; nothing checks that the value
        // matches the type.
        ps.setDesiredJdbcType(type);
        ps.setValue(value);
    }

    /**
     *
     * @return boolean
     */
    public boolean hasOutPutParameter()
    {
        return paraInfo.hasOutPutParameter();
    }

    /**
     *
     * @return boolean
     */
    public boolean hasInPutParameter()
    {
        return paraInfo.hasInPutParameter();
    }

    /**
     *
     * @param parameterName String
     * @param type int
     * @param value Object
     * @throws SQLException
     */
    public void setInParameter(String parameterName, int type, Object value) throws SQLException
    {
        // The by-name variant has no range check; an unknown name comes back from the map as null
        // and is reported here.
        XCallableStatementParam ps = paraInfo.getParameter(parameterName);
        if (ps == null)
        {
            throw new SQLException("Parameter named " + parameterName + " is not found!");
        }
        if (!ps.isIn())
        {
            throw new SQLException("Parameter named " + parameterName + " is not an In-Para!");
        }
        ps.setDesiredJdbcType(type);
        ps.setValue(value);
    }


    /**
     *
     * @param index int
     * @param sqlType int
     * @throws SQLException
     */
    public void registerOutParameter(int index, int sqlType) throws SQLException
    {

        if (index < 1 || index > paraInfo.numberOfParameters())
        {
            throw new SQLException("Parameter index is out of bound!");
        }

        XCallableStatementParam ps = paraInfo.getParameter(index - 1);
        if (!ps.isOut())
        {
            throw new SQLException("Parameter at position " + index + " is not an Out-Para!");
        }

        // Only the registered SQL type is stored; any value set earlier stays unchanged.
        ps.setRegiesteredSqlType(sqlType);
    }

    /**
     *
     * @param parameterName String
     * @param sqlType int
     * @throws SQLException
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        XCallableStatementParam ps = paraInfo.getParameter(parameterName);
        if (ps == null)
        {
            throw new SQLException("Parameter named " + parameterName + " is not found!");
        }
        if (!ps.isOut())
        {
            throw new SQLException("Parameter named " + parameterName + " is not an Out-Para!");
        }
        ps.setRegiesteredSqlType(sqlType);

    }

    /**
     *
     * @param index int
     * @param value Object
     * @throws SQLException
     */
    public void setOutParameter(int index, Object value) throws SQLException
    {
        if (index < 1 || index > paraInfo.numberOfParameters())
        {
            throw new SQLException("Parameter index is out of bound!");
        }
        XCallableStatementParam ps = paraInfo.getParameter(index - 1);
        if (!ps.isOut())
        {
            throw new SQLException("Parameter at position " + index + " is not an Out-Para!");
        }

        // Input and output share one value field, so storing a result on an INOUT parameter
        // overwrites the input value it held.
        ps.setValue(value);
    }

    /**
     *
     * @param parameterName String
     * @param value Object
     * @throws SQLException
     */
    public void setOutParameter(String parameterName, Object value) throws SQLException
    {
        XCallableStatementParam ps = paraInfo.getParameter(parameterName);
        if (ps == null)
        {
            throw new SQLException("Parameter named " + parameterName + " is not found!");
        }
        if (!ps.isOut())
        {
            throw new SQLException("Parameter named " + parameterName + " is not an Out-Para!");
        }
        ps.setValue(value);
    }

    /**
     *
     * @param metaData DatabaseMetaData
     * @throws SQLException
     */
    public void retrieveParametersInfo(DatabaseMetaData metaData) throws SQLException
    {

        ResultSet rs = null;
        SQLException ex1 = null;

        try
        {
            // Null catalog and schema mean neither one narrows the search, and "%" matches every
            // column. The extracted name is itself a LIKE-style pattern, so an '_' or '%' in it
            // can match other procedures too, and the columns of all matching procedures are read
            // together.
            rs = metaData.getProcedureColumns(null, null, extractProcedureName(), "%");
            // The rows must be consumed here, inside the try, before the finally block closes the
            // result set.
            paraInfo = new XCallableStatementParamInfo(rs);
        }
        finally
        {

            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException ex)
                {
                    // A close failure is kept and rethrown after cleanup; if the try block had
                    // already thrown, this SQLException replaces that exception.
                    ex1 = ex;
                }
                rs = null;
            }

            if (ex1 != null)
            {
                throw ex1;
            }
        }
    }

    /**
     *
     * @return String
     * @throws SQLException
     */
    private String extractProcedureName() throws SQLException
    {
        // Finds the first "CALL" without regard to case, then takes characters up to whitespace,
        // '(', '?' or '}'. Example: "{ call pkg.proc(?, ?) }" trims to "pkg.proc(?, ?) }" and
        // gives "pkg.proc". Text such as "CALL(" gives an empty name.
        int first = sqlCommand.toUpperCase().indexOf("CALL");
        if (first != -1)
        {
            String trimmedCommand = sqlCommand.substring(first + 4).trim();
            StringBuffer nameBuf = new StringBuffer();

            int len = trimmedCommand.length();
            for (int i = 0; i < len; ++i)
            {
                char c = trimmedCommand.charAt(i);
                if (Character.isWhitespace(c) || c == '(' || c == '?' || c == '}')
                {
                    break;
                }
                else
                {
                    nameBuf.append(c);
                }
            }
            return nameBuf.toString();
        }
        else
        {
            // Text without CALL is rejected before any metadata query runs.
            throw new SQLException("Not a legal procedure calling!");
        }
    }

    /**
     * Built once per retrieveParametersInfo call from the metadata rows. Each parameter object is
     * created once and shared by the position list, the name map and the in/out lists, so a value
     * set through one of these is seen through all of them.
     */
    class XCallableStatementParamInfo implements Serializable
    {

        private List parameterList;
        private List inParameterList;
        private List outParameterList;
        private Map parameterMap;
        private String nativeSql;
        private int numParameters;
        private boolean hasOutPara = false;
        private boolean hasInPara = false;

        XCallableStatementParamInfo(ResultSet parametersResultSet) throws SQLException
        {

            this.nativeSql = sqlCommand;

            this.parameterList = new ArrayList(10);
            this.inParameterList = new ArrayList(10);
            this.outParameterList = new ArrayList(10);
            this.parameterMap = new HashMap(10);
            this.numParameters = 0;

            addParametersFromDBMD(parametersResultSet);
        }

        protected Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }

        protected boolean hasOutPutParameter()
        {
            return hasOutPara;
        }

        protected boolean hasInPutParameter()
        {
            return hasInPara;
        }

        XCallableStatementParam getParameter(String parameterName)
        {
            return (XCallableStatementParam) this.parameterMap.get(parameterName);
        }

        XCallableStatementParam getParameter(int index)
        {
            return (XCallableStatementParam) this.parameterList.get(index);
        }

        Iterator iterator()
        {
            return this.parameterList.iterator();
        }

        int numberOfParameters()
        {
            return this.numParameters;
        }

        private void addParametersFromDBMD(ResultSet paramTypeRs) throws SQLException
        {

            // Running 1-based position, assigned in the order the driver returns the rows.
            int i = 1;

            while (paramTypeRs.next())
            {

                this.numParameters++;
                // In JDBC getProcedureColumns results, column 4 is COLUMN_NAME and column 5 is
                // COLUMN_TYPE.
                String paramName = paramTypeRs.getString(4);
                int inOutModifier = paramTypeRs.getInt(5);
                boolean isOutput = false;
                boolean isInput = false;

                // A mode outside these four, such as procedureColumnResult or
                // procedureColumnUnknown, leaves both flags false. Such a parameter is still
                // counted and listed, but every set or register call on it throws SQLException.
                if (inOutModifier == DatabaseMetaData.procedureColumnInOut)
                {
                    isOutput = true;
                    isInput = true;
                    hasOutPara = true;
                    hasInPara = true;
                }
                else if (inOutModifier == DatabaseMetaData.procedureColumnIn)
                {
                    isOutput = false;
                    isInput = true;
                    hasInPara = true;
                }
                else if (inOutModifier == DatabaseMetaData.procedureColumnOut)
                {
                    isOutput = true;
                    isInput = false;
                    hasOutPara = true;
                }
                else if (inOutModifier == DatabaseMetaData.procedureColumnReturn)
                {
                    // The procedure's return value is handled as an output parameter
                    isOutput = true;
                    isInput = false;
                    hasOutPara = true;
                }

                XCallableStatementParam ps = new XCallableStatementParam(paramName, i++, isInput, isOutput);
                if (isInput)
                {
                    inParameterList.add(ps);
                }
                if (isOutput)
                {
                    outParameterList.add(ps);
                }
                parameterList.add(ps);
                // A duplicate name replaces the earlier map entry, so name lookups reach only the
                // last such parameter, while the position list keeps both.
                parameterMap.put(paramName, ps);
            }
        }
    }
}
