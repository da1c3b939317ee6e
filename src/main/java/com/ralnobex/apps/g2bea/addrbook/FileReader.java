/*
 * Builds an Owner holding groups of members from an Excel workbook read with jxl. Both overloads
 * read the second sheet and take the owner id and name from columns 1 and 2 of row 1. They then
 * scan rows from 1 on, where column 3 is the group name, column 4 the member id and column 5 the
 * member name. The three-argument form gathers only the rows of one named group into a single
 * Group with the given parent id. The one-argument form groups every valid row by name, using
 * isValidRecord to skip rows and getGroupIndex to find an existing group. Both return null on a
 * blank argument or on a sheet with fewer than two rows.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

public class FileReader
{
	private File sourceFile;
	
	public Owner getGroupMemberData( String fileName, String parentID, String groupName ) throws Exception
	{
		if( fileName == null || "".equals(fileName) )
		{
			return null;
		}
		
		if( parentID == null || "".equals(parentID) )
		{
			return null;
		}
		
		if( groupName == null || "".equals(groupName) )
		{
			return null;
		}
		
		Workbook work = Workbook.getWorkbook( new File(fileName) );
		// jxl counts sheets from zero, so index 1 is the second sheet.
		Sheet sheet = work.getSheet( 1 );
		Owner owner;
		Group group;
		Member member;
		
		if( sheet.getRows() < 2 )//第一列為標題名稱
		{
			return null;
		}
		
		owner = new Owner();
		// jxl counts columns and rows from zero, so (1,1) is the second column of the first row
		// after the header.
		owner.id = sheet.getCell( 1,1 ).getContents();
		owner.name = sheet.getCell( 2,1 ).getContents();
		// The group is added even if no row matches, in which case the owner holds one empty
		// group.
		group = new Group( parentID,groupName );
		owner.ar_member.add( group );
		
		// The loop starts at row 1, so the row that supplies the owner can also supply a member.
		for( int i=1; i < sheet.getRows(); i++ )
		{
			if( groupName.equals( sheet.getCell( 3,i ).getContents() ) )
			{
				member = new Member();
				member.id = sheet.getCell( 4,i ).getContents();
				member.name = sheet.getCell( 5,i ).getContents();
				group.ar_member.add( member );			
			}
		}
		
		return owner;
	}
	
	public Owner getGroupMemberData( String fileName ) throws Exception
	{
		if( fileName == null || "".equals(fileName) )
		{
			return null;
		}
		
		Workbook work = Workbook.getWorkbook( new File(fileName) );
		Sheet sheet = work.getSheet( 1 );
		Owner owner;
		Group group;
		Member member;
		String name;
		int index;
		
		if( sheet.getRows() < 2 )//第一列為標題名稱
		{
			return null;
		}
		
		owner = new Owner();
		owner.id = sheet.getCell( 1,1 ).getContents();
		owner.name = sheet.getCell( 2,1 ).getContents();	
		
		for( int i=1; i < sheet.getRows(); i++ )
		{		
			if( !this.isValidRecord( sheet, i ) )
			{
				continue;
			}
			
			member = new Member();
			member.id = sheet.getCell( 4,i ).getContents();
			member.name = sheet.getCell( 5,i ).getContents();
			name = sheet.getCell( 3,i ).getContents();
			// For example, rows with group names A, B and A give group A with two members and
			// group B with one, in the order first seen.
			index = this.getGroupIndex( owner, name );
			
			if( index != -1 )
			{
				group = (Group)owner.ar_member.get( index );
				group.ar_member.add( member );
			}
			else
			{
				// Groups built from the file get an empty parent id.
				group = new Group( "",name );
				group.ar_member.add( member );
				owner.ar_member.add( group );				
			}
		}
		
		return owner;
	}	
	
	/**
	 * Finds the group by a linear search on its name and returns its position, or -1 if there is
	 * none.
	 */
	private int getGroupIndex( Owner owner, String groupName )
	{
		int index = -1;
		Group group;
		ArrayList groups = owner.ar_member;
		
		for( int i=0; i < groups.size(); i++ )
		{
			group = (Group)groups.get( i );
			if( groupName.equals( group.name ) )
			{
				return i;
			}
		}
		
		return index;
	}
	
	/**
	 * A row is valid only if the owner id, group name and member id cells are all non-empty. The
	 * member name in column 5 is not checked.
	 */
	private boolean isValidRecord( Sheet sheet, int row )
	{
		if( sheet.getCell( 1,row ).getContents() == null ||
			"".equals( sheet.getCell( 1,row ).getContents() ) )
		{
			return false;
		}
		if( sheet.getCell( 3,row ).getContents() == null ||
			"".equals( sheet.getCell( 3,row ).getContents() ) )
		{
			return false;
		}		
		if( sheet.getCell( 4,row ).getContents() == null ||
			"".equals( sheet.getCell( 4,row ).getContents() ) )
		{
			return false;
		}

		return true;
	}	
}
