/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Type FileHandler (xdna.file.XFile, XFileInputStream, XFileOutputStream): files
 * under the stand-in's own folder (files/ beside its data file). createfile,
 * createfile2, createXFI and createXFO answer an objectkey naming the file in the
 * later calls; paths are relative to the folder and may not leave it.
 */
public class FileModule implements ModuleHandler {

	/* bytes answered by read_byte_array with length -1 */
	private static final int BLOCK = 64 * 1024;

	private final File root;
	private final Map<String, File> handles = new ConcurrentHashMap<String, File>();
	/* the path each objectkey was opened with */
	private final Map<String, String> paths = new ConcurrentHashMap<String, String>();
	private final AtomicLong next = new AtomicLong();

	public FileModule(File root) {
		this.root = root;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		if ("createfile".equals(command)) {
			reply.success().addData("objectkey", open(req.getData("pathname", "")));
			return true;
		} else if ("createfile2".equals(command)) {
			reply.success().addData("objectkey", open(req.getData("parent", "") + "/" + req.getData("child", "")));
			return true;
		} else if ("createXFI".equals(command)) {
			File f = resolve(req.getData("filename", ""));
			if (!f.isFile())
				reply.error("File not found: " + req.getData("filename"));
			else
				reply.success().addData("objectkey", open(req.getData("filename", "")));
			return true;
		} else if ("createXFO".equals(command)) {
			File f = resolve(req.getData("filename", ""));
			try {
				f.getParentFile().mkdirs();
				new FileOutputStream(f).close();
				reply.success().addData("objectkey", open(req.getData("filename", "")));
			} catch (IOException e) {
				reply.error("Cannot write file: " + req.getData("filename"));
			}
			return true;
		}
		File f = handles.get(req.getData("objectkey", ""));
		if (f == null) {
			reply.error("Invalid object key");
			return true;
		}
		reply.success();
		if ("read_byte_array".equals(command) || "readFully".equals(command)) {
			long offset = Long.parseLong(req.getData("offset", "0"));
			long left = Math.max(0, f.length() - offset);
			int length = "readFully".equals(command) ? (int)left : Integer.parseInt(req.getData("length", "-1"));
			int n = (int)Math.min(left, length < 0 ? BLOCK : length);
			if (n == 0 && "read_byte_array".equals(command)) {
				reply.addData("int", "-1");
				return true;
			}
			byte[] data = new byte[n];
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			try {
				raf.seek(offset);
				raf.readFully(data);
			} finally {
				raf.close();
			}
			reply.addData("int", String.valueOf(n));
			reply.addAttachment(data);
		} else if ("write_byte_array".equals(command)) {
			FileOutputStream out = new FileOutputStream(f, true);
			try {
				for (byte[] data : req.getAttachments())
					out.write(data);
			} finally {
				out.close();
			}
		} else if ("closeXFI".equals(command) || "closeXFO".equals(command) || "finalize".equals(command)) {
			handles.remove(req.getData("objectkey"));
			paths.remove(req.getData("objectkey"));
			reply.addData("objectkey", req.getData("objectkey"));
		} else if ("exists".equals(command))
			reply.addData("boolean", String.valueOf(f.exists()));
		else if ("isDirectory".equals(command))
			reply.addData("boolean", String.valueOf(f.isDirectory()));
		else if ("isFile".equals(command))
			reply.addData("boolean", String.valueOf(f.isFile()));
		else if ("isHidden".equals(command))
			reply.addData("boolean", String.valueOf(f.isHidden()));
		else if ("canRead".equals(command))
			reply.addData("boolean", String.valueOf(f.canRead()));
		else if ("canWrite".equals(command))
			reply.addData("boolean", String.valueOf(f.canWrite()));
		else if ("isAbsolute".equals(command))
			reply.addData("boolean", String.valueOf(paths.get(req.getData("objectkey")).startsWith("/")));
		else if ("mkdir".equals(command))
			reply.addData("boolean", String.valueOf(f.mkdir()));
		else if ("mkdirs".equals(command))
			reply.addData("boolean", String.valueOf(f.mkdirs()));
		else if ("delete".equals(command))
			reply.addData("boolean", String.valueOf(f.delete()));
		else if ("createNewFile".equals(command))
			reply.addData("boolean", String.valueOf(f.createNewFile()));
		else if ("setReadOnly".equals(command))
			reply.addData("boolean", String.valueOf(f.setReadOnly()));
		else if ("setLastModified".equals(command))
			reply.addData("boolean", String.valueOf(f.setLastModified(Long.parseLong(req.getData("long", "0")))));
		else if ("deleteOnExit".equals(command))
			f.deleteOnExit();
		else if ("length".equals(command))
			reply.addData("long", String.valueOf(f.length()));
		else if ("lastModified".equals(command))
			reply.addData("long", String.valueOf(f.lastModified()));
		else if ("getName".equals(command))
			reply.addData("name", f.getName());
		else if ("getParent".equals(command))
			reply.addData("name", f.equals(root) ? "" : path(f.getParentFile()));
		else if ("getAbsolutePath".equals(command) || "getCanonicalPath".equals(command))
			reply.addData("path", path(f));
		else if ("list".equals(command) || "listall".equals(command) || "listattr".equals(command)
				|| "listdate".equals(command) || "listlength".equals(command)) {
			List<File> files = new ArrayList<File>();
			list(f, "listall".equals(command), files);
			for (File c : files) {
				if ("listattr".equals(command))
					reply.addData("attr", (c.isDirectory() ? "d" : "-") + (c.canRead() ? "r" : "-") + (c.canWrite() ? "w" : "-"));
				else if ("listdate".equals(command))
					reply.addData("list", String.valueOf(c.lastModified()));
				else if ("listlength".equals(command))
					reply.addData("list", String.valueOf(c.length()));
				else
					reply.addData("list", "listall".equals(command) ? f.toPath().relativize(c.toPath()).toString().replace(File.separatorChar, '/') : c.getName());
			}
		} else
			return false;
		return true;
	}

	private String open(String path) throws IOException {
		String key = "XF" + next.incrementAndGet();
		handles.put(key, resolve(path));
		paths.put(key, path);
		return key;
	}

	/** The file of a client path; an error when the path leaves the folder. */
	private File resolve(String path) throws IOException {
		root.mkdirs();
		File f = new File(root, path).getCanonicalFile();
		if (!f.equals(root.getCanonicalFile()) && !f.getPath().startsWith(root.getCanonicalPath() + File.separator))
			throw new IOException("Access denied: " + path);
		return f;
	}

	/** The client's name of a file: its path below the folder, starting with '/'. */
	private String path(File f) throws IOException {
		String p = f.getCanonicalPath().substring(root.getCanonicalPath().length()).replace(File.separatorChar, '/');
		return p.length() == 0 ? "/" : p;
	}

	/** Children of dir, sorted by name; with all, their children too. */
	private static void list(File dir, boolean all, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		Arrays.sort(children);
		for (File c : children) {
			out.add(c);
			if (all && c.isDirectory())
				list(c, true, out);
		}
	}
}
