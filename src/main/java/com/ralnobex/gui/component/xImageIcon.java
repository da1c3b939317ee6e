package com.ralnobex.gui.component;

import javax.swing.ImageIcon;

/**
 * An ImageIcon loaded from a class path resource such as resource/images/common/x.png.
 */
public class xImageIcon extends ImageIcon {

	public xImageIcon(String path) {
		super(xImageIcon.class.getClassLoader().getResource(path));
	}
}
