/*
 * Stores binary data in the XML tree as Base64 text: createMimeNode encodes bytes into a node's
 * content, and getMimeNodeContent decodes the first matching node's text.
 */
package com.ralnobex.xdna.xml;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

import java.util.Vector;

/*
 * Xdna extension for binary support !
 */

public class XMLMessage extends XMLBasic
{
    String			XML_ENCODE = "";
    Vector			bin_nodes = new Vector();

    public byte[] getMimeNodeContent(String name)
    {
    		
        // With no match getNodeText returns null, so this throws NullPointerException.
        byte[] encodedContent = BASE64DecoderStream.decode(getNodeText(name).getBytes());
        
        return encodedContent;

    }
    
    public void createMimeNode(String xpath, byte[] content)
    {
    	createNode(xpath, new String( BASE64EncoderStream.encode(content) ) );
    }
}
