/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One request of the client: the &lt;Message&gt; of the SOAP envelope (protocol.md
 * section 2) and the attachments that followed it in a multipart/related body.
 */
public class XDNARequest {

	private final Element message;
	private final List<byte[]> attachments;

	/* filled in by the server once the session key was found live */
	private String userId;
	private String domain;
	/* the client's address, filled in by the server */
	private String address;

	private XDNARequest(Element message, List<byte[]> attachments) {
		this.message = message;
		this.attachments = attachments;
	}

	/**
	 * Parses a request body. contentType is the request's Content-Type header;
	 * multipart bodies have the envelope in part 0 and attachments after it.
	 */
	public static XDNARequest parse(byte[] body, String contentType) throws Exception {
		byte[] xml = body;
		List<byte[]> attachments = new ArrayList<byte[]>();
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(body, contentType));
			xml = readPart(multipart.getBodyPart(0));
			for (int i = 1; i < multipart.getCount(); i++)
				attachments.add(readPart(multipart.getBodyPart(i)));
		}
		Element root = parseXml(xml).getDocumentElement();
		Element message = "Message".equals(root.getNodeName()) ? root : findMessage(root);
		if (message == null)
			throw new IllegalArgumentException("no SOAP-ENV:Body/Message in the request");
		return new XDNARequest(message, attachments);
	}

	private static byte[] readPart(BodyPart part) throws IOException, MessagingException {
		InputStream in = part.getInputStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** Not namespace aware: the client writes XMLNS:SOAP-ENV, which binds nothing. */
	private static Document parseXml(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(null);
		return builder.parse(new ByteArrayInputStream(xml));
	}

	private static Element findMessage(Element envelope) {
		for (Element child : children(envelope, null)) {
			String name = child.getNodeName();
			if (name.equals("Body") || name.endsWith(":Body")) {
				List<Element> found = children(child, "Message");
				if (!found.isEmpty())
					return found.get(0);
			}
		}
		return null;
	}

	/** Element children of parent, all of them when name is null. */
	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName())))
				list.add((Element)n);
		}
		return list;
	}

	/** Elements at a path such as "Data/Filter/FromDate" below start, in document order. */
	static List<Element> select(Element start, String path) {
		List<Element> current = new ArrayList<Element>();
		current.add(start);
		for (String step : path.split("/")) {
			if (step.length() == 0)
				continue;
			List<Element> next = new ArrayList<Element>();
			for (Element e : current)
				next.addAll(children(e, step));
			current = next;
		}
		return current;
	}

	/** Text of the first element at a path below &lt;Message&gt; ("Type", "Data/sql"), or null. */
	public String getText(String path) {
		List<Element> found = select(message, path);
		return found.isEmpty() ? null : found.get(0).getTextContent();
	}

	public String getType() {
		return getText("Type");
	}

	public String getCommand() {
		return getText("Command");
	}

	public String getSessionKey() {
		return getText("SessionKey");
	}

	public String getMessageHandlerID() {
		return getText("MessageHandlerID");
	}

	/** /Data/key (key may contain '/'), null when absent. */
	public String getData(String key) {
		return getText("Data/" + key);
	}

	/** /Data/key, or def when absent or empty. */
	public String getData(String key, String def) {
		String value = getData(key);
		return value == null || value.length() == 0 ? def : value;
	}

	/** Texts of all /Data/key elements (setDataArray, addData), in order. */
	public List<String> getDataList(String key) {
		List<String> list = new ArrayList<String>();
		for (Element e : select(message, "Data/" + key))
			list.add(e.getTextContent());
		return list;
	}

	/** All /Data/key elements, for requests that send subtrees. */
	public List<Element> getDataNodes(String key) {
		return select(message, "Data/" + key);
	}

	public List<byte[]> getAttachments() {
		return attachments;
	}

	/** Attachment i (0 = the first after the envelope), null when there is none. */
	public byte[] getAttachment(int i) {
		return i < attachments.size() ? attachments.get(i) : null;
	}

	/** Attachment i read as a Java-serialized object, of the types filter admits (any when filter is null). */
	public Object getObjectAttachment(int i, ObjectInputFilter filter) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(getAttachment(i)));
		if (filter != null)
			in.setObjectInputFilter(filter);
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/** User id of the live session of this request, null before it was checked. */
	public String getUserId() {
		return userId;
	}

	/** Domain of the live session of this request, null before it was checked. */
	public String getDomain() {
		return domain;
	}

	void setSession(String userId, String domain) {
		this.userId = userId;
		this.domain = domain;
	}

	/** The address the request came from, null when it came from no socket. */
	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}
}
