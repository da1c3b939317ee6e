/*
 * Builds a transparent panel with absolute positioning that shows a title line, a logo centred
 * across the panel's width, and a contact block near the bottom. Callers show or hide the logo and
 * contact together, toggle the title separately, and change the title's text and colour.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Color;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MidDisplayPanel extends TPanel {

	private ImageIcon logoImg = new xImageIcon(SystemShell.getCommonImageFolder() + "logo_01.png");
	
	private JLabel lblTitle = new JLabel("G2B公文暨訊息通知儀錶板",JLabel.CENTER);
	private JLabel lblLogo = null;
	private JLabel lblContact = new JLabel("<HTML><font size=3>建置單位：甲機關<br>執行單位：乙企業<br>監督單位：丙協會</font></HTML>", JLabel.CENTER);
	
	
	/**
	 * The size must be set before initGUI runs, because the logo's x position is computed from
	 * getWidth(). With setLayout(null), every child needs explicit bounds.
	 */
	public MidDisplayPanel(Dimension size) {
		setSize(size);
		setOpaque(false);
		setLayout(null);
		initGUI();
	}
	public Hashtable prepareFlowControlEventParameter(EventObject arg0) {
		return null;
	}

	public Object startup(String arg0) throws RunTaskException {
		return null;
	}
	
	private void initGUI(){
		lblLogo = new JLabel(logoImg);
		add(lblTitle);
		add(lblLogo);
		add(lblContact);
		
		// Centres the logo: for a 300-pixel-wide panel and a 100-pixel icon, x = (300 - 100) / 2 =
		// 100.
		int logo_x = (this.getWidth() - logoImg.getIconWidth())/2;

		lblTitle.setLocation(50,0);
		lblLogo.setLocation(logo_x, 30);
		lblContact.setLocation(0, 380);
		
		lblTitle.setSize(200, 20);
		lblLogo.setSize(logoImg.getIconWidth(), logoImg.getIconHeight());
		lblContact.setSize(300, 50);
	}
	
	public void showLogoAndContact(boolean isShow){
		lblLogo.setVisible(isShow);
		lblContact.setVisible(isShow);
	}
	
	public void showTitle(boolean isShow){
		lblTitle.setVisible(isShow);
	}
	
	public void setTitle(String title,Color fontColor){
		lblTitle.setForeground(fontColor);
		lblTitle.setText(title);
	}
	
	public String getTitle(){
		return lblTitle.getText();
	}
}
