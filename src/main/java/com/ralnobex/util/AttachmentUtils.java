package com.ralnobex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AttachmentUtils {
	
	// transform Object to byte[]  
	public static byte[] getObjectBytes(Object object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);		
		oos.writeObject(object);
		
		return bos.toByteArray();
	}
	

	// transform byte[] to Object  
	public static Object getObject(byte[] objectbytes) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bis = new ByteArrayInputStream(objectbytes);
		ObjectInputStream ois = new ObjectInputStream(bis);
		Object object = ois.readObject();
	
		return object;
	}
	
	// transform InputStream to Object  
	public static Object getObject(InputStream is) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(is);
		Object object = ois.readObject();
	
		return object;
	}
}
