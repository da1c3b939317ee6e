/*
 * A tray-style status widget that drags its top-level DashboardMainFrame and, on a tray click,
 * resets the frame title and shows the previous tooltip in a popup.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.apps.g2bea.dialog.G2BPopupWindow;
import com.ralnobex.gui.component.tray.SysInfo;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * this class extends SysInfo 
 * and overrides method trayTaskClicked()
 *
 */
public class DragSysInfo extends SysInfo implements MouseInputListener {
	
	private Point oriPoint = null;
	private Point moveDist = new Point(0,0);
	private DashboardMainFrame frame;
	private String preStatus = "";
	
	public DragSysInfo(DashboardMainFrame frame){
		super();
		this.frame = frame;
		this.addMouseMotionListener(this);
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		DragSysInfo dragTray = (DragSysInfo) e.getSource();
		// The top-level ancestor must be a DashboardMainFrame; the offset from the press point is
		// added to its location.
		DashboardMainFrame parent = (DashboardMainFrame) dragTray.getTopLevelAncestor();
		
		// calculating relative location
		moveDist.setLocation(e.getX()-oriPoint.x,e.getY()-oriPoint.y);
		
		// move & repaint this parent frame
		parent.setLocation(parent.getX()+moveDist.x, parent.getY()+moveDist.y);
		parent.repaint();
	}

	public void mousePressed(MouseEvent e) {
		// The press point is stored before SysInfo handles the press, because mouseDragged
		// measures from it.
		this.oriPoint = e.getPoint();
		super.mousePressed(e);
	}
	
	protected void trayTaskClicked(MouseEvent e){
		// The old tooltip is read before it is replaced, so the popup reports the status from
		// before the click.
		preStatus = this.getToolTipText();
		frame.setMidDisplayTitle("G2B公文暨訊息通知儀表板", Color.black);
		this.setToolTipText("無新訊息");
		G2BPopupWindow.getInstance().popupWindow("<p>" + SystemShell.getComponentText(preStatus));
	}

}
