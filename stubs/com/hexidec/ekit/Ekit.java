/*
 * Stand-in for the Ekit HTML editor (com.hexidec.ekit), which cannot be had here;
 * written from its caller SendMsgWriterView. Not the real library: an editable
 * HTML pane in a scroll pane.
 */
package com.hexidec.ekit;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Ekit extends JPanel {

	private JEditorPane editor = new JEditorPane("text/html", "");

	public Ekit() {
		super(new BorderLayout());
		add(new JScrollPane(editor), BorderLayout.CENTER);
	}

	public String getSourceHtml() {
		return editor.getText();
	}

	public void setSourceHtml(String html) {
		editor.setText(html);
	}
}
