/*
 * Writes a remote file: the constructor sends createXFO and keeps the returned object key, and
 * every write, typed or raw, lands in one in-memory ByteArrayOutputStream. flush sends the whole
 * buffer as an attachment with write_byte_array and clears it only after a "success" reply. Before
 * each write, checkBuffer flushes once the buffer has reached BUFFER_SIZE. close flushes, sends
 * closeXFO and always closes the connection, even when the reply reports a failure.
 */
package com.ralnobex.xdna.file;

import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class XFileOutputStream extends OutputStream {
	/**
	 * Static, so the flush threshold is shared by every instance, and setBufferSize changes it for
	 * all of them.
	 */
	private static int BUFFER_SIZE=1048576;
	private ConnectManager connectManager;
	private String filename;
	private String Obj_key;

	/**
	 * BUFFER_SIZE is only the initial capacity; the buffer grows past it because the size check
	 * runs before each write.
	 */
	private ByteArrayOutputStream baos=new ByteArrayOutputStream(XFileOutputStream.BUFFER_SIZE);
	/**
	 * DataOutputStream passes bytes straight to baos, so typed writes count toward baos.size() and
	 * are sent by flush.
	 */
	private DataOutputStream dos=new DataOutputStream(baos);

	public XFileOutputStream(String filename, String address, int port, String sessionKey)
			throws FileNotFoundException {
		super();
		this.filename = filename;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(address,
					port, sessionKey);
			connectManager.setType("FileHandler");
			connectManager.setCommand("createXFO");
			connectManager.setData("filename", this.filename);
		} catch (NotImplementedException e) {
			throw new FileNotFoundException("connect manager not implemented");
		} catch (SessionInvalidException e) {
			throw new FileNotFoundException("Session Invalid");
		}

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			if (!checkresult()) {
				throw new FileNotFoundException(connectManager.getData("ecode"));
			}

			Obj_key = connectManager.getData("objectkey");

		} catch (NetworkException e) {

			throw new FileNotFoundException("network failure");
		} catch (SessionExpiredException e) {

			throw new FileNotFoundException("Session Expired");
		}
	}

	/**
	 * Both lock methods return true without contacting the server.
	 */
	public boolean lockfile() throws IOException {

		return true;

	}

	public boolean releaselock() throws IOException {

		return true;

	}

	@Override
	public synchronized void write(int b) throws IOException {
		// The check comes before the write, so a block can exceed BUFFER_SIZE. Example: with
		// 1048570 bytes buffered, a 100-byte write leaves 1048670 bytes, which are sent on the
		// next write or on flush.
		checkBuffer();
		baos.write(b);
	}
	
	@Override
	public synchronized void write(byte[] buffer, int off, int len)
			throws IOException {
		checkBuffer();
		baos.write(buffer, off, len);
	}
	
	@Override
	public void flush() throws IOException{
		if(!checkobjectkey()){
			throw new IOException("Lose remote file reference");
		}
		
		try{
			connectManager.setCommand("write_byte_array");
		}catch(SessionInvalidException e){
			
		}
		
		connectManager.setData("objectkey", Obj_key);
		// An empty buffer is still sent, with length "0".
		connectManager.setData("length", baos.size()+"");
		
		try{
			connectManager.setAttachement(baos.toByteArray());
			connectManager.sendMsg();
			connectManager.getMsg();
			
			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new IOException(connectManager.getData("ecode"));
			}
			
			// Cleared only after success, so data from a failed send stays buffered and a later
			// flush sends it again.
			baos.reset();
		} catch (NetworkException e) {
			throw new IOException("network failure");
		} catch (SessionExpiredException e) {
			throw new IOException("Session Expired");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Message formate error");
		}
	}
	
	public final void writeBoolean(boolean v) throws IOException {
		checkBuffer();
		dos.writeBoolean(v);
	}
	
	public final void writeByte(int v) throws IOException {
		checkBuffer();
		dos.writeByte(v);
	}

	public final void writeShort(int v) throws IOException {
		checkBuffer();
		dos.writeShort(v);
	}
	
	public final void writeChar(int v) throws IOException {
		checkBuffer();
		dos.writeChar(v);
	}
	
	public final void writeInt(int v) throws IOException {
		checkBuffer();
		dos.writeInt(v);
	}
	
	public final void writeLong(long v) throws IOException {
		checkBuffer();
		dos.writeLong(v);
	}
	
	public final void writeFloat(float v) throws IOException {
		checkBuffer();
		dos.writeFloat(v);
	}
	
	public final void writeDouble(double v) throws IOException {
		checkBuffer();
		dos.writeDouble(v);
	}
	
	public final void writeBytes(String s) throws IOException {
		checkBuffer();
		dos.writeBytes(s);
	}
	
	public final void writeChars(String s) throws IOException {
		checkBuffer();
		dos.writeChars(s);
	}
	
	public final void writeUTF(String s) throws IOException {
		checkBuffer();
		dos.writeUTF(s);
	}
	
	/**
	 * Affects only the flush threshold, not the capacity of buffers already created.
	 */
	public void setBufferSize(int i){
		BUFFER_SIZE=i;
	}

	@Override
	public final void close() throws IOException {
		if (!checkobjectkey()) {
			throw new IOException("Lose remote file reference");
		}
		// Buffered data must reach the server before closeXFO.
		flush();

		try {
			connectManager.setCommand("closeXFO");
		} catch (SessionInvalidException e) {

		}

		connectManager.setData("objectkey", Obj_key);

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new IOException(connectManager.getData("ecode"));
			}
		} catch (NetworkException e) {
			throw new IOException("network failure");
		} catch (SessionExpiredException e) {
			throw new IOException("Session Expired");
		} finally {
			connectManager.close();
			connectManager=null;
		}
	}

	/**
	 * Unlike the input stream, this check does not require an objectkey. A null key makes every
	 * later flush or close throw "Lose remote file reference".
	 */
	private boolean checkresult() {
		if (connectManager.getCommand().compareTo("success") == 0) {
			return true;
		}
		return false;
	}

	private boolean checkobjectkey() {
		if (Obj_key == null) {
			return false;
		}

		return true;
	}
	
	private void checkBuffer() throws IOException{
		if(baos.size()>=BUFFER_SIZE){
			try {
				flush();
			} catch (IOException e) {
				throw e;
			}
		}
	}

}
