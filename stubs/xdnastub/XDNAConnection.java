/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One client connection: HTTP/1.1 requests read one after the other (keep-alive,
 * pipelined for CONST_HTTP), each answered on the same connection. Writes are
 * serialized, so pushed messages can go out between replies. Proxy-form request
 * lines (POST http://host:port/XDNA) are served like POST /XDNA.
 */
public class XDNAConnection implements Runnable {

	private static Logger log = Logger.getLogger(XDNAConnection.class);

	private final XDNAServer server;
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;

	/* the user whose CONST_HTTP session last spoke on this connection: pushes go to it */
	private volatile String userId;
	private volatile String domain;

	XDNAConnection(XDNAServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.in = new BufferedInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
	}

	public void run() {
		try {
			String line;
			while ((line = readLine()) != null) {
				if (line.length() == 0)
					continue;
				String[] request = line.split(" ");
				Map<String, String> headers = new HashMap<String, String>();
				String h;
				while ((h = readLine()) != null && h.length() > 0) {
					int i = h.indexOf(':');
					if (i > 0)
						headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
				}
				String length = headers.get("content-length");
				byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
				new DataInputStream(in).readFully(body);
				if (request.length < 3) {
					sendStatus(400, "Bad Request");
					break;
				} else if (!"POST".equalsIgnoreCase(request[0]))
					sendStatus(405, "Method Not Allowed");
				else if (!XDNAServer.CONTEXT.equals(URI.create(request[1]).getPath()))
					sendStatus(404, "Not Found");
				else
					server.serve(this, body, headers.get("content-type"));
			}
		} catch (IOException e) {
			log.debug("connection ended: " + e);
		} finally {
			close();
		}
	}

	/** A line without its CRLF, null at the end of the stream. */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0)
				return line.size() == 0 ? null : line.toString("ISO-8859-1");
			if (c != '\r')
				line.write(c);
		}
		return line.toString("ISO-8859-1");
	}

	/** Writes one 200 response with reply's body. */
	public void send(XDNAReply reply) throws IOException {
		send(200, "OK", reply.getContentType(), reply.toBytes());
	}

	private void sendStatus(int status, String reason) throws IOException {
		send(status, reason, "text/plain", reason.getBytes(StandardCharsets.US_ASCII));
	}

	private synchronized void send(int status, String reason, String contentType, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + contentType
				+ "\r\nContent-Length: " + body.length + "\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	void bind(String userId, String domain) {
		this.userId = userId;
		this.domain = domain;
	}

	public boolean isBoundTo(String userId, String domain) {
		return userId.equals(this.userId) && domain.equals(this.domain);
	}

	/** The client's address. */
	public String getAddress() {
		return socket.getInetAddress().getHostAddress();
	}

	public String getUserId() {
		return userId;
	}

	public String getDomain() {
		return domain;
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		server.closed(this);
	}
}
