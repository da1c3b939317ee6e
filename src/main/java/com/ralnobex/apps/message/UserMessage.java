/*
 * Shows the /Info text of an incoming message in an info dialog and returns null, so no reply is
 * sent, whether or not showing it fails.
 */
package com.ralnobex.apps.message;

import com.ralnobex.gui.component.dialog.InfoDialog;
import com.ralnobex.xdna.message.CAbstractAction;
import com.ralnobex.xdna.xml.XMLMessage;

import nanoxml.XMLElement;

/**
 * show an info dialog with the user message on client's desktop
 *
 */
public class UserMessage extends CAbstractAction
{
    public XMLElement doAction( XMLElement xmlMes )
    {
        XMLMessage message = new XMLMessage();
        message.init( xmlMes );
        try
        {
            String data = message.getNodeText( "/Info" );
            new InfoDialog( data ).setVisible( true );
            return null;
        } catch ( Exception e )
        {
            return null;
        }
    }

}
