package com.ralnobex.gui.component.dnd;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/** Drags a picture from a class path image in place of the component's own image. */
public abstract class GhostPictureAdapter extends GhostComponentAdapter {
    private BufferedImage image;

    public GhostPictureAdapter(GhostGlassPane glassPane, String action, String picture) {
        super(glassPane, action);
        try {
            URL url = GhostPictureAdapter.class.getClassLoader().getResource(picture);
            if (url != null)
                image = ImageIO.read(url);
        } catch (Exception e) {
            image = null;
        }
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        if (image != null) {
            glassPane.setImage(image);
            glassPane.repaint();
        }
    }
}
