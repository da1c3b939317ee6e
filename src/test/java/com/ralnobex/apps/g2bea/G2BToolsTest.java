package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnobex.apps.g2bea.addrbook.GroupUtility;
import com.ralnobex.apps.g2bea.modules.AccRegister.Types.MemberData;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;
import com.ralnobex.apps.g2bea.modules.MsgGroup.ds.G2beaDS;
import com.ralnobex.apps.g2bea.wizard.TubeWizardTaskManagerTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The G2B EA tools that run by themselves: the wizard from its own main, the LDAP
 * member lookup against an in-memory directory, and the rows the address book takes
 * from CSV and XLS files.
 */
public class G2BToolsTest {

	@Test
	public void job5Wizard() throws Exception {
		TubeWizardTaskManagerTest.main(new String[0]);
		Dashboard.waitFor(() -> wizard() != null);
		JFrame frame = wizard();
		AbstractButton next = button(frame, "下一步");
		SwingUtilities.invokeAndWait(() -> next.doClick());
		AbstractButton start = button(frame, "開始測試");
		assertEquals("離開", next.getText());
		assertEquals(true, start.isShowing());
		SwingUtilities.invokeAndWait(() -> button(frame, "上一步").doClick());
		assertEquals(null, button(frame, "開始測試"));
		assertEquals("下一步", next.getText());
	}

	@Test
	public void job6LdapMemberLookup() throws Exception {
		ResourceBundle settings = ResourceBundle.getBundle("com.ralnobex.apps.g2bea.modules.MsgGroup.ds.dsConnection");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=tw");
		config.setSchema(null);
		config.addAdditionalBindCredentials(settings.getString("dsAccount"), settings.getString("dsAccountPassword"));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(settings.getString("dsHosts")),
				Integer.parseInt(settings.getString("dsPort")), null));
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.importFromLDIF(true, new File(G2BToolsTest.class.getResource("/g2bds.ldif").toURI()));
		directory.startListening();
		try {
			MemberData member = G2beaDS.getMemberFromG2BDS("22099131");
			assertEquals("範例電子股份有限公司", member.canonicalname);
			assertEquals("02-5550111", member.phone);
			assertEquals("台北市範例路1號", member.address);
			assertEquals("info@electronics.example", member.email);
			assertNull(G2beaDS.getMemberFromG2BDS("99999999"));
		} finally {
			directory.shutDown(true);
		}
	}

	@Test
	public void ruleCsvRowsWithOneIdAndOneName() throws Exception {
		File csv = File.createTempFile("group", ".txt");
		Files.write(csv.toPath(), " 22099131 , 範例電子股份有限公司\n53100703,範例食品,有限公司\nno comma\n87654322,範例營造\n".getBytes());
		Group group = GroupUtility.getParseGroup("", "", csv.getPath());
		assertEquals(2, group.ar_member.size());
		assertEquals("22099131", ((Member) group.ar_member.get(0)).id);
		assertEquals("範例電子股份有限公司", ((Member) group.ar_member.get(0)).name);
		assertEquals("87654322", ((Member) group.ar_member.get(1)).id);
	}

	@Test
	public void ruleXlsRowsOfTheOwnerGroupedByName() throws Exception {
		File xls = File.createTempFile("group", ".xls");
		WritableWorkbook book = Workbook.createWorkbook(xls);
		book.createSheet("說明", 0);
		WritableSheet sheet = book.createSheet("群組", 1);
		String[][] rows = { { "序號", "擁有者", "擁有者名稱", "群組", "統一編號", "公司名稱" },
				{ "1", "12345675", "範例股份有限公司", "供應商", "22099131", "範例電子" },
				{ "2", "12345675", "範例股份有限公司", "客戶", "53100703", "範例食品" },
				{ "3", "12345675", "範例股份有限公司", "供應商", "87654322", "範例營造" },
				{ "4", "24680246", "範例物流有限公司", "供應商", "24680246", "範例物流" },
				{ "5", "12345675", "範例股份有限公司", "客戶", "", "沒有編號" } };
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++)
				sheet.addCell(new Label(c, r, rows[r][c]));
		book.write();
		book.close();
		Owner owner = GroupUtility.getGroupMemberData(xls.getPath(), "12345675");
		assertEquals(2, owner.ar_member.size());
		Group suppliers = (Group) owner.ar_member.get(0);
		assertEquals("供應商", suppliers.name);
		assertEquals(2, suppliers.ar_member.size());
		assertEquals("87654322", ((Member) suppliers.ar_member.get(1)).id);
		assertEquals(1, ((Group) owner.ar_member.get(1)).ar_member.size());
	}

	private static JFrame wizard() {
		for (Frame f : Frame.getFrames())
			if (f instanceof JFrame && f.isShowing() && "TubeWizard".equals(f.getTitle()))
				return (JFrame) f;
		return null;
	}

	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && child.isShowing() && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
