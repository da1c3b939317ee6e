package com.ralnobex.xdna.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class TempDir {

	public static File createGeneratedName(String prefix, File dir) throws IOException {
		if (dir == null)
			return Files.createTempDirectory(prefix).toFile();
		return Files.createTempDirectory(dir.toPath(), prefix).toFile();
	}
}
