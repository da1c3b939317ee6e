package com.ralnobex.xdna.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.xdna.net.http.handler.SoapDataHandler;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

import org.junit.Test;

/** The HTTP framing of SoapDataHandler: multipart attachments, several messages on one stream. */
public class SoapDataHandlerTest {

	private static byte[] compose(int role, String command, byte[][] attachments) throws Exception {
		XMLMessage msg = new XMLMessage();
		msg.init("Message", "UTF-8");
		msg.createNode("/Type", "FileHandler");
		msg.createNode("/Command", command);
		msg.createNode("/Data/name", "\u6a94\u6848 a&b");
		SoapDataHandler handler = new SoapDataHandler();
		handler.setRole(role);
		handler.setServerInfo("127.0.0.1", 80);
		RequestWrapper rqw = new RequestWrapper();
		rqw.setHandler(handler);
		rqw.setXMLData(msg);
		for (int i = 0; i < attachments.length; i++) {
			InternetHeaders headers = new InternetHeaders();
			headers.addHeader("Content-Type", "application/stream");
			MimeBodyPart part = new MimeBodyPart(headers, attachments[i]);
			part.setContentID("bytearray");
			rqw.addAttchement(part);
		}
		assertTrue(rqw.composer());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		rqw.flushData(out);
		return out.toByteArray();
	}

	private static byte[] read(MimeBodyPart part) throws Exception {
		InputStream in = part.getInputStream();
		return in.readAllBytes();
	}

	@Test
	public void attachmentsOfARequestReachTheServerSideUnchanged() throws Exception {
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++)
			all[i] = (byte) i;
		byte[] lines = "a\r\n\r\n--b\r\n".getBytes("ISO-8859-1");
		byte[] request = compose(SoapDataHandler.CLIENT, "write_byte_array", new byte[][] { all, lines });

		SoapDataHandler server = new SoapDataHandler();
		server.setRole(SoapDataHandler.SERVER);
		ResponseWrapper rpw = new ResponseWrapper();
		rpw.setHandler(server);
		assertTrue(rpw.parser(new ByteArrayInputStream(request)));
		assertEquals("write_byte_array", rpw.getXMLData().getNodeText("/Command"));
		assertEquals("\u6a94\u6848 a&b", rpw.getXMLData().getNodeText("/Data/name"));
		MimeBodyPart[] parts = rpw.getAttchement("Content-ID", "bytearray");
		assertEquals(2, parts.length);
		assertArrayEquals(all, read(parts[0]));
		assertArrayEquals(lines, read(parts[1]));
	}

	@Test
	public void severalResponsesInOneChunkAreReadOneAfterTheOther() throws Exception {
		ByteArrayOutputStream chunk = new ByteArrayOutputStream();
		chunk.write(compose(SoapDataHandler.SERVER, "Process", new byte[0][]));
		chunk.write(compose(SoapDataHandler.SERVER, "success", new byte[][] { { 1, 2, 3 } }));
		chunk.write(compose(SoapDataHandler.SERVER, "error", new byte[0][]));
		InputStream in = new ByteArrayInputStream(chunk.toByteArray());

		SoapDataHandler client = new SoapDataHandler();
		client.setRole(SoapDataHandler.CLIENT);
		ResponseWrapper rpw = new ResponseWrapper();
		rpw.setHandler(client);
		String[] commands = { "Process", "success", "error" };
		for (int i = 0; i < commands.length; i++) {
			rpw.resetData();
			assertTrue(rpw.parser(in));
			assertEquals(commands[i], rpw.getXMLData().getNodeText("/Command"));
			MimeBodyPart[] parts = rpw.getAttchement("Content-ID", "bytearray");
			assertEquals(i == 1 ? 1 : 0, parts.length);
			if (i == 1)
				assertArrayEquals(new byte[] { 1, 2, 3 }, read(parts[0]));
		}
	}
}
