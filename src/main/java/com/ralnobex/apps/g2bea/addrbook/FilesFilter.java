/*
 * File-chooser filter that accepts directories and any file whose lowercased name ends with one of
 * the given extensions. The extensions are lowercased once in the constructor, so matching ignores
 * case.
 */
package com.ralnobex.apps.g2bea.addrbook;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FilesFilter extends FileFilter
{
	String description;
	String[] extensions;

	public FilesFilter( String extension )
	{
		this( new String[] { extension }, null );
	}

	public FilesFilter( String[] extensions, String description )
	{
		this.extensions = new String[ extensions.length ];
		for( int i=extensions.length - 1; i >= 0; i-- )
		{
			this.extensions[ i ] = extensions[ i ].toLowerCase();
		}
		
		// The default description is built from the argument as given, not the lowercased copy, so
		// FilesFilter("XLS") shows "*.XLS".
		this.description = ( description == null ? "*." + extensions[ 0 ] : description );
	}

	public boolean accept( File file )
	{
		if( file.isDirectory() )
		{
			return true;
		}
		
		String path = file.getName().toLowerCase();
		for( int i=extensions.length - 1; i >= 0; i-- )
		{
			// This is a plain suffix test, so an extension given without a dot matches any name
			// that ends in those letters.
			if( path.endsWith(extensions[i]) )
			{
				return true;
			}
		}
		
		return false;
	}

	public String getDescription()
	{
		return description;
	}
}
