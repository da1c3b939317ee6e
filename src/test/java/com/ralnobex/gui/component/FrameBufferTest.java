package com.ralnobex.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.ImageIcon;

import org.junit.Test;

/** A sprite sheet is cut into the named regions its region map (the .xml beside it) lists. */
public class FrameBufferTest {

	@Test
	public void regionsComeFromTheMapBesideTheImage() {
		FrameBuffer buffer = new FrameBuffer("resource/images/common/state_dialog.png");
		assertEquals("110", buffer.getImageInfo("tfPassword").get("x"));
		assertEquals("94", buffer.getImageInfo("tfPassword").get("y"));
		ImageIcon button = new ImageIcon(buffer.getImage("login_button1"));
		assertEquals(90, button.getIconWidth());
		assertEquals(28, button.getIconHeight());
		assertNull(buffer.getImage("no_such_region"));
	}
}
