/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.MsgGroupDefaultType;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;

import java.io.ObjectInputFilter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The address book of the G2B EA client on the tables of g2btools.sql. Type
 * G2beaMsgGroup: the owner's groups and their members, and the owner's members
 * (the accounts it manages), all as serialized Owner / Group / Member attachments
 * answered with serialized results (result_code S0000, or E0011 group name taken,
 * E0012 no such G2B account, E0013 already there, E0014 no such group, E0016 not
 * there). Type G2beaAccRegister2, queryAccInfo_member: the owner's members whose
 * name, phone or address holds the value given, or all of them.
 */
public class G2BMsgGroupModule implements ModuleHandler {

	private static final ObjectInputFilter TYPES = ObjectInputFilter.Config
			.createFilter("com.ralnobex.apps.g2bea.modules.MsgGroup.Types.*;java.util.ArrayList;java.lang.*;!*");

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BToolsData.ensure(store);
		String command = req.getCommand();
		String domain = req.getDomain();
		if ("queryAccInfo_member".equals(command)) {
			queryMembers(req, reply, store, domain);
			return true;
		}
		Object in = req.getObjectAttachment(0, TYPES);
		Object out;
		if ("getMsgGrpList".equals(command)) {
			Owner owner = new Owner(((Owner) in).id, name(store, domain, ((Owner) in).id));
			for (Object[] row : store.query("select gid, name from g2b_groups where domain = ? and owner = ? order by gid", domain, owner.id))
				owner.ar_member.add(group(store, String.valueOf(row[0]), (String) row[1]));
			out = owner;
		} else if ("getMsgGrp".equals(command)) {
			String gid = ((Group) in).id;
			Object name = store.queryValue("select name from g2b_groups where gid = ? and domain = ?", gid, domain);
			out = name == null ? result(new Group(), "E0014", "群組不存在") : group(store, gid, (String) name);
		} else if ("addMsgGrp".equals(command)) {
			Owner owner = (Owner) in;
			Group group = (Group) owner.ar_member.get(0);
			if (store.queryValue("select gid from g2b_groups where domain = ? and owner = ? and name = ?", domain, owner.id, group.name) != null)
				out = result(new Group(), "E0011", "群組名稱已存在");
			else {
				store.update("insert into g2b_groups (domain, owner, name) values (?, ?, ?)", domain, owner.id, group.name);
				out = new Group(String.valueOf(store.queryValue("select last_insert_rowid()")), group.name);
			}
		} else if ("delMsgGrp".equals(command)) {
			out = store.update("delete from g2b_groups where gid = ? and domain = ?", ((Group) in).id, domain) == 0
					? result(new MsgGroupDefaultType(), "E0014", "群組不存在") : new MsgGroupDefaultType();
		} else if ("queryMemberName".equals(command)) {
			Member member = (Member) ((Group) ((Owner) in).ar_member.get(0)).ar_member.get(0);
			String name = name(store, domain, member.id);
			Group group = new Group();
			group.ar_member.add(name == null ? result(new Member(member.id, ""), "E0012", "查無此會員") : new Member(member.id, name));
			Owner owner = new Owner(((Owner) in).id, null);
			owner.ar_member.add(group);
			out = owner;
		} else if ("addMsgGrpMember".equals(command)) {
			Group group = (Group) ((Owner) in).ar_member.get(0);
			out = addGroupMember(store, domain, group.id, (Member) group.ar_member.get(0));
		} else if ("addMsgGrpMemberBat".equals(command)) {
			ArrayList results = new ArrayList();
			for (Group group : groups((Owner) in))
				for (Object member : group.ar_member)
					results.add(addGroupMember(store, domain, group.id, (Member) member));
			out = results;
		} else if ("delMsgGrpMember".equals(command)) {
			Group group = (Group) in;
			out = delGroupMember(store, group.id, (Member) group.ar_member.get(0));
		} else if ("delMsgGrpMemberBat".equals(command)) {
			ArrayList results = new ArrayList();
			for (Object member : ((Group) in).ar_member)
				results.add(delGroupMember(store, ((Group) in).id, (Member) member));
			out = results;
		} else if ("checkGroupMemberExist".equals(command)) {
			Group found = new Group();
			ArrayList missing = new ArrayList();
			for (Group group : groups((Owner) in))
				for (Object o : group.ar_member) {
					Member member = (Member) o;
					String name = name(store, domain, member.id);
					if (name == null)
						missing.add(member);
					else
						found.ar_member.add(new Member(member.id, name));
				}
			Owner owner = new Owner(((Owner) in).id, null);
			if (!found.ar_member.isEmpty())
				owner.ar_member.add(found);
			reply.success();
			reply.addObjectAttachment(owner);
			reply.addObjectAttachment(missing);
			return true;
		} else if ("addMemberSubset".equals(command) || "delMemberSubsetBat".equals(command)) {
			Owner owner = (Owner) in;
			ArrayList results = new ArrayList();
			for (Group group : groups(owner))
				for (Object member : group.ar_member)
					results.add("addMemberSubset".equals(command) ? addSubsetMember(store, domain, owner.id, (Member) member)
							: delSubsetMember(store, domain, owner.id, (Member) member));
			out = results;
		} else if ("delMemberSubset".equals(command)) {
			Group group = (Group) in;
			out = delSubsetMember(store, domain, group.id, (Member) group.ar_member.get(0));
		} else
			return false;
		reply.success();
		reply.addObjectAttachment((java.io.Serializable) out);
		return true;
	}

	/** The owner's members, each a Member element of its id and name. */
	private void queryMembers(XDNARequest req, XDNAReply reply, Store store, String domain) throws Exception {
		String owner = req.getDataNodes("OwnerId").get(0).getTextContent();
		String sql = "select a.id, a.canonical_name from g2b_member_subsets s join g2b_accounts a on a.domain = s.domain and a.id = s.member"
				+ " where s.domain = ? and s.owner = ?";
		String value = null;
		for (String[] field : new String[][] { { "CanonicalName", "canonical_name" }, { "Phone", "phone" }, { "Address", "address" } })
			if (req.getData(field[0]) != null) {
				sql += " and a." + field[1] + " like '%' || ? || '%'";
				value = req.getData(field[0]);
			}
		reply.success();
		for (Object[] row : value == null ? store.query(sql + " order by a.id", domain, owner) : store.query(sql + " order by a.id", domain, owner, value)) {
			Element member = reply.addDataElement("Member");
			reply.add(member, "Id", (String) row[0]);
			reply.add(member, "Name", row[1] == null ? "" : (String) row[1]);
		}
	}

	private static MsgGroupDefaultType addGroupMember(Store store, String domain, String gid, Member member) throws Exception {
		if (store.queryValue("select gid from g2b_groups where gid = ? and domain = ?", gid, domain) == null)
			return result(new MsgGroupDefaultType(), "E0014", "群組不存在");
		String name = name(store, domain, member.id);
		if (name == null)
			return result(new MsgGroupDefaultType(), "E0012", "查無此會員");
		if (store.update("insert or ignore into g2b_group_members (gid, member, name) values (?, ?, ?)", gid, member.id, name) == 0)
			return result(new MsgGroupDefaultType(), "E0013", "成員已在群組中");
		return new MsgGroupDefaultType();
	}

	private static MsgGroupDefaultType delGroupMember(Store store, String gid, Member member) throws Exception {
		return store.update("delete from g2b_group_members where gid = ? and member = ?", gid, member.id) == 0
				? result(new MsgGroupDefaultType(), "E0016", "成員不在群組中") : new MsgGroupDefaultType();
	}

	private static MsgGroupDefaultType addSubsetMember(Store store, String domain, String owner, Member member) throws Exception {
		if (name(store, domain, member.id) == null)
			return result(new MsgGroupDefaultType(), "E0012", "查無此會員");
		if (store.update("insert or ignore into g2b_member_subsets (domain, owner, member) values (?, ?, ?)", domain, owner, member.id) == 0)
			return result(new MsgGroupDefaultType(), "E0013", "已是管理的會員");
		return new MsgGroupDefaultType();
	}

	private static MsgGroupDefaultType delSubsetMember(Store store, String domain, String owner, Member member) throws Exception {
		return store.update("delete from g2b_member_subsets where domain = ? and owner = ? and member = ?", domain, owner, member.id) == 0
				? result(new MsgGroupDefaultType(), "E0016", "不是管理的會員") : new MsgGroupDefaultType();
	}

	private static Group group(Store store, String gid, String name) throws Exception {
		Group group = new Group(gid, name);
		for (Object[] row : store.query("select member, name from g2b_group_members where gid = ? order by member", gid))
			group.ar_member.add(new Member((String) row[0], row[1] == null ? "" : (String) row[1]));
		return group;
	}

	/** The name of a G2B account, null when there is no such account. */
	private static String name(Store store, String domain, String id) throws Exception {
		List<Object[]> rows = store.query("select canonical_name from g2b_accounts where domain = ? and id = ?", domain, id);
		return rows.isEmpty() ? null : rows.get(0)[0] == null ? "" : (String) rows.get(0)[0];
	}

	/** The owner's groups, as the client lists them. */
	private static List<Group> groups(Owner owner) {
		List<Group> list = new ArrayList<Group>();
		for (Object group : owner.ar_member)
			list.add((Group) group);
		return list;
	}

	private static <T extends MsgGroupDefaultType> T result(T t, String code, String msg) {
		t.result_code = code;
		t.result_msg = msg;
		return t;
	}
}
