/*
 * Reads a remote file through one ConnectManager session: the constructor sends createXFI and
 * keeps the returned object key, and every later request (read_byte_array, readFully, closeXFI)
 * carries that key. The primitive reads go through checkBuffer and readBuffer, which fetch a
 * server-sized block at the current offset into a ByteArrayInputStream that a DataInputStream
 * wraps. The byte-array reads and readFully bypass that block and ask for bytes directly. The
 * field offset is the shared position that keeps both paths consistent: before a direct request,
 * the unread bytes of the block are subtracted back out and the block is dropped.
 */
package com.ralnobex.xdna.file;

import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class XFileInputStream extends InputStream {
	private ConnectManager connectManager;
	private String filename;
	private String Obj_key;
	
	/**
	 * Current block from the server; the carry-over in readBuffer also reads its tail.
	 */
	byte[] buffer=null;
	/**
	 * Remote position just past the last byte fetched into the block or returned by an array read,
	 * so it runs ahead of the caller's logical position by bais.available().
	 */
	long offset=0;
	ByteArrayInputStream bais=null;
	DataInputStream dis=null;
	
	/**
	 * Set when the server answers -1. Nothing clears it, so once it is set every later readBuffer
	 * returns false.
	 */
	boolean eof=false;
	
	/**
	 * Count of unread bytes in the block, recorded just before a multi-byte read so readBuffer can
	 * carry them into the next block.
	 */
	int leaveBehind=0;

	public XFileInputStream(String filename, String address, int port, String sessionKey)
			throws FileNotFoundException {
		super();
		this.filename = filename;

		try {
			connectManager = ConnectManagerFactory.getConnectManager(address,
					port, sessionKey);
			connectManager.setType("FileHandler");
			connectManager.setCommand("createXFI");
			connectManager.setData("filename", this.filename);
		} catch (NotImplementedException e) {

		} catch (SessionInvalidException e) {

		}

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			// Fails when the reply is not "success" or carries no objectkey; the server's ecode
			// becomes the exception message.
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

	@Override
	public int read() throws IOException {
		// Returns the next byte of the block, fetching a new block when the current one is used
		// up; returns -1 once the server reports the end.
		if(checkBuffer()){
			return bais.read();
		}
		return -1;
	}
	
	@Override
	public int read(byte[] target) throws IOException {
		if (!checkobjectkey()) {
			throw new IOException("Lose remote file reference");
		}

		if (target == null) {
			throw new NullPointerException();
		} 

		try {
			connectManager.setCommand("read_byte_array");
		} catch (SessionInvalidException e) {

		}

		connectManager.setData("objectkey", Obj_key);
		Integer integer = new Integer( target.length);
		connectManager.setData("length", integer.toString());
		
		// Rewinds offset to the caller's logical position and drops the block. Example: a 100-byte
		// block fetched from 0 leaves offset at 100; after 30 bytes are read, available() is 70,
		// so the request starts at 30.
		if(bais!=null){
			offset-=bais.available();
			dis.close();
			buffer=null;
			bais=null;
			dis=null;
		}
		connectManager.setData("offset", Long.toString(offset));

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new IOException(connectManager.getData("ecode"));
			}

			// The "int" field is the byte count the server returned, or -1 at the end of the file.
			int len = Integer.parseInt(connectManager.getData("int"));
			
			if(len!=-1){
				byte[] ba = connectManager.getAttachement("Content-ID",
						"bytearray");
				// Copies no more than target.length bytes, while offset still advances by the
				// server's count.
				for (int i = 0; i < Math.min(ba.length, target.length); i++) {
					target[i] = ba[i];	
				}
				offset+=len;
			}
			return len;
		} catch (NetworkException e) {
			e.printStackTrace();
			throw new IOException("network failure");
		} catch (SessionExpiredException e) {
			throw new IOException("Session Expired");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("Message error");
		}
	}

	@Override
	public int read(byte[] target, int off, int len) throws IOException {
		if (!checkobjectkey()) {
			throw new IOException("Lose remote file reference");
		}

		if (target == null) {
			throw new NullPointerException();
		} 
		
		// The (off + len) < 0 test catches int overflow of the sum.
		if (off < 0 || off > target.length || len < 0 ||
                (off + len) > target.length || (off + len) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

		try {
			connectManager.setCommand("read_byte_array");
		} catch (SessionInvalidException e) {

		}

		connectManager.setData("objectkey", Obj_key);
		Integer integer = new Integer( len);
		connectManager.setData("length", integer.toString());
		
		if(bais!=null){
			offset-=bais.available();
			dis.close();
			buffer=null;
			bais=null;
			dis=null;
		}
		connectManager.setData("offset", Long.toString(offset));

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new IOException(connectManager.getData("ecode"));
			}

			len = Integer.parseInt(connectManager.getData("int"));
			
			if(len!=-1){
				byte[] ba = connectManager.getAttachement("Content-ID",
						"bytearray");
				// The attachment is copied starting at target[off], and offset advances by the
				// server's count len.
				for (int i = 0; i < ba.length; i++)
					target[off+i] = ba[i];
				offset+=len;
			}
			return len;
		} catch (NetworkException e) {
			throw new IOException("network failure");
		} catch (SessionExpiredException e) {
			throw new IOException("Session Expired");
		} catch (Exception e) {
			throw new IOException("Message error");
		}
	}

	/**
	 * One-byte reads need no carry-over, because checkBuffer returns true only when at least one
	 * byte is available.
	 */
	public boolean readBoolean() throws IOException {
		if(checkBuffer()){
			return dis.readBoolean();
		}
		throw new EOFException();
	}

	public byte readbyte() throws IOException {
		if(checkBuffer()){
			return dis.readByte();
		}
		throw new EOFException();
	}

	public char readChar() throws IOException {
		if(checkBuffer()){
			// Recorded before the attempt because a failed readChar has already consumed the bytes
			// it found. Example: with 1 byte left, readChar takes it and throws EOFException;
			// readBuffer then puts that byte in front of the new block and the retry reads both
			// bytes.
			leaveBehind=bais.available();
			try{
				return dis.readChar();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readChar();
			}
		}
		throw new EOFException();
	}

	public double readDouble() throws IOException {
		if(checkBuffer()){
			leaveBehind=bais.available();
			try{
				return dis.readDouble();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readDouble();
			}
		}
		throw new EOFException();
	}

	public float readFloat() throws IOException {
		if(checkBuffer()){
			leaveBehind=bais.available();
			try{
				return dis.readFloat();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readFloat();
			}
		}
		throw new EOFException();
	}

	public int readInt() throws IOException {
		if(checkBuffer()){
			leaveBehind=bais.available();
			try{
				return dis.readInt();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readInt();
			}
		}
		throw new EOFException();
	}

	public long readLong() throws IOException {
		if(checkBuffer()){
			leaveBehind=bais.available();
			try{
				return dis.readLong();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readLong();
			}
		}
		throw new EOFException();
	}

	public int readUnsignedShort() throws IOException {
		if(checkBuffer()){
			leaveBehind=bais.available();
			try{
				return dis.readUnsignedShort();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readUnsignedShort();
			}
		}
		throw new EOFException();
	}

	public int readUnsignedByte() throws IOException {
		if(checkBuffer()){
			return dis.readUnsignedByte();
		}
		throw new EOFException();
	}

	public short readShort() throws IOException {
		if(checkBuffer()){
			leaveBehind=bais.available();
			try{
				return dis.readShort();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readShort();
			}
		}
		throw new EOFException();
	}

	public String readUTF() throws IOException {
		if(checkBuffer()){
			leaveBehind=bais.available();
			try{
				return dis.readUTF();
			}catch(EOFException e){
				if(!readBuffer()){
					leaveBehind=0;
					throw new EOFException();
				}
				leaveBehind=0;
				return dis.readUTF();
			}
		}
		throw new EOFException();
	}

	/**
	 * Returns the file content that the server sends from the logical position. Local state ends
	 * with the block dropped and offset at that position, not past the returned bytes.
	 */
	public byte[] readFully() throws IOException {
		if (!checkobjectkey()) {
			throw new IOException("Lose remote file reference");
		}

		try {
			connectManager.setCommand("readFully");
		} catch (SessionInvalidException e) {

		}

		connectManager.setData("objectkey", Obj_key);
		
		if(bais!=null){
			offset-=bais.available();
			dis.close();
			buffer=null;
			bais=null;
			dis=null;
		}
		connectManager.setData("offset", Long.toString(offset));

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new IOException(connectManager.getData("ecode"));
			}

			return connectManager.getAttachement("Content-ID",
					"bytearray");
		} catch (NetworkException e) {
			throw new IOException("network failure");
		} catch (SessionExpiredException e) {
			throw new IOException("Session Expired");
		} catch (Exception e) {
			throw new IOException("Message error");
		}
	}

	public int skipBytes(int n) throws IOException {
		// Skips inside the block first. Example: with 10 bytes left and n = 25, 10 are skipped, so
		// offset moves forward by 15 and the block is dropped. The next read then fetches from the
		// right place. The method returns n in every case.
		long len=bais!=null?bais.skip(n):0;
		if(len<n){
			offset+=n-len;
			if(dis!=null){
				dis.close();
			}
			dis=null;
			bais=null;
			buffer=null;
		}
		
		return n;
	}

	@Override
	public final void close() throws IOException {
		// A null connectManager means close already succeeded, so a repeated close does nothing.
		// The closeXFI reply is not checked for success.
		if (connectManager == null) {
			return;
		}
		if (!checkobjectkey()) {
			throw new IOException("Lose remote file reference");
		}

		try {
			connectManager.setCommand("closeXFI");
		} catch (SessionInvalidException e) {

		}

		connectManager.setData("objectkey", Obj_key);

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			connectManager.close();
			connectManager=null;
		} catch (NetworkException e) {
			throw new IOException("network failure");
		} catch (SessionExpiredException e) {
			throw new IOException("Session Expired");
		}
	}

	private boolean checkresult() {
		if (connectManager.getCommand().compareTo("success") == 0
				&& connectManager.getData("objectkey") != null) {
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
	
	private boolean checkBuffer() throws IOException{
		if(bais!=null){
			if(bais.available()!=0){
				return true;
			}
		}
		// An empty or missing block has no tail worth keeping, so nothing is carried into the new
		// block.
		leaveBehind=0;
		return readBuffer();
	}
	
	private boolean readBuffer() throws IOException{
		if (!checkobjectkey()) {
			throw new IOException("Lose remote file reference");
		}

		try {
			connectManager.setCommand("read_byte_array");
		} catch (SessionInvalidException e) {

		}

		connectManager.setData("objectkey", Obj_key);
		// A length of "-1" lets the server choose the block size.
		connectManager.setData("length", "-1");
		connectManager.setData("offset", Long.toString(offset));

		try {
			connectManager.sendMsg();
			connectManager.getMsg();

			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new IOException(connectManager.getData("ecode"));
			}
			
			int ret=Integer.parseInt(connectManager.getData("int"));
			
			if(ret==-1){
				eof=true;
				if(dis!=null){
					dis.close();
				}
				bais=null;
				dis=null;
				buffer=null;
			}else{
				byte[] read_buffer = connectManager.getAttachement("Content-ID",
						"bytearray");
				
				if(leaveBehind>0){
					// keep the unread tail of the old buffer in front of the new data
					byte[] joint_buffer=new byte[leaveBehind+read_buffer.length];
					// This local offset is the old block length and shadows the field. Example:
					// with an 8-byte block and leaveBehind 3, buffer[5..7] is copied to
					// joint_buffer[0..2].
					int offset=buffer.length;
					for(int i=0;i<leaveBehind;i++){
						joint_buffer[i]=buffer[offset-leaveBehind+i];
					}
					
					for(int i=0;i<read_buffer.length;i++){
						joint_buffer[leaveBehind+i]=read_buffer[i];
					}
					buffer=joint_buffer;
				}else{
					buffer=read_buffer;
				}
				
				bais = new ByteArrayInputStream(buffer);
		    	dis = new DataInputStream(bais);
		    	
		    	// Advances by the server's count only, because the carried-over bytes were already
		    	// counted when their block was fetched.
		    	offset+=ret;
		    	
		    	System.out.println("offset:"+offset);
		    	System.out.println("avaliable:"+bais.available());
			}
				
		} catch (NetworkException e) {
			throw new IOException("network failure");
		} catch (SessionExpiredException e) {
			throw new IOException("Session Expired");
		} catch (Exception e) {
			// Any other failure, such as an unparsable "int" field, is rethrown with its toString
			// as the message.
			throw new IOException(e.toString());
		}
		
		return !eof;
	}
}
