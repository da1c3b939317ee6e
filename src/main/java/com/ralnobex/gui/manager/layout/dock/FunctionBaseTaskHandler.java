/*
 * A BaseTaskHandler that records its owner as source, then reads the layout's XML before loading
 * the MVC configuration.
 */
package com.ralnobex.gui.manager.layout.dock;

import com.ralnobex.xdna.client.framework.BaseTaskHandler;

public class FunctionBaseTaskHandler extends BaseTaskHandler{

	public FunctionBaseTaskHandler(Object layout,Object source){
		this.source = source;
		initTaskHandlerXml(layout);
		loadMvcConfig();
	}	
}
