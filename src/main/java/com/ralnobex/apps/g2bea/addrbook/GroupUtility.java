/*
 * Moves member lists between plain "id,name" text files, spreadsheets read with the jxl library,
 * and the Group, Owner and Member types. Text files hold one member per line and are read and
 * written symmetrically. The spreadsheet readers walk one sheet row by row, mostly skipping header
 * row 0. They either fill one Group or build an Owner whose ar_member list holds Groups, each with
 * its own Members. Rows are sorted into groups by their company column through getGroupIndex and
 * screened by isValidRecord; all methods are static and share no state.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

public class GroupUtility 
{
	private GroupUtility()
	{	
	}

	public static Group getParseGroup(String id,String name,String path) throws Exception
	{
		// One buffer is reused for every line, so it must be emptied after each pass.
		StringBuffer buff=new StringBuffer();
		String line = new String("");
		ArrayList ar_member=new ArrayList();
		Group group=new Group();
		
		InputStreamReader ir=null;
		BufferedReader rd=null;
		
		try {
			ir=new InputStreamReader(new FileInputStream(new File(path)));
			rd=new BufferedReader(ir);

			while (true) {
				// At end of file readLine returns null, and append writes the text "null", so the
				// endsWith test below ends the loop.
				buff.append(rd.readLine());

				if (buff.toString().endsWith("null") || buff==null || "".equals(buff))
					break;

				Member member=new Member();
				String[] field=buff.toString().split(",");
				// Only lines with exactly two comma fields become members: " a1 , b1 " gives id
				// "a1" and name "b1", while "a,b,c" or an empty line is skipped and reading goes
				// on.
				if (field!=null & field.length==2) {
					member.id=field[0].trim();
					member.name=field[1].trim();
					ar_member.add(member);
				}
				// Without this clear, the next line would be appended onto the current one.
				buff.delete(0,buff.length());
			}
			group.id=id;
			group.name=name;
			group.ar_member=ar_member;
			return group;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (rd!=null)
				try {
					rd.close();
					ir.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	public static boolean setParseGroup(String id,String name,String dstpath,Group group) throws Exception
	{
		// The extension test ignores case, so "out.TXT" is kept and "out" becomes "out.txt".
		if (!dstpath.toLowerCase().endsWith(".txt"))
			dstpath+=".txt";
		
		ArrayList ar_member=group.ar_member;
		StringBuffer buff=new StringBuffer();
		File f=new File(dstpath);
		PrintWriter p=null;
		
		try {
			// PrintWriter on a File creates the file or truncates an existing one, so earlier
			// contents are replaced.
			p=new PrintWriter(f);
			for(int i=0;i < ar_member.size();i++)
			{
				Member member=(Member) ar_member.get(i);
				buff.append(member.id.trim());
				buff.append(",");
				buff.append(member.name.trim());
				p.println(buff);
				buff.delete(0, buff.length());
			}
			p.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (p!=null)
				p.close();
		}
	}

	public static boolean setParseGroup(String id,String name,String dstpath,String filename,Group group) throws Exception
	{
		// Joins directory and file name with "/" and delegates to the writer above.
		return GroupUtility.setParseGroup(id,name,dstpath+"/"+filename, group);
	}
	
	public static Group getParseGroup(String id,String name,String srcpath,String filename) throws Exception
	{
		// Joins directory and file name with "/" and delegates to the text reader above.
		return GroupUtility.getParseGroup(id,name,srcpath+"/"+filename);
	}
	
	/**
	 * Reads columns 0 and 1 of the first sheet starting at row 0, so a header row would become a
	 * member; on any exception it prints the trace and returns the group with the rows read so
	 * far.
	 */
	public static Group getExcelGroup(String id,String name,String srcpath)
	{
		Group g=new Group();
		g.id=id;
		g.name=name;
		
		try {
			Workbook wb=Workbook.getWorkbook(new File(srcpath));
			Sheet sh=wb.getSheet(0);
			for(int i=0;i < sh.getRows();i++)
			{
				Member m=new Member();
				m.id=sh.getCell(0,i).getContents();
				m.name=sh.getCell(1,i).getContents();
				g.ar_member.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return g;
	}
	
	public static Owner getGroupMemberData(String srcpath,String companyid,String companyname) throws Exception
	{
		// Any null or empty argument yields null rather than an exception.
		if (srcpath==null || "".equals(srcpath))
			return null;
		
		if (companyid==null || "".equals(companyid))
			return null;

		if (companyname==null || "".equals(companyname))
			return null;
		
		Owner owner=null;
		Workbook wb=null;
		Sheet sh=null;
		
		wb=Workbook.getWorkbook(new File(srcpath));
		sh=wb.getSheet(0);

        // A sheet holding only a header row yields null.
        if (sh.getRows()<2)
        	return null;
        
        owner=new Owner();

        // The owner id and name come from columns 1 and 2 of the first data row only.
        owner.id=sh.getCell(1,1/*현재행*/).getContents();
        owner.name=sh.getCell(2,1/*현재행*/).getContents();
        
        
        Group g=new Group(companyid,companyname);
        owner.ar_member.add(g);
        
        for(int i=1;i < sh.getRows();i++)
        {
        	String field=sh.getCell(3,i/*현재행*/ /*회사명*/).getContents();
        	// Exact string match on column 3, so rows of other companies are ignored and companyid
        	// only labels the group.
        	if (companyname.equals(field))
        	{
            	Member m=new Member();
                m.id=sh.getCell(4,i/*현재행*/ /*아이디*/).getContents();
                m.name=sh.getCell(5,i/*현재행*/ /*이름*/).getContents();
        		g.ar_member.add(m);
        	}
        }
		return owner;
	}
	
	public static Owner getGroupMemberData(String srcpath) throws Exception
	{
		if (srcpath==null || "".equals(srcpath))
			return null;
		
		Owner owner=null;
		Workbook wb=null;
		Sheet sh=null;
		
		wb=Workbook.getWorkbook(new File(srcpath));
		// Unlike the company variant, this reads the second sheet.
		sh=wb.getSheet(1);

        if (sh.getRows()<2)
        	return null;
        
        owner=new Owner();

        owner.id=sh.getCell(1,1/*현재행*/).getContents();
        owner.name=sh.getCell(2,1/*현재행*/).getContents();
        
        for(int i=1;i < sh.getRows();i++)
        {
        	if (isValidRecord(sh,i))
        	{
                Member m=new Member();
                m.id=sh.getCell(4,i/*현재행*/ /*아이디*/).getContents();
                m.name=sh.getCell(5,i/*현재행*/ /*이름*/).getContents();
                
	        	String field=sh.getCell(3,i/*현재행*/ /*회사명*/).getContents();
	        	
	        	// Groups are created in order of first appearance: data rows with companies X, Y,
	        	// X give groups X with two members and Y with one.
	        	int index=getGroupIndex(owner,field);
	        	if (index != -1) {
	        		Group g=(Group)owner.ar_member.get(index);
	        		g.ar_member.add(m);
	        	} else {
	        		Group g=new Group("",field);
	        		g.ar_member.add(m);
	        		owner.ar_member.add(g);
	        	}
        	}
        }
		return owner;
	}
	
	/**
	 * Linear search returning the index of the first group whose name equals g, or -1 when none
	 * does.
	 */
	private static int getGroupIndex(Owner o,String g)
	{
		int j=-1;
		ArrayList ar_member=o.ar_member;
		for(int i=0;i < ar_member.size();i++)
		{
			Group m=(Group) ar_member.get(i);
			if (g.equals(m.name))
				return i;
		}
		return j;
	}

	public static Owner getGroupMemberData(String srcpath,String owner_id) throws Exception
	{
		if (srcpath==null || "".equals(srcpath))
			return null;
		
		if (owner_id==null || "".equals(owner_id))
			return null;
		
		Owner owner=null;
		Workbook wb=null;
		Sheet sh=null;
		
		wb=Workbook.getWorkbook(new File(srcpath));
		sh=wb.getSheet(1);

        if (sh.getRows()<2)
        	return null;
        
        owner=new Owner();
        
        // The owner id comes from the argument, not the sheet.
        owner.id=owner_id;
        
        for(int i=1;i < sh.getRows();i++)
        {
        	if (isValidRecord(sh,i,owner_id))
        	{
	        	// Each matching row overwrites the name, so it ends as column 2 of the last
	        	// matching row and stays unset if no row matches.
	        	owner.name=sh.getCell(2,i/*현재행*/).getContents();
	        	
	            Member m=new Member();
	            m.id=sh.getCell(4,i/*현재행*/ /*아이디*/).getContents();
	            m.name=sh.getCell(5,i/*현재행*/ /*이름*/).getContents();
	            
	        	String field=sh.getCell(3,i/*현재행*/ /*회사명*/).getContents();
	        	
	        	int index=getGroupIndex(owner,field);
	        	if (index != -1) {
	        		Group g=(Group)owner.ar_member.get(index);
	        		g.ar_member.add(m);
	        	} else {
	        		Group g=new Group("",field);
	        		g.ar_member.add(m);
	        		owner.ar_member.add(g);
	        	}
        	}
        }
		return owner;
	}
	
	public static Owner getOwnerMemberData(String srcpath,String owner_id) throws Exception
	{
		if (srcpath==null || "".equals(srcpath))
			return null;
		
		if (owner_id==null || "".equals(owner_id))
			return null;
		
		Owner owner=null;
		Workbook wb=null;
		Sheet sh=null;
		
		wb=Workbook.getWorkbook(new File(srcpath));
		sh=wb.getSheet(0);

        if (sh.getRows()<2)
        	return null;
        
        owner=new Owner();
        
        owner.id=owner_id;
        
        // Every data row goes into this single group, with no validation, taking id and name from
        // columns 3 and 4.
        Group g=new Group("NEW",null);
        
        for(int i=1;i < sh.getRows();i++)
        {
        	// Since at least one data row exists here, the name always ends as "".
        	owner.name="";

        	Member m=new Member();
            m.id=sh.getCell(3,i/*현재행*/).getContents();
            System.out.print("member.id="+m.id);
            m.name=sh.getCell(4,i/*현재행*/ /*이름*/).getContents();
            System.out.print("member.name="+m.name);
            g.ar_member.add(m);
        }
		owner.ar_member.add(g);
		return owner;
	}
	
	/**
	 * A row qualifies only when its column 1 equals owner_id and it also passes the general check.
	 */
	private static boolean isValidRecord(Sheet s,int r,String owner_id)
	{
		if (owner_id!=null && owner_id.equals(s.getCell(1, r).getContents()))
			return isValidRecord(s, r);
		return false;
	}
	
	/**
	 * Columns 1, 3 and 4 must be non-empty; the name in column 5 is not checked.
	 */
	private static boolean isValidRecord(Sheet s,int r)
	{
		/* 
		 * 빈 값을 처리하는 조건을 추가할 수 있음
		 */
		if (s.getCell(1, r).getContents()==null || "".equals(s.getCell(1, r).getContents()))
			return false;
		if (s.getCell(3, r).getContents()==null || "".equals(s.getCell(3, r).getContents()))
			return false;
		if (s.getCell(4, r).getContents()==null || "".equals(s.getCell(4, r).getContents()))
			return false;
		return true;
	}
}
