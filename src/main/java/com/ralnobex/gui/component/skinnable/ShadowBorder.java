/*
 * Builds layered one-pixel line borders that give a component a raised, shadowed edge. Each call
 * makes a fresh compound border and stores it in one shared static field before returning it, so
 * that field holds only the latest result.
 */
package com.ralnobex.gui.component.skinnable;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * @name: ShadowBorder class
 * description: to provide a shadow border
 */
public class ShadowBorder{
	private static Border shadowBorder; /** Border */
	
	private ShadowBorder(){
		
	}//endConstructor
	
	public static Border getShadowBorder(){
		MatteBorder light	= BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY);
		MatteBorder gray	= BorderFactory.createMatteBorder(0, 0, 1, 1, Color.GRAY);
		MatteBorder dgray	= BorderFactory.createMatteBorder(1, 1, 1, 1, Color.DARK_GRAY);
		
		// Each step wraps the new border outside the last, giving outside-in light, gray,
		// dark-gray frame, gray, light: insets of 1 on top and left and 5 on bottom and right.
		shadowBorder = BorderFactory.createCompoundBorder(gray, light);
		shadowBorder = BorderFactory.createCompoundBorder(dgray, shadowBorder);
		shadowBorder = BorderFactory.createCompoundBorder(gray, shadowBorder);
		shadowBorder = BorderFactory.createCompoundBorder(light, shadowBorder);
		return shadowBorder;
	}//end getShadowBorder
	
	public static Border getLightShadowBorder(){
		MatteBorder light	= BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY);
		MatteBorder gray	= BorderFactory.createMatteBorder(0, 0, 1, 1, Color.GRAY);
		
		shadowBorder = BorderFactory.createCompoundBorder(gray, light);
		shadowBorder = BorderFactory.createCompoundBorder(light, shadowBorder);
		return shadowBorder;
	}//end getLightShadowBorder
}
