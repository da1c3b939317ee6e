package com.ralnobex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

public class DigiSigTest {

	@Test
	public void signedLicenseVerifiesUntilChanged() throws Exception {
		File dir = Files.createTempDirectory("dsa").toFile();
		String pub = dir + "/key.pub";
		String prv = dir + "/key.prv";
		File license = new File(dir, "license.txt");
		Files.write(license.toPath(), "licensed to user1\n".getBytes("UTF-8"));
		DSAKeyPair.main(new String[] { pub, prv });
		DigiSig.main(new String[] { "generate", prv, license.getPath() });
		assertTrue(DigiSig.verify(pub, license.getPath(), license + ".sig"));
		Files.write(license.toPath(), "and user2\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
		assertFalse(DigiSig.verify(pub, license.getPath(), license + ".sig"));
	}
}
