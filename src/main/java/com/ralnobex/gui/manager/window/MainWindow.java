/*
 * A single Swing frame shows one panel at a time, following the states of a flow. initFlow clears
 * the history, asks the state controller for entry tasks and passes them to renderRunTasks. That
 * method picks a panel, swaps it into the frame and pushes the current state name onto a stack
 * that maps to the panel. The "previous" command and popStackPanel pop that stack to show the
 * earlier panel again. startupWindowManager reads frame settings from the handler's parameters
 * before it starts the window-manager flow, so frameSize is set before the first panel appears.
 */
package com.ralnobex.gui.manager.window;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;
import com.ralnobex.gui.NoUpateUI;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.BaseEventMap;
import com.ralnobex.xdna.client.framework.BaseFlowController;
import com.ralnobex.xdna.client.framework.EventMap;
import com.ralnobex.xdna.client.framework.Flow;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.framework.RunnableTaskHandler;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.framework.WindowManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.xml.MVCXMLMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class MainWindow extends RunnableTaskHandler implements
		FlowController, EventMap, WindowManager {
	private Logger log = Logger.getLogger(MainWindow.class.getName());

	private boolean packFrame = true;
	/**
	 * Static and shared with getMainFrame; each constructor call replaces it with a new frame.
	 */
	private static JFrame mainFrame = null;
	private static String imageFolder = null;

	public static final int SHUTDOWN = 0;
	public static final int RESTART = 1;
	public static final int LOGOUT = 2;
	public static final int CANCEL = 3;

	/**
	 * Singleton instance; shutdownWindowManager resets it so the next getInstance builds a new
	 * window.
	 */
	private static MainWindow self = null;
	private LayoutPanel layoutPanel;
	private BaseEventMap emproxy;
	private BaseFlowController stateCtrller;

	private Hashtable taskCache = new Hashtable();
	/**
	 * History of state names whose top is the state currently shown, paired with stateToForm,
	 * which maps each state name to the panel last rendered for it.
	 */
	private Stack sequence = new Stack();
	private Hashtable stateToForm = new Hashtable();

	/**
	 * Fallback size for panels that have no width or height of their own.
	 */
	private Dimension frameSize = null;

	private MainWindow() {
		self = this;
		mainFrame = new JFrame();		
		// Minimizing hides the frame and restores its previous extended state, so the window
		// disappears instead of staying iconified.
		mainFrame.addWindowListener(new WindowAdapter() {
			public void windowIconified(WindowEvent e) {
				mainFrame.setVisible(false);
				mainFrame.setExtendedState(e.getOldState());
			}
		});

		emproxy = new BaseEventMap(this) {
			protected void initEventMapXml(Object msg) {
				try {
					// A parse failure is swallowed, which leaves eventMapXml unset.
					this.eventMapXml = new MVCXMLMessage(msg, 5, true);
				} catch (Exception e) {

				}
			}
		};
		stateCtrller = new BaseFlowController(this) {
			protected void initFlowControllerXml(Object msg) {
				this.flowControlXml = new MVCXMLMessage(msg, 5, true);
			}

			protected boolean flowControlEventProcess(FlowControlEvent event) {
				// Only after the base controller accepts the event are its new entry tasks
				// rendered, so the shown panel follows the state change.
				if (super.flowControlEventProcess(event) == true) {
					MainWindow.this.renderRunTasks(event.getEntryTasks());
					return true;
				} else
					return false;
			}
		};

		TaskAgent.registerFlowController(this);
	}

	/**
	 * Returns Object, so callers such as getWindowManagerInstance must cast.
	 */
	public static Object getInstance() {
		if (self == null)
			self = new MainWindow();
		return self;
	}

	protected void initTaskHandlerXml(Object msg) {
		this.taskHandlerXml = new MVCXMLMessage(msg, 5, true);
	}

	public void startupWindowManager() {
		mainFrame.setIconImage(new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "icon_20x20_11.png").getImage());
		if (getParameter().get("Title") != null)
			mainFrame.setTitle((String) getParameter().get("Title"));

		if (getParameter().get("Skin") != null)
			skinIt(getParameter().get("Skin").toString());

		// Picks the key prefix, for example "Windows_Decorated" on Windows and "Default_Decorated"
		// elsewhere.
		String platform = null;
		if (System.getProperty("os.name").startsWith("Windows"))
			platform = "Windows";
		else
			platform = "Default";

		// Decoration is configured per platform
		try {
			// The frame is decorated only when the key equals "true", ignoring case; a missing key
			// or any other value makes it undecorated.
			if (getParameter().get(platform + "_Decorated") != null
					&& ((String) getParameter().get(platform + "_Decorated"))
							.equalsIgnoreCase("true")) {
				mainFrame.setUndecorated(false);

			} else {
				mainFrame.setUndecorated(true);
			}
		} catch (Exception se) {

			log.error("Set decoration failure");
		}

		if (getParameter().get("Resizable") != null) {
			try {
				// A string other than "true" (in any case) gives false rather than an exception.
				Boolean resizable = new Boolean(getParameter().get("Resizable")
						.toString());
				mainFrame.setResizable(resizable.booleanValue());
			} catch (Exception e) {
			}
		}

		// Default frame size: configured, otherwise 4/5 of the screen
		Toolkit tk = Toolkit.getDefaultToolkit();
		// A 1920x1080 screen gives 1536x864; a Width or Height that is not a number falls back to
		// the same size.
		if (getParameter().get("Width") != null
				&& getParameter().get("Height") != null) {
			try {
				int frameWidth = Integer.parseInt(getParameter().get("Width")
						.toString());
				int frameHeight = Integer.parseInt(getParameter().get("Height")
						.toString());

				frameSize = new Dimension(frameWidth, frameHeight);
			} catch (Exception e) {
				frameSize = new Dimension(
						(int) (tk.getScreenSize().width * 4 / 5),
						(int) (tk.getScreenSize().height * 4 / 5));
			}
		} else {
			frameSize = new Dimension(
					(int) (tk.getScreenSize().width * 4 / 5),
					(int) (tk.getScreenSize().height * 4 / 5));
		}
		initFlow("ralnobex.WindowManager.stateControl");
	}

	public void shutdownWindowManager() {
		setLayoutManager(null);

		try {
			TaskAgent.unregister(self);
		} catch (Exception ee) {
		}
		// Clearing self lets getInstance construct a new window, which also creates a new frame.
		self = null;
		mainFrame.dispose();
	}

	public WindowManager getWindowManagerInstance() {
		return (WindowManager) getInstance();
	}

	public LayoutPanel getLayoutManagerInstance() {
		return this.layoutPanel;
	}

	public void setLayoutManager(LayoutPanel p) {
		this.layoutPanel = p;
	}

	public Object startup(String name) {
		return this;
	}

	public void popStackPanel() {
		try {
			// At least one entry always stays on the stack; pop drops the current state and peek
			// then gives the previous one.
			if (sequence.size() > 1) {
				sequence.pop();
				String popState = sequence.peek().toString();
				// If no panel is stored for that state, switchLayoutPanel returns at once, but the
				// state name is still updated.
				switchLayoutPanel((JComponent) stateToForm.get(popState));
				stateCtrller.setCurrentStateName(popState);
				log.debug("Stack :" + sequence.toString());
			}
		} catch (Exception e) {
		}
	}

	public void hideFrame() {
		mainFrame.setVisible(false);
	}

	public void showFrame() {
		mainFrame.setVisible(true);
	}

	private void switchLayoutPanel(JComponent p) {
		if (p == null)
			return;
		mainFrame.getContentPane().removeAll();

		if (p instanceof MainWindowController) {
			MainWindowController c = (MainWindowController) p;
			try {
				// Changing decoration on a frame that is already displayable throws; the error is
				// logged and the current decoration is kept.
				mainFrame.setUndecorated(!c.isMainWindowDecorated());
			} catch (Exception se) {
				log.error("Set decoration failure");
			}
			mainFrame.setResizable(c.isMainWindowResizable());
			mainFrame.setSize(c.definedMainWindowSize());
			mainFrame.setExtendedState(c.definedMainWindowExtendedState());
			mainFrame.setTitle(c.definedMainWindowTitle());
			if (c.definedMainWindowIcon() != null)
				mainFrame.setIconImage(c.definedMainWindowIcon());
		} else {
			// A panel with zero width or height gets frameSize instead.
			if (p.getWidth() != 0 && p.getHeight() != 0)
				mainFrame.setSize(p.getSize());
			else
				mainFrame.setSize(frameSize);
		}

		// Center the frame on the screen
		Toolkit tk = Toolkit.getDefaultToolkit();
		// Centers the frame; with a 1920-wide screen and a 1536-wide frame, x is 192.
		mainFrame
				.setLocation(
						(int) ((tk.getScreenSize().width - mainFrame.getWidth()) / 2),
						(int) ((tk.getScreenSize().height - mainFrame
								.getHeight()) / 2));
		mainFrame.setVisible(true);
		final JComponent component = p;
		(new SwingWorker() {
			public Object construct() {
				// Enlarge a decorated frame by its insets
				if (mainFrame.isUndecorated() == false)
					mainFrame
							.setSize(
									mainFrame.getWidth()
											+ mainFrame.getInsets().left
											+ mainFrame.getInsets().right,
									mainFrame.getHeight()
											+ mainFrame.getInsets().top);
				return null;
			}

			public void finished() {
				// The panel is added only in finished, after the frame has been resized and shown.
				mainFrame.getContentPane().add(component, BorderLayout.CENTER);

				mainFrame.validate();
				mainFrame.repaint();
			}
		}).start();

	}

	public static JFrame getMainFrame() {
		return mainFrame;
	}

	public void updateUI() {
		// Only the first component of the content pane, which is the current panel, is refreshed.
		if (mainFrame.getContentPane().getComponentCount() > 0)
			updateSwingLookAndFeel((JComponent) mainFrame.getContentPane()
					.getComponent(0));
	}

	/**
	 * Walks the tree depth first and updates children before their parent. A child that is not a
	 * JComponent fails the cast and is skipped. Children of a NoUpateUI parent are not descended
	 * into, but the parent itself is still updated.
	 */
	public void updateSwingLookAndFeel(JComponent parent) {
		if (parent == null)
			return;
		Component[] cs = parent.getComponents();
		for (int i = 0; i < cs.length; i++) {
			try {
				JComponent pp = (JComponent) cs[i];
				if (!(parent instanceof NoUpateUI))
					updateSwingLookAndFeel(pp);
			} catch (Exception e) {
			}
		}
		parent.updateUI();
	}

	public void switchTheme() {
		String themePackDefinition = (String) this.getParameter().get(
				"themepack");
		if (themePackDefinition != null)
			skinIt(themePackDefinition);
	}

	private void skinIt(String themePackDefinition) {
		Skin sk = null;
		if (themePackDefinition != null) {
			try {
				// A name ending in ".xml" is loaded as a system classpath resource; any other name
				// is loaded as a theme pack.
				if (themePackDefinition.toLowerCase().endsWith(".xml"))
					sk = SkinLookAndFeel
							.loadThemePackDefinition(ClassLoader
									.getSystemResource(themePackDefinition));
				else
					sk = SkinLookAndFeel.loadThemePack(themePackDefinition);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If loading failed, no skin is set and the look and feel stays as it was.
		if (sk == null) {
			SkinLookAndFeel.getSkin();
		} else {
			SkinLookAndFeel.setSkin(sk);

			SkinLookAndFeel sf = new SkinLookAndFeel();
			try {
				UIManager.setLookAndFeel(sf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Puts a SkinLookAndFeel back whenever the look and feel changes to anything else;
			// each successful skinIt call adds one more such listener.
			UIManager.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent ev) {
					if (!(ev.getNewValue() instanceof SkinLookAndFeel)) {
						try {
							UIManager
									.setLookAndFeel(new SkinLookAndFeel());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		updateUI();
	}

	/**
	 * Called by every initFlow variant, so back-navigation never reaches a state from an earlier
	 * flow.
	 */
	public void cleanCache() {
		this.sequence.clear();
		this.stateToForm.clear();
		this.taskCache.clear();
	}

	public Vector initFlow(String flowName) {
		cleanCache();
		Vector entryTasks = stateCtrller.initFlow(flowName);

		renderRunTasks(entryTasks);

		return entryTasks;
	}

	public Vector initFlow(String flowName, Hashtable initParameters) {
		cleanCache();
		Vector entryTasks = stateCtrller.initFlow(flowName, initParameters);
		renderRunTasks(entryTasks);
		return entryTasks;
	}

	public Vector initFlow(String flowName, String entryStateName) {
		cleanCache();
		Vector entryTasks = stateCtrller.initFlow(flowName, entryStateName);
		renderRunTasks(entryTasks);
		return entryTasks;
	}

	public void flowControlPerformed(FlowControlEvent evt) {
		String cmd = evt.getFlowControlCommand();
		// "finish" restarts the current flow from its entry, "previous" goes back one state, and
		// every other command goes to the state controller.
		if (cmd.equals("finish")) {
			initFlow(stateCtrller.getCurrentFlowName());
		} else if (cmd.equals("previous")) {
			try {
				if (sequence.size() > 1) {
					sequence.pop();
					String popState = sequence.peek().toString();
					switchLayoutPanel((JComponent) stateToForm.get(popState));
					stateCtrller.setCurrentStateName(popState);
					log.debug("Stack :" + sequence.toString());
				}
			} catch (Exception e) {
			}
		} else {
			stateCtrller.flowControlPerformed(evt);
		}
	}

	private void renderRunTasks(Vector entryTasks) {
		// Render the first GUI panel
		for (int i = 0; i < entryTasks.size(); i++) {
			Object o = entryTasks.get(i);
			// A nested Flow stands in for its last TPanel entry task, or stays a Flow if it has
			// none.
			if (o instanceof Flow) {
				Vector v = ((Flow) o).getEntryTasks();
				Iterator it = v.iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof TPanel) {
						o = obj;
					}
				}
			}

			if (o instanceof TPanel) {
				switchLayoutPanel((JComponent) o);

				if (o instanceof LayoutPanel) {
					((LayoutPanel) o).postRender();
				}

				// Read from the controller after it has moved, so this is the state the panel
				// belongs to.
				String stateName = stateCtrller.getCurrentStateName();
				// The history is capped at 200 entries; past that the state is not pushed, but its
				// panel is still mapped.
				if (sequence.size() < 200)
					sequence.push(stateName);
				stateToForm.put(stateName, o);
				break;
			}
		}
		log.debug("Stack :" + sequence.toString());
	}

	/**
	 * The flow-controller and event-map methods below delegate to the two helpers built in the
	 * constructor.
	 */
	public void addFlowController(FlowController fc) {
		stateCtrller.addFlowController(fc);
	}

	public void removeFlowController(FlowController fc) {
		stateCtrller.removeFlowController(fc);
	}

	public void removeallFlowControllers() {
		stateCtrller.removeallFlowControllers();
	}

	public Vector getFlowNames() {
		return stateCtrller.getFlowNames();
	}

	public String getCurrentFlowName() {
		return stateCtrller.getCurrentFlowName();
	}

	public String getCurrentStateName() {
		return stateCtrller.getCurrentStateName();
	}

	public HashMap getEventMap() {
		return emproxy.getEventMap();
	}

	public void registerEventMap() {
		emproxy.registerEventMap();
	}

	public Object[] getFlowControllers() {
		return stateCtrller.getFlowControllers();
	}
	
	
}
