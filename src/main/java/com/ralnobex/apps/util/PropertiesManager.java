package com.ralnobex.apps.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesManager {

	private Properties resource = null;

	public PropertiesManager()
	{}
	
	/**
	 * Method setProperties.
	 * @param path - the file's path which stores the resource.
	 */
	public void setProperties(String path){
		try {
			// Paths are taken relative to the working directory by prefixing "./", and
			// saveProperties uses the same prefix.
			String filePath = "./"+path;
			// The old set is replaced before loading, so a failed load leaves an empty set rather
			// than the previous contents.
			resource = new Properties();			
			BufferedInputStream bi = new BufferedInputStream(new FileInputStream(filePath));
			resource.load(bi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method getText.
	 * @param key - which will note resource content in resource file.
	 * @return String - returns the content.
	 */
	public String getText(String key){
			String result = "";
				try {
					if(resource == null)
						return result;
					// An unknown key gives null, so new String throws and is caught, and the empty
					// string is returned. Callers therefore cannot tell a missing key from an
					// empty value.
					result = new String(resource.getProperty(key));					
				} catch (Exception e) {
					e.printStackTrace();
				}
			return result;	
	}
	
	
	/**
	 *Method setText.
	 * @param key - which will change the content.
	 * @param contents - content for storing.
	 */
	public void setText(String key,String contents){
		try {
			if(resource != null){
				resource.setProperty(key,contents);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * delete the text
	 * @param key, key of the key value pair to remove
	 */
	public void delText(String key){
		try{
			if(resource != null)
				resource.remove(key);
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**	 
	 * @param path
	 * @param desc
	 */
	public void saveProperties(String path,String desc){
		try {
			if(resource != null){
				// Nothing is written until setProperties has been called at least once.
				String filePath = "./"+path;
				FileOutputStream os = new FileOutputStream(filePath);
				BufferedOutputStream bo = new BufferedOutputStream(os);
				resource.store(bo,desc);
				os.close();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
