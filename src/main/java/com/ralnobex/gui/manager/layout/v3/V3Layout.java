/*
 * Builds a singleton panel from three sections of the layout XML. In each of /North, /Center and
 * /South, the NAME attribute names a task, and the /Parameter children supply NAME/VALUE pairs.
 * Each task is run through TaskAgent.runTask, and its result goes into the north, the center
 * working panel or the south of a BorderLayout. A section whose task throws or returns the wrong
 * type is logged and left out. The center component is added hidden; postRender later centers it
 * at its current size and shows it, so postRender must run after layout has sized the working
 * panel.
 */
package com.ralnobex.gui.manager.layout.v3;

import com.ralnobex.gui.manager.layout.CachingLayoutPanel;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.framework.TaskAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;

import nanoxml.XMLElement;

public class V3Layout extends CachingLayoutPanel {

	/**
	 * Created eagerly when the class loads, so the constructor and all three task runs happen at
	 * that moment.
	 */
	private static V3Layout self = new V3Layout();
	private Container workPanel = new JPanel(new GridBagLayout());
	private Component centerComponent;

	protected V3Layout(){
		try {
			// Exceptions are only printed, which can leave a partly built panel.
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static Task getInstance(){ return self;}

	public Container getWorkingPanel(){
		return this.workPanel;
	}

	public void postRender(){
		/* auto locate maintab into center of sreen */
		int width =  this.getWorkingPanel().getWidth();
		int height = this.getWorkingPanel().getHeight();
		// For example, an 800x600 working panel and a 400x300 component give the location
		// (200,150). This requires that the center task returned a JPanel.
		this.centerComponent.setLocation( (width -centerComponent.getWidth())/2, (height -centerComponent.getHeight())/2 );
		this.centerComponent.setVisible(true);
		super.repaint();
	}

	public Hashtable prepareFlowControlEventParameter(EventObject object){ return null; }

	private void jbInit() throws Exception {
		this.initLayoutPanel();
	}

	/* create title bar, center bar and status bar. */
	protected void initLayoutPanel(){

		/* init to border layout */
		this.setLayout( new BorderLayout() );

		/* show title bar */
		try{
			// Each section has its own try block, so a failing task does not stop the other
			// sections.
			final String titleBar = super.layoutPanelXml.getNodeAttr("/North","NAME");
			Hashtable titleBarParameter = new Hashtable();
			Iterator fItr = super.layoutPanelXml.getNodes("/North/Parameter").iterator();
			while(fItr.hasNext()){
				XMLElement para = (XMLElement)fItr.next();
				// Hashtable rejects null keys and values, so a Parameter without NAME or VALUE
				// throws here and the whole title bar is skipped. A duplicate NAME keeps the last
				// VALUE.
				titleBarParameter.put( para.getStringAttribute("NAME"),para.getStringAttribute("VALUE"));
			}
			Object obj = TaskAgent.runTask(titleBar,titleBarParameter);
			// The title bar accepts any Component, while the center and the south require a
			// JPanel.
			if( obj instanceof Component)
				this.add((Component)obj,BorderLayout.NORTH);
		}catch(Exception ex){
			super.log.error("TitleBar Failure");
		}


		/* show center bars */
		try{
			final String centerBar = super.layoutPanelXml.getNodeAttr("/Center","NAME");
			Hashtable centerBarParameter = new Hashtable();
			Iterator iterator = super.layoutPanelXml.getNodes("/Center/Parameter").iterator();
			while( iterator.hasNext() ){
				XMLElement para = (XMLElement)iterator.next();
				centerBarParameter.put( para.getStringAttribute("NAME"),para.getStringAttribute("VALUE"));
			}

			Object obj = TaskAgent.runTask(centerBar,centerBarParameter);
			if( obj instanceof JPanel){
				this.centerComponent = (Component)obj;
				// Stays hidden until postRender has positioned it.
				this.centerComponent.setVisible(false);
				this.getWorkingPanel().add( this.centerComponent );
				// The working panel is added only in this case; otherwise the CENTER region stays
				// empty.
				super.add( this.getWorkingPanel(),BorderLayout.CENTER);
			}
		}catch(Exception ex){
			super.log.error("V3Layout center panel error");
		}

		/* show status bar */
		/* create status bar */
		try{
			final String statusBar = super.layoutPanelXml.getNodeAttr("/South","NAME");
			Hashtable statusBarParameter = new Hashtable();
			Iterator iterator = super.layoutPanelXml.getNodes("/South/Parameter").iterator();
			while( iterator.hasNext() ){
				XMLElement para = (XMLElement)iterator.next();
				statusBarParameter.put( para.getStringAttribute("NAME"),para.getStringAttribute("VALUE"));
			}

			Object obj = TaskAgent.runTask(statusBar,statusBarParameter);
			if( obj instanceof JPanel)
				this.add( (Component)obj,BorderLayout.SOUTH);
		}catch(Exception ex){
			ex.printStackTrace();
			super.log.error("StatusBar Failure");
		}
	}

	/**
	 * Ignores name and returns this panel itself.
	 */
	public Object startup(String name) throws RunTaskException{
		return this;
	}
}
