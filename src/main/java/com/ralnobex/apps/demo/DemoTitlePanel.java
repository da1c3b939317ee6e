/*
 * Builds a title bar with an empty white center panel; setup errors are printed rather than
 * thrown.
 */
package com.ralnobex.apps.demo;

import java.awt.Color;

import javax.swing.JPanel;

public class DemoTitlePanel extends DemoTitleBar
{

	public DemoTitlePanel()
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
			e.printStackTrace();
		}
	}

}
