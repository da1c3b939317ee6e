/*
 * Multiplexes every ConstHttpConnectManager in the process over one shared socket. Each manager
 * registers a unique topic in the static MessageQueue. sendMsg stamps that topic ID into the
 * outgoing XML and posts the request to the "_connectHandler" topic. A writer thread drains that
 * topic onto the socket, and a reader thread parses replies and routes each one to the topic named
 * in its MessageHandlerID node. sendMsg blocks on its own topic until a reply arrives; a lost
 * connection cancels every topic, and sendMsg then reconnects and resends up to retryCount times.
 */
package com.ralnobex.xdna.net;

import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.http.RequestWrapper;
import com.ralnobex.xdna.net.http.ResponseWrapper;
import com.ralnobex.xdna.net.http.handler.SoapDataHandler;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

import org.apache.log4j.Logger;

public class ConstHttpConnectManager extends ConnectManager {

	/**
	 * Written into every outgoing message and read from every reply to route it back to the
	 * sender's topic.
	 */
	public static final String REPLY_HANDLER_NODE_NAME = "/MessageHandlerID";
	private RequestWrapper rqw;
	private ResponseWrapper rpw;
	/**
	 * Attachments survive the next sendMsg only if added since the previous send; a completed send
	 * clears them and resets this flag.
	 */
	private boolean newAttach = false;
	/**
	 * Topic ID for this manager's replies; the constructor registers it and close must unregister
	 * it, or the topic stays in the shared queue.
	 */
	private String cmSeqNO;
	private int retryCount = 3;
	/**
	 * Static, so all instances share one socket; while it is started, later host and port values
	 * are ignored.
	 */
	private static final ConnectHandler connectHandler = new ConnectHandler();
	
	private Logger log = Logger.getLogger(this.getClass().getName());
	
	static final MessageQueue messageQueue = new MessageQueue();
	public ConstHttpConnectManager(String host, int port) {
		super(host, port);
		cmSeqNO = KeyGenerator.getGlobalKey();
		messageQueue.registerTopic(cmSeqNO);
		rqw = new RequestWrapper();
		rpw = new ResponseWrapper();
	}

	@Override
	public boolean setAttachement(byte[] content) {
		// Replaces rather than appends: existing parts are removed before the new one is added.
		rqw.removeAllAttachement();
		return addAttachement(content);
	}

	@Override
	public boolean addAttachement(byte[] content) {
		try {
			InternetHeaders headers = new InternetHeaders();
			headers.addHeader("Content-Type", "application/stream");
			// Each attachment becomes a MIME part with a fixed content ID "bytearray", so several
			// added parts all carry the same ID.
			MimeBodyPart attachement = new MimeBodyPart(headers, content);
			attachement.setContentID("bytearray");

			rqw.addAttchement(attachement);
		} catch (Exception e) {
			log.error("addAttachement error",e);
			e.printStackTrace();
			return false;
		}
		newAttach = true;
		return true;
	}

	@Override
	public Vector getAttachements(String name, String type)
			throws NetworkException {
		try {
			MimeBodyPart[] mpfs = this.rpw.getAttchement(name, type);
			// The NetworkException for no match is not caught below and reaches the caller; only
			// MIME or I/O errors yield null.
			if (mpfs.length <= 0)
				throw new NetworkException("no attachement found!");
			else {
				Vector vector = new Vector(mpfs.length);
				InputStream in;
				for (int i = 0; i < mpfs.length; i++) {
					in = mpfs[i].getInputStream();
					// The buffer is sized from the part's reported size and filled by a single
					// read.
					byte[] bys = new byte[mpfs[i].getSize()];
					in.read(bys);
					vector.add(bys);
				}
				return vector;
			}

		} catch (MessagingException e) {
			log.error("getAttachements error",e);e.printStackTrace();
		} catch (IOException e) {
			log.error("getAttachements error",e);e.printStackTrace();
		}

		return null;
	}

	@Override
	public byte[] getAttachement(String name, String type)
		throws NetworkException {

		try {
			MimeBodyPart[] mpfs = this.rpw.getAttchement(name, type);
			if (mpfs.length <= 0)
				throw new NetworkException("no attachement found!");
			else {
				// Only the first matching part is returned, even when several match.
				InputStream in = mpfs[0].getInputStream();
				byte[] data = new byte[mpfs[0].getSize()];
				in.read(data);
				return data;
			}
		} catch (MessagingException e) {
			log.error("getAttachement error",e);e.printStackTrace();
		} catch (IOException e) {
			log.error("getAttachement error",e);e.printStackTrace();
		}
		return null;
	}

	@Override
	public void sendMsg() throws NetworkException, SessionExpiredException {
		this.rqw.resetData();
		if (!newAttach)
			this.rqw.removeAllAttachement();
		if (this.outmsg != null) {
			try {
				// The shared connection is opened lazily on the first send from any instance.
				if (!this.connectHandler.started)
					this.connectHandler.init(this.host, this.port);
				// Stamps this manager's topic ID so the reader thread can route the reply back
				// here.
				outmsg.createNode(this.REPLY_HANDLER_NODE_NAME, this.cmSeqNO);
				SoapDataHandler messageHandler = new SoapDataHandler();
				messageHandler.setRole(0);
				this.rqw.setHandler(messageHandler);
				this.rqw.setXMLData(this.outmsg);
				this.rqw.composer();
			
				// If the handler topic was unregistered by a shutdown, this post is silently
				// dropped, and the cancelled reply topic then triggers the retry path.
				this.messageQueue.setTopicMessage("_connectHandler",this.rqw);
				
				try {
					// Blocks until the reader posts a reply and keeps only the first reply. A
					// cancelled topic returns an empty array, and the resulting index error serves
					// as the lost-connection signal.
					this.rpw = (ResponseWrapper) this.messageQueue
							.getTopicMessage(this.cmSeqNO)[0];
				}catch(ArrayIndexOutOfBoundsException ex) {
					// topic was cancelled (connection lost): reconnect and resend
					boolean received = false;
					// With retryCount 3 there are at most three attempts. Each attempt reopens the
					// connection if needed, waiting one second after a failed connect,
					// re-registers the reply topic that the shutdown removed, and resends the same
					// request.
					for(int i=0;i<this.retryCount;i++) {
						if (!this.connectHandler.started)
							try {
								this.connectHandler.init(this.host, this.port);
							} catch(Exception e) {
								Thread.currentThread().sleep(1000);
								continue;
							}
						this.messageQueue.registerTopic(this.cmSeqNO);
						this.messageQueue.setTopicMessage("_connectHandler",this.rqw);
						try {
							this.rpw = (ResponseWrapper) this.messageQueue
								.getTopicMessage(this.cmSeqNO)[0];
							received = true;
							break;
						} catch(ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
					if (!received)
						throw new NetworkException("no response received");
				}
				
				this.inmsg = this.rpw.getXMLData();
				
				this.rqw.removeAllAttachement();
				this.newAttach = false;
			} catch (Exception e) {
				throw new NetworkException(e);
			}
		} else
			throw new NetworkException("Empty Command");

	}

	@Override
	public void close() {
		// Cancelling the topic wakes any sendMsg still waiting on it with an empty result; the
		// shared connection stays open.
		messageQueue.unregisterTopic(this.cmSeqNO);
	}
	
	/**
	 * Stops the shared socket and threads for every instance, not just this one.
	 */
	public void stopHandler() {
		this.connectHandler.stopHandler();
	}
	/**
	 * class for handling the http connection;
	 * 
	 */
	private static class ConnectHandler {

		private ConnectHandler() {

		}
		
		private Socket socket;
		/**
		 * The interned literal doubles as the lock shared by init and stopHandler.
		 */
		private static final String HANDLER_TOPIC = "_connectHandler";
		private RequestHandler req;
		private ResponseHandler resp;
		
		/**
		 * Volatile so sendMsg can test it without taking the lock.
		 */
		private volatile boolean started = false;
		
		
		public void stopHandler() {
			synchronized(HANDLER_TOPIC) {
				// Clearing started first makes repeated stop calls no-ops. unregisterAll then
				// wakes every blocked sender with an empty result, and closing the socket ends the
				// reader's blocking parse.
				if (started) {
					started = false;
					if (this.req != null)
						this.req.stopHandler();
					if (this.resp != null)
						this.resp.stopHandler();
					
					messageQueue.unregisterAll();
						
					if (this.socket != null)
						try {
							socket.close();
						} catch(IOException ex) {
							ex.printStackTrace();
						}
				}				
			}
		}

		
		public synchronized void init(String host, int port)
			throws Exception {
			synchronized (HANDLER_TOPIC) {
				if (!started) {
					socket = new Socket();
					InetSocketAddress isa = new InetSocketAddress(host, port);
					// Connecting times out after 5000 ms, while the read timeout of 0 lets the
					// reader block indefinitely.
					socket.connect(isa, 5000);
					socket.setSoTimeout(0);
					socket.setKeepAlive(true);
					socket.setTcpNoDelay(true);
					socket.setReuseAddress(true);

					// Registered before the threads start so the writer's first wait finds the
					// topic.
					messageQueue.registerTopic(HANDLER_TOPIC);
					
					req = new RequestHandler();
					resp = new ResponseHandler();
					
					started = true;
					req.start();
					resp.start();
				}
			}
		}

		private class ResponseHandler extends Thread {
			private InputStream in;
			/**
			 * One parser handler is reused for all replies and reset after each complete message.
			 */
			SoapDataHandler soapHandler = new SoapDataHandler();
			private boolean startHandler = true;
			
			ResponseHandler() {
				try {
					this.in = socket.getInputStream();
					soapHandler.setRole(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void run() {
				while (startHandler) {
					ResponseWrapper rpw = new ResponseWrapper();
					rpw.setHandler(this.soapHandler);
					
					boolean complete = false;
					try {
						// An incomplete parse just loops again with a fresh wrapper; a
						// NetworkException tears down the whole connection and ends this thread.
						complete = rpw.parser(in);
					} catch(NetworkException e) {
						connectHandler.stopHandler();
						return;
					}
					
					if (!complete)
						continue;

					XMLMessage msg = rpw.getXMLData();
					this.soapHandler.resetData();

					// Replies without an ID are unsolicited and go to ServerMessageManager; a
					// reply whose topic is already gone is dropped.
					String id = msg.getNodeText(REPLY_HANDLER_NODE_NAME);
					if (id == null)
						ServerMessageManager.getManager().dispatch(msg, null);
					else
						messageQueue.setTopicMessage(id, rpw);
				}
			}
			
			public void stopHandler() {
				this.startHandler = false;
			}
		}

		private class RequestHandler extends Thread {
			private OutputStream out;

			private boolean startHandler = true;
			RequestHandler() {
				try {
					this.out = socket.getOutputStream();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			public void run() {
				while (startHandler) {
					Object[] requestWrappers = messageQueue
							.getTopicMessage(HANDLER_TOPIC);
					for (int i = 0; i < requestWrappers.length; i++) {
						RequestWrapper rqw = (RequestWrapper) requestWrappers[i];
						try {
							// A write NetworkException stops the connection; other exceptions skip
							// that request and continue with the rest.
							rqw.flushData(out);
						} catch(NetworkException ex) {
							connectHandler.stopHandler();
							synchronized(HANDLER_TOPIC) {
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			public void stopHandler() {
				this.startHandler = false;
			}
		}
		
	}

	static class KeyGenerator {
		private static final int globalKeyLength = 32;
		private static int precode = 0;
		private static long recode = 0;
		private static Object lock = new Object();

		/**
		 * generate unique key in the whole process
		 */
		public static String getGlobalKey() {
			synchronized (lock) {
				String key = "";
				nextKey();

				// Example: the first key has precode 0 and recode 1, giving "CM0000000000*"
				// followed by eighteen "O" and "1", which is 32 characters in all.
				key += preFillString(Integer.toHexString(precode), 10, "0");
				key += "*";
				key += preFillString(Long.toHexString(recode), 19, "O");
				return ("CM" + key);
			}
		}

		/**
		 * generate next unique key ,create new one if out of boundary
		 * 
		 */
		private static void nextKey() {
			// recode counts up to Long.MAX_VALUE; after that precode advances with recode held at
			// the maximum, and both restart at 0 and 1 once precode is exhausted.
			if (recode < Long.MAX_VALUE)
				recode++;
			else if (precode < Integer.MAX_VALUE)
				precode++;
			else {
				precode = 0;
				recode = 1;
			}
		}

		/**
		 * pad the data on the left with value until it reaches length
		 */
		public static String preFillString(String data, int length, String value) {

			if (data == null)
				data = "";

			String temp = data;
			// Data longer than length is returned unchanged; value is prepended once per missing
			// character, so a multi-character value overshoots length.
			for (int i = data.length(); i < length; i++)
				temp = value + temp;
			return temp;

		}
	}

	private static class Topic {
		private ArrayList msgArray;
		private boolean canceled = false;

		private Topic() {
			this.msgArray = new ArrayList();
		}

		/**
		 * Returns false once cancelled; notify wakes a single waiter.
		 */
		public boolean addMessage(Object msg) {
			synchronized (msgArray) {
				if (this.canceled)
					return false;
				else {
					msgArray.add(msg);
					msgArray.notify();
				}
				return true;
			}
		}

		public void cancelTopic() {
			synchronized (msgArray) {
				canceled = true;
				msgArray.notifyAll();
			}
		}

		// blocks until a message arrives or the topic is cancelled
		public Object[] getMessage() {
			synchronized (msgArray) {
				// A cancelled topic answers immediately with an empty array, which callers read as
				// a lost connection.
				if (this.canceled)
					return new Object[0];
				else {
					// Waits at most once and then returns and clears everything queued, which is
					// empty after cancelTopic or an interrupt.
					if (msgArray.size() == 0)
						try {
							msgArray.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					Object[] objs = msgArray.toArray();
					msgArray.clear();
					return objs;
				}
			}
		}

	}

	static class MessageQueue {
		private Hashtable mQueue = new Hashtable();

		public void registerTopic(String topicID) {
			// Replaces any existing topic with that ID without cancelling it.
			mQueue.put(topicID, new Topic());
		}

		public void unregisterTopic(String topicID) {
			synchronized (mQueue) {
				Object t = mQueue.get(topicID);
				if (t == null)
					return;

				((Topic) t).cancelTopic();
				mQueue.remove(topicID);
			}
		}

		public void unregisterAll() {
			synchronized (mQueue) {
				Collection c = mQueue.values();
				Iterator i = c.iterator();
				
				while(i.hasNext()) {
					((Topic)i.next()).cancelTopic();
				}
				
				mQueue.clear();
			}
		}

		public void setTopicMessage(String topicID, Object msg) {
			Object t = mQueue.get(topicID);
			// Messages for unknown topics are dropped without error.
			if (t == null)
				return;

			((Topic) t).addMessage(msg);
		}

		public Object[] getTopicMessage(String topicID) {
			Object t = mQueue.get(topicID);
			// Unknown topics return an empty array at once instead of blocking.
			if (t == null)
				return new Object[0];

			return ((Topic) t).getMessage();
		}
	}

}
