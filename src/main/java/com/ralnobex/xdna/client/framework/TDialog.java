/*
 * Shows a TDialogPanel in a modal dialog whose title and size come from the panel. The dialog
 * closes when one of the panel's components is clicked or gets Enter. That holds only for
 * components whose event map entry lists an action starting with "fire". The constructor walks the
 * panel's event map (component to a Hashtable holding a Vector under "action") and attaches itself
 * as mouse and key listener to each such component. removeListener walks the same map to detach.
 * Closing through the window frame also fires a "previous" flow control event from the panel.
 */
package com.ralnobex.xdna.client.framework;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class TDialog extends JDialog implements 
	MouseListener, KeyListener, WindowListener{

	private TDialogPanel content;
	private Component parent;
	private Logger log = Logger.getLogger(TDialog.class.getName());
	
	public TDialog(Component parent, TDialogPanel content){
		// The owner is the frame that contains parent, and the true flag makes the dialog modal,
		// so showing it blocks the caller until it is disposed.
		super(JOptionPane.getFrameForComponent(parent), true);
		this.parent = JOptionPane.getFrameForComponent(parent);
		this.content = content;
		
		this.setTitle(content.getName());
		// The panel's current size is copied, so a panel that was never sized yields a 0 by 0
		// dialog.
		this.setSize(content.getWidth(), content.getHeight());
		this.setResizable(false);
		
		this.getContentPane().add(content);
		
		this.addWindowListener(this);
		
		//regist mouse & key listener
		HashMap emap = content.getEventMap();
		// Entries whose value is not a Hashtable or has no "action" Vector throw, and the empty
		// catch skips them.
		Iterator it = emap.keySet().iterator();
		while(it.hasNext()){
			try{
				Object component = it.next();
				Vector action = (Vector) ((Hashtable)emap.get(component)).get("action");
				for(int i=0; i< action.size(); i++){
					String s = (String) action.get(i);
					if(component instanceof Component && s.startsWith("fire")){
						((Component)component).addMouseListener(this);
						((Component)component).addKeyListener(this);
						// Stops at the first "fire" action, so a component with several such
						// actions still gets each listener only once.
						break;
					}
				}
			}
			catch(Exception ex){}
		}
	}
	
	
	//mouse A: for single click
	public void mouseClicked(MouseEvent e) {
		// Any single click on a registered component closes the dialog, whatever the button.
		dialogDispose();
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	
	
	//key A: for key typed
	public void keyTyped(KeyEvent e) {
		// Only a typed Enter closes the dialog; other keys are ignored.
		if(e.getKeyChar() == '\n')
			dialogDispose();
	}
	private void dialogDispose(){
		content.setSize(getSize());
		// The size is saved back to the panel at once, but dispose is queued to run after the
		// current event has been dispatched.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				TDialog.this.dispose();
			}
		});
	}
	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
	}
	

	//B: for close
	public void windowOpened(WindowEvent e) {}
	/**
	 * Disposal is queued first, so the "previous" event (panel as source, no parameters) fires
	 * while the dialog still exists. windowClosed later calls removeListener again, which AWT
	 * treats as a no-op for listeners already removed.
	 */
	public void windowClosing(WindowEvent e) {
		dialogDispose();
		content.fireFlowControlEvent(new FlowControlEvent(content, 
				"previous", null));
		removeListener();
		content.setSize(getSize());
	}
	/**
	 * Also reached after a click or Enter closes the dialog, so listeners are detached on every
	 * path.
	 */
	public void windowClosed(WindowEvent e) {
		removeListener();
		content.setSize(getSize());
	}
	private void removeListener(){
		HashMap emap = content.getEventMap();
		Iterator it = emap.keySet().iterator();
		while(it.hasNext()){
			try{
				Object component = it.next();
				Vector action = (Vector) ((Hashtable)emap.get(component)).get("action");
				for(int i=0; i< action.size(); i++){
					String s = (String) action.get(i);
					if(component instanceof Component && s.startsWith("fire")){
						((Component)component).removeMouseListener(this);
						((Component)component).removeKeyListener(this);
						break;
					}
				}
			}
			catch(Exception ex){}
		}		
	}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

	
}
