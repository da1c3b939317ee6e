/*
 * Static helpers, most synchronized on the class, that exchange request/reply messages with the
 * configured server through ConnectManager, cache bids, documents and service messages in local
 * SQLite tables, and move files between the server's per-user temp store, the data folder
 * user.home/xdna/<user> and user-chosen folders. A typical sync reads a timestamp from UserInfo or
 * msgclassupdatetime, sends it as FromDate, stores the returned Data/Entry rows with an
 * add...Row2DB method, and records the server's time as the next start. The local user key is the
 * domain when property MOICA is "Yes", else the user id, and it scopes rows and folders.
 * HTML-to-text and version helpers close the class.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.ClientConfigTool;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.apps.g2bea.G2BSubSystemCall;
import com.ralnobex.apps.g2bea.modules.AccRegister.Types.MemberData;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.util.GUID;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.file.XFile;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.net.AsyncHttpConnectManager;
import com.ralnobex.xdna.net.AsyncXMLStreamListener;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class Utility {
	private static Logger log = Logger.getLogger(Utility.class.getName());
    /**
     * Returned by getVersion when no release segment is found; getRealVersion turns this value
     * into an empty string. The field is public and not final, so reassigning it changes what both
     * methods report.
     */
    public static String UNVERSION = "beta";

	/**
	 * Returns the trustee companies named in the client configuration as a list of strings; a null
	 * setting gives an empty list. Pieces are not trimmed, so surrounding spaces stay in each
	 * name.
	 */
	public static synchronized ArrayList getTrusteeCompany(){

        ArrayList tcList = new ArrayList();
		String tcStr = ClientConfigTool.getTrusteeCompany();
        if (tcStr != null) {
            // Any one of ; : , / . ! # - + | separates names. For "A;B, ,C" the split gives "A",
            // "B", " ", "C", and the blank " " is dropped by the check below, leaving A, B and C.
            String[] tcs = tcStr.split("[;:,/\\.!#\\-\\+|]");
            for (String tc:tcs) {
                if(!tc.matches("^\\s*$"))
                    tcList.add(tc);
            }
        }
		return tcList;
	}
	
	/**
	 * Starts an asynchronous bid-list request on a fresh ASYNC_HTTP connection, whatever connect
	 * mode is configured, and returns at once; results reach the listener, not the caller. Unlike
	 * the synchronous overload it neither stores rows nor advances GovUpdateTime, and any
	 * exception is only logged.
	 */
	public static synchronized void getGovMsgList(final String scrbId,final AsyncXMLStreamListener listener){
        log.debug("Run getGovMsgList...");
        try{
        	
        	String servAddress = GlobalInfo.getServAddress();
            int servPort = GlobalInfo.getServPort();
        	
        	ConnectManager cm = ConnectManagerFactory.getConnectManager(
        			servAddress,servPort, "ASYNC_HTTP");
        	
        	// The listener and the streaming unit /Data/Entry are attached only when the factory
        	// hands back an AsyncHttpConnectManager; with any other type the request is still sent
        	// but the listener is never registered. Streaming on /Data/Entry lets each Entry
        	// element be delivered on its own rather than as one reply.
        	if (cm instanceof AsyncHttpConnectManager) {
        		((AsyncHttpConnectManager)cm).addAsyncXMLStreamListener(listener);
        		List slist = new ArrayList();
        		slist.add("/Data/Entry");
        		((AsyncHttpConnectManager)cm).setXMLStreamingUnits(slist);
        	}
            
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("getMsgList");

            if (scrbId != null) {
            	cm.setData("Filter/ScrbID", scrbId);
            } else {
            	// Without a subscription id the request asks for everything since GovUpdateTime;
            	// on first use getUserTimeStamp creates the UserInfo row and returns "0", so the
            	// whole list is requested.
            	cm.setData("FromDate",getUserTimeStamp("GovUpdateTime"));
            }
            cm.sendMsg();
            

        }catch(Exception ex){
            log.error("getGovMsgList error",ex);
        }
    }
	
	/**
     * @param mc
     * @return
     */
    public static synchronized XMLElement getSubscribeMessage(
            final MessageCenter mc) {
        // Passing null data makes the private overload fetch the full subscription list from the
        // server with getGovScrbList and poll every subscribed message class.
        return getSubscribeMessage(null, mc);
    }

    /**
     * Polls a single subscription. The wrapper built here has the same shape as a getGovScrbList
     * reply, e.g. scrbID "7" with msgclass "A.B" gives <Data><ScrbID
     * MSGCLASS="A.B">7</ScrbID></Data>.
     */
    public static synchronized XMLElement getSubscribeMessage(
        final String scrbID,
        final String msgclass,
        final MessageCenter mc) {
        XMLElement data = new XMLElement();
        data.setName("Data");
        
        XMLElement scrbIDE = new XMLElement();
        scrbIDE.setName("ScrbID");
        scrbIDE.setAttribute("MSGCLASS", msgclass);
        scrbIDE.setContent(scrbID);
        
        data.addChild(scrbIDE);
        
        return getSubscribeMessage(data,mc);
    }
	
	/**
	 * 
	 * @param mc
	 * @return
	 */
    private static synchronized XMLElement getSubscribeMessage(
        final XMLElement _data,
        final MessageCenter mc) {

        // Polls each subscribed message class since its own last update and stores what arrives.
        // Every ScrbID child with a MSGCLASS becomes a MsgClass element carrying ScrbID and
        // FromDate, and all of them go out in one G2BPowerScrb getMsgList request; the reply holds
        // one MsgClass per class, each with its own Data block. Returns the reply's Data node
        // after a "success" reply, and null after any other reply or an exception.
        log.debug("Run getSubscribeMessage...");

        try {

            XMLElement data = _data;
            if ( data == null ) {
                // If getGovScrbList itself fails it returns null, and the getChildren call below
                // then throws; the outer catch logs it and the method returns null.
                data = getGovScrbList();
            }

            // The server time is captured before the request is sent, so the stamp stored
            // afterwards is no later than the moment the query ran.
            String ts = getServerTimeStamp();

            Vector vScrbID = data.getChildren();
            XMLElement oData = new XMLElement();
            oData.setName("MsgClasses");

            for (int i = 0; i < vScrbID.size(); i++) {
                XMLElement oScrbID = (XMLElement) vScrbID.get(i);
				String msgclass = (String) oScrbID.getAttribute("MSGCLASS");
                
                // Subscriptions without a message class are left out of the request entirely.
                if (msgclass == null || "".equals(msgclass)) {
                	continue;
                }
                
                String scrbID = oScrbID.getContent();
                
				// Timestamps are keyed by message class plus subscription id: msgclass "A.B" with
				// scrbID "7" reads key "A.B.7". A key never seen before gets a row with a start
				// time and reads as "0".
				String lmct = getMsgClassTimeStamp(msgclass + "." + scrbID);
				XMLElement mcE = new XMLElement();
				mcE.setName("MsgClass");
				mcE.setAttribute("ScrbID", scrbID);
				mcE.setAttribute("FromDate", lmct);
				mcE.setContent(msgclass);
				oData.addChild(mcE);
            }
            
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(
                    		GlobalInfo.getServAddress(),
                    		GlobalInfo.getServPort(),
                    		GlobalInfo.getConnectMode());

            cm.setType("G2BPowerScrb");
            cm.setCommand("getMsgList");
            cm.setNode("/Data", oData);
            cm.sendMsg();

            // After sendMsg the command field carries the reply status; anything but "success"
            // skips storing and returns null.
            if ("success".equals(cm.getCommand())) {
                XMLElement ne = cm.getNode("Data");
                if ( ne != null ) {

                    XMLMessage msg = new XMLMessage();
                    msg.init(ne);

                    Vector entryVector = msg.getNodes("/MsgClass");

                    for( int j = 0; j < entryVector.size(); j++ ) { //每個 MsgClass 依自己更新時間收件

                        XMLElement uElement = ((XMLElement) entryVector.get(j));
                        
                        String mcname = (String) uElement.getAttribute("NAME");
                        String scrbID = (String) uElement.getAttribute("SCRBID");

                        XMLMessage subMsg = new XMLMessage();
                        subMsg.init(uElement);

                        XMLElement entryE = subMsg.getNode("/Data");
                        
                        if ( entryE != null ) {
                            // Tender and award announcement classes go to the Bid table; every
                            // other class is stored as a service message in SrvMsg.
                            if ( "公告.招標公告".equals(mcname)
                                || "公告.決標公告".equals(mcname) ) {
                                addGovRow2DB(entryE, mc);
                            } else {
                                addSerMsgRow2DB(entryE, mc);
                            }
                            
                            try {
                                // The class timestamp moves to ts only when TOTAL is above zero; a
                                // missing or non-numeric TOTAL is swallowed and leaves it
                                // unchanged. The key is rebuilt from the reply's NAME and SCRBID
                                // attributes and must produce the same text as the key read before
                                // the request, since setMsgClassTimeStamp only updates an existing
                                // row.
                                String _total = entryE.getAttribute("TOTAL").toString();
                                if (Integer.valueOf(_total).intValue() > 0) {//有新件才更新
                                    setMsgClassTimeStamp(mcname + "." + scrbID, ts);
                                }
                            } catch (Exception e) {
                            }
                            
                        }
                        

                    }
                    
                }
                // Returned even when the success reply had no Data node, in which case it is null.
                return ne;
            }

            return null;

        } catch (Exception e) {
            log.error("getSubscribeMessage error",e);
        }
        return null;
    }
    
	/**
	 * 下載公告列表
	 * @param mc 
	 * @return 
	 */
	public static synchronized XMLElement getGovMsgList(final String scrbId,MessageCenter mc){
        // Synchronous variant: sends a G2BPowerScrb getMsgList (the asynchronous overload uses
        // g2beaGovProcInfo) in the configured connect mode. The reply status is not checked;
        // whenever a Data node is present, GovUpdateTime is set to the server's current time first
        // and the rows are inserted afterwards. Returns the Data node, or null when it is absent
        // or on any exception.
        log.debug("Run getGovMsgList...");
        try{
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
                                	   GlobalInfo.getServPort(),
                                	   GlobalInfo.getConnectMode());
            cm.setType("G2BPowerScrb");
            cm.setCommand("getMsgList");

            // A subscription id filters the request; otherwise GovUpdateTime bounds it, read as
            // "0" on first use.
            if (scrbId != null) {
                cm.setData("Filter/ScrbID",scrbId);
            } else {
            	 cm.setData("FromDate",getUserTimeStamp("GovUpdateTime"));
            }
            cm.sendMsg();
            
            XMLElement ne = cm.getNode("Data");
            if(ne != null){
            	setUserTimeStamp("GovUpdateTime",getServerTimeStamp());
            	addGovRow2DB(ne,mc);
            }
            
            return ne;

        }catch(Exception ex){
            log.error("getGovMsgList error",ex);
            return null;
        }
    }
    
	/**
	 * 送資、服系統回覆公文轉送接收確認
	 * @param mid
	 * @return
	 */
	public static synchronized boolean ackDocForward(String mid, String mtosig){

		// Acknowledges receipt of a forwarded document by sending its message id with the
		// credential string mtosig; true only for a "success" reply, false for any other reply or
		// an exception.
		try{
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
							    	   GlobalInfo.getServPort(),
							    	   GlobalInfo.getConnectMode());
            
			cm.setType("g2beaSrvMsg");
			cm.setCommand("ackMsg");
			cm.setData("MID",mid);
			cm.setData("Credential",mtosig);
			cm.sendMsg();
            if(!"success".equals(cm.getCommand()))
            	return false;

            return true;
            
		}catch(Exception ex){
			log.error("ackDocForward error",ex);
			return false;
		}
	}
	
	
    /**
     * 取得服務訊息送件狀態
     * 
     * @param mid
     * @return
     */
    public static synchronized XMLElement getMsgStatus( String mid ) {
    	// Returns the Data node only after a "success" reply. A failed reply and an exception both
    	// end in the same "getMsgStatus failure" log line and a null result.
    	try {
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
            						   GlobalInfo.getServPort(),
            						   GlobalInfo.getConnectMode());
            
    		cm.setType("g2beaSrvMsg");
    		cm.setCommand("getMsgStatus");
    		cm.setData("MID", mid);
    		cm.sendMsg();
    		if ( "success".equals(cm.getCommand()) ) {
    			return cm.getNode("Data");
    		}
    		
    	} catch( Exception e ) {
    		log.error("getMsgStatus (mid:"+mid+") error",e);
    	}
    	log.error("getMsgStatus failure");
    	return null;
    }

    /**
     * 取得服務訊息送出內容
     * @param mid
     * @return
     */
    public static synchronized XMLElement getSendMsg( String mid ) {
    	// Fetches a sent message. The reply status is not checked; the result is the Data node
    	// with the first byte attachment added as attribute Body and, when present, the second as
    	// Sig.
    	try {
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
            						   GlobalInfo.getServPort(),
            						   GlobalInfo.getConnectMode());
            
    		cm.setType("g2beaSrvMsg");
    		cm.setCommand("getSendMsg");
    		cm.setData("MID", mid);
    		cm.sendMsg();

            XMLElement data = cm.getNode("Data");
            
            Vector bytes = new Vector(cm.getAttachements("Content-ID","bytearray"));
            // Bytes are turned into text with the platform default charset. A reply with no Data
            // node or no attachments throws here, which the catch turns into a null result.
            byte[] ib = (byte[])bytes.get(0);
            data.setAttribute("Body",new String(ib));
            
            // A single attachment means no signature; Sig is then left unset.
            if(bytes.size()>1){
            	ib= (byte[])bytes.get(1);
            	data.setAttribute("Sig",new String(ib));
            }
            
    		return data;
    		
    	} catch( Exception e ) {
    		log.error("getSendMsg (mid:"+mid+") error",e);
    	}
    	return null;
    }
    
	/**
	 * 取得服務訊息內容及Class
	 * @param mid
	 * @return
	 */
    public static synchronized XMLElement getSrvMsg( String mid ) {
    	// Same reply handling as getSendMsg, but for a received message fetched with the getMsg
    	// command: attachment one becomes Body, attachment two, if any, becomes Sig, and a reply
    	// missing either the Data node or the first attachment yields null.
    	try {
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
            						   GlobalInfo.getServPort(),
            						   GlobalInfo.getConnectMode());
            
    		cm.setType("g2beaSrvMsg");
    		cm.setCommand("getMsg");
    		cm.setData("MID", mid);
    		cm.sendMsg();

            XMLElement data = cm.getNode("Data");
            
            Vector bytes = new Vector(cm.getAttachements("Content-ID","bytearray"));
            byte[] ib = (byte[])bytes.get(0);
            data.setAttribute("Body",new String(ib));
            
            if(bytes.size()>1){
            	ib= (byte[])bytes.get(1);
            	data.setAttribute("Sig",new String(ib));
            }
            
    		return data;
    		
    	} catch( Exception e ) {
    		log.error("getSrvMsg (mid:"+mid+") error",e);
    	}
    	return null;
    }
    
    /**
     * 取得服務訊息附件列表
     * 
     * @param mid
     * @return
     */
    public static synchronized XMLElement getSrvMsgAttachList( String mid ) {
    	// Returns the Data node holding the attachment list without checking the reply status;
    	// null when the reply carries none or an exception occurs.
    	try {
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
                            	   	   GlobalInfo.getServPort(),
                            	   	   GlobalInfo.getConnectMode());
            
    		cm.setType("g2beaSrvMsg");
    		cm.setCommand("getMsgAttachList");
    		cm.setData("MID", mid);
    		cm.sendMsg();
    		return cm.getNode("Data");
    	} catch( Exception e ) {
    		log.error("getSrvMsgAttachList (mid:"+mid+") error",e);
    	}
    	return null;
    }
    
	/**
	 * 訂閱公告
	 * @param scrbId
	 * @param filter
	 * @return
	 */
	public static synchronized boolean setGovScrb(final String scrbId
			,final String filter
			,final String msgClass){
        
		try{
			// Strips a trailing "." plus the subscription id from the class name, so "A.B.12" with
			// id "12" becomes "A.B"; a name without that suffix is sent unchanged. The id is
			// placed into the pattern as it is, so any regex metacharacters in it act as pattern
			// syntax.
			String mc = msgClass.replaceAll("\\."+scrbId+"$","");
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
							    	   GlobalInfo.getServPort(),
							    	   GlobalInfo.getConnectMode());
			cm.setType("G2BPowerScrb");
			cm.setCommand("setScrb");
			cm.setData("ScrbID", scrbId);
			cm.setData("Filter", filter);
            cm.setData("MsgClass", mc);
			cm.sendMsg();
    		// The failing status word is logged and false returned; only "success" counts as done.
    		if(!"success".equals(cm.getCommand())){
    			log.error("setGovScrb:"+cm.getCommand());
				return false;
			}
			return true;
		}catch(Exception ex){
			log.error("setGovScrb error",ex);
			return false;
		}
	}
	
	/**
	 * 取消訂閱公告
	 * @param scrbId
	 * @return
	 */
	public static synchronized boolean unsetGovScrb(String scrbId,String msgClass){
        
		try{
			// Same class-name stripping as setGovScrb; no filter is sent when cancelling.
			String mc = msgClass.replaceAll("\\."+scrbId+"$","");
            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
							    	   GlobalInfo.getServPort(),
							    	   GlobalInfo.getConnectMode());
			cm.setType("G2BPowerScrb");
			cm.setCommand("unsetScrb");
			cm.setData("ScrbID", scrbId);
            cm.setData("MsgClass", mc);
			cm.sendMsg();
    		if(!"success".equals(cm.getCommand())){
    			log.error("unsetGovScrb:"+cm.getCommand());
				return false;
			}
			return true;
			
		}catch(Exception ex){
			log.error("unsetGovScrb error",ex);
			return false;
		}
	}
	
	/**
	 * 取得公告訂閱大類別資料
	 * @return
	 */
	public static synchronized ArrayList getSubscriptionMajorList(){
		
		// Returns the major subscription categories, which the server sends as a serialized
		// ArrayList in the first byte attachment. The result is null for a non-success reply, a
		// reply without attachments, an object that cannot be read, or an exception.
		try{
            ConnectManager cm = ConnectManagerFactory
						            .getConnectManager(GlobalInfo.getServAddress(),
									    	   		   GlobalInfo.getServPort(),
									    	   		   GlobalInfo.getConnectMode());

			cm.setType("G2BPowerScrb");
			cm.setCommand("getMajorList");
			cm.sendMsg();

            if(!"success".equals(cm.getCommand())){
    			return null;
			}
            
       		Vector v = new Vector(cm.getAttachements("Content-ID","bytearray"));
    		
    		if( v.size() <= 0 ) {
    			return null;
			}

            try {
                byte[] ib = (byte[])v.get(0);
                // getReadObject already returns null when deserialization fails, so that path
                // yields null without an exception; only an object of another type reaches the
                // catch below, as a ClassCastException.
                ArrayList list = (ArrayList)getReadObject(ib);
                return list;
            } catch (Exception amee)
            {
                log.error("getMajorList getReadObject error",amee);
            }
			return null;
		}catch(Exception ex){
			log.error("getMajorList error",ex);
			return null;
		}
	}
	
	/**
	 * 取得公告訂閱細類別資料
	 * @param msgClass
	 * @return
	 */
	public static synchronized HashMap<String, Object> getSubscriptionMinorList(String msgClass){
		
		try{
			// The FromDate for the minor list is the class's own timestamp; the first lookup of a
			// class inserts its row and returns "0". This method does not advance the timestamp
			// itself.
			String fd = getMsgClassTimeStamp(msgClass); 
            ConnectManager cm = ConnectManagerFactory
		                            .getConnectManager(GlobalInfo.getServAddress(),
								    					GlobalInfo.getServPort(),
								    					GlobalInfo.getConnectMode());
			
			cm.setType("G2BPowerScrb");
			cm.setCommand("getMinorList");
            cm.setData("MsgClass",msgClass);
            cm.setData("FromDate", fd);
			cm.sendMsg();
			   
			if(!"success".equals(cm.getCommand())){
        		log.error("getMinorList:" + cm.getCommand());
				return null;
			}
			
       		Vector v = new Vector(cm.getAttachements("Content-ID","bytearray"));
    		
    		if( v.size() <= 0 ) {
    			return null;
			}

            try {
                byte[] ib = (byte[])v.get(0);
                // The cast checks only that the object is a HashMap; its key and value types are
                // not verified here.
                HashMap<String, Object> hm = (HashMap)getReadObject(ib);
                return hm;
            } catch (Exception amee)
            {
                log.error("getMinorList getReadObject error",amee);
            }

            return null;
            
		}catch(Exception ex){
			log.error("getMinorList (msgClass:"+msgClass+") error",ex);
			return null;
		}
	}
	
	/**
	 * 取得地方政府單位資料
	 * @return
	 */
	public static synchronized XMLElement getDeptGovList(){
		
		// Returns the government department list. An empty XMLElement means the reply had no Data
		// node, while null means an exception occurred, so callers can tell the two apart.
		try{
            ConnectManager cm = ConnectManagerFactory
									.getConnectManager(GlobalInfo.getServAddress(),
									    			   GlobalInfo.getServPort(),
									    			   GlobalInfo.getConnectMode());
			cm.setType("g2beaGovProcInfo");
			cm.setCommand("getDeptList");
			cm.sendMsg();
			
			if(cm.getNode("Data") == null)
			return new XMLElement();
			
            return cm.getNode("Data");
            
		}catch(Exception ex){
			log.error("getDeptGovList error",ex);
			return null;
		}
	}
	
	/**
	 * 取得領域別資料
	 * @return
	 */
	public static synchronized XMLElement getGovBidCaseAttributeList(){
		
		// Returns the bid case attribute list with the same result rules as getDeptGovList: an
		// empty element when no Data arrives and null on exceptions.
		try{
            ConnectManager cm = ConnectManagerFactory
									.getConnectManager(GlobalInfo.getServAddress(),
									    			   GlobalInfo.getServPort(),
									    			   GlobalInfo.getConnectMode());
			cm.setType("g2beaGovProcInfo");
			cm.setCommand("getBidCaseAttributeList");
			cm.sendMsg();
			
			if(cm.getNode("Data") == null)
			return new XMLElement();
			
            return cm.getNode("Data");
		}catch(Exception ex){
			log.error("getGovBidCaseAttributeList error",ex);
			return null;
		}
	}

	/**
	 * 取得訂閱資料
	 * @return scribe data
	 */
	public static synchronized XMLElement getGovScrbList(){
		
		// Returns the user's subscriptions as a Data node whose ScrbID children carry a MSGCLASS
		// attribute and the id as content; getSubscribeMessage and getGovAllScrbSQL both walk this
		// shape. An empty element means none arrived, and null means an exception.
		try{
            ConnectManager cm = ConnectManagerFactory
									.getConnectManager(GlobalInfo.getServAddress(),
									    			   GlobalInfo.getServPort(),
									    			   GlobalInfo.getConnectMode());
			cm.setType("G2BPowerScrb");
			cm.setCommand("getScrbList");
			cm.sendMsg();
			
            XMLElement ne = cm.getNode("Data");
            if (ne != null) return ne;
			return new XMLElement();
			
			
		} catch( Exception e ) {
			log.error("getGovScrbList error",e);
			return null;
		}
	}
	
	/**
	 * 新增公告資料至DB
	 *
	 */
	public static synchronized void addGovRow2DB(final XMLElement rootXML,MessageCenter mc){
		
		// Stores each /Entry of a bid list as a Bid row with one reused prepared statement. TOTAL
		// from the root and INDEX from each entry drive the progress value INDEX*100/TOTAL, e.g.
		// INDEX 3 of TOTAL 10 shows 30. A missing TOTAL counts as 1 and a missing INDEX as 100,
		// both logged. A row that fails to insert, such as a duplicate or one missing a field, is
		// logged at debug level and skipped.
		if(rootXML == null)
			return;

		try {
            PreparedStatement ppStat = SQLite.getInstance().getPrepareStatement("insert into Bid(CaseNo,CaseName,DeptNo,DeptName,CaseAttribute,PubTimes,TimeLimit,PubDate,PType,Status,Category,Flag,SenderName) values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
            
            int total = 1;
			try {
				total = Integer.valueOf((String) rootXML.getAttribute("TOTAL"))
						.intValue();
			} catch (Exception e) {
				log.error("get total error", e);
			}
			if(total==0){//避免計算進度時除以零
				total=1;
			}
			
			XMLMessage entryMsg = new XMLMessage();
			entryMsg.init(rootXML);
			
			Vector entryVector = entryMsg.getNodes("/Entry");
			for (int i = 0; i < entryVector.size(); i++) {
			    XMLMessage rowMsg = new XMLMessage();
			    XMLElement entryXML = (XMLElement) entryVector.get(i);
			    rowMsg.init(entryXML);

				int index = 100;
				try {
					index = Integer.valueOf(
							(String) entryXML.getAttribute("INDEX"))
							.intValue();
				} catch (Exception e) {
					log.error("get index error", e);
				}

				try {
                    String type = rowMsg.getNode("/Type").getContent();

                    ppStat.setString(1,rowMsg.getNode("/BidCaseNo").getContent());
                    ppStat.setString(2,rowMsg.getNode("/BidCaseName").getContent());
                    ppStat.setString(3,rowMsg.getNode("/DeptNo").getContent());
                    ppStat.setString(4,rowMsg.getNode("/DeptName").getContent());
                    ppStat.setString(5,rowMsg.getNode("/BidCaseAttribute").getContent());
                    ppStat.setString(6,rowMsg.getNode("/PublicationNo").getContent());
                    
					String category = null;
					// Award notices, Type "Fin", have no receipt deadline, so TimeLimit is stored
					// empty; every other type stores ReceiptTimeLimit and is filed under the
					// tender category.
					if(type.equals("Fin")){
						ppStat.setString(7,""); //free item
						category = "公告.決標公告";
					}else{
						ppStat.setString(7,rowMsg.getNode("/ReceiptTimeLimit").getContent());
						category = "公告.招標公告";
					}
                    
                    ppStat.setString(8,rowMsg.getNode("/PubDate").getContent());
                    ppStat.setString(9,type);
                    ppStat.setString(10,"0"); //set read flag is false(0)
                    ppStat.setString(11, category);
                    ppStat.setInt(12, 0); //flag
                    ppStat.setString(13, rowMsg.getNode("/SenderName").getContent());

					// Progress is reported before the insert runs, so a row that then fails still
					// advances the bar.
					mc.setShadowProgressValue(index * 100 / total);
					ppStat.executeUpdate();
				} catch (Exception e) {
					log.debug("can not insert to sqlite : "
							+ rowMsg.getNode("/BidCaseName").getContent() + " "
							+ e.getMessage(), e);
				}
			}
            ppStat.close();
		} catch (SQLException ex) {
			log.error("addGovRow2DB error",ex);
		}
	}
	
	/**
	 * 移除日期較早之資料
	 * @param tableName
	 * @param subNum 負數
	 */
	private static synchronized void removeOldData(String tableName,String fieldName,
												   int subNum){
		// Deletes rows older than a cutoff counted in months from server time; a subNum of -3
		// deletes rows dated more than three months before now. The cutoff is passed as epoch
		// milliseconds in string form and compared with fieldName by the database. tableName and
		// fieldName are pasted into the SQL, so they must be plain identifiers.
		String ts = getServerTimeStamp();
		if(ts == null)
			return;
		
		// Server time is epoch milliseconds, as parsed here; getServerTimeStamp falls back to the
		// local clock when the server cannot be reached.
		Date d = new Date(Long.valueOf(ts).longValue());
		
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MONTH, subNum);

		String sql = "delete from "+tableName+" where " + fieldName + " < ?";

		try {
            PreparedStatement ppStat = SQLite.getInstance().getPrepareStatement(sql);
            ppStat.setString(1, String.valueOf(c.getTimeInMillis()));
			ppStat.executeUpdate();
            ppStat.close();
		} catch (SQLException ex) {
			log.error("removeOldData error",ex);
		}
	}
	
	/**
	 * 查詢公文是否已簽章
	 * @param docTxnNo
	 * @return
	 */
	public static synchronized boolean isDocSigned(final String docTxnNo){
		// Asks the server whether a document transaction is signed. A null number returns false
		// without a request, a failed reply logs the server's ecode, and the result is true only
		// when /isDocSigned in the reply reads "Y".
		log.debug("is Document signed...");
		
		if(docTxnNo == null)
			return false;
		
		try{
            ConnectManager cm = ConnectManagerFactory
									.getConnectManager(GlobalInfo.getServAddress(),
											   		   GlobalInfo.getServPort(),
			    									   GlobalInfo.getConnectMode());
			cm.setType("g2beaDocEx2");
			cm.setCommand("isDocSigned");
			cm.setData("DocTxnNo", docTxnNo);
			cm.sendMsg();
			
			if(!"success".equals(cm.getCommand())){
				log.error(cm.getData("ecode"));
				return false;
			}
			
			XMLElement e = cm.getNode("Data");
			
			if(e == null)
				return false;
			
			XMLMessage message = new XMLMessage();
			message.init(e);
			
			return "Y".equals(message.getNodeText("/isDocSigned"));
			
		}catch(Exception ex){
			log.error("isDocSigned (docTxnNo:"+docTxnNo+") error",ex);
			return false;
		}
	}
	
	/**
	 * Starts an asynchronous fetch of documents since DocUpdateTime, with the same ASYNC_HTTP and
	 * /Data/Entry streaming setup as the asynchronous getGovMsgList. Entries reach the listener;
	 * DocUpdateTime is read here but not advanced.
	 */
	public static synchronized void getDocList(final AsyncXMLStreamListener listener){
        log.debug("Run getDocList...");
        String timeStamp = getUserTimeStamp("DocUpdateTime");
        try{
        	
        	String servAddress = GlobalInfo.getServAddress();
            int servPort = GlobalInfo.getServPort();
        	
        	ConnectManager cm = ConnectManagerFactory.getConnectManager(
        			servAddress,servPort, "ASYNC_HTTP");
        	
        	if (cm instanceof AsyncHttpConnectManager) {
        		((AsyncHttpConnectManager)cm).addAsyncXMLStreamListener(listener);
        		List slist = new ArrayList();
        		slist.add("/Data/Entry");
        		((AsyncHttpConnectManager)cm).setXMLStreamingUnits(slist);
        	}
            cm.setType("g2beaDocEx2");
            cm.setCommand("getDocList2");
            cm.setData("Filter/FromDate", timeStamp);
            cm.sendMsg();
            

        }catch(Exception ex){
            log.error("getDocList error",ex);
        }
    }
    
	/**
	 * 新增送資、服中心公文資料
	 *
	 */
	public static synchronized void addDocRow2DB(final XMLElement rootXML,MessageCenter mc){
		
		// Stores each /Entry of a document list in the Doc table under the current user key. Flag
		// starts from DocType, taken as a bitmask, and gets bit value 8 through
		// G2BEAUtility.setFlags when isConfirmOk is "Y". An SQLException on insert, as from a
		// duplicate, falls back to updating Subject and Flag of the row with the same UserID and
		// TxnNo; other errors skip the entry.
		if(rootXML == null)
			return;
		
		String userId;
		String _doc = GlobalInfo.getProperty("MOICA");
		if (_doc != null && "Yes".equals(_doc))
		    userId =  GlobalInfo.getDomain();
		else
		    userId = GlobalInfo.getUserID();
        try {
            PreparedStatement ppStat = SQLite.getInstance().getPrepareStatement("insert into Doc(UserID,SendDate,SenderID,DocID,Subject,TxnNo,Status,Category,Flag) values (?,?,?,?,?,?,?,?,?)");

            int total = 1;
			try {
				total = Integer.valueOf((String) rootXML.getAttribute("TOTAL"))
						.intValue();
			} catch (Exception e) {
				log.error("get total error", e);
			}
			if(total==0){//避免計算進度時除以零
				total=1;
			}
			
			XMLMessage entryMsg = new XMLMessage();
			entryMsg.init(rootXML);
			
			Vector entryVector = entryMsg.getNodes("/Entry");
			for (int i = 0; i < entryVector.size(); i++) {
			    XMLMessage rowMsg = new XMLMessage();
			    XMLElement entryXML = (XMLElement) entryVector.get(i);
			    rowMsg.init(entryXML);

				int index = 100;
				try {
					index = Integer.valueOf(
							(String) entryXML.getAttribute("INDEX"))
							.intValue();
				} catch (Exception e) {
					log.error("get index error", e);
				}
				
				// Declared outside the try so the update fallback can reuse it; it stays 0 when
				// the insert failed before DocType was parsed.
				long flag = 0;
				try {
					ppStat.setString(1,userId);
					ppStat.setString(2,rowMsg.getNode("/SendDate").getContent());
					ppStat.setString(3,rowMsg.getNode("/SenderID").getContent());
					ppStat.setString(4,rowMsg.getNode("/DocID").getContent());
					ppStat.setString(5,rowMsg.getNode("/Subject").getContent());
					ppStat.setString(6,rowMsg.getNode("/docTxnNo").getContent());
					ppStat.setString(7,"0"); //set read flag is false(0)
					ppStat.setString(8,""); //for FutureApplication
				    // DocType must be an integer string; otherwise the entry is skipped through
				    // the generic catch below.
				    flag = Long.valueOf(rowMsg.getNode("/DocType").getContent()).longValue(); //DocType is a bitmask
					if("Y".equals(rowMsg.getNode("/isConfirmOk").getContent())) {
						flag = G2BEAUtility.setFlags(flag, 8L);
					}
					// The long flag is narrowed to int for the insert, while the fallback update
					// writes it as a long.
					ppStat.setInt(9, (int)flag);
					mc.setShadowProgressValue(index * 100 / total);
					ppStat.executeUpdate();
				} catch (SQLException e) {
					// row already exists, update it instead
					PreparedStatement updStat = SQLite.getInstance().getPrepareStatement(
							"update Doc set Subject=?,Flag=? where UserID=? and TxnNo=?");
					updStat.setString(1, rowMsg.getNode("/Subject").getContent());
					updStat.setLong(2, flag);
					updStat.setString(3, userId);
					updStat.setString(4, rowMsg.getNode("/docTxnNo").getContent());
					// An SQLException from this update is not covered by the next catch; it leaves
					// the loop through the outer handler, so the remaining entries of this batch
					// are not stored.
					updStat.executeUpdate();
					updStat.close();
					log.debug("update Doc set Subject='" + rowMsg.getNode("/Subject").getContent()
							+"',Flag=" + flag
							+ " where UserID='"+userId
							+ "' and TxnNo='"+rowMsg.getNode("/docTxnNo").getContent()+"'");
				} catch (Exception e) {
					log.debug("update Doc table error",e);
				}
			}
            
            ppStat.close();
		} catch (SQLException ex) {
			log.error("addDocRow2DB error",ex);
		}
	}
	
	
	/**
	 * 
	 * @return
	 */
	public static synchronized XMLElement getSrvSendMsgList(String endTimeStamp){
        // Fetches service messages the user sent between SendMsgUpdateTime and endTimeStamp,
        // stores them in SendMsg, then advances SendMsgUpdateTime to server time. With no Data in
        // the reply, a placeholder element parsed from "<X/>" is returned so callers see a
        // non-null result without children; null follows only an exception.
        log.debug("Run getSrvSendMsgList...");
        String timeStamp = getUserTimeStamp("SendMsgUpdateTime");
        try{
			ConnectManager cm = ConnectManagerFactory.getConnectManager(
								GlobalInfo.getServAddress(),
	    						GlobalInfo.getServPort(),
	    						GlobalInfo.getConnectMode());

			cm.setType("g2beaSrvMsg");
			cm.setCommand("getSendMsgList");
			cm.setData("Filter/FromDate",timeStamp);
			cm.setData("Filter/ToDate",endTimeStamp);
			cm.sendMsg();
			
            XMLElement ne = cm.getNode("Data");
            // Rows are stored before the timestamp moves, the reverse of the order in the
            // synchronous getGovMsgList.
            if(ne != null){
            	addSendMsgRow2DB(ne);
            	setUserTimeStamp("SendMsgUpdateTime",getServerTimeStamp());
            } else {
                ne = new XMLElement();
                ne.parseString("<X/>");
            }
            
            return ne;
        }catch(Exception ex){
            log.error("getSrvSendMsgList error",ex);
            return null;
        }
	}
	
	/**
	 * 新增服務訊息送件資料至DB
	 *
	 */
	private static synchronized void addSendMsgRow2DB(final XMLElement rootXML){
		
		// Inserts each /Entry into SendMsg under the current user key, storing MsgType in the Flag
		// column. There is no update fallback, so an entry whose row already exists fails the
		// insert and the old row keeps its values; such failures are logged at debug level.
		if(rootXML == null)
			return;
		
		StringBuffer insertSQL = new StringBuffer();
		
		String userId;
		String _doc = GlobalInfo.getProperty("MOICA");
		if (_doc != null && "Yes".equals(_doc))
		    userId =  GlobalInfo.getDomain();
		else
		    userId = GlobalInfo.getUserID();
		
		insertSQL.append("insert into SendMsg");
		insertSQL.append("(UserID,sentDate,title,mid,receiverText,Category,Flag)values");
		insertSQL.append("(?,?,?,?,?,?,?)");
        try { 
            PreparedStatement ppStat = SQLite.getInstance().getPrepareStatement(insertSQL.toString());

            int col = 0;
	        XMLMessage entryMsg = new XMLMessage();
	        entryMsg.init(rootXML);
	        Vector entryVector = entryMsg.getNodes("/Entry");
	        for(int i=0;i<entryVector.size();i++){
	           XMLMessage rowMsg = new XMLMessage();
	           rowMsg.init((XMLElement)entryVector.get(i));
	            
	           try {
	                // col restarts at 1 for every entry so the seven parameters line up with the
	                // column list.
	                col = 1;
	                ppStat.setString(col++, userId);
	                ppStat.setString(col++, rowMsg.getNode("/SendDate").getContent());
	                ppStat.setString(col++, rowMsg.getNode("/Title").getContent());
	                ppStat.setString(col++, rowMsg.getNode("/MID").getContent());
	                ppStat.setString(col++, rowMsg.getNode("/ReceiverText").getContent());
	                ppStat.setString(col++, rowMsg.getNode("/MsgClass").getContent());
	                // A missing or non-numeric MsgType throws here and the entry is skipped
	                // through the catch below.
	                ppStat.setInt(col++, Integer.valueOf(rowMsg.getNode("/MsgType").getContent()).intValue());

	                ppStat.executeUpdate();

	               log.debug("insert row to sqlite(sendmsg) : "
	                       + rowMsg.getNode("/Title").getContent());	                
	            } catch (Exception e) {
	                log.debug("can not insert to sqlite(sendmsg) : "
	                                + rowMsg.getNode("/Title").getContent()+"(userid="
	                                    +userId+",mid="
	                                    +rowMsg.getNode("/MID").getContent()+") "
	                                + e.getMessage(), e);
	            }
	        }
	        ppStat.close();
        } catch (SQLException ex) {
		    	log.error("addSendMsgRow2DB error",ex);
		}
	}
	
	/**
	 * 
	 * @return
	 */
	public static synchronized void getSrvMsgList(String endTimeStamp,AsyncXMLStreamListener listener){
        // Starts an asynchronous fetch of three message classes, separated by ";", between one
        // FromDate and endTimeStamp. The FromDate comes only from the member-message class
        // timestamp, so the other two classes share that starting point. Nothing here advances the
        // timestamp; entries go to the listener.
        log.debug("Run getSrvMsgList...");
        String key = "訊息.會員訊息";
        String timeStamp = getMsgClassTimeStamp(key);
        try{
        	
        	String servAddress = GlobalInfo.getServAddress();
            int servPort = GlobalInfo.getServPort();
        	
        	ConnectManager cm = ConnectManagerFactory.getConnectManager(
        			servAddress,servPort, "ASYNC_HTTP");
        	
        	if (cm instanceof AsyncHttpConnectManager) {
        		((AsyncHttpConnectManager)cm).addAsyncXMLStreamListener(listener);
        		List slist = new ArrayList();
        		slist.add("/Data/Entry");
        		((AsyncHttpConnectManager)cm).setXMLStreamingUnits(slist);
        	}
            cm.setType("g2beaSrvMsg");
            cm.setCommand("getMsgList");
            cm.setData("Filter/FromDate", timeStamp);
            cm.setData("Filter/ToDate",endTimeStamp);
            String msgClasses =  "訊息.會員訊息;訊息.企業e幫手系統訊息;公文.函轉公文";
            cm.setData("MsgClasses", msgClasses);
            cm.sendMsg();

        } catch(Exception ex){
            log.error("getSrvMsgList error",ex);
        }
	}
	
	
	/**
	 * 
	 * @param field
	 * @param value
	 */
	static synchronized void setUserTimeStamp(String field,String value){
		
		// Writes value into column field of the current user's UserInfo row, using the local clock
		// in milliseconds when value is null. It only updates, so the row must already exist;
		// getUserTimeStamp creates it on first read. field is pasted in as a column name.
		String userId;
		String _doc = GlobalInfo.getProperty("MOICA");
		if (_doc != null && "Yes".equals(_doc))
		    userId =  GlobalInfo.getDomain();
		else
		    userId = GlobalInfo.getUserID();
		
		if(value == null)
			value = String.valueOf(System.currentTimeMillis());

		try {
            SQLite.getInstance().executeUpdate("update UserInfo set "+field
					+"='"+value
					+"' where UserID='"+userId + "'");
		} catch (SQLException ex) {
			log.error("setUserTimeStamp error",ex);
		}
	}
	
	/**
	 * 
	 * @param rootXML
	 */
	public static synchronized void addSerMsgRow2DB(final XMLElement rootXML,
													MessageCenter mc){
        
		// Applies a service-message list to SrvMsg. An entry whose MsgType has bit value 8 per
		// G2BEAUtility.checkFlags deletes the local row with that Mid; any other entry is
		// inserted, and if the insert throws for any reason the existing row is updated instead.
		// MsgType is stored in both Flag and MsgType. Progress moves only after a row is written,
		// unlike in addGovRow2DB.
		if(rootXML == null)
			return;

		String userId;
		String _doc = GlobalInfo.getProperty("MOICA");
		if (_doc != null && "Yes".equals(_doc))
		    userId =  GlobalInfo.getDomain();
		else
		    userId = GlobalInfo.getUserID();

        try {
            PreparedStatement ppStat = SQLite.getInstance().getPrepareStatement("insert into SrvMsg(UserId,SendDate,SendId,SendName,Title,Mid,Status,Category,Flag,MsgType) values (?,?,?,?,?,?,?,?,?,?)");
            int total = 1;
			try {
				total = Integer.valueOf((String) rootXML.getAttribute("TOTAL"))
						.intValue();
			} catch (Exception e) {
				log.error("get total error", e);
			}
			if(total==0){//避免計算進度時除以零
				total=1;
			}
			
			XMLMessage entryMsg = new XMLMessage();
			entryMsg.init(rootXML);
			
			Vector entryVector = entryMsg.getNodes("/Entry");
			for (int i = 0; i < entryVector.size(); i++) {
			    XMLMessage rowMsg = new XMLMessage();
			    XMLElement entryXML = (XMLElement) entryVector.get(i);
			    rowMsg.init(entryXML);

				int index = 100;
				try {
					index = Integer.valueOf(
							(String) entryXML.getAttribute("INDEX"))
							.intValue();
				} catch (Exception e) {
					log.error("get index error", e);
				}

				// data-removed flag set: delete the local row
				if (G2BEAUtility.checkFlags(
						   Integer.valueOf(rowMsg.getNode("/MsgType").getContent()).intValue()
						   ,8L)){
					// MsgType for the check above is parsed outside any per-row try, so a missing
					// or non-numeric value leaves the method with an unchecked exception and the
					// rest of the list is not applied.
					try {
						SQLite.getInstance().executeUpdate("delete from SrvMsg where UserId='" + userId + "' and Mid='" 
															+ rowMsg.getNode("/MID").getContent()
															+ "'");						
					} catch (Exception ex) {
						log.error("delete from SrvMsg where UserId="+userId+" and Mid="+rowMsg.getNode("/MID").getContent()+" error", ex);
					}
				}else {
					try {
						ppStat.setString(1, userId);
                        ppStat.setString(2, rowMsg.getNode("/SendDate").getContent());
						ppStat.setString(3, rowMsg.getNode("/SenderID").getContent());
						ppStat.setString(4, rowMsg.getNode("/SenderName").getContent());
						ppStat.setString(5, rowMsg.getNode("/Title").getContent());
						ppStat.setString(6, rowMsg.getNode("/MID").getContent());
						ppStat.setString(7, "0");  
						ppStat.setString(8, rowMsg.getNode("/MsgClass").getContent());
						ppStat.setInt(9, Integer.valueOf(rowMsg.getNode("/MsgType").getContent()));
						ppStat.setInt(10, Integer.valueOf(rowMsg.getNode("/MsgType").getContent()));
						ppStat.executeUpdate();
						mc.setShadowProgressValue(index * 100 / total);
					} catch (Exception e) {
						log.debug("update " + rowMsg.getNode("/Title").getContent() + " instead of insertion");
						// The update writes the same values as the insert, keyed by UserId and
						// Mid; if it also fails, the entry is logged and skipped.
						try { 
							// insertion failed, update the existing row instead
							PreparedStatement pp2 = SQLite.getInstance()
														  .getPrepareStatement("update SrvMsg set "+
                                                   "SendDate=?,SendId=?,SendName=?,Title=?,Status=?,"+
                                                   "Category=?,Flag=?,MsgType=? where UserId=? and Mid=?");
                            pp2.setString(1, rowMsg.getNode("/SendDate").getContent());
							pp2.setString(2, rowMsg.getNode("/SenderID").getContent());
							pp2.setString(3, rowMsg.getNode("/SenderName").getContent());							
							pp2.setString(4, rowMsg.getNode("/Title").getContent());
							pp2.setString(5, "0");  
							pp2.setString(6, rowMsg.getNode("/MsgClass").getContent());
							pp2.setInt(7, Integer.valueOf(rowMsg.getNode("/MsgType").getContent()));
							pp2.setInt(8, Integer.valueOf(rowMsg.getNode("/MsgType").getContent()));
							pp2.setString(9, userId);
							pp2.setString(10, rowMsg.getNode("/MID").getContent());
							pp2.executeUpdate();
							mc.setShadowProgressValue(index * 100 / total);
						} catch (Exception e2) {
							log.error("can not update " + rowMsg.getNode("/Title").getContent(), e2);
						}
					}
				}
			}
            ppStat.close();
		} catch (SQLException ex) {
		    	log.error("addSerMsgRow2DB error",ex);
		}
	}
	

	
	
	/**
	 * 取得最後更新時間
	 * @return
	 */
	private static synchronized String getUserTimeStamp(){
        // Shorthand for the UpdateTime column, the stamp that checkNewMsg sends and replaces.
        return getUserTimeStamp("UpdateTime");
    }
	

	private static synchronized String getMsgClassTimeStamp(String msgClass){
		// Returns the last update time of one message class for the current user key, from
		// msgclassupdatetime. A stored non-empty value other than "0" is returned as is. A null,
		// empty or "0" value is reset to server time in the table, yet "0" is returned for this
		// call. With no row, one is inserted and "0" is returned. A failed query also gives "0".
		String userId;
		String _doc = GlobalInfo.getProperty("MOICA");
		if (_doc != null && "Yes".equals(_doc))
		    userId =  GlobalInfo.getDomain();
		else
		    userId = GlobalInfo.getUserID();

        String ts = "0";
        ResultSet rs = null;
        try {
            rs = SQLite.getInstance().executeQuery("select updatetime from msgclassupdatetime where UserID='"+userId
                    +"' and msgclass='"+msgClass+"'");
            if(rs.next()){
                ts = rs.getString("updatetime");
                if((ts == null) || "".equals(ts) || ("0".equals(ts))){ //seems reseted
                    ts = getServerTimeStamp();
                    try{
                        SQLite.getInstance().executeUpdate("update msgclassupdatetime set updatetime='"+ts+"' where userid='"+userId
                                                           +"' and msgclass='"+msgClass+"'");
                    } catch (Exception ex1) {
                        log.error("Update msgclassupdatetime table failure", ex1);
                    }
                    // The caller gets "0" this once, so it asks for everything, while the stored
                    // row already holds the new starting time for later calls.
                    ts="0";
                }
            }else{
                String tmp = null;
                // matches needs the whole name, so this branch covers classes beginning with 訊息.
                // getUserTimeStamp gives "0" for an unset MsgUpdateTime, which is stored as is;
                // the next read of this class then sees "0", resets the row to server time and
                // returns "0" again.
                if (msgClass.matches("訊息.*")) {
                    tmp = getUserTimeStamp("MsgUpdateTime");
                }
                if (tmp == null || "".equals(tmp)) {
                    tmp = getServerTimeStamp();
                }
                try {
                    SQLite.getInstance().executeUpdate("insert into msgclassupdatetime(UserID,MsgClass,UpdateTime ) values('"+userId
                           +"','"+msgClass+"'"+",'"+tmp+"')");
                } catch (Exception ex2) {
                    log.error( "Insert into msgclassupdatetime table failure", ex2);
                }
            }

         } catch (Exception ex) {
             log.error("getMsgClassTimeStamp error", ex);
         } finally {
             if (rs != null) {
                 try {
                     rs.close();
                 } catch (SQLException ex) {}
             }
         }
         return ts;
	}
	
    public static synchronized void
    setMsgClassTimeStamp(String msgClass, String ts) {
        // Sets the stored time of one message class for the current user key, using server time
        // when ts is null. This is an update only, so it changes nothing unless
        // getMsgClassTimeStamp has already created the row for the same key.
        String userId;
        String _doc = GlobalInfo.getProperty("MOICA");
        if (_doc != null && "Yes".equals(_doc))
            userId = GlobalInfo.getDomain();
        else
            userId = GlobalInfo.getUserID();
        
        if (ts == null) {
            ts = getServerTimeStamp();
        }
   
        try {
            SQLite.getInstance().executeUpdate("update msgclassupdatetime set updatetime='"+ts+"' where UserID='"+userId
                    +"' and msgclass='"+msgClass+"'");
        } catch (SQLException ex) {
            log.error("setMsgClassTimeStamp where UserID="+userId+" and msgclass="+msgClass+" error", ex);
        }
}
	
	
	private static synchronized String getUserTimeStamp(String fieldName){
		
		// Reads column fieldName of the current user's UserInfo row. A null or empty value gives
		// "0". With no row, a row is inserted with server time in that one column and "0" is
		// returned, so the first sync asks for everything. If the query throws, the initial empty
		// string is returned.
		String userId = "";
		String _doc = GlobalInfo.getProperty("MOICA");
		if (_doc != null && "Yes".equals(_doc))
		    userId =  GlobalInfo.getDomain();
		else
		    userId = GlobalInfo.getUserID();

		String ts = "";
		ResultSet rs = null;
		try {
            rs = SQLite.getInstance().executeQuery("select " + fieldName
                    +" from UserInfo where UserID='"+userId
                    +"'");

            if (rs.next()) {
                ts = rs.getString(fieldName);
                if((ts == null) || "".equals(ts))
                    return "0";
                rs.close();
            } else {
                // Only fieldName is set on insert, so a later read of another column finds the row
                // with that column null and gets "0"; e.g. reading GovUpdateTime first and
                // DocUpdateTime next returns "0" for both.
                ts = getServerTimeStamp();
                try {
                    SQLite.getInstance().executeUpdate("insert into UserInfo(UserID, "+fieldName+") values('"
                            +userId+"','"+ts+"')");
                } catch (Exception ex1) {
                    log.error("Insert into UserInfo table failure", ex1);
                }
                ts = "0";
            }
        } catch (Exception ex) {
            log.error("getUserTimeStamp error", ex);
        } finally {

            if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {}
			}
		}

		return ts;
	}
	
	/**
	 * 取得伺服器時間
	 * @return
	 */
	static synchronized String getServerTimeStamp(){
		
		// Asks the server for its clock with System/getServerTime and returns ServerTime from a
		// success reply; callers treat the value as epoch milliseconds.
		try{
			ConnectManager cm = ConnectManagerFactory
									.getConnectManager(GlobalInfo.getServAddress(),
		    								   GlobalInfo.getServPort(),
		    								   GlobalInfo.getConnectMode());
			cm.setType("System");
			cm.setCommand("getServerTime");
			cm.sendMsg();
			
			if(cm.getCommand().equals("success")){
				return cm.getData("ServerTime");
			}
		}catch(Exception ex){
			log.error("getServerTimeStamp error",ex);
		}
		// A failed reply and an exception both fall back to the local clock, so callers get a
		// local value instead of none.
		return String.valueOf(System.currentTimeMillis());
	}
	
    public static synchronized void
    preareExportingData(ArrayList srvMsgList,
                        ArrayList docList, MessageCenter mc) {

        // Asks the server to package whatever is missing locally for the given messages and
        // documents, then downloads and unpacks it. The first pass marks service messages whose
        // folder or attachments are absent, and the second marks read documents whose files or
        // attachments are absent, each with an ExportType bitmask. Only marked entries are sent,
        // and with none no request is made. The returned zip is downloaded, removed from the
        // server, unpacked into the user's data folder and deleted.
        String userId;
        String _doc = GlobalInfo.getProperty("MOICA");
        if (_doc != null && "Yes".equals(_doc))
            userId = GlobalInfo.getDomain();
        else
            userId = GlobalInfo.getUserID();

        ResultSet rs = null;
        XMLElement data = new XMLElement();
        data.setName("Data");

        // Local data root for this user: user.home/xdna/<user>, with messages under 訊息/<mid> and
        // documents under 公文/<docId>.
        String dataDirPath2 = System.getProperty("user.home") + System.getProperty("file.separator") +
                              "xdna" + File.separator + userId;

        File msgDataDir = new File(dataDirPath2, "訊息");

        
        //服務訊息
        for (int i = 0; i < srvMsgList.size(); i++) {
            
            Object o = srvMsgList.get(i);
            // List items that are not ExtInfoObj are skipped; for messages only the id field is
            // used.
            if (!(o instanceof ExtInfoObj)) {
                continue;
            }
            
            String mid = ((ExtInfoObj)o).id;
            
            XMLElement subdata = new XMLElement();
            subdata.setName("SrvMsg");
            subdata.setAttribute("Mid", mid);
            long dt = 0;
            
            File dataFile = new File(msgDataDir, mid);
            // No local folder for the message sets bit value 1, and its attachments are then not
            // checked.
            if (!dataFile.exists()) { //wdl n/a
                dt = G2BEAUtility.setFlags(dt, 1L);
            } else { // check attachments
                try {
                    // rs is shared by both passes and closed in finally after each query, before
                    // it is reused.
                    rs = SQLite.getInstance()
                                    .executeQuery("select filename from srvmsgattach where userid='" + userId +
                                               "' and mid='" + mid +"'");

                    while (rs.next()) {
                        String fn = rs.getString("filename");
                        boolean isExisted = new java.io.File(
                                                     dataFile.getPath() +
                                                     System.getProperty(
                                                             "file.separator") +
                                                     "attachment" +
                                                     System.getProperty(
                                                             "file.separator") + fn).exists();
                        // Each attachment recorded in srvmsgattach is looked for under
                        // <mid>/attachment/<filename>; any absent one is listed by name and sets
                        // bit value 8.
                        if (isExisted) { //attach exist.
                            continue;
                        } else {
                            XMLElement attachXML = new XMLElement();
                            attachXML.setName("Attachment");
                            attachXML.setAttribute("FileName", fn);
                            subdata.addChild(attachXML);

                            dt = G2BEAUtility.setFlags(dt, 8L);
                        }
                    }

                } catch (SQLException ex) {
                    log.error("select filename from srvmsgattach where userid=" +
                              userId + " and mid=" + mid +
                              " failure", ex);
                    ex.printStackTrace();
                } finally {
                	if (rs != null) {
                		try {
                			rs.close();
                		} catch (SQLException ex1) {}
                	}
                }
            }
            
            // Only entries with something missing go into the request, carrying the bitmask as the
            // ExportType attribute.
            if (dt != 0) {
                subdata.setAttribute("ExportType", String.valueOf(dt));
                data.addChild(subdata);
            }
        }

        //公文
        File docDataDir = new File(dataDirPath2,"公文");
        for (int i = 0; i < docList.size(); i++) {

            Object o = docList.get(i);
            if (!(o instanceof ExtInfoObj)) {
                continue;
            }
            
            ExtInfoObj oo = ((ExtInfoObj)o);
            String txnno = oo.id;
            String docId = oo.other;
            boolean isDocRead = oo.isRead;
            
            // Unread documents are skipped; only read ones are checked.
            if (!isDocRead)
                continue;
            
            XMLElement subdata = new XMLElement();
            subdata.setName("Doc");
            subdata.setAttribute("Txnno", txnno);
            subdata.setAttribute("DocId", docId);
            long dt = 0;
            
            File dataFile = new File(docDataDir, docId);
            boolean isWDLExisted = false;
            boolean isDiExisted = false;
            boolean isDiBig5Existed = false;
            boolean isDiSigExisted = false;
            boolean isSwExisted = false;
            // A document's files are found by suffix in its top-level folder, which is named after
            // docId (the ExtInfoObj other field); a missing folder leaves every flag false.
            if (dataFile.isDirectory()) {
                File[] fArr = dataFile.listFiles();
                for (int j = 0; j < fArr.length; j++) {
                    File f = fArr[j];
                    if (f.isFile()) {
                        if ( f.getName().endsWith(".wdl")) {
                            isWDLExisted = true;
                        }
                        if ( f.getName().endsWith(".di")) {
                            isDiExisted = true;
                        }
                        // Suffixes are tested separately, so "x.di.big5" counts only for .di.big5
                        // and not for .di; each of .di, .di.big5 and .di.sig needs its own file.
                        if ( f.getName().endsWith(".di.big5")) {
                            isDiBig5Existed = true;
                        }
                        if ( f.getName().endsWith(".di.sig")) {
                            isDiSigExisted = true;
                        }
                        if ( f.getName().endsWith(".sw")) {
                            isSwExisted = true;
                        }
                    }
                }
            }
            // No .wdl file sets bit value 1 and skips all further checks for this document.
            if (!isWDLExisted) { //wdl n/a
                dt = G2BEAUtility.setFlags(dt, 1L);
            } else { // check attachments
                try {
                    rs = SQLite.getInstance()
                                    .executeQuery("select attachid,filename from docattach where userid='" + userId +
                                               "' and txnno='" + txnno +"'");

                    while (rs.next()) {
                        String attachid = rs.getString("attachid");
                        String fn = rs.getString("filename");
                        boolean isExisted = new java.io.File(
                                                     dataFile.getPath() +
                                                     System.getProperty(
                                                             "file.separator") +
                                                     "attachment" +
                                                     System.getProperty(
                                                             "file.separator") + fn).exists();
                        if (isExisted) { //attach exist.
                            continue;
                        } else {
                            // Missing document attachments are listed by AttachId rather than by
                            // file name.
                            XMLElement attachXML = new XMLElement();
                            attachXML.setName("Attachment");
                            attachXML.setAttribute("AttachId", attachid);
                            subdata.addChild(attachXML);

                            dt = G2BEAUtility.setFlags(dt, 8L);
                        }
                    }

                    // Any of the three .di files missing sets bit value 16, and a missing .sw sets
                    // 32; these checks run only when the attachment query succeeded.
                    if (!isDiExisted || !isDiBig5Existed || !isDiSigExisted) {
                        dt = G2BEAUtility.setFlags(dt, 16L);
                    }

                    if (!isSwExisted) {
                        dt = G2BEAUtility.setFlags(dt, 32L);
                    }
                } catch (SQLException ex) {
                    log.error("select attachid,filename from docattach where userid=" +
                              userId + " and txnno=" + txnno +
                              " failure", ex);
                    ex.printStackTrace();
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (SQLException ex1) {}
                    }
                }
            }
            
            if (dt != 0) {
                subdata.setAttribute("ExportType", String.valueOf(dt));
                data.addChild(subdata);
            }
        }

        // Nothing is missing, so no server call is made.
        if (data.getChildren().size() == 0) {
            return;
        }

        File tmpZFile = null;
        ConnectManager cm = null;
        try {
        	
            cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
					                GlobalInfo.getServPort(),
					                GlobalInfo.getConnectMode());
            cm.setType("G2bExport");
            cm.setCommand("export");
            
            // The whole Data element, with one SrvMsg or Doc child per marked entry, is sent as
            // the request body.
            cm.setNode("",data);
            
            cm.sendMsg();
            
            //get tmp server path (path, filename)
            if("success".equals(cm.getCommand())){
                String zfName = cm.getData("FileName");
                // The server names the prepared zip in FileName, and it is read from <user>/temp
                // on the server file store.
                String path = userId + "/temp/" + zfName;
                
                long fSizeOnServer = ClientHelper.getXFile(path).length();

                // The size is read before the existence check; only existence decides whether the
                // download goes ahead.
                if (!ClientHelper.getXFile(path).exists()) {
                    log.error("Server File "+zfName+" not found");
                	return;
                }
                
                // The download lands in the shared folder user.home/xdna/temp, which is created if
                // missing.
                tmpZFile = new File(System.getProperty("user.home")+File.separator
    					+ "xdna"+File.separator+"temp"+File.separator+zfName);
                
                tmpZFile.getParentFile().mkdirs();
                
                XFileInputStream xfis = ClientHelper.getXFileInputStream(path);
                FileOutputStream fos = new FileOutputStream(tmpZFile);
                
    			int readedBytes = 0;
    			long totalReadedBytes = 0; 
    			final byte[] _buf = new byte[1024*4]; 

    			mc.setShadowProgressVisible(true);
    			mc.setShadowProgressString("資料下載中");

    			while ( (readedBytes = xfis.read(_buf)) >= 0 ) { 
    				fos.write(_buf, 0 , readedBytes);
    				totalReadedBytes += readedBytes;
    				// Progress is bytes read over the server-reported size, e.g. 4096 of 16384
    				// bytes shows 25.
    				mc.setShadowProgressValue((int)(totalReadedBytes*100/fSizeOnServer));
    			}
    			fos.flush();
    			fos.close();
    			xfis.close();
    			
    			// The server copy is removed right after the download and before unzipping.
    			removeServerFile(path);

    			// Entries are extracted relative to the user's data root, so the paths inside the
    			// zip decide where files land.
    			unzip(tmpZFile,new File(dataDirPath2)); //unzip to dataDirPath
                tmpZFile.delete();
                
            } else {
                log.error("Fail to preare exporting data "+cm.getData("ecode"));
            }
            
        } catch (Exception ex) {
            // On any exception the partly or fully written local zip is removed.
            if (tmpZFile != null && tmpZFile.exists()) {
                tmpZFile.delete();
            }
            ex.printStackTrace();
        }
    	
    	
        
    }

    /**
     * Extracts every entry of zipFile under toDir, creating folders as needed, with the zip
     * classes from Apache Ant. Directory entries drop their last character, the trailing slash,
     * before the folder is made; file entries are copied in 1 KiB chunks. The first failure is
     * logged and ends extraction, leaving files already written in place.
     */
    public static void unzip(final File zipFile,final File toDir) {
        
        if (!toDir.exists()) {
            toDir.mkdirs();
        }
        
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            Enumeration en = zf.getEntries();
            ZipEntry zipEntry = null;
            while (en.hasMoreElements()) {
                zipEntry = (ZipEntry) en.nextElement();
                if (zipEntry.isDirectory()) {
                    // 處理壓縮目錄
                    String name = zipEntry.getName();
                    name = name.substring(0, name.length() - 1);
                    File f = new File(toDir, name);
                    f.mkdirs();

                } else {
                    // 處理壓縮文件
                    File f = new File(toDir, zipEntry.getName());
                    // A file entry can come before any entry for its folder, so its parent folders
                    // are created here.
                    f.getParentFile().mkdirs();
                    InputStream is = zf.getInputStream(zipEntry);
                    FileOutputStream fos = new FileOutputStream(f);

                    byte[] _buff = new byte[1024];
                    int readedBytes = 0;
                    while ((readedBytes = is.read(_buff)) != -1) {
                        fos.write(_buff,0,readedBytes);
                    }
                    fos.close();
                    is.close();
                }
            }
        } catch (Exception ex) {
            log.error("unzip failure",ex);
            ex.printStackTrace();
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (IOException ex) {
            }
        }
  }
    

	
    /**
     * 匯出公文給使用者指定位置
     * @param target export into which folder.
     * @param selectedUnreadDocList
     * @param mc
     */
    public static synchronized
    void exportDocument(final File target,
                        final ArrayList selectedUnreadDocList,
                        MessageCenter mc) {

        // Copies each selected document folder, user.home/xdna/<user>/公文/<docId>, into
        // target/公文/<docId>, showing progress per document. The document id comes from the
        // ExtInfoObj other field; items of other types are skipped, and a document without a local
        // folder is passed over by copyFolder without notice.
        String userId;
        String _doc = GlobalInfo.getProperty("MOICA");
        if (_doc != null && "Yes".equals(_doc))
            userId = GlobalInfo.getDomain();
        else
            userId = GlobalInfo.getUserID();

        File srcDir = new File(System.getProperty("user.home") + System.getProperty("file.separator") +
                               "xdna" + File.separator + userId + File.separator + "公文");

        mc.setShadowProgressVisible(true);
        
        for (int i = 0; i < selectedUnreadDocList.size(); i++) {
            Object o = selectedUnreadDocList.get(i);
            if (o instanceof ExtInfoObj) {
                String docId = ((ExtInfoObj)o).other;
                mc.setShadowProgressString("匯出 [公文]" + docId);
                copyFolder(new File(srcDir, docId),
                		   new File(target, "公文"),mc);
            }
        }

    }

    /**
     * 匯出服務訊息給使用者指定位置
     * @param target export into which folder.
     * @param selectedStaredMsgList
     * @param mc
     */
    public static synchronized
    void exportServiceMessage(final File target,
                              final ArrayList selectedStaredMsgList,
                              MessageCenter mc) {

        // Copies the local folder of each selected service message into a path under target built
        // from its SrvMsg category. Messages without a SrvMsg row for this user key are skipped,
        // as are items that are not ExtInfoObj.
        String userId;
        String _doc = GlobalInfo.getProperty("MOICA");
        if (_doc != null && "Yes".equals(_doc))
            userId = GlobalInfo.getDomain();
        else
            userId = GlobalInfo.getUserID();

        File srcDir = new File(System.getProperty("user.home") + System.getProperty("file.separator") +
                               "xdna" + File.separator + userId +File.separator + "訊息");

        mc.setShadowProgressVisible(true);
        
        
        ResultSet rs = null;
        
        for (int i = 0; i < selectedStaredMsgList.size(); i++) {
            Object o = selectedStaredMsgList.get(i);
            if (o instanceof ExtInfoObj) {
                String mid = ((ExtInfoObj)o).id;
                String major = null;
                String minor = null;
                try {
                    rs = SQLite.getInstance()
                                    .executeQuery("select category from srvmsg where userid='" + userId +
                                               "' and mid='" + mid +"'");

                    if (rs.next()) {
                    	String category = rs.getString("category");
                    	
                        // A message without a category is filed as 訊息/會員訊息.
                        if (category == null || "".equals(category)) {
                            major = "訊息";
                            minor = "會員訊息";
                        } else {
                            // The first group is greedy, so the split is at the last dot: "A.B.C"
                            // gives major "A.B" and minor "C". A category without a dot becomes
                            // major with an empty minor, so the folder lands directly under
                            // target/major.
                            Pattern _p = Pattern.compile("(.+)\\.(.+)");
                            Matcher _m = _p.matcher(category);
                            if ( _m.matches() ) {
                                major = _m.group(1);
                                minor = _m.group(2);
                            } else {
                                major = category;
                                minor = "";
                            }
                        }
                        
                        mc.setShadowProgressString("匯出 [" + major +"]" + minor + "-" + mid);
                        copyFolder(new File(srcDir, mid),
                                   new File(target, major + File.separator + minor),mc);
                    }

                } catch (SQLException ex) {
                    log.error("exportServiceMessage error", ex);
                } finally {
                	if (rs != null) {
                		try {
                			rs.close();
                		} catch (SQLException ex1) {}
                	}
                }
            }
        }
    }
	
	/**
	 * write content to file
	 * @param f
	 * @param b
	 */
	public static synchronized void writeFile(final File f, final byte[] b) {
		// Replaces f with the bytes b, creating missing parent folders. f must have a parent path,
		// since getParentFile is used without a null check. Write errors are logged, not thrown.
		FileOutputStream fos = null;
		if (f.exists()) {
			f.delete();
		}
		
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		
		try {
			fos = new FileOutputStream(f);
			fos.write(b);
			fos.flush();
			fos.close();
		} catch (IOException ex) {
			log.error("writeFile error",ex);
		}
	}

    /**
     * 
     * @param file
     * @return
     */
    public static synchronized String fileToString(final File file) {
        // Reads a text file with the platform default charset and joins its lines without
        // separators, so "a\nb" becomes "ab". A missing file or a read error gives null.
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        DataInputStream dis = null;
        BufferedReader bBufReader = null;
        String line = null;
        StringBuffer s = new StringBuffer();

        try {
            fis = new FileInputStream(file);
            dis = new DataInputStream(fis);
            bBufReader = new BufferedReader(new InputStreamReader(dis));

            while ((line = bBufReader.readLine()) != null) {
                s.append(line);
            }
            dis.close();

        } catch (Exception ex) {
            log.error("file ("+file+") toString error", ex);
            return null;
        }
        return s.toString();

    }

    /**
     * Writes the bytes to outFile, creating parent folders; a null array writes nothing, and
     * errors are logged. outFile must have a parent path.
     */
    public static synchronized void byteArrayToFile(byte[] ia,File outFile) {
        if (ia == null) {
            return;
        }
        
        FileOutputStream fo = null;
        try {
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            fo = new FileOutputStream(outFile);
            fo.write(ia);
            fo.flush();
            fo.close();
        } catch (Exception ex) {
            log.error("byteArrayToFile error", ex);
            
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException ex1) {}
            }
        }
        
    }
    public static synchronized void stringToFile(String s,File outFile) {
        // Encodes s with the platform default charset before writing.
        byteArrayToFile(s.getBytes(), outFile);
    }

	/**
	 * get service message attachments
	 * @param ht
	 */
	public static synchronized void getSrvMsgAttach(final Hashtable ht,
													final MessageCenter mc){
		// Downloads a service message's attachments into FolderPath, reading MID, FolderPath,
		// downloadType and OneFileName from ht. With downloadType "single" only the file named
		// OneFileName is handled; downloadType must be present, as it is compared without a null
		// check. Each file is taken from the local cache when there; otherwise it is downloaded to
		// a temporary file, copied into the cache, moved into the target folder with the overwrite
		// prompt, and removed from the server. Any exception ends the whole run.
		String userId;
		String _doc = GlobalInfo.getProperty("MOICA");
		if (_doc != null && "Yes".equals(_doc))
		    userId =  GlobalInfo.getDomain();
		else
		    userId = GlobalInfo.getUserID();
		
		String mid = (String)ht.get("MID");
		String folderPath = (String)ht.get("FolderPath");
		String dType = (String)ht.get("downloadType");
		String fileName = (String)ht.get("OneFileName");
		
		File file = new File(folderPath);
		Vector fileNameV = new Vector();
		Vector contIDV = new Vector();
        try {
            ConnectManager cm = ConnectManagerFactory
                                    .getConnectManager(GlobalInfo.getServAddress(),
                                                       GlobalInfo.getServPort(),
                                                       GlobalInfo.getConnectMode());
			cm.setType("g2beaSrvMsg");
			cm.setCommand("getMsgAttach");
			cm.setData("MID",mid);
			cm.sendMsg();
			
			XMLElement dataEl = cm.getNode("Data");
			XMLMessage rootMsg = new XMLMessage();
			rootMsg.init(dataEl);
			
			// Each Attach element gives a display FileName and a ContID, the name of the file in
			// the server's <user>/temp folder; the two vectors stay index-aligned.
			Vector v = rootMsg.getNodes("/AttachList/Attach");
			for(int i=0;i<v.size();i++){
			    XMLElement el = (XMLElement)v.get(i);
			    fileNameV.addElement((String) el.getAttribute("FileName"));
                contIDV.addElement((String) el.getAttribute("ContID"));
			}
			
	        String userId0;
	        String _doc0 = GlobalInfo.getProperty("MOICA");
	        if (_doc0 != null && "Yes".equals(_doc0))
	            userId0 =  GlobalInfo.getDomain();
	        else
	            userId0 = GlobalInfo.getUserID();
	        // Cache path user.home/xdna/<user>/訊息/<mid>/attachment, the same place
	        // preareExportingData looks for message attachments.
	        String attachPath = System.getProperty("user.home")
                          + System.getProperty("file.separator")
                          + "xdna" 
                          + System.getProperty("file.separator") 
                          + userId0
                          + System.getProperty("file.separator") 
                          + "訊息"
                          + System.getProperty("file.separator") 
                          + mid
						  + System.getProperty("file.separator") 
                          + "attachment";	            
			File attachPathF = new File(attachPath);
			if (!attachPathF.exists()) {
			     attachPathF.mkdirs();
			}
    			
    		for(int i=0;i<fileNameV.size();i++){
                
                // The target folder is created only once there is at least one attachment to
                // handle.
                if (!file.exists()) {
                    file.mkdirs();
                }
    			String ZIPName = ((String)fileNameV.get(i)).toString();
    					
                // in single mode only the requested file is fetched
    			if (dType.equals("single") && !ZIPName.equals(fileName)) {
    				continue;
    			}
                
                // local cache: 用戶目錄/訊息/{mid}/attachment/{ZIPName}
    			File localAF = new File(attachPathF,ZIPName);
    			File destF = new File(folderPath+"/"+ZIPName);
                // The download goes to a sibling of the destination with new GUID() appended as
                // text, so the partial file does not use the final name.
                File dlTmpF = new File(destF.getPath()+new GUID());
    			
    			// A cached copy is copied, not moved, so the cache keeps it.
    			if (localAF.exists()) { //copy from cache instead of downloading.
    			    //to self folder, name conflict check
    			    copyFile(localAF, destF, mc);
    			} else {
        			
        			mc.setShadowProgressValue(0);
        			mc.setShadowProgressString("下載"+ZIPName);
        			// The file size is read before checking existence; a file missing on the
        			// server is logged and skipped.
        			long fileSize = ClientHelper.getXFile(userId + "/temp/"
        					+(String)contIDV.get(i)).length();
        			if ( !ClientHelper.getXFile(userId + "/temp/"+(String)contIDV.get(i)).exists() ) {
        				log.error("Server File "+(String)contIDV.get(i)+" not found");
        				continue;
        			}
        			
        			XFileInputStream xfis = ClientHelper
        		        .getXFileInputStream(userId + "/temp/"+(String)contIDV.get(i));
                    FileOutputStream fos = new FileOutputStream(dlTmpF);
        			
        			int len = 0;
        			long readedTotal = 0; 
        			final byte[] buf = new byte[1024*4]; 
        			mc.setShadowProgressVisible(true);
        			while( (len = xfis.read(buf)) >= 0 ) { 
        				fos.write(buf, 0 , len);
        				readedTotal += len;
        				// Percentage of the server-reported size, e.g. 8192 of 32768 bytes gives
        				// 25.
        				mc.setShadowProgressValue((int)(readedTotal*100/fileSize));
        			}
        			fos.flush();
        			fos.close();
        			xfis.close();

        			//move from tmp to destF
                    // copy downloaded file into user attachment folder
                    copyFile(dlTmpF, localAF, mc);
                    
        			// The cache copy is made from the temporary file before the move, since the
        			// move takes that file away.
        			moveFile(dlTmpF,destF,mc); //to self folder, name conflict check
                    
        			// The server copy is deleted once the file is stored locally, whatever the
        			// user chose in the move prompt.
        			removeServerFile(userId + "/temp/"+(String)contIDV.get(i));
        			
				}
			}

		} catch( Exception e ) {
			log.error("getSrvMsgAttach error",e);
		}
	}
	
	/**
	 * 
	 * @param srcFile
	 * @param destFile
	 */
	public static synchronized void moveFile(final File srcFile, File destFile,
                                             MessageCenter mc) {
		
		// Renames srcFile to destFile, asking first through a dialog parented to mc when destFile
		// exists. Choice 0 deletes the existing file, choice 1 picks a free numbered name, and
		// choice 2 cancels; closing the dialog returns -1, which matches none of them, so the
		// rename is tried against the existing file.
		if(!srcFile.exists()){
			log.error(srcFile.getName()+" doesn't exist");
			return;
		}
		
		if(destFile.exists()){
			int j = JOptionPane.showOptionDialog(mc,
					destFile.getName()+"檔案已經存在,是否覆蓋?",
					"檔案已存在",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					new Object[] {"是", "自動更名", "取消"},"是");
			
			if(j==0){
				destFile.delete();
			}else if(j==1){
				int num=1;
				String destFileName = destFile.getName();
				
				while(destFile.exists()){
					
					// Takes the text from the last dot on as the extension: "report.tar.gz" gives
					// ".gz", and the loop tries "report.tar(1).gz", then "(2)" and so on until a
					// name is free. A name without a dot is left whole, fails the check below, and
					// gets the number appended, as in "README(1)".
					String newName = destFileName.replaceAll("^.*\\.", ".");
					
					if(newName.matches(".*\\..*"))
						newName = destFileName.replaceAll(newName+"$", "("+num+")"+newName);
					else
						newName = destFileName+"("+num+")";
					
					destFile = new File(destFile.getParent()
						+System.getProperties().getProperty("file.separator")
						+newName);
					
					num++;
				}
			}else if(j==2){
				return;
			}
		}
		
		srcFile.renameTo(destFile); 
	}
    
	/**
	 * copy 
	 * @param srcDir
	 * @param targetParent
     * @param mc
	 */
	public static void copyFolder(final File srcDir, final File targetParent, MessageCenter mc) {

        // Recursively copies srcDir as a folder named srcDir.getName() inside targetParent, file
        // by file through copyFile, so existing files raise the same overwrite prompt. A srcDir
        // that is not a directory, or a targetParent that exists as a file, copies nothing. An
        // empty leaf folder is not recreated, since a folder is made only when it has a file or a
        // subfolder to receive.
        if (!srcDir.isDirectory()) {
            return;
        }

        if (!targetParent.exists()) {
            targetParent.mkdirs();
        } else if (!targetParent.isDirectory()) {
            return;
        }

        File dd = new File(targetParent, srcDir.getName());

        File[] fArr = srcDir.listFiles();

        for (int i = 0; i < fArr.length; i++) {
            File file = fArr[i];
            if (file.isDirectory()) {
                copyFolder(file, dd, mc);
            } else {
                File destFile2 = new File(dd, file.getName());
                copyFile(file, destFile2, mc);
            }
        }

	}

	/**
	 * 
	 * @param srcFile
	 * @param destFile
     * @param mc null to not notify
	 */
	public static synchronized void copyFile(final File srcFile,
			File destFile, MessageCenter mc) {
        // Copies srcFile to destFile in 1 KiB chunks. The same file on both sides, or a missing
        // source, does nothing. An existing destFile raises the same overwrite, auto-rename or
        // cancel prompt as moveFile; mc may be null, in which case JOptionPane uses its default
        // frame. Parent folders are created only when destFile did not exist, as the rename path
        // keeps the existing parent.
        if (srcFile.equals(destFile)) {
            return;
        }
        
		if(!srcFile.exists()){
			log.error(srcFile.getName()+" doesn't exist");
			return;
		}
		
		if(destFile.exists()){
			int j = JOptionPane.showOptionDialog(mc,
					destFile.getName()+"檔案已經存在,是否覆蓋?",
					"檔案已存在",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					new Object[] {"是", "自動更名", "取消"},"是");
			
			if(j==0){
				destFile.delete();
			}else if(j==1){
				int num=1;
				String destFileName = destFile.getName();
				
				while(destFile.exists()){
					String newName = destFileName.replaceAll("^.*\\.", ".");
					
					if(newName.matches(".*\\..*"))
						newName = destFileName.replaceAll(newName+"$", "("+num+")"+newName);
					else
						newName = destFileName+"("+num+")";
					
					destFile = new File(destFile.getParent()
						+System.getProperties().getProperty("file.separator")
						+newName);
					
					num++;
				}
			}else if(j==2){
				return;
			}
		} else {
		    destFile.getParentFile().mkdirs();
		}
		
		InputStream is = null;
		OutputStream os = null;
		try{
			byte[] buf = new byte[1024];
			int len = 0;
			is = new FileInputStream(srcFile);
			os = new FileOutputStream(destFile);
			while((len = is.read(buf)) > 0){
				os.write(buf, 0, len);
			}
			is.close();
			os.close();
		}catch(IOException ex){
			log.error("copy srcFile:"+srcFile+" to DestFile:"+destFile+" error", ex);
			ex.printStackTrace();
		}
	}
	
	private static void removeServerFile(String path) {
	    
	    // Deletes a file from the server file store when it exists; errors are only logged.
	    try {
            XFile xf = ClientHelper.getXFile(path);
            if(xf.exists()){
                xf.delete();
            }

	    } catch (Exception ex) {
	        log.error("removeServerFile "+path+" error",ex);
	    }
	}
	
	/**
	 * @param ht
	 * @return
	 */
	public static synchronized XMLElement getDocAttach(Hashtable ht){
		
		// Requests one document attachment by the AttachID key of ht and returns the reply's Data
		// node without checking the status; null on an exception.
		String attachID = (String)ht.get("AttachID");
		
		try{
            ConnectManager cm = ConnectManagerFactory
                                    .getConnectManager(GlobalInfo.getServAddress(),
                                                       GlobalInfo.getServPort(),
                                                       GlobalInfo.getConnectMode());
			cm.setType("g2beaDocEx2");
			cm.setCommand("getDocAttach");
			cm.setData("AttachID", attachID);
			cm.sendMsg();

			return cm.getNode("Data");
		}catch(Exception ex){
			log.error("getDocAttach error",ex);
			return null;
		}
	}
	
	/**
	 * 設定email通知
	 * @param isEnable
	 * @return
	 */
	public static synchronized boolean setEmailNotify(boolean isEnable){
		
		try{
            ConnectManager cm = ConnectManagerFactory
                                    .getConnectManager(GlobalInfo.getServAddress(),
                                                       GlobalInfo.getServPort(),
                                                       GlobalInfo.getConnectMode());
			cm.setType("G2beaAccFlag");
			cm.setCommand("setEmailNotify");
			// The server receives the words "Enable" or "Disable" rather than a boolean.
			if(isEnable)
				cm.setData("Enable", "Enable");
			else
				cm.setData("Enable", "Disable");
			cm.sendMsg();
			
			if(!"success".equals(cm.getCommand()))
				return false;
			
			return true;
			
		}catch(Exception ex){
			log.error("setEmailNotify",ex);
			return false;
		}
	}
	
	/**
	 * 
	 * @return member data
	 */
	public static synchronized MemberData getAccInfo(){
		// Returns a MemberData in every case: filled from the reply on success, otherwise left as
		// a new MemberData has it, so a failure shows only in the log.
		MemberData memberData = new MemberData();
		try{

			ConnectManager cm = ConnectManagerFactory
	                                .getConnectManager(GlobalInfo.getServAddress(),
	                                                   GlobalInfo.getServPort(),
	                                                   GlobalInfo.getConnectMode());
			cm.setType("G2beaAccRegister3");
			cm.setCommand("getAccInfo");
			cm.sendMsg();
			
			if(cm.getCommand().equals("success")){
				memberData.contactEmail = cm.getData("Email");
				memberData.contactTel = cm.getData("Phone");
				memberData.contactAddress = cm.getData("Address");
				memberData.contactName = cm.getData("Contact");
				memberData.contactFax = cm.getData("Fax");
				
				memberData.contactUnit = cm.getData("ContactUnit");
				memberData.contactTitle = cm.getData("ContactTitle");
				memberData.contactMobile = cm.getData("ContactMobile");
				memberData.contactPostal = cm.getData("ContactPostal");
				memberData.canonicalname = cm.getData("CanonicalName");
                return memberData;
			}
			log.debug("getAccInfo failure");
		}catch(Exception ex){
			log.error("getAccInfo",ex);
		}
		return memberData;
	}
	
	/**
	 * 
	 * @param memberData
	 * @return
	 */
	public static synchronized boolean setAccInfo(MemberData memberData){
		log.debug("run G2BAuth.setAccInfo()...");
		
		// Sends all ten contact fields in one request, mapping e.g. contactTel to Phone and
		// canonicalname to CanonicalName; a null memberData returns false without a request, and
		// exceptions are logged only at debug level.
		try{
			if (memberData == null)
				return false;
			
			ConnectManager cm = ConnectManagerFactory
					                .getConnectManager(GlobalInfo.getServAddress(),
					                                   GlobalInfo.getServPort(),
					                                   GlobalInfo.getConnectMode());
			cm.setType("G2beaAccRegister3");
			cm.setCommand("setAccInfo");
			cm.setData("Email",memberData.contactEmail);
			cm.setData("Phone",memberData.contactTel);
			cm.setData("Address",memberData.contactAddress);
			cm.setData("CanonicalName",memberData.canonicalname);
			cm.setData("Fax",memberData.contactFax);
			cm.setData("Contact",memberData.contactName);
			cm.setData("ContactUnit", memberData.contactUnit);
			cm.setData("ContactTitle", memberData.contactTitle);
			cm.setData("ContactMobile", memberData.contactMobile);
			cm.setData("ContactPostal", memberData.contactPostal);
			cm.sendMsg();
			
			if (!cm.getCommand().equals("success"))
				return false;
			
			return true;
			
		}catch(Exception ex){
			log.debug("setAccInfo:" , ex);
			return false;
		}
	}

    /**
     * 
     * @return
     */
    public static synchronized String getCertSerialNo() {

        // Returns the certificate serial number registered for document exchange, but only when
        // the server reports DocEx_Agree as "true"; a success reply without agreement gives null.
        // A failed reply shows the server ecode in a modal dialog, which blocks the calling thread
        // until dismissed.
        try {
            ConnectManager cm = ConnectManagerFactory
                                    .getConnectManager(GlobalInfo.getServAddress(),
                                                       GlobalInfo.getServPort(),
                                                       GlobalInfo.getConnectMode());
            cm.setType("G2beaAccFlag");
            cm.setCommand("getDocExAgree");
            cm.sendMsg();

            if (cm.getCommand().equals("success")) {
                if ("true".equals(cm.getData("DocEx_Agree"))) {
                    return cm.getData("DocEx_CertSerialNo");
                }
                return null;
            }
            JOptionPane.showMessageDialog(null, cm.getData("ecode"));
            return null;

        } catch (Exception ex) {
            log.error("getCertSerialNo exception:" + ex.getMessage(), ex);
            return null;
        }
    }
	
	/**
	 * 
	 * @param isDocExEnable
	 * @return
	 */
	public static synchronized boolean setDocExAgree(boolean isDocExEnable){
		try{
			ConnectManager cm = ConnectManagerFactory
	                                .getConnectManager(GlobalInfo.getServAddress(),
								    					GlobalInfo.getServPort(),
								    					GlobalInfo.getConnectMode());
			cm.setType("G2beaAccFlag");
			cm.setCommand("setDocExAgree");
			// The choice travels as the text "true" or "false"; a failed reply shows ecode in a
			// modal dialog and returns false.
			cm.setData("DocEx_Agree", isDocExEnable ? "true" : "false");
			cm.sendMsg();
			if ( cm.getCommand().equals("success") ) {
				return true;
			} else {
				JOptionPane.showMessageDialog(null, cm.getData("ecode"));
				return false;
			}

		}catch(Exception ex){
			log.error("setDocExAgree exception:" + ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * 
	 * @return
	 */
	public static synchronized boolean modifyDocExCert(){
		// Asks the server to change the document-exchange certificate; true on success, otherwise
		// the ecode is shown in a dialog and false is returned.
		try{
			ConnectManager cm = ConnectManagerFactory
	                                .getConnectManager(GlobalInfo.getServAddress(),
								    					GlobalInfo.getServPort(),
								    					GlobalInfo.getConnectMode());
			cm.setType("G2beaAccFlag");
			cm.setCommand("modifyDocExCert");
			cm.sendMsg();
			if ( cm.getCommand().equals("success") ) {
				return true;
			} else {
				JOptionPane.showMessageDialog(null, cm.getData("ecode"));
				return false;
			}

		}catch(Exception ex){
			log.error("modifyDocExCert exception:" + ex.getMessage(), ex);
			return false;
		}
	}
	
	/**
	 * 
	 * @return
	 */
	public static synchronized long getAccFlags(){
		// Returns the account flag bits; 0 stands for both a failed reply and an exception, the
		// same value as an account with no flags. Flags is parsed as an int, so a value beyond int
		// range throws and also ends as 0.
		try{
            ConnectManager cm = ConnectManagerFactory
                                    .getConnectManager(GlobalInfo.getServAddress(),
                                                       GlobalInfo.getServPort(),
                                                       GlobalInfo.getConnectMode());
			cm.setType("G2beaAccFlag");
			cm.setCommand("getAccFlags");
			cm.sendMsg();
            if (!cm.getCommand().equals("success")) { return 0; }
            return Integer.parseInt(cm.getData("Flags"));
		}catch(Exception ex){
			log.error("getAccFlags error",ex);
			return 0;
		}
	}
	
	/**
	 * 
	 * @return
	 */
	public static synchronized boolean delSendMessageFromLocalDb(String mid){
		try{
            // Deletes by mid alone, without a UserID condition, so a matching row of any user is
            // removed.
            SQLite.getInstance().executeUpdate("delete from SendMsg where mid='"+mid+"'");
			return true;
		}catch(Exception ex){
			log.error("delSendMessageFromLocalDb where mid='"+mid+" error",ex);
			return false;
		}
	}
	
	/**
	 * 
	 * @return
	 */
	public static synchronized boolean delMessageFromLocalDb(String category,
                                                             String id,
                                                             String userid){
		// Deletes one cached item chosen by category: names starting with SrvMsg delete from
		// SrvMsg by Mid and UserId, InvProcInfo and FinProcInfo delete from Bid by CaseNo alone,
		// and Doc deletes from Doc by TxnNo and UserId. Any other category does nothing and still
		// returns true; false comes only from an exception.
		try{
            if(category.startsWith("SrvMsg")){
                SQLite.getInstance().executeUpdate("delete from SrvMsg where Mid='"+id
                                                          +"' and UserId='"+userid+"'");                				    
                log.debug("delete from SrvMsg (Mid='"+id+"' and UserId='"+userid+"')");
            } else if("InvProcInfo".equals(category)
                      || "FinProcInfo".equals(category)){
                SQLite.getInstance().executeUpdate("delete from Bid where CaseNo='"+id+"'");
                log.debug("delete from Bid (CaseNo='"+id+"')");
            } else if("Doc".equals(category)){
                SQLite.getInstance().executeUpdate("delete from Doc where TxnNo='"+id
                                                          +"' and UserId='"+userid+"'");                				    
                log.debug("delete from Doc (TxnNo='"+id+"' and UserId='"+userid+"')");
            }
			return true;
		}catch(Exception ex){
			log.error("delMessageFromLocalDb error",ex);
			return false;
		}
	}
	
	/**
	 * @param category
	 * @param id
	 * @param isFlagOn
	 * @return whether if success on updating local database
	 */
	public static synchronized boolean setLocalDBMessageDataRemovedFlag(String category,String id,String userid, boolean isFlagOn){
		// Sets or clears bit value 16 in the Flag of one cached item, chosen by category as in
		// delMessageFromLocalDb: the current Flag is read, passed through G2BEAUtility.setFlags or
		// cleanFlags, and written back as text. The SrvMsg update matches on MID only and the Bid
		// update on CaseNo only, while the Doc update also matches UserId. An unknown category
		// changes nothing and returns true; only an SQLException gives false.
		ResultSet rs = null;
		long newFlags = 0;
		try{
            if(category.startsWith("SrvMsg")){
            	rs = SQLite.getInstance().executeQuery("select Flag from SrvMsg where Mid='"+id
												+"' and UserId='"+userid+"'");
				long flags = rs.getLong("Flag");
				newFlags = isFlagOn? G2BEAUtility.setFlags(flags, 16L)
						           : G2BEAUtility.cleanFlags(flags, 16L);
				
				SQLite.getInstance().executeUpdate("update SrvMsg set Flag='" + newFlags
                        +"' where MID='"+id+"'");
				log.debug("set DATA_REMOVED " +(isFlagOn?"'ON'":"'OFF'") + " in SrvMsg (Mid='"+id+"' and UserId='"+userid+"')");
            } else if("InvProcInfo".equals(category)
                      || "FinProcInfo".equals(category)){

            	rs = SQLite.getInstance().executeQuery("select Flag from Bid where CaseNo='"+id+"'");
            	long flags = rs.getLong("Flag");
            	newFlags = isFlagOn? G2BEAUtility.setFlags(flags, 16L)
						           : G2BEAUtility.cleanFlags(flags, 16L);
            	
				SQLite.getInstance().executeUpdate("update Bid set Flag='" + newFlags
													+"' where CaseNo='"+id+"'");
                log.debug("set DATA_REMOVED " +(isFlagOn?"'ON'":"'OFF'") + "  in Bid (CaseNo='"+id+"')");
            } else if("Doc".equals(category)) {
            	rs = SQLite.getInstance().executeQuery("select Flag from Doc where TxnNo='"+id+"'");
            	long flags = rs.getLong("Flag");
            	newFlags = isFlagOn? G2BEAUtility.setFlags(flags, 16L)
						           : G2BEAUtility.cleanFlags(flags, 16L);
            	
	            	SQLite.getInstance().executeUpdate("update Doc set Flag='" + newFlags
							+"' where TxnNo='"+id+"' and UserId='"+userid+"'");
	            	log.debug("set DATA_REMOVED " +(isFlagOn?"'ON'":"'OFF'") + " in Doc (TxnNo='"+id+"' and UserId='"+userid+"')");
            }
		}catch(SQLException ex){
			log.debug("setLocalDBMessageDataRemovedFlag error",ex);
			ex.printStackTrace();
			return false;
		} finally {
			try {
                // rs stays null when the category matched no branch, which is the case this log
                // line reports.
                if (rs == null) {
                    log.debug("no matched ResultSet found.check type or id.");
                } else {
                    rs.close();
                }
			} catch (SQLException e) {
            	e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * get all sql of gov scrb data
	 * 
	 * @return sql
	 */
	public static String getGovAllScrbSQL() throws RunTaskException{
		
		// Builds a WHERE fragment over the Bid columns that matches every subscription: each
		// subscription's filter becomes a parenthesised condition and they are joined with or,
		// e.g. "(A) or (B)". Subscriptions without filter elements add nothing. If no condition
		// results, " 0=1 " is returned so nothing matches; if any one subscription's filter cannot
		// be fetched, the whole result is null.
		XMLElement rootXML = null;
		try {
			rootXML = getGovScrbList();
		}catch(Exception ex) {
			log.error("getGovScrbList error",ex);
			return " 0=1 ";
		}
		
		XMLMessage msg = new XMLMessage();
		msg.init(rootXML);
		
		Vector v = msg.getNodes("/ScrbID");
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<v.size();i++){
		    XMLElement el = (XMLElement)v.get(i);
		    String mc = (String) el.getAttribute("MSGCLASS");
		    String id = el.getContent();
		    
            String rc = getGovScrbSQL(mc,id);
			
			// A null from getGovScrbSQL means the filter fetch failed; returning null lets the
			// caller tell this apart from the " 0=1 " of no conditions.
			if ( null == rc ) {
				return null;
			}
			
			if ( !"".equals(rc) ) {
				if(sb.toString().length() != 0) sb.append(" or ");
				sb.append( rc );
			}
		}
		
		if(sb.length() == 0) sb.append(" 0=1 ");
		
		return sb.toString();
	}

    public static String getGovScrbSQL(String mc,String id) {
        // Fetches one subscription's filter and turns it into an SQL condition; null when the
        // fetch failed, "" when the filter is empty.
        XMLElement scrbE = getGovScrb(mc,id);
        return filter2SQL(mc,scrbE);
    }
	
    public static XMLElement getGovScrb(String mc,String id) {
		// Returns the subscription's filter, parsed from the Filter text of the reply as an XML
		// element; an absent or empty Filter gives an element with no children, and an exception
		// gives null.
		try{
            ConnectManager cm = ConnectManagerFactory
    					.getConnectManager(GlobalInfo.getServAddress(),
    									   GlobalInfo.getServPort(),
    									   GlobalInfo.getConnectMode());

			cm.setType("g2beaGovProcInfo");
			cm.setCommand("getScrb");
			cm.setData("ScrbID", id);
			cm.setData("MsgClass", mc);
			cm.sendMsg();
			String filter = cm.getData("Filter");
			XMLElement scrbE = new XMLElement();
			if(filter != null && !"".equals(filter)){
				scrbE.parseString(filter);
			}
			return scrbE;
		} catch( Exception e ) {
			log.error("getGovScrb (id:"+id+") error",e);
			return null;
		}
    }
	
	/**
	 * Turns filter elements into one condition. DeptNo and BidCaseAttribute values are or-joined,
	 * each paired with Category = mc; DeptName values are or-joined without a category;
	 * FromTimeLimit and ToTimeLimit bound to_number(TimeLimit), the last of each winning. With mc
	 * "M", DeptNo "A1" and "B2", and ToTimeLimit 500 the result is "( 0=0  and
	 * to_number(TimeLimit) < 500 and (DeptNo='A1' and Category='M' or DeptNo='B2' and
	 * Category='M'))".
	 */
	private static String filter2SQL(String mc,XMLElement scrbE){

		if(scrbE == null) return null;
		
		String deptNo = "";
		String deptName = "";
		String bidCaseAttribute = "";
		String fromTimeLimit = " 0=0 ";
		String toTimeLimit = " 0=0 ";
		String publicationFlag = "";
		
		Vector args = scrbE.getChildren();
		for(int i=0;i<args.size();i++){
			XMLElement el = (XMLElement)args.get(i);
			
			// Because and binds tighter than or in SQL, each DeptNo pairs with its own Category
			// test inside the or-list.
			if(el.getName().equals("DeptNo"))
				deptNo += (deptNo.equals("")?"":" or ")+"DeptNo="+"'"+el.getContent()+"'"+" and Category='"+mc+"'";
			
			if(el.getName().equals("DeptName"))
				deptName += (deptName.equals("")?"":" or ")+"DeptName="+"'"+el.getContent()+"'";
			
			if(el.getName().equals("BidCaseAttribute"))
				bidCaseAttribute += (bidCaseAttribute.equals("")?"":" or ")+"CaseAttribute="+"'"+el.getContent()+"' and Category='"+mc+"'";
			
			if(el.getName().equals("FromTimeLimit"))
				fromTimeLimit = " to_number(TimeLimit)"+" > "+el.getContent();
			
			if(el.getName().equals("ToTimeLimit"))
				toTimeLimit = " to_number(TimeLimit)"+" < "+el.getContent();
		}
		
		// No children gives "", which getGovAllScrbSQL leaves out. Children with unrecognised
		// names still count here, so such a filter yields "( 0=0  and  0=0 )", which matches every
		// row.
		if(args.size() == 0) return "";
		
		if(!deptNo.equals(""))
			deptNo = " and "+"("+deptNo+")";
		
		if(!deptName.equals(""))
			deptName = " and "+"("+deptName+")";
		
		if(!bidCaseAttribute.equals(""))
			bidCaseAttribute = " and "+"("+bidCaseAttribute+")";
		
		return "("+fromTimeLimit+" and "+toTimeLimit+deptNo+deptName+bidCaseAttribute+publicationFlag+")";
	}
    
    public static synchronized boolean checkNewMsg() {

        // Asks the server whether new messages exist since the UpdateTime stamp. On success the
        // returned Timestamp replaces UpdateTime, with the local clock standing in when none is
        // returned, and the result is true only when NewMsg is "Y". Failures give false and leave
        // the stamp as it was.
        try {

            String uts = getUserTimeStamp();

            ConnectManager cm = ConnectManagerFactory
                    .getConnectManager(GlobalInfo.getServAddress(),
                                       GlobalInfo.getServPort(),
                                       GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("checkNewMsg");
            cm.setData("Timestamp", uts);
            cm.sendMsg();
            if (!cm.getCommand().equals("success")) {
                return false;
            }
            String nts = cm.getData("Timestamp");
            setUserTimeStamp(nts);

            String newFlag = cm.getData("NewMsg");

            return "Y".equals(newFlag);

        } catch( Exception e ) {
            log.error("checkNewMsg error",e);
            return false;
        }
    }
    
    public static synchronized void setUserTimeStamp(String ts) {
        setUserTimeStamp("UpdateTime",ts);
    }
	
	/**
	 * Empties five cached tables. msgclassupdatetime, srvmsgattach and docattach are not touched,
	 * so per-class timestamps survive a reset, while UserInfo rows are gone and the next timestamp
	 * read recreates them and returns "0". The first failing delete stops the rest.
	 */
	public static void resetLocalDb() {
		try {
            SQLite.getInstance().executeUpdate("delete from Bid");
            SQLite.getInstance().executeUpdate("delete from Doc");
            SQLite.getInstance().executeUpdate("delete from SendMsg");
            SQLite.getInstance().executeUpdate("delete from SrvMsg");
            SQLite.getInstance().executeUpdate("delete from UserInfo");
		} catch (SQLException se) {
			log.error("resetLocalDb error",se);
			se.printStackTrace();
		}
	}
	
    /**
     * Deserializes one object from a byte array through the stream AttachmentUtils provides; a
     * null array or any read failure gives null.
     */
    public static
    Object getReadObject( final byte[] ib ) {
    
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        Object result = null;
        if ( ib == null ) {
            return null;
        }

        bais = new ByteArrayInputStream(ib);
        try {
            ois = AttachmentUtils.getObjectInputStream(bais);
            result = ois.readObject();
        } catch(Exception ame) {
            log.error("getReadObject error",ame);
            result = null;
            ame.printStackTrace();
        } finally {
            try {
                if ( ois!=null ) ois.close();
            } catch(Exception amee) {
                amee.printStackTrace();
            }
        }
        
        return result;
        
    }
	
    /**
     * Derives the version from the path in the fixed repository keyword string: group 2 of the
     * pattern is the path segment right after /release/. An empty first group is taken as no
     * match, which yields UNVERSION.
     */
    public static String getVersion() {
        String origid =
            "$URL: svn+ssh://dev@svn.example/data/svn/depot/source/projman/moea/release/v20071221/client/src/com/ralnobex/apps/g2bea/gui/Utility.java $";
        String head = com.ralnobex.apps.util.Utility.re(".*/(release)/([^/]+)/.*", origid, 1);
        if ("".equals(head)) { //dev or unreleased.
            return UNVERSION;
        } else {
            return com.ralnobex.apps.util.Utility.re(".*/(release)/([^/]+)/.*", origid, 2);
        }
    }
    
    /**
     * Drops the first character of a release version, e.g. "v2" gives "2"; UNVERSION gives an
     * empty string.
     */
    public static String getRealVersion() {
        String ver =  getVersion();
        return ver.equals(UNVERSION) ? "" : ver.substring(1);
    }

    /**
     * put g2b subsystem call object in application data folder
     */
    public static void prepareG2BSubSystemData() {
        // When call.checkSession() accepts, fills a G2BSubSystemCall with the user id, the domain,
        // the working folder with a trailing separator and the PIN property, serializes it with
        // AttachmentUtils, and writes it to the file named by call.getTempFile(). deleteOnExit
        // removes the file when the JVM exits normally. A write failure is logged and shown in a
        // dialog.
        log.info("prepareG2BSubSystemData");
    	G2BSubSystemCall call = new G2BSubSystemCall();
		if(call.checkSession()){
			call.setUserId(GlobalInfo.getUserID());
			call.setDomain(GlobalInfo.getDomain());
			call.setSystemPath(System.getProperty("user.dir") + java.io.File.separator);
			call.setPinCode(GlobalInfo.getProperty("PIN"));
			try {
				byte[] content = AttachmentUtils.getObjectBytes(call);
				File f = new File(call.getTempFile());
				log.debug(call.getTempFile());
				byteArrayToFile(content,f);
				f.deleteOnExit();
			} catch (IOException ex) {
				log.error("無法開啟公文子系統!",ex);
				JOptionPane.showMessageDialog(null,"無法開啟公文子系統!"+ex.getMessage());
			}						
		}
    }
    
    /**
     * @param html
     * @return string
     */
    public static String html2plain(String html) {
        // Converts the inner HTML of the body element to plain text; input without a body element
        // gives an empty string. Line breaks become newlines, comments are dropped, numeric
        // entities are decoded, and inline tags are unwrapped, before convertHtml renders the
        // block structure.
        StringBuffer buf = new StringBuffer(html);

        StringBuffer rc = new StringBuffer();

        Pattern p;
        Matcher m;
        // The body group is greedy and [\s\S] includes newlines, so it runs to the last </body>.
        p = Pattern.compile("<body\\s*[^>]*>([\\s\\S]*)</body>");
        m = p.matcher(buf);
        if (m.find()) {
        
            String innerText = new String(m.group(1));
        
            // Forms such as <br>, <br/> and < br > become newlines; matching is case-sensitive, so
            // <BR> stays.
            innerText = innerText.replaceAll("<\\s*br\\s*/?>", "\n");
            // Only comments with no < or > inside are removed.
            innerText = innerText.replaceAll("<!--[^<>]*?-->", "");
            // Each &#N; is replaced everywhere by the character with code N, e.g. &#65; becomes A.
            // An entity with no digits, "&#;", also matches and makes parseInt throw out of the
            // method.
            p = Pattern.compile("&#(\\d*);");
            m = p.matcher(innerText);
            while (m.find()) {
                int u = Integer.parseInt(m.group(1));
                char c = (char)u;
                // Code 160 is the no-break space and is written as an ordinary space instead.
                if ( u == 160 ) {
                    innerText = innerText.replace("&#"+u+";", " ");
                } else {
                    innerText = innerText.replace("&#"+u+";", String.valueOf(c));
                }
            }
        
            // Matches an inline element with its same-named closing tag through the back-reference
            // \1, taking the shortest content.
            p = Pattern.compile("<(a|i|b|u|center|font|strong|sup|sub)\\s*[^>]*>([\\s\\S]*?)</\\1>");

            m = p.matcher(innerText);

            // strip inline tags one by one, rescanning after each replacement
            while (m.find()) {
                String tagName = m.group(1);
                if ("a".equalsIgnoreCase(tagName)) { //replace a by long text
                    // A link becomes "[text]--> href" plus a newline, e.g. <a href="x">go</a>
                    // becomes "[go]--> x"; a link without href is unwrapped like the other tags.
                    Matcher mHref = Pattern.compile("<a\\s*[^>]*href=\"+([^>]*?)\"+\\s*[^>]*>").matcher(m.group());
                    if (mHref.find()) {
                        innerText = innerText.replace(m.group(),
                              "["+ m.group(2) + "]--> " +mHref.group(1)+"\n"); //"["+tag innertext +"]-->"+a href
                    } else {
                        innerText = innerText.replace(m.group(),
                                                      m.group(2));
                    }
                } else {
                    innerText = innerText.replace(m.group(),
                                                  m.group(2));
                }
                // The matcher is rebuilt after every replacement because innerText changed; this
                // also unwraps nested pairs, e.g. <b><i>x</i></b> takes two passes to become x.
                m = p.matcher(innerText);
            }

            //for debugging.
            log.debug
                    ("-------------------convert html to plain text-----------------------");
            log.debug(innerText);
            log.debug
                    ("-------------------convert html to plain text-----------------------");

            // Leading and trailing whitespace of the body text is trimmed before block conversion.
            convertHtml(innerText.trim(), rc);
        }

        return rc.toString();
    }
    
    /**
     * Appends plain text for html to rc, recursing into block elements. Each p, ol, ul, table, tr,
     * td or li element is matched with its first same-named closing tag, and the text just before
     * and after it is copied through. ol and ul switch the shared list state in Html2PlainState, p
     * and table reset it, and after the content a newline follows p, li, tr and table, while a tab
     * follows td. Text with no block element is a leaf.
     */
    private static void convertHtml(String html, StringBuffer rc) {
        Matcher m2;

        // [[^>]\s] is a union in Java regex and equals [^>], so group 1 is the run of characters
        // other than > before the tag; likewise group 4 is the run of characters other than <
        // after the closing tag.
        m2 =
                        Pattern.compile("([[^>]\\s]*)<(p|ol|ul|table|tr|td|li)\\s*[^>]*>([\\s\\S]*?)</\\2>([[^<]\\s]*)")
                .matcher(html);

        String opentag = "";
        boolean containSubTag = false;
        while (m2.find()) {
            containSubTag = true;
            rc.append(m2.group(1));
            String tag = m2.group(2);
            if ("ol".equalsIgnoreCase(tag)) {
                Html2PlainState.toOlState();
            } else if ("ul".equalsIgnoreCase(tag)) {
                Html2PlainState.toUlState();
            } else if ("p".equalsIgnoreCase(tag)) {
                Html2PlainState.toNormalState();
                rc.append("\n");
            } else if ("table".equalsIgnoreCase(tag)) {
                Html2PlainState.toNormalState();
            }

            // Inner content is trimmed and converted under the state just set, so the leaves of an
            // ol are numbered.
            convertHtml(m2.group(3).trim(), rc);
            
            if ("p".equalsIgnoreCase(tag)) {
                rc.append("\n");
            } else if ("li".equalsIgnoreCase(tag)) {
                rc.append("\n");
            } else if ("tr".equalsIgnoreCase(tag)) {
                rc.append("\n");
            } else if ("td".equalsIgnoreCase(tag)) {
                rc.append("\t");
            } else if ("table".equalsIgnoreCase(tag)) {
                rc.append("\n");
            }
            
            rc.append(m2.group(4));
        }

        // No block element matched, so html is treated as leaf text.
        if (!containSubTag) {
            
            if (Html2PlainState.isOlState()) {
                // The counter is a static field of Html2PlainState and persists across calls; with
                // olcount at 0, "<ol><li>a</li><li>b</li></ol>" renders as "1.a", a newline,
                // "2.b", a newline.
                rc.append((++Html2PlainState.olcount) + ".");
            } else if (Html2PlainState.isUlState()) {
                // List items of ul get a fullwidth full stop (U+FF0E) and a space as their bullet.
                rc.append("\uff0e ");
            }
            
            rc.append((html).trim());
        }
    }
    
}
