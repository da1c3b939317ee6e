package com.ralnobex.xdna.client.framework;

import com.ralnobex.xdna.xml.MVCXMLMessage;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class, which is the base implementation of TaskHandler, is responsible
 * for loading task information from task xml and initializing task instance.
 * Through this base class, client does not need to gets task instance from a
 * factory which needs client provide name of the class.
 * </p><p>&nbsp;</p>
 * 
 *
 */
public class BaseTaskHandler
		implements TaskHandler, FileFilter {

	// /Business Task List
	/**
	 * the list of tasks
	 */
	private Hashtable list = new Hashtable();
	/**
	 * the XMLMessage instance which carry the task xml
	 */
	protected XMLMessage taskHandlerXml;

	protected Object source;
	private Logger log = null;

	/**
	 * Create a new base task handler instance. The source is itself.
	 */
	public BaseTaskHandler() {
		source = this;
		PropertyConfigurator
		.configure(this.getClass().getClassLoader().getResource(
				"conf/log4j.properties"));
		log = Logger.getLogger(BaseTaskHandler.class.getName());
		initTaskHandlerXml(source);
		loadMvcConfig();		
		TaskAgent.registerTaskHandler(this);
	}

	/**
	 * Create a new base task handler instance for a source. The source is not itself but another instance.
	 * @param source that is associated with this task handler 
	 */
	public BaseTaskHandler(Object source) {
		this.source = source;
		PropertyConfigurator
		.configure(this.getClass().getClassLoader().getResource(
				"conf/log4j.properties"));
		log = Logger.getLogger(BaseTaskHandler.class.getName());
		initTaskHandlerXml(source);
		loadMvcConfig();

	}

	public BaseTaskHandler(String taskXmlFileUrl) throws IOException {
		source = this;
		log = Logger.getLogger(BaseTaskHandler.class.getName());
		taskHandlerXml = new XMLMessage();
		taskHandlerXml.init(new URL(taskXmlFileUrl).openStream());
		loadMvcConfig();
	}

	/**
	 * Give a list of tasks that are loaded within the task handler.
	 * @return a list of Task names.
	 */
	public Vector getTaskNames() {
		Enumeration e = list.keys();
		Vector _tmp = new Vector();
		while (e.hasMoreElements()) {
			_tmp.add(e.nextElement());
		}
		return _tmp;
	}

	/**
	 * Init task handler xml by providing the passed-in instance as the source of the xml message.
	 * The subclass may override this method to change the default behavior.
	 * @param source the Object that presents the source of the xml message 
	 */
	protected void initTaskHandlerXml(Object source){
		this.taskHandlerXml = new MVCXMLMessage(source, 2);
	}
	
	/**
	 * Parse the task xml and load task information
	 */
	protected void loadMvcConfig() {
		Vector businessTaskNode = taskHandlerXml.getNodes("/Task");
		for (int i = 0; i < businessTaskNode.size(); i++) {
			// For each of the tasks
			XMLElement xml = (XMLElement) businessTaskNode.get(i);
			// Put task information into the list
			list.put(xml.getStringAttribute("NAME"), new TaskInfo(xml));
		}
	}


	
	public Object runTask(String taskName) throws RunTaskException {
		try {
			return runTask(taskName, new Hashtable());
		} catch (RunTaskException e) {
			throw e;
		}
	}
	
	/**
	 * return a task handler for the task.
	 * @param taskName name of the task.
	 * @return task handler for the task
	 */
	public Task getRunTask(String taskName){
		String className = lookupTaskClass(taskName);
		Object task = null;
		Object runTask = null;
		
		// If the task class is the source itself, return the source instead of creating an instance.
		if(source!=null){
			if(source.getClass().getName().equals(className)){
				return (Task)source;
			}
		}
		
		try {
			// try to get instance from getInstance
			Method m = Class.forName(className).getMethod("getInstance");
			runTask = m.invoke(null);
			task = (Task) runTask;
		} catch (Exception e1) {
		}

		if (runTask == null) {
			try {
				// try to get instance from getInstance(String taskName)
				Method m = Class.forName(className).getMethod("getInstance",
						String.class);
				runTask = m.invoke(null, className);
				if (runTask instanceof SingletonTPanel)
					((SingletonTPanel) runTask).reset();
				task = (Task) runTask;
			} catch (Exception e1) {
			}

		}

		if (runTask == null) {
			try {
				runTask = Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				log.error("Class Not Found:" + className);
			} catch (Exception e) {
				e.printStackTrace();
				log.error("Can't create Task " + className);
			}			
		}
		
		if (runTask instanceof EventMap) {			
			((EventMap)runTask).registerEventMap();
		}

		return (Task)runTask;
		
	}

	/**
	 * Call task with a set of parameter
	 * @param taskName
	 * @param para
	 * @return
	 * @throws RunTaskException
	 */
	public Object runTask(String taskName, Hashtable para)
	throws RunTaskException {
		Object task = null;
		Object runTask = null;

		// get task using getInstance func
		if (source instanceof TaskHandler) {
			runTask = ((TaskHandler)source).getRunTask(taskName);
		} else {
			runTask = getRunTask(taskName);
		}

		if(para==null){
			para = new Hashtable();
		}
		
		listenerHook((Task)runTask, para);
		
		// write back constant value
		Hashtable paraMap = lookupTaskParameter(taskName);
		if(paraMap!=null){
			Enumeration e = paraMap.keys();
			while(e.hasMoreElements()){
				String k = (String) e.nextElement();
				para.put(k,paraMap.get(k));
			}
		}
		
		if (runTask == null) {
			log.warn("failed to get " + taskName);
			return null;
		}

		// initialize task
		((Task) runTask).initialTaskParameter(para);
		Object result = null;
		Method run = null;
		// Use regular expression to retrieve pure method name
		String runMethodName = taskName.replaceAll("^.*\\.", "");
		try {
			// try to find this business method without any parameter. if not
			// found, then just execute its start up routine.
			run = runTask.getClass().getMethod(runMethodName, null);
		} catch (NoSuchMethodException e) {
		} // never mind, let go ahead..
		Class ret = null;

		if (run != null) {
			try {
				ret = run.getReturnType();
				result = run.invoke(runTask);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				log.warn("task exception occurred. (" + e.getCause() + ")");
				throw new RunTaskException();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// nothing to do
			}
		} else {
			// no such business method, run the task's startup routine.
			try {
				((Task) runTask).startup(runMethodName);
			} catch (RunTaskException e) {
				log.error("task startup failure");
				throw new RunTaskException();
			}
		}

		if (ret != null) {
			if (ret.toString().equals("void"))
				return runTask;
			else {
				return result;
			}
		} else
			return runTask;
	}

	private void listenerHook(Task runTask, Hashtable para) {

		Object fctrller = null;
		String key = null;
		
		Enumeration e = para.keys();
		
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			if(key.equals("LISTENER")){
				if(runTask instanceof FlowControlEventFirer){
					String _tmp = (String) para.get(key);
					try {
						fctrller = TaskAgent.runTask(_tmp);
					} catch (RunTaskException ex) {
						continue;
					}
					if(fctrller!=null && fctrller instanceof FlowController){
						((FlowControlEventFirer)runTask).addFlowController((FlowController)fctrller);
						log.debug("'"+runTask.getClass().getName()+"' added flow controller '"+fctrller.getClass().getName()+"'");
					}
				}				
			}
		}	
	}

	/**
	 * find task information from task xml, parse its configuration.
	 * 
	 * @param taskName
	 * @return task information
	 */

	protected TaskInfo getTaskInfo(String taskName) {

		TaskInfo taskInfo = null;
		try {
			taskInfo = (TaskInfo) list.get(taskName);
			return taskInfo;
		} catch (Exception e) {
			log.warn("[BaseTaskHandler] Can not get task, "+taskName+", "+"information.");
			return null;
		}
	}

	protected Hashtable lookupTaskParameter(String taskName) {

		try {
			return getTaskInfo(taskName).para;
		} catch (Exception e) {
			log.warn("[BaseTaskHandler] Can not lookup task "+taskName);
			return null;
		}
	}

	/**
	 * return the class name for the task name
	 * @param taskName name of the task
	 * @return the class name for the task
	 */
	public String lookupTaskClass(String taskName) {
		try {
			return getTaskInfo(taskName).className;
		} catch (Exception e) {
			log.warn("[BaseTaskHandler] Can not find class "+taskName);
			return null;
		}
	}

	/**
	 * Determine if the passed-in file is acceptable. The File is acceptable when its name ends with ".xml".
	 * @param file check this file to be acceptable as the Task Model xml file
	 */
	public boolean accept(File file) {
		if (file.getName().endsWith(".xml")) {
			return true;
		}
		return false;
	}
	
	
}
