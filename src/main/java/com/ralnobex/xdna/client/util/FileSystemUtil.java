package com.ralnobex.xdna.client.util;

import java.io.File;
import java.io.IOException;

public class FileSystemUtil
{
	public static long getFreeSpace(String path) throws IOException
	{
		File file = new File(path);
		if (!file.exists())
			throw new IOException("path not found: " + path);
		return file.getUsableSpace();
	}
}
