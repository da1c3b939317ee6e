/*
 * Shows the /Info text of an incoming message in a pop dialog owned by the main window and never
 * sends a reply.
 */
package com.ralnobex.apps.message;

import com.ralnobex.gui.component.dialog.PopDialog;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.message.CAbstractAction;
import com.ralnobex.xdna.xml.XMLMessage;

import nanoxml.XMLElement;

/**
 * po up dialog nofity user desk top message
 *
 */
public class PopMessage extends CAbstractAction
{
    public XMLElement doAction( XMLElement xmlMes )
    {
        XMLMessage message = new XMLMessage();
        message.init( xmlMes );
        try
        {
            String data = message.getNodeText( "/Info" );
            new PopDialog( MainWindow.getMainFrame(), null, null, data ).setVisible(true);

            // Null tells the caller that no feedback message follows; failures end the same way.
            return null;
        } catch ( Exception e )
        {
            return null;
        }
    }
}
