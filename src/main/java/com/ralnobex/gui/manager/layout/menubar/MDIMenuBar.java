/*
 * Extends the XML-driven menu bar so that task panels open as internal frames on a JDesktopPane
 * instead of the inherited working panel. It also adds a Window menu listing the open frames.
 * Clicking a task menu item either raises the frame already opened for that task, or asks
 * TaskAgent for the task's registered controller and wraps it in a new MDIFrame via initFlow.
 * initFlow fills menuItemMap (task name to frame), the opened callback adds the Window-menu entry
 * to windowListMap, and the closed callback removes both.
 */
package com.ralnobex.gui.manager.layout.menubar;

import com.ralnobex.apps.AppController;
import com.ralnobex.gui.manager.layout.MDIFrame;
import com.ralnobex.gui.manager.layout.MDIFrameEvent;
import com.ralnobex.gui.manager.layout.MDIFrameListener;
import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class MDIMenuBar extends MenuBar implements MDIFrameListener, java.awt.event.ActionListener {
  private JDesktopPane desktop;
  private JMenu menuWindow = new JMenu();
  /**
   * Maps each Window-menu item to the MDIFrame it raises; when this map becomes empty the
   * separator is taken out of the menu.
   */
  private Hashtable windowListMap = new Hashtable();
  /**
   * Maps a task name to its open MDIFrame, so a second click on the same menu item reuses the
   * frame instead of opening another; the entry is removed when the frame closes.
   */
  private Hashtable menuItemMap = new Hashtable();
  /**
   * One shared separator between the built-in commands and the window list, added before the first
   * window entry.
   */
  private JSeparator separator = new JSeparator();
  private JMenuItem menuItemCloseAll;
  private JMenuItem menuItemIconifyAll;

  public MDIMenuBar() {
    // Runs after the superclass constructor has already built and laid out the menu bar, so the
    // Window menu is appended after all XML-defined menus.
    addBuildinMenu();    
  }
  
  private Vector initFlow(LayoutPanel layoutPanel, String title) {
      this.sequence.clear();
      this.stateToForm.clear();
      this.taskCache.clear();      
      MDIFrame mdiFrame = new MDIFrame(layoutPanel, title);
      // The visible title is the text of the menu item whose Run list named this task; if two
      // items run the same task, the later item's text is used.
      mdiFrame.setTitle((String)flowName2Text.get(title));
      mdiFrame.addMDIFrameListener(this);      
      // Registered before the frame is shown so a later click finds and raises it; the Window-menu
      // entry is added separately when the frame fires its opened event.
      menuItemMap.put(title, mdiFrame);
      showWorkingArea(mdiFrame);
      
      // Both callers ignore the result.
      return new Vector();
  }  
    /**
     * Replaces the inherited doClick: at start-up each task of the first menu item is run directly
     * and any AppController result is opened in a frame. A task that throws is skipped and the
     * remaining tasks still run.
     */
    public void postRender(){
        if (firstMenuItem == null) return;
        Vector tasks = (Vector)menuItemTask.get(firstMenuItem);
        for (Object t: tasks) {        
            String taskName = t.toString();
            try {
                Object obj = TaskAgent.runTask(taskName);      
                if (obj instanceof AppController){
                    initFlow((AppController)obj, taskName);
                }
            } catch (Exception ex) {
            }
        }              
    }
  /**
   * Adds the frame to the desktop and centres it. A frame with no size yet is first stretched to
   * the desktop size, so it lands at (0,0). Example: a desktop of 800x600 and a frame of 400x300
   * give location (200,150).
   */
  private void showWorkingArea(JInternalFrame frame) {
    if (frame==null) return;
    getWorkingPanel().add(frame);
    int width = frame.getWidth();
    int height = frame.getHeight();
    int dw = this.getWorkingPanel().getWidth();
    int dh = this.getWorkingPanel().getHeight();
    if (width == 0 || height == 0) {
      frame.setSize(this.getWorkingPanel().getSize());
      width = frame.getWidth();
      height = frame.getHeight();
    }
    frame.setLocation( (dw - width) / 2, (dh - height) / 2);
    frame.setVisible(true);
  }
  public Container getWorkingPanel() {
    // Created lazily because the superclass constructor already calls this through initLayoutPanel
    // before this class's field initialisers run; having no initialiser, desktop keeps the
    // instance created then.
    if (desktop == null)
      desktop = new JDesktopPane();
    return desktop;
  }
  public void mdiFrameOpened(MDIFrameEvent evt) {
    Object obj = evt.getSource();
    if (obj instanceof MDIFrame)
      registerWindowList( (MDIFrame) obj);
  }
  public void mdiFrameClosed(MDIFrameEvent evt) {
    Object obj = evt.getSource();
    if (obj instanceof MDIFrame) {
      MDIFrame frame = (MDIFrame) obj;
      unregisterWindowList(frame);
      // Detaching the listener after unregistering means a closed frame sends no further events to
      // this menu bar.
      frame.removeMDIFrameListener(this);
    }
  }
  private void addBuildinMenu() {
    menuWindow.setText(SystemShell.getText("Window", "視窗"));
    menuItemCloseAll = new JMenuItem(SystemShell.getText("Close All", "全部關閉"));
    menuItemCloseAll.addActionListener(this);
    menuItemIconifyAll = new JMenuItem(SystemShell.getText("Iconify All", "全部極小化"));
    menuItemIconifyAll.addActionListener(this);
    menuWindow.add(menuItemCloseAll);
    menuWindow.add(menuItemIconifyAll);
    menuBar.add(menuWindow);
  }
  private void registerWindowList(MDIFrame frame) {
    JMenuItem menuItem = new JMenuItem(frame.getTitle());
    // isMenuComponent keeps the separator from being added twice when several frames are open.
    if (!menuWindow.isMenuComponent(separator))
      menuWindow.add(separator);
    windowListMap.put(menuItem, frame);
    menuWindow.add(menuItem);
    // The item routes back to actionPerformed, where windowListMap finds the frame to restore and
    // select.
    menuItem.addActionListener(this);
  }
  private void unregisterWindowList(MDIFrame frame) {
    Enumeration enu = windowListMap.keys();
    while (enu.hasMoreElements()) {
      JMenuItem menuItem = (JMenuItem) enu.nextElement();
      MDIFrame mdiFrame = (MDIFrame) windowListMap.get(menuItem);
      // The loop stops after the first matching entry, so one Window-menu item is removed per
      // close.
      if (mdiFrame.equals(frame)) {
        windowListMap.remove(menuItem);
        menuWindow.remove(menuItem);
        // Once the last window entry is gone the separator is dropped, leaving only Close All and
        // Iconify All.
        if (windowListMap.size() == 0)
          menuWindow.remove(separator);
        Enumeration enu1 = menuItemMap.keys();
        while (enu1.hasMoreElements()) {
            String title = (String)enu1.nextElement();
          // Dropping the task-name entry makes the next click on the task's menu item build a
          // fresh frame rather than raise the closed one.
          if (menuItemMap.get(title).equals(frame))
            menuItemMap.remove(title);
        }
        break;
      }
    }
  }
  public void actionPerformed(java.awt.event.ActionEvent evt) {
      Object obj = evt.getSource();

      // Task menu items built from the XML land here. If the registered controller is not an
      // AppController, or any step throws, that task simply gets no frame.
      if (menuItemTask.containsKey(obj))
      {
          Vector tasks = (Vector)menuItemTask.get(obj);
          for (Object t: tasks) {        
              String taskName = t.toString();
          // bring an already open frame to the front, otherwise open a new one
          if (menuItemMap.containsKey(taskName))
              try {
                  ( (MDIFrame) menuItemMap.get(taskName)).setIcon(false);
                  ( (MDIFrame) menuItemMap.get(taskName)).setSelected(true);
              }
              catch (Exception ex) {}
          else {
              try {
                  LayoutPanel comp = (LayoutPanel) TaskAgent.getRegisteredFlowController(taskName);
                  if (comp instanceof AppController){
                    this.initFlow(comp, taskName);
                  }
              } catch (Exception ex) {
              }
          }
          }
      }
      if (obj == menuItemCloseAll) {
          // Close All disposes every internal frame on the desktop, not only those listed in the
          // Window menu.
          JInternalFrame frames[] = desktop.getAllFrames();
          for (int i = 0; i < frames.length; i++)
              frames[i].dispose();
      }
      else if (obj == menuItemIconifyAll) {
          JInternalFrame frames[] = desktop.getAllFrames();
          for (int i = 0; i < frames.length; i++)
              try {
                  // setIcon can be vetoed with PropertyVetoException; a vetoed frame stays as it
                  // is and the loop continues.
                  frames[i].setIcon(true);
              }
              catch (Exception ex) {}
      }
      else {
          // A Window-list item restores its frame from the icon and then selects it, bringing it
          // to the front.
          MDIFrame frame = (MDIFrame) windowListMap.get(obj);
          try {
              frame.setIcon(false);
              frame.setSelected(true);
          }
          catch (Exception ex) {}
      }
      
  }
}
