/*
 * Task handler that sets its source first, then initializes from the given XML object and loads
 * the MVC configuration.
 */
package com.ralnobex.gui.manager.layout;

import com.ralnobex.xdna.client.framework.BaseTaskHandler;

public class MDIBaseTaskHandler extends BaseTaskHandler
{
	public MDIBaseTaskHandler(Object xml,Object s)
	{
		super();
		this.source = s;
		initTaskHandlerXml(xml);
		loadMvcConfig();
	}
}
