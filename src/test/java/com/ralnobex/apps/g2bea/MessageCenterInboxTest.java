package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hexidec.ekit.Ekit;
import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.apps.g2bea.dashboard.LoginPanel;
import com.ralnobex.apps.g2bea.dialog.RecipientChooser;
import com.ralnobex.apps.g2bea.gui.MessageCenter;
import com.ralnobex.apps.g2bea.gui.SubList;
import com.ralnobex.apps.g2bea.gui.SubTreeCounter;
import com.ralnobex.apps.g2bea.gui.SubTreeMenu;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import xdnastub.G2BDocModule;

/**
 * The message centre of user1 (account login, CONST_HTTP) opened from the board:
 * the inbox, composing and sending, pushed messages and documents, reading a
 * message, export, the recycle bin and subscriptions, a read message kept read
 * over the next push, in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageCenterInboxTest extends TestServer {
	private static MessageCenter mc;
	private static TTable2 inbox;
	private static File quote;

	@BeforeClass
	public static void launch() throws Exception {
		MessageCenterDriver.group(server, "user1", "G1", "user1", "12345675");
		MessageCenterDriver.configure(server.getPort(), true);
		System.setProperty("loginpanel", "account");
		DashboardMainFrame.main(new String[0]);
		Dashboard.accountLogin(Dashboard.waitShown(LoginPanel.class));
		mc = MessageCenterDriver.open();
		inbox = (TTable2) Dashboard.field(mc.getInBox(), "multiTable");
		quote = File.createTempFile("quote", ".txt");
		Files.write(quote.toPath(), "報價：一百萬元".getBytes(StandardCharsets.UTF_8));
	}

	private static Object search(String keyword, String column) throws Exception {
		Object table = Dashboard.field(Dashboard.field(mc.getInBox(), "inboxItemList"), "pnlMajor");
		JTextField tf = (JTextField) Dashboard.field(table, "tfKeyword");
		JComboBox mode = (JComboBox) Dashboard.field(table, "comboSearchMode");
		SwingUtilities.invokeAndWait(() -> {
			mode.setSelectedItem(column);
			tf.setText(keyword);
			tf.postActionEvent();
		});
		return Integer.valueOf(inbox.getRowCount());
	}

	@Test
	public void a_job1InboxSyncsDocumentsListsAndSearches() throws Exception {
		MessageCenterDriver.waitRow(inbox, 3, "文號：1100000003");
		assertEquals("T0003", MessageCenterDriver.local("select TxnNo from Doc where UserID = 'user1'"));
		SubTreeCounter counter = (SubTreeCounter) Dashboard.field(mc.getInBox(), "counter");
		assertEquals(1, counter.getRootTotalCount());
		assertEquals(1, counter.getRootUnReadCount());
		JButton export = (JButton) Dashboard.field(mc.getInBox(), "btnExport");
		// the 50-pixel buttons show their text in the look the message centre sets (JGoodies Plastic XP)
		assertTrue(export.getFontMetrics(export.getFont()).stringWidth(export.getText()) + export.getInsets().left + export.getInsets().right <= export.getWidth());
		assertEquals(1, search("1100000003", "全部"));
		assertEquals(0, search("1100000003", "發送人"));
		assertEquals(1, search("A01", "發送人"));
		search("", "全部");
	}

	@Test
	public void b_job8ComposeRefusesThenSendsWithAttachment() throws Exception {
		MessageCenterDriver.menu(mc, "發件夾");
		Object writer = Dashboard.field(Dashboard.field(mc.getSendMessage(), "multiReader"), "srvMsgWriter");
		MessageCenterDriver.press(writer, "btnSend");
		MessageCenterDriver.answer("請選擇收訊人", JOptionPane.OK_OPTION);
		MessageCenterDriver.press(writer, "btnAddrBook");
		Dashboard.waitFor(() -> MessageCenterDriver.shown(RecipientChooser.class) != null);
		Object chooser = MessageCenterDriver.shown(RecipientChooser.class);
		TTable2 candidates = (TTable2) Dashboard.field(chooser, "ttable");
		MessageCenterDriver.tick(candidates, MessageCenterDriver.waitRow(candidates, 4, "user1"), true);
		MessageCenterDriver.tick(candidates, MessageCenterDriver.waitRow(candidates, 2, "G1"), true);
		MessageCenterDriver.press(chooser, "btOk");
		MessageCenterDriver.press(writer, "btnSend");
		MessageCenterDriver.answer("請輸入訊息主旨", JOptionPane.OK_OPTION);
		((JTextField) Dashboard.field(writer, "tfTitle")).setText("報價單");
		((Ekit) Dashboard.field(writer, "ekitContent")).setSourceHtml("<html><body>請查收報價</body></html>");
		MessageCenterDriver.press(writer, "btnAddAtt");
		MessageCenterDriver.choose(quote);
		MessageCenterDriver.press(writer, "btnSend");
		MessageCenterDriver.answer("服務訊息已經送出", JOptionPane.OK_OPTION);
		assertEquals(2, ((Number) server.getStore().queryValue("select count(*) from g2b_msg_receivers r join g2b_msgs m on m.mid = r.mid"
				+ " where title = '報價單' and receiver_id in ('user1', '12345675')")).intValue());
		assertEquals(MD5.generator(quote), server.getStore().queryValue("select checksum from g2b_msg_attachs where filename = ?", quote.getName()));
		MessageCenterDriver.waitRow((TTable2) Dashboard.field(mc.getSendMessage(), "tableSend"), 3, "報價單");
	}

	@Test
	public void c_job10PushedMessageAndDocumentShowPopupNoticeAndReloadTheInbox() throws Exception {
		MessageCenterDriver.menu(mc, "收件夾");
		MessageCenterDriver.waitRow(inbox, 3, "報價單");
		Dashboard.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && MessageCenterDriver.holds(w, "$PopupContent"))
					return true;
			return false;
		});
		G2BDocModule.deliver(server, "default", "user1", "T0100", "1100000100", "會勘通知", "A01", "1100000100.wdl",
				"會勘通知".getBytes(StandardCharsets.UTF_8), new Object[0][]);
		MessageCenterDriver.waitRow(inbox, 3, "文號：1100000100");
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(mc);
		Dashboard.waitFor(() -> frame.getGlassPane().getClass().getName().endsWith("GlyphNoticeBoard") && frame.getGlassPane().isVisible());
		MessageCenterDriver.press(frame.getGlassPane(), "btnClose");
	}

	@Test
	public void d_job2ReadMessageAndDownloadItsAttachment() throws Exception {
		Object reader = Dashboard.field(Dashboard.field(mc.getInBox(), "multiReader"), "srvMsgReader");
		JEditorPane body = (JEditorPane) Dashboard.field(reader, "txpRead");
		MessageCenterDriver.open(inbox, 3, "報價單", () -> body.getDocument().getText(0, body.getDocument().getLength()).contains("請查收報價"));
		Dashboard.waitFor(() -> ((Number) server.getStore().queryValue("select status from g2b_msg_receivers r join g2b_msgs m on m.mid = r.mid"
				+ " where title = '報價單' and receiver_id = 'user1'")).intValue() == 1);
		MessageCenterDriver.press(reader, "btnShowAppend");
		MessageCenterDriver.press(reader, "btnDownload");
		File folder = Files.createTempDirectory("download").toFile();
		MessageCenterDriver.choose(folder);
		MessageCenterDriver.answer("夾檔已全部下載完成", JOptionPane.OK_OPTION);
		assertEquals("報價：一百萬元", new String(Files.readAllBytes(new File(folder, quote.getName()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void e_job6ExportMessage() throws Exception {
		int row = MessageCenterDriver.waitRow(inbox, 3, "報價單");
		MessageCenterDriver.tick(inbox, row, true);
		String mid = MessageCenterDriver.local("select Mid from SrvMsg where Title = '報價單'");
		File target = Files.createTempDirectory("export").toFile();
		MessageCenterDriver.press(mc.getInBox(), "btnExport");
		MessageCenterDriver.choose(target);
		File exported = new File(target, "訊息/會員訊息/" + mid + "/attachment/" + quote.getName());
		Dashboard.waitFor(() -> exported.isFile());
		assertTrue(new File(target, "訊息/會員訊息/" + mid + "/" + mid + ".msg").isFile());
		MessageCenterDriver.tick(inbox, MessageCenterDriver.row(inbox, 3, "報價單"), false);
	}

	@Test
	public void f_job5RecycleBinDeleteRecoverClear() throws Exception {
		Throwable[] uncaught = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
		String mid = MessageCenterDriver.local("select Mid from SrvMsg where Title = '報價單'");
		String flags = "select Flag & 16 from SrvMsg where Mid = '" + mid + "'";
		MessageCenterDriver.tick(inbox, MessageCenterDriver.waitRow(inbox, 3, "報價單"), true);
		MessageCenterDriver.press(mc.getInBox(), "btnDelRcvMsg");
		MessageCenterDriver.answer("確定要刪除已選擇的訊息嗎?", JOptionPane.OK_OPTION);
		Dashboard.waitFor(() -> "16".equals(MessageCenterDriver.local(flags)));
		assertEquals(-1, MessageCenterDriver.row(inbox, 3, "報價單"));
		MessageCenterDriver.menu(mc, "回收桶");
		MessageCenterDriver.tick(inbox, MessageCenterDriver.waitRow(inbox, 3, "報價單"), true);
		MessageCenterDriver.press(mc.getInBox(), "btnRecoveryTrashCan");
		Dashboard.waitFor(() -> "0".equals(MessageCenterDriver.local(flags)));
		MessageCenterDriver.menu(mc, "收件夾");
		MessageCenterDriver.tick(inbox, MessageCenterDriver.waitRow(inbox, 3, "報價單"), true);
		MessageCenterDriver.press(mc.getInBox(), "btnDelRcvMsg");
		MessageCenterDriver.answer("確定要刪除已選擇的訊息嗎?", JOptionPane.OK_OPTION);
		MessageCenterDriver.menu(mc, "回收桶");
		Dashboard.waitFor(() -> "16".equals(MessageCenterDriver.local(flags)));
		MessageCenterDriver.tick(inbox, MessageCenterDriver.waitRow(inbox, 3, "報價單"), true);
		MessageCenterDriver.press(mc.getInBox(), "btnClearTrashCan");
		MessageCenterDriver.answer("您確定要清除已選擇的訊息嗎?", JOptionPane.OK_OPTION);
		Dashboard.waitFor(() -> MessageCenterDriver.local(flags) == null);
		JLabel count = (JLabel) Dashboard.field(Dashboard.field(Dashboard.field(mc.getInBox(), "inboxItemList"), "pnlMajor"), "CountLabel");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("共 " + inbox.getRowCount() + " 筆", count.getText());
		MessageCenterDriver.menu(mc, "收件夾");
		assertNull(uncaught[0]);
	}

	@Test
	public void g_job9And4SubscribeByDraggingReadBidUnsubscribeToTrash() throws Exception {
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(mc);
		SwingUtilities.invokeAndWait(() -> frame.setBounds(new Rectangle(frame.getGraphicsConfiguration().getBounds())));
		MessageCenterDriver.menu(mc, "公告訂閱");
		Object subscribe = mc.getSubscribe();
		TTable2 items = ((SubList) Dashboard.field(subscribe, "subItemList")).getTable();
		SubTreeMenu tree = (SubTreeMenu) Dashboard.field(subscribe, "treeMenu");
		dragToTree(items, MessageCenterDriver.waitRow(items, 0, "招標公告"), tree);
		Dashboard.waitFor(() -> MessageCenterDriver.row(items, 0, "招標公告") < 0);
		dragToTree(items, MessageCenterDriver.waitRow(items, 0, "甲市政府"), tree);
		Dashboard.waitFor(() -> server.getStore().queryValue("select filter from g2b_scrbs where user_id = 'user1' and scrb_id = '甲市政府'") != null);
		TTable2 bids = ((SubList) Dashboard.field(subscribe, "subReaderList")).getTable();
		MessageCenterDriver.waitRow(bids, 2, "道路養護工程");
		Object reader = Dashboard.field(Dashboard.field(subscribe, "subReaderList"), "reader");
		MessageCenterDriver.open(bids, 2, "辦公室電腦採購案", () -> ((JEditorPane) Dashboard.field(reader, "readerPanel")).getText().contains("1001-01"));
		assertEquals(-1, MessageCenterDriver.row(bids, 2, "資訊系統維護"));
		Rectangle node = tree.getSubsTree().getRowBounds(tree.getSubsTree().getRowCount() - 1);
		MessageCenterDriver.drag(tree.getSubsTree(), new Point(node.x + 10, node.y + node.height / 2), tree.getTrashPanel(), new Point(10, 10));
		Dashboard.waitFor(() -> server.getStore().queryValue("select filter from g2b_scrbs where user_id = 'user1'") == null);
		assertNull(server.getStore().queryValue("select scrb_id from g2b_scrbs"));
	}

	@Test
	public void h_job11ReadMessageStaysReadAfterTheNextPush() throws Exception {
		push("T0101");
		push("T0102");
		MessageCenterDriver.menu(mc, "發件夾");
		Object writer = Dashboard.field(Dashboard.field(mc.getSendMessage(), "multiReader"), "srvMsgWriter");
		MessageCenterDriver.press(writer, "btnAddrBook");
		Dashboard.waitFor(() -> MessageCenterDriver.shown(RecipientChooser.class) != null);
		Object chooser = MessageCenterDriver.shown(RecipientChooser.class);
		TTable2 candidates = (TTable2) Dashboard.field(chooser, "ttable");
		candidates.setValueAt(Boolean.TRUE, MessageCenterDriver.waitRow(candidates, 4, "user1"), 0);
		MessageCenterDriver.press(chooser, "btOk");
		((JTextField) Dashboard.field(writer, "tfTitle")).setText("會議通知");
		((Ekit) Dashboard.field(writer, "ekitContent")).setSourceHtml("<html><body>明日開會</body></html>");
		MessageCenterDriver.press(writer, "btnSend");
		MessageCenterDriver.answer("服務訊息已經送出", JOptionPane.OK_OPTION);
		MessageCenterDriver.menu(mc, "收件夾");
		Object reader = Dashboard.field(Dashboard.field(mc.getInBox(), "multiReader"), "srvMsgReader");
		JEditorPane body = (JEditorPane) Dashboard.field(reader, "txpRead");
		MessageCenterDriver.open(inbox, 3, "會議通知", () -> body.getDocument().getText(0, body.getDocument().getLength()).contains("明日開會"));
		String read = "select Status from SrvMsg where Title = '會議通知'";
		Dashboard.waitFor(() -> "1".equals(MessageCenterDriver.local(read)));
		push("T0103");
		assertEquals("1", MessageCenterDriver.local(read));
	}

	/** Delivers a document to user1 and waits until the inbox has synced after its push. */
	private static void push(String txnNo) throws Exception {
		Object synced = Dashboard.field(mc.getInBox(), "lastUpdate");
		G2BDocModule.deliver(server, "default", "user1", txnNo, txnNo, "通知", "A01", txnNo + ".wdl", new byte[0], new Object[0][]);
		Dashboard.waitFor(() -> !synced.equals(Dashboard.field(mc.getInBox(), "lastUpdate")));
	}

	private static void dragToTree(TTable2 table, int row, SubTreeMenu tree) throws Exception {
		Rectangle cell = table.getTable().getCellRect(row, 0, true);
		MessageCenterDriver.drag(table.getTable(), new Point(cell.x + 20, cell.y + cell.height / 2), tree.getSubsTree(), new Point(30, 30));
	}
}
