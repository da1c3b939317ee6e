/*
 * Builds a launcher whose entry class is the state manager, sorts the command-line arguments into
 * JVM properties, a socket port and pass-through parameters, then starts it.
 */
package com.ralnobex.xdna.client.launcher;

import com.ralnobex.xdna.launcher.XDNAStart;

public class Launcher extends XDNAStart
{	
	private static final String XDNA_INITD_CLASS_PATH = "com.ralnobex.xdna.client.manager.StateManager";

	public static void main(String[] args)
	{
		Launcher lc = new Launcher();
		lc.setEntryClass(XDNA_INITD_CLASS_PATH);
		
		String params = "";
		String prop = "";
		for(int i=0;i<args.length;i++)
		{
			// The prefix test ignores case, and substring(8) drops the eight characters of
			// "-NATIVE=".
			if(args[i].toUpperCase().startsWith("-NATIVE="))
			{
				String tmp = args[i].substring(8);
				// non-Windows systems separate library paths with ':'
				if(tmp.startsWith("-Djava.library.path") && !lc.checkOS().startsWith("Windows"))
					tmp = tmp.replaceAll(";",":");
				prop += " "+tmp;
			}
			else if(args[i].startsWith("-Dap_socket_port="))
			{
				try
				{
					// substring(17) drops "-Dap_socket_port="; a bad number prints a trace and
					// setSocketPort is skipped.
					lc.setSocketPort(Integer.parseInt(args[i].substring(17)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
				params+=" "+args[i];
		}
		
		lc.setProperties(prop);
        lc.setParameters(params);
        lc.start();
	}
}
