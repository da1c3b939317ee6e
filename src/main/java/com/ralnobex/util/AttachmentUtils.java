/*
 * Converts objects to Java serialized bytes and back. Both getObject overloads read one object
 * through getObjectInputStream, so every read goes through the same class-name check before any
 * class is loaded.
 */
package com.ralnobex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class AttachmentUtils {
	
	// transform Object to byte[]  
	public static byte[] getObjectBytes(Object object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);		
		oos.writeObject(object);
		
		return bos.toByteArray();
	}
	

	// an object stream that reads only the JDK's, the row sets' and this program's classes, as a server's reply holds
	public static ObjectInputStream getObjectInputStream(InputStream is) throws IOException {
		return new ObjectInputStream(is) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Strips array markers so that element types are checked. For example,
				// "[Ljava.lang.String;" becomes "java.lang.String", and "[I" becomes "I".
				String name = desc.getName().replaceAll("^\\[+L?|;$", "");
				// A one-character name is a primitive array element code and passes. Any other
				// name must start with one of the four prefixes, or the read stops before
				// super.resolveClass loads the class.
				if (name.length() > 1 && !name.startsWith("java.") && !name.startsWith("javax.sql.")
						&& !name.startsWith("com.sun.rowset.") && !name.startsWith("com.ralnobex."))
					throw new InvalidClassException(desc.getName(), "class not allowed");
				return super.resolveClass(desc);
			}
		};
	}

	// transform byte[] to Object  
	public static Object getObject(byte[] objectbytes) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bis = new ByteArrayInputStream(objectbytes);
		ObjectInputStream ois = getObjectInputStream(bis);
		Object object = ois.readObject();
	
		return object;
	}
	
	// transform InputStream to Object  
	public static Object getObject(InputStream is) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = getObjectInputStream(is);
		// Reads one object and does not close the stream, so the caller still owns it.
		Object object = ois.readObject();
	
		return object;
	}
}
