/*
 * Client-side calls for message groups, and one local text export. Each remote method opens its
 * own ConnectManager from GlobalInfo's server address, port and connect mode, then calls setType
 * and setCommand. It attaches a Java-serialized request graph built from Owner, Group and Member
 * objects, calls sendMsg, and deserializes the first "bytearray" attachment of the reply.
 * getWriteBytes and getReadObject handle that serialization, and the reader accepts only classes
 * whose names pass isReadableClass. The two account queries instead put XML elements under "/Data"
 * and read the reply's XML children. No state is shared between calls apart from the constant
 * prefix list.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.MsgGroupDefaultType;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import nanoxml.XMLElement;

/**
 * Holds only static helpers and holds no instance state, so constructing it has no effect on any
 * call.
 */
public class GroupController {
	/**
	 * Package prefixes a deserialized class name must start with. The trailing dots make the match
	 * cover that package and its subpackages, not other packages that merely share the text.
	 */
	private static final String[] READABLE_CLASS_PREFIXES = { "com.ralnobex.apps.g2bea.modules.MsgGroup.", "java.lang.", "java.util.", "java.math." };

	public GroupController() {

	}

	/**
	 * Decides whether a class named in a serialized stream may be resolved. Array descriptors are
	 * reduced to their element type first. Example: "[[Ljava.lang.String;" loses both "[" to give
	 * "Ljava.lang.String;", the wrapping "L" and ";" are cut to "java.lang.String", and that
	 * matches "java.lang.", so the result is true.
	 */
	private static boolean isReadableClass(String name) {
		String n = name;
		// Strips every array dimension, so a nested array is judged by its innermost element type.
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		// A length change means the name was an array descriptor, which must then be either a
		// one-letter primitive code or an "L...;" class reference.
		if (n.length() != name.length()) {
			// A single remaining character is a primitive element, as in "[I" or "[B", and is
			// accepted without a prefix check.
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			} else {
				return false;
			}
		}
		// Plain class names, and array element names after unwrapping, are accepted only on a
		// prefix match. For example, "foo.Bar" and "[Lfoo.Bar;" both fall through to false.
		for (int i = 0; i < READABLE_CLASS_PREFIXES.length; i++) {
			if (n.startsWith(READABLE_CLASS_PREFIXES[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Serializes an object graph with Java object serialization. A null input gives null. Any
	 * failure is printed and also gives null, so callers sending the result cannot tell a failed
	 * write from a null argument.
	 */
	public static byte[] getWriteBytes(Object o) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		byte[] dst = null;
		if (o == null) {
			return null;
		}
		baos = new ByteArrayOutputStream();

		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(o);
			// Flushes before copying the buffer, so block data still held in the
			// ObjectOutputStream is included in the returned array.
			oos.flush();
			dst = baos.toByteArray();
		} catch (Exception dfe) {
			dst = null;
			dfe.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

		return dst;
	}

	/**
	 * Deserializes bytes produced by the server reply. A null input, a rejected class or any read
	 * error all return null after the stack trace is printed.
	 */
	public static Object getReadObject(byte[] bytes) {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		Object o = null;
		if (bytes == null) {
			return null;
		}
		bais = new ByteArrayInputStream(bytes);

		try {
			ois = new ObjectInputStream(bais) {
				// resolveClass is consulted for each class descriptor in the stream, including
				// field and element types. A name failing isReadableClass raises
				// InvalidClassException before the class is loaded, which the catch below turns
				// into a null result.
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isReadableClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not permitted");
					}
					return super.resolveClass(desc);
				}
			};
			o = ois.readObject();
		} catch (Exception dfe) {
			o = null;
			dfe.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return o;

	}

	/**
	 * Looks up one member of a group account. The request nests Owner, then Group, then Member
	 * with only the member id set. The reply is read back through the same nesting, taking the
	 * first group and its first member.
	 */
	public static Member queryMemberName(String groupaccount, String memberid) throws Exception {
		ConnectManager connectManager = null;
		Member member = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("queryMemberName");
			Owner objB2 = new Owner(groupaccount, null);
			Group objB3 = new Group();
			Member objB4 = new Member();
			objB4.id = memberid;
			objB3.ar_member.add(objB4);
			objB2.ar_member.add(objB3);
			connectManager.addAttachement(getWriteBytes(objB2));
			connectManager.sendMsg();
			// Reply attachments are fetched by "Content-ID" as byte arrays. An empty Vector makes
			// get(0) throw ArrayIndexOutOfBoundsException, which the catch prints and rethrows.
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			Owner owner = (Owner) getReadObject(targetBytes);
			Group group = (Group) owner.ar_member.get(0);
			member = (Member) group.ar_member.get(0);

			System.out.println("查詢會員名稱  => " + member.result_code + "," + member.result_msg);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return member;
	}

	/**
	 * Deletes a group identified only by its id. The server's reply is read as a
	 * MsgGroupDefaultType carrying result_code and result_msg.
	 */
	public static MsgGroupDefaultType delMsgGrp(String groupid) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("delMsgGrp");
			Group group = new Group();
			group.id = groupid;
			connectManager.addAttachement(getWriteBytes(group));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			mgrpdtype = (MsgGroupDefaultType) getReadObject(targetBytes);
			System.out.println("刪除群組 => " + mgrpdtype.result_code + "," + mgrpdtype.result_msg);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * Creates a group with the given name under an owner. The Owner gets a fresh list holding one
	 * Group that has a name but no id. The reply is read as a single Group, not an Owner.
	 */
	public static Group addMsgGrp(String owner, String groupname) throws Exception {
		ConnectManager connectManager = null;
		Group group = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("addMsgGrp");
			Owner owneres = new Owner();
			owneres.id = owner;
			owneres.ar_member = new ArrayList<Group>();

			Group gp = new Group();
			gp.name = groupname;
			owneres.ar_member.add(gp);
			connectManager.addAttachement(getWriteBytes(owneres));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			group = (Group) getReadObject(targetBytes);
			System.out.println("新增群組 => " + group.result_code + "," + group.result_msg);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return group;
	}

	/**
	 * Requests the group list for an owner by sending an Owner that has only its id set. The
	 * returned Owner is the server's answer, not the request object.
	 */
	public static Owner getMsgGrpList(String owner) throws Exception {
		ConnectManager connectManager = null;
		Owner owneres = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("getMsgGrpList");
			Owner ownerobj = new Owner();
			ownerobj.id = owner;
			connectManager.addAttachement(getWriteBytes(ownerobj));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			owneres = (Owner) getReadObject(targetBytes);
			System.out.println("取得此" + owner + "下的發訊群組  =>" + owneres.result_code + "," + owneres.result_msg);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return owneres;
	}

	/**
	 * Fetches one group by id. The log text describes the reply as that group's members, read as a
	 * Group.
	 */
	public static Group getMsgGrp(String groupid) throws Exception {
		ConnectManager connectManager = null;
		Group gp = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("getMsgGrp");
			Group group = new Group();
			group.id = groupid;
			connectManager.addAttachement(getWriteBytes(group));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			gp = (Group) getReadObject(targetBytes);
			System.out.println("取得某群組下之所有會員  =>" + gp.result_code + "," + gp.result_msg);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return gp;
	}

	/**
	 * Sends "delMsgGrpMember" for a single member. The owner argument is stored as the Group id,
	 * and the member id goes into a one-element member list.
	 */
	public static MsgGroupDefaultType delMember(String owner, String memid) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("delMsgGrpMember");
			Group group = new Group();
			group.id = owner;
			group.ar_member = new ArrayList<Member>();
			Member nm = new Member();
			nm.id = memid;
			group.ar_member.add(nm);

			connectManager.addAttachement(getWriteBytes(group));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			mgrpdtype = (MsgGroupDefaultType) getReadObject(targetBytes);
			System.out.println("刪除會員  =>" + mgrpdtype.result_code + "," + mgrpdtype.result_msg);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * Batch form of delMember: one Member per id, each with an empty name, all inside one Group
	 * whose id is the owner argument. An empty memid array sends a group with no members.
	 */
	public static MsgGroupDefaultType[] delGrpMemberBat(String owner, String[] memid) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype[] = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("delMsgGrpMemberBat");
			Group group = new Group();
			group.id = owner;
			group.ar_member = new ArrayList<Member>();
			for (int i = 0; i < memid.length; i++) {
				Member nm = new Member();
				nm.id = memid[i];
				nm.name = "";
				group.ar_member.add(nm);
			}

			connectManager.addAttachement(getWriteBytes(group));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			// The reply is an ArrayList. toArray with a zero-length array allocates one of the
			// right size, and any element that is not a MsgGroupDefaultType makes it throw
			// ArrayStoreException.
			ArrayList ar = (ArrayList) getReadObject(targetBytes);
			mgrpdtype = (MsgGroupDefaultType[]) ar.toArray(new MsgGroupDefaultType[0]);
			// The log pairs result i with memid[i], which relies on the server answering in
			// request order.
			for (int i = 0; i < mgrpdtype.length; i++) {
				System.out.println("刪除會員  =>" + memid[i] + "," + mgrpdtype[i].result_code + "," + mgrpdtype[i].result_msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * Same request shape as delMember, one member inside a Group whose id is the owner argument,
	 * but sent under the "delMemberSubset" command.
	 */
	public static MsgGroupDefaultType delMemberSubset(String owner, String memid) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("delMemberSubset");
			Group group = new Group();
			group.id = owner;
			group.ar_member = new ArrayList<Member>();
			Member nm = new Member();
			nm.id = memid;
			group.ar_member.add(nm);

			connectManager.addAttachement(getWriteBytes(group));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			mgrpdtype = (MsgGroupDefaultType) getReadObject(targetBytes);
			System.out.println("刪除會員  =>" + mgrpdtype.result_code + "," + mgrpdtype.result_msg);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * Unlike delGrpMemberBat, the owner goes into an Owner wrapper. The members sit in a Group
	 * with the fixed id "NEW", which is then added to the Owner's list.
	 */
	public static MsgGroupDefaultType[] delMemberSubsetBat(String owner, String[] memid) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype[] = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("delMemberSubsetBat");
			System.out.println("DelMember to =======>ownerid=" + owner + "");
			Owner objB1 = new Owner(owner, null);
			Group group = new Group();
			group.id = "NEW";
			group.ar_member = new ArrayList<Member>();
			for (int i = 0; i < memid.length; i++) {
				Member nm = new Member();
				nm.id = memid[i];
				nm.name = "";
				group.ar_member.add(nm);
			}
			objB1.ar_member.add(group);
			connectManager.addAttachement(getWriteBytes(objB1));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			ArrayList ar = (ArrayList) getReadObject(targetBytes);
			mgrpdtype = (MsgGroupDefaultType[]) ar.toArray(new MsgGroupDefaultType[0]);
			for (int i = 0; i < mgrpdtype.length; i++) {
				System.out.println("刪除會員  =>" + memid[i] + "," + mgrpdtype[i].result_code + "," + mgrpdtype[i].result_msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * Adds one named member. The graph is Owner(ownerid), holding Group(id = owner), holding
	 * Member(memid, memname), so the two owner arguments fill different levels of the request.
	 */
	public static MsgGroupDefaultType addMember(String ownerid, String owner, String memid, String memname) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("addMsgGrpMember");
			System.out.println("AddMember=======" + owner + "");
			Owner objB1 = new Owner(ownerid, null);
			Group group = new Group();
			group.id = owner;
			group.ar_member = new ArrayList<Member>();
			Member nm = new Member();
			nm.id = memid;
			nm.name = memname;
			group.ar_member.add(nm);
			objB1.ar_member.add(group);
			connectManager.addAttachement(getWriteBytes(objB1));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			mgrpdtype = (MsgGroupDefaultType) getReadObject(targetBytes);
			System.out.println("新增會員  =>" + mgrpdtype.result_code + "," + mgrpdtype.result_msg);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * Sends a caller-built Owner graph unchanged under "addMsgGrpMemberBat". The owner string is
	 * used only in the log line. The reply list is converted to an array the same way as in
	 * delGrpMemberBat.
	 */
	public static MsgGroupDefaultType[] addMemberBat(String owner, Owner objB1) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype[] = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("addMsgGrpMemberBat");
			System.out.println("AddMember=======" + owner + "");

			connectManager.addAttachement(getWriteBytes(objB1));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			ArrayList ar = (ArrayList) getReadObject(targetBytes);
			mgrpdtype = (MsgGroupDefaultType[]) ar.toArray(new MsgGroupDefaultType[0]);
			for (int i = 0; i < mgrpdtype.length; i++) {
				System.out.println("新增會員  =>" + mgrpdtype[i].result_code + "," + mgrpdtype[i].result_msg);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * Builds the same Owner, Group "NEW" and members-with-empty-names request as
	 * delMemberSubsetBat, but sends it as "addMemberSubset". Results come back as one
	 * MsgGroupDefaultType per list entry.
	 */
	public static MsgGroupDefaultType[] addMemberSubset(String owner, String[] memid) throws Exception {
		ConnectManager connectManager = null;
		MsgGroupDefaultType mgrpdtype[] = null;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("addMemberSubset");
			System.out.println("AddMember to =======>ownerid=" + owner + "");
			Owner objB1 = new Owner(owner, null);
			Group group = new Group();
			group.id = "NEW";
			group.ar_member = new ArrayList<Member>();
			for (int i = 0; i < memid.length; i++) {
				Member nm = new Member();
				nm.id = memid[i];
				nm.name = "";
				group.ar_member.add(nm);
			}
			objB1.ar_member.add(group);
			connectManager.addAttachement(getWriteBytes(objB1));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			ArrayList ar = (ArrayList) getReadObject(targetBytes);
			mgrpdtype = (MsgGroupDefaultType[]) ar.toArray(new MsgGroupDefaultType[0]);
			for (int i = 0; i < mgrpdtype.length; i++) {
				System.out.println("新增會員  =>" + mgrpdtype[i].result_code + "," + mgrpdtype[i].result_msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return mgrpdtype;
	}

	/**
	 * 產生CSV通訊錄格式的檔案 , 失敗回傳 false
	 * */
	public static boolean exportCSV(String filePath, Group grpObj) {
		// Starts true and is cleared only by the catch, so an empty member list still yields true
		// and an empty file.
		boolean result = true;
		String fileName = null;
		// The extension check ignores case. Example: "list" becomes "list.txt", while "Book.TXT"
		// is kept unchanged.
		if ( filePath.toLowerCase().endsWith(".txt") ) {
			fileName = filePath;
		} else {
			fileName = filePath + ".txt";
		}
		ArrayList list = grpObj.ar_member;
		StringBuffer sbuf = new StringBuffer();
		File f = new File(fileName);
		PrintWriter pWrite = null;
		try {
			// PrintWriter(File) creates or truncates the file, and throws FileNotFoundException if
			// it cannot be opened, which returns false.
			pWrite = new PrintWriter(f);
			// Writes one "id,name" line per member, with both values trimmed. A member with a null
			// id or name throws inside the loop, leaving any earlier lines in the file and
			// returning false.
			for ( int i = 0; i < list.size(); i++ ) {
				Member tmepMem = (Member) list.get(i);
				sbuf.append(tmepMem.id.trim());
				sbuf.append(",");
				sbuf.append(tmepMem.name.trim());
				pWrite.println(sbuf);
				// The buffer is cleared after each line so the next member does not repeat earlier
				// text.
				sbuf.delete(0, sbuf.length());
			}
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			// Closing in finally writes out buffered lines even when a later member caused the
			// exception.
			if ( pWrite != null ) {
				pWrite.close();
			}
		}
		return result;
	}

	/**
	 * 
	 * 檢查在後端存否在 ,回傳storeObj[0] 存在Member ,storeObj[1] 不存在Member
	 * 
	 * */
	public static Object[] checkGroupMemberExist(Owner groupInfo) throws Exception {
		// The reply carries two attachments: index 0 is the Owner of members the server found, and
		// index 1 is a List of members it did not find. Fewer than two attachments make get(1)
		// throw, and the exception is rethrown.
		ConnectManager connectManager = null;
		Object[] storeObj = new Object[2];

		try {
			connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("G2beaMsgGroup");
			connectManager.setCommand("checkGroupMemberExist");
			connectManager.addAttachement(getWriteBytes(groupInfo));
			connectManager.sendMsg();
			Vector attachelist = connectManager.getAttachements("Content-ID", "bytearray");
			byte[] targetBytes = (byte[]) attachelist.get(0);
			Owner owner = (Owner) getReadObject(targetBytes);
			byte[] targetBytes1 = (byte[]) attachelist.get(1);
			List notlist = (List) getReadObject(targetBytes1);
			storeObj[0] = owner;
			storeObj[1] = notlist;

			System.out.println("取得匯入檔案中存在於後端成員  =>" + owner.result_code + "," + owner.result_msg);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {

		}
		return storeObj;
	}

	/**
	 * Queries account members over XML rather than serialized objects, using type
	 * "G2beaAccRegister2" and command "queryAccInfo_member". Two elements are handed to setNode
	 * for "/Data": an OwnerId, then a second element chosen by type.
	 */
	public static List queryAccMemberInfo(String owner, String type, String value) throws Exception {
		ArrayList list_mem = new ArrayList();
		try {
			ConnectManager cmanager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());

			cmanager.setType("G2beaAccRegister2");
			cmanager.setCommand("queryAccInfo_member");

			XMLElement dele = new XMLElement();
			dele.setTagName("OwnerId");
			dele.setContent(owner);
			cmanager.setNode("/Data", dele);
			// The second element starts as OwnerId again. Only a type of exactly "CanonicalName",
			// "Phone" or "Address" retags it and replaces its content with value. A null or other
			// type leaves a second OwnerId carrying the owner. Example: type "Phone" with value
			// "x" sends OwnerId=owner and Phone=x.
			dele = new XMLElement();

			dele.setTagName("OwnerId");
			dele.setContent(owner);

			if (type != null && type.equals("CanonicalName")) {

				dele.setTagName("CanonicalName");
				dele.setContent(value);

			} else if (type != null && type.equals("Phone")) {
				dele.setTagName("Phone");
				System.out.println("========Phone========");
				dele.setContent(value);

			} else if (type != null && type.equals("Address")) {
				System.out.println("========Address========");
				dele.setTagName("Address");
				dele.setContent(value);

			}
			cmanager.setNode("/Data", dele);
			System.out.println(dele.toString());
			cmanager.sendMsg();
			XMLMessage inmsg = (XMLMessage) cmanager.getinmsg();
			System.out.println(inmsg.toString());
			// Each child of the reply's "/Data" node becomes one Member. Its first child's content
			// is taken as the id and its second as the name. A child with fewer than two elements
			// makes iter.next() throw NoSuchElementException.
			Iterator it = inmsg.getNode("/Data").getChildren().iterator();

			while (it.hasNext()) {
				Member member = new Member();
				XMLElement xml = (XMLElement) it.next();
				Iterator iter = xml.getChildren().iterator();
				member.id = ((XMLElement) iter.next()).getContent();
				member.name = ((XMLElement) iter.next()).getContent();
				list_mem.add(member);
			}
			return list_mem;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Builds the same request as queryAccMemberInfo, with the same type, command, "/Data" elements
	 * and type-based tag choice. It parses the reply the same way, so the two methods return the
	 * same kind of Member list for the same arguments.
	 */
	public static List queryAccMemberSubsetInfo(String owner, String type, String value) throws Exception {
		ArrayList list_mem = new ArrayList();
		try {
			ConnectManager cmanager = com.ralnobex.xdna.net.ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());

			cmanager.setType("G2beaAccRegister2");
			cmanager.setCommand("queryAccInfo_member");

			XMLElement dele = new XMLElement();
			dele.setTagName("OwnerId");
			dele.setContent(owner);
			cmanager.setNode("/Data", dele);
			dele = new XMLElement();

			dele.setTagName("OwnerId");
			dele.setContent(owner);

			if (type != null && type.equals("CanonicalName")) {

				dele.setTagName("CanonicalName");
				dele.setContent(value);

			} else if (type != null && type.equals("Phone")) {
				dele.setTagName("Phone");
				System.out.println("========Phone========");
				dele.setContent(value);

			} else if (type != null && type.equals("Address")) {
				System.out.println("========Address========");
				dele.setTagName("Address");
				dele.setContent(value);

			}
			cmanager.setNode("/Data", dele);
			System.out.println(dele.toString());
			cmanager.sendMsg();
			XMLMessage inmsg = (XMLMessage) cmanager.getinmsg();
			System.out.println(inmsg.toString());
			// Only the first two children of each reply element are read. Any further children are
			// ignored, and members keep the reply's order.
			Iterator it = inmsg.getNode("/Data").getChildren().iterator();

			while (it.hasNext()) {
				Member member = new Member();
				XMLElement xml = (XMLElement) it.next();
				Iterator iter = xml.getChildren().iterator();
				member.id = ((XMLElement) iter.next()).getContent();
				member.name = ((XMLElement) iter.next()).getContent();
				list_mem.add(member);
			}
			return list_mem;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
}
