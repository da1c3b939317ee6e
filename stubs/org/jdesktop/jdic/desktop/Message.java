/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop (served by no registry), written
 * from the callers in com.ralnobex.apps.g2bea. Not the real library.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A mail message for Desktop.mail: subject, body and the paths of attached files. */
public class Message {

	private String subject;
	private String body;
	private List<String> attachments = new ArrayList<String>();

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	/** Throws IOException when a path is not a readable file. */
	public void setAttachments(List<String> paths) throws IOException {
		for (String path : paths)
			if (!new File(path).canRead())
				throw new IOException("cannot read attachment " + path);
		attachments = new ArrayList<String>(paths);
	}

	public List<String> getAttachments() {
		return attachments;
	}
}
