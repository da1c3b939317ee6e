package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.login.G2BAuth;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.manager.TestServer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.XMLElement;

import org.junit.Test;

import tw.com.chttl.xmlsign.XmlSignAPI;
import xdnastub.G2BToolsData;

/**
 * The rules under the dashboard jobs: the card errors of a certificate login, where a
 * certificate login goes by the account's flags or, for a trustee company, by its trust
 * list, and G2BEAUtility's rows in a local database made from the shipped schema.
 */
public class G2BRulesTest extends TestServer {

	/** The event a certificate login with pin fires. */
	private static FlowControlEvent certificateLogin(String pin) {
		final FlowControlEvent[] fired = new FlowControlEvent[1];
		G2BAuth auth = new G2BAuth(new FlowController() {
			public Vector getFlowNames() { return null; }
			public Vector initFlow(String flowName, Hashtable parameter) { return null; }
			public Vector initFlow(String flowName) { return null; }
			public Vector initFlow(String flowName, String entryTaskName) { return null; }
			public void flowControlPerformed(FlowControlEvent event) { fired[0] = event; }
			public String getCurrentFlowName() { return null; }
			public String getCurrentStateName() { return null; }
		});
		GlobalInfo.setProperty("AUTH_MODE", "CERTIFICATE");
		Hashtable p = new Hashtable();
		p.put("PASSWORD", pin);
		auth.initialTaskParameter(p);
		auth.authenticate();
		return fired[0];
	}

	private static XMLElement xml(String text) {
		XMLElement e = new XMLElement();
		e.parseString(text);
		return e;
	}

	@Test
	public void pinErrors() throws Exception {
		FlowControlEvent e = certificateLogin("000000");
		assertEquals("AuthFailed", e.getFlowControlCommand());
		assertTrue(((String) e.getParameter("ErrMsg")).endsWith("(023)"));
		System.setProperty(XmlSignAPI.CARD_PROPERTY, new File("no-card.p12").getPath());
		try {
			assertTrue(((String) certificateLogin("123456").getParameter("ErrMsg")).endsWith("(022)"));
		} finally {
			System.clearProperty(XmlSignAPI.CARD_PROPERTY);
		}
	}

	@Test
	public void certificateLoginGoesByAccountFlags() throws Exception {
		String[][] cases = { { "0", "NeedRegister" }, { "1", "NeedAgreement" }, { "17", "PassAgreement" }, { "3", "AuthSuccess" } };
		for (String[] c : cases) {
			server.getStore().update("update g2b_accounts set flags = ? where id = '12345675'", Integer.valueOf(c[0]));
			assertEquals(c[1], certificateLogin("123456").getFlowControlCommand());
		}
	}

	@Test
	public void trusteeLoginGoesByTheCompanysTrustList() throws Exception {
		G2BToolsData.ensure(server.getStore());
		server.getStore().update("insert into g2b_trust_lists (domain, trustee, agent_id, created) values ('default', '12345675', 'A123456789', 0)");
		System.setProperty(XmlSignAPI.CARD_PROPERTY, new File(XmlSignAPI.class.getResource("moica.p12").toURI()).getPath());
		try {
			GlobalInfo.setProperty("Domain", "12345675");
			assertEquals("AuthSuccess", certificateLogin("123456").getFlowControlCommand());
			assertEquals("A123456789", GlobalInfo.getUserID());
			GlobalInfo.setProperty("Domain", "22099131");
			assertEquals("AuthFailed", certificateLogin("123456").getFlowControlCommand());
		} finally {
			System.clearProperty(XmlSignAPI.CARD_PROPERTY);
			GlobalInfo.unsetProperty("MOICA");
		}
	}

	@Test
	public void utilityRowsFitTheShippedSchema() throws Exception {
		Dashboard.localDatabase(File.createTempFile("g2bea", ".db"));
		Connection conn = DriverManager.getConnection(GlobalInfo.getLocalDBURL());
		Statement st = conn.createStatement();
		GlobalInfo.setUserID("user1");
		G2BEAUtility utility = new G2BEAUtility();
		utility.addGovRow2DB(xml("<Data><Entry><Type>Tender</Type><BidCaseNo>B1</BidCaseNo><BidCaseName>案</BidCaseName><DeptNo>D1</DeptNo>"
				+ "<DeptName>部</DeptName><BidCaseAttribute>A</BidCaseAttribute><PublicationNo>1</PublicationNo>"
				+ "<ReceiptTimeLimit>9</ReceiptTimeLimit><PubDate>8</PubDate></Entry></Data>"));
		utility.addSerMsgRow2DB(xml("<Data><Entry><SendDate>1</SendDate><SenderID>S</SenderID><SenderName>N</SenderName><Title>T</Title><MID>M1</MID></Entry></Data>"));
		utility.addDocRow2DB(xml("<Data><Entry><SendDate>1</SendDate><SenderID>S</SenderID><DocID>D</DocID><Subject>S</Subject><docTxnNo>X1</docTxnNo></Entry></Data>"));
		utility.getUserTimeStamp();
		String[] checks = { "select PType from Bid where CaseNo = 'B1'", "select Title from SrvMsg where UserId = 'user1' and Mid = 'M1'",
				"select DocID from Doc where UserID = 'user1' and TxnNo = 'X1'", "select count(*) from UserInfo where UserID = 'user1'" };
		String[] expected = { "Tender", "T", "D", "1" };
		for (int i = 0; i < checks.length; i++) {
			ResultSet rs = st.executeQuery(checks[i]);
			assertTrue(checks[i], rs.next());
			assertEquals(expected[i], rs.getString(1));
		}
		conn.close();
	}
}
