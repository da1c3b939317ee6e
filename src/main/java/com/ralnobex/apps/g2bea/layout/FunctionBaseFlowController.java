/*
 * Sets up a BaseFlowController for a client. It stores the client, then reads the flow-controller
 * XML from the parent, then loads the MVC configuration.
 */
package com.ralnobex.apps.g2bea.layout;

import com.ralnobex.xdna.client.framework.BaseFlowController;

public class FunctionBaseFlowController extends BaseFlowController
{
    public FunctionBaseFlowController(Object parent, Object client)
    {
        super();
        this.client = client;
        initFlowControllerXml(parent);
        loadMvcConfig();
    }
}
