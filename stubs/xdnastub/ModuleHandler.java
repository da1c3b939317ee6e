/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

/**
 * One service module of the stand-in server, picked by the request's /Type
 * (System, ProfileModule, Update, later DbHandler, FileHandler, ...).
 */
public interface ModuleHandler {

	/**
	 * Answers one request: fill in reply (success, data, attachments) or call
	 * reply.error(ecode). An exception becomes an error reply with its message.
	 *
	 * @return false when this module does not know req.getCommand()
	 */
	boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception;
}
