/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A small working stand-in for the XDNA server (docs: protocol.md): HTTP POSTs
 * to /XDNA on 127.0.0.1, one SOAP message each, answered with HTTP 200 and a
 * success or error message. Connections stay open (CONST_HTTP), and each reply
 * echoes the request's MessageHandlerID. The work is done by ModuleHandlers
 * picked by /Type, on a SQLite file seeded from seed.sql.
 *
 * Run: java -cp CLASSPATH xdnastub.XDNAServer [PORT [DBFILE]]
 * In-process: XDNAServer s = XDNAServer.start(port, dbFile); ... s.stop();
 */
public class XDNAServer implements HttpHandler {

	private static Logger log = Logger.getLogger(XDNAServer.class);

	public static final int DEFAULT_PORT = 18091;
	public static final String DEFAULT_DB = "stubs-data/xdna.db";
	public static final String CONTEXT = "/XDNA";

	private static final Pattern HANDLER_ID = Pattern.compile("<MessageHandlerID>([^<]*)</MessageHandlerID>");

	private final Map<String, ModuleHandler> modules = new HashMap<String, ModuleHandler>();
	/* Type/Command pairs answered without a live session */
	private final Set<String> openCommands = new HashSet<String>();
	private final Store store;
	private HttpServer http;
	private ExecutorService executor;

	public XDNAServer(Store store) {
		this.store = store;
		addModule("System", new SystemModule());
		addModule("ProfileModule", new ProfileModule());
		addModule("Update", new UpdateModule());
		addModule("DbHandler", new DbHandler());
		addModule("System", new AccountModule(modules.get("System")));
		addModule("UserModule", new UserModule(store));
		addModule("DbConfigModule", new DbConfigModule());
		addModule("ClientMonitorModule", new ClientMonitorModule());
		addModule("LicenseCtrlModule", new LicenseCtrlModule());
		addModule("LogManageModule", new LogManageModule(store));
		addModule("SysLogSettingModule", new SysLogSettingModule(store));
		addModule("ServiceConfigModule", new ServiceConfigModule());
		addModule("Update", new UpdatePatchModule(modules.get("Update")));
		addOpenCommand("System", "Login");
		addOpenCommand("System", "Logout");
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
		// CONST_HTTP keeps one connection for the client's whole run: no idle close after 30 s
		if (System.getProperty("sun.net.httpserver.idleInterval") == null)
			System.setProperty("sun.net.httpserver.idleInterval", "86400");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext(CONTEXT, this);
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "xdnastub-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
		log.info("listening on 127.0.0.1:" + getPort() + CONTEXT + ", data " + store.getFile());
	}

	/** Stops listening and closes the data file. */
	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
			store.close();
			log.info("stopped");
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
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

	public void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				ex.getResponseHeaders().set("Allow", "POST");
				ex.sendResponseHeaders(405, -1);
				return;
			}
			XDNAReply reply = answer(body, ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] out = reply.toBytes();
			ex.getResponseHeaders().set("Content-Type", reply.getContentType());
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			log.error("request failed", e);
		} finally {
			ex.close();
		}
	}

	/** The reply to one request body: never null, never an exception. */
	public XDNAReply answer(byte[] body, String contentType) {
		XDNARequest req;
		try {
			req = XDNARequest.parse(body, contentType);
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
