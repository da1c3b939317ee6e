package com.ralnobex.gui.component.skinnable;

import com.ralnobex.gui.component.xImageIcon;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * @name: SkinButton class
 * description: to provide a customized skinnable button
 */
public class SkinButton extends JLabel implements MouseListener {
	public static final int NORMAL			= 0; /** Normal state 'id' */
	public static final int MOUSE_OVER		= 1; /** Mouse Over state 'id' */
	public static final int MOUSE_PRESS		= 2; /** Mouse Press state 'id' */
	
	private xImageIcon buttonImage; /** button image icon */
	private String buttonText 			= ""; /** button text */
	private JLabel icon; /** button label */
	private JLabel text; /** text label */
	private xImageIcon mouseOverImage; /** image icon when cursor is over button */
	private xImageIcon mouseClickImage; /** image icon when button is clicked */
	private int iconWidth; /** Button icon's width */
	private int iconHeight; /** Button icon's height */
	private int textWidth; /** Button text's width */
	private int textHeight; /** Button text's height */
	private ActionEvent action			= new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""); /** button's action event */
	private Vector listeners			= new Vector(); /** button's action listeners */
	private String command;  /** button's command */
	
	
	public SkinButton(String text, xImageIcon normal, xImageIcon overImg, xImageIcon clickImg){
		super(text, normal, JLabel.CENTER);
		this.buttonImage		= normal;
		this.mouseOverImage 	= overImg;
		if(overImg == null){
			this.mouseOverImage = normal;
		}
		
		this.mouseClickImage	= clickImg;
		if(clickImg == null){
			mouseClickImage = normal;
		}
		
		if(text != null){
			buttonText		= text;
		}

		this.addMouseListener(this);
	}//endConstructor
	
	public void addActionListener(ActionListener listener){
		listeners.add(listener);
	}//endSetActionListener
	
	public void removeActionListener(ActionListener listener){
		listeners.remove(listener);
	}//end remove
	
	public void setActionCommand(String command){
		this.command	= command;
		action 			= new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
	}//end setActionCommand

	public void mouseEntered(MouseEvent e) {
		super.setIcon(mouseOverImage);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void mouseExited(MouseEvent arg0) {
		super.setIcon(buttonImage);
	}
	
	public void setCursor(Cursor cursor){
		super.setCursor(cursor);
	}

	public void mousePressed(MouseEvent e) {
		super.setIcon(mouseClickImage);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		int cx = e.getX();
		int cy = e.getY();
		int bw = (int) getPreferredSize().width;
		int bh = (int) getPreferredSize().height;
		
		if((cx<bw)&&(cy<bh)){
			super.setIcon(mouseClickImage);
			for(Object obj : listeners){
				ActionListener temp = (ActionListener)obj;
				temp.actionPerformed(action);
			}
		}
		
	}
	
	public void setMouseClickImage(xImageIcon click){
		this.mouseClickImage	= click;
	}//end setMouseClickImage
	
	public void setMouseOverImage(xImageIcon over){
		this.mouseOverImage		= over;
	}//end setMouseOverImage
	
	public void setButtonImage(xImageIcon icon){
		this.buttonImage		= icon;
	}//end setButtonImage
	
	public void selectIconType(int type){
		switch(type){
			case NORMAL:			super.setIcon(buttonImage);		break;
			case MOUSE_OVER:		super.setIcon(mouseOverImage);	break;
			case MOUSE_PRESS:		super.setIcon(mouseClickImage);	break;
		}
	}//end selectType

}
