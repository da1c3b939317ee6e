/*
 * Reads an HTTP message from a stream and turns its XML payload into events that are delivered to
 * the async connection manager. parser reads or reuses an HttpRequest and picks a path by role and
 * by the request's URI value. It pulls the XML out of multipart bodies and registers the other
 * parts as attachments, then hands the XML to soapParser, which switches on the SOAP body filter
 * for xmlParser. For error statuses and exceptions it builds a small system error message and
 * feeds that through xmlParser instead. xmlParser walks the StAX stream while tracking the element
 * path, and either fires every event singly or gathers whole subtrees at the manager's streaming
 * unit paths into nanoxml elements.
 */
package com.ralnobex.xdna.net.http.handler;

import com.sun.xml.stream.events.AttributeImpl;
import com.sun.xml.stream.events.XMLEventAllocatorImpl;
import com.ralnobex.xdna.net.AsyncHttpConnectManager;
import com.ralnobex.xdna.net.AsyncXMLEvent;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.http.BinaryDataWrapper;
import com.ralnobex.xdna.net.http.ByteDataSource;
import com.ralnobex.xdna.net.http.HttpRequest;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.xml.stream.StreamFilter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventAllocator;

import nanoxml.XMLElement;

public class AsyncSoapDataHandler extends SoapDataHandler implements StreamFilter {

	/**
	 * Holds the attachment parts; every parser call points it at a fresh vector, so attachments
	 * from an earlier message are dropped.
	 */
	private BinaryDataWrapper binwrapper = new BinaryDataWrapper();
	/**
	 * Only the value 1 selects the incoming request path; any other value, including the default
	 * -1, treats the input as a response whose URI field holds the status code.
	 */
	private int role = -1;
	/**
	 * Created from the first stream only; later parser calls call shrink on it and never read the
	 * stream argument.
	 */
	private HttpRequest request = null;
	private AsyncHttpConnectManager asyncMgr;
	/**
	 * True only while soapParser runs; it makes xmlParser wrap the reader with this object's
	 * accept filter.
	 */
	private boolean filterSoapBody = false;
	/**
	 * Filter state kept between accept calls: true from a SOAP-ENV:Body start tag until its end
	 * tag.
	 */
	private boolean isMessagePart = false; 
	public AsyncSoapDataHandler(AsyncHttpConnectManager mgr) {
		this.asyncMgr = mgr;
	}

	/**
	 * Returns true only for a request to /XDNA that soapParser accepts, or for any 200 response
	 * whatever soapParser returns. Error statuses, MessagingException and other exceptions feed an
	 * error message through xmlParser and return false. IOException also feeds one, but then
	 * throws NetworkException.
	 */
	public boolean parser(InputStream instream) throws NetworkException {
		bin_nodes = new Vector();
		binwrapper.setData(bin_nodes);
		compactdata = null;

		ByteArrayInputStream byteArrInputStream = null;
		try {
			if (request == null) {
				request = new HttpRequest(instream);
			} else {
				request.shrink();
			}

			String url = request.getURI();

			if (role == 1) {
				// Requests to any other path are rejected before the body is read.
				if (!url.equalsIgnoreCase("/XDNA")) {
					return false;
				}

				compactdata = request.getbody();

				// For multipart/related the first body part is the XML message, and every later
				// part becomes an attachment.
				if (request.getHeader("content-type").indexOf(
						"multipart/related") >= 0) {
					ByteDataSource stream = new ByteDataSource(compactdata,
							request.getHeader("content-type"));
					MimeMultipart mimemsg = new MimeMultipart(stream);
					MimeBodyPart xmlbodypart = (MimeBodyPart) mimemsg
							.getBodyPart(0);

					InputStream ins = xmlbodypart.getInputStream();

					// The buffer is sized from the part's reported size and filled with a single
					// read call.
					compactdata = new byte[xmlbodypart.getSize()];

					ins.read(compactdata);

					for (int i = 1; i < mimemsg.getCount(); i++) {
						MimeBodyPart bodypart = (MimeBodyPart) mimemsg
								.getBodyPart(i);
						binwrapper.addAttchement(bodypart);
					}
				} else if (request.getHeader("content-type").indexOf(
						"multipart/form-data") >= 0) {
					// For multipart/form-data the part whose disposition name is "message"
					// supplies the XML, and a part named "file" is registered as an attachment
					// with Content-ID "uploadfile".
					ByteDataSource stream = new ByteDataSource(compactdata,
							request.getHeader("content-type"));
					MimeMultipart mimemsg = new MimeMultipart(stream);
					for (int i = 0; i < mimemsg.getCount(); i++) {
						MimeBodyPart bodypart = (MimeBodyPart) mimemsg
								.getBodyPart(i);
						String[] content_disp = bodypart
								.getHeader("Content-Disposition");

						for (int idx = 0; idx < content_disp.length; idx++) {
							String disp_name = null;
							String disp_filename = null;

							String disp = content_disp[idx].toLowerCase();
							// The header is lowercased and split on semicolons and line breaks, so
							// the name and filename checks are case-insensitive.
							StringTokenizer disp_item = new StringTokenizer(
									disp, ";\n\r");
							while (disp_item.hasMoreTokens()) {
								String disp_data = disp_item.nextToken()
										.trim();
								if (disp_data.startsWith("name")) {
									int linepos = disp_data.lastIndexOf("=");
									if (linepos >= 0) {
										// Skips the '=' and the opening quote and drops the
										// closing quote: name="message" has '=' at 4, so
										// substring(6, 13) gives message.
										disp_name = disp_data
												.substring(linepos + 1 + 1,
														disp_data.length() - 1);
									}

									if (disp_name == null
											|| disp_name.equalsIgnoreCase("")) {
										// Setting idx to the array length ends the outer loop
										// after break leaves the token loop.
										idx = content_disp.length;
										break;
									}
								} else if (disp_data.startsWith("filename")) {
									// Backslashes become slashes and only the last path segment is
									// kept: filename="c:\dir\a.txt" becomes c:/dir/a.txt, then
									// a.txt.
									disp_data = disp_data.replaceAll("\\\\",
											"/");
									int linepos = disp_data.lastIndexOf("=");
									disp_filename = disp_data
											.substring(linepos + 1 + 1,
													disp_data.length() - 1);

									linepos = disp_filename
											.lastIndexOf("/");
									if (linepos >= 0) {
										disp_filename = disp_filename
												.substring(linepos + 1);
									}

									if (disp_filename == null
											|| disp_filename
													.equalsIgnoreCase("")) {
										idx = content_disp.length;
										break;
									}
								}
							}

							// Reached after all tokens of one disposition header are read; a match
							// consumes this part and stops scanning its headers.
							if (disp_name.equalsIgnoreCase("message")) {
								InputStream ins = bodypart.getInputStream();

								compactdata = new byte[bodypart.getSize()];

								ins.read(compactdata);
								idx = content_disp.length;
								break;
							}

							else if (disp_name.equalsIgnoreCase("file")) {
								bodypart.setHeader("Content-ID", "uploadfile");
								binwrapper.addAttchement(bodypart);
								idx = content_disp.length;
								break;
							}
						}
					}
				}

				// Holds either the whole body, for non-multipart content, or the extracted XML
				// part.
				byteArrInputStream = new ByteArrayInputStream(compactdata);

				if (!soapParser(byteArrInputStream)) {
					return false;
				} else {
					return true;
				}
			}
			// api response part
			else {
				// For responses, the URI slot carries the status code as text, such as "200".
				if (url.equalsIgnoreCase("200")) {
					compactdata = request.getbody();

					if (request.getHeader("content-type").indexOf(
							"multipart/related") >= 0) {
						ByteDataSource stream = new ByteDataSource(compactdata,
								request.getHeader("content-type"));
						MimeMultipart mimemsg = new MimeMultipart(stream);
						MimeBodyPart xmlbodypart = (MimeBodyPart) mimemsg
								.getBodyPart(0);

						InputStream ins = xmlbodypart.getInputStream();

						compactdata = new byte[xmlbodypart.getSize()];

						ins.read(compactdata);

						for (int i = 1; i < mimemsg.getCount(); i++) {
							MimeBodyPart bodypart = (MimeBodyPart) mimemsg
									.getBodyPart(i);
							binwrapper.addAttchement(bodypart);
						}
					} else if (request.getHeader("content-type").indexOf(
							"multipart/form-data") >= 0) {
						ByteDataSource stream = new ByteDataSource(compactdata,
								request.getHeader("content-type"));
						MimeMultipart mimemsg = new MimeMultipart(stream);
						for (int i = 0; i < mimemsg.getCount(); i++) {
							MimeBodyPart bodypart = (MimeBodyPart) mimemsg
									.getBodyPart(i);
							String[] content_disp = bodypart
									.getHeader("Content-Disposition");

							for (int idx = 0; idx < content_disp.length; idx++) {
								String disp_name = null;
								String disp_filename = null;

								String disp = content_disp[idx].toLowerCase();
								StringTokenizer disp_item = new StringTokenizer(
										disp, ";\n\r");
								while (disp_item.hasMoreTokens()) {
									String disp_data = disp_item.nextToken()
											.trim();
									if (disp_data.startsWith("name")) {
										int linepos = disp_data
												.lastIndexOf("=");
										if (linepos >= 0) {
											disp_name = disp_data
													.substring(
															linepos + 1 + 1,
															disp_data.length() - 1);
										}

										if (disp_name == null
												|| disp_name
														.equalsIgnoreCase("")) {
											idx = content_disp.length;
											break;
										}
									} else if (disp_data
											.startsWith("filename")) {
										disp_data = disp_data.replaceAll(
												"\\\\", "/");
										int linepos = disp_data
												.lastIndexOf("=");
										disp_filename = disp_data
												.substring(
														linepos + 1 + 1,
														disp_data.length() - 1);

										linepos = disp_filename
												.lastIndexOf("/");
										if (linepos >= 0) {
											disp_filename = disp_filename
													.substring(linepos + 1);
										}

										if (disp_filename == null
												|| disp_filename
														.equalsIgnoreCase("")) {
											idx = content_disp.length;
											break;
										}
									}
								}

								if (disp_name.equalsIgnoreCase("message")) {
									InputStream ins = bodypart
											.getInputStream();

									compactdata = new byte[bodypart.getSize()];

									ins.read(compactdata);
									idx = content_disp.length;
									break;
								}

								else if (disp_name.equalsIgnoreCase("file")) {
									bodypart.setHeader("Content-ID",
											"uploadfile");
									binwrapper.addAttchement(bodypart);
									idx = content_disp.length;
									break;
								}
							}
						}
					}

					byteArrInputStream = new ByteArrayInputStream(compactdata);
					// The soapParser result is ignored here, unlike on the request path.
					soapParser(byteArrInputStream);
					return true;
				} else if (url.equalsIgnoreCase("407")) {
					XMLMessage xmlMessage = new XMLMessage();
					xmlMessage.init("Message", "UTF-8");
					xmlMessage.createNode("/Type", "System");
					xmlMessage.createNode("/Command", "error");
					xmlMessage.createNode("/Data/ecode", request.getURI());

					String authType = "Unknown Authentication Type";
					String authInfo = null;

					int count = 0;
					// The count header gives how many numbered proxy-authenticate_N headers exist,
					// starting at 1. If it is absent, parseInt throws and the general catch
					// reports "General Exception".
					String acount = request.getHeader("proxy-authenticate_count");

					count = Integer.parseInt(acount);

					// The first header starting with Basic, Digest or NTLM, case-insensitively,
					// wins. If none match, authType stays unknown and authInfo keeps the last
					// header checked.
					for (int idx = 1; idx <= count; idx++) {
						authInfo = request
								.getHeader("proxy-authenticate_" + idx);

						String auth_header = authInfo.toUpperCase();
						if (auth_header.startsWith("BASIC")) {
							authType = "Basic";
							break;
						} else if (auth_header.startsWith("DIGEST")) {
							authType = "Digest";
							break;
						} else if (auth_header.startsWith("NTLM")) {
							authType = "NTLM";
							break;
						}
					}

					xmlMessage.createNode("/Data/AuthType", authType);

					if (authInfo != null) {
						// AuthInfo is everything after the first space: 'Basic realm="p"' gives
						// 'realm="p"'. A header without a space gives an empty string.
						int linepos = authInfo.indexOf(" ");

						if (linepos != -1) {
							authInfo = authInfo.substring(linepos + 1);
						} else {
							authInfo = "";
						}

						xmlMessage.createNode("/Data/AuthInfo", authInfo);
					}

					byteArrInputStream = new ByteArrayInputStream(xmlMessage
							.toString().getBytes());
					// The error is delivered as events, and false is returned whatever xmlParser
					// reports.
					if (!xmlParser(byteArrInputStream)) {

						return false;
					} else {
						return false;
					}
				} else if (url.equalsIgnoreCase("404")) {
					// A 404 produces the same error message, only without the authentication
					// fields.
					XMLMessage xmlMessage = new XMLMessage();
					xmlMessage.init("Message", "UTF-8");
					xmlMessage.createNode("/Type", "System");
					xmlMessage.createNode("/Command", "error");
					xmlMessage.createNode("/Data/ecode", request.getURI());

					byteArrInputStream = new ByteArrayInputStream(xmlMessage
							.toString().getBytes());

					if (!xmlParser(byteArrInputStream)) {

						return false;
					} else {
						return false;
					}
				} else {
					// Any other status code also becomes a System/error message carrying that code
					// as ecode.
					XMLMessage xmlMessage = new XMLMessage();
					xmlMessage.init("Message", "UTF-8");
					xmlMessage.createNode("/Type", "System");
					xmlMessage.createNode("/Command", "error");
					xmlMessage.createNode("/Data/ecode", request.getURI());

					byteArrInputStream = new ByteArrayInputStream(xmlMessage
							.toString().getBytes());

					if (!xmlParser(byteArrInputStream)) {
						return false;
					} else {
						return false;
					}
				}
			}
		}

		catch (IOException exception) {
			// Listeners get an "IO Exception" error message before the exception is rethrown
			// wrapped.
			XMLMessage xmlMessage = new XMLMessage();
			xmlMessage.init("Message", "UTF-8");
			xmlMessage.createNode("/Type", "System");
			xmlMessage.createNode("/Command", "Exception");
			xmlMessage.createNode("/Data/ecode", "IO Exception");

			byteArrInputStream = new ByteArrayInputStream(xmlMessage.toString()
					.getBytes());
			xmlParser(byteArrInputStream);

			throw new NetworkException(exception);
		} catch (MessagingException exception) {
			XMLMessage xmlMessage = new XMLMessage();
			xmlMessage.init("Message", "UTF-8");
			xmlMessage.createNode("/Type", "System");
			xmlMessage.createNode("/Command", "Exception");
			xmlMessage.createNode("/Data/ecode", "Message Exception");

			byteArrInputStream = new ByteArrayInputStream(xmlMessage.toString()
					.getBytes());

			if (!xmlParser(byteArrInputStream)) {
				return false;
			} else {
				return false;
			}
		}

		catch (Exception discard) {
			// Also catches runtime failures, such as a missing header or a bad count value.
			XMLMessage xmlMessage = new XMLMessage();
			xmlMessage.init("Message", "UTF-8");
			xmlMessage.createNode("/Type", "System");
			xmlMessage.createNode("/Command", "Exception");
			xmlMessage.createNode("/Data/ecode", "General Exception");

			byteArrInputStream = new ByteArrayInputStream(xmlMessage.toString()
					.getBytes());

			if (!xmlParser(byteArrInputStream)) {
				return false;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns true only after the whole stream is read, the manager is closed and its listeners
	 * are removed. Any exception is printed and yields false, and the manager is then left open.
	 */
	public boolean xmlParser(InputStream instream) {
		try {
			XMLInputFactory inputFactory = null;
			XMLEventAllocator allocator = null; 
      try {
           inputFactory = XMLInputFactory.newInstance();
          // Entity replacement, external entities, namespace awareness and coalescing are all off;
          // name checks such as SOAP-ENV:Body in accept compare raw name strings under these
          // settings.
          inputFactory.setProperty(
                   "javax.xml.stream.isReplacingEntityReferences", Boolean.FALSE);
           inputFactory.setProperty(
                   "javax.xml.stream.isSupportingExternalEntities", Boolean.FALSE);
           inputFactory.setProperty(
                   "javax.xml.stream.isNamespaceAware", Boolean.FALSE);
           inputFactory.setProperty(
                   "javax.xml.stream.isCoalescing", Boolean.FALSE);
           // The allocator builds an XMLEvent from the reader's current state without advancing
           // the reader.
           inputFactory.setEventAllocator(new XMLEventAllocatorImpl());
           allocator = inputFactory.getEventAllocator();
      } catch (Exception e) {
      	e.printStackTrace();
			}
			XMLStreamReader orgStreamReader = inputFactory.createXMLStreamReader(instream);
			XMLStreamReader streamReader = filterSoapBody ? inputFactory.createFilteredReader(orgStreamReader, this) : orgStreamReader;

			List units = asyncMgr.getXMLStreamingUnits();			
			// Streaming mode is on whenever the manager supplies a unit path list, even an empty
			// one.
			boolean streamingMode = units==null?false:true;
			
			// xmlPath is the slash-joined element path of the current position. curXMLUnitPath is
			// the parent path returned by the last unit, and lastStartEvent is the innermost open
			// element before the current event.
			String xmlPath = "";
			String curXMLUnitPath = "";
			XMLEvent lastStartEvent = null;
			XMLEvent streamStartEvent = null;
			Stack event_stack = new Stack();
			
			while (streamReader.hasNext()) {
				int event = streamReader.next();
				// Allocated after next, so ev always describes the event just read.
				XMLEvent ev = allocator.allocate(streamReader);
				// The stack of open start events mirrors the nesting, so its top is the enclosing
				// element.
				if(ev.isStartElement()){
					event_stack.push(ev);
				}else if(ev.isEndElement()){
					event_stack.pop();
				}
				xmlPath = updateXMLPath(xmlPath,streamReader);
				
				// curXMLUnitPath is used as a regex prefix. After a unit at /Message/Data/Item it
				// is /Message/Data, so sibling Items keep the same wrapper until the path leaves
				// /Message/Data.
				if(! xmlPath.matches("^"+curXMLUnitPath+".*") || "/Message".equals(curXMLUnitPath)){
					streamStartEvent = null;
				}
				
				if(event != XMLStreamReader.END_DOCUMENT){
					if(streamingMode){					
						// Only exact path matches start a unit; other events in streaming mode are
						// not fired.
						if (units.contains(xmlPath)){
							if(streamStartEvent == null){
								// The wrapper is the unit's parent, because lastStartEvent was
								// taken before this start event was pushed.
								streamStartEvent = lastStartEvent;
							}
							// The unit's events are consumed inside the call, so updateXMLPath
							// never sees them. The returned parent path therefore becomes both the
							// current path and the unit prefix.
							xmlPath = curXMLUnitPath = XMLStreamUnitParsing(ev,streamStartEvent,streamReader,allocator,xmlPath,event_stack);
							if(ev.isEndElement() && ev.toString().equals(streamStartEvent.toString())){
								streamStartEvent = null;  
							}
						}
					}else{
						// Without streaming units, every event that passes the filter is fired
						// with the manager's type and command.
						AsyncXMLEvent event_wrapper = new AsyncXMLEvent(asyncMgr.getType(),asyncMgr.getCommand(),ev);
						asyncMgr.fireXMLEvent(event_wrapper);
					}
				}
				if(!event_stack.isEmpty()){
					lastStartEvent = (XMLEvent) event_stack.peek();
				}
			}
			asyncMgr.close();
			asyncMgr.removeAllXMLStreamListeners();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Acts only on a start element. It reads events up to the matching end tag, rebuilds their
	 * text into a nanoxml child, attaches it to a copy of the wrapper (or a bare "XML" element
	 * when the wrapper is not a start element) and fires one event. It returns the parent path:
	 * /Message/Data/Item gives /Message/Data.
	 */
	private String XMLStreamUnitParsing(XMLEvent ev,XMLEvent tunit_ev,XMLStreamReader streamReader,XMLEventAllocator allocator,String xmlPath,Stack event_stack){
		if(!ev.isStartElement()){
			return xmlPath;
    }
		XMLElement xmlElement = null;
		if(tunit_ev.isStartElement()){
    	xmlElement = makeXMLElement(tunit_ev.asStartElement());
    }else{
    	xmlElement = new XMLElement();
    	xmlElement.setName("XML");
    }
		// Derives the end tag from the start tag's text by turning "<" into "</" and removing
		// name='value' attributes: <Item id='3'> gives </Item>.
		String endTag = ev.toString().replaceAll("^<", "</").replaceAll("\\s*\\w+\\s*=\\s*'.*?'\\s*","");
		try{
			XMLEvent xmlev = ev;
			String eventData = "";
			// Stops at the first end element whose text equals endTag, or when the reader runs
			// out.
			while(xmlev.isEndElement()==false || !endTag.equals(xmlev.toString())){
				eventData = eventData + xmlev.toString();
				
				if(streamReader.hasNext()){
					streamReader.next();
					xmlev = allocator.allocate(streamReader);
					if(xmlev.isStartElement()){
						// Consumed events still update the shared stack, so the caller's nesting
						// stays balanced.
						event_stack.push(xmlev);
					}else if(xmlev.isEndElement()){
						event_stack.pop();
					}
				}else{
					break;
				}
			}
			// The closing tag is appended here because the loop exits before adding it.
			eventData = eventData + endTag;
			XMLElement tunit = new XMLElement();
			tunit.parseString(eventData);
			xmlElement.addChild(tunit);
    }catch(Exception e){
      e.printStackTrace();
    }
    
    // The raw event is null; listeners get the subtree through setXMLStreamUnitData.
    AsyncXMLEvent event_wrapper = new AsyncXMLEvent(asyncMgr.getType(),asyncMgr.getCommand(),null);
    event_wrapper.setXMLStreamUnitData(xmlElement);
    asyncMgr.fireXMLEvent(event_wrapper);
		
		String lastPath = xmlPath.replaceAll("/[^/]*$","");
		if("".equals(lastPath)){
			lastPath = "/";
		}
		return lastPath;
	}
	
	/**
	 * Copies the element name and attributes; each attribute is cast to AttributeImpl, which
	 * matches the events made by XMLEventAllocatorImpl.
	 */
	private XMLElement makeXMLElement(StartElement data){
		XMLElement xmlElement = new XMLElement();
		xmlElement.setName(data.getName().toString());
		Iterator iAtt = data.getAttributes();
		while(iAtt.hasNext()){
			AttributeImpl att = (AttributeImpl) iAtt.next();
			xmlElement.setAttribute(att.getName().toString(), att.getValue());
		}
		return xmlElement;
	}
	

	/**
	 * A start element appends "/name" and an end element strips a trailing "/name", while other
	 * events leave the path unchanged. For example "" then <Message> gives /Message, <Data> gives
	 * /Message/Data, and closing both gives "/".
	 */
	private String updateXMLPath(String xmlPath,XMLStreamReader streamReader){
  	String curXMLPath = xmlPath;
  	if(streamReader.getEventType() == XMLStreamReader.START_ELEMENT){    		
  		if("".equals(curXMLPath)){
  			curXMLPath = "/";
  		}else{
  			curXMLPath = curXMLPath + "/";
  		}
			curXMLPath = curXMLPath + streamReader.getName().toString();
  	}else if(streamReader.getEventType() == XMLStreamReader.END_ELEMENT){
  		curXMLPath = curXMLPath.replaceAll("/"+streamReader.getName().toString()+"$","");
  		if("".equals(curXMLPath)){
  			curXMLPath = "/";
  		}
  	}
  	return curXMLPath;
  }

	/**
	 * The finally block resets the filter flag even when parsing throws, so later xmlParser calls
	 * are unfiltered.
	 */
	public boolean soapParser(InputStream instream) {
		filterSoapBody = true;
		try {
			return xmlParser(instream);
		} finally {
			filterSoapBody = false;
		}
	}

	// Only events inside the SOAP body pass the filter.
	public boolean accept(XMLStreamReader streamReader) {
		// The Body start tag itself passes, while its end tag is dropped because the flag is
		// cleared first. The flag is not reset between documents.
		if(streamReader.isStartElement() && "SOAP-ENV:Body".equals(streamReader.getName().toString())){
			isMessagePart = true;
		}else if(streamReader.isEndElement() && "SOAP-ENV:Body".equals(streamReader.getName().toString())){
			isMessagePart = false;
		}
		return isMessagePart;
	}
}
