/*
 * Pairs a version with an SQL text and an EID that is never null, only read through getters after
 * construction.
 */
package com.ralnobex.xdna.update;

public class UpdateDBKeyValue
{
    private String version = "";
    private String sql = "";
    private String eid = "";

    public UpdateDBKeyValue(String version, String sql)
    {
        this.version = version;
        this.sql = sql;
    }

    /**
     * A null EID is stored as an empty string, and the two-argument constructor leaves the EID
     * empty as well.
     */
    public UpdateDBKeyValue(String version,String eid, String sql)
    {
        this.version = version;
        this.sql = sql;
        if(eid==null){
            this.eid="";
        }else{
            this.eid = eid;
        }
    }

    public String getVersion()
    {
        return version;
    }

    public String getEID()
    {
        return eid;
    }

    public String getSQL()
    {
        return sql;
    }
}
