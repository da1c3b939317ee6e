package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.dashboard.BoardPanel;
import com.ralnobex.apps.g2bea.dashboard.CertificateCodePanel;
import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.TestServer;

import java.io.File;

import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Certificate login from DashboardMainFrame.main with the card stand-in: a wrong PIN
 * shows the card error; the right one signs the server's nonce, the server checks the
 * signature, and the new company account goes through registration and the exchange
 * agreement to the board.
 */
public class DashboardCertificateTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		GlobalInfo.setLocalDBURL("jdbc:sqlite:" + File.createTempFile("g2bea", ".db").getPath());
		DashboardMainFrame.main(new String[0]);
	}

	@Test
	public void job3CertificateLogin() throws Exception {
		CertificateCodePanel cert = Dashboard.waitShown(CertificateCodePanel.class);
		Dashboard.type(cert, "tfCertificateCode", "000000");
		Dashboard.press(cert, "btLogin");
		assertTrue(Dashboard.closeDialog().endsWith("(023)"));
		Dashboard.waitFor(() -> ((JTextComponent) Dashboard.field(cert, "tfCertificateCode")).getText().isEmpty());
		Dashboard.certificateLogin(cert);
		Dashboard.waitShown(BoardPanel.class);
		assertEquals("12345675", GlobalInfo.getUserID());
		assertEquals("Yes", GlobalInfo.getProperty("SendPrivilege"));
		assertEquals(0x47, ((Number) server.getStore().queryValue("select flags from g2b_accounts where id = '12345675'")).intValue());
	}
}
