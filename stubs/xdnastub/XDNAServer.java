/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * A small working stand-in for the XDNA server (docs: protocol.md): HTTP POSTs
 * to /XDNA on 127.0.0.1, one SOAP message each, answered with HTTP 200 and a
 * success or error message. Connections stay open (CONST_HTTP), and each reply
 * echoes the request's MessageHandlerID. The work is done by ModuleHandlers
 * picked by /Type, on a SQLite file seeded from seed.sql.
 *
 * A CONST_HTTP connection whose session is live also carries the user's queued
 * MessageHandler messages, sent without a MessageHandlerID (server push). A
 * request without a MessageHandlerID (HTTP, ASYNC_HTTP) that runs longer than the
 * process interval gets Process replies until its answer is ready.
 *
 * Run: java -cp CLASSPATH xdnastub.XDNAServer [PORT [DBFILE]]
 * In-process: XDNAServer s = XDNAServer.start(port, dbFile); ... s.stop();
 */
public class XDNAServer {

	private static Logger log = Logger.getLogger(XDNAServer.class);

	public static final int DEFAULT_PORT = 18091;
	public static final String DEFAULT_DB = "stubs-data/xdna.db";
	public static final String CONTEXT = "/XDNA";

	private static final Pattern HANDLER_ID = Pattern.compile("<MessageHandlerID>([^<]*)</MessageHandlerID>");

	private final Map<String, ModuleHandler> modules = new HashMap<String, ModuleHandler>();
	/* Type/Command pairs answered without a live session */
	private final Set<String> openCommands = new HashSet<String>();
	private final Store store;
	private final File fileRoot;
	private final Set<XDNAConnection> connections = ConcurrentHashMap.newKeySet();
	private ServerSocket serverSocket;
	private ExecutorService executor;
	private long processInterval = 30 * 1000;

	public XDNAServer(Store store) {
		this.store = store;
		addModule("System", new SystemModule());
		addModule("ProfileModule", new ProfileModule());
		addModule("Update", new UpdateModule());
		addModule("DbHandler", new DbHandler());
		addModule("System", new AccountModule(modules.get("System")));
		fileRoot = new File(new File(store.getFile()).getAbsoluteFile().getParentFile(), "files");
		addModule("FileHandler", new FileModule(fileRoot));
		addModule("MessageHandler", new MessageModule(this));
		addModule("System", new G2BLoginModule(modules.get("System")));
		addModule("Nonce", new G2BNonceModule());
		addModule("G2beaAccFlag", new G2BAccountModule());
		addModule("G2beaAccRegister2", new G2BMsgGroupModule());
		addModule("G2beaAccRegister3", new G2BAccountModule());
		addModule("G2BSubCall", new G2BSubCallModule());
		addModule("G2bDBPatch", new G2BDBPatchModule());
		addModule("G2beaMsgGroup", new G2BMsgGroupModule());
		addModule("CertAuthor", new G2BCertAuthorModule());
		addModule("UserModule", new UserModule(store));
		addModule("DbConfigModule", new DbConfigModule());
		addModule("ClientMonitorModule", new ClientMonitorModule());
		addModule("LicenseCtrlModule", new LicenseCtrlModule());
		addModule("LogManageModule", new LogManageModule(store));
		addModule("SysLogSettingModule", new SysLogSettingModule(store));
		addModule("ServiceConfigModule", new ServiceConfigModule());
		addModule("Update", new UpdatePatchModule(modules.get("Update")));
		addModule("g2beaSrvMsg", new G2BSrvMsgModule(this));
		addModule("g2beaDocEx2", new G2BDocModule(this));
		addModule("G2BPowerScrb", new G2BScrbModule());
		addModule("g2beaGovProcInfo", new G2BScrbModule());
		addModule("G2bExport", new G2BExportModule(this));
		addOpenCommand("System", "Login");
		addOpenCommand("System", "Logout");
		addOpenCommand("Nonce", "getNonce");
		addOpenCommand("G2BSubCall", "docEmailNotify");
		addOpenCommand("G2BSubCall", "docUserEmail");
	}

	public static void main(String[] args) {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
			BasicConfigurator.configure();
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String db = args.length > 1 ? args[1] : DEFAULT_DB;
		try {
			final XDNAServer server = start(port, db);
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.stop();
				}
			});
			System.out.println("XDNA stand-in server listening on http://127.0.0.1:" + server.getPort() + CONTEXT
					+ " (data " + db + ")");
		} catch (Exception e) {
			System.err.println("XDNA stand-in server could not start: " + e);
			System.exit(1);
		}
	}

	/** Opens (and on first use seeds) dbFile and listens on 127.0.0.1:port (0 = any free port). */
	public static XDNAServer start(int port, String dbFile) throws Exception {
		Store store = new Store(dbFile);
		try {
			XDNAServer server = new XDNAServer(store);
			server.listen(port);
			return server;
		} catch (Exception e) {
			store.close();
			throw e;
		}
	}

	public synchronized void listen(int port) throws Exception {
		// sessions do not outlive the server
		int n = store.update("delete from sessions");
		if (n > 0)
			log.info("dropped " + n + " old sessions");
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("127.0.0.1", port), 50);
		serverSocket = ss;
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "xdnastub-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		// not a daemon: it keeps the stand-in's JVM running until stop()
		new Thread(() -> {
			try {
				while (true) {
					Socket s = ss.accept();
					XDNAConnection c = new XDNAConnection(this, s);
					connections.add(c);
					try {
						executor.execute(c);
					} catch (RejectedExecutionException e) {
						c.close(); // accepted while stopping
					}
				}
			} catch (IOException e) {
				log.debug("accept ended: " + e);
			}
		}, "xdnastub-accept").start();
		log.info("listening on 127.0.0.1:" + getPort() + CONTEXT + ", data " + store.getFile());
	}

	/** Stops listening, drops the connections and closes the data file. */
	public synchronized void stop() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			for (XDNAConnection c : connections)
				c.close();
			executor.shutdownNow();
			serverSocket = null;
			store.close();
			log.info("stopped");
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** How long a request without MessageHandlerID runs before a Process reply goes out. */
	public void setProcessInterval(long millis) {
		processInterval = millis;
	}

	/** The stand-in's own folder of the FileHandler files. */
	public File getFileRoot() {
		return fileRoot;
	}

	public Store getStore() {
		return store;
	}

	/** Adds or replaces the module that answers requests of Type type. */
	public void addModule(String type, ModuleHandler module) {
		modules.put(type, module);
	}

	/** Lets type/command through without a live session key. */
	public void addOpenCommand(String type, String command) {
		openCommands.add(type + "/" + command);
	}

	/** Answers one request on conn, then sends the messages queued for the connection's user. */
	void serve(XDNAConnection conn, byte[] body, String contentType) throws IOException {
		XDNAReply reply = null;
		if (findHandlerID(body) != null)
			reply = answer(body, contentType, conn, conn.getAddress());
		else {
			Future<XDNAReply> answer = executor.submit(() -> answer(body, contentType, null, conn.getAddress()));
			while (reply == null) {
				try {
					reply = answer.get(processInterval, TimeUnit.MILLISECONDS);
				} catch (TimeoutException e) {
					conn.send(new XDNAReply("System").setCommand("Process"));
				} catch (InterruptedException | ExecutionException e) {
					throw new IOException(e);
				}
			}
		}
		conn.send(reply);
		if (conn.getUserId() != null)
			deliver(conn.getUserId(), conn.getDomain());
	}

	/**
	 * Sends the queued messages of a user with a live session to the CONST_HTTP
	 * connections bound to that user; a message sent once is not sent again.
	 */
	public synchronized void deliver(String userId, String domain) {
		try {
			if (store.queryValue("select skey from sessions where id = ? and domain = ?", userId, domain) == null)
				return;
			List<Object[]> messages = MessageModule.queued(store, userId, domain);
			for (XDNAConnection c : connections) {
				if (!c.isBoundTo(userId, domain))
					continue;
				for (Object[] m : messages) {
					try {
						c.send((XDNAReply)m[1]);
						store.update("update messages set delivered = ? where mid = ?", System.currentTimeMillis(), m[0]);
					} catch (IOException e) {
						log.info("push to " + userId + " failed: " + e);
					}
				}
			}
		} catch (Exception e) {
			log.error("deliver to " + userId + " failed", e);
		}
	}

	void closed(XDNAConnection conn) {
		connections.remove(conn);
	}

	/**
	 * The reply to one request body from the client at address, never null, never an
	 * exception; a CONST_HTTP conn is bound to the request's live session.
	 */
	XDNAReply answer(byte[] body, String contentType, XDNAConnection conn, String address) {
		XDNARequest req;
		try {
			req = XDNARequest.parse(body, contentType);
			req.setAddress(address);
		} catch (Exception e) {
			log.warn("unreadable request: " + e);
			XDNAReply reply = new XDNAReply("System");
			reply.setMessageHandlerID(findHandlerID(body));
			return reply.error("Malformed request: " + e.getMessage());
		}
		String type = req.getType();
		String command = req.getCommand();
		XDNAReply reply = new XDNAReply(type);
		reply.setMessageHandlerID(req.getMessageHandlerID());
		log.debug("request " + type + "/" + command);
		ModuleHandler module = type == null ? null : modules.get(type);
		try {
			if (module == null) {
				reply.error("Service module (" + type + ") not found");
			} else if (!openCommands.contains(type + "/" + command) && !checkSession(req)) {
				reply.error("Session invalid or expired, please log in again");
			} else if (!module.handle(req, reply, store)) {
				log.info("unknown command " + type + "/" + command);
				reply.error("Service module (" + type + ") not found");
			}
		} catch (Exception e) {
			log.error(type + "/" + command + " failed", e);
			reply.error(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		if (conn != null && req.getUserId() != null)
			conn.bind(req.getUserId(), req.getDomain());
		return reply;
	}

	private boolean checkSession(XDNARequest req) throws Exception {
		String[] session = SystemModule.liveSession(store, req.getSessionKey());
		if (session == null)
			return false;
		req.setSession(session[0], session[1]);
		return true;
	}

	/** The MessageHandlerID of a body that did not parse, so a CONST_HTTP caller still gets its error. */
	private static String findHandlerID(byte[] body) {
		Matcher m = HANDLER_ID.matcher(new String(body, StandardCharsets.ISO_8859_1));
		return m.find() ? m.group(1) : null;
	}
}
