/*
 * Shows one flow in its own top-level window. The constructor builds a FunctionLayoutPanel for the
 * flow name, sizes the frame from that panel and centres it on the screen. The frame listens to
 * its own window events. It turns opening and closing into FunctionFrameEvents that carry the flow
 * name. These go, in registration order, to the FunctionFrameListeners held in listenerList.
 * Closing the window calls dispose, which leads to windowClosed and so to the closed notification.
 */
package com.ralnobex.apps.g2bea.layout;

import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class FunctionFrame extends JFrame implements WindowListener
{
    private LayoutPanel content;
    private FunctionLayoutPanel functionLayoutPanel;
    protected ArrayList listenerList = new ArrayList();
    private String flowName;

    /**
     * Loaded through the system class loader from the shell's common image folder each time a
     * frame is constructed.
     */
    private Image moeaIcon = new ImageIcon(ClassLoader
            .getSystemResource(SystemShell.getCommonImageFolder() + "moea_icon.png")).getImage();

    public FunctionFrame(LayoutPanel parent, String flowName)
    {
        this.content = parent;
        this.flowName = flowName;
        setTitle("行政院企業e幫手");
        setIconImage(moeaIcon);

        getContentPane().setLayout(new BorderLayout());
        
        addWindowListener(this);

        functionLayoutPanel = new FunctionLayoutPanel(parent, flowName);
        // adjust size if task size is invalid, for
        // example: process all tasks in one sub-flow
        if (functionLayoutPanel.getWidth() <= 30 || functionLayoutPanel.getHeight() <= 50)
        {
            // Used when the panel reports a width of 30 or less or a height of 50 or less. The
            // panel is resized to the parent's working-panel size.
            functionLayoutPanel.adjustSize(parent.getWorkingPanel().getWidth(), parent.getWorkingPanel().getHeight());
        }

        Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(functionLayoutPanel.getWidth(), functionLayoutPanel.getHeight()); // let
        // functionPanel made decision;
        if (getWidth() == 0 || getHeight() == 0) // use default size
        {
            setSize(sd);
        }
        // Centres the frame. For example, a 1920x1080 screen and an 800x600 frame put the top-left
        // corner at (560, 240).
        setLocation((sd.width - getWidth()) / 2, (sd.height - getHeight()) / 2);

        getContentPane().add(functionLayoutPanel, BorderLayout.CENTER);
    }

    public void addFunctionFrameListener(FunctionFrameListener listener)
    {
        listenerList.add(listener);
    }

    public void removeFunctionFrameListener(FunctionFrameListener listener)
    {
        listenerList.remove(listener);
    }

    protected void fireFunctionFrameOpenedEvent(FunctionFrameEvent event)
    {
        // Listeners are notified by index in the order they were added. A listener added twice is
        // called twice, and removeFunctionFrameListener drops only its first entry.
        for (int i = 0; i < listenerList.size(); i++)
        {
            ((FunctionFrameListener) listenerList.get(i)).functionFrameOpened(event);
        }
    }

    protected void fireFunctionFrameClosedEvent(FunctionFrameEvent event)
    {
        for (int i = 0; i < listenerList.size(); i++)
        {
            ((FunctionFrameListener) listenerList.get(i)).functionFrameClosed(event);
        }
    }

    public void windowOpened(WindowEvent e)
    {
        fireFunctionFrameOpenedEvent(new FunctionFrameEvent(this, flowName));
    }

    public void windowClosing(WindowEvent e)
    {
       // The closed notification is not fired here. dispose makes Swing deliver windowClosed,
       // which fires it.
       dispose();
    }

    public void windowClosed(WindowEvent e)
    {
        fireFunctionFrameClosedEvent(new FunctionFrameEvent(this, flowName));
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    	
    }

    public void windowActivated(WindowEvent e)
    {
    	
    }

    public void windowDeactivated(WindowEvent e)
    {
    	
    }
    
}
