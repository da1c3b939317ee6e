/*
 * Looks up one account in an LDAP directory and maps the first matching entry onto a MemberData,
 * with a console loop for manual testing. getMemberFromG2BDS reads host, port and bind credentials
 * from a resource bundle, connects, binds, searches one level below a fixed base with an escaped
 * filter, then disconnects in finally. A blank id, no match, or an exception before a match yields
 * null; printContent dumps the result's declared fields by reflection.
 */
package com.ralnobex.apps.g2bea.modules.MsgGroup.ds;

import com.ralnobex.apps.g2bea.modules.AccRegister.Types.MemberData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ResourceBundle;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPSearchResults;

public class G2beaDS {
	/**
	 * get member's information from G2BDS by specific ID
	 */
	public static MemberData getMemberFromG2BDS(String targetId) {
		// do this only if id is real
		if (targetId == null || targetId.trim().equals("")) {
			// A whitespace-only id counts as blank, so it returns null before any connection
			// opens.
			System.out.println("G2BeaDS: Getting NULL data from G2BDS... no way!");
			return null;
		}
		// remove * sign in id
		targetId = targetId.replaceAll("\\*", "");
		// Declared outside try so finally can disconnect it; memberData stays null unless an entry
		// is found.
		LDAPConnection conn = null;
		MemberData memberData = null;
		try {

			// All four keys must exist; a missing key or non-numeric port throws into the catch,
			// giving null.
			ResourceBundle rb = ResourceBundle.getBundle("com.ralnobex.apps.g2bea.modules.MsgGroup.ds.dsConnection");
			String hosts = rb.getString("dsHosts");
			int port = Integer.parseInt(rb.getString("dsPort"));
			String loginDn = rb.getString("dsAccount");
			String password = rb.getString("dsAccountPassword");

			conn = new LDAPConnection();
			conn.connect(hosts, port);
			conn.bind(loginDn, password);
			// size limit
			conn.setOption(3, new Integer(1000));
			// time limit
			conn.setOption(4, new Integer(10000));

			// Stars were already stripped, so only backslash, parentheses and NUL still need
			// escaping; id a(b) is sent as (account=a\28b). Only the five listed attributes come
			// back.
			LDAPSearchResults res = conn.search("o=\u79c1\u6cd5\u4eba,c=tw", 1, "(account="+escapeFilterValue(targetId)+")", new String[]{"ou", "mail", "telephoneNumber", "postalAddress", "facsimileTelephoneNumber"},false);
			LDAPEntry findEntry = null;
			LDAPAttribute ouAttr = null;
			// Only the first entry is used even if several accounts match.
			if (res.hasMoreElements()) {

				findEntry = res.next();
				memberData = new MemberData();
				// username is the star-stripped id, not a value read from the entry.
				memberData.username = targetId;

				System.out.println("G2BeaDS: Getting "+targetId+" data from G2BDS...");

				// Each attribute is optional: when present only its first value is kept, and an
				// absent one leaves its field null.
				ouAttr = findEntry.getAttribute("ou");
				if (ouAttr != null)
					memberData.canonicalname = ouAttr.getStringValueArray()[0];

				ouAttr = findEntry.getAttribute("mail");
				if (ouAttr != null)
					memberData.email = ouAttr.getStringValueArray()[0];

				ouAttr = findEntry.getAttribute("telephoneNumber");
				if (ouAttr != null)
					memberData.phone = ouAttr.getStringValueArray()[0];

				ouAttr = findEntry.getAttribute("postalAddress");
				if (ouAttr != null)
					memberData.address = ouAttr.getStringValueArray()[0];

				ouAttr = findEntry.getAttribute("facsimileTelephoneNumber");
				if (ouAttr != null)
					memberData.fax = ouAttr.getStringValueArray()[0];

				// These two are set to empty strings rather than left null like absent attributes.
				memberData.contact = "";
				memberData.domain = "";

			} else {
				System.out.println("G2BeaDS: Getting "+targetId+" data from G2BDS... no such id data found.");
			}

		} catch (Exception e) {
			// Errors are only printed; one raised after memberData was created still returns the
			// partly filled object.
			e.printStackTrace(System.err);
		} finally {
			if (conn != null) {
				// Disconnect runs only on a live connection, and its own failure is printed so it
				// cannot replace the return value.
				if (conn.isConnected()) {
					try {
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace(System.err);
					}
				}
				conn = null;
			}
		}

		return memberData;
	}

	// escape LDAP filter special characters in a value
	private static String escapeFilterValue(String value) {
		// Each of backslash, parentheses, star and NUL becomes a backslash plus its two-digit hex
		// code, e.g. x*(y) becomes x\2a\28y\29.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '*': sb.append("\\2a"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Prints fields declared on the object's own class, so inherited result_code and result_msg
	 * are skipped while static constants are printed.
	 */
	private static void printContent(Object obj) {
		if (obj == null)
			return;

		Field[] fields = obj.getClass().getDeclaredFields();
		String rs = null;
		for (int i = 0; i < fields.length; i++) {

			// for fields type is String array
			if (fields[i].getType().equals(String[].class)) {
				String[] data;
				// String array values are joined with a trailing semicolon each, e.g. {a,b} prints
				// a;b;.
				rs = "";
				try {
					data = (String[])fields[i].get(obj);
				} catch (Exception e) {
					continue;
				}
				for (int j = 0; j < data.length; j++)
					rs += (data[j]+";");
				System.out.println(fields[i].getName()+": "+rs);
				continue;
			}

			try {
				// The cast fails for non-String fields, and the catch skips that field silently.
				System.out.println(fields[i].getName()+": "+(String)fields[i].get(obj));
			} catch (Exception e) {
				continue;
			}
		}
	}

	/**
	 * Reads ids until end of input or q in any case; a null lookup prints nothing.
	 */
	public static void main(String[] args) throws Exception {

		String id = null;
		while (true) {
			System.out.print("ID: ");
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			id = reader.readLine();

			if (id == null || id.equalsIgnoreCase("q"))
				break;

			printContent(G2beaDS.getMemberFromG2BDS(id));
		}
	}
}
