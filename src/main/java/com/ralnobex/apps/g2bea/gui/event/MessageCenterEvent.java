/*
 * Carries a message-center notification. Its command, scrbId and msgClass are fixed at
 * construction. An extra-info string can be attached afterwards.
 */
package com.ralnobex.apps.g2bea.gui.event;

import java.util.EventObject;

public class MessageCenterEvent extends EventObject
{
    private String command;
    private String msgClass;
    private String scrbId;
    private String extraInfo;
    
    /**
     * The scrbId argument comes before msgClass. extraInfo stays null until setExtraInfo is
     * called.
     */
    public MessageCenterEvent(Object source, String command, String scrbId, String msgClass)
    {
        super(source);
        this.command = command;
        this.scrbId = scrbId;
        this.msgClass = msgClass;
    }
    
    public String getCommand()
    {
        return command;
    }
    
    public String getScrbId()
    {
        return scrbId;
    }
    
    public String getMsgClass()
    {
        return msgClass;
    }

    public String getExtraInfo()
    {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }
}
