/*
 * Base for drop targets in the ghost drag-and-drop code. It keeps the target component, converts
 * screen points into that component's coordinates, and tests whether a point falls inside it.
 * ghostDropped is left empty for subclasses to fill in.
 */
package com.ralnobex.gui.component.dnd;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class AbstractGhostDropManager implements GhostDropListener{
    protected JComponent component;
    
    public AbstractGhostDropManager(){
        this(null);
    }
    
    public AbstractGhostDropManager(JComponent component){
        this.component = component;
    }

    
    protected Point getTranslatedPoint(Point source){
        Point translatedPoint = (Point)source.clone();
        SwingUtilities.convertPointFromScreen(translatedPoint,component);
        return translatedPoint;
    }
    
    /**
     * Expects a point already in the component's own coordinates, as getTranslatedPoint returns.
     * Edges count as inside, so an x equal to the width passes.
     */
    protected boolean isInTarget(Point point){
        Rectangle rect = component.getBounds();
        
        if (point.getX() < 0)
            return false;
        if (point.getY() < 0)
            return false;
        if (point.getX() > rect.getWidth())
            return false;
        if (point.getY() > rect.getHeight())
            return false;
        
        return true;
    }
    
    public void ghostDropped(GhostDropEvent event){
        
    }
}
