/*
 * Builds the bottom status bar in a BorderLayout. A logout button labelled with the operator
 * prefix and user ID goes west, and a panel with a divider image at each edge goes in the center.
 * A panel returned by a task named in the bar's XML message goes east. Each part is added only
 * when its factory returns non-null. The bar also supplies a "Logined" flag, read from the system
 * state, as its flow-control event parameters.
 */
package com.ralnobex.gui.component.bar;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.MVCXMLMessage;

import java.awt.BorderLayout;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * <p>Title: StatusBar</p>
 * <p>Description: The status bar at the bottom of the main frame</p>
 *
 */
public class StatusBar extends TPanel {

    public JButton buttonLogout = new JButton();
    private Logger log = Logger.getLogger(StatusBar.class.getName());
    protected MVCXMLMessage statusBarXml;



    public StatusBar() { 
        initStatusBar();
    }

    private void initStatusBar() {
        setLayout(new BorderLayout());

        // The public buttonLogout field is the same object returned here, so outside code can
        // reach the button it shows.
        JButton logoutPanel = makeLogoutButton();
        if (null != logoutPanel) {
            add(logoutPanel, BorderLayout.WEST);
        }

        JPanel centerPanel = makeCenterPanel();
        if (null != centerPanel) {
            add(centerPanel, BorderLayout.CENTER);
        }

        JPanel systemTratyPanel = makeSystemTray();
        if (null != systemTratyPanel) {
            add(systemTratyPanel, BorderLayout.EAST);
        }
    }

    /**
     * Create the logout button
     * @return  JButton
     */
    private JButton makeLogoutButton() {
        buttonLogout.setIcon(new xImageIcon(SystemShell.getCommonImageFolder()+"icon_20x20_13.png"));
        buttonLogout.setText(SystemShell.getComponentText("OperatorPrefix") + GlobalInfo.getUserID());
        buttonLogout.setFocusable(false);
        return buttonLogout;
    }

    /**
     * Create center panel
     * @return JPanel
     */
    private JPanel makeCenterPanel() {
        JPanel _centerPanel = new JPanel(new BorderLayout());
        // Both divider labels share this one icon instance.
        xImageIcon _imageIcon = new xImageIcon(SystemShell.getCommonImageFolder() + "divideLine.jpg");
        JLabel _label = new JLabel(_imageIcon);
        _centerPanel.add(_label, BorderLayout.WEST);
        _label = new JLabel(_imageIcon);
        _centerPanel.add(_label, BorderLayout.EAST);
        return _centerPanel;
    }
    
    /**
     * Create the system tray panel
     * @return JPanel
     */
    private JPanel makeSystemTray() {
        
        // statusBarXml must be loaded before the lookup below. If loading failed, the field stays
        // null, and the exception this raises is caught below, leaving the bar without an east
        // part.
        initStatusBarXml();
        try {
            Object _o = TaskAgent.runTask(statusBarXml.getNode("/East").getStringAttribute("NAME"));
            // Any result that is not a panel, including null, yields no east part.
            if (!(_o instanceof JPanel) ) {
                return null;
            }
            
            JPanel _panel = (JPanel)_o;
            return _panel;
        } catch (Exception _e) {
            return null;
        }
        
    }
    
    /**
     * Builds a fresh table on each call with the single key "Logined". For example, state flags 5
     * give 5 & 1 = 1 and "true", while flags 4 give 0 and "false".
     */
    public Hashtable prepareFlowControlEventParameter(EventObject _e) {
    Hashtable<String,String> _ht = new Hashtable<String,String>();
    
    // bit 1 of the state flags marks a logged-in user
    if ( (StateManager.getInstance().getSysState().getStateFlags() & 1) !=0 ) {
        _ht.put("Logined", "true");
    } else {
        _ht.put("Logined", "false");
    }
    
    return _ht;
    }

    public Object startup(String _info) {
        return this;
    }

    protected void initStatusBarXml()
    {
        try {
            statusBarXml = new MVCXMLMessage(this,0);

        } catch (Exception exc) {
            return;
        }
    }


}
