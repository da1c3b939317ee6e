/*
 * Builds a main-window layout with a scrolling row of icon buttons at the top, one per child of
 * each Menu node in the layout XML, and an optional status bar at the bottom that is produced by
 * running a task. Clicking a button passes that menu's RUN task names to runTasks, which opens
 * each task in its own window or brings back the window already open for it. The raisedFrame map,
 * keyed by task name, is the shared record of open windows. Plain task windows are put into it
 * directly, while FunctionFrame windows add and remove themselves through the
 * FunctionFrameListener callbacks. The class also reports fixed settings for the main window,
 * including the panel's own size.
 */
package com.ralnobex.gui.manager.layout.dock;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.gui.manager.layout.CachingLayoutPanel;
import com.ralnobex.gui.manager.window.MainWindowController;
import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public class DockLayout extends LayoutPanel implements FunctionFrameListener, MainWindowController {

	private Container workPanel;
	/**
	 * Maps a menu NAME to the Vector of its RUN task names. A later menu with the same name
	 * replaces the earlier entry, and since buttons look the entry up at click time, every button
	 * with that name runs the last one's tasks.
	 */
	private HashMap menuitemMap = new HashMap();
	/**
	 * Holds the name of the first menu read from the XML.
	 */
	private String selectedMenuItem;
	private Logger log = Logger.getLogger(DockLayout.class.getName());
	/**
	 * Task name to open JFrame. Entries are removed only by functionFrameClosed, so a plain task
	 * window stays here after it is closed and the next click shows that same frame again.
	 */
	private HashMap raisedFrame = new HashMap();
	/**
	 * Number of buttons visible in the sliding bar at once; it also sets the bar's width.
	 */
	private int numberOfVisibleMenuItem = 6;

	public DockLayout() {
		workPanel = new JPanel();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the Container which contains all workingpanel's components.
	 */
	public Container getWorkingPanel() {
		return workPanel;
	}

	/**
	 * Do not implement any thing in this layout.
	 */
	public void postRender() {
	}

	/**
	 * No flow control event parameters are needed in this layout.
	 *
	 * @param event	Event object which includes some parameter which can be
	 * operated.
	 * @return Hashtable, always null
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject event) {
		return null;
	}

	/**
	 * init the layoutpanel's attributes.
	 */
	private void jbInit() throws Exception {
		this.initLayoutPanel();
	}
	
	/**
	 * The menu bar and the status bar are built in separate try blocks, so a failure in one does
	 * not stop the other.
	 */
	protected void initLayoutPanel()
	{
		setLayout(new BorderLayout());
		//add menubar		
		try{
			GridLayout menuLayout = new GridLayout();
			// One row and no fixed column count, so each added button adds a column.
			menuLayout.setRows(1);			
			JPanel menubar = new JPanel(menuLayout);		
			Iterator menuSets = layoutPanelXml.getNodes("/Function/Menu").iterator();
			int buttonMaxWidth = 0 ;
			int buttonMaxHeight = 0;
			while(menuSets.hasNext()){				
				Iterator menus = ((XMLElement)menuSets.next()).getChildren().iterator();
				while(menus.hasNext()){
					//as an menu set				
					XMLElement menu = (XMLElement)menus.next();					
					// Menus without an ICON attribute use default.png.
					String iconName = (String)menu.getAttribute("ICON");
					if(iconName == null)
						iconName = "default.png";	
					String menuName = (String)menu.getAttribute("NAME");	
					//get all tasks
					Iterator runElements = menu.getChildren().iterator();
					Vector tasks = new Vector();
					while(runElements.hasNext()){					
						XMLElement element = (XMLElement)runElements.next();
						// Only children named RUN, in any case, add a task; other children are
						// skipped.
						if(!element.getName().toUpperCase().equals("RUN"))
							continue;
						tasks.add(element.getAttribute("NAME"));					
					}
					//set into map
					menuitemMap.put(menuName,tasks);
					// Only the first menu read is kept here.
					if(selectedMenuItem == null)
						selectedMenuItem = menuName;
										
					xImageIcon icon ;
					// The icon is looked up in the common image folder first and then in the image
					// folder. If both fail, the button is skipped, but the menu's tasks have
					// already been stored in menuitemMap.
					try{				
						icon = new xImageIcon(SystemShell.getCommonImageFolder()+iconName);
					}catch(Exception e){
						try{
							icon = new xImageIcon(SystemShell.getImageFolder()+iconName);								
						}catch(Exception ee){
							log.error("Can not initial image "+iconName);
							continue;
						}
					}	
					JButton menuButton = new JButton(icon);
					menuButton.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
					menuButton.setToolTipText(SystemShell.getText(menuName));
					// Sizing the button by hand makes getWidth and getHeight meaningful before
					// layout, so the widest and tallest icon can be tracked. For example, icons of
					// 32x32 and 48x40 give a unit width of 48 and a height of 40.
					menuButton.setSize(icon.getIconWidth(),icon.getIconHeight());
					if(menuButton.getWidth()>buttonMaxWidth)
						buttonMaxWidth = menuButton.getWidth();
					if(menuButton.getHeight() > buttonMaxHeight)
						buttonMaxHeight = menuButton.getHeight();					
					menubar.add(menuButton);												
					// The row's preferred size is replaced by this button's size only while the
					// row's preferred height is smaller than the button.
					if(menubar.getPreferredSize().height < menuButton.getHeight())
						//the menubar'size is not initialed.
						menubar.setPreferredSize(menuButton.getSize());
					//add mouse listener
					menuButton.addMouseListener(new MouseAdapter(){
						// menuName is read at click time, so the tasks come from whatever
						// menuitemMap holds for that name then.
						public void mouseClicked(MouseEvent e){
							runTasks((Vector)menuitemMap.get(menuName));
						}
					});
				}
			}
			// The widest icon is the scroll step and the tallest is the bar height.
			SlidingMenuBar menuBar = new SlidingMenuBar(menubar,buttonMaxWidth,buttonMaxHeight,this.numberOfVisibleMenuItem);
			// Adds 40 wide and 70 high to the bar's size. The result is what definedMainWindowSize
			// reports.
			setSize(menuBar.getWidth()+40, menuBar.getHeight()+70);
			add(menuBar,BorderLayout.NORTH);			
		}catch(Exception e){
			e.printStackTrace();
			log.error("MenuBar Failure");
		}
		
		//add status bar
		try{
			// The task to run is the NAME attribute of the South node, and each South/Parameter
			// child adds a NAME to VALUE pair to its arguments.
			String statusbarTask = layoutPanelXml.getNodeAttr("/South", "NAME");
			Iterator paraList = layoutPanelXml.getNodes("/South/Parameter").iterator();
			Hashtable ht = new Hashtable();
			while(paraList.hasNext()){
				XMLElement para = (XMLElement)paraList.next();
				ht.put(para.getStringAttribute("NAME"), para.getStringAttribute("VALUE"));				
			}
			Object statusbar = TaskAgent.runTask(statusbarTask,ht);
			// Only a JPanel result is placed as the status bar; any other result is dropped.
			if(statusbar instanceof JPanel)
				add((JPanel)statusbar,BorderLayout.SOUTH);
		}catch(Exception e){
			e.printStackTrace();
			log.error("StatusBar Failure");
		}
	}
	
	/**
	 * @param workingName 		Flow name of the first working flow
	 * @return Object			Returns the working layout of this client.
	 */
	public Object startup(String workingName) throws RunTaskException{
		return this;
	}
	
	/**
	 * dispose the raised frames.
	 */
	public void disposeRaisedFrame(){
		// An exception from one frame is swallowed so the remaining frames are still disposed.
		// This method does not remove entries from the map.
		Iterator frames = this.raisedFrame.values().iterator();
		while(frames.hasNext()){
			try{
				((JFrame)frames.next()).dispose();
			}catch(Exception e){}
		}
	}
	
	private void initFlow(LayoutPanel layoutPanel,String flowName){
		FunctionFrame ff = new FunctionFrame(layoutPanel, flowName);
		// The listener is registered before setVisible so the frame's windowOpened event reaches
		// functionFrameOpened and the frame is recorded.
		ff.addFunctionFrameListener(this);
		ff.setVisible(true);
	}
	
	/**
	 * Runs the tasks in the order given, and a failure in one task is logged without stopping the
	 * rest.
	 */
	private void runTasks(Vector tasks){
		Iterator titer = tasks.iterator();
		while(titer.hasNext()){			
			String task = (String)titer.next();
			try{	
				//check whether the task is already raised
				JFrame frame = (JFrame)this.raisedFrame.get(task);
				if(frame != null){					
					frame.setVisible(true);
					// Restores a minimized frame as well as showing a hidden one.
					frame.setState(Frame.NORMAL);
					
					continue;
				}
				//open a new task
				try{					
					Object controller = TaskAgent.getRegisteredFlowController(task);
					// A task with no registered controller is run directly. Only a LayoutPanel
					// result gets a screen-sized frame, and postRender is called after the frame
					// is shown. Any other result opens nothing.
					if(controller == null){
						Object obj = TaskAgent.runTask(task);
						if(obj instanceof LayoutPanel){
							JFrame frame1 = new JFrame();
							frame1.getContentPane().setLayout(new BorderLayout());
							frame1.getContentPane().add((LayoutPanel)obj,BorderLayout.CENTER);
				        	frame1.setSize(Toolkit.getDefaultToolkit().getScreenSize());
				        	frame1.setVisible(true);
				        	((LayoutPanel)obj).postRender();							
							this.raisedFrame.put(task, frame1);
							continue;
						}
					}						
					// A controller that is a CachingLayoutPanel is shown in a FunctionFrame; any
					// other controller type opens nothing.
					if(controller instanceof CachingLayoutPanel){
						//use caching layout
						this.initFlow((LayoutPanel)controller, task);
					}
				}catch(Exception e){
					log.error("run tasks error :"+task, e);
				}
			}catch(Exception e){
				log.error("run tasks error :"+task);
			}
		}
	}
	
	public void functionFrameOpened(FunctionFrameEvent event){
		// The event source is the FunctionFrame itself, so the map stores the frame.
		this.raisedFrame.put(event.getTaskName(), event.getSource());
	}
	
	public void functionFrameClosed(FunctionFrameEvent event){
		this.raisedFrame.remove(event.getTaskName());
	}	
	
	/**
	 * Implement the methods of MainWindowController
	 */
	public boolean isMainWindowDecorated(){return true;}
	/**
	 * The main window is not resizable and takes the size set in initLayoutPanel.
	 */
	public boolean isMainWindowResizable(){return false;}
	public Dimension definedMainWindowSize(){return getSize();}
	public int definedMainWindowExtendedState(){return 0;}
	
	public String definedMainWindowTitle(){
		return "XDNA Client";
	}
	public Image definedMainWindowIcon(){
		return null;
	}
	
	/**
	 * Shows showNumber buttons at a time in a viewport between left and right arrow buttons,
	 * scrolling by one unit width per click.
	 */
	private class SlidingMenuBar extends JPanel{

		/**
		 * Anonymous listener and worker classes cannot use this for the bar, so they repaint
		 * through self.
		 */
		private SlidingMenuBar self = this;
		private javax.swing.plaf.basic.BasicArrowButton btnRight;
		private javax.swing.plaf.basic.BasicArrowButton btnLeft;
		private JViewport viewport ;
		
		public SlidingMenuBar(final JComponent menubar,final int unitWidth,final int height,final int showNumber){		
			this.setLayout(new BorderLayout());
			
			btnRight = new BasicArrowButton(SwingConstants.EAST,Color.white,Color.gray,Color.black,Color.white);
			btnLeft =  new BasicArrowButton(SwingConstants.WEST,Color.white,Color.gray,Color.black,Color.white);
			
			btnRight.setPreferredSize(btnRight.getPreferredSize());
			viewport = new JViewport();
			viewport.setView(menubar);  
			
			btnLeft.setPreferredSize(btnLeft.getPreferredSize());
			
			add(btnLeft,BorderLayout.WEST);
			add(viewport,BorderLayout.CENTER);
			add(btnRight,BorderLayout.EAST);

			// The bar's width is both arrows plus showNumber units. For example, a unit of 48 and
			// 6 visible buttons give the arrow widths plus 288.
			int width = btnRight.getPreferredSize().width+btnLeft.getPreferredSize().width+unitWidth * showNumber;
			this.setSize(width, height);
			this.setPreferredSize(getSize());
			
			btnRight.addMouseListener(new java.awt.event.MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					//slide the bar
					final Point pt = viewport.getViewPosition();
					int moveX = unitWidth;
					int x = pt.x + moveX;
					
					// The right edge stops where the last showNumber buttons fill the view. With 8
					// buttons, 6 visible and a unit of 48, x stops at 96.
					int max = menubar.getComponentCount()-showNumber;
					if(x > max * unitWidth)
						x = max  * unitWidth ;
					
					final Point newPt = new Point(x,pt.y);
					// The animation runs in construct, and finished repaints the whole bar
					// afterwards.
					SwingWorker moveBar = new SwingWorker(){						
						public Object construct() {							
							slideMenuBar(pt,newPt);
							return this;							
						}						
						public void finished(){
							self.repaint();
						}
					};
					moveBar.start();
				}				
			});
			
			btnLeft.addMouseListener(new java.awt.event.MouseAdapter(){				
				public void mouseClicked(MouseEvent e) {
					//slide the bar					
					Point pt = viewport.getViewPosition();
					int moveX = unitWidth;
					int x = pt.x - moveX;
					// The left edge stops at 0.
					if(x < 0)
						x = 0;
					final Point newPt = new Point(x,pt.y);
					
					final Point pt_final = pt;
					
					SwingWorker moveBar = new SwingWorker(){						
						public Object construct() {							
							slideMenuBar(pt_final,newPt);
							return this;							
						}						
						public void finished(){
							self.repaint();
						}
					};
					moveBar.start();				
				}				
			});
			
			// When every button fits in the view, both arrows are hidden.
			if(menubar.getComponentCount()<=showNumber){
				btnRight.setVisible(false);
				btnLeft.setVisible(false);
			}
		}
		
		/**
		 * Moves the view 30 pixels per step with a 1 ms pause between steps, then snaps to the
		 * target because the last step may overshoot. For example, going from 0 to 48 visits 30
		 * and 60 and then settles on 48. Being synchronized keeps two slides of the same bar from
		 * interleaving.
		 */
		private synchronized void slideMenuBar(Point start,Point end)
		{
			int pace = 30;
			int startX = start.x;
			int endX = end.x;
			int y = start.y;
			if(startX > endX)
			{				
				while(startX > endX)
				{					
					startX = startX - pace;
					viewport.setViewPosition(new Point(startX,y));						
					try{
						Thread.currentThread().sleep(1);
					}catch(Exception e){}		
				}				
			}
			else
			{
				while(startX < endX)
				{
					startX = startX + pace;
					viewport.setViewPosition(new Point(startX,y));					
					try{
						Thread.currentThread().sleep(1);
					}catch(Exception e){}		
				}
			}
			viewport.setViewPosition(new Point(endX,y));
		}
	}
}
