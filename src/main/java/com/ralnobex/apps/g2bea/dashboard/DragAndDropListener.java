/*
 * Moves whatever component sent the events by the pointer's offset from where the button was
 * pressed; the main frame registers it as both mouse and motion listener.
 */
package com.ralnobex.apps.g2bea.dashboard;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * implement drag and drop feature
 * this is listener will change frame location
 * 
 */
public class DragAndDropListener extends MouseInputAdapter {
	
	private Component target = null;
	private Point mouseOriLoc = null;
	private Point mouseMoveDist = new Point(0, 0);
	
	public void mousePressed(MouseEvent e){
		super.mousePressed(e);
		this.mouseOriLoc = e.getPoint();
	}
	
	public void mouseReleased(MouseEvent e){
		super.mouseReleased(e);
		this.moveFrameLocation(e);
	}
	
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		this.moveFrameLocation(e);
	}
	
	/**
	 * Event points are relative to the component, so after each move the press point is again
	 * under the pointer. A press at (40,10) followed by a drag to (45,12) moves the component by
	 * (5,2).
	 */
	private void moveFrameLocation(MouseEvent e){
		target = (Component) e.getSource();
		
		// mark relative movement
		mouseMoveDist.setLocation(
				e.getX() - mouseOriLoc.getX()
				,e.getY() - mouseOriLoc.getY()
		);
		
		// move
		this.target.setLocation(new Point(
				this.target.getX()+mouseMoveDist.x
				,this.target.getY()+mouseMoveDist.y));
		
		// force repaint 
		this.target.repaint();
	}
}
