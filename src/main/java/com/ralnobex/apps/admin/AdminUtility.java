/*
 * Client-side administration task that sends requests to a server through one ConnectManager and
 * hands the answers back to the caller. Each public method names a server module and command,
 * fills in data fields, calls sendMsg and then reads the reply in one of three ways: the XML
 * "Data" node, the reply command such as "error" or "success", or a serialized Java object in a
 * "bytearray" attachment. Inputs come from the Hashtable passed to initialTaskParameter, and most
 * results are written back into that same table under fixed keys, so that call must come first.
 * Some methods depend on the order of calls, for example listEID must run before the DB methods,
 * which read the "EID" it stores. Failures of any kind reach the caller as RunTaskException, and a
 * few outcomes are also shown in an XDialog.
 */
package com.ralnobex.apps.admin;

import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

/**
 * Task entry point whose startup does no work; the caller drives it by calling
 * initialTaskParameter and then the individual request methods.
 */
public class AdminUtility implements Task {

	/**
	 * Created once in the constructor and reused by every request. If creation fails it stays
	 * null, and the NullPointerException from the first cm call inside a try block is turned into
	 * RunTaskException.
	 */
	private ConnectManager cm;
	/**
	 * The caller's own table, held by reference. Methods read their inputs from it and put their
	 * results into it, so both sides see the same entries.
	 */
	private Hashtable parameter;

	/**
	 * Filled only by listDB(String) and returned as is. Each call puts the same four keys,
	 * overwriting the previous enterprise's values in this one instance.
	 */
	Hashtable dbData = new Hashtable();

	private Logger log = Logger.getLogger(AdminUtility.class.getName());

	/**
	 * Server address, port and connect mode all come from GlobalInfo, so the connection target is
	 * fixed when the task is constructed.
	 */
	public AdminUtility() {

		try {
			cm = ConnectManagerFactory.getConnectManager(
					GlobalInfo.getServAddress(), GlobalInfo.getServPort(),
					GlobalInfo.getConnectMode());
		} catch (Exception e) {
			// The failure is only logged; the object is still built, with cm left null.
			log.error("Can not get ConnectManager");
		}

	}

	/**
	 * This method is used to list all enterprises, and find the first
	 * enterprise in the list as default parameter.
	 * 
	 */
	public void listEID() throws RunTaskException {
		// The reply's "Data" node is kept in full under "EIDLists", and the content of the
		// "/Enterprise" node that getNode returns becomes the default "EID".
		try {

			cm.setType("DbConfigModule");
			cm.setCommand("ListEnterprise");
			cm.setData("EID", "XDNA");
			cm.sendMsg();

			XMLMessage parser = new XMLMessage();
			parser.init(cm.getNode("Data"));

			// With no Enterprise node this throws. The throw is caught by the catch below, which
			// prints it and throws a new RunTaskException. Several methods in this class throw
			// inside their try in the same way.
			if (parser.getNodes("/Enterprise").size() == 0)
				throw new RunTaskException();

			String EID = parser.getNode("/Enterprise").getContent();
			parameter.put("EID", EID);
			parameter.put("EIDLists", cm.getNode("Data"));

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}

	}

	/**
	 * This method is used to get the DB connection information.
	 * 
	 */
	public void listDB() throws RunTaskException {

		// Needs "EID" already in the table, normally from listEID, and writes the four connection
		// values back into it.
		try {

			cm.setType("DbConfigModule");
			cm.setCommand("ListSpecialDBProperties");

			String EID = (String) parameter.get("EID");

			if (EID == null)
				throw new RunTaskException();
			cm.setData("enterprise", EID);
			cm.sendMsg();

			// Each value is the content of a child of Data/enterprise. Hashtable rejects null
			// values, so a null content makes put throw, and the method ends in RunTaskException.
			String driverName = cm.getNode("Data/enterprise/driverName")
					.getContent();
			parameter.put("driverName", driverName);

			String connURL = cm.getNode("Data/enterprise/connURL").getContent();
			parameter.put("connURL", connURL);

			String connName = cm.getNode("Data/enterprise/connName")
					.getContent();
			parameter.put("connName", connName);

			String connPassword = cm.getNode("Data/enterprise/connPassword")
					.getContent();
			parameter.put("connPassword", connPassword);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to get the DB connection information.
	 * 
	 */
	public Hashtable listDB(String EID) throws RunTaskException {

		// Sends the same request as listDB() but takes the enterprise as an argument. It stores
		// the answer in dbData and leaves the parameter table untouched.
		try {

			cm.setType("DbConfigModule");
			cm.setCommand("ListSpecialDBProperties");

			String EID2 = EID;

			if (EID2 == null)
				throw new RunTaskException();
			cm.setData("enterprise", EID2);
			cm.sendMsg();

			String driverName = cm.getNode("Data/enterprise/driverName")
					.getContent();
			dbData.put("driverName", driverName);

			String connURL = cm.getNode("Data/enterprise/connURL").getContent();
			dbData.put("connURL", connURL);

			String connName = cm.getNode("Data/enterprise/connName")
					.getContent();
			dbData.put("connName", connName);

			String connPassword = cm.getNode("Data/enterprise/connPassword")
					.getContent();
			dbData.put("connPassword", connPassword);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}

		return dbData;
	}

	/**
	 * This method is used to input a new DB connection information.
	 * 
	 */
	public void addDB() throws RunTaskException {

		// Only "EID" is checked. The four connection fields are sent as they are in the table,
		// including null, and the reply command is not examined.
		try {

			cm.setType("DbConfigModule");
			cm.setCommand("AddDBProperties");

			// start to assign value
			String EID = (String) parameter.get("EID");

			if (EID == null)
				throw new RunTaskException();

			String driverName = (String) parameter.get("driverName");

			String connURL = (String) parameter.get("connURL");

			String connName = (String) parameter.get("connName");

			String connPassword = (String) parameter.get("connPassword");

			cm.setData("enterprise", EID);
			cm.setData("driverName", driverName);
			cm.setData("connURL", connURL);
			cm.setData("connName", connName);
			cm.setData("connPassword", connPassword);

			// Commit data
			cm.sendMsg();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to modify the original information of a certain DB
	 * connection.
	 * 
	 */
	public void modifyDB() throws RunTaskException {
		// Sends the same fields as addDB under "UpdateDBProperties". The reply is not checked, so
		// a server-side error does not raise here.
		try {

			cm.setType("DbConfigModule");
			cm.setCommand("UpdateDBProperties");

			// start to assign value
			String EID = (String) parameter.get("EID");

			if (EID == null)
				throw new RunTaskException();
			cm.setData("enterprise", EID);

			String driverName = (String) parameter.get("driverName");

			String connURL = (String) parameter.get("connURL");

			String connName = (String) parameter.get("connName");

			String connPassword = (String) parameter.get("connPassword");

			cm.setData("driverName", driverName);
			cm.setData("connURL", connURL);
			cm.setData("connName", connName);
			cm.setData("connPassword", connPassword);
			// Commit data
			cm.sendMsg();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to delete an existing DB information.
	 * 
	 */
	public void deleteDB() throws RunTaskException {
		// Only the enterprise id is sent. The reply is not checked.
		try {
			cm.setType("DbConfigModule");

			cm.setCommand("DelDBProperties");

			// start to assign value
			String EID = (String) parameter.get("EID");

			if (EID == null)
				throw new RunTaskException();
			cm.setData("enterprise", EID);

			// Commit data
			cm.sendMsg();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to add the user information
	 */
	public void addUserInfoByUserName() throws RunTaskException {
		// The table key is "Email" but the request field is "EMail". These reads happen outside
		// the try block, so this method needs the table to be set.
		String UserName = (String) parameter.get("UserName");
		String Password = (String) parameter.get("Password");
		String EMail = (String) parameter.get("Email");
		String Phone = (String) parameter.get("Phone");
		String Address = (String) parameter.get("Address");
		String Memo = (String) parameter.get("Memo");
		Vector roleId = null;

		if (UserName == null)
			throw new RunTaskException();

		try {
			cm.setType("UserModule");
			cm.setCommand("addUser");
			cm.setData("UserName", UserName);
			cm.setData("Password", Password);
			cm.setData("EMail", EMail);
			cm.setData("Phone", Phone);
			cm.setData("Address", Address);
			cm.setData("Memo", Memo);

			// If "roleId" is absent, roleId.size() throws and the catch turns it into
			// RunTaskException. The user fields are already set but nothing is sent.
			roleId = (Vector) parameter.get("roleId");

			// The first id uses setData and the rest use addData, so repeated roleId/Id entries
			// are built. For example, ["1","2","3"] sets "1" and then appends "2" and "3".
			for (int j = 0; j < roleId.size(); j++) {
				if (j == 0) {
					cm.setData("roleId/Id", (String) roleId.get(j));
				} else {
					cm.addData("roleId/Id", (String) roleId.get(j));
				}
			}
			cm.sendMsg();

		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to update the user information
	 */
	public XMLElement updateUserInfoByUserName() throws RunTaskException {

		// Only "UserName" is required. Domain, EMail, Phone, Address and Memo are sent even when
		// null.
		String password = null;
		String UserName = (String) parameter.get("UserName");
		String NewEmail = (String) parameter.get("NewEmail");
		String NewPhone = (String) parameter.get("NewPhone");
		String NewAddress = (String) parameter.get("NewAddress");
		String NewPassword = (String) parameter.get("NewPassword");
		String Memo = (String) parameter.get("Memo");

		if (UserName == null)
			throw new RunTaskException();

		try {
			cm.setType("UserModule");
			cm.setCommand("modifyUser");
			cm.setData("UserName", UserName);
			cm.setData("Domain", (String) parameter.get("Domain"));
			cm.setData("EMail", NewEmail);
			cm.setData("Phone", NewPhone);
			cm.setData("Address", NewAddress);
			cm.setData("Memo", Memo);

			// A password field is added only when "NewPassword" is present, so an update without
			// it leaves the stored password out of the request.
			if (parameter.get("NewPassword") != null) {
				password = NewPassword;
				cm.setData("Password", password);
			}

			cm.sendMsg();
			XMLMessage parser = new XMLMessage();
			parser.init(cm.getNode("Data"));

			// A reply with no "/User" node counts as failure. Otherwise the same Data node is
			// stored under "UserInfoXMLElement" and returned.
			if (parser.getNodes("/User").size() == 0)
				throw new RunTaskException();

			parameter.put("UserInfoXMLElement", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to delete the user information
	 */
	public void deleteUserInfoByUserName() throws RunTaskException {

		// "Domain" is optional here and is sent as found, possibly null.
		String UserName = (String) parameter.get("UserName");

		if (UserName == null)
			throw new RunTaskException();

		try {
			cm.setType("UserModule");
			cm.setCommand("deleteUser");
			cm.setData("UserName", UserName);
			cm.setData("Domain", (String) parameter.get("Domain"));
			cm.sendMsg();

		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to check the user name for add
	 */
	public String checkUserName(String UserName) throws RunTaskException {

		// Returns the reply command string unchanged and leaves its meaning to the caller. The
		// reply's data fields are not read.
		if (UserName == null)
			throw new RunTaskException();

		try {
			cm.setType("UserModule");
			cm.setCommand("checkUserName");
			cm.setData("UserName", UserName);
			cm.sendMsg();
			return cm.getCommand();

		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to create group
	 */
	public void createGroup() throws RunTaskException {

		String groupName = (String) parameter.get("GroupName");
		String groupDescription = (String) parameter.get("GroupDescription");

		// Name and description are both required.
		if (groupName == null || groupDescription == null) {
			throw new RunTaskException();
		} else {
			try {
				cm.setType("UserModule");
				cm.setCommand("createGroup");
				cm.setData("GroupName", groupName);
				cm.setData("GroupDescription", groupDescription);
				cm.sendMsg();

				// Any "error" reply throws. Only the ecode "Duplicated group name" also shows a
				// dialog to the user first.
				if (cm.getCommand().equals("error")) {
					String error = cm.getData("ecode");
					if (error.equals("Duplicated group name")) {
						new XDialog(SystemShell.getText(
								"Duplicated group name", "群組名稱重覆"))
								.setVisible(true);
					}
					throw new RunTaskException();
				}
			} catch (Exception ex) {
				throw new RunTaskException();
			}
		}
	}

	/**
	 * This method is used to update group
	 */
	public void updateGroup() throws RunTaskException {

		// Only name and description are checked. "GroupId" is sent even when null.
		String groupId = (String) parameter.get("GroupId");
		String groupName = (String) parameter.get("GroupName");
		String groupDescription = (String) parameter.get("GroupDescription");

		if (groupName == null || groupDescription == null) {
			throw new RunTaskException();
		} else {
			try {
				cm.setType("UserModule");
				cm.setCommand("updateGroup");
				cm.setData("GroupId", groupId);
				cm.setData("GroupName", groupName);
				cm.setData("GroupDescription", groupDescription);
				cm.sendMsg();

				if (cm.getCommand().equals("error")) {
					throw new RunTaskException();
				}
			} catch (Exception ex) {
				throw new RunTaskException();
			}
		}
	}

	/**
	 * This method is used to delete group
	 */
	public void deleteGroup() throws RunTaskException {

		// Reads "SelectedGroupId", not the "GroupId" key that updateGroup and updateGroupProfile
		// use.
		String groupId = (String) parameter.get("SelectedGroupId");

		if (groupId == null) {
			throw new RunTaskException();
		} else {
			try {
				cm.setType("UserModule");
				cm.setCommand("deleteGroup");
				cm.setData("GroupId", groupId);
				cm.sendMsg();

				if (cm.getCommand().equals("error")) {
					throw new RunTaskException();
				}
			} catch (Exception ex) {
				throw new RunTaskException();
			}
		}
	}

	/**
	 * This method is used to get groups
	 */
	public ArrayList getGroups() throws RunTaskException {
		ArrayList result = null;

		try {
			cm.setType("UserModule");
			cm.setCommand("getGroups");
			cm.sendMsg();

			// The server's ecode is logged before failing, so the log keeps the reason that the
			// thrown exception lacks.
			if (cm.getCommand().equals("error")) {
				log.error(cm.getData("ecode"));
				throw new RunTaskException();
			}

			// getResultArrayList returns null when the attachment is missing or unreadable.
			// Hashtable.put then throws on the null, so a successful return is never null.
			result = getResultArrayList();
			parameter.put("GroupsArrayList", result);
		} catch (Exception ex) {
			throw new RunTaskException();
		}
		return result;
	}

	/**
	 * This method is used to get group profile
	 */
	public ResultSet getGroupProfile() throws RunTaskException {
		// No error-command check is made. An error reply without a readable attachment yields
		// null, and the put then fails, ending in RunTaskException.
		ResultSet result = null;
		String groupId = (String) parameter.get("SelectedGroupId");

		if (groupId == null) {
			throw new RunTaskException();
		}

		try {
			cm.setType("ProfileModule");
			cm.setCommand("getGroupProfile");
			cm.setData("GroupId", groupId);
			cm.sendMsg();

			result = getResultSet();
			parameter.put("GroupProfileResultSet", result);
		} catch (Exception ex) {
			throw new RunTaskException();
		}
		return result;
	}

	/**
	 * This method is used to get profiles
	 */
	public ResultSet getProfiles() throws RunTaskException {
		// Like getGroupProfile, but takes no group. It prints the stack trace before rethrowing.
		ResultSet result = null;

		try {
			cm.setType("ProfileModule");
			cm.setCommand("getProfiles");
			cm.sendMsg();

			result = getResultSet();
			parameter.put("ProfilesResultSet", result);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}
		return result;
	}

	/**
	 * This method is used to get sorted functions
	 */
	public ArrayList getSortedFunctions() throws RunTaskException {
		ArrayList result = null;

		try {
			cm.setType("ProfileModule");
			// The server command is "getSortedFunction", in the singular.
			cm.setCommand("getSortedFunction");
			cm.sendMsg();

			if (cm.getCommand().equals("error")) {
				log.error(cm.getData("ecode"));
				throw new RunTaskException();
			}

			result = getResultArrayList();
			parameter.put("SortedFunctionArrayList", result);
		} catch (Exception ex) {
			throw new RunTaskException();
		}
		return result;
	}

	/**
	 * This method is used to update sorted functions
	 */
	public void updateSortedFunction() throws RunTaskException {
		ArrayList sortedFunction = (ArrayList) parameter.get("SortedFunction");

		if (sortedFunction == null) {
			throw new RunTaskException();
		}

		try {
			cm.setType("ProfileModule");
			cm.setCommand("updateSortedFunction");
			// The list travels as a Java-serialized attachment rather than as XML fields, so its
			// element types must be Serializable.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(sortedFunction);

			// The flush pushes the stream's buffered block data into baos. Without it, toByteArray
			// could return an incomplete stream.
			oos.flush();
			byte[] data = baos.toByteArray();
			cm.addAttachement(data);
			cm.sendMsg();

			if (cm.getCommand().equals("error")) {
				log.error(cm.getData("ecode"));
				throw new RunTaskException();
			}
		} catch (Exception ex) {
			// Unlike most methods here, this one passes the caught exception's message on to the
			// caller.
			throw new RunTaskException(ex.getMessage());
		}
	}

	/**
	 * This method is used to update group profile
	 */
	public void updateGroupProfile() throws RunTaskException {

		// Reads "GroupId" and the list under "GroupProfileArrayList", and sends the list
		// serialized the same way as updateSortedFunction.
		String groupId = (String) parameter.get("GroupId");
		ArrayList groupProfile = (ArrayList) parameter
				.get("GroupProfileArrayList");

		if (groupId == null || groupProfile == null) {
			throw new RunTaskException();
		} else {
			try {
				cm.setType("ProfileModule");
				cm.setCommand("updateGroupProfile");
				cm.setData("GroupId", groupId);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(groupProfile);

				oos.flush();
				byte[] data = baos.toByteArray();
				cm.addAttachement(data);
				cm.sendMsg();

				if (cm.getCommand().equals("error")) {
					log.error(cm.getData("ecode"));
					throw new RunTaskException();
				}
			} catch (Exception ex) {
				throw new RunTaskException(ex.getMessage());
			}
		}
	}

	/**
	 * This method is used to get group member
	 */
	public ResultSet getGroupMember() throws RunTaskException {
		ResultSet result = null;
		// Uses "SelectedGroupId" like deleteGroup and getGroupProfile. The returned ResultSet is
		// stored under "GroupMemberResultSet".
		String groupId = (String) parameter.get("SelectedGroupId");

		if (groupId == null) {
			throw new RunTaskException();
		}

		try {
			cm.setType("UserModule");
			cm.setCommand("getGroupMember");
			cm.setData("GroupId", groupId);
			cm.sendMsg();

			result = getResultSet();
			parameter.put("GroupMemberResultSet", result);
		} catch (Exception ex) {
			throw new RunTaskException();
		}
		return result;
	}

	/**
	 * This method is used to update user group
	 */
	public void updateUserGroup() throws RunTaskException {

		// "UserGroupArrayList" is the key getUserGroup fills. A caller can load the list, edit
		// that table entry and send it back with this method.
		String userName = (String) parameter.get("UserName");
		String domain = (String) parameter.get("Domain");
		ArrayList userGroup = (ArrayList) parameter.get("UserGroupArrayList");

		if (userName == null || domain == null || userGroup == null) {
			throw new RunTaskException();
		} else {
			try {
				cm.setType("UserModule");
				cm.setCommand("updateUserGroup");
				cm.setData("UserName", userName);
				cm.setData("Domain", domain);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(userGroup);

				oos.flush();
				byte[] data = baos.toByteArray();
				cm.addAttachement(data);
				cm.sendMsg();

				if (cm.getCommand().equals("error")) {
					log.error(cm.getData("ecode"));
					throw new RunTaskException();
				}
			} catch (Exception ex) {
				throw new RunTaskException();
			}
		}
	}

	/**
	 * This method is used to update group member
	 */
	public void updateGroupMember() throws RunTaskException {

		// Sends the list stored under "GroupMemberArrayList", serialized as an attachment, for the
		// group in "GroupId".
		String groupId = (String) parameter.get("GroupId");
		ArrayList groupMember = (ArrayList) parameter
				.get("GroupMemberArrayList");

		if (groupId == null || groupMember == null) {
			throw new RunTaskException();
		} else {
			try {
				cm.setType("UserModule");
				cm.setCommand("updateGroupMember");
				cm.setData("GroupId", groupId);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(groupMember);

				oos.flush();
				byte[] data = baos.toByteArray();
				cm.addAttachement(data);
				cm.sendMsg();

				if (cm.getCommand().equals("error")) {
					log.error(cm.getData("ecode"));
					throw new RunTaskException();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RunTaskException();
			}
		}
	}

	/**
	 * This method is used to list the client who is online
	 */
	public XMLElement getOnlineClient() throws RunTaskException {

		// An "error" reply throws. Any other reply is accepted and its Data node is stored and
		// returned, with no check on its content.
		try {
			cm.setType("ClientMonitorModule");
			cm.setCommand("ListClient");
			cm.sendMsg();
			if (cm.getCommand().equals("error")) {
				throw new RunTaskException();
			}

			parameter.put("OnlineClientXMLElement", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to getUserGroup
	 */
	public ArrayList getUserGroup() throws RunTaskException {
		// Both user name and domain are required. On success the list is stored under
		// "UserGroupArrayList", where updateUserGroup reads it.
		ArrayList userGroup = null;
		String userName = (String) parameter.get("UserName");
		String domain = (String) parameter.get("Domain");

		if (userName == null || domain == null) {
			throw new RunTaskException();
		} else {
			try {
				cm.setType("UserModule");
				cm.setCommand("getUserGroup");
				cm.setData("UserName", userName);
				cm.setData("Domain", domain);
				cm.sendMsg();

				if (cm.getCommand().equals("error")) {
					log.error(cm.getData("ecode"));
					throw new RunTaskException();
				}
				userGroup = getResultArrayList();
				parameter.put("UserGroupArrayList", userGroup);
			} catch (Exception ex) {
				throw new RunTaskException();
			}
		}
		return userGroup;
	}

	/**
	 * This method is used to get users
	 */
	public ResultSet getUsers() throws RunTaskException {
		// Fetches the full user list as a serialized ResultSet. A missing attachment makes the put
		// below fail, ending in RunTaskException.
		ResultSet result = null;

		try {
			cm.setType("UserModule");
			cm.setCommand("getUsers");
			cm.sendMsg();

			result = getResultSet();
			parameter.put("UsersResultSet", result);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}
		return result;
	}

	/**
	 * This method is used to get the user information
	 */
	public XMLElement getUserInfoByUserName() throws RunTaskException {

		// Looks a user up by name alone, with no Domain field. An "error" reply and a reply with
		// no "/User" node both throw.
		String UserName = (String) parameter.get("UserName");

		if (UserName == null)
			throw new RunTaskException();

		try {
			cm.setType("UserModule");
			cm.setCommand("getUserInfo");
			cm.setData("UserName", UserName);
			cm.sendMsg();
			if (cm.getCommand().equals("error"))
				throw new RunTaskException();

			XMLMessage parser = new XMLMessage();
			parser.init(cm.getNode("Data"));

			if (parser.getNodes("/User").size() == 0)
				throw new RunTaskException();

			parameter.put("UserInfoXMLElement", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to get the user information by given domain
	 */
	public XMLElement getUserInfoByUserNameAndDomain() throws RunTaskException {
		String UserName = (String) parameter.get("UserName");
		String Domain = (String) parameter.get("Domain");

		if (UserName == null || Domain == null)
			throw new RunTaskException();

		try {
			cm.setType("UserModule");
			cm.setCommand("getUserInfo");
			cm.setData("UserName", UserName);
			cm.setData("Domain", Domain);
			cm.sendMsg();
			// Here an "error" reply returns null instead of throwing. A successful reply that
			// lacks a "/User" node still throws.
			if (cm.getCommand().equals("error"))
				return null;

			XMLMessage parser = new XMLMessage();
			parser.init(cm.getNode("Data"));

			if (parser.getNodes("/User").size() == 0)
				throw new RunTaskException();

			parameter.put("UserInfoXMLElement", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * Shared reader for replies whose answer is a serialized ArrayList in the attachment with
	 * Content-ID "bytearray". Any exception, including a missing attachment or a wrong type, is
	 * swallowed and gives null.
	 */
	private ArrayList getResultArrayList() {
		ArrayList result = null;

		try {

			InputStream bais = new ByteArrayInputStream(cm.getAttachement(
					"Content-ID", "bytearray"));
			ObjectInputStream ois = AttachmentUtils.getObjectInputStream(bais);

			result = (ArrayList) ois.readObject();

			bais.close();
			ois.close();

		} catch (Exception ex) {
			// no result for the query
		}
		return result;
	}

	/**
	 * Same as getResultArrayList but casts the deserialized object to ResultSet. Null again means
	 * no readable result.
	 */
	private ResultSet getResultSet() {
		ResultSet result = null;

		try {

			InputStream bais = new ByteArrayInputStream(cm.getAttachement(
					"Content-ID", "bytearray"));
			ObjectInputStream ois = AttachmentUtils.getObjectInputStream(bais);

			result = (ResultSet) ois.readObject();

			bais.close();
			ois.close();

		} catch (Exception ex) {
			// no result for the query
		}
		return result;
	}

	/**
	 * This method is used to get the License information
	 */
	public XMLElement getLicenseInfo() throws RunTaskException {
		try {
			cm.setType("LicenseCtrlModule");
			cm.setCommand("GetLicenseInfo");
			cm.sendMsg();

			XMLMessage parser = new XMLMessage();
			parser.init(cm.getNode("Data"));

			// A reply counts as valid only if it has a "/MaxUsers" node.
			if (parser.getNodes("/MaxUsers").size() == 0)
				throw new RunTaskException();

			parameter.put("LicenseInfoXMLElement", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to upload the License files
	 */
	public void UploadLicenseFiles() throws RunTaskException {

		// A null File makes the FileInputStream constructor throw, which the inner catch turns
		// into RunTaskException.
		File License = (File) parameter.get("License");
		File LicenseSig = (File) parameter.get("LicenseSig");
		File PublicKey = (File) parameter.get("PublicKey");
		String RefreshMemory = (String) parameter.get("RefreshMemory");

		// The three files are attached without names, in the order License, LicenseSig, PublicKey.
		// That order is the only thing that tells them apart in the request as built here.
		try {
			cm.setType("LicenseCtrlModule");
			cm.setCommand("UploadLicenseFiles");
			cm.setData("RefreshMemory", RefreshMemory);
			try {
				FileInputStream fis = new FileInputStream(License);
				BufferedInputStream bis = new BufferedInputStream(fis);
				// The buffer is sized from available() and filled with a single read call.
				byte[] data = new byte[bis.available()];
				bis.read(data);
				bis.close();
				fis.close();
				cm.addAttachement(data);

				FileInputStream fis1 = new FileInputStream(LicenseSig);
				BufferedInputStream bis1 = new BufferedInputStream(fis1);
				byte[] data1 = new byte[bis1.available()];
				bis1.read(data1);
				bis1.close();
				fis1.close();
				cm.addAttachement(data1);

				FileInputStream fis2 = new FileInputStream(PublicKey);
				BufferedInputStream bis2 = new BufferedInputStream(fis2);
				byte[] data2 = new byte[bis2.available()];
				bis2.read(data2);
				bis2.close();
				fis2.close();
				cm.addAttachement(data2);
				cm.sendMsg();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RunTaskException();
			}

			// The inner catch prints and rethrows. The outer catch replaces that exception with a
			// new one, so the caller always gets a message-less RunTaskException. A reply that is
			// neither "error" nor "success" returns silently.
			if (cm.getCommand().equals("error"))
				throw new RunTaskException();
			if (cm.getCommand().equals("success")) {
				
				new XDialog(SystemShell.getText("License Upload Success", "License已上傳完成"))
						.setVisible(true);
			}
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to get log list
	 */
	public XMLElement getLogList() throws RunTaskException {
		try {
			cm.setType("LogManageModule");
			cm.setCommand("listLog");
			cm.sendMsg();

			XMLMessage parser = new XMLMessage();
			parser.init(cm.getNode("Data"));

			// A reply counts as valid only if it has a "/LogList" node.
			if (parser.getNodes("/LogList").size() == 0)
				throw new RunTaskException();

			parameter.put("LogListXMLElement", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to get Log Detail
	 */
	public XMLElement getLogDetail() throws RunTaskException {

		// The reply is not checked. Because Hashtable rejects null values, the put of "LogArchive"
		// throws when it is absent, after the request has gone out, and the method then fails.
		String LogArchive = (String) parameter.get("LogArchive");

		try {
			cm.setType("LogManageModule");
			cm.setCommand("getLogDetail");
			cm.setData("LogArchive", LogArchive);
			cm.sendMsg();

			parameter.put("LogDetailXMLElement", cm.getNode("Data"));
			parameter.put("LogArchive", LogArchive);
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to get Log result
	 */
	public XMLElement searchLog() throws RunTaskException {
		// Category and Type are sent as found, possibly null.
		String Category = (String) parameter.get("Category");
		String Type = (String) parameter.get("Type");
		try {
			cm.setType("LogManageModule");
			cm.setCommand("searchLog");
			cm.setData("Category", Category);
			cm.setData("Type", Type);
			cm.sendMsg();

			XMLMessage parser = new XMLMessage();
			parser.init(cm.getNode("Data"));

			// An empty result is shown to the user in a dialog before the method fails. Callers
			// therefore see both the dialog and the exception.
			if (parser.getNodes("/LogRecords/Record").size() == 0) {
				new XDialog(SystemShell.getText("No matched log found",
						"找不到任何符合的紀錄")).setVisible(true);
				throw new RunTaskException();
			}

			parameter.put("LogResultXMLElement", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to clear Log
	 */
	public void clearLog() throws RunTaskException {

		String LogArchive = (String) parameter.get("LogArchive");

		try {
			cm.setType("LogManageModule");
			cm.setCommand("clearLog");
			cm.setData("LogArchive", LogArchive);
			cm.sendMsg();

		} catch (Exception ex) {
			throw new RunTaskException();
		}
		// The reply is checked outside the try. Any command other than "success" shows the failure
		// dialog and returns normally, without throwing.
		if (cm.getCommand().equals("success")) {
			new XDialog(SystemShell.getText("Log Clear Success", "Log清除成功"))
					.setVisible(true);
		} else {
			new XDialog(SystemShell.getText("Log Clear failure", "Log清除失敗"))
					.setVisible(true);
		}
	}

	/**
	 * This method is used to export Log
	 */
	public XMLElement exportLog() throws RunTaskException {

		String LogArchive = (String) parameter.get("LogArchive");

		try {
			cm.setType("LogManageModule");
			cm.setCommand("exportLog");
			cm.setData("LogArchive", LogArchive);
			cm.sendMsg();

			// The ecode message reaches only the printed stack trace below. The caller receives a
			// new RunTaskException without it.
			if (cm.getCommand().equals("error")) {
				throw new RunTaskException(cm.getData("ecode"));
			}

			parameter.put("ExportFile", cm.getNode("Data"));
			return cm.getNode("Data");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to get SysLog Setting
	 */
	public XMLElement getSetSysLog() throws RunTaskException {

		try {
			cm.setType("SysLogSettingModule");
			cm.setCommand("getSysLogSetting");
			cm.sendMsg();

			// The setting is stored under "getSysLogSetXMLElement", and the reply is not checked.
			parameter.put("getSysLogSetXMLElement", cm.getNode("Data"));

			return cm.getNode("Data");
		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * This method is used to modify SysLog Setting
	 */
	public void SetSysLog() throws RunTaskException {

		String WithArchConf = (String) parameter.get("WithArchConf");
		String LogLevel = (String) parameter.get("LogLevel");
		String ArchInterval = (String) parameter.get("ArchInterval");
		String KeepPeriod = (String) parameter.get("KeepPeriod");

		try {
			cm.setType("SysLogSettingModule");
			cm.setCommand("SetSysLog");
			// ArchInterval and KeepPeriod are nested under "Schedule/". A reply other than
			// "success" returns without a dialog or an exception.
			cm.setData("LogLevel", LogLevel);
			cm.setData("WithArchConf", WithArchConf);
			cm.setData("Schedule/ArchInterval", ArchInterval);
			cm.setData("Schedule/KeepPeriod", KeepPeriod);
			cm.sendMsg();

			if (cm.getCommand().equals("success")) {
				new XDialog(SystemShell.getText("Log Update Success",
						"Log更新成功")).setVisible(true);

			}

		} catch (Exception ex) {
			throw new RunTaskException();
		}
	}

	/**
	 * Does no work and always returns null. The request methods are called directly instead.
	 */
	public Object startup(String message) throws RunTaskException {
		return null;
	}

	/**
	 * Must be called before the other methods. Until then parameter is null, and methods that read
	 * it outside a try block throw a raw NullPointerException instead of RunTaskException.
	 */
	public void initialTaskParameter(Hashtable parameter) {
		this.parameter = parameter;
	}
}
