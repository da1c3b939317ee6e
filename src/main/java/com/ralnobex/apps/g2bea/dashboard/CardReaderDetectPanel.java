/*
 * Shows a waiting screen: a transfer image above a red status label, stacked in a vertical Box
 * that fills the panel's BorderLayout centre. Both flow-control hooks return null, so the panel
 * carries no parameters and does no work at startup.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CardReaderDetectPanel extends InteractivePanel {
	private ImageIcon lineImg = new xImageIcon(SystemShell
			.getCommonImageFolder()
			+ "transfer.gif");
	private JLabel lblLineImg = new JLabel(lineImg);
	private JLabel lblDetecting = new JLabel(
			"<HTML><font color=red size=3>讀卡機裝置偵測中</font></HTML>", 0);
	private Box mainBox = Box.createVerticalBox();

	private DashboardMainFrame parent;

	public CardReaderDetectPanel(DashboardMainFrame parent) {
		this.parent = parent;
		setOpaque(false);
		this.setLayout(new BorderLayout());
		initGUI();
	}

	@Override
	protected void initGUI() {
		// A vertical Box lines its children up by alignmentX, so 0.5 on both labels centres them
		// on the same axis.
		lblLineImg.setAlignmentX(0.5f);
		lblDetecting.setAlignmentX(0.5f);
		mainBox.add(Box.createVerticalGlue());
		// Sits between the top glue and the image, so the image and label are pushed down by 100
		// pixels, and the box is never narrower than 300 pixels.
		mainBox.add(Box.createRigidArea(new Dimension(300, 100)));
		mainBox.add(lblLineImg);
		mainBox.add(lblDetecting);
		mainBox.add(Box.createVerticalGlue());
		// With no constraint, BorderLayout places the box in CENTER, where it takes all of the
		// panel's space.
		add(mainBox);
	}

	@Override
	public Hashtable prepareFlowControlEventParameter(EventObject eventObject) {
		return null;
	}

	@Override
	public Object startup(String taskName) throws RunTaskException {
		return null;
	}

}
