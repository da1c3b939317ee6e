package com.ralnobex.gui.component.dnd;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** Glass pane painting the dragged picture, half transparent, centred on the mouse. */
public class GhostGlassPane extends JPanel {
    private BufferedImage dragged = null;
    private Point location = new Point(0, 0);

    public GhostGlassPane() {
        setOpaque(false);
    }

    public void setImage(BufferedImage dragged) {
        this.dragged = dragged;
    }

    public void setPoint(Point location) {
        this.location = location;
    }

    public void paintComponent(Graphics g) {
        if (dragged == null)
            return;
        Graphics2D g2 = (Graphics2D) g;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2.drawImage(dragged, (int) (location.getX() - (dragged.getWidth(this) / 2)),
                (int) (location.getY() - (dragged.getHeight(this) / 2)), null);
    }
}
