/*
 * Stand-in for a device on a serial port (line display, fiscal printer, RFID reader), for the
 * README's device commands and the tests: java -cp ... devicestub.DeviceStub LINK RECORD.
 * It makes a pseudo-terminal pair with socat, links the near end at LINK (where a port name
 * leads, e.g. /dev/ttyS5 for COM6), appends every byte a driver sends to the file RECORD and
 * answers the RFID reader's frames (AA 00 LEN CMD .. BCC BB) as a reader with one tag in its
 * field: AA 00 LEN 00 data BCC BB, data = the tag id (25), a 16-byte block (20), nothing for a
 * written block (21), the LED (88) and the horn (89). Not the real device.
 */
package devicestub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DeviceStub implements Runnable {
	static final byte[] TAG_ID = { 0x12, 0x34, 0x56, 0x78 };

	private final Process socat;
	private final InputStream in;
	private final OutputStream out;
	private final OutputStream record;
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
	private final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();

	public DeviceStub(String link, String recordFile) throws IOException, InterruptedException {
		File far = File.createTempFile("devicestub", ".pty");
		far.delete();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0,link=" + far)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 100 && !(far.exists() && new File(link).exists()); i++)
			Thread.sleep(50);
		in = new FileInputStream(far);
		out = new FileOutputStream(far);
		record = new FileOutputStream(recordFile);
		Thread reader = new Thread(this, "devicestub");
		reader.setDaemon(true);
		reader.start();
	}

	public void run() {
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				record.write(buf, 0, n);
				record.flush();
				for (int i = 0; i < n; i++)
					take(buf[i]);
			}
		} catch (IOException e) {
		}
	}

	private void take(byte b) throws IOException {
		if (frame.size() == 0 && b != (byte) 0xAA)
			return;
		frame.write(b);
		byte[] f = frame.toByteArray();
		if (f.length > 2 && (f[1] != 0 || f.length == (f[2] & 0xFF) + 5)) {
			frame.reset();
			if (f[1] == 0 && f[f.length - 1] == (byte) 0xBB && f[f.length - 2] == bcc(f))
				answer(f);
		}
	}

	private void answer(byte[] f) throws IOException {
		byte[] data = new byte[0];
		int address = ((f[4] & 0xFF) << 16) | ((f[5] & 0xFF) << 8) | (f[6] & 0xFF);
		if (f[3] == 0x25) {
			data = TAG_ID;
		} else if (f[3] == 0x20) {
			data = blocks.containsKey(address) ? blocks.get(address) : new byte[16];
		} else if (f[3] == 0x21) {
			byte[] block = new byte[16];
			System.arraycopy(f, 13, block, 0, 16);
			blocks.put(address, block);
		}
		byte[] reply = new byte[data.length + 6];
		reply[0] = (byte) 0xAA;
		reply[2] = (byte) (data.length + 1);
		System.arraycopy(data, 0, reply, 4, data.length);
		reply[reply.length - 2] = bcc(reply);
		reply[reply.length - 1] = (byte) 0xBB;
		out.write(reply);
		out.flush();
	}

	private static byte bcc(byte[] f) {
		byte x = 0;
		for (int i = 1; i < f.length - 2; i++)
			x ^= f[i];
		return x;
	}

	public void close() {
		socat.destroy();
		try {
			socat.waitFor();
		} catch (InterruptedException e) {
		}
	}

	public static void main(String[] args) throws Exception {
		final DeviceStub stub = new DeviceStub(args[0], args[1]);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				stub.close();
			}
		});
		System.out.println("device stand-in at " + args[0] + ", recording to " + args[1]);
		stub.socat.waitFor();
	}
}
