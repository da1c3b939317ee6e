/*
 * Abstract layout panel that turns flow-controller output into what the user sees. The entry tasks
 * of each state are scanned: the first TPanel is placed in the working panel, or the first
 * TDialogPanel is raised as a centered dialog over a shadow glass pane. A replacement flow
 * controller, installed in the constructor, sends every accepted transition into renderRunTasks
 * and shows a wait cursor around state entry, transition and exit. Each rendered state is pushed
 * on a bounded history together with the form it showed, and the "previous" command walks back
 * through that history. getRunTask resolves task instances and caches them by class name, and
 * reset clears all three tables at the start of each initFlow.
 */
package com.ralnobex.gui.manager.layout;

import com.ralnobex.gui.component.glasspane.ShadowGlassPane;
import com.ralnobex.xdna.client.framework.BaseFlowController;
import com.ralnobex.xdna.client.framework.EventMap;
import com.ralnobex.xdna.client.framework.Flow;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.framework.SingletonTPanel;
import com.ralnobex.xdna.client.framework.TDialog;
import com.ralnobex.xdna.client.framework.TDialogPanel;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.framework.WindowManager;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.xml.MVCXMLMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class CachingLayoutPanel extends LayoutPanel
{
	/**
	 * The logger category is taken from MenuBar's class name, not from this class.
	 */
	protected Logger log = Logger.getLogger(MenuBar.class.getName());
	/**
	 * Maps a resolved task class name to its instance; getRunTask fills it and reset empties it.
	 */
	protected Hashtable taskCache = new Hashtable();
	/**
	 * History of state names that rendered a form, oldest at index 0 and the current state on top;
	 * renderRunTasks caps it at 200 entries and "previous" pops it.
	 */
	protected Stack sequence = new Stack();
	/**
	 * Maps a state name to the last TPanel or TDialogPanel rendered for it, so "previous" can show
	 * that same form again.
	 */
	protected Hashtable stateToForm = new Hashtable();
	
	public CachingLayoutPanel()
	{
		super();
		// Replaces the inherited flow controller with one bound to this panel; its callbacks reach
		// the enclosing instance through CachingLayoutPanel.this.
		this.fcproxy = new BaseFlowController(this)
		{
			protected void initFlowControllerXml(Object xmlString)
			{
				flowControlXml = new MVCXMLMessage(xmlString,3,true);
			}
			protected boolean flowControlEventProcess(FlowControlEvent fce)
			{
				Object source = null;
		    	// If the base controller rejects the event, a TDialogPanel source is shown again
		    	// in a new dialog and other sources get nothing. If it accepts the event, the
		    	// entry tasks of the new state are rendered.
		    	if(!super.flowControlEventProcess(fce))
		    	{
		    		source = fce.getSource();
		    		if(source instanceof TDialogPanel){
		    			CachingLayoutPanel.this.renderLastTDialog((TDialogPanel)source);
		    		}
		    		return false;
		    	}else{
		    		// every flow transition need do render tasks
		    		// like continous run tasks to work zone
		    		CachingLayoutPanel.this.renderRunTasks(fce.getEntryTasks());
		    		return true;
		    	}					
			}
			protected Vector entryState(Hashtable state)
			{
				// The wait cursor is set on the frame holding the client and is restored after the
				// base call returns; transiteState and exitState do the same.
				Frame frame = JOptionPane.getFrameForComponent((Component)client);
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Vector tasks = super.entryState(state);
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return tasks;
			}
			protected String transiteState(FlowControlEvent fce)
			{
				Frame frame = JOptionPane.getFrameForComponent((Component)client);
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String state = super.transiteState(fce);
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
				return state;
			}
			
			protected void exitState(FlowControlEvent fce)
			{
				Frame frame = JOptionPane.getFrameForComponent((Component)client);
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				super.exitState(fce);
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
	}
	
	/**
	 * Resolves taskName to a class name through lookupTaskClass and returns the cached instance if
	 * there is one. On a miss it tries, in order, a static getInstance(), then a static
	 * getInstance(String) given the class name as key (resetting a SingletonTPanel result), then
	 * the no-argument constructor. Reflective failures are swallowed and lead to the next way. A
	 * non-null instance is cached and, if it is an EventMap, has its event map registered, so
	 * registration happens once per class until reset. Returns null when every way fails.
	 */
	public Task getRunTask(String taskName)
	{
		Task task = null;
		Object instance = null;
		String className = lookupTaskClass(taskName);
		if(taskCache.containsKey(className)){
			task = (Task)taskCache.get(className);
			log.debug("Cached instance (" + task.getClass().getName() + ")" + this.getClass().getName());
		}else{
			// special case for in-task new works
			if(this.getClass().getName().equals(className)){
				// A task naming this panel's own class resolves to this panel and is not cached.
				task = this;
			}else{
				// static getInstance
				try{
					// A getInstance() that returns null fails with a NullPointerException at the
					// log call; it is caught, which leaves instance null for the next way.
					Method m = Class.forName(className).getMethod("getInstance");
					instance = m.invoke(null);
					log.debug("get Instance (" + instance.getClass().getName() + ")");
					task = (Task)instance;
				}catch(Exception ee){
				}
				// SingletonTPanel getInstance(String key)
				if(instance == null){
					try{
						Method m = Class.forName(className).getMethod("getInstance",new Class[]{String.class});
						instance = m.invoke(null,new Object[]{className});
						if(instance instanceof SingletonTPanel){
							((SingletonTPanel)instance).reset();
						}
						log.debug("get Instance (" + instance.getClass().getName() + ")");
						task = (Task)instance;
					}catch(Exception ee){
					}
				}
				// newInstance
				if(instance == null){
					try {
						instance = Class.forName(className).newInstance();
						log.debug("New Instance (" + instance.getClass().getName() + ")");
						task = (Task)instance;
					}
					catch(ClassNotFoundException e){
						e.printStackTrace();
					}
					catch(IllegalAccessException e){
						e.printStackTrace();
					}
					catch(InstantiationException e){
						e.printStackTrace();
					}
				}
				if(instance != null){
					taskCache.put(className, instance);
				}
				task = (Task)instance;
					
				// if task instance is an instance of EventMap 
				// we need register it's eventMap
				if(instance instanceof EventMap){
					((EventMap)instance).registerEventMap();
				}	
			}
		}
		return task;
	}
	
	public void reset()
	{
		sequence.clear();
		stateToForm.clear();
		taskCache.clear();
	}
	
	/**
	 * Clears the cached state, renders the entry tasks of the flow's first state and returns an
	 * empty Vector, so callers never receive the raw task list.
	 */
	public Vector initFlow(String flowName){
		reset();
		// do render runTasks for first state user see
		renderRunTasks(superInitFlow(flowName));
		
		return new Vector();
	}
	
	/**
	 * Lets subclasses reach LayoutPanel.initFlow without the reset and rendering done by the
	 * override above; MDILayoutPanel relies on it.
	 */
	protected Vector superInitFlow(String flowName){
		return super.initFlow(flowName);
	}
	
	public Vector initFlow(String flowName,String defaultStartState){
		reset();
		// do render runTasks for first state user see
		renderRunTasks(super.initFlow(flowName,defaultStartState));
		return new Vector();
	}
	
	/**
	 * Handles "finish" and "previous" here and passes every other command to the base class.
	 * "finish" runs the exit state and restarts the current flow, which also clears the history
	 * and the cache.
	 */
	public void flowControlPerformed(FlowControlEvent fce)
	{
		
	    final String command = fce.getFlowControlCommand();
	    if ( command.equals("finish") ){
	    	log.debug("Event[" + command + "] Source:" + fce.getSource().getClass().getName() + " Controller:" + this.getClass().getName());
	    	// return to startState in controlling flow
	    	runExitState(fce);
	    	String flowName = getCurrentFlowName();
	    	initFlow(flowName);
	    } else if (command.equals("previous")) {
	    	try{
	    		// Going back needs at least two entries: the top is the current state and the one
	    		// below it is the target. With one entry or none, the command becomes "finish".
	    		if(sequence.size() > 1){
		    		log.debug("Event[" + command + "] Source:" + fce.getSource().getClass().getName() + " Controller:" + this.getClass().getName());
		    		sequence.pop();
		    		// Only the state name is restored; the form comes from stateToForm, and the
		    		// state's entry tasks are not run again.
		    		String stateName = sequence.peek().toString();
		    		setCurrentStateName(stateName);
		    		Object form = stateToForm.get(stateName);
		    		// A TDialogPanel is shown in a new TDialog, which is undecorated when its
		    		// close button is disabled.
		    		if(form instanceof TDialogPanel){
		    			log.debug("Raise TDialog");
			    		TDialogPanel tp = (TDialogPanel)form;
			    		final TDialog dialog = new TDialog(this, tp);
			    		if(!tp.isCloseButtonEnable()){
			    			dialog.setUndecorated(true);
			    		}
			    		// set dialog location in center of the screen 
			    		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			    		//取得窗口的大小
			    		int widthofDialog = dialog.getWidth(), heightofDialog = dialog.getHeight();
			    		// if disposed dialog size will be 0,set it true valued (current screen size)
			    		if(widthofDialog == 0 || heightofDialog == 0){
			    			// A dialog with no size yet takes the full screen size, which places
			    			// it at 0,0. Otherwise a 1920x1080 screen and an 800x600 dialog give
			    			// x=560, y=240.
			    			widthofDialog = screenSize.width;
			    			heightofDialog = screenSize.height;
			    		}
			    		dialog.setBounds( (screenSize.width-widthofDialog)/2, 
	                                      (screenSize.height-heightofDialog)/2, widthofDialog, heightofDialog);
			    		log.debug("[stack]" + sequence.toString());
			    		
			    		final Frame parent = JOptionPane.getFrameForComponent(this);
			    		new SwingWorker()
			    			{
			    				public Object construct()
			    				{
			    					if(parent instanceof JFrame)
			    					{
			    						JFrame f = (JFrame)parent;
			    						Component c = f.getGlassPane();
			    						// A new ShadowGlassPane is installed only when the frame's
			    						// glass pane is not already a visible one, so several
			    						// dialogs in a row keep a single shadow.
			    						if(!(c instanceof ShadowGlassPane) || !c.isVisible())
			    						{
			    							shadowGlassPane = new ShadowGlassPane();
			    							((JFrame)parent).setGlassPane(shadowGlassPane);
			    							((JFrame)parent).getGlassPane().setVisible(true);
			    							parent.repaint();
			    						}
			    					}
			    					dialog.setVisible(true);
					    			return null;
			    				}	
			    			}.start();
		    		}else if(form instanceof TPanel){
		    			// A TPanel goes back into the working area, and any shadow glass pane is
		    			// hidden and dropped.
		    			JComponent rpanel = (JComponent)form;
		    			log.debug("[stack]" + sequence.toString());
		    			showWorkingArea( rpanel);
		    			Frame frame = JOptionPane.getFrameForComponent(this);
		    			if(frame instanceof JFrame)
			    		{
		    				final Frame frame0 = frame;				
			    			new SwingWorker()
				    			{
				    				public Object construct()
				    				{
				    					((JFrame)frame0).getGlassPane().setVisible(false);
				    					shadowGlassPane = null;
				    					frame0.repaint();
						    			return null;
				    				}	
				    			}.start();
			    		}
		    		}	
	    		}else{
	    			// Replays the event as "finish" with the same source and parameter.
	    			flowControlPerformed(new FlowControlEvent(fce.getSource(),"finish",fce.getParameter()));
	    		}
	    	}catch(Exception nse){
	    	
	    	}
	    } 
	    else {
	    	super.flowControlPerformed(fce);
	    }
	}
	
	/**
	 * Shows the given dialog panel in a new screen-centered TDialog without touching the history;
	 * the flow controller calls it when an event from a dialog is rejected.
	 */
	protected void renderLastTDialog(TDialogPanel tp)
	{
		final TDialog dialog = new TDialog(this, tp);
		if(!tp.isCloseButtonEnable()){
			dialog.setUndecorated(true);
		}
		// set dialog location in center of the screen 
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		//取得窗口的大小
		int widthofDialog = dialog.getWidth(), heightofDialog = dialog.getHeight();
		// if disposed dialog size will be 0,set it true valued (current screen size)
		if(widthofDialog == 0 || heightofDialog == 0){
			widthofDialog = screenSize.width;
			heightofDialog = screenSize.height;
		}
		dialog.setBounds( (screenSize.width-widthofDialog)/2, 
                          (screenSize.height-heightofDialog)/2, widthofDialog, heightofDialog);
		dialog.setVisible(true);
	}
	
	/**
	 * Shadow pane last installed on the frame by a dialog render; it is set to null when a TPanel
	 * is shown.
	 */
	private ShadowGlassPane shadowGlassPane;
	
    /**
     * Walks the entry tasks in order and renders only the first TDialogPanel or TPanel it finds,
     * stopping early at a Flow and skipping any other item. The rendered state is pushed on
     * sequence and mapped to its form so that "previous" can return to it. A null list does
     * nothing. For tasks [A, TPanel P, TDialogPanel D], A is skipped and only P is shown.
     */
    public void renderRunTasks(Vector runTasks)
    {
    	log.debug("Render run tasks (" + this.getClass().getName() + ")");
        if (runTasks == null)
        {
            return;
        }
        int i = 0;
        while (i < runTasks.size())
        {
            Object task = runTasks.get(i);
            // if is flow return or continous run tasks
            if (task instanceof Flow)
            {
            	break;
            }
            if (task instanceof TDialogPanel)
            {
            	log.debug("Raise TDialog");
            	final TDialog dialog = new TDialog(this, (TDialogPanel)task);
            	if(!((TDialogPanel)task).isCloseButtonEnable()){
            		dialog.setUndecorated(true);
            	}
            	// set dialog location in center of the screen 
        		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        		//取得窗口的大小
        		int widthofDialog = dialog.getWidth(), heightofDialog = dialog.getHeight();
        		// if disposed dialog size will be 0,set it true valued (current screen size)
        		if(widthofDialog == 0 || heightofDialog == 0){
        			widthofDialog = screenSize.width;
        			heightofDialog = screenSize.height;
        		}
        		dialog.setBounds( (screenSize.width-widthofDialog)/2, 
                                  (screenSize.height-heightofDialog)/2, widthofDialog, heightofDialog);
        		String currentState = getCurrentStateName();
        		// At 200 entries the oldest one, at index 0, is dropped before the push, so the
        		// history never grows past 200.
        		if(sequence.size() >= 200){
        			sequence.remove(0);
        		}
        		sequence.push(currentState);
        		// A state rendered again is pushed again, and its mapping is replaced by the newer
        		// form.
        		stateToForm.put(currentState,task);
        		log.debug("[stack]" + sequence.toString());
        		
        		final Frame parent = JOptionPane.getFrameForComponent(this);
        		
        		new SwingWorker()
        			{
        				public Object construct()
        				{
        					if(parent instanceof JFrame)
        					{
        						JFrame f = (JFrame)parent;
        						Component c = f.getGlassPane();
        						if(!(c instanceof ShadowGlassPane) || !c.isVisible())
        						{
        							shadowGlassPane = new ShadowGlassPane();
        							((JFrame)parent).setGlassPane(shadowGlassPane);
        							((JFrame)parent).getGlassPane().setVisible(true);
        							parent.repaint();
        						}
        					}
        					dialog.setVisible(true);
					        return null;
        				}	
        			}.start();
        		
                // The dialog is started through SwingWorker, and the loop ends without looking at
                // later tasks.
                break;
            }
            if (task instanceof TPanel)
            {
            	showWorkingArea( (JComponent) task);
            	String currentState = getCurrentStateName();
        		if(sequence.size() >= 200){
        			sequence.remove(0);
        		}
        		sequence.push(currentState);
        		stateToForm.put(currentState,task);
        		
        		final Frame frame0 = JOptionPane.getFrameForComponent(this);
        		
        		if(frame0 instanceof JFrame)
        		{
        			
        			// Showing a page hides the frame's glass pane, which ends any shadow left by
        			// an earlier dialog.
        			new SwingWorker()
	    			{
	    				public Object construct()
	    				{
	    					((JFrame)frame0).getGlassPane().setVisible(false);
	    					shadowGlassPane = null;
	    					frame0.repaint();
			    			return null;
	    				}	
	    			}.start();
        		}
        		
        		log.debug("[stack]" + sequence.toString());
                break;
            }
            else
            {
                i++;
            }
            // iterate to look for "Flow" or "TPanel" item
        }
    }
    
    /**
     * Replaces the working panel's contents with ctrl under a BorderLayout. A control with zero
     * width and zero height fills the center; any other size is kept and centered inside a
     * null-layout panel named "alignPanel". A null ctrl leaves the area unchanged.
     */
    protected void showWorkingArea(JComponent ctrl)
    {
    	if (ctrl != null)
        {
            Container workingArea = getWorkingPanel();
            workingArea.setLayout(new BorderLayout());
            workingArea.removeAll();
            
            int selfWidth = ctrl.getWidth();
            int selfHeight = ctrl.getHeight();
            
            if(selfWidth == 0 && selfHeight == 0)
            {
            	// self layout manager
            	workingArea.add(ctrl, BorderLayout.CENTER);
            }
            else
            {
            	// centered on working area
            	JPanel workspace = new JPanel(null);
            	workspace.setName("alignPanel");
            	workspace.add(ctrl);
            	workingArea.add(workspace, BorderLayout.CENTER);
            	// A 1000x700 working panel and a 600x400 control give bounds (200,150,600,400). A
            	// control larger than the area gets negative offsets and is cut off equally on
            	// both sides.
            	int areaWidth = getWorkingPanel().getWidth();
            	int areaHeight = getWorkingPanel().getHeight();
                // A working panel that has no size yet borrows its size from the window manager's
                // working panel, or from the screen if that lookup throws.
                if(areaWidth == 0 || areaHeight == 0){
                	try {
                		WindowManager wm = (WindowManager)TaskAgent.runTask("ralnobex.SystemShell.getWindowManagerInstance");
						Container ws = wm.getLayoutManagerInstance().getWorkingPanel();
						areaWidth = ws.getWidth();
	                	areaHeight = ws.getHeight();
	                	workingArea.setSize(ws.getSize());
					}catch (Exception e) {
						Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		                areaWidth = d.width;
		                areaHeight = d.height;
		                workingArea.setSize(d);
					}
                }
                ctrl.setBounds((areaWidth - selfWidth) / 2, (areaHeight - selfHeight) / 2,
                               selfWidth, selfHeight);
            }  
            workingArea.validate();
            workingArea.repaint();
        }
    }
}
