/*
 * Carries SOAP messages over hand-built HTTP for either end of a connection, chosen by setRole.
 * parser reads one message through HttpRequest and takes the SOAP XML from a plain,
 * multipart/related or multipart/form-data body, placing extra MIME parts in bin_nodes through
 * binwrapper. composer wraps xmldata as SOAP, adds attachments or an octet-stream body, and
 * prepends either a status line or a POST line with optional proxy headers. Only composer reads
 * the proxy settings, and it fails unless a role is set.
 */
package com.ralnobex.xdna.net.http.handler;

import com.ralnobex.xdna.net.auth.NTLM;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.http.BinaryDataWrapper;
import com.ralnobex.xdna.net.http.ByteDataSource;
import com.ralnobex.xdna.net.http.HttpRequest;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public class SoapDataHandler extends XMLDataHandler
{

	public static final int				CLIENT						= 0;
	public static final int				SERVER						= 1;

	/**
	 * Handed the current bin_nodes at the start of both parser and composer, so it works on that
	 * call's vector.
	 */
	private BinaryDataWrapper			binwrapper					= new BinaryDataWrapper();
	/**
	 * Status code placed in the server response line; nothing in this class changes it from 200.
	 */
	private String						Return_Code					= "200";
	/**
	 * CLIENT (0) or SERVER (1), with -1 meaning unset; parser treats any value other than SERVER
	 * as the client side.
	 */
	private int							role						= -1;

	private boolean						bProxyEnable				= false;
	private boolean						bProxyAuth					= false;
	private String						server						= null;
	private int							port						= 80;
	/**
	 * Proxy credentials for composer: AuthType is matched as Basic (exact case) or as Digest or
	 * NTLM (any case), and AuthData is the challenge fed to the NTLM response.
	 */
	private String						AuthType					= "";
	private String						AuthData					= "";
	private String						AuthUser					= "";
	private String						AuthPassword				= "";
	private String						AuthDomain					= "";

	/**
	 * Kept across calls: only the first parser call builds it from the stream, and later calls
	 * shrink it instead, so their stream argument is not read here.
	 */
	private HttpRequest					request						= null;
	private NTLM						ntlm;

	public SoapDataHandler()
	{
	}

	/**
	 * Clears only the role; proxy settings, the kept request and the buffers stay as they are.
	 */
	public void reset()
	{
		role = -1;
	}

	/**
	 * Returns every proxy field to its initial state: disabled, no auth, no server, port 80 and
	 * empty strings.
	 */
	public void resetProxy()
	{
		bProxyEnable = false;
		bProxyAuth = false;
		server = null;
		port = 80;
		AuthType = "";
		AuthData = "";
		AuthUser = "";
		AuthPassword = "";
		AuthDomain = "";
	}

	public void setProxyStatus(boolean status)
	{
		bProxyEnable = status;
	}

	public void setProxyAuth(boolean status)
	{
		bProxyAuth = status;
	}

	public void setProxyAuthType(String value)
	{
		AuthType = value;
	}

	/**
	 * Host and port of the server or proxy; composer uses them in the Host header and, through a
	 * proxy, in the absolute POST URI.
	 */
	public void setServerInfo(String host, int port)
	{
		this.server = host;
		this.port = port;
	}

	public void setProxyAuthData(String value)
	{
		AuthData = value;
	}

	public void setProxyAuthInfo(String user, String pwd, String domain)
	{
		AuthUser = user;
		AuthPassword = pwd;
		AuthDomain = domain;
	}

	/**
	 * Returns true only after a SOAP body is handed to soapParser, whatever that call reports.
	 * Every error path instead puts a System error message into xmldata and returns false, except
	 * an IOException, which is also rethrown as NetworkException.
	 */
	public boolean parser(final InputStream in) throws NetworkException
	{
		// A fresh vector and a cleared compactdata on each call, so parts from an earlier message
		// are not carried over.
		bin_nodes = new Vector();
		binwrapper.setData(bin_nodes);
		compactdata = null;
		boolean flag_form = false;
		boolean flag_xml = false;
		try
		{
			if (request == null)
				request = new HttpRequest(in);
			else
				request.shrink();
			// On the server this is the request path, while the client branch compares the same
			// value with status codes such as 200, 407 and 404.
			String value = request.getURI();

			if (role == SERVER)
			{
				// Only the path /XDNA (any case) is accepted; any other path returns false and
				// leaves xmldata unchanged.
				if (!value.equalsIgnoreCase("/XDNA"))
				{
					return false;
				}
				else
				{
					compactdata = request.getbody();
					// For multipart/related, part 0 is the SOAP XML and each later part is kept as
					// an attachment.
					if (request.getHeader("content-type").indexOf("multipart/related") >= 0)
					{
						ByteDataSource datasource = new ByteDataSource(compactdata, request.getHeader("content-type"));
						MimeMultipart attmnts = new MimeMultipart(datasource);
						MimeBodyPart attch = (MimeBodyPart)attmnts.getBodyPart(0);
						InputStream stream = attch.getInputStream();
						compactdata = new byte[attch.getSize()];
						stream.read(compactdata);
						for (int i = 1; i < attmnts.getCount(); i++)
						{
							attch = (MimeBodyPart)attmnts.getBodyPart(i);
							binwrapper.addAttchement(attch);
						}
					}
					else if (request.getHeader("content-type").indexOf("multipart/form-data") >= 0)
					{
						// For multipart/form-data, each part is classified by the name in its
						// Content-Disposition header: message becomes the SOAP body and file
						// becomes an attachment.
						ByteDataSource datasource = new ByteDataSource(compactdata, request.getHeader("content-type"));
						MimeMultipart attmnts = new MimeMultipart(datasource);
						for (int i = 0; i < attmnts.getCount(); i++)
						{
							boolean flag_msg = false;
							boolean flag_file = false;
							String filename = null;
							MimeBodyPart attch = (MimeBodyPart)attmnts.getBodyPart(i);
							String[] disposition = attch.getHeader("Content-Disposition");
							for (int j = 0; j < disposition.length; j++)
							{
								String name = null;
								String value2 = disposition[j].toLowerCase();
								// The header is lowercased and split on ';' and line breaks, so
								// form-data; name="file"; filename="C:\a\b.xml" gives the tokens
								// form-data, name="file" and filename="c:\a\b.xml".
								StringTokenizer token = new StringTokenizer(value2, ";\n\r");
								while (token.hasMoreTokens())
								{
									String temp = token.nextToken().trim();
									// The value runs from two characters after the last '=' up to
									// but not including the last character, dropping the quotes,
									// so name="message" gives message. An empty name ends both
									// loops.
									if (temp.startsWith("name"))
									{
										value2 = temp;
										int k = value2.lastIndexOf("=");
										if (k >= 0)
											name = value2.substring(k + 1 + 1, value2.length() - 1);
										if (name == null || name.equalsIgnoreCase(""))
										{
											j = disposition.length;
											break;
										}
									}
									else if (temp.startsWith("filename"))
									{
										// Backslashes become '/' and only the text after the last
										// '/' is kept, so filename="c:\a\b.xml" gives b.xml.
										value2 = temp.replaceAll("\\\\", "/");
										temp = value2;
										int k = temp.lastIndexOf("=");
										value2 = temp.substring(k + 1 + 1, temp.length() - 1);
										k = value2.lastIndexOf("/");
										filename = value2;
										if (k >= 0)
											filename = value2.substring(k + 1);
										if (filename == null || filename.equalsIgnoreCase(""))
										{
											j = disposition.length;
											break;
										}
									}
								}
								// The first header value whose name is message or file sets the
								// matching flag and stops the scan for this part.
								if (name.equalsIgnoreCase("message"))
								{
									flag_msg = true;
									break;
								}
								else if (name.equalsIgnoreCase("file"))
								{
									flag_file = true;
									break;
								}
							}

							// If several parts are named message, the last one read ends up in
							// compactdata.
							if (flag_msg)
							{
								InputStream stream = attch.getInputStream();
								compactdata = new byte[attch.getSize()];
								stream.read(compactdata);
							}
							if (flag_file)
							{
								attch.setHeader("Content-ID", "uploadfile");
								binwrapper.addAttchement(attch);
							}
						}
					}
					// Also reached for a body that is neither multipart kind; in that case the raw
					// body itself is the SOAP XML.
					super.soapParser(new ByteArrayInputStream(compactdata));
					return true;
				}
			}
			else
			{
				// On the client, a 200 response gets the same body handling as a server request.
				if (value.equalsIgnoreCase("200"))
				{
					compactdata = request.getbody();
					if (request.getHeader("content-type").indexOf("multipart/related") >= 0)
					{
						ByteDataSource datasource = new ByteDataSource(compactdata, request.getHeader("content-type"));
						MimeMultipart attmnts = new MimeMultipart(datasource);
						MimeBodyPart attch = (MimeBodyPart)attmnts.getBodyPart(0);
						InputStream stream = attch.getInputStream();
						compactdata = new byte[attch.getSize()];
						stream.read(compactdata);
						for (int i = 1; i < attmnts.getCount(); i++)
						{
							attch = (MimeBodyPart)attmnts.getBodyPart(i);
							binwrapper.addAttchement(attch);
						}
					}
					else if (request.getHeader("content-type").indexOf("multipart/form-data") >= 0)
					{
						ByteDataSource datasource = new ByteDataSource(compactdata, request.getHeader("content-type"));
						MimeMultipart attmnts = new MimeMultipart(datasource);
						for (int i = 0; i < attmnts.getCount(); i++)
						{
							boolean flag_msg = false;
							boolean flag_file = false;
							String filename = null;
							MimeBodyPart attch = (MimeBodyPart)attmnts.getBodyPart(i);
							String[] disposition = attch.getHeader("Content-Disposition");
							for (int j = 0; j < disposition.length; j++)
							{
								String name = null;
								String value2 = disposition[j].toLowerCase();
								StringTokenizer token = new StringTokenizer(value2, ";\n\r");
								while (token.hasMoreTokens())
								{
									String temp = token.nextToken().trim();
									if (temp.startsWith("name"))
									{
										value2 = temp;
										int k = value2.lastIndexOf("=");
										if (k >= 0)
											name = value2.substring(k + 1 + 1, value2.length() - 1);
										if (name == null || name.equalsIgnoreCase(""))
										{
											j = disposition.length;
											break;
										}
									}
									else if (temp.startsWith("filename"))
									{
										value2 = temp.replaceAll("\\\\", "/");
										temp = value2;
										int k = temp.lastIndexOf("=");
										value2 = temp.substring(k + 1 + 1, temp.length() - 1);
										k = value2.lastIndexOf("/");
										filename = value2;
										if (k >= 0)
											filename = value2.substring(k + 1);
										if (filename == null || filename.equalsIgnoreCase(""))
										{
											j = disposition.length;
											break;
										}
									}
								}
								if (name.equalsIgnoreCase("message"))
								{
									flag_msg = true;
									break;
								}
								else if (name.equalsIgnoreCase("file"))
								{
									flag_file = true;
									break;
								}
							}

							if (flag_msg)
							{
								InputStream stream = attch.getInputStream();
								compactdata = new byte[attch.getSize()];
								stream.read(compactdata);
							}
							if (flag_file)
							{
								attch.setHeader("Content-ID", "uploadfile");
								binwrapper.addAttchement(attch);
							}
						}
					}
					super.soapParser(new ByteArrayInputStream(compactdata));
					return true;
				}
				else if (value.equalsIgnoreCase("407"))
				{
					// A 407 status yields an error message whose AuthType is the first Basic,
					// Digest or NTLM scheme found in proxy-authenticate_1..N. When none matches,
					// AuthType is Unknown Authentication Type and the last header read is used.
					XMLMessage message = new XMLMessage();
					message.init("Message", "UTF-8");
					message.createNode("/Type", "System");
					message.createNode("/Command", "error");
					message.createNode("/Data/ecode", request.getURI());
					String value3 = null;
					String value1 = "Unknown Authentication Type";
					// A non-numeric count ends in the general Exception handler, which returns
					// false.
					int proxy_authenticate_count = Integer.parseInt(request.getHeader("proxy-authenticate_count"));
					for (int i = 1; i <= proxy_authenticate_count; i++)
					{
						value3 = request.getHeader("proxy-authenticate_" + i);
						value = value3.toUpperCase();
						if (value.startsWith("BASIC"))
						{
							value1 = "Basic";
							break;
						}
						if (value.startsWith("DIGEST"))
						{
							value1 = "Digest";
							break;
						}
						if (value.startsWith("NTLM"))
						{
							value1 = "NTLM";
							break;
						}
					}
					message.createNode("/Data/AuthType", value1);
					// value3 stays null only when the count is zero or less, and AuthInfo is then
					// omitted. Otherwise AuthInfo is the header text after the first space, so
					// NTLM abc gives abc.
					if (value3 != null)
					{
						int i = value3.indexOf(" ");
						if (i != -1)
							value1 = value3.substring(i + 1);
						else
							value1 = "";
						message.createNode("/Data/AuthInfo", value1);
					}
					// The error message has no SOAP envelope, so it goes through the plain XML
					// parser.
					super.xmlParser(new ByteArrayInputStream(message.toString().getBytes()));
					return false;
				}
				else if (value.equalsIgnoreCase("404"))
				{
					// 404 and every other status give the same error message, with ecode holding
					// the status value.
					XMLMessage message = new XMLMessage();
					message.init("Message", "UTF-8");
					message.createNode("/Type", "System");
					message.createNode("/Command", "error");
					message.createNode("/Data/ecode", request.getURI());
					super.xmlParser(new ByteArrayInputStream(message.toString().getBytes()));
					return false;
				}
				else
				{
					XMLMessage message = new XMLMessage();
					message.init("Message", "UTF-8");
					message.createNode("/Type", "System");
					message.createNode("/Command", "error");
					message.createNode("/Data/ecode", request.getURI());
					super.xmlParser(new ByteArrayInputStream(message.toString().getBytes()));
					return false;
				}
			}
		}
		catch (IOException e)
		{
			// An IO failure both leaves an Exception message in xmldata and throws, so the caller
			// gets the message and the NetworkException.
			XMLMessage message = new XMLMessage();
			message.init("Message", "UTF-8");
			message.createNode("/Type", "System");
			message.createNode("/Command", "Exception");
			message.createNode("/Data/ecode", "IO Exception");
			super.xmlParser(new ByteArrayInputStream(message.toString().getBytes()));
			throw new NetworkException(e);
		}
		catch (MessagingException e)
		{
			// MIME failures and any other exception only set the message and return false.
			XMLMessage message = new XMLMessage();
			message.init("Message", "UTF-8");
			message.createNode("/Type", "System");
			message.createNode("/Command", "Exception");
			message.createNode("/Data/ecode", "Message Exception");
			super.xmlParser(new ByteArrayInputStream(message.toString().getBytes()));
			return false;
		}
		catch (Exception e)
		{
			XMLMessage message = new XMLMessage();
			message.init("Message", "UTF-8");
			message.createNode("/Type", "System");
			message.createNode("/Command", "Exception");
			message.createNode("/Data/ecode", "General Exception");
			super.xmlParser(new ByteArrayInputStream(message.toString().getBytes()));
			return false;
		}
	}

	/**
	 * Returns false if soapComposer fails, if the role is unset, or on any exception. On success,
	 * compactdata holds the whole HTTP message, headers and body, ready for flushData.
	 */
	public boolean composer()
	{
		boolean flag = false;
		binwrapper.setData(bin_nodes);
		// soapComposer leaves the enveloped XML in compactdata, which the steps below either wrap
		// or replace.
		flag = super.soapComposer();
		if (flag)
		{
			try
			{
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				String value = "";
				String value2 = "";
				// A null bin_nodes fails here and lands in the catch, so composer returns false.
				if (bin_nodes.size() > 0)
				{
					// With the XML_DATA bit set, the body becomes the raw content of the first
					// attachment and the SOAP XML is dropped. If binwrapper counts no attachment,
					// the SOAP XML itself goes out under the octet-stream type.
					if (encode != null && encode.get(XML_DATA))
					{
						value = "content-type:application/octet-stream";
						if (binwrapper.countAttchement() > 0)
						{
							InputStream stream;
							MimeBodyPart attd = (MimeBodyPart)bin_nodes.get(0);
							stream = (InputStream)attd.getContent();
							compactdata = new byte[attd.getSize()];
							stream.read(compactdata);
						}
					}
					else
					{
						// The boundary named here matches the ------=_MIME_Part lines that
						// mimeComposer writes; its return value is not needed because it also sets
						// compactdata.
						value = "content-type:multipart/related; type=\"text/xml\"; boundary=\"----=_MIME_Part\"";
						mimeComposer();
					}
				}
				else
				{
					// With no attachments, the SOAP XML is sent as text/xml.
					value = "content-type:text/xml";
				}
				// Content-Length is taken before the headers are prepended, so it counts only the
				// body bytes.
				value2 = Integer.toString(compactdata.length);
				if (role == SERVER)
				{
					// Server response: a status line such as HTTP/1.1 200 OK, then the content
					// type, the length and the blank line.
					value = "HTTP/1.1 " + Return_Code + " OK\r\n" + value + "\r\n" + "Content-Length: " + value2 + "\r\n" + "\r\n";
				}
				else if (role == CLIENT)
				{
					String value0 = "";
					String value1 = "";
					String value3 = "";
					// With no host set, a proxy request line cannot be formed, so the direct form
					// is used.
					if (server == null)
						bProxyEnable = false;
					String aHeader = "";
					if (bProxyEnable)
					{
						aHeader = server + ":" + port;
						value0 = "POST http://" + aHeader + "/XDNA HTTP/1.1" + "\r\n";
						value1 = "Proxy-Connection: Keep-Alive\r\n";
						// Basic sends base64 of user:password. NTLM computes a response from the
						// AuthData challenge, user, password, local host name and domain. Digest
						// adds no header.
						if (bProxyAuth)
						{
							if (AuthType.equals("Basic"))
							{
								value3 = Base64.getEncoder().encodeToString((AuthUser + ":" + AuthPassword).getBytes());
								value3 = "Proxy-Authorization: " + AuthType + " " + value3 + "\r\n";
							}
							else if (AuthType.equalsIgnoreCase("Digest"))
							{

							}
							else if (AuthType.equalsIgnoreCase("NTLM"))
							{
								ntlm = new NTLM();
								String ntlmidstr = ntlm.getResponseFor(AuthData, AuthUser, AuthPassword, InetAddress.getLocalHost().getHostName(), AuthDomain);
								value3 = "Proxy-Authorization: NTLM " + ntlmidstr + "\r\n";
							}
						}
						aHeader = value0 + "User-Agent: XDNA Client\r\n" + "Accept: text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2\r\n" + "Host: " + aHeader + "\r\n" + "Pragma: no-cache" + "\r\n" + value3 + value1;
					}
					else
					{
						// A direct request posts to /XDNA with Host set to server:port.
						aHeader = "POST " + "/XDNA" + " HTTP/1.1\r\n" + "Host: " + server + ":" + port + "\r\n" + "User-Agent: XDNA Client" + "\r\n";
					}
					// Appends the content type, the length and the blank line that ends the
					// headers.
					value = aHeader + value + "\r\n" + "Content-Length: " + value2 + "\r\n" + "\r\n";
				}
				else
				{
					// An unset role (-1) or any other value reaches the catch below, so composer
					// returns false.
					throw new Exception("Non-set Wrapper Role");
				}
				// The header text and body are joined into one buffer that replaces compactdata.
				output.write(value.getBytes());
				output.write(compactdata);
				compactdata = output.toByteArray();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Builds a multipart/related body: the SOAP XML as a text/xml part, then each attachment with
	 * its Content-ID and raw bytes, all separated by boundary lines. An empty vector leaves
	 * compactdata as it was, while an IO or MIME error also leaves it as it was and returns null.
	 */
	private byte[] mimeComposer()
	{
		byte[] data = null;
		try
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int size = 0;
			size = bin_nodes.size();
			if (size > 0)
			{
				// Attaching XML Part
				output.write("------=_MIME_Part\r\n".getBytes());
				output.write("Content-Type: text/xml\r\n\r\n".getBytes());
				output.write(compactdata);
				// The blank line ends the XML part before the next boundary.
				output.write("\r\n\r\n------=_MIME_Part\r\n".getBytes());

				for (int i = 0; i < size; i++)
				{
					MimeBodyPart attd = (MimeBodyPart)bin_nodes.get(i);
					InputStream stream = (InputStream)attd.getContent();
					byte[] buffer = new byte[attd.getSize()];
					stream.read(buffer);
					output.write(("Content-ID:" + attd.getContentID() + "\r\n\r\n").getBytes());
					output.write(buffer);
					output.write("\r\n".getBytes());
					// Only the boundary after the last part ends with '--', so three attachments
					// give two plain boundaries and then the closing one.
					if (i == size - 1)
					{
						output.write("------=_MIME_Part--\r\n".getBytes());
					}
					else
					{
						output.write("------=_MIME_Part\r\n".getBytes());
					}
				}
				compactdata = output.toByteArray();
			}
			data = compactdata;
		}
		catch (IOException e)
		{}
		catch (MessagingException e)
		{}
		return data;
	}

	/**
	 * Set this to CLIENT or SERVER before composer; parser takes the server branch only for
	 * SERVER.
	 */
	public void setRole(int role)
	{
		this.role = role;
	}
}
