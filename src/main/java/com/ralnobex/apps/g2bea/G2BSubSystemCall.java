/*
 * Serializable session record holding the ini path, user id, session key, PIN and domain. It sends
 * requests to the server through ConnectManager. revertObject restores it from a file under the
 * user's home folder. Deserialization accepts only this class and String, and any failure returns
 * an empty instance. getConnectionManager points GlobalInfo at the stored path and builds the
 * connection. Only checkSession attaches and then refreshes the session key; the email lookups
 * send the user id without it.
 */
package com.ralnobex.apps.g2bea;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class G2BSubSystemCall implements Serializable{

	private static final long serialVersionUID = 1475128540109789125L;
	private String SystemIniPath = "";
	private String userid = "";
	private String skey = "";
	private String pincode = "";
	private String domain = "";
	
	/**
	 * Both paths are built from user.home once, at class load. getTempFile creates the folder on
	 * demand.
	 */
	private static transient String tmpfolder = System.getProperty("user.home")+"/xdna/";
	private static transient String tmpfile = tmpfolder+"sessionpin";
	
	/**
	 * Returns true only when the reply command is "success" and isEmailNotify equals TRUE,
	 * ignoring case. Any other reply gives false, and so does an exception, whose stack trace is
	 * printed.
	 */
	public boolean isEmailNotify(){
		try {
			ConnectManager conn = getConnectionManager(false);
			conn.setType("G2BSubCall");
			conn.setCommand("docEmailNotify");
			conn.setData("setuser", userid);
			conn.sendMsg();
			if (conn.getCommand().equals("success")) {
				if("TRUE".equalsIgnoreCase(conn.getData("isEmailNotify"))){
					return true;
				}else{
					return false;
				}
			} else { 
				return false;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
		return false;
	}
	
	/**
	 * set the domain
	 * @param domain
	 */
	public void setDomain(String domain){
		this.domain = domain;
	}
	
	/**
	 * get the remote system domain
	 */
	public String getDomain(){
		return domain;
	}
	
	/**
	 * Three outcomes: the Email value on success, "" for a non-success reply, and null when an
	 * exception is thrown.
	 */
	public String getEmail(){
		try {
			ConnectManager conn = getConnectionManager(false);
			conn.setType("G2BSubCall");
			conn.setCommand("docUserEmail");
			conn.setData("setuser", userid);
			conn.sendMsg();
			if (conn.getCommand().equals("success")) {
				return conn.getData("Email");
			} else {
				return "";
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	
	}
	
	
	/**
	 * mkdir creates only the last folder level. The file path is returned whether or not the
	 * folder could be made.
	 */
	public String getTempFile(){
		File f = new File(tmpfolder);
		if(!f.exists()){
			f.mkdir();
		}
		return tmpfile;
	}
	
	/**
	 * set the session key.
	 * @param skey
	 */
	public void setSessionKey(String skey){
		this.skey = skey;
	}
	
	/**
	 * get the session key.
	 */
	public String getSessionKey(){
		return this.skey;
	}
	
	public String getSystemPath(){
		return SystemIniPath;
	}
	
	public void setSystemPath(String path){
		this.SystemIniPath = path;
	}
	
	public void setUserId(String userid){
		this.userid = userid;
	}
	
	public String getUserId(){
		return this.userid;
	}
	
	public void setPinCode(String pincode){
		this.pincode = pincode;
	}
	
	public String getPinCode(){
		return this.pincode;
	}
	
	/**
	 * The buffer is sized from the file length. A missing file gives length 0, the stream
	 * constructor then throws, and an empty instance is returned. Any other exception, including a
	 * rejected class, falls back the same way.
	 */
	public static Object revertObject(){
		File f = new File(tmpfile);
		byte[] b = new byte[(int) f.length()];
		try {
			FileInputStream fis = new FileInputStream(f);
			fis.read(b);
			return getObject(b);
		} catch (Exception e) {
			return new G2BSubSystemCall();
		}
		
	}
	
	/**
	 * Only the names of this class and String resolve. Any other class in the stream throws
	 * InvalidClassException. Adding a field of another object type here would make every restore
	 * fall back to an empty instance.
	 */
	private static Object getObject( byte[] dat ) throws IOException, ClassNotFoundException{
		ByteArrayInputStream bis = new ByteArrayInputStream(dat);
		ObjectInputStream oin = new ObjectInputStream(bis) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!G2BSubSystemCall.class.getName().equals(name)
						&& !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "unexpected class in session file");
				}
				return super.resolveClass(desc);
			}
		};
		try {
			return oin.readObject();
		} finally {
			oin.close();
		}
	}
	
	/**
	 * Removes the session file. The delete result is not checked.
	 */
	public static void clean(){
		File f = new File(tmpfile);
		f.delete();
	}
	
	/**
	 * appl decides whether the session key goes on the connection. switchPath changes GlobalInfo's
	 * shared settings only when SystemIniPath is non-empty; otherwise the current global path is
	 * used.
	 */
	private ConnectManager getConnectionManager(boolean appl) throws Exception{
    	if(!"".equals(SystemIniPath)){
    		GlobalInfo.switchPath(SystemIniPath);
    	}
        ConnectManager conn = ConnectManagerFactory.getConnectManager(GlobalInfo
                .getServAddress(), GlobalInfo.getServPort(), GlobalInfo
                .getConnectMode());
        if(!"".equals(skey) && appl) {
        	conn.setSessionKey(skey);
        }
        return conn;
    }
	
	/**
	 * On success the key from the reply replaces skey, so a later checkSession sends the refreshed
	 * key. A non-success reply prints its ecode, and an exception prints its message. Both return
	 * false.
	 */
	public boolean checkSession(){
		try {
			ConnectManager conn = getConnectionManager(true);
			conn.setType("System");
			conn.setCommand("Dummy");
			conn.setData("appliance", "G2B.default");
			conn.sendMsg();
			if (conn.getCommand().equals("success")) {
				skey = conn.getSessionKey();
				return true;
			} else {
				System.out.println(conn.getData("ecode"));
				return false;
			}
		} catch (Exception ex) {
			System.out.println("Check Session:"+ex.getMessage());
		}
		return false;
	}
	
	/**
	 * Manual run: it first restores the session file and prints its fields and server replies. It
	 * then builds a fresh object with the recovered key, a fixed path and a fixed user id.
	 */
	public static void main(String[] args){
		G2BSubSystemCall G2BSCT = null;
		String sessionKey = null;
		
		System.out.println("");
		System.out.println("Revert Object Test....");
		System.out.println("===========================================");
		G2BSCT = (G2BSubSystemCall)G2BSubSystemCall.revertObject();
		System.out.println("UserId:"+G2BSCT.getUserId());
		String pin = G2BSCT.getPinCode();
		// the pin code is never printed in clear text
		System.out.println("PinCode:"+(pin == null || "".equals(pin) ? "" : "****"));
		System.out.println("SystemPath:"+G2BSCT.getSystemPath());
		System.out.println("isEmailNotify:" + G2BSCT.isEmailNotify());
		System.out.println("Email:" + G2BSCT.getEmail());
		System.out.println("Domain:" + G2BSCT.getDomain());
		System.out.println("UserOnLine:" + G2BSCT.checkSession());
		
		sessionKey = G2BSCT.getSessionKey();
		
		System.out.println("");
		System.out.println("Server Object Test....");
		System.out.println("===========================================");
		G2BSCT = new G2BSubSystemCall();
		G2BSCT.setSessionKey(sessionKey);
		G2BSCT.setSystemPath("./client/");
		G2BSCT.setUserId("X000000001");
		System.out.println("UserOnLine:" + G2BSCT.checkSession());
		System.out.println("isEmailNotify:" + G2BSCT.isEmailNotify());
		System.out.println("Email:" + G2BSCT.getEmail());
	}
}
