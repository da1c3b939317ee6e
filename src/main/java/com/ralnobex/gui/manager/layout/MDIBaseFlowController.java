/*
 * Flow controller that sets its client first, then initializes from the given XML object and loads
 * the MVC configuration.
 */
package com.ralnobex.gui.manager.layout;

import com.ralnobex.xdna.client.framework.BaseFlowController;

public class MDIBaseFlowController extends BaseFlowController
{
	public MDIBaseFlowController(Object xml,Object c)
	{
		super();
		this.client = c;
		initFlowControllerXml(xml);
		loadMvcConfig();
	}
}
