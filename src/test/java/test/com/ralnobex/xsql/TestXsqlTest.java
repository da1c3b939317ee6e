package test.com.ralnobex.xsql;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import xdnastub.XDNAServer;

/**
 * Runs TestXsql as written: it logs in as admin of vendor.example on 127.0.0.1:80 and
 * reads sql_example of eid XDNA through the XSQL driver.
 */
public class TestXsqlTest {

	@Test
	public void readsTheExampleRow() throws Exception {
		File dir = Files.createTempDirectory("xdna").toFile();
		XDNAServer server = XDNAServer.start(80, new File(dir, "xdna.db").getPath());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			server.getStore().update("insert into domains (name) values ('vendor.example')");
			server.getStore().update("insert into users (domain, id, passwd) values ('vendor.example', 'admin', 'YOUR_PASSWORD')");
			System.setOut(new PrintStream(printed, true));
			new TestXsql();
		} finally {
			System.setOut(out);
			server.stop();
		}
		assertTrue(printed.toString(), printed.toString().contains("returned :example"));
		assertTrue(printed.toString(), printed.toString().contains("Done"));
	}
}
