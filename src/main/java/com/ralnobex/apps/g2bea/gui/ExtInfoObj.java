/*
 * Holds extra item information whose flags decide its text form.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEAUtility;

public class ExtInfoObj {

    public String id;
    public String type;
    
    public String other;

    public boolean isRead;
    

    public long flags;
    public String msgClass;
    
    /**
     * Yields "DATA_REMOVED," when G2BEAUtility.checkFlags(flags, 16L) is true and "DATA_EXIST,"
     * otherwise; no other field is printed.
     */
    public String toString() {
        String ret = "";
        if(G2BEAUtility.checkFlags(flags, 16L)){
            ret+="DATA_REMOVED,";
        }else{
            ret+="DATA_EXIST,";
        }
        return ret;
    }
}
