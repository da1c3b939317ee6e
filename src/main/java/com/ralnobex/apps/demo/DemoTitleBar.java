/*
 * Title bar whose startup picks its banner image. It uses the common banner by default and
 * switches to the admin banner when the current user's group lookup contains "1". It returns
 * itself.
 */
package com.ralnobex.apps.demo;

import com.ralnobex.apps.admin.AdminUtility;
import com.ralnobex.gui.component.bar.TitleBar;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.util.Hashtable;

public class DemoTitleBar extends TitleBar
{

	public Object startup(String token)
	{
		// load logo picture
		xImageIcon image = new xImageIcon(SystemShell.getCommonImageFolder()+ "topbanner.jpg");
		String user = GlobalInfo.getUserID();
		String domain = GlobalInfo.getDomain();
		// Without both a user ID and a domain, no group lookup runs and the common banner stays.
		if (user != null && domain != null)
		{
			Hashtable para = new Hashtable();
			para.put("UserName", user);
			para.put("Domain", domain);
			AdminUtility util = new AdminUtility();
			util.initialTaskParameter(para);

			try
			{
				// Any failure in the group lookup is swallowed, which keeps the common banner.
				if(util.getUserGroup().contains("1"))
					image = new xImageIcon(SystemShell.getImageFolder()+ "topbanner_admin.jpg");
			}
			catch (Exception ee)
			{
				// ignore any error
			}
		}
		this.getHsLabel().setIcon(image);

		return this;
	}

}
