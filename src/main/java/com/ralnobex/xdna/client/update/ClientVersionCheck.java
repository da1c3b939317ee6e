/*
 * Asks the update server about application versions. It uses a connect manager built from the
 * configured server address, port and connection mode, and sends every request with the
 * VersionCheckHandler type.
 */
package com.ralnobex.xdna.client.update;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NotImplementedException;

public class ClientVersionCheck
{
	private ConnectManager cm = null;

	public ClientVersionCheck()
	{
		try
		{
			cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
		}
		catch (NotImplementedException e)
		{

		}

		cm.setType("VersionCheckHandler");
	}

	public String getNewVersion(String appliance)
	{
		try
		{
			cm.setCommand("getVersion");
			cm.setData("appliance", appliance);
			cm.sendMsg();
			cm.getMsg();

			// Any reply command other than success, or any exception, gives an empty string.
			if (!cm.getCommand().equalsIgnoreCase("success"))
			{
				return "";
			}

			return cm.getData("version");
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
			return "";
		}
	}

	public boolean checkNewVersion(String appliance, String currentVersion)
	{
		try
		{
			cm.setCommand("checkVersion");
			cm.setData("appliance", appliance);
			cm.setData("version", currentVersion);
			cm.sendMsg();
			cm.getMsg();

			if (!cm.getCommand().equalsIgnoreCase("success"))
			{
				return false;
			}

			// Returns true only when the reply command is success and checkResult is true,
			// ignoring case. Any other outcome, including an exception, gives false.
			if (!cm.getData("checkResult").equalsIgnoreCase("true"))
			{
				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
