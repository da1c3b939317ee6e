/*
 * Builds a Swing menu bar from the layout XML and runs the tasks each menu item names through
 * TaskAgent. Menus and items are created while fields initialise, filling menuItemTask (item to
 * ordered task names) and flowName2Text (task name to item text). The constructor then lays the
 * bar above the working panel and adds optional title and status bars produced by tasks named
 * under /North and /South. It also registers this panel as the window manager's layout manager.
 * Clicking an item runs its tasks in order and shows each AppController result; logout, reboot and
 * shutdown fire flow-control events.
 */
package com.ralnobex.gui.manager.layout.menubar;

import com.ralnobex.apps.AppController;
import com.ralnobex.gui.manager.layout.CachingLayoutPanel;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.framework.WindowManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import nanoxml.XMLElement;

public class MenuBar extends CachingLayoutPanel implements ActionListener {

  /**
   * The first item built, in depth-first document order; postRender clicks it. Example: a Function
   * holding Menu A with item X, followed by item Y, makes X first.
   */
  protected JMenuItem firstMenuItem;
  private JPanel panelWorking = new JPanel();
  private JPanel panelCenter = new JPanel();

  /**
   * Must stay above menuBar: field initialisers run top to bottom, and makeMenuBar fills both
   * maps.
   */
  protected Hashtable menuItemTask = new Hashtable();
  protected Hashtable flowName2Text = new Hashtable();
  /**
   * Built during field initialisation, before the constructor body runs, so jbInit can place it;
   * makeMenuBar reads layoutPanelXml, so that field must already be available from the superclass.
   */
  protected JMenuBar menuBar = makeMenuBar();

  /**
   * Subclasses override this; initLayoutPanel places whatever it returns in the center.
   */
  public Container getWorkingPanel() {
    return panelWorking;
  }

  public MenuBar() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }    

    // register to WindowManager
    try {
      // The window manager is obtained by running a task and then told that this panel handles
      // layout; a failure is only printed and construction still completes.
      WindowManager winManager = (WindowManager)TaskAgent.runTask("ralnobex.SystemShell.getWindowManagerInstance");
      winManager.setLayoutManager(this);
    } catch (Exception ex1) {
      ex1.printStackTrace();
    }   
  }

  public Object startup(String arg) {
      return this;
  }  
  
  /**
   * No extra parameters accompany flow-control events fired by this panel.
   */
  public Hashtable prepareFlowControlEventParameter(EventObject evt) {
      return null;
  }
  
  public void postRender(){
      // doClick fires actionPerformed as a real click would, so the first item's tasks open at
      // start-up.
      if (firstMenuItem != null) firstMenuItem.doClick();
  }
  
  public void logout(){
      fireFlowControlEvent(new FlowControlEvent(this, "next", null));
  }
  
  public void reboot(){
      fireFlowControlEvent(new FlowControlEvent(this, "SysRestart", null));
  }
  
  public void shutdown(){
      fireFlowControlEvent(new FlowControlEvent(this, "SysShutdown", null));
  }

  protected void initLayoutPanel() {
    this.setLayout(new BorderLayout());

    try{
      panelCenter.setLayout(new BorderLayout());

      panelWorking.setLayout(new BorderLayout());

      // The menu bar sits north inside panelCenter, so the outer NORTH and SOUTH slots stay free
      // for the title and status bars added below.
      panelCenter.add(menuBar, BorderLayout.NORTH);
      panelCenter.add(this.getWorkingPanel(), BorderLayout.CENTER);

      this.add(panelCenter, BorderLayout.CENTER);
    }catch(Exception ne){
      log.error("MenuBar center panel error");
    }
    try{
      // Separate try blocks keep a failed title bar from preventing the status bar.
      String titlebarClass = layoutPanelXml.getNodeAttr("/North","NAME"); //task creating the title bar (added only if it returns a JPanel)
      Iterator itr = layoutPanelXml.getNodes("/North/Parameter").iterator();
      Hashtable initParam = new Hashtable();
      XMLElement cElement;
      while(itr.hasNext()){
        cElement = (XMLElement)itr.next();
        // Each Parameter child becomes one NAME to VALUE entry passed to the task; Hashtable
        // rejects null, so a null NAME or VALUE ends the title-bar setup through the catch below.
        initParam.put(cElement.getStringAttribute("NAME"),cElement.getStringAttribute("VALUE"));
      }
      log.debug("Create titlebar :"+titlebarClass);
      Object obj = TaskAgent.runTask(titlebarClass,initParam);
      if (obj instanceof javax.swing.JPanel){
        // Only a JPanel result is added; any other return value is ignored.
        this.add((javax.swing.JPanel)obj,BorderLayout.NORTH);
      }
    }
    catch(Exception nse){
      log.error("TitleBar Failure");
    }
      
    try{
      String statusbarClass = layoutPanelXml.getNodeAttr("/South","NAME"); //task creating the status bar (added only if it returns a JPanel)
      Iterator itr = layoutPanelXml.getNodes("/South/Parameter").iterator();
      Hashtable initParam = new Hashtable();
      XMLElement cElement;
      while(itr.hasNext()){
        cElement = (XMLElement)itr.next();
        initParam.put(cElement.getStringAttribute("NAME"),cElement.getStringAttribute("VALUE"));
      }
      log.debug("Create statusbar :"+statusbarClass);
      Object obj = TaskAgent.runTask(statusbarClass,initParam);
      if (obj instanceof javax.swing.JPanel){
        // Same pattern as the title bar, placed in the SOUTH slot.
        this.add((javax.swing.JPanel)obj,BorderLayout.SOUTH);
      }
    }
    catch(Exception nse){
      log.error("StatusBar Failure");
    }
  }
   
  protected JMenuBar makeMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    Vector vect;
    // Only direct Menu and MenuItem children of each /Function node become top-level entries;
    // other element names are skipped.
    Iterator itr = layoutPanelXml.getNodes("/Function").iterator();
    XMLElement cElement;
    while (itr.hasNext()) {
        cElement = (XMLElement)itr.next();
        vect = cElement.getChildren();
        for(Object obj:vect){
          cElement = (XMLElement)obj;
          if(cElement.getName().equals("Menu")){
            menuBar.add(makeMenu(cElement));
          }
          else if(cElement.getName().equals("MenuItem")){
            menuBar.add(makeMenuItem(cElement));
          }
        }
    }
    return menuBar;
  }

  protected JMenu makeMenu(XMLElement element) {
    String menuText = SystemShell.getText(element.getStringAttribute("NAME"));
    String menuIcon = SystemShell.getText(element.getStringAttribute("ICON"));
    JMenu menu = new JMenu(menuText);
    try {
      // The icon path is the common image folder plus the translated ICON value; any failure to
      // load it is ignored and the menu shows text only.
      menu.setIcon(new ImageIcon(ClassLoader.getSystemResource(SystemShell.getCommonImageFolder() + menuIcon)));
    } catch (Exception exception) {
    }

    // Recursion builds nested submenus in document order, which also decides which item becomes
    // firstMenuItem.
    Vector vect = element.getChildren();
    for(Object obj:vect){
      XMLElement cElement = (XMLElement)obj;
      if(cElement.getName().equals("Menu")){
        menu.add(makeMenu(cElement));
      }
      else if(cElement.getName().equals("MenuItem")){
        menu.add(makeMenuItem(cElement));
      }
    }
    return menu;
  }

  protected JMenuItem makeMenuItem(XMLElement element) {
    String menuItemText = SystemShell.getText(element.getStringAttribute("NAME"));
    String menuItemIcon = SystemShell.getText(element.getStringAttribute("ICON"));
    JMenuItem menuItem = new JMenuItem(menuItemText);

    try {
      menuItem.setIcon(new ImageIcon(ClassLoader.getSystemResource(SystemShell.getCommonImageFolder() + menuItemIcon)));
    } catch (Exception exception) {
    }
    // Only the first item ever built is kept, whichever menu it sits in.
    if (firstMenuItem==null) firstMenuItem = menuItem;
    XMLMessage xmlm = new XMLMessage();
    xmlm.init(element);
    Vector tasks = new Vector();
    // Each Run child below this item adds its NAME to the task list, in document order.
    Iterator itr = xmlm.getNodes("/Run").iterator();
    XMLElement cElement;
    while (itr.hasNext()) {
        cElement = (XMLElement)itr.next();
        tasks.add(cElement.getStringAttribute("NAME"));
        try{
            // Hashtable rejects null, so a Run without NAME is still listed as a task but gets no
            // text entry; clicking then reaches the NullPointerException branch in
            // actionPerformed. A task named by two items keeps the later item's text.
            flowName2Text.put(cElement.getStringAttribute("NAME"),menuItemText);
        }catch(Exception ne){
        }
    }
    menuItemTask.put(menuItem,tasks);
    // The listener is this panel, so a subclass override of actionPerformed handles the click.
    menuItem.addActionListener(this);
    return menuItem;
  }

  private void jbInit() throws Exception {
    // Runs from the constructor after field initialisers, so menuBar is already built when it is
    // laid out.
    this.initLayoutPanel();
  }

  public void actionPerformed(ActionEvent event) {
    // Items not built by makeMenuItem are ignored here.
    if(menuItemTask.containsKey(event.getSource())){
      Vector tasks = (Vector)menuItemTask.get(event.getSource());
      Iterator itr = tasks.iterator();
      while(itr.hasNext()){
        try{
          // Tasks run in sequence; an exception in one is printed or logged and the loop moves on
          // to the next.
          Object obj = TaskAgent.runTask(itr.next().toString());
          if (obj instanceof AppController){
            log.debug("Render run tasks (" + this.getClass().getName() + ")");
            // Only AppController results are shown; other return values are discarded.
            showWorkingArea((JComponent)obj);
          }
        }
        catch(NullPointerException npe){
          JMenuItem menu = (JMenuItem)event.getSource();
          log.error("MenuItem ("+menu.getName()+") has null task");
        }catch(RunTaskException nre){
          nre.printStackTrace();
        }catch(Exception nre){
          nre.printStackTrace();
        }
      }
    }
  }
}
