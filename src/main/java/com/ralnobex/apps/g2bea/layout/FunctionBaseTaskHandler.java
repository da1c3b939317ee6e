/*
 * Sets up a BaseTaskHandler bound to a source. It reads the task-handler XML from the parent, then
 * loads the MVC configuration.
 */
package com.ralnobex.apps.g2bea.layout;

import com.ralnobex.xdna.client.framework.BaseTaskHandler;

public class FunctionBaseTaskHandler extends BaseTaskHandler
{
    public FunctionBaseTaskHandler(Object parent, Object source)
    {
        this.source = source;
        initTaskHandlerXml(parent);
        loadMvcConfig();
    }
}
