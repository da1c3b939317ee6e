package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.addrbook.GroupMainPanel;
import com.ralnobex.apps.g2bea.addrbook.ImportInsertDialog;
import com.ralnobex.apps.g2bea.addrbook.ManageMemberDialog;
import com.ralnobex.apps.g2bea.addrbook.SelectFailedDialog;
import com.ralnobex.apps.g2bea.addrbook.SelectInsertDialog;
import com.ralnobex.apps.g2bea.certauthor.dialog.CertDialog;
import com.ralnobex.apps.g2bea.certauthor.dialog.QueryIdDialog;
import com.ralnobex.apps.g2bea.certauthor.dialog.UserInfoDialog;
import com.ralnobex.apps.g2bea.certauthor.frame.AuthFrame;
import com.ralnobex.apps.g2bea.dashboard.BoardPanel;
import com.ralnobex.apps.g2bea.dashboard.CertificateCodePanel;
import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.apps.g2bea.dashboard.ExchangeAgreementPanel;
import com.ralnobex.apps.g2bea.register.MemberRegistration;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Component;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import xdnastub.G2BToolsData;

/**
 * The G2B EA tools on the board of DashboardMainFrame.main after a certificate login,
 * against the stand-in server: address book, agent authorisation, member information
 * and the sub-system hand-off, then the rules of the agent path.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DashboardToolsTest extends TestServer {
	private static File dir;
	private static File reader;

	@BeforeClass
	public static void launch() throws Exception {
		dir = new File(server.getStore().getFile()).getAbsoluteFile().getParentFile();
		G2BToolsData.ensure(server.getStore());
		server.getStore().update("update g2b_accounts set flags = 1, contact = '陳大文', email = 'chen@example.com' where id = '12345675'");
		GlobalInfo.setLocalDBURL("jdbc:sqlite:" + new File(dir, "g2bea.db").getPath());
		System.setProperty("user.home", dir.getPath());
		reader = new File(dir, "reader.p12");
		System.setProperty("tw.com.chttl.xmlsign.card", reader.getPath());
		insert("card.p12");
		DashboardMainFrame.main(new String[0]);
		CertificateCodePanel cert = Dashboard.waitShown(CertificateCodePanel.class);
		Dashboard.type(cert, "tfCertificateCode", "123456");
		((AbstractButton) Dashboard.field(cert, "cbRemember")).setSelected(true);
		Dashboard.press(cert, "btLogin");
		Dashboard.press(Dashboard.waitShown(ExchangeAgreementPanel.class), "btOk");
		Dashboard.waitShown(BoardPanel.class);
	}

	@Test
	public void job1AddressBook() throws Exception {
		Dashboard.press(Dashboard.shown(BoardPanel.class), "btAddressBook");
		GroupMainPanel book = find(GroupMainPanel.class);
		click(book, "btnAddGroup");
		answer("請輸入群組名稱.", "供應商");
		assertEquals("新增群組成功", Dashboard.closeDialog());
		TTable groups = (TTable) Dashboard.field(book, "GroupTable");
		Dashboard.waitFor(() -> groups.getRowCount() == 1);
		openGroup(groups);
		Dashboard.type(book, "txtMemberID", "22099131");
		click(book, "btnAddMember");
		assertEquals("新增成員成功", Dashboard.closeDialog());

		click(book, "btnSearchingToAdd");
		SelectInsertDialog search = find(SelectInsertDialog.class);
		click(search, "select");
		TTable found = (TTable) Dashboard.field(search, "ttable");
		Dashboard.waitFor(() -> found.getRowCount() == 3);
		tick(found, "53100703");
		click(search, "confirm");
		assertEquals("選擇新增1筆", Dashboard.closeDialog());
		assertEquals("新增成功1筆", Dashboard.closeDialog());

		File csv = new File(dir, "members.txt");
		Files.write(csv.toPath(), "87654322,範例營造股份有限公司\n99999999,不存在公司\n24680246,範例物流有限公司\n".getBytes());
		click(book, "btnImportingToAdd");
		ImportInsertDialog imports = find(ImportInsertDialog.class);
		((TextField) Dashboard.field(imports, "CSVText")).setText(csv.getPath());
		click(imports, "select");
		TTable imported = (TTable) Dashboard.field(imports, "ttable");
		Dashboard.waitFor(() -> imported.getRowCount() == 2 && ((Component) Dashboard.field(imports, "selectErrorButton")).isVisible());
		click(imports, "selectErrorButton");
		SelectFailedDialog failed = find(SelectFailedDialog.class);
		assertEquals("99999999", ((TTable) Dashboard.field(failed, "ttable")).getValueAt(0, 0));
		SwingUtilities.invokeAndWait(() -> failed.dispose());
		tick(imported, "87654322");
		tick(imported, "24680246");
		click(imports, "confirm");
		assertEquals("選擇新增2筆", Dashboard.closeDialog());
		assertEquals("新增成功2筆", Dashboard.closeDialog());

		click(book, "btnManageMember");
		ManageMemberDialog manage = find(ManageMemberDialog.class);
		((TextField) Dashboard.field(manage, "CSVText")).setText("24680246");
		click(manage, "addMBRButton");
		assertEquals("新增會員成功", Dashboard.closeDialog());
		Dashboard.waitFor(() -> ((TTable) Dashboard.field(manage, "ttable")).getRowCount() == 4);
		SwingUtilities.invokeAndWait(() -> manage.dispose());

		openGroup(groups);
		Dashboard.waitFor(() -> ((TTable) Dashboard.field(book, "MemberTable")).getRowCount() == 4);
		click(book, "btnExport");
		Dashboard.waitFor(() -> find(Window.getWindows(), JFileChooser.class) != null);
		JFileChooser chooser = find(Window.getWindows(), JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(new File(dir, "export"));
			chooser.approveSelection();
		});
		assertEquals("匯出成功,共4筆資料", Dashboard.closeDialog());
		assertEquals("22099131,範例電子股份有限公司", Files.readAllLines(new File(dir, "export.txt").toPath()).get(0));

		click(book, "btnDelGroup");
		answer("是否確定刪除所點選的發訊群組?", "");
		assertEquals("刪除群組成功", Dashboard.closeDialog());
		Dashboard.waitFor(() -> groups.getRowCount() == 0);
	}

	@Test
	public void job2Authorisation() throws Exception {
		insert("moica.p12");
		Dashboard.press(Dashboard.shown(BoardPanel.class), "btAuthorization");
		AuthFrame auth = find(AuthFrame.class);
		click(auth, "add");
		QueryIdDialog query = find(QueryIdDialog.class);
		Dashboard.type(query, "agentid", "A123456789");
		Dashboard.type(query, "pin", "123456");
		click(query, "confirm");
		UserInfoDialog info = find(UserInfoDialog.class);
		assertEquals("王小明", ((JTextComponent) Dashboard.field(info, "agentname")).getText());
		Dashboard.type(info, "email", "wang@example.com");
		click(info, "confirm");
		JTable list = (JTable) Dashboard.field(auth, "authList");
		Dashboard.waitFor(() -> list.getRowCount() == 1);

		insert("card.p12");
		click(auth, "auth");
		CertDialog save = find(CertDialog.class);
		Dashboard.type(save, "pin", "123456");
		click(save, "confirm");
		assertEquals("資料已儲存", Dashboard.closeDialog());
		List<Object[]> rows = server.getStore().query("select agent_id, agent_name, cert is not null from g2b_trust_lists where trustee = '12345675'");
		assertEquals(1, rows.size());
		assertEquals("王小明", rows.get(0)[1]);
		assertEquals(1, ((Number) rows.get(0)[2]).intValue());
		assertEquals("王小明", server.getStore().queryValue("select cid from users where id = 'A123456789'"));
	}

	@Test
	public void job3MemberRegistration() throws Exception {
		Dashboard.press(Dashboard.shown(BoardPanel.class), "btRegistration");
		MemberRegistration member = find(MemberRegistration.class);
		assertEquals("陳大文", ((JTextComponent) Dashboard.field(member, "contactName")).getText());
		Dashboard.type(member, "contactUnit", "資訊室");
		Dashboard.type(member, "contactTel", "02-5550102");
		Dashboard.type(member, "contactFax", "02-5550103");
		click(member, "RegButton");
		assertEquals("用戶承辦人資料設定完成!", Dashboard.closeDialog());
		assertEquals("資訊室", server.getStore().queryValue("select contact_unit from g2b_accounts where id = '12345675'"));

		assertTrue(((AbstractButton) Dashboard.field(member, "rbYes")).isSelected());
		click(member, "cbDocEmailNotify");
		click(member, "bull_button");
		assertEquals("用戶公文同意組態設定完成!", Dashboard.closeDialog());
		assertEquals(0x7, flags() & 0x47);

		server.getStore().update("update g2b_accounts set flags = flags | 8, doc_ex_cert_serial = '00ff' where id = '12345675'");
		Dashboard.press(member, "RegCancel");
		Dashboard.press(Dashboard.shown(BoardPanel.class), "btRegistration");
		MemberRegistration again = find(MemberRegistration.class);
		assertTrue(((JLabel) Dashboard.field(again, "lblQuestion")).getText().contains("(原序號：00ff)"));
		click(again, "rbYes");
		click(again, "bull_button");
		assertEquals("用戶公文同意組態設定完成!", Dashboard.closeDialog());
		assertEquals(GlobalInfo.getProperty("CertSerialNO"), server.getStore().queryValue("select doc_ex_cert_serial from g2b_accounts where id = '12345675'"));
	}

	@Test
	public void job7SubSystemHandOff() throws Exception {
		G2BSubSystemCall call = (G2BSubSystemCall) G2BSubSystemCall.revertObject();
		assertEquals("12345675", call.getUserId());
		assertEquals("123456", call.getPinCode());
		call.setSystemPath(dir.getPath() + File.separator);
		assertTrue(call.checkSession());
		assertEquals("chen@example.com", call.getEmail());
	}

	@Test
	public void ruleAgentIdIsCheckedBeforeTheCard() throws Exception {
		AuthFrame auth = find(AuthFrame.class);
		JTable list = (JTable) Dashboard.field(auth, "authList");
		int rows = list.getRowCount();
		reader.delete();
		click(auth, "add");
		QueryIdDialog query = find(QueryIdDialog.class);
		Dashboard.type(query, "agentid", "A123456788");
		Dashboard.type(query, "pin", "123456");
		click(query, "confirm");
		assertEquals("請輸入正確的身分證號", Dashboard.closeDialog());
		click(query, "cancel");
		Dashboard.waitFor(() -> !query.isShowing());
		assertEquals(rows, list.getRowCount());
	}

	@Test
	public void ruleTrustListIsSavedOnlyWithACompanyCard() throws Exception {
		Object saved = server.getStore().queryValue("select created from g2b_trust_lists where trustee = '12345675'");
		insert("moica.p12");
		click(find(AuthFrame.class), "auth");
		CertDialog save = find(CertDialog.class);
		Dashboard.type(save, "pin", "123456");
		click(save, "confirm");
		assertEquals("這不是政府憑證或法人憑證或商工憑證", Dashboard.closeDialog());
		click(save, "cancel");
		assertEquals(saved, server.getStore().queryValue("select created from g2b_trust_lists where trustee = '12345675'"));
	}

	private static long flags() throws Exception {
		return ((Number) server.getStore().queryValue("select flags from g2b_accounts where id = '12345675'")).longValue();
	}

	/** Puts a card of the stand-in (beside XmlSignAPI) in the reader. */
	private static void insert(String card) throws Exception {
		InputStream in = tw.com.chttl.xmlsign.XmlSignAPI.class.getResourceAsStream(card);
		Files.copy(in, reader.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
	}

	/** Clicks a button later, as a user would: the click may open a modal dialog. */
	private static void click(Object owner, String name) throws Exception {
		AbstractButton button = (AbstractButton) Dashboard.field(owner, name);
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	private static void openGroup(TTable groups) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			groups.getSelectionModel().setSelectionInterval(0, 0);
			groups.dispatchEvent(new MouseEvent(groups, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		});
	}

	private static void tick(TTable table, String id) throws Exception {
		for (int i = 0; i < table.getRowCount(); i++)
			if (id.equals(table.getValueAt(i, 1)))
				table.setValueAt(Boolean.TRUE, i, 0);
	}

	/** Waits for the input or confirm dialog of message expected, types input in it and presses its first button. */
	private static void answer(String expected, String input) throws Exception {
		JOptionPane pane = Dashboard.waitOptionPane(Dashboard::optionPane);
		assertEquals(expected, String.valueOf(pane.getMessage()));
		SwingUtilities.invokeAndWait(() -> {
			JTextComponent field = find(new Window[] { SwingUtilities.getWindowAncestor(pane) }, JTextComponent.class);
			if (field != null)
				field.setText(input);
			find(new Window[] { SwingUtilities.getWindowAncestor(pane) }, AbstractButton.class).doClick();
		});
		Dashboard.waitFor(() -> !pane.isShowing());
	}

	/** The showing component of the type in any window, waiting for it. */
	private static <T> T find(Class<T> type) throws Exception {
		Dashboard.waitFor(() -> find(Window.getWindows(), type) != null);
		return find(Window.getWindows(), type);
	}

	private static <T> T find(Window[] windows, Class<T> type) {
		for (Window w : windows) {
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
			T t = w.isShowing() ? Dashboard.find(w, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}
}
