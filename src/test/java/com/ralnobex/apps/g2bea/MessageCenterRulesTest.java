package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.gui.ExtInfoObj;
import com.ralnobex.apps.g2bea.gui.SubItemList;
import com.ralnobex.apps.g2bea.gui.SubTreeNodeModel;
import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.auth.Authentication;
import com.ralnobex.xdna.client.manager.TestServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the message centre: the SQL a subscription filter becomes, run
 * on the local SQLite database; the recycle-bin bit of the local flags; the
 * filters of the subscribable items; the MD5 of an attachment file.
 */
public class MessageCenterRulesTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		MessageCenterDriver.configure(server.getPort(), false);
		assertTrue(new Authentication().login("user1", "user1", "127.0.0.1", server.getPort(), "HTTP", "", "default", "XDNA.default"));
		String[][] bids = { { "C1", "甲市政府", "財物類", "公告.招標公告" }, { "C2", "甲市政府", "勞務類", "公告.決標公告" },
				{ "C3", "乙縣政府", "勞務類", "公告.決標公告" }, { "C4", "乙縣政府", "工程類", "公告.招標公告" } };
		for (String[] b : bids)
			SQLite.getInstance().executeUpdate("insert into Bid (CaseNo, DeptName, CaseAttribute, Category, TimeLimit, Flag) values ('"
					+ b[0] + "', '" + b[1] + "', '" + b[2] + "', '" + b[3] + "', '10', 0)");
	}

	private static Set<String> bids(String where) throws Exception {
		Set<String> found = new TreeSet<String>();
		ResultSet rs = SQLite.getInstance().executeQuery("select CaseNo from Bid where " + where);
		while (rs.next())
			found.add(rs.getString(1));
		Statement st = rs.getStatement();
		rs.close();
		assertTrue(st.isClosed());
		return found;
	}

	@Test
	public void subscriptionFiltersSelectTheirBidsOnSQLite() throws Exception {
		assertTrue(Utility.setGovScrb("甲市政府", "<XML><DeptName>甲市政府</DeptName></XML>", "公告.招標公告"));
		assertTrue(Utility.setGovScrb("勞務類", "<XML><BidCaseAttribute>勞務類</BidCaseAttribute></XML>", "公告.決標公告"));
		assertEquals(new TreeSet<String>(Arrays.asList("C1", "C2")), bids(Utility.getGovScrbSQL("公告.招標公告", "甲市政府")));
		assertEquals(new TreeSet<String>(Arrays.asList("C2", "C3")), bids(Utility.getGovScrbSQL("公告.決標公告", "勞務類")));
		assertEquals(new TreeSet<String>(Arrays.asList("C1", "C2", "C3")), bids(Utility.getGovAllScrbSQL()));
		assertTrue(Utility.unsetGovScrb("勞務類", "公告.決標公告"));
		assertEquals(new TreeSet<String>(Arrays.asList("C1", "C2")), bids(Utility.getGovAllScrbSQL()));
	}

	@Test
	public void recycleBinBitLeavesTheOtherFlags() throws Exception {
		SQLite.getInstance().executeUpdate("insert into SrvMsg (UserId, Mid, Flag) values ('user1', 'M1', 8193)");
		SQLite.getInstance().executeUpdate("insert into Doc (UserID, TxnNo, Flag) values ('user1', 'X1', 8)");
		String[][] rows = { { "SrvMsg.訊息.會員訊息", "M1", "select Flag from SrvMsg where Mid = 'M1'", "8193" },
				{ "Doc", "X1", "select Flag from Doc where TxnNo = 'X1'", "8" }, { "InvProcInfo", "C4", "select Flag from Bid where CaseNo = 'C4'", "0" } };
		for (String[] r : rows) {
			assertTrue(Utility.setLocalDBMessageDataRemovedFlag(r[0], r[1], "user1", true));
			long removed = Long.parseLong(MessageCenterDriver.local(r[2]));
			assertEquals(Long.parseLong(r[3]) | 0x10, removed);
			ExtInfoObj obj = new ExtInfoObj();
			obj.flags = removed;
			assertEquals("DATA_REMOVED,", obj.toString());
			assertTrue(Utility.setLocalDBMessageDataRemovedFlag(r[0], r[1], "user1", false));
			assertEquals(r[3], MessageCenterDriver.local(r[2]));
		}
	}

	@Test
	public void subscribableItemsAreFilteredByClassAndLevel() throws Exception {
		final SubItemList list = new SubItemList("可訂閱之項目", null);
		SwingUtilities.invokeAndWait(() -> {
			for (String major : new String[] { "公告.招標公告", "公告.決標公告", "訊息.機關宣導" })
				list.addRow(new Object[] { major, "", "", new SubTreeNodeModel(major) });
			list.addMinorLeaf("公告.招標公告.甲市政府", "機關", "甲市政府");
			list.addMinorLeaf("公告.招標公告.勞務類", "標的", "勞務類");
			list.addMinorLeaf("公告.決標公告.乙縣政府", "機關", "乙縣政府");
			list.addMinorLeaf("訊息.機關宣導.範例資訊社", "發佈單位", "範例資訊社");
		});
		String[][] cases = { { "", "公告.招標公告 公告.決標公告 訊息.機關宣導" }, { "公告", "公告.招標公告 公告.決標公告" },
				{ "minor:公告.招標公告", "甲市政府 勞務類" }, { "minor:訊息.機關宣導", "範例資訊社" } };
		for (String[] c : cases) {
			SwingUtilities.invokeAndWait(() -> {
				if (c[0].startsWith("minor:"))
					list.showMinorList(c[0].substring(6));
				else if (c[0].isEmpty())
					list.showMajorList();
				else
					list.showMajorList(c[0]);
			});
			StringBuilder shown = new StringBuilder();
			for (int r = 0; r < list.getTable().getRowCount(); r++)
				shown.append(r == 0 ? "" : " ").append(list.getTable().getValueAt(r, 0));
			assertEquals(c[0], c[1], shown.toString());
		}
	}

	@Test
	public void attachmentMd5IsTheMd5OfItsBytes() throws Exception {
		File f = File.createTempFile("att", ".bin");
		byte[] data = new byte[100000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) ('a' + i % 26);
		Files.write(f.toPath(), data);
		Attachment att = new Attachment(f);
		assertEquals(MD5.generator(new String(data, "ISO-8859-1")), MD5.generator(att.getFile()));
		Files.write(f.toPath(), "abc".getBytes("US-ASCII"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.generator(new Attachment(f).getFile()));
		f.delete();
		try {
			new Attachment(f);
			throw new AssertionError("a missing file must not make an attachment");
		} catch (FileNotFoundException e) {
		}
	}
}
