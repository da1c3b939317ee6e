/*
 * Callback that receivers of outlook menu item clicks implement.
 */
package com.ralnobex.gui.manager.layout.outlookbar;

import java.util.EventListener;

public interface OutlookMenuListener extends EventListener{
	
	/** 
	 * 菜单项单击事件接口
	 * @param evt
	 */
	public void MenuClicked(OutlookMenuEvent evt);
	
}
