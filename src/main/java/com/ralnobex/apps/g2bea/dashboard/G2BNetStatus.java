/*
 * Shows the server connection state as coloured tray text and, when clicked, shows a pop-up that
 * explains that state. The click handler and refreshNetStatus both get the NetAnt for the address,
 * port and connect mode in GlobalInfo. The text changes only in propertyChange, which is driven by
 * the new value of the event.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.apps.g2bea.dialog.G2BPopupWindow;
import com.ralnobex.gui.component.tray.NetStatus;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.net.status.NetAnt;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

/**
 * 網路狀態顯示元件<br>
 * 依NetAnt傳來的狀態變更顯示文字，點擊時以提示視窗顯示目前連線狀態之說明
 */
public class G2BNetStatus extends NetStatus{
	private DashboardMainFrame frame;
	
	public G2BNetStatus(DashboardMainFrame frame){
		this.frame= frame;
		this.setVerticalTextPosition(BOTTOM);
		this.setHorizontalTextPosition(CENTER);
	}
	protected void trayTaskClicked(MouseEvent e) {
		NetAnt ant =NetAnt.getNetAnt(GlobalInfo.getServAddress(), GlobalInfo.getServPort(),GlobalInfo.getConnectMode());
		// The status string picks the help text. For example, a status of "CONNECTED" looks up the
		// component text "CONNECTED_tooltip".
		String key=ant.getNetStatus()+"_tooltip";
		String msg = "<p>"+SystemShell.getComponentText(key);
		G2BPopupWindow.getInstance().popupWindow(msg);
	}
	
	public void refreshNetStatus(){
		NetAnt.getNetAnt(GlobalInfo.getServAddress(), GlobalInfo.getServPort(),GlobalInfo.getConnectMode()).oneShot();
	}
	public void propertyChange(PropertyChangeEvent e) {
		String status = (String)e.getNewValue();
		// Any value other than these three strings shows the gray unknown-state text.
		if(status.equals("CONNECTED_SESSION_EXPRIED")){
			setText("<HTML><font color=red>連線逾期</font></HTML>");
		}else if(status.equals("DISCONNECTED")){
			setText("<HTML><font color=red>搜尋中</font></HTML>");
		}else if(status.equals("CONNECTED")){
			setText("<HTML><font color=green>已連線</font></HTML>");
		}else{
			setText("<HTML><font color=gray>未知狀態</font></HTML>");
		}
		// The label text is set first, so the handling in the base class sees the updated label.
		super.propertyChange(e);
	}

}
