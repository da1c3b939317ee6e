/*
 * Starts a ghost drag on mouse press and ends it on release. Press stores the object the subclass
 * reports, paints the component into an ARGB image and shows it on the inherited glass pane at the
 * press point. Release hides and clears the pane and fires a GhostDropEvent carrying that object,
 * the action and the release point in screen coordinates.
 */
package com.ralnobex.gui.component.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public abstract class GhostComponentAdapter extends GhostDropAdapter{
    private Object draggedObject;
    
    public GhostComponentAdapter(GhostGlassPane ghostGlassPane, String action){
        super(ghostGlassPane, action);
    }
    
    public void mousePressed(MouseEvent e) {
        Component component = e.getComponent();
        draggedObject = getDraggedObject(component);

        BufferedImage image = new BufferedImage(component.getWidth(),
                component.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        component.paint(image.getGraphics());
        glassPane.setVisible(true);

        // The point is cloned because the conversions below change it in place; it passes through
        // screen coordinates to reach the glass pane's space.
        Point glassPanePoint = (Point)e.getPoint().clone();
        SwingUtilities.convertPointToScreen(glassPanePoint, component);
        SwingUtilities.convertPointFromScreen(glassPanePoint, glassPane);
        glassPane.setPoint(glassPanePoint);
        glassPane.setImage(image);
        glassPane.repaint();
    }

    public void mouseReleased(MouseEvent e) {
        Component component = e.getComponent();
        Point glassPanePoint = (Point)e.getPoint().clone();
        SwingUtilities.convertPointToScreen(glassPanePoint, component);
        // The screen position is copied before the next conversion overwrites glassPanePoint.
        Point screenPosition = (Point)glassPanePoint.clone();
        SwingUtilities.convertPointFromScreen(glassPanePoint, glassPane);
        glassPane.setPoint(glassPanePoint);
        glassPane.setVisible(false);
        glassPane.setImage(null);

        this.fireGhostDropEvent(new GhostDropEvent(
                draggedObject,
                action,
                screenPosition
                ));

    }
    
    public abstract Object getDraggedObject(Component c);
}
