/*
 * Performs account administration against the server: creating and deleting accounts, changing
 * password and level, and listing the accounts of the current domain. Every call reuses one
 * ConnectManager, set up in the constructor with type System. Each call sets a command plus
 * key/value data, sends, then reads the reply, whose command must be 'success'. A non-success
 * reply or any other exception makes the method return false, or null for Search, while
 * NetworkException and SessionExpiredException are turned into a NullPointerException thrown to
 * the caller. The admin and user accounts are skipped by Remove and Update and sorted first by
 * Search.
 */
package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import nanoxml.XMLElement;

public class UserManager {

	private ConnectManager cm;
	private String encode = "gb2312";
	
	/**
	 * If the factory throws NotImplementedException, cm stays null and every later call fails
	 * inside its try, giving false or null.
	 */
	public UserManager()
	{
		try {
			cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			cm.setType("System");
		} catch (NotImplementedException e) {
			e.printStackTrace();
		}
						
	}
	
	
	public boolean Add(String name, String password, String accounttype, String memo)
	{
		boolean result = true;
		
		try{

			// The account is created in the current GlobalInfo domain with the given id, password
			// and level.
			cm.setCommand("Account_create");
			cm.setData("domain", GlobalInfo.getDomain());
			cm.setData("id", name);
			cm.setData("passwd", password);
			cm.setData("userlevel", accounttype);
			
			cm.sendMsg();
			cm.getMsg();
			
			// A reply other than 'success' is raised here so that the general catch below turns it
			// into a false return.
			if(!(cm.getCommand().compareTo("success") == 0))
				throw new NullPointerException();	
				
			if(Locale.getDefault().toString().equalsIgnoreCase("zh_CN"))
				encode = "gb2312";
			else
				encode = "big5";
		}catch(NetworkException e)
		{
			// Network and session failures escape as an unchecked NullPointerException instead of
			// a false result, so callers see two kinds of failure.
			throw new NullPointerException();
		}catch(SessionExpiredException e)
		{
			throw new NullPointerException();
		}
		
		catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public boolean Remove(String id)
	{
		// For admin or user, in any letter case, true is returned without sending a request.
		boolean result = true;
		// The system accounts admin and user can't be removed
		if(id.equalsIgnoreCase("admin") || id.equalsIgnoreCase("user"))
			return result;
		
		try{			
			
			cm.setCommand("Account_delete");
			cm.setData("domain", GlobalInfo.getDomain());
			cm.setData("id", id);
			cm.sendMsg();
			cm.getMsg();
			
			if(!(cm.getCommand().compareTo("success") == 0))
				throw new NullPointerException();
				
			if(Locale.getDefault().toString().equalsIgnoreCase("zh_CN"))
				encode = "gb2312";
			else
				encode = "big5";
			
		}catch(NetworkException e)
		{
			throw new NullPointerException();
		}catch(SessionExpiredException e)
		{
			throw new NullPointerException();
		}
		
		catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public boolean Update(String name, String password, String accounttype, String memo)
	{
		// As in Remove, admin and user in any case return true with no request sent.
		boolean result = true;
		// The system accounts admin and user can't be changed
		if(name.equalsIgnoreCase("admin") || name.equalsIgnoreCase("user"))
			return result;
			
		
		try{

			// Password and level are two separate requests sent in this order. If the password
			// change fails the level request is not sent, and if the level change fails the
			// password request has already succeeded.
			cm.setCommand("Account_changepasswd");
			cm.setData("domain", GlobalInfo.getDomain());
			cm.setData("id", name);
			cm.setData("passwd", password);
			
			cm.sendMsg();
			cm.getMsg();
			
			if(!(cm.getCommand().compareTo("success") == 0))
				throw new NullPointerException();
				
				
			cm.setCommand("Account_changelevel");
			cm.setData("domain", GlobalInfo.getDomain());
			cm.setData("id", name);
			cm.setData("userlevel", accounttype);
			
			cm.sendMsg();
			cm.getMsg();
			
			if(!(cm.getCommand().compareTo("success") == 0))
				throw new NullPointerException();		
				
			if(Locale.getDefault().toString().equalsIgnoreCase("zh_CN"))
				encode = "gb2312";
			else
				encode = "big5";
		}catch(NetworkException e)
		{
			throw new NullPointerException();
		}catch(SessionExpiredException e)
		{
			throw new NullPointerException();
		}
		
		catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * Returns null on a non-success reply or any exception other than the two network ones;
	 * otherwise a vector of UserInfo, which may be empty.
	 */
	public Vector Search()
	{
		Vector result = null;
		Vector temp = new Vector();
		XMLMessage xmlMessage = new XMLMessage();
		XMLElement[] ElementList;
		Vector VecChild = null;
		XMLElement xmlNode = null;
		String usr = "";
        String usrlevel = "";
        String usrcdate = "";
		
		try
		{			
			
			cm.setCommand("Account_query");
			cm.setData("domain", GlobalInfo.getDomain());
	
			cm.sendMsg();
			cm.getMsg();	
			
			if(cm.getCommand().compareTo("success") != 0)
			    throw new NullPointerException();
			
			xmlMessage.init("UserInfo", "UTF-8");			
			// Each <user> node gives the name from its NAME attribute, and the level and creation
			// date from child elements named userlevel and date, matched ignoring case.
			ElementList =  cm.getDataNodes("user");

			for(int i=0; i < ElementList.length; i++)
			{
                                VecChild = ElementList[i].getChildren();
                                for(int j=0;j<VecChild.size();j++)
                                {
                                        xmlNode=(XMLElement)(VecChild.get(j));
					if(xmlNode.getName().equalsIgnoreCase("date"))
						usrcdate=xmlNode.getContent();
					else if(xmlNode.getName().equalsIgnoreCase("userlevel"))
						usrlevel=xmlNode.getContent();
                                }

                                usr=(String)ElementList[i].getAttribute("NAME");
				// Built through the seven-value display constructor: empty password, level as
				// account type, the date text parsed as milliseconds, and empty login and logout
				// strings that leave those dates null.
				UserInfo tempInfo=new UserInfo(usr,"",usrlevel,usrcdate,"","","");
				temp.add(tempInfo);							
			}
			// Sort Admin and User to the top
			result = sortUser(temp);	
			if(Locale.getDefault().toString().equalsIgnoreCase("zh_CN"))
				encode = "gb2312";
			else
				encode = "big5";
		}catch(NetworkException e)
		{
			throw new NullPointerException();
		}catch(SessionExpiredException e)
		{
			throw new NullPointerException();
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		

		
		return result;
		
	}
	/**
	 * Puts admin first, then user, then everyone else in their original order, comparing names
	 * ignoring case. Example: [bob, user, admin, amy] becomes [admin, user, bob, amy], because
	 * admin is inserted at index 0 after user was appended.
	 */
	private Vector sortUser(Vector result)
    {
    	Vector room = new Vector();
    	Vector temp = new Vector();
    	
    	for(Iterator i = result.iterator(); i.hasNext();)
        {
        	UserInfo user = (UserInfo)(i.next());
        	
        	if(user.getUsername().compareToIgnoreCase("admin") == 0)
        	{
        		room.add(0,user);
        	}
        	else if(user.getUsername().compareToIgnoreCase("user") == 0)
        	{
        		room.add(user);
        	}
        	else
        		temp.add(user);
        }
    	
    	room.addAll(temp);
        return room;
    }
	
}
