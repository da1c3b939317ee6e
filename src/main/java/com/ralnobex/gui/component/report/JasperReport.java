package com.ralnobex.gui.component.report;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Map;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

public class JasperReport {

	public JasperReport() {
		
	}

	/**
	 * createViewer
	 * ---------------------------
	 * method constructs a JRViewer
	 * from the given file-name and
	 * result set
	 * 
	 * @param fileName
	 * @param resultSet
	 * @return
	 */
	public static JRViewer createViewer(String fileName, ResultSet resultSet){
		return createViewer(fileName, null, resultSet);
	}
	
	/**
	 * createViewer
	 * ---------------------------
	 * method constructs a JRViewer
	 * from the given file-name,
	 * result set and hash-map of 
	 * supporting parameters
	 * 
	 * @param fileName
	 * @param map
	 * @param resultSet
	 * @return
	 */
	public static JRViewer createViewer(String fileName, Map map,ResultSet resultSet){
		// The file name is looked up on the system class path, not on the file system.
		return createViewer(ClassLoader.getSystemResourceAsStream(fileName), map, resultSet);
	}
	
	/**
	 * createViewer
	 * ---------------------------
	 * method construct a JRViewer
	 * from the given input-stream,
	 * result set and hash-map of
	 * supporting parameters
	 * 
	 * @param stream
	 * @param map
	 * @param resultSet
	 * @return
	 */
	public static JRViewer createViewer(InputStream stream, Map map, ResultSet resultSet){
		try {
			/* Used for pre-report processing */
			java.io.File tmpFile = java.io.File.createTempFile("ireport", ".jasper");
		    tmpFile.deleteOnExit();
			

			/* Use the supplied report */
			FileOutputStream fos = new FileOutputStream(tmpFile);
			// The map is passed on as given, which is null from the two-argument overload.
			net.sf.jasperreports.engine.JasperFillManager.fillReportToStream(stream, fos, map, new JRResultSetDataSource(resultSet));
			fos.close();
				

			/*Use Processed Report */
			FileInputStream fis = new FileInputStream(tmpFile);
			JRViewer viewer = new JRViewer((JasperPrint) net.sf.jasperreports.engine.util.JRLoader.loadObject(fis));
			fis.close();
			tmpFile.delete();
			return viewer;
			
		} catch (Exception e) {
			// Any failure is printed and turns into a null viewer, so callers must check the
			// result for null.
			e.printStackTrace();
			return null;
		}
	}
	
	public static void main(String[] args) {
		new JasperReport();
	}

}
