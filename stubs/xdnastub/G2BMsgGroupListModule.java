/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * Type G2beaMsgGroup, only the query the message centre's recipient chooser
 * makes: getMsgGrpList answers the address-book groups (g2b_msg_groups) of the
 * Owner sent, each with its members, as a serialized Owner.
 */
public class G2BMsgGroupListModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"getMsgGrpList".equals(req.getCommand()))
			return false;
		G2BMsgData.ensure(store);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(req.getAttachment(0)));
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.ralnobex.apps.g2bea.modules.MsgGroup.Types.*;java.util.*;java.lang.*;!*"));
		Owner owner;
		try {
			owner = (Owner) in.readObject();
		} finally {
			in.close();
		}
		Owner answer = new Owner(owner.id, G2BMsgData.name(store, req.getDomain(), owner.id));
		for (Object[] g : store.query("select gid, name from g2b_msg_groups where domain = ? and owner_id = ? order by gid",
				req.getDomain(), owner.id)) {
			Group group = new Group((String) g[0], (String) g[1]);
			for (Object[] m : store.query("select member_id, member_name from g2b_msg_group_members where gid = ? order by member_id", g[0]))
				group.ar_member.add(new Member((String) m[0], (String) m[1]));
			answer.ar_member.add(group);
		}
		reply.success().addObjectAttachment(answer);
		return true;
	}
}
