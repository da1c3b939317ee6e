/*
 * Frame event carrying one string. FunctionFrame passes its flow name, which getTaskName returns.
 */
package com.ralnobex.apps.g2bea.layout;

import java.util.EventObject;

public class FunctionFrameEvent extends EventObject
{
    private String task;

    public FunctionFrameEvent(Object source, String taskList)
    {
        super(source);
        this.task = taskList;
    }

    public String getTaskName()
    {
        return task;
    }
}
