/*
 * Builds a title bar with an empty white center panel and sets its label icon to the admin banner
 * from the image folder.
 */
package com.ralnobex.apps.demo;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Color;

import javax.swing.JPanel;

public class DemoAdminTitlePanel extends DemoTitleBar
{

	public DemoAdminTitlePanel()
	{
		JPanel jp = new JPanel();
		setCenterPane(jp);

		try
		{
			jbInit();

			jp.setBackground(Color.white);
		}
		catch (Exception e)
		{
			// Setup errors are only printed, so the admin icon below is still set.
			e.printStackTrace();
		}

		xImageIcon image = new xImageIcon(SystemShell.getImageFolder()+ "topbanner_admin.jpg");
		this.getHsLabel().setIcon(image);
	}

}
