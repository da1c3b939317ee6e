/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The answer to one request: &lt;Message&gt; with Type, Data, Command and
 * MessageHandlerID, written in the SOAP envelope of protocol.md section 3, plus attachments
 * (then the body is multipart/related as in section 2.2).
 */
public class XDNAReply {

	public static final String SUCCESS = "success";
	public static final String ERROR = "error";

	static final String BOUNDARY = "----=_XDNA_Stub_Part";
	private static final String ENVELOPE_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<SOAP-ENV:Header/><SOAP-ENV:Body>";
	private static final String ENVELOPE_TAIL = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

	private final Document doc;
	private final Element message;
	private final Element command;
	private Element handlerId;
	private Element data;
	private final List<byte[]> attachments = new ArrayList<byte[]>();

	public XDNAReply(String requestType) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		message = doc.createElement("Message");
		doc.appendChild(message);
		add(message, "Type", requestType == null ? "System" : requestType);
		command = add(message, "Command", ERROR);
	}

	public XDNAReply success() {
		return setCommand(SUCCESS);
	}

	/** Command=error with /Data/ecode = text; data set before is dropped. */
	public XDNAReply error(String ecode) {
		setCommand(ERROR);
		if (data != null) {
			message.removeChild(data);
			data = null;
		}
		attachments.clear();
		addData("ecode", ecode == null ? "unknown error" : ecode);
		return this;
	}

	public XDNAReply setCommand(String value) {
		command.setTextContent(value);
		return this;
	}

	/** The reply carries the request's /MessageHandlerID (CONST_HTTP matches on it). */
	public void setMessageHandlerID(String id) {
		if (id == null)
			return;
		if (handlerId == null)
			handlerId = add(message, "MessageHandlerID", id);
		else
			handlerId.setTextContent(id);
	}

	/**
	 * Adds /Data/path with a text; path may have steps ("enterprise/connURL"): the
	 * last existing element of each inner step is reused, the last step is always
	 * a new element, so calling it again makes repeated siblings.
	 */
	public Element addData(String path, String value) {
		Element e = addDataElement(path);
		if (value != null)
			e.setTextContent(value);
		return e;
	}

	/** Adds an empty /Data/path element, e.g. to give it attributes or children. */
	public Element addDataElement(String path) {
		Element parent = getData();
		String[] steps = path.split("/");
		for (int i = 0; i < steps.length - 1; i++) {
			if (steps[i].length() == 0)
				continue;
			List<Element> found = XDNARequest.children(parent, steps[i]);
			parent = found.isEmpty() ? add(parent, steps[i], null) : found.get(found.size() - 1);
		}
		return add(parent, steps[steps.length - 1], null);
	}

	/** The &lt;Data&gt; element, made on first use before Command (streamed lists end with their Command). */
	public Element getData() {
		if (data == null) {
			data = doc.createElement("Data");
			message.insertBefore(data, command);
		}
		return data;
	}

	/** Makes an element (with text, or none when null) under parent. */
	public Element add(Element parent, String name, String text) {
		Element e = doc.createElement(name);
		if (text != null)
			e.setTextContent(text);
		parent.appendChild(e);
		return e;
	}

	public void addAttachment(byte[] content) {
		attachments.add(content);
	}

	/** Adds a Java-serialized object as an attachment (AC ED 00 05 ...). */
	public void addObjectAttachment(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		addAttachment(bytes.toByteArray());
	}

	public String getContentType() {
		if (attachments.isEmpty())
			return "text/xml; charset=UTF-8";
		return "multipart/related; type=\"text/xml\"; boundary=\"" + BOUNDARY + "\"";
	}

	/** The envelope alone; all chars above 0x7E are written as &amp;#xHHHH;. */
	public String toXml() {
		StringBuilder sb = new StringBuilder(ENVELOPE_HEAD);
		write(sb, message);
		sb.append(ENVELOPE_TAIL);
		return sb.toString();
	}

	/** The HTTP body that goes with getContentType(). */
	public byte[] toBytes() throws IOException {
		byte[] xml = toXml().getBytes(StandardCharsets.UTF_8);
		if (attachments.isEmpty())
			return xml;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ascii("--" + BOUNDARY + "\r\nContent-Type: text/xml; charset=UTF-8\r\n\r\n"));
		out.write(xml);
		for (byte[] content : attachments) {
			out.write(ascii("\r\n--" + BOUNDARY + "\r\n"));
			out.write(ascii("Content-Type: application/octet-stream\r\nContent-ID: bytearray\r\n\r\n"));
			out.write(content);
		}
		out.write(ascii("\r\n--" + BOUNDARY + "--\r\n"));
		return out.toByteArray();
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	private static void write(StringBuilder sb, Element e) {
		sb.append('<').append(e.getNodeName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			sb.append(' ').append(a.getNodeName()).append("=\"");
			escape(sb, a.getNodeValue());
			sb.append('"');
		}
		if (e.getFirstChild() == null) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				write(sb, (Element)n);
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				escape(sb, n.getNodeValue());
		}
		sb.append("</").append(e.getNodeName()).append('>');
	}

	static void escape(StringBuilder sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				if (c > 0x7E || (c < 0x20 && c != '\t' && c != '\n' && c != '\r'))
					sb.append(String.format("&#x%04X;", (int)c));
				else
					sb.append(c);
			}
		}
	}
}
