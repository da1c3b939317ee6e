/*
 * Builds the main dashboard panel and runs the task groups its menu buttons stand for. The
 * constructor places the logo, network status, message info, logout button and welcome text at
 * regions read from the background image's frame-buffer description, then adds the background
 * label. Menu buttons come from the layout XML's Function/Menu nodes, and a click runs that item's
 * RUN tasks through runTasks. runTasks reuses a frame already in raisedFrame, opens a screen-sized
 * JFrame for a LayoutPanel returned by TaskAgent.runTask, or opens a FunctionFrame for a
 * registered caching controller. FunctionFrame open and close events keep raisedFrame current, and
 * logout disposes the JFrames it holds.
 */
package com.ralnobex.apps.g2bea.layout;

import com.ralnobex.apps.g2bea.effect.InfiniteProgressPanel;
import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.button.TButton;
import com.ralnobex.gui.component.tray.NetStatus;
import com.ralnobex.gui.component.tray.SysInfo;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.gui.manager.layout.CachingLayoutPanel;
import com.ralnobex.gui.manager.layout.dock.FunctionFrame;
import com.ralnobex.gui.manager.layout.dock.FunctionFrameEvent;
import com.ralnobex.gui.manager.layout.dock.FunctionFrameListener;
import com.ralnobex.gui.manager.window.MainWindowController;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.msgCenter.MsgListener;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.net.ServerMessageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public class G2BEALayout extends CachingLayoutPanel implements FunctionFrameListener,MainWindowController, MouseListener {
	/**
	 * Holds the outer instance so anonymous workers and listeners can pass this panel where their
	 * own this would mean the inner object.
	 */
	private G2BEALayout self;
	private Container workPanel;
	// key: menuitemNode name ; value : menuitemNode included task table
	private HashMap menuitemMap=new HashMap();
	/**
	 * Name of the first menu item read from the XML, or null if there are none;
	 * runSelectedOutlookItem runs its tasks.
	 */
	private String selectedMenuItem;
	private Logger log=Logger.getLogger(G2BEALayout.class.getName());

	/**
	 * Maps a task name to the frame showing it: a JFrame put here by runTasks, or the source of a
	 * FunctionFrame open event; runTasks looks here first to reuse a frame.
	 */
	private HashMap raisedFrame = new HashMap();
	// key: flow name ; value : the size its function frame gives the flow's panel (Run WIDTH, HEIGHT)
	private HashMap frameSize = new HashMap();

	/**
	 * How many menu buttons the sliding bar shows at once; it also bounds how far the Next button
	 * can scroll.
	 */
	private int numberOfVisibleMenuItem = 4;
	
	/**
	 * Supplies the named regions that initComponent turns into component bounds.
	 */
	private FrameBuffer fbMainPanel = new FrameBuffer(SystemShell.getCommonImageFolder()+"main_panel.png");
	
	private JLabel bg=new JLabel();
	public JLabel btnExit=new JLabel();
	public TButton btnLogout=new TButton(SystemShell.getCommonImageFolder()+"logout.png");
	
	private ImageIcon logoImage; 
	public JLabel btnOnline=new JLabel(); 
	public JLabel btnOffline=new JLabel(); 
	private JLabel logoLabel=new JLabel();
	private MsgListener msgListener = new MsgListener();
	
	private Component defaultGlassComponent;
	/**
	 * Progress panel that openShadow installs as the parent frame's glass pane.
	 */
	private InfiniteProgressPanel loading = new InfiniteProgressPanel("資料處理中，請稍候");
	
    /**
     * Order matters: jbInit builds the menu bar first, the other regions follow, and the
     * background is added last so it sits lowest in the z-order beneath them.
     */
    public G2BEALayout() {
    	
    	this.self=this; 
    	// Stores "Yes" only when the /SendMessage node text equals "Yes" exactly; any other text
    	// or a missing node gives "No".
    	GlobalInfo.setProperty(
        			"SendPrivilege",
        			"Yes".equals(layoutPanelXml.getNodeText("/SendMessage")) ? "Yes":"No");
    	
    	ServerMessageManager.getManager().addListener(
        			"MessageHandler",
        			msgListener);

		setLayout(null);
		workPanel = new JPanel();
		
        // A failure while building the menu bar is logged and construction goes on, so the panel
        // can appear without menu buttons.
        try {
            jbInit();
        } catch(Exception e) {
        	log.error("G2BEALayout initail failure", e);
            e.printStackTrace();
        }
        
        
        logoImage = new ImageIcon(ClassLoader.getSystemResource(   
        		SystemShell.getCommonImageFolder()+"logo.png"));
        
        logoLabel.setIcon(logoImage);

        // set Background Image
        ImageIcon icon=new ImageIcon(ClassLoader.getSystemResource(
        		SystemShell.getCommonImageFolder()+"main_panel.png"));

        initComponent(logoLabel,"logo_area");
        
        NetStatus status = new NetStatus();
        Hashtable parameters = new Hashtable();
		parameters.put("Background", "g2bMessage.gif");
		parameters.put("MessageRectangle","60,8,160,113");
        status.initialTaskParameter(parameters);              	

    	initComponent(status,"online_area");


    	SysInfo info = new SysInfo();
        Hashtable infoParameters = new Hashtable();
        infoParameters.put("Background", "g2bMessage.gif");
        infoParameters.put("MessageRectangle", "60,8,160,113");
        infoParameters.put("HyperLink", "flow://ralnobex.LayoutManager.exchange_receive_flow/readDoc");
        info.initialTaskParameter(infoParameters);

        initComponent(info,"msg_area");        

		btnLogout.setShadowed(true);

		initComponent(btnLogout,"logout_area");
		btnLogout.addMouseListener(this);    	

		// The welcome text embeds the current user ID.
		String uID = GlobalInfo.getUserID();
    	JTextArea jt = new JTextArea(
    			"歡迎 " + uID + "，您已經進入「G2B公文暨訊息通知儀表板」請點「訊息中心」選項");
    	jt.setLineWrap(true);
    	jt.setForeground(Color.blue);
    	jt.setOpaque(false);
    	jt.setWrapStyleWord(true);
    	jt.setEditable(false);
    	jt.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 16));

    	initComponent(jt,"message_area");

    	bg.setIcon(icon);
        bg.setSize(icon.getIconWidth(), icon.getIconHeight());
        add(bg);
        // Sizes the panel to the background image, and definedMainWindowSize reports this size, so
        // the main window matches the image.
        setSize(bg.getSize());        
        validate();
    }
    
	public Container getWorkingPanel() {
		return workPanel;
	}

	
	// Override Method
	public void postRender() {
	}
	
	public Hashtable prepareFlowControlEventParameter(EventObject object) {
		return null;
	}
	
	
	/**
	 * Runs in a worker; if the parent is not a JFrame nothing happens. If the progress panel is
	 * already the visible glass pane it returns early, so the saved default glass pane is not
	 * overwritten with the progress panel itself. Otherwise it shows the progress panel and
	 * disables the whole frame until closeShadow.
	 */
	public void openShadow() {	
		final Frame parent = JOptionPane.getFrameForComponent(self); 
		(new SwingWorker() {
					public Object construct() { 
						
						if (parent instanceof JFrame) {
							Component glassPanel = ((JFrame)parent).getGlassPane();
							if ( (glassPanel instanceof InfiniteProgressPanel) &&
									glassPanel.isVisible() ) { return null; }
							defaultGlassComponent = ((JFrame)parent).getGlassPane();
							loading.setSize( self.getSize() );
							((JFrame)parent).setGlassPane(loading);
							((JFrame)parent).getGlassPane().setVisible(true);
							loading.start();
							parent.repaint();
							parent.setEnabled(false);
					        
						}
						return null;
					}
		}).start();
	}

	/**
	 * Hides and stops the progress panel and puts back the glass pane saved by openShadow; the
	 * frame is re-enabled even when it is not a JFrame.
	 */
	public void closeShadow() {
		final Frame parent = JOptionPane.getFrameForComponent(self); 
		(new SwingWorker() {
					public Object construct() { 
						
						if (parent instanceof JFrame) {
							((JFrame)parent).getGlassPane().setVisible(false);
							loading.stop();
							((JFrame)parent).setGlassPane(defaultGlassComponent);
						}
						parent.setEnabled(true);
						return null;
					}
		}).start();
	}				
	
    private void jbInit() throws Exception {
    	
    	initLayoutPanel();
    }
	


	/**
	 * Converts a frame-buffer region into bounds relative to the main_panel region, e.g.
	 * main_panel at x=100,y=50 and logo_area at x=120,y=60,width=200,height=80 gives bounds
	 * (20,10,200,80). A missing coordinate key makes Integer.valueOf throw.
	 */
	private void initComponent(JComponent com,String name){
		Hashtable mainInfo = fbMainPanel.getImageInfo("main_panel");
		Hashtable imageInfo = fbMainPanel.getImageInfo(name);
		com.setBounds(
				Integer.valueOf((String)imageInfo.get("x")).intValue()-Integer.valueOf((String)mainInfo.get("x")).intValue(), 
				Integer.valueOf((String)imageInfo.get("y")).intValue()-Integer.valueOf((String)mainInfo.get("y")).intValue(), 
				Integer.valueOf((String)imageInfo.get("width")).intValue(), 
				Integer.valueOf((String)imageInfo.get("height")).intValue());
		com.setBorder(null);
		add(com);
	}
    
	/**
	 * Walks each Menu's children, builds one button per menu item and records its tasks, then
	 * wraps all buttons in a SlidingMenuBar placed at function_area; any exception is logged and
	 * leaves the menu bar out.
	 */
	protected void initLayoutPanel(){
	
		setLayout(new BorderLayout());
		
		try{
			// Flow Layout with no hgap
			FlowLayout flowLayout = new FlowLayout();
			// With no horizontal gap, same-width buttons sit exactly one button width apart, so
			// the slider's step of unitWidth moves by one button.
			flowLayout.setHgap(0);

			JPanel menubar=new JPanel(flowLayout);
			menubar.setOpaque(false);

			Iterator menuIter = layoutPanelXml.getNodes("/Function/Menu").iterator();

			int unitWidth = 0;
			int unitHeight = 0;
			int buttonIndex = 0 ;
			while(menuIter.hasNext()) {

				XMLElement menu = (XMLElement) menuIter.next();
				Iterator menuitemIter = menu.getChildren().iterator();

				while(menuitemIter.hasNext()){

					XMLElement menuitem=(XMLElement)menuitemIter.next();
					final String icon = (String)menuitem.getAttribute("ICON");
					final String name=(String)menuitem.getAttribute("NAME");			

					Iterator taskIter = menuitem.getChildren().iterator();
					final Vector taskVector=new Vector();
					while(taskIter.hasNext()){
						XMLElement tasknode=(XMLElement)taskIter.next();
						// Only children named RUN, in any letter case, count as tasks; other
						// children are skipped.
						if( !tasknode.getName().toUpperCase().equals("RUN") ) continue;
						taskVector.add(tasknode.getAttribute("NAME"));
						// A size is kept only when WIDTH is present; HEIGHT is then read as well
						// and used by initFlow to size that flow's frame.
						if(tasknode.getAttribute("WIDTH") != null)
							frameSize.put(tasknode.getAttribute("NAME"), new Dimension(
									tasknode.getIntAttribute("WIDTH"), tasknode.getIntAttribute("HEIGHT")));
					}
					// A repeated item name replaces the earlier task list, and because the click
					// handler looks the list up by name at click time, both buttons then run the
					// later list.
					menuitemMap.put(name,taskVector);

					// Only the first item read becomes the selected one.
					if(selectedMenuItem==null)
						selectedMenuItem=name;						

					JButton button=new JButton();
					if(icon != null) {
						xImageIcon buttonImg;
						// Tries the common image folder first and falls back to the app image
						// folder if loading throws.
						try {
							// maybe the image has xml config
							buttonImg = new xImageIcon(SystemShell.getCommonImageFolder()+icon);
						} catch(Exception e0) {
							// otherwise load the image without xml config
							buttonImg = new xImageIcon(SystemShell.getImageFolder()+icon);
						}
						button.setIcon(buttonImg);
						button.setPreferredSize(new Dimension(
								buttonImg.getIconWidth(),
								buttonImg.getIconHeight()));
						button.setSize(new Dimension(
								buttonImg.getIconWidth(),
								buttonImg.getIconHeight()));												
					}

					button.setFocusable(false);

					button.setOpaque(false);
					button.setToolTipText(SystemShell.getText(name));
					
					// Tracks the widest and tallest button as the slider's unit size; buttons
					// without an icon keep size 0 and do not raise it.
					if(unitWidth < button.getWidth()){
						unitWidth = button.getWidth();
					}
					if(unitHeight < button.getHeight()){
						unitHeight = button.getHeight();
					}

					menubar.add(button);

					// MenuBar cann't get correct preferred size, so we set it again.
					if(menubar.getPreferredSize().height < button.getHeight()){
						menubar.setPreferredSize(button.getSize());
					}

					// add Listener to button
					button.addMouseListener(new java.awt.event.MouseAdapter() {
						public void mouseClicked(MouseEvent e) {

							// run Group tasks
							runTasks((Vector)menuitemMap.get(name));
						}
					});
				}
			}

			JPanel jp = new SlidingMenuBar(menubar,unitWidth,unitHeight,numberOfVisibleMenuItem);

			initComponent(jp,"function_area");

		}catch(Exception e){
			log.error("MenuBar Failure",e);
		}
	}

	/**
	 * Shows the menu bar through a viewport with Previous and Next buttons below, scrolling it
	 * horizontally one unitWidth per click with a short animation.
	 */
	private class SlidingMenuBar extends JPanel{
		private SlidingMenuBar self=this;
		private JViewport viewport;
		private TButton btnNext;
		private TButton btnPrevious;
		private ImageIcon enabledPreviousImage;
		private ImageIcon pressedPreviousImage;
		private ImageIcon enabledNextImage;
		private ImageIcon pressedNextImage;
		public SlidingMenuBar(JComponent menubar,int unitWidth,int unitHeight,int showNumber) {
			super();

			setOpaque(false);
			setLayout(new BorderLayout());

			enabledNextImage = new ImageIcon(ClassLoader.getSystemResource(   
					SystemShell.getCommonImageFolder()+"next.png"));
			enabledPreviousImage = new ImageIcon(ClassLoader.getSystemResource(   
					SystemShell.getCommonImageFolder()+"previous.png"));

			btnNext=new TButton(enabledNextImage);
			btnPrevious=new TButton(enabledPreviousImage);
			btnNext.setShadowed(true);
			btnPrevious.setShadowed(true);			

			viewport = new JViewport();
			viewport.setView(menubar);

			menubar.setOpaque(false);
			viewport.setOpaque(false);

			JPanel main=new JPanel(new BorderLayout());
			main.setOpaque(false);

			main.add(viewport,BorderLayout.CENTER);
			add(main,BorderLayout.CENTER);

			JPanel bp=new JPanel(new FlowLayout());
			bp.setOpaque(false);
			bp.add(btnPrevious);
			bp.add(btnNext);
			add(bp,BorderLayout.SOUTH);

			// Hide button panel when all menu items fit
			if(menubar.getComponentCount()<=showNumber)
				bp.setVisible(false);


			// Next button
			btnNext.addMouseListener(new java.awt.event.MouseAdapter() {				
				public void mouseClicked(MouseEvent e) {

					// Moves one unit right but no further than the last full page, e.g. 6 buttons,
					// 4 visible, unitWidth 50 gives maxX=100, so from x=80 the target 130 is
					// clamped to 100.
					final Point oldPoint=viewport.getViewPosition();
					int newX = oldPoint.x+unitWidth;

					int maxX = (menubar.getComponentCount()-showNumber)*unitWidth;
					if(newX > maxX) newX = maxX;

					final Point newPoint=new Point(newX,oldPoint.y);

					(new SwingWorker(){
						public Object construct(){										
							slideMenuBar(oldPoint,newPoint);
							return this;
						}
						public void finished(){
							self.repaint();										
						}
					}).start();										

				}
			});

			// Previous button
			btnPrevious.addMouseListener(new java.awt.event.MouseAdapter() {				
				public void mouseClicked(MouseEvent e) {

					final Point oldPoint=viewport.getViewPosition();
					int newX = oldPoint.x-unitWidth;
					// Clamped at 0, so Previous never scrolls past the first button.
					if(newX < 0) newX = 0;
					final Point newPoint=new Point(newX,oldPoint.y);

					(new SwingWorker(){
						public Object construct(){										
							slideMenuBar(oldPoint,newPoint);
							return this;
						}
						public void finished(){
							self.repaint();										
						}
					}).start();										
				}
			});
		}

		/**
		 * Synchronized so two clicks' animations run one after the other. It steps 30 pixels every
		 * 10 ms and may overshoot the target, then snaps to it, e.g. 0 to 50 passes 30 and 60
		 * before ending at 50.
		 */
		private synchronized void slideMenuBar(Point oldPoint, Point newPoint) {

			// Slide the menubar
			int oldX = oldPoint.x;
			int newX = newPoint.x;
			int fixY = oldPoint.y;

			if(oldX > newX) {

				while(oldX>newX) {

					oldX-=30;
					viewport.setViewPosition(new Point(oldX, fixY));
					try {
						Thread.currentThread().sleep(10);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				while(oldX<newX) {

					oldX+=30;
					viewport.setViewPosition(new Point(oldX, fixY));
					try {
						Thread.currentThread().sleep(10);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Snap to the exact target position
			viewport.setViewPosition(new Point(newX,fixY));
		}
	}

	/**
	 * Returns this panel as the task's result and clears any wait cursor set by a logout click.
	 */
	public Object startup(String taskName) throws RunTaskException{
		setComponentCursor(Cursor.DEFAULT_CURSOR);
		return this;
	}


	/**
	 * Only the logout button and the background label get the new cursor.
	 */
	private void setComponentCursor(int cursor){
		btnLogout.setCursor(Cursor.getPredefinedCursor(cursor));
		bg.setCursor(Cursor.getPredefinedCursor(cursor));
	}

	/**
	 * Only switches to the wait cursor; no component is disabled.
	 */
	private void disableButton(){
		setComponentCursor(Cursor.WAIT_CURSOR);		
	}

	/**
	 * Does nothing when the XML had no menu items.
	 */
	private void runSelectedOutlookItem(){
		if(selectedMenuItem==null) return;
		runTasks((Vector)menuitemMap.get(selectedMenuItem));
	}

	/**
	 * The worker shows the progress overlay, builds the FunctionFrame, and, when a size was read
	 * from the XML, applies it to the view inside the frame's first content component, which is
	 * cast to JScrollPane, then packs and centres the frame on screen. This panel listens to the
	 * frame so raisedFrame follows its open and close; finished removes the overlay.
	 */
	private void initFlow(final LayoutPanel ctrler, final String flowName) {
		
		(new SwingWorker(){
			public Object construct(){		

				openShadow();
				FunctionFrame frame = new FunctionFrame(ctrler, flowName);
				if(frameSize.containsKey(flowName)) {
					((JScrollPane)frame.getContentPane().getComponent(0)).getViewport().getView()
							.setPreferredSize((Dimension)frameSize.get(flowName));
					frame.pack();
					frame.setLocationRelativeTo(null);
				}
				frame.addFunctionFrameListener(self);
				frame.setVisible(true);
				return null;
			}
			public void finished(){
				closeShadow();
			}
		}).start();
	}

	/**
	 * Each task is handled on its own: an existing frame is restored, a LayoutPanel returned by
	 * runTask gets a new JFrame, and a registered CachingLayoutPanel goes to initFlow. If none of
	 * these applies, nothing is shown. Failures, including a registered controller that is not a
	 * LayoutPanel, are caught per task, so later tasks still run.
	 */
	private void runTasks(Vector taskList){
		Iterator iterator=taskList.iterator();
		while( iterator.hasNext() ){
			String taskName=(String)iterator.next();
			try{
				JFrame frame = (JFrame)raisedFrame.get(taskName);
				// reuse the frame if it was already raised
				if(frame!=null) {

					frame.setVisible(true);
					// Brings an iconified frame back to its normal state.
					frame.setState(Frame.NORMAL);
					continue;
				}

				try {

					LayoutPanel ctrler= (LayoutPanel)
							TaskAgent.getRegisteredFlowController(taskName); 
					if(ctrler==null) {
						Object flowController = TaskAgent.runTask(taskName);
						if (flowController instanceof LayoutPanel) {
							JFrame jframe = new JFrame();
							jframe.getContentPane().setLayout(new BorderLayout());
				    	
							jframe.getContentPane().add((Component) flowController, BorderLayout.CENTER);
					
							// The new frame fills the screen.
							jframe.setSize(Toolkit.getDefaultToolkit().getScreenSize());
							jframe.setVisible(true);
							
							((LayoutPanel)flowController).postRender();
							
							// Recorded so the next click on the same task reuses this frame rather
							// than running the task again.
							raisedFrame.put(taskName,jframe);
							
							continue;
						}
						
					}
					
					if (ctrler instanceof CachingLayoutPanel) {
						initFlow(ctrler, taskName);
					}						

				}catch(Exception e){
					e.printStackTrace();
				}

			}catch(Exception e){
				log.error("run tasks error :" + taskName, e);
			}
		}
	}

	/**
	 * close all frames
	 */
	public void closeAllRaisedFrame(){
		// Only JFrame values are disposed; entries stay in the map.
		Iterator iter = raisedFrame.values().iterator();
		Object object;
		while(iter.hasNext()){
			object=iter.next();
			if(object instanceof JFrame){
				((JFrame)object).dispose();
			}
		}
	}

	//register opened flow frame
	public void functionFrameOpened(FunctionFrameEvent e) {

		// Keyed by task name, so a later open event for the same task replaces the stored frame.
		raisedFrame.put(e.getTaskName(),e.getSource());
	}

	//remove flow frame
	public void functionFrameClosed(FunctionFrameEvent e) {

		// Once removed, the next run of this task builds a new frame.
		raisedFrame.remove(e.getTaskName());
	}


	public boolean isMainWindowDecorated() {
		return true;
	}

	public boolean isMainWindowResizable() {
		return false;
	}

	/**
	 * Equals the background image size set in the constructor.
	 */
	public Dimension definedMainWindowSize() {
		return getSize();
	}

	public int definedMainWindowExtendedState() {
		return Frame.NORMAL;
	}
	
	public Image definedMainWindowIcon() {
		return new ImageIcon(ClassLoader.getSystemResource(   
				SystemShell.getCommonImageFolder()+"moea_icon.png")).getImage();
	}
	
	public void mouseClicked(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent arg0) {
		if ( arg0.getSource() instanceof JComponent ) {
			
			if (!((JComponent)arg0.getSource()).isEnabled()) return;
		}
	}

	/**
	 * This panel is registered only on the logout button here. Any release sets the wait cursor; a
	 * release on logout fires the SysLogout event and then disposes the raised frames.
	 */
	public void mouseReleased(MouseEvent arg0) {
		disableButton();
		if (arg0.getSource() == btnLogout) {
			fireFlowControlEvent(new FlowControlEvent(this, "SysLogout", null));
			closeAllRaisedFrame();
		}
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public String definedMainWindowTitle() {
		return "行政院企業e幫手";
	}

}
