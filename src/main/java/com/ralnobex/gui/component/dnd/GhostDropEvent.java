package com.ralnobex.gui.component.dnd;

import java.awt.Point;

/** A drop: the dragged object (may be null), the action and the screen point of the drop. */
public class GhostDropEvent {
    private Object source;
    private String action;
    private Point point;

    public GhostDropEvent(Object source, String action, Point point) {
        this.source = source;
        this.action = action;
        this.point = point;
    }

    public Object getSource() {
        return source;
    }

    public String getAction() {
        return action;
    }

    public Point getDropLocation() {
        return point;
    }
}
