/*
 * Shows a two-option gender choice as radio buttons in one button group, so only one option can be
 * selected at a time. The constructor sizes the panel and positions the buttons from a table
 * chosen by exact screen size, then selects one button. The getters read the selection back as a
 * constant, a boolean or text.
 */
package com.ralnobex.gui.component;

import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class TGender extends JPanel {	
	
	public static final int FEMALE = 0;
	public static final int MALE = 1;
	
	private JRadioButton radio_MALE = new JRadioButton(SystemShell.getComponentText("MALE", "男"));
	private JRadioButton radio_FEMALE = new JRadioButton(SystemShell.getComponentText("FEMALE", "女"));
	
	private ButtonGroup radio_Group = new ButtonGroup();
	
	/**
	 * Row 0 places the male button and row 1 the female button, each as {x, y, width, height}.
	 */
	private int _800_600[][] = {
			{5,5,40,12},//radioButton尺寸与位置更改集合
			{45,5,40,12}
		};

		private int _1024_768[][] = {
			{5,5,40,15},//radioButton尺寸与位置更改集合
			{50,5,40,15}
		};

		private int _1280_1024[][] = {
			{5,5,45,20},//radioButton尺寸与位置更改集合
			{55,5,50,20}
		};
	
	public TGender() {
		this(1);//默认男
	}
	
	/**
	 * `MALE` (1) selects the male button, and every other value selects the female button. The
	 * no-argument constructor passes 1.
	 */
	public TGender(int initSex) {
		super();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = screenSize.width;
		int height = screenSize.height;
		if(width == 800 && height == 600){
			this.setSize(90,22);
			setSize(_800_600,12);
		}else if(width == 1024 &&  height == 768){
			this.setSize(100,25);
			setSize(_1024_768,12);
		}else{//默认1280*1024			
			this.setSize(120,30);
			setSize(_1280_1024,14);
		}
		
		this.setBorder(new BevelBorder(BevelBorder.RAISED));
		this.setLayout(null);
		
		radio_Group.add(radio_MALE);
        radio_Group.add(radio_FEMALE);  
        
		this.add(radio_MALE);
		this.add(radio_FEMALE);
	
		if(initSex == MALE){
			radio_MALE.setSelected(true);
		}else{
			radio_FEMALE.setSelected(true);
		}
	}
	
	/**
	 * This overload sets the bounds and bold font of both buttons. It does not resize the panel.
	 */
	private void setSize(int xx[][],int font_size){
		radio_MALE.setBounds(xx[0][0], xx[0][1], xx[0][2], xx[0][3]);
		radio_FEMALE.setBounds(xx[1][0], xx[1][1], xx[1][2], xx[1][3]);
		radio_MALE.setFont(new Font("", Font.BOLD, font_size));
		radio_FEMALE.setFont(new Font("", Font.BOLD, font_size));
	}
	
	/**
	 * Returns FEMALE (0) when neither button is selected.
	 */
	public int getGender() {
		int sex = 0;
		if(radio_MALE.isSelected()){
			sex = MALE;
		}
		if(radio_FEMALE.isSelected()){
			sex = FEMALE;
		}
		return sex;
	}	
	
	/**
	 * Selecting the male button makes the group deselect the female one.
	 */
	public void reset(){
		radio_MALE.setSelected(true);
	}
	
	/**
	 * True only when `getGender` reports MALE.
	 */
	public boolean isMale() {
		boolean male = false;
		if(getGender() == MALE){
			male = true;
		}
		if(getGender() == FEMALE){
			male = false;
		}
		return male;
	}
	
	public String toString() {
		return (isMale() ? "Male" : "Female");
	}
}
