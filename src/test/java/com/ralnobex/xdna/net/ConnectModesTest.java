package com.ralnobex.xdna.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.xdna.client.auth.Authentication;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.file.XFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import nanoxml.XMLElement;

import org.junit.Test;

import xdnastub.XDNAReply;

/**
 * Login, a command with an attachment each way, logout in each connect mode; the proxy
 * settings and the Process replies HttpConnectManager skips.
 */
public class ConnectModesTest extends TestServer {
	private static final String HOST = "127.0.0.1";
	private static final byte[] DATA = { 0, 1, '\r', '\n', '-', '-', (byte) 0xff, 'x' };

	private static boolean logout(String mode) throws Exception {
		ConnectManager cm = ConnectManagerFactory.getConnectManager(HOST, server.getPort(), mode);
		cm.setType("System");
		cm.setCommand("Logout");
		cm.sendMsg();
		ConnectManagerFactory.unsetSessionKey(HOST);
		return "success".equals(cm.getCommand());
	}

	private void loginWriteReadLogout(String mode) throws Exception {
		assertTrue(new Authentication().login("admin", "admin", HOST, server.getPort(), mode, "", "default", "XDNA.default"));
		XFileOutputStream out = new XFileOutputStream(mode + ".bin", HOST, server.getPort(), mode);
		out.write(DATA, 0, DATA.length);
		out.flush();
		out.close();
		XFileInputStream in = new XFileInputStream(mode + ".bin", HOST, server.getPort(), mode);
		assertArrayEquals(DATA, in.readFully());
		in.close();
		assertTrue(logout(mode));
	}

	@Test
	public void httpMode() throws Exception {
		loginWriteReadLogout("HTTP");
	}

	@Test
	public void constHttpMode() throws Exception {
		loginWriteReadLogout("CONST_HTTP");
	}

	/** ASYNC_HTTP hands the reply to listeners as stream units; attachments are read as usual. */
	private static List<String> async(String type, String command, String[] data, byte[] attachment, String unit) throws Exception {
		AsyncHttpConnectManager cm = (AsyncHttpConnectManager) ConnectManagerFactory.getConnectManager(HOST, server.getPort(), "ASYNC_HTTP");
		final List<String> units = new ArrayList<String>();
		cm.setXMLStreamingUnits(new ArrayList<String>(Arrays.asList(unit)));
		cm.addAsyncXMLStreamListener(new AsyncXMLStreamListener() {
			public void xmlEventOccurred(AsyncXMLEvent event) {
				units.add(((XMLElement) event.getXMLStreamUnitData().getChildren().get(0)).getContent());
			}
		});
		cm.setType(type);
		cm.setCommand(command);
		for (int i = 0; i < data.length; i += 2)
			cm.setData(data[i], data[i + 1]);
		if (attachment != null)
			cm.setAttachement(attachment);
		cm.sendMsg();
		if (command.equals("readFully"))
			units.add(new String(cm.getAttachement("Content-ID", "bytearray"), "ISO-8859-1"));
		return units;
	}

	@Test
	public void asyncHttpMode() throws Exception {
		List<String> login = async("System", "Login", new String[] { "id", "admin", "passwd", "admin", "domain", "default", "appliance", "XDNA.default" }, null, "/Data/skey");
		assertEquals("success", login.get(1));
		ConnectManagerFactory.setSessionKey(HOST, login.get(0));

		String out = async("FileHandler", "createXFO", new String[] { "filename", "async.bin" }, null, "/Data/objectkey").get(0);
		assertEquals("success", async("FileHandler", "write_byte_array", new String[] { "objectkey", out }, DATA, "/Data/ecode").get(0));
		String in = async("FileHandler", "createXFI", new String[] { "filename", "async.bin" }, null, "/Data/objectkey").get(0);
		List<String> read = async("FileHandler", "readFully", new String[] { "objectkey", in, "offset", "0" }, null, "/Data/ecode");
		assertEquals("success", read.get(0));
		assertArrayEquals(DATA, read.get(1).getBytes("ISO-8859-1"));

		assertEquals("success", async("System", "Logout", new String[0], null, "/Data/ecode").get(0));
	}

	@Test
	public void proxySettingsSendTheRequestToTheProxyWithBasicAuth() throws Exception {
		final ServerSocket proxy = new ServerSocket(0);
		final ByteArrayOutputStream request = new ByteArrayOutputStream();
		Thread proxyThread = new Thread() {
			public void run() {
				try {
					Socket s = proxy.accept();
					InputStream in = s.getInputStream();
					while (!request.toString("ISO-8859-1").endsWith("</SOAP-ENV:Envelope>"))
						request.write(in.read());
					XDNAReply reply = new XDNAReply("System").success();
					byte[] body = reply.toBytes();
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\ncontent-type: text/xml\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
					out.write(body);
					out.flush();
					s.close();
				} catch (Exception e) {
				}
			}
		};
		proxyThread.start();
		GlobalInfo.setProxyEnable(true);
		GlobalInfo.setProxyAuth(true);
		GlobalInfo.setProxyServer(HOST);
		GlobalInfo.setProxyPort(proxy.getLocalPort());
		GlobalInfo.setProxyAuthName("puser");
		GlobalInfo.setProxyAuthPassword("ppass");
		try {
			ConnectManager cm = ConnectManagerFactory.getConnectManager("xdna-server", 8080, "HTTP");
			cm.setType("System");
			cm.setCommand("Dummy");
			cm.sendMsg();
			assertEquals("success", cm.getCommand());
		} finally {
			GlobalInfo.setProxyEnable(false);
			GlobalInfo.setProxyAuth(false);
			proxy.close();
		}
		String head = request.toString("ISO-8859-1");
		assertTrue(head, head.startsWith("POST http://xdna-server:8080/XDNA HTTP/1.1\r\n"));
		assertTrue(head, head.contains("\r\nProxy-Authorization: Basic " + Base64.getEncoder().encodeToString("puser:ppass".getBytes()) + "\r\n"));
	}

	@Test
	public void httpModeSkipsProcessRepliesOfASlowCommand() throws Exception {
		server.addModule("Slow", (req, reply, store) -> {
			Thread.sleep(700);
			reply.success().addData("done", req.getData("n"));
			return true;
		});
		server.addOpenCommand("Slow", "run");
		server.setProcessInterval(200);
		ConnectManager cm = ConnectManagerFactory.getConnectManager(HOST, server.getPort(), "HTTP");
		cm.setType("Slow");
		cm.setCommand("run");
		cm.setData("n", "7");
		cm.sendMsg();
		assertEquals("success", cm.getCommand());
		assertEquals("7", cm.getData("done"));
	}
}
