/*
 * Removes blank and whitespace-only lines from a single file, or from each csv-suffixed file
 * directly inside a directory. It copies the kept lines to a ".tmp" sibling and renames that over
 * the original.
 */
package com.ralnobex.apps.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class TablePack {

	/**
	 * remove the blank line
	 * @param path, destination path
	 */
	public static void delBlankLine(String path){
		BufferedReader reader =null;
		BufferedWriter writer = null;
		try {
			File dest = new File(path);
			if(dest.isFile()){
				File tmp = new File(path+".tmp");			
				reader = new BufferedReader(new FileReader(dest));
				writer = new BufferedWriter(new FileWriter(tmp));
				String curline;				
				while((curline = reader.readLine()) != null){
					if(!curline.trim().equals("")){
						writer.write(curline);
						// Every kept line ends with "\n", whatever line ending the file used
						// before.
						writer.write("\n");
					}				
				}
				writer.flush();
				reader.close();
				writer.close();
				// Deleting the original first frees its name for renameTo.
				dest.delete();
				tmp.renameTo(dest);
			}else if(dest.isDirectory()){
				// The default filter matches the "csv" suffix; subdirectories are not entered.
				File[] dfiles = dest.listFiles(new MyFileFilter());
				for(int i = 0;i<dfiles.length;i++){
					File tmp = new File(dfiles[i].getPath()+ ".tmp");			
					reader = new BufferedReader(new FileReader(dfiles[i]));
					writer = new BufferedWriter(new FileWriter(tmp));
					String curline;				
					while((curline = reader.readLine()) != null){
						if(!curline.trim().equals("")){
							writer.write(curline);
							writer.write("\n");
						}				
					}
					writer.flush();
					reader.close();
					writer.close();
					dfiles[i].delete();
					tmp.renameTo(dfiles[i]);
				}
			}
			
		} catch (Exception e) {
			// An exception ends the run, so later files in the directory stay unchanged.
			e.printStackTrace();					
		}		
	}
	

	public static void main(String[] args)
	{
		// The path is resolved against the working directory.
		TablePack.delBlankLine("conf/test/");
		

	}
	
	

}
