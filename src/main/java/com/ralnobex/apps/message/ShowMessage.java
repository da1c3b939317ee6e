/*
 * Shows the /Info text in an info dialog. It answers with a FeeMes reply only when the Action node
 * carries FEEDBACK set to true; that reply echoes the /Action text and sets SUCCESS.
 */
package com.ralnobex.apps.message;

import com.ralnobex.gui.component.dialog.InfoDialog;
import com.ralnobex.xdna.message.CAbstractAction;
import com.ralnobex.xdna.xml.XMLMessage;

import nanoxml.XMLElement;

/**
 * show an info dialog on client's desktop, answering with a feedback message
 * when the action asks for one
 *
 */
public class ShowMessage extends CAbstractAction
{
    public XMLElement doAction( XMLElement xmlMes )
    {
        XMLMessage message = new XMLMessage();
        message.init( xmlMes );
        try
        {
            String data = message.getNodeText( "/Info" );
            new InfoDialog( data ).setVisible( true );
            String feedback = message.getNodeAttr( "/Action", "FEEDBACK" );
            // The comparison ignores case, so "TRUE" also asks for a reply; any other value
            // returns null and sends nothing.
            if ( !feedback.equalsIgnoreCase( "true" ) )
            {
                return null;
            }

            XMLElement feeMes = new XMLElement();
            feeMes.setName( "FeeMes" );
            XMLElement action = new XMLElement();
            action.setName( "Action" );
            action.setContent( message.getNodeText( "/Action" ) );
            action.setAttribute( "SUCCESS", "true" );
            feeMes.addChild( action );
            XMLElement ele = new XMLElement();
            ele.setName( "Data" );
            // On success the Data child is present but empty, while the failure reply below has no
            // Data child at all.
            ele.setContent( "" );
            feeMes.addChild( ele );
            return feeMes;
        } catch ( Exception e )
        {
            XMLElement feeMes = new XMLElement();
            feeMes.setName( "FeeMes" );
            XMLElement action = new XMLElement();
            action.setName( "Action" );
            action.setContent( message.getNodeText( "/Action" ) );
            action.setAttribute( "SUCCESS", "false" );
            feeMes.addChild( action );
            return feeMes;
        }
    }

}
