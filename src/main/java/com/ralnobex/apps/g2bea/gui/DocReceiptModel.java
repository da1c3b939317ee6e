/*
 * Plain holder of one recipient's read and acknowledgement record for a message.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEADateFormat;

public class DocReceiptModel {
    public String mid;
    public String recipientId;
    public String recipientName;
    public String readDate;
    public String ackDate;
    public String ackCertificate;
    public String ackSignature;
    public long msgStatus;
    
    /**
     * Prints only mid, recipientId and the formatted ackDate; an empty ackDate is printed as empty
     * and not passed to G2BEADateFormat.format.
     */
    public String toString() {
        String ackdate =  "";
        if(!"".equals(ackDate)){
            ackdate = G2BEADateFormat.format(this.ackDate);
        }
        
        return 
            "mid="+mid+
            ",recipientId="+recipientId+
            ",ackDate="+ackdate;
    }
    
}
