/*
 * A BaseFlowController that records its owner as client, then reads the layout's XML before
 * loading the MVC configuration.
 */
package com.ralnobex.gui.manager.layout.dock;

import com.ralnobex.xdna.client.framework.BaseFlowController;

public class FunctionBaseFlowController extends BaseFlowController{

	public FunctionBaseFlowController(Object layout,Object source){
		this.client = source;
		initFlowControllerXml(layout);
		loadMvcConfig();
	}
	
}
