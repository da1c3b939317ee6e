package com.ralnobex.apps.g2bea;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 附件: 檔案與其 MD5、簽章及屬性
 */
public class Attachment {

	public String fileName;

	public String filePath;

	public String md5;

	public String signature;

	public long attribute;

	private File file;

	public Attachment(File f) throws FileNotFoundException {
		if (!f.isFile())
			throw new FileNotFoundException(f.getPath());
		this.file = f;
		this.fileName = f.getName();
		this.filePath = f.getPath();
	}

	public File getFile() {
		return file;
	}
}
