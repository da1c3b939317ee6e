package com.ralnobex.xdna.client.framework;

import com.ralnobex.xdna.xml.MVCXMLMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This class presents the Layout Panel that defines the layout of component on a panel with its model class name. <p>
 * Based on what has been defined within the model definition, the LayoutPanel will be constructed with business model aware components. <br>
 * And the LayoutPanel, as the global event firer,  will fire the event and be responsible for event observers registration/deregistration.<br>
 * Eventually, all flow control 
 *  will go through LayoutPanel.<br>
 *  Most of the work of LayoutPanel is delegated to BaseTaskHandler and BaseFlowController.<br> 
 * Flow control requires task handling.<br>
 * </p><p>&nbsp;</p>
 *  
 */ 
public abstract class LayoutPanel extends TPanel implements TaskHandler,
		FlowController {
	protected MVCXMLMessage layoutPanelXml;
	/**
	 * Both proxies use this panel as their source. Task handling and flow control are delegated to
	 * them.
	 */
	protected BaseTaskHandler thproxy;
	protected BaseFlowController fcproxy;
	private
	Logger log = Logger.getLogger(LayoutPanel.class.getName());

	/**
	 * Get the working panel which is the container that actual tasks are performed.
	 * @return the working panel.
	 */
	public
	abstract Container getWorkingPanel();

	/**
	 * Perform any initialization after Layout Panel is rendered. 
	 */
	public
	abstract void postRender();

	/**
	 * Create a layout panel instance and create its task handler proxy and flow controller proxy instances.
	 */
	public
	LayoutPanel() {
		// The proxy constructors below read their XML at once, so this panel's XML is initialised
		// first.
		initLayoutPanelXml();

		// Create an anonymous BaseTaskHandler class required for TaskHandler implementation. 
		thproxy = new BaseTaskHandler(this) {
			// Called from the BaseTaskHandler constructor. It must rely only on its argument and
			// on inherited fields.
			protected void initTaskHandlerXml(Object source) {
				taskHandlerXml = new MVCXMLMessage(source,
						3, true);
			}
		};

		// Create an anonymous BaseFlowController class required for FlowController implementation.
		// Override the xml init method and show the busy cursor while changing states.
		fcproxy = new BaseFlowController(this) {

			/**
			 * This method initializes the flow controller xml with the passed-in instance as the source of the xml message.
			 */
			protected void initFlowControllerXml(Object source) {
				flowControlXml = new MVCXMLMessage(source,
						3, true);
			}

			// Once an event is processed, its entry tasks are rendered. If it is not processed but
			// came from a TDialogPanel, that panel is shown again, and false is still returned.
			protected boolean flowControlEventProcess(FlowControlEvent event) {
				boolean processed = super.flowControlEventProcess(event); 
				if(processed){
					LayoutPanel.this.renderRunTasks(event.getEntryTasks());
					return true; 
				}
				Object source = event.getSource();
				if(source instanceof TDialogPanel){
					Vector t = new Vector();
					t.add(source);
					LayoutPanel.this.renderRunTasks(t);					
					return false;					
				}				
				return false;
			}

			protected Vector entryState(Hashtable para) {
				// The wait cursor stays on the client's frame while super.entryState runs.
				Frame cframe = JOptionPane
						.getFrameForComponent((java.awt.Component) client);
				cframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Vector v = super.entryState(para);
				cframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return v;
			}

			protected String transiteState(FlowControlEvent event) {
				Frame cframe = JOptionPane
						.getFrameForComponent((java.awt.Component) client);
				cframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String c = super.transiteState(event);
				cframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return c;
			}

			protected void exitState(FlowControlEvent event) {
				Frame cframe = JOptionPane
						.getFrameForComponent((java.awt.Component) client);
				cframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				super.exitState(event);
				cframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		
		// Registration happens only after both proxies exist, because calls from TaskAgent go
		// straight to them.
		TaskAgent.registerTaskHandler(this);
		TaskAgent.registerFlowController(this);
	}

	
	/**
	 * Run the exit state of the flow controller for the event.
	 */
	public
	void runExitState(FlowControlEvent event) {
		fcproxy.exitState(event);
	}

	
	/**
	 * This method initializes the event map with this panel as the source of the xml message.
	 */
	protected void initBaseEventMap() {
		// A failure while building the XML is swallowed, and eventMapXml keeps its previous value.
		emproxy = new BaseEventMap(this) {
			protected void initEventMapXml(Object source){
				try {
					eventMapXml = new MVCXMLMessage(source,
						3, true);
				} catch (Exception e) {
					// nothing to do
				}
			}
		};
	}

	/**
	 * This method initializes the layout panel xml with this panel as the source of the xml message.
	 */
	protected void initLayoutPanelXml() {
		layoutPanelXml = new MVCXMLMessage(this,
				3, true);
	}


	public
	Vector getTaskNames() {
		return thproxy.getTaskNames();
	}

	public
	Object runTask(String taskName) throws RunTaskException {
		try {
			return thproxy.runTask(taskName);
		} catch (RunTaskException e) {
			throw e;
		}
	}

	public
	Object runTask(String taskName, Hashtable para) throws RunTaskException {

		try {
			return thproxy.runTask(taskName, para);
		} catch (RunTaskException e) {
			throw e;
		}
	}

	public Task getRunTask(String taskName) {
		return thproxy.getRunTask(taskName);
	}

	public
	String lookupTaskClass(String taskName) {
		return thproxy.lookupTaskClass(taskName);
	}

	public
	Vector getFlowNames() {
		return fcproxy.getFlowNames();
	}

	public
	Vector initFlow(String flowName) {

		// change cursor to WAIT mode while initializing flow.
		Frame cframe = JOptionPane.getFrameForComponent(this);
		cframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Vector ret = fcproxy.initFlow(flowName);

		cframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return ret;
	}

	public
	Vector initFlow(String flowName, Hashtable parameter) {
		// change cursor to WAIT mode while initializing flow.
		Frame cframe = JOptionPane.getFrameForComponent(this);
		cframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Vector ret = fcproxy.initFlow(flowName, parameter);

		cframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return ret;

	}

	public
	Vector initFlow(String flowName, String entryTaskName) {

		// change cursor to WAIT mode while initializing flow.
		Frame cframe = JOptionPane.getFrameForComponent(this);
		cframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Vector ret = fcproxy.initFlow(flowName, entryTaskName);

		cframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return ret;
	}

	public
	void flowControlPerformed(FlowControlEvent event) {
		fcproxy.flowControlPerformed(event);
	}

	/**
	 * a flow controller adds its flow control event listener to flow control
	 * event firing list.
	 * 
	 * @return  void 
	 */
	public void addFlowController(FlowController fcin) {
		fcproxy.addFlowController(fcin);
	}

	/**
	 * the flow controller removes its flow controller, who is used for
	 * registeration, from flow control event firer's controller list. Then,
	 * even syncronizer try to fire a flow control event, it will not be noticed
	 * by this flow controller
	 * 
	 * @return void
	 */
	public void removeFlowController(FlowController fcin) {
		fcproxy.removeFlowController(fcin);
	}

	/**
	 * fireFlowControlEvent catch all flow control commands.
	 * 
	 * @return  void 
	 */
	protected void fireFlowControlEvent(FlowControlEvent event) {
		fcproxy.fireFlowControlEvent(event);
	}

	/**
	 * get all flow controllers
	 * 
	 * @return  Object[] all flow controllers 
	 */
	public Object[] getFlowControllers() {
		return fcproxy.getFlowControllers();
	}

	/**
	 * get current flow name during operation.
	 */
	public String getCurrentFlowName() {
		return fcproxy.getCurrentFlowName();
	}

	/**
	 * get current state name during operation.
	 */
	public
	String getCurrentStateName() {
		return fcproxy.getCurrentStateName();
	}

	public void setCurrentStateName(String csn) {
		fcproxy.setCurrentStateName(csn);
	}

	/**
	 * render tasks
	 * 
	 * @param   list 
	 */  
	public void renderRunTasks(Vector list) {
		if (list == null)
			return;
		int j = 0;
		// Only the first item that can be shown is rendered; the method returns after a
		// TDialogPanel or a TPanel. Items of other types are passed over.
		while (j < list.size()) {

			Object obj = (Object) list.get(j++);

			// A Flow is replaced by the last TPanel among its entry tasks. If it has none, it is
			// skipped.
			if (obj instanceof Flow) {
				Vector the_list = ((Flow) obj).getEntryTasks();
				for (Object elm : the_list) {
					if (elm instanceof TPanel) {
						obj = elm;
					}
				}
			}

			if (obj instanceof TDialogPanel) {
				TDialog dialog = new TDialog(this, (TDialogPanel) obj);
				if(!((TDialogPanel)obj).isCloseButtonEnable()){
					dialog.setUndecorated(true);
				}
				// add alignment code here
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				int dialog_w = dialog.getWidth();
				int dialog_h = dialog.getHeight();
				// A dialog with a zero side fills the screen. Otherwise it is centred: on a
				// 1920x1080 screen an 800x600 dialog gets bounds (560, 240, 800, 600).
				if (dialog_w == 0 || dialog_h == 0) {
					// set it as fullscreen
					dialog_w = d.width;
					dialog_h = d.height;
				}
				dialog.setBounds((d.width - dialog_w) / 2,
						(d.height - dialog_h) / 2, dialog_w, dialog_h);
				dialog.setVisible(true);
				return;
			}

			if (obj instanceof TPanel) {
				JComponent p = (JComponent) obj;

				Container root = this.getWorkingPanel();
				// Only one task panel is in the working panel at a time.
				root.removeAll();

				int p_w = p.getWidth();
				int p_h = p.getHeight();

				// A panel sized exactly 0x0 fills the centre. Any other size keeps its size and is
				// centred in a null-layout "alignPanel". For example, a 600x400 panel in a
				// 1000x700 working panel goes to (200, 150).
				if (p_w == 0 && p_h == 0) {
					root.add(p, BorderLayout.CENTER);
				} else {

					JPanel displayPanel = new JPanel(null);
					displayPanel.setName("alignPanel");
					root.add(displayPanel, BorderLayout.CENTER);

					// let the displayPanel to do alignment
					int dp_w = this.getWorkingPanel().getWidth();
					int dp_h = this.getWorkingPanel().getHeight();
					int new_p_x = (dp_w - p_w) / 2;
					int new_p_y = (dp_h - p_h) / 2;
					p.setBounds(new_p_x, new_p_y, p_w, p_h);
					displayPanel.add(p);
				}

				// After removeAll and add, the container must be validated and repainted, or the
				// change stays invisible.
				root.validate();

				root.repaint();
				return;
			}
		}
	}
}
