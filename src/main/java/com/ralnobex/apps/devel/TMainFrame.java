/*
 * Sets up a full-screen frame, logs users in through the SystemShell singleton, installs a Skin
 * look and feel from a theme pack, and sends flow-control events to FlowController listeners.
 * After a skin is set, the content tree is walked so that existing widgets redraw with it.
 */
package com.ralnobex.apps.devel;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;
import com.ralnobex.gui.NoUpateUI;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.TFrame;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;

public abstract class TMainFrame extends TFrame {

	public  TMainFrame() {
		SystemShell.getInstance();
		this.setDefaultCloseOperation(3); // JFrame.EXIT_ON_CLOSE
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize);
	}

	public boolean authenticate(String user, String passwd){
		SystemShell shell = SystemShell.getInstance();
		if ( shell.login(user, passwd)){
			return true;
		}
		return false;
	}
	
	public void setThemepack(String themepackPath) {
		Skin skin = null;
		//create theme from theme pack file
		if(themepackPath!=null){
			try{
				// A path ending in .xml, in any letter case, is read as a system class-path
				// resource; a load failure is printed and leaves skin null.
				if (themepackPath.toLowerCase().endsWith(".xml")){
					skin = SkinLookAndFeel.loadThemePackDefinition(ClassLoader.getSystemResource(themepackPath));
				}else{
					skin=SkinLookAndFeel.loadThemePack(themepackPath);
				}
			}catch(Exception e){e.printStackTrace();}
		}
		// On success a listener also restores SkinLookAndFeel whenever another look and feel is
		// set, and each such call adds one more listener.
		if(skin==null){
			skin = SkinLookAndFeel.getSkin();
		}else{
			SkinLookAndFeel.setSkin(skin);
			SkinLookAndFeel lf = new SkinLookAndFeel();
			try {UIManager.setLookAndFeel(lf);}catch(Exception e){e.printStackTrace();}
			UIManager.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if (!(e.getNewValue() instanceof SkinLookAndFeel)) {
						try {UIManager.setLookAndFeel(new SkinLookAndFeel());
						} catch (Exception ex) {ex.printStackTrace();}
					}
				}
			});
		}
		updateUI();
	}

	/**
	 * Only the content pane's first child is re-skinned.
	 */
	private void updateUI(){
		if(this.getContentPane().getComponentCount()>0)
			updateSwingLookAndFeel((JComponent)this.getContentPane().getComponent(0));
	}

	/**
	 * Walks children depth first before updating the component itself; children failing the
	 * JComponent cast are skipped, and a NoUpateUI component's children are not visited.
	 */
	private void updateSwingLookAndFeel(JComponent component){
		if(component == null) return;
		Component[] components = component.getComponents();
		for(int i=0; i<components.length; i++){
			try{
				JComponent jc = (JComponent)components[i];
				if(component instanceof NoUpateUI){
				
				} else {
					updateSwingLookAndFeel(jc);
				}
			}catch(Exception e){
			}
		}
		component.updateUI();
	}
	
	protected void fireFlowControlEvent(FlowControlEvent controlEvent){
		Object[] listeners = getFlowControllers();
		// Steps by two because the entries alternate between class and listener.
		for(int i=0;i<listeners.length;i+=2){
			if(listeners[i]==FlowController.class)
				((FlowController)listeners[i+1]).flowControlPerformed(controlEvent);
		}		
	}
	
}
