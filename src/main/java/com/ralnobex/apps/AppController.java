/*
 * Abstract base panel that puts each subclass's content in an inner working panel, centred in a
 * BorderLayout. Until a subclass overrides them, startup returns the controller itself and
 * prepareFlowControlEventParameter returns no parameters.
 */
package com.ralnobex.apps;

import com.ralnobex.gui.manager.layout.CachingLayoutPanel;
import com.ralnobex.xdna.client.framework.RunTaskException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JPanel;

abstract public class AppController extends CachingLayoutPanel {
    private JPanel workingPanel;
    public AppController() {
        workingPanel=new JPanel();
        this.setLayout(new BorderLayout());
        this.workingPanel.setLayout(new BorderLayout());
        this.add(workingPanel, BorderLayout.CENTER);
    }

	public Object startup(String par) throws RunTaskException {
        return this;
    }

    public Hashtable prepareFlowControlEventParameter(EventObject eventObj) {
        return null;
    }
    @Override
	public Container getWorkingPanel() {
        return workingPanel;
    }
    @Override
	public void postRender() {
    }
}
