package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.dashboard.BoardPanel;
import com.ralnobex.apps.g2bea.dashboard.CertificateCodePanel;
import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.apps.g2bea.dashboard.LoginPanel;
import com.ralnobex.apps.g2bea.dialog.RecipientChooser;
import com.ralnobex.apps.g2bea.gui.MessageCenter;
import com.ralnobex.apps.g2bea.gui.SearchTable;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.xdna.client.manager.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * An official document and its receipts between two users on one client: company
 * 12345675 (the card) signs the receipt of a document, saves its body and forwards
 * it to the members of its address-book group; user1 logs in and acknowledges the
 * forwarded document with the card; 12345675 logs in again and reads the receipt.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageCenterDocumentTest extends TestServer {
	private static MessageCenter mc;

	@BeforeClass
	public static void launch() throws Exception {
		MessageCenterDriver.group(server, "12345675", "G2", "user1");
		MessageCenterDriver.configure(server.getPort(), false);
		DashboardMainFrame.main(new String[0]);
		Dashboard.certificateLogin(Dashboard.waitShown(CertificateCodePanel.class));
		mc = MessageCenterDriver.open();
	}

	/** Closes the message centre, logs out and back in (account login when account is set) and opens it again. */
	private static void relogin(boolean account) throws Exception {
		MessageCenterDriver.close();
		if (account)
			System.setProperty("loginpanel", "account");
		else
			System.clearProperty("loginpanel");
		Dashboard.press(Dashboard.waitShown(BoardPanel.class), "btLogout");
		if (account) {
			Dashboard.accountLogin(Dashboard.waitShown(LoginPanel.class));
		} else {
			CertificateCodePanel cert = Dashboard.waitShown(CertificateCodePanel.class);
			Dashboard.type(cert, "tfCertificateCode", "123456");
			Dashboard.press(cert, "btLogin");
		}
		mc = MessageCenterDriver.open();
	}

	private static Object docReader() throws Exception {
		return Dashboard.field(Dashboard.field(mc.getInBox(), "multiReader"), "docReader");
	}

	@Test
	public void a_job3SignedReceiptOfADocumentThenSaveItsBody() throws Exception {
		TTable2 inbox = (TTable2) Dashboard.field(mc.getInBox(), "multiTable");
		Object reader = docReader();
		MessageCenterDriver.open(inbox, 3, "文號：1100000001", () -> {
			Object model = Dashboard.field(reader, "model");
			return model != null && "1100000001".equals(Dashboard.field(model, "docid"));
		});
		MessageCenterDriver.press(reader, "btnSign");
		MessageCenterDriver.pin("123456");
		MessageCenterDriver.answer("沒有發現公文閱讀程式", JOptionPane.OK_OPTION);
		Dashboard.waitFor(() -> server.getStore().queryValue("select signed_at from g2b_docs where txn_no = 'T0001'") != null);
		TTable2 files = (TTable2) Dashboard.field(reader, "attachmentTable");
		MessageCenterDriver.waitRow(files, 1, "報名表.txt");
		MessageCenterDriver.waitRow(inbox, 3, "檢送採購說明會資料(文號：1100000001)");
		File saved = new File(Files.createTempDirectory("save").toFile(), "本文.wdl");
		MessageCenterDriver.click(files, MessageCenterDriver.row(files, 0, "本文"), 2, 1);
		MessageCenterDriver.choose(saved);
		Dashboard.waitFor(() -> saved.length() > 0);
		assertEquals("甲市政府函：檢送採購說明會資料，請查照。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void b_job3ForwardToTheMembersOfAGroup() throws Exception {
		MessageCenterDriver.press(docReader(), "btnForwardDoc");
		Object writer = Dashboard.field(Dashboard.field(mc.getInBox(), "multiReader"), "srvMsgWriter");
		Dashboard.waitFor(() -> ((DefaultListModel) Dashboard.field(writer, "attachmentListModel")).size() == 3);
		MessageCenterDriver.press(writer, "btnAddrBook");
		Dashboard.waitFor(() -> MessageCenterDriver.shown(RecipientChooser.class) != null);
		Object chooser = MessageCenterDriver.shown(RecipientChooser.class);
		TTable2 candidates = (TTable2) Dashboard.field(chooser, "ttable");
		MessageCenterDriver.tick(candidates, MessageCenterDriver.waitRow(candidates, 2, "G2"), true);
		MessageCenterDriver.press(chooser, "btOk");
		MessageCenterDriver.press(writer, "btnSend");
		MessageCenterDriver.pin("123456");
		MessageCenterDriver.answer("服務訊息已經送出", JOptionPane.OK_OPTION);
		assertEquals("user1", server.getStore().queryValue("select receiver_id from g2b_msg_receivers r join g2b_msgs m on m.mid = r.mid"
				+ " where msg_class = '公文.函轉公文' and sender_id = '12345675'"));
		assertEquals(3, ((Number) server.getStore().queryValue("select count(*) from g2b_msg_attachs a join g2b_msgs m on m.mid = a.mid"
				+ " where msg_class = '公文.函轉公文' and a.signature <> '' and m.cert <> ''")).intValue());
	}

	@Test
	public void c_job2ReceiverAcknowledgesTheForwardedDocumentWithTheCard() throws Exception {
		relogin(true);
		TTable2 inbox = (TTable2) Dashboard.field(mc.getInBox(), "multiTable");
		Object reader = Dashboard.field(Dashboard.field(mc.getInBox(), "multiReader"), "srvMsgReader");
		MessageCenterDriver.open(inbox, 3, "函轉公文至所屬會員", () -> ((JButton) Dashboard.field(reader, "btnSign")).isShowing());
		MessageCenterDriver.press(reader, "btnSign");
		MessageCenterDriver.pin("123456");
		Dashboard.waitFor(() -> ((Number) server.getStore().queryValue("select status from g2b_msg_receivers where receiver_id = 'user1'")).intValue() == 9);
		TTable2 files = (TTable2) Dashboard.field(reader, "attachmentTable");
		MessageCenterDriver.waitRow(files, 1, "說明會議程.txt");
	}

	@Test
	public void d_job7SentBoxShowsTheReceipt() throws Exception {
		relogin(false);
		MessageCenterDriver.menu(mc, "發件夾");
		Object sent = Dashboard.field(mc.getSendMessage(), "panelSend");
		TTable2 table = (TTable2) Dashboard.field(mc.getSendMessage(), "tableSend");
		JButton receipts = (JButton) Dashboard.field(sent, "btnReceiptButton");
		MessageCenterDriver.open(table, 3, "函轉公文至所屬會員", () -> receipts.isVisible());
		MessageCenterDriver.press(sent, "btnReceiptButton");
		TTable2 receipt = ((SearchTable) Dashboard.field(sent, "receiptTable")).getTable();
		Dashboard.waitFor(() -> receipt.getRowCount() == 1);
		assertTrue(String.valueOf(receipt.getValueAt(0, 1)).length() > 0);
	}
}
