package com.ralnobex.xdna.client.framework;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JComponent;

public
abstract class SingletonTPanel extends TPanel{

	/**
	 * One instance per class name, shared by every caller and never removed.
	 */
	private static
	Hashtable instances = new Hashtable();
	
	// This field might be set but this is not required.
	// Use getPreferredDimension to allow setting.
	protected Dimension LAYOUT_MANAGER_DIMENSION;

	/**
	 * This method resets the SingletonTPanel
	 */
	public abstract
	void reset();

	/**
	 * This method returns the singleton instance of the input className
	 * @param className
	 * @return the singleton instance, or null if it cannot be created
	 */
	public static final
	Object getInstance(String className){
		try{
			Object panel;
			// The first request builds the panel through its public no-arg constructor.
			if(!instances.containsKey(className)){
				panel = Class.forName(className).getConstructor().newInstance();
				instances.put(className, panel);
			}else{
				panel = instances.get(className);				
			}
			// The size is applied again on every fetch. It uses the preferred dimension, or
			// LAYOUT_MANAGER_DIMENSION when that is null.
			if(((SingletonTPanel)panel).getPreferredDimension()==null){
				// use layout default dimension
				((SingletonTPanel)panel).setSize(((SingletonTPanel)panel).LAYOUT_MANAGER_DIMENSION);
			}else{
				((SingletonTPanel)panel).setSize(((SingletonTPanel)panel).getPreferredDimension());
			}
			
			updateSwingLookAndFeel((JComponent)panel);

			return panel;
		}catch(Exception e){
			// nothing to do
		}
		// Any failure, such as an unknown class or a missing constructor, returns null.
		return null;		
	}

	/**
	 * This method returns the panel's preferred dimension
	 * @return Dimension: the panel's preferred dimension
	 */
	public abstract
	Dimension getPreferredDimension();

	/**
	 * This method updates the look and feel of the JComponent component and its children.
	 * @param component JComponent 
	 */
	private static
	void updateSwingLookAndFeel(JComponent component){
		if(component==null){
			return;
		}
		// Children are updated before their parent. A child that is not a JComponent throws during
		// the cast, and its subtree is skipped.
		Component[] comp = ((JComponent)component).getComponents();
		for(int i=0;i<comp.length;i++){
			try{
				updateSwingLookAndFeel((JComponent)comp[i]);
			}catch(Exception e){
				//nothing to do
			}
		}
		((JComponent)component).updateUI();
	}
}
