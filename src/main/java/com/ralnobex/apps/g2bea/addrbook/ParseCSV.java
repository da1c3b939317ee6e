/*
 * Turns contact files into Group objects and back: getParseGroup reads "id,name" text lines,
 * getExcelGroup reads the first two columns of an Excel sheet through jxl, and setParseGroup
 * writes a group as "id,name" lines to a .txt file that getParseGroup can read again. The
 * overloads that take a path and a file name join them with "/" and delegate to the full-path
 * versions.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

/**
 *  將Excel CSV file解析為Group
 */
public class ParseCSV {




    /**
     * 產生群組
     *
     * @param groupId 群組編號
     * @param groupName 群組名稱
     * @param filePath CSV檔
     * @return 群組物件
     */
    public Group getParseGroup( String groupId, String groupName, String filePath  ) {
    	StringBuffer sb = new StringBuffer();
    	String row = "";
    	ArrayList<Member> list = new ArrayList<Member>();
    	Group gp = new Group();
    	InputStreamReader isr  = null;
    	BufferedReader in = null;
    	try {



    		isr =  new InputStreamReader(new FileInputStream(new File(filePath)));
    		in = new BufferedReader(isr);
	        // The loop leaves only through the break, since row stays "" and the while test is
	        // always true. At end of file readLine returns null, which StringBuffer.append adds as
	        // the text "null", and endsWith catches it; a line whose own text ends in "null" also
	        // stops reading.
	        do {
	        	sb.append( in.readLine() );
	        	if( sb.toString().endsWith("null") | sb == null | "".equals( sb ) ) {
	        		break;
	        	}


	        	Member obj = new Member();
	        	// Only lines that split into exactly two fields become members. " A123 , Amy "
	        	// gives id "A123" and name "Amy", while "A123,Amy,x" (three fields) and "A123,"
	        	// (split drops the empty tail, leaving one field) are skipped.
	        	String[] ar_tmp = sb.toString().split(",");
	        	if( ar_tmp != null & ar_tmp.length == 2 ) {
	        		obj.id = ar_tmp[0].trim();
	        		obj.name = ar_tmp[1].trim();
	        		list.add(obj);
	        	}


	        	// Clearing the buffer keeps it to one line per pass, so the next readLine is not
	        	// appended to this one.
	        	sb.delete( 0, sb.length() );
	        } while( !row.equals( "null" ) | row == null | "".equals( row ) );

	        gp.id = groupId;
	        gp.name = groupName;
	        gp.ar_member = list;

    		if (in != null) {
    			try {
    				in.close();
    				isr.close();
    			} catch (IOException e) {
					e.printStackTrace();
				}

    		}

    	} catch ( IOException e ) {
    		// Any read failure, including a missing file, drops the members read so far and
    		// returns a fresh Group instead of gp.
    		if (in != null) {
    			try {
    				in.close();
    				isr.close();
    			} catch (IOException e1) {
					e1.printStackTrace();
				}

    		}
    		e.printStackTrace();
    		return new Group();
    	}
        return gp;

    }



    
    

    /**
     * 將群組儲存為預設格式副檔名 ( .txt )
     *
     * @param path 存放路徑
     * @param fileName 檔案名稱
     * @param gp 群組
     * @return 是否成功
     */
    public boolean setParseGroup( String groupName, String groupId, String path, String fileName, Group gp ) {
        return setParseGroup( groupName, groupId, path + "/" + fileName, gp );
    }

    /**
     * 將群組儲存為預設格式副檔名 ( .txt )
     *
     * @param fileAllPath 檔案的完整路徑
     * @param gp 群組
     * @return 是否成功
     */
    public boolean setParseGroup( String groupName, String groupId, String fileAllPath, Group gp ) {
        // "list.TXT" is kept as is, and "list" becomes "list.txt".
        String s_ExtName = ".txt";
        if ( !fileAllPath.toLowerCase().endsWith( s_ExtName ) ) {
            fileAllPath += s_ExtName;
        }
        ArrayList<Member> ar_tmp = gp.ar_member;
        StringBuffer sb = new StringBuffer();
        File f = new File( fileAllPath );
        PrintWriter out = null;
        try {
			out = new PrintWriter( f );
	        for ( int i = 0; i < ar_tmp.size(); i++ ) {
	            Member obj = ar_tmp.get( i );
	            sb.append(obj.id.trim() );
	            sb.append(",");
	            sb.append(obj.name.trim());

	            out.println( sb );
	            sb.delete( 0, sb.length() );
	        }
	        out.close();
		} catch (FileNotFoundException e) {
			if (out != null) {
				out.close();
			}
			e.printStackTrace();
			// The method returns false only when the file cannot be opened for writing, and true
			// otherwise.
			return false;
		}

        return true;
    }


    /**
     * 產生群組
     *
     * @param path 存放路徑
     * @param fileName 檔案名稱
     * @return 群組物件
     */
    public Group getParseGroup( String groupId, String groupName,  String path, String fileName ) {
        return getParseGroup( groupId, groupName, path + "/" + fileName );
    }


    /**
     * 產生群組
     *
     * @param filePath Excel檔
     * @return 群組物件
     */
    public Group getExcelGroup( String groupName, String groupId,  String filePath ) {


    	Group gp = new Group();

        // The parameter order here is groupName then groupId, the reverse of getParseGroup.
        gp.id = groupId;
        gp.name = groupName;
        try {
        	// Every row of the first sheet, row 0 included, becomes a member with the untrimmed
        	// column 0 as id and column 1 as name; adding requires Group to supply a non-null
        	// ar_member.
        	Sheet sheet = Workbook.getWorkbook( new File(filePath) ).getSheet(0);
        	for ( int i = 0; i < sheet.getRows(); i++ ) {
        		Member obj = new Member();
        		obj.id = sheet.getCell(0, i).getContents();
        		obj.name = sheet.getCell(1, i).getContents();


	            gp.ar_member.add(obj);
	        }
		} catch (Exception e) {
			// A failure is only printed, and the group keeps its id, its name and the rows added
			// before the failure.
			e.printStackTrace();
		}



		return gp;
	}



}
