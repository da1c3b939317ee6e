/*
 * Builds a two-pane window layout. The left pane is an accordion-style menu bar read from the
 * layout XML, and the right pane is an empty working panel. initLeftSplit turns each
 * /Function/Menu element into a header button and each MENUITEM into a list entry, and maps every
 * entry to the names of its RUN tasks. Headers up to and including the selected one sit in the
 * north panel, the rest sit in the south panel, and the selected header's entries fill the center
 * list. Clicking a header rebuilds that split through MenuClicked. Clicking an entry runs its
 * tasks through TaskAgent and shows any AppController result in the working area.
 */
package com.ralnobex.gui.manager.layout.outlookbar;

import com.ralnobex.apps.AppController;
import com.ralnobex.gui.NoUpateUI;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.framework.WindowManager;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicArrowButton;

import nanoxml.XMLElement;

public class BasicOutlookBar extends H2Layout implements OutlookMenuListener{
	
	/**
	 * These fields are filled while H2Layout's constructor calls initRightSplit and initLeftSplit,
	 * which is before this class's field initializers would run; giving any of them an initializer
	 * would overwrite the built value once super() returns.
	 */
	private Container workingPanel;
	protected JPanel outlookbar;
	/**
	 * Holds the headers from the first one up to and including the selected one; southOutlook
	 * holds the headers after it.
	 */
	protected JPanel northOutlook;
	protected JPanel southOutlook;
	protected JPanel scrollPanel;
	private OutlookItemContainer centerOutlook;
	/**
	 * The row counts of these grids are reset to the number of headers each panel holds, so every
	 * header gets one row.
	 */
	private GridLayout northGrid;
	private GridLayout southGrid;
	/**
	 * Headers in XML order; this order decides which headers go north and which go south.
	 */
	private Vector menuVec;
	/**
	 * Maps each DefaultMenu to the ArrayList of its entry keys, each shaped menuName:itemName.
	 */
	private Hashtable menuHash;
	/**
	 * Maps each entry key to the Vector of task names taken from its RUN children; a later entry
	 * with the same key replaces the tasks of an earlier one.
	 */
	private Hashtable menuitemHash;
	/**
	 * Shows centerOutlook without scrollbars; the arrow buttons move its view position.
	 */
	private JViewport viewport;
	private BasicArrowButton buttonArrowUp;
	private BasicArrowButton buttonArrowDown;
	
	private DefaultMenu selectedOutlookMenu;
	/**
	 * Key of the entry drawn as selected. It is set to the first entry of the first menu at build
	 * time, replaced on each entry click, and left unchanged when another menu is opened.
	 */
	private String selectedOutlookItem;
	private String rolloverOutlookItem;
	private String pressedOutlookItem;
	/**
	 * Height of one list row (27 by default); both the renderer and the arrow scrolling depend on
	 * it.
	 */
	private Dimension menuiItemSize;
	
	/**
	 * By this point super() has already built both panes. The divider is then made draggable and
	 * this layout is registered with the window manager fetched through a task; if that fails, the
	 * error is printed and construction still completes.
	 */
	public BasicOutlookBar(){
		super();
		splitPane.setEnabled(true);
		splitPane.setDividerSize(5);
		try{
			WindowManager wmgr = (WindowManager)TaskAgent.runTask("ralnobex.SystemShell.getWindowManagerInstance");
			wmgr.setLayoutManager(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns this instance without further setup; args is ignored.
	 */
	public Object startup(String args)throws RunTaskException{
		return this;
	}
	
	public Hashtable prepareFlowControlEventParameter(EventObject event){
		return null;
	}
	
	public Container getWorkingPanel(){
		return workingPanel;
	}
	
	/**
	 * Runs the tasks of the selected entry, which after building is the first entry of the first
	 * menu.
	 */
	public void postRender(){
		centerOutlook.runSelectedOutlookItem();
	}
	
	public Component initRightSplit(){
		workingPanel = new JPanel(new BorderLayout());
		return workingPanel;
	}
	
	/**
	 * Called from H2Layout's constructor. menuiItemSize must be set before OutlookItemContainer is
	 * created, because that constructor hands it to the renderer.
	 */
	public Component initLeftSplit(){
		menuiItemSize = getMenuItemSize();
		outlookbar = new JPanel(new BorderLayout());
		menuVec = new Vector();
		menuHash = new Hashtable();
		menuitemHash = new Hashtable();
		northGrid = new GridLayout(1,1);
		centerOutlook = new OutlookItemContainer();
		southGrid = new GridLayout(1,1);
		northOutlook = new JPanel(northGrid);
		southOutlook = new JPanel(southGrid);
		viewport = new JViewport();
		viewport.setView(centerOutlook);
		
		outlookbar.setBackground(getOutlookBarBackgroundColor());
		outlookbar.setBorder(getOutlookBarBorder());
		northOutlook.setBackground(getOutlookBarBackgroundColor());
		centerOutlook.setBackground(getOutlookBarBackgroundColor());
		southOutlook.setBackground(getOutlookBarBackgroundColor());
		
		scrollPanel = new JPanel(new BorderLayout());
		
		buttonArrowUp = new BasicArrowButton(BasicArrowButton.NORTH,Color.white,Color.gray, Color.black, Color.white);
		buttonArrowDown = new BasicArrowButton(BasicArrowButton.SOUTH,Color.white,Color.gray, Color.black, Color.white);
		buttonArrowUp.setVisible(false);
		buttonArrowDown.setVisible(false);
		
		// Scrolls up by one row height and stops at the top: with rows of 27 and the view at y=40
		// the new y is 13, while from y=20 it is clamped to 0.
		buttonArrowUp.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent me){
				Point p = viewport.getViewPosition();
				int height = (int)menuiItemSize.getHeight();
				int y = p.y;
				y-=height;
				if(y<0)
					y = 0;
				Point newP = new Point(p.x,y);
				viewport.setViewPosition(newP);
			}
		});
		
		// Scrolls down by one row, clamped so the last row ends at the bottom of the viewport:
		// with 10 rows of 27 (270 px) and a 200 px viewport the maximum y is 70, so y=54 moves to
		// 70 instead of 81.
		buttonArrowDown.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent me){
				Point p = viewport.getViewPosition();
				int height = (int)menuiItemSize.getHeight();
				int y = p.y;
				y+=height;
				int maxheight = (centerOutlook.getItemCount()*height) - viewport.getHeight();
				if(y>maxheight)
					y = maxheight;
				Point newP = new Point(p.x,y);
				viewport.setViewPosition(newP);
			}
		});
		
		scrollPanel.add(buttonArrowUp, BorderLayout.NORTH);
		scrollPanel.add(viewport, BorderLayout.CENTER);
		scrollPanel.add(buttonArrowDown, BorderLayout.SOUTH);
		
		
		// Each Menu element becomes a header that notifies this bar. Only MENUITEM children, in
		// any letter case, become entries, and within those only RUN children become tasks. For
		// Menu NAME=File and MenuItem NAME=Open the entry key is File:Open.
		for(XMLElement menuElement :(Vector<XMLElement>)layoutPanelXml.getNodes("/Function/Menu")){
			String menuName = menuElement.getStringAttribute("NAME");
			DefaultMenu defaultMenu = new DefaultMenu(menuName);
			defaultMenu.addOutlookMenuListener(this);
			menuVec.add(defaultMenu);		
			ArrayList subItems = new ArrayList();
			for(XMLElement menuItemElement :(Vector<XMLElement>)menuElement.getChildren()){
				if(!menuItemElement.getName().toUpperCase().equals("MENUITEM")){
					continue;
				}
				String itemName = menuName+":"+menuItemElement.getStringAttribute("NAME");
				subItems.add(itemName);
				
				//find run job
				Vector jobs = new Vector();
				Iterator it = menuItemElement.getChildren().iterator();
				while(it.hasNext()){
					XMLElement runElement = (XMLElement)it.next();
					if(!runElement.getName().toUpperCase().equals("RUN")){
						continue;
					}
					jobs.add(runElement.getStringAttribute("NAME"));
				}
				menuitemHash.put(itemName, jobs);
			}
			menuHash.put(defaultMenu, subItems);
		}
		
		//layout menus
		for(int i=0;i<menuVec.size();i++){
			DefaultMenu comp = (DefaultMenu)menuVec.get(i);
			if(i==0){
				northOutlook.add(comp);
				selectedOutlookMenu = comp;
				
				//layout menuitems
				ArrayList subItems = (ArrayList)menuHash.get(comp);
				for(int j=0;j<subItems.size();j++){
					String item = (String)subItems.get(j);
					if(j==0){
						selectedOutlookItem = item;
					}
					centerOutlook.addItem(item);
				}
				
			}else{
				southOutlook.add(comp);
			}
		}
		
		// The south grid gets one row per remaining header. With a single menu this is 0, which
		// GridLayout accepts because its column count is 1; with no menus the call is skipped.
		if((menuVec.size()-1)>=0)
			southGrid.setRows(menuVec.size()-1);
		
		outlookbar.add(northOutlook,BorderLayout.NORTH);
		outlookbar.add(scrollPanel,BorderLayout.CENTER);
		outlookbar.add(southOutlook,BorderLayout.SOUTH);
		// Wraps the whole bar in a scroll pane without a horizontal bar.
		JScrollPane scrollPane=new JScrollPane();
		scrollPane.getViewport().add(outlookbar);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		return scrollPane;
	}
	
	/**
	 * Paints into an offscreen image first to avoid flicker.
	 */
	public final synchronized  void update(Graphics g) {
        Image bufferedImage = createImage(getSize().width,getSize().height);
        paint(bufferedImage.getGraphics());
        g.drawImage(bufferedImage, 0, 0, null);
    }
	
	/**
	 * Runs each task name in order. A result that is an AppController is shown in the working area
	 * as a JComponent, other results are dropped, and a failing task is logged by name without
	 * stopping the rest.
	 */
	private void runTasks(Vector tasks){
		for(String taskName : (Vector<String>)tasks){
			try{
				Object retObj = TaskAgent.runTask(taskName);
				if(retObj instanceof AppController){
					log.debug("Render run tasks (" +
							this.getClass().getName() + ")");
					showWorkingArea((JComponent) retObj);
				}
			}catch(Exception ex){
				log.error("run tasks error :" + taskName);
			}
		}
	}
	
	
	/**
	 * Rebuilds the header split around the clicked header: with four headers and the third one
	 * clicked (i=2), north gets headers 0 to 2 in 3 rows and south gets header 3 in 1 row. The
	 * list is then refilled with that header's entries, and selectedOutlookItem is left unchanged.
	 */
	public void MenuClicked(OutlookMenuEvent event){
		DefaultMenu source = (DefaultMenu)event.getSource();
		northOutlook.removeAll();
		centerOutlook.clear();
		southOutlook.removeAll();
		for(int i=0;i<menuVec.size();i++){
			Component comp = (Component)menuVec.get(i);
			northOutlook.add(comp);
			if(comp.equals(source)){
				northGrid.setRows(i+1);
				break;
			}
		}
		boolean isStartAdd = true;
		for(int i=0;i<menuVec.size();i++){
			Component comp = (Component)menuVec.get(i);
			if(!isStartAdd)southOutlook.add(comp);
			if(isStartAdd && comp.equals(source)){
				southGrid.setRows(menuVec.size()-(i+1));
				isStartAdd = false;
			}
		}
		
		//layout menuitems
		ArrayList subItems = (ArrayList)menuHash.get(source);
		for(int j=0;j<subItems.size();j++){
			String item = (String)subItems.get(j);
			centerOutlook.addItem(item);
		}
		// validate is needed because children were removed and added; repaint then redraws the
		// bar.
		outlookbar.validate();
		outlookbar.repaint();
	}
	
	//****************************************//
	//***if you want to change style pls overrite here!
	protected boolean isMenuItemSelected(String menuItem){
		return menuItem.equals(selectedOutlookItem);
	}
	
	
	protected boolean isMenuItemRollOvered(String menuItem){
		return menuItem.equals(rolloverOutlookItem);
	}
	
	protected boolean isMenuItemPressed(String menuItem){
		return menuItem.equals(pressedOutlookItem);
	}
	
	/**
	 * Styles the one shared renderer label: selected or hovered entries are opaque with the
	 * selected color, and others are transparent. The text drops everything up to the last colon
	 * of the key, so File:Open shows Open, which is looked up through SystemShell.getText and
	 * indented by three spaces. Pressed state is not used here, but an override can read it
	 * through isMenuItemPressed.
	 */
	protected JLabel getRenderedMenuItem(JLabel comp,String menuItem){
		if(isMenuItemSelected(menuItem) || isMenuItemRollOvered(menuItem)){
			comp.setOpaque(true);
			comp.setBackground(getSelectedMenuItemColor());
		}else{
			comp.setOpaque(false);
			comp.setBackground(Color.WHITE);
		}  
		String itemName = menuItem.toString().replaceAll("^.*:","");      
		comp.setForeground(getMenuItemTextColor());         
		comp.setText("   "+SystemShell.getText(itemName));
		return comp;
	}
	
	protected Border getOutlookBarBorder(){
		return BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, Color.white,Color.black);
	}
	
	protected Color getMenuNormalColor(){
		return new Color(208,208,208);
	}
	
	protected Color getMenuRolloverColor(){
		return Color.lightGray;
	}
	
	protected Border getMenuBorder(){
		return BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(117,117,117),new Color(168,168,168));
	}
	
	protected Dimension getMenuSize(){
		return new Dimension(160, 30);
	}
	
	protected Color getMenuTextColor(){
		return Color.black;
	}
	
	protected Color getMenuItemTextColor(){
		return Color.black;
	}
	
	/**
	 * The height fixes every list row and the arrow-scroll step; the width of 0 adds nothing to
	 * the list's preferred width.
	 */
	protected Dimension getMenuItemSize(){
		return new Dimension(0, 27);
	}
	
	protected Color getSelectedMenuItemColor(){
		return new Color(240,240,240);
	}
	
	protected Color getNormalMenuItemColor(){
		return Color.white;
	}
	
	protected Color getOutlookBarBackgroundColor(){
		return Color.white;
	}
    
    /**
     * Header button whose colors, border, size and text color come from the overridable style
     * methods; the constructor uses them to replace the field defaults. A click on a header other
     * than the selected one records it as selected before notifying listeners, and it resets the
     * hover color.
     */
    private class DefaultMenu extends JPanel{
    	private DefaultMenu self;
    	private JLabel menuText;
    	private Color normalColor = Color.BLACK; 
    	private Color rolloverColor = Color.DARK_GRAY;
    	private Border menuBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black,Color.black,Color.white,Color.black);
    	public DefaultMenu(String name){
    		super();
    		this.self = this;
    		this.setLayout(new BorderLayout());
    		normalColor = getMenuNormalColor();
    		rolloverColor = getMenuRolloverColor();
    		menuBorder = getMenuBorder();
    		menuText = new JLabel(SystemShell.getText(name));
			menuText.setForeground(getMenuTextColor());
			menuText.setHorizontalAlignment(0);
    		this.add(menuText,BorderLayout.CENTER);
    		this.setPreferredSize(getMenuSize());
    		this.setBackground(normalColor);
    		this.setBorder(menuBorder);
    		this.addMouseListener(new MouseAdapter(){
    			public void mouseEntered(MouseEvent e){
    				self.setBackground(rolloverColor);
    			}
    			public void mouseExited(MouseEvent e){
    				self.setBackground(normalColor);
    			}
    			public void mouseClicked(MouseEvent e){
    				if(!self.equals(selectedOutlookMenu)){
    					selectedOutlookMenu = self;
    					self.setBackground(normalColor);
    					fireOutlookMenuEvent(new OutlookMenuEvent(self));
    				}
    			}
    		});
    	}
    	
    	public String getText(){
    		return menuText.getText();
    	}
    	
        public void addOutlookMenuListener(OutlookMenuListener listener) {
            listenerList.add(OutlookMenuListener.class, listener);
        }

        public void removeOutlookMenuListener(OutlookMenuListener listener) {
            listenerList.remove(OutlookMenuListener.class, listener);
        }

        /**
         * EventListenerList stores class and listener in pairs, so the loop steps by two and calls
         * only the OutlookMenuListener entries.
         */
        public void fireOutlookMenuEvent(OutlookMenuEvent event) {
        	Object[] listeners = listenerList.getListenerList();
            for (int i = 0; i < listeners.length; i += 2) {
                if (listeners[i] == OutlookMenuListener.class) {
                    ((OutlookMenuListener)listeners[i+1]).MenuClicked(event);
                }
            }
        }
    }
    
    /**
     * List of the current menu's entries. Its mouse listeners update the selected, hovered and
     * pressed keys held by the bar and then repaint, so the renderer picks up the new state.
     */
    public class OutlookItemContainer extends JPanel implements NoUpateUI{
    	private JList outlookList;
    	private DefaultListModel outlookListModel;
    	
    	public OutlookItemContainer(){
    		setLayout(new BorderLayout());
    		outlookListModel = new DefaultListModel();
    		outlookList = new JList(outlookListModel);
    		outlookList.setBackground(getNormalMenuItemColor());
    		outlookList.setCellRenderer(new OutlookItemRenderer(menuiItemSize));
    		add(outlookList,BorderLayout.CENTER);
    		
    		// A click stores the selected key and runs the tasks mapped to it in menuitemHash.
    		outlookList.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent me){
					String item = (String)outlookList.getSelectedValue().toString();
					selectedOutlookItem = item;
					outlookList.repaint();
					runTasks((Vector)menuitemHash.get(item));
					
				}
				public void mouseExited(MouseEvent e){
					rolloverOutlookItem = null;
					outlookList.repaint();
				}
				public void mousePressed(MouseEvent e){
					String item = (String)outlookList.getSelectedValue().toString();
					pressedOutlookItem = item;
					outlookList.repaint();
				}
				public void mouseReleased(MouseEvent e){
					pressedOutlookItem = null;
					outlookList.repaint();
				}
			});
    		
    		outlookList.addMouseMotionListener(new MouseMotionAdapter(){
				public void mouseMoved(MouseEvent me){
					// On an empty list locationToIndex gives -1 and get then throws; that
					// exception is ignored, so hovering an empty list changes nothing.
					int index = outlookList.locationToIndex(me.getPoint());
					try{
						String item = (String)outlookListModel.get(index).toString();
						rolloverOutlookItem = item;
						outlookList.repaint();
					}catch(Exception ex){
						
					}
				}
			});
    		
    	}
    	
    	/**
    	 * Deferred with invokeLater, so the viewport height is read after pending events. Both
    	 * arrows are shown only when the row count times the row height exceeds that height, for
    	 * example 8 rows of 27 (216 px) in a 200 px viewport.
    	 */
    	public void addArrowButton(){
    		SwingUtilities.invokeLater(new Runnable(){
    			public void run(){
	    			int vpHeight = viewport.getHeight();
	        		int itemHeight = (int)menuiItemSize.getHeight();
	        		int totalHeight = OutlookItemContainer.this.getItemCount()*itemHeight;
	        		buttonArrowUp.setVisible(totalHeight>vpHeight);
	        		buttonArrowDown.setVisible(totalHeight>vpHeight);
	        		
	        		outlookList.validate();
	        		outlookList.repaint();
    			}
    		});
    	}
    	
    	public int getItemCount(){
    		return outlookListModel.getSize();
    	}
    	
    	
    	public void addItem(Object item){
    		outlookListModel.addElement(item);
    		
    		
    	}
    	
    	public void clear(){
    		outlookListModel.removeAllElements();
    	}
    	
		/**
		 * Does nothing when no entry is selected, as happens when the first menu has no MENUITEM
		 * children.
		 */
		public void runSelectedOutlookItem() {
			if(selectedOutlookItem==null){
				return;
			}
			runTasks((Vector)menuitemHash.get(selectedOutlookItem));	
		}
    }
    
    /**
     * One label reused for every row and fixed to the row size, so each row has the height the
     * arrow scrolling assumes.
     */
    private class OutlookItemRenderer extends JLabel implements ListCellRenderer{
    	public OutlookItemRenderer(Dimension menuiItemSize) {
    		setPreferredSize(menuiItemSize);
		}
    	
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			return getRenderedMenuItem(this,value.toString());
		}
    }

}
