/*
 * Acts as the client's single shell object. It loads the localized text tables, answers text and
 * image-folder lookups, runs login and logout against the server through an Authentication
 * instance, and ends the process on reboot or terminate. Network state arrives through
 * PropertyChangeListener callbacks from NetStatusAdapter and decides whether logout talks to the
 * server. Results of authenticate and logout go to registered FlowControllers as named
 * FlowControlEvents that carry the task parameters. Text lookups are static and read the maps that
 * initI18n fills, and initI18n first runs when getInstance builds the instance.
 */
package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.auth.Authentication;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.BaseFlowControlEventFirer;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowControlEventFirer;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.RunnableTaskHandler;
import com.ralnobex.xdna.client.util.NetStatusAdapter;
import com.ralnobex.xdna.client.util.NetworkInfo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class SystemShell extends RunnableTaskHandler implements FlowControlEventFirer, PropertyChangeListener
{
    private Logger log = Logger.getLogger(SystemShell.class.getName());
    private static PropertyResourceBundle componentResource = null;
    private static PropertyResourceBundle customResource = null;
    /**
     * One instance is shared by login and logout.
     */
    private Authentication auth = new Authentication();
    /**
     * Keeps the registered FlowControllers; the add, remove and get methods below only delegate to
     * it.
     */
    private BaseFlowControlEventFirer efproxy = new BaseFlowControlEventFirer();

    private static SystemShell self;

    /**
     * Key-to-text maps for component labels and custom messages; they are static, so every lookup
     * sees what the last initI18n call loaded.
     */
    private static HashMap componentText = new HashMap();
    private static HashMap customText = new HashMap();

    public static final String RESOURCE_IMAGE_DIR = "resource/images/";
    public static final String RESOURCE_COMMON_IMAGE_DIR = RESOURCE_IMAGE_DIR + "common/";
    
    //network state as reported by NetStatusAdapter, e.g. DISCONNECTED
    private static String NetState = ""; 
    
    /**
     * Text is loaded before registering for network updates, so the tables are filled by the time
     * getInstance returns.
     */
    private SystemShell()
    {
        initI18n();

        NetStatusAdapter.getAdapter().addPropertyChangeListener(this);
    }

    public static SystemShell getInstance()
    {
        if(self == null)
        {
            self = new SystemShell();
        }
        return self;
    }

    public void initI18n()
    {
    	// Clearing first lets a later call reload from scratch instead of merging with old
    	// entries.
    	componentText.clear();
        customText.clear();

        try
        {
	        // The file name comes from the default locale in lower case, e.g. zh_CN gives
	        // resource/i18n/component_zh_cn.i18n. Every copy of that name on the system class path
	        // is read, in the order the class loader returns them.
	        Enumeration en = ClassLoader.getSystemResources("resource/i18n/component_" + Locale.getDefault().toString().toLowerCase() + ".i18n");
            while(en.hasMoreElements())
            {
                URL url = (URL)en.nextElement();
                InputStreamReader isr = new InputStreamReader(url.openStream(), "UTF-8");
			    BufferedReader br = new BufferedReader(isr);
			    String line = br.readLine();
			    while(line != null)
			    {
				    // The limit of 2 splits only at the first '=', so values may contain '=';
				    // lines without one, such as blank lines, are skipped.
				    String[] text = line.split("=", 2);
   				    if(text.length == 2)
				    {
                        // Strips leading and trailing non-word characters, so a line '  #title
                        // :=Hello' stores 'Hello' under the key 'title'.
                        String key = text[0].replaceAll("^[^\\w\\d]*|[^\\w\\d]*$", "");
                        // The first definition wins, both within a file and across files found
                        // earlier on the class path.
                        if(!componentText.containsKey(key))
					    	componentText.put(key, text[1].trim());
				    }
				    line = br.readLine();
			    }
            }
            // Same parsing for the custom table, which getText reads.
            en = ClassLoader.getSystemResources("resource/i18n/custom_" + Locale.getDefault().toString().toLowerCase() + ".i18n");
            while(en.hasMoreElements())
            {
                URL url = (URL)en.nextElement();
                InputStreamReader isr = new InputStreamReader(url.openStream(), "UTF-8");
			    BufferedReader br = new BufferedReader(isr);
			    String line = br.readLine();
			    while(line != null)
			    {
				    String[] text = line.split("=", 2);
   				    if(text.length == 2)
				    {
                        String key = text[0].replaceAll("^[^\\w\\d]*|[^\\w\\d]*$", "");
                        if(!customText.containsKey(key))
					    	customText.put(key, text[1].trim());
				    }
				    line = br.readLine();
			    }
            }
        }
        catch(Exception e)
        {
            // Any failure stops loading at that point; entries read before it stay in the maps and
            // nothing is rethrown.
            log.error("Init I18N failure");
        }
    }

    public static String getComponentText(String key)
    {
        return getComponentText(key, "");
    }

    /**
     * Fills %s placeholders in order. Example: stored text 'Copied %s files (100\%)' with params
     * {"3"} hides '\%' as _PERCENT_, turns the first %s into 3 and yields 'Copied 3 files (100%)'.
     * Extra params are ignored, unmatched %s stay as they are, and quoteReplacement keeps $ and \
     * in a param literal.
     */
    public static String getComponentText(String key, String[] param)
    {
        String text = getComponentText(key);
        text = text.replaceAll("\\\\\\\\", "_BACKSLASH_");
        text = text.replaceAll("\\\\%", "_PERCENT_");

        for(int i=0; i<param.length; i++)
        {
            text = text.replaceFirst("%s", Matcher.quoteReplacement(param[i]));
        }
        text = text.replaceAll("_PERCENT_", "%");
        text = text.replaceAll("_BACKSLASH_", "\\\\");
        return text;
    }

    /**
     * Turns the two-character escapes \t, \n and \r in the stored value into real control
     * characters and \\ into one backslash; hiding \\ first keeps a sequence like \\n as a
     * backslash followed by n.
     */
    public static String getComponentText(String key, String defaultvalue)
    {
        if(componentText.containsKey(key))
        {
            String text = (String)componentText.get(key);
            text = text.replaceAll("\\\\\\\\", "_BACKSLASH_");
            text = text.replaceAll("\\\\t","\t");
            text = text.replaceAll("\\\\n","\n");
            text = text.replaceAll("\\\\r","\r");
            text = text.replaceAll("_BACKSLASH_", "\\\\");
            return text;
        }
        // A missing key yields the caller's default, or the key itself when that default is empty,
        // so the caller gets the key rather than an empty string.
        return defaultvalue.equals("") ? key : defaultvalue;
    }

    public static String getText(String key)
    {
        return getText(key, "");
    }

    /**
     * Same placeholder filling as the component variant, over the custom table.
     */
    public static String getText(String key, String[] param)
    {
        String text = getText(key);
        text = text.replaceAll("\\\\\\\\", "_BACKSLASH_");
        text = text.replaceAll("\\\\%", "_PERCENT_");

        for(int i=0; i<param.length; i++)
        {
            text = text.replaceFirst("%s", Matcher.quoteReplacement(param[i]));
        }
        text = text.replaceAll("_PERCENT_", "%");
        text = text.replaceAll("_BACKSLASH_", "\\\\");
        return text;
    }

    /**
     * Same escape handling and fallback as getComponentText(String, String), but looked up in
     * customText.
     */
    public static String getText(String key, String defaultvalue)
    {
        if(customText.containsKey(key))
        {
            String text = (String)customText.get(key);
            text = text.replaceAll("\\\\\\\\", "_BACKSLASH_");
            text = text.replaceAll("\\\\t","\t");
            text = text.replaceAll("\\\\n","\n");
            text = text.replaceAll("\\\\r","\r");
            text = text.replaceAll("_BACKSLASH_", "\\\\");
            return text;
        }
        return defaultvalue.equals("") ? key : defaultvalue;
    }

    public static String getCommonImageFolder()
    {
        return RESOURCE_COMMON_IMAGE_DIR;
    }

    /**
     * Resolution-specific images sit under resource/images/<width>x<height>/; the else branch uses
     * the 1024x768 folder.
     */
    public static String getImageFolder()
    {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        if(dim.width == 1024 && dim.width == 800)
            return RESOURCE_IMAGE_DIR + dim.width + "x" + dim.height + "/";
        else
            return RESOURCE_IMAGE_DIR + "1024x768/";
    }

    public static String getImageRootFolder()
    {
        return RESOURCE_IMAGE_DIR;
    }

    public Object startup(String appname)
    {
        return this;
    }

    public void reboot()
    {
        // Ends the JVM with status 2, distinct from terminate's default of 0.
        System.exit(2);
    }

    public void terminate()
    {
        Hashtable param = getParameter();

        // exitCode is read as a String parameter; a value that is not an integer throws
        // NumberFormatException, and the process keeps running.
        if(param.get("exitCode")!=null)
        	System.exit(Integer.parseInt((String)param.get("exitCode")));
        else
        	System.exit(0);
    }

    public void authenticate()
    {
    	// Credentials come from the LOGIN and PASSWORD task parameters, and the result is reported
    	// only as an AuthSuccess or AuthFailed event carrying those same parameters.
    	if(login((String)getParameter().get("LOGIN"), (String)getParameter().get("PASSWORD")))
            fireFlowControlEvent(new FlowControlEvent(this, "AuthSuccess", getParameter()));
        else
            fireFlowControlEvent(new FlowControlEvent(this, "AuthFailed", getParameter()));
    }

    
    /**
     * log on  by account and password
     * @param account
     * @param password
     * @return true / false: log in succeeded or not.
     */
    public boolean login(String account, String password)
    {
        try 
        {
        	// Besides the credentials, the server address, port, connect mode, domain and login
        	// provider come from GlobalInfo, and the MAC address comes from NetworkInfo.
        	boolean result = auth.login(account, password,
        			GlobalInfo.getServAddress(),
        			GlobalInfo.getServPort(), GlobalInfo.getConnectMode(),
        			NetworkInfo.getMacAddress(),
        			GlobalInfo.getDomain(),
        			GlobalInfo.getLoginProvider());
        	
        	// Credentials are stored in GlobalInfo only after the server accepts them, so a failed
        	// attempt leaves the stored user unchanged.
        	if(result){
	        	GlobalInfo.setUserID(account);
	        	GlobalInfo.setPassword(password);
        	}
        	return result;
		} catch (Exception e) {
			// Any exception, including a network error, counts as a failed login.
			return false;
		}

    }
    
    public void logout()
    {
    	log.debug("logout system");
    	// With no connection the server call is skipped and SysLogout fires at once; the initial
    	// empty NetState counts as connected. When connected, a failed server logout only logs a
    	// warning and fires no event.
    	if(!NetState.equals("DISCONNECTED"))
    	{
    		if(!auth.logout())
    			log.warn("logout failed");
    		else
    			fireFlowControlEvent(new FlowControlEvent(this, "SysLogout", getParameter()));
    	}
    		else
    		fireFlowControlEvent(new FlowControlEvent(this, "SysLogout", getParameter()));
    }

    public void clientShutdown()
    {
    	log.debug("shutdown system");
    }
    
    public void clientRestart()
    {
    	log.debug("reboot system");
    }

    public void addFlowController(FlowController listener)
    {
        efproxy.addFlowController(listener);
    }
    
    public void removeFlowController(FlowController listener)
    {
        efproxy.removeFlowController(listener);
    }

    public void removeallFlowControllers()
    {
        efproxy.removeallFlowControllers();
    }
    
    public Object[] getFlowControllers()
    {
        return efproxy.getFlowControllers();
    }

    protected void fireFlowControlEvent(FlowControlEvent ev)
    {
        Object[] listeners = efproxy.getFlowControllers();
        // Expects getFlowControllers to return alternating entries, a listener class followed by
        // the listener, so it steps by two and notifies only FlowController entries, in list
        // order.
        for (int i = 0; i < listeners.length; i+=2)
        {
            if (listeners[i] == FlowController.class)
                ((FlowController)listeners[i+1]).flowControlPerformed(ev);
        }
    }
    
    public void propertyChange(PropertyChangeEvent evt)
	{		
		// Called by NetStatusAdapter after the constructor registers this object; the new value
		// must be a String or the cast fails.
		NetState= (String)evt.getNewValue();		
	}
}
