/*
 * Base panel that puts a horizontal split pane in the center, with optional title and task bars to
 * the north and south. Subclasses supply both sides of the split, which the constructor requests
 * right side first, then left, before adding the bars named in the layout XML.
 */
package com.ralnobex.gui.manager.layout.outlookbar;

import com.ralnobex.gui.manager.layout.CachingLayoutPanel;
import com.ralnobex.xdna.client.framework.TaskAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import nanoxml.XMLElement;

public abstract class H2Layout extends CachingLayoutPanel{
	protected JSplitPane splitPane = new JSplitPane();
	
	/**
	 * initRightSplit and initLeftSplit run before subclass constructors and field initializers, so
	 * they may rely only on state already set at this point.
	 */
	public H2Layout(){
		super();
		this.setLayout(new BorderLayout());
		splitPane.add(initRightSplit(),"right");
		splitPane.add(initLeftSplit(),"left");
		initLayoutPanel();
	}
	
	/**
	 * init right side of split pane
	 */
	public abstract Component initRightSplit();
	
	/**
	 * init left side of split pane
	 */
	public abstract Component initLeftSplit();
	
	protected void initLayoutPanel(){
		try{
			add(splitPane, BorderLayout.CENTER);
		}catch(Exception e){
			log.debug("init work panel error");
		}
		
		// The title bar task is named by the NAME of /North and gets its Parameter children as
		// NAME to VALUE pairs; the result is added only if it is a JPanel. Any exception, such as
		// Hashtable.put rejecting a null NAME or VALUE, is logged and skips only this bar.
		try{
			//load titlebar
			String taskTitlebarName = layoutPanelXml.getNodeAttr("/North", "NAME");
			Iterator it = layoutPanelXml.getNodes("/North/Parameter").iterator();
			Hashtable parameters = new Hashtable();
			while(it.hasNext()){
				XMLElement parameterElement = (XMLElement)it.next();
				parameters.put(parameterElement.getStringAttribute("NAME"), parameterElement.getStringAttribute("VALUE"));
			}
			log.debug("Create titlebar :" + taskTitlebarName);
			Object retObj = TaskAgent.runTask(taskTitlebarName, parameters);
			if (retObj instanceof JPanel) {
				add((JPanel) retObj, BorderLayout.NORTH);
			}
		}catch(Exception e){
			log.error("TitleBar Failure");
		}
		
		// Same steps for the task bar, taken from /South.
		try{
			//load taskbar
			String taskTaskbarName = layoutPanelXml.getNodeAttr("/South", "NAME");
			Iterator it = layoutPanelXml.getNodes("/South/Parameter").iterator();
			Hashtable parameters = new Hashtable();
			while(it.hasNext()){
				XMLElement parameterElement = (XMLElement)it.next();
				parameters.put(parameterElement.getStringAttribute("NAME"), parameterElement.getStringAttribute("VALUE"));
			}
			log.debug("Create taskbar :" + taskTaskbarName);
			Object retObj = TaskAgent.runTask(taskTaskbarName, parameters);
			if (retObj instanceof JPanel) {
				add((JPanel) retObj, BorderLayout.SOUTH);
			}
		}catch(Exception e){
			log.error("TaskBar Failure");
		}
	}
	
}
