/*
 * Builds the subscription page: an item table, two reader panels and a tree menu of the user's
 * subscriptions, with one panel at a time shown in workPanel. Dragging a row from the item table
 * onto the tree subscribes, and dragging a tree node onto the trash panel unsubscribes. Tree menu
 * events are handled on SwingWorker threads that call Utility to store the change, undo the tree
 * edit if that fails, refresh the matching panel and fire a MessageCenter event. guiMap turns a
 * node's scrbGui code into the panel to show. The shared ghost glass pane must be set on the frame
 * before any drag, which getMenuItem and each mousePressed do.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.gui.event.MessageCenterEvent;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.dnd.AbstractGhostDropManager;
import com.ralnobex.gui.component.dnd.GhostDropEvent;
import com.ralnobex.gui.component.dnd.GhostGlassPane;
import com.ralnobex.gui.component.dnd.GhostMotionAdapter;
import com.ralnobex.gui.component.dnd.GhostPictureAdapter;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

/**
 * provide a page, that user can view his subscribe information, as well as
 * modifying subscribe item by drag and drop action
 */
public class Subscribe extends TPanel implements MessageCenterFunction, SubTreeMenuListener, ResizableTitledPanelListener {
	private static final long serialVersionUID = 7927429825874980097L;

	/* logger for debug */
	private Logger log = Logger.getLogger("Subscribe");
	
	/* message center */
	public MessageCenter messageCenter;
	
	/* divider state saved while the reader panel is enlarged. */
	private int origDividerLocation;
	private int origDividerSize;

	/* central panel component displaying subscribed items. */
	private JPanel workPanel = new JPanel(new BorderLayout());

	/* glass pane is meant for dragging action. */
	private GhostGlassPane ghostGlassPane = new GhostGlassPane();

	/* menu item label */
	private JLabel menuItem = new JLabel("公告訂閱");
	
	/* construct subscribed items or messages. */
	private SubItemList subItemList = new SubItemList("可訂閱之項目", this);
	/**
	 * Built in the constructor rather than here because both reader panels need the MessageCenter
	 * passed in.
	 */
	private SubReaderList subReaderList;
	private SubMsgReaderList subMsgReaderList;

	/* displaying user subscribed area. */
	private SubTreeMenu treeMenu = new SubTreeMenu(
											new xImageIcon("resource/images/common/subsTitle.png"), 
											"我的訂閱");

	public static final String INV_BID = "招標公告";
	public static final String FIN_BID = "決標公告";
	public static final String BID_GOV = "機關";
	/**
	 * BID_CASE has the same text that reload passes to setScrbInfo for every node it rebuilds.
	 */
	public static final String BID_CASE = "標的";
	/**
	 * Scrb type codes read by subTreeMenuAddedThread: the GOV codes wrap the id in DeptName, the
	 * BIDCASE codes in BidCaseAttribute, SUB_MSG sends an empty message, and any other code stops
	 * the handler.
	 */
	public static final int INV_GOV = 1;
	public static final int INV_BIDCASE = 2;
	public static final int FIN_GOV = 3;
	public static final int FIN_BIDCASE = 4;
	public static final int SUB_MSG = 5;

	/* static variable that specified subscribe read panel. */
	public static final int SUB_ITEM_LIST_GUI = 1;				// 可訂閱項目清單
	/**
	 * Keys of guiMap; a model whose scrbGui is 0 is treated as SUB_ITEM_LIST_GUI wherever the
	 * panel is looked up.
	 */
	public static final int SUB_READER_LIST_GUI = 2;
	public static final int SUB_MSG_READER_LIST_GUI = 3;

	/* read panel mapping */
	public final HashMap<Integer, JComponent> guiMap = new HashMap<Integer, JComponent>();

	/**
	 * Order matters: messageCenter is set before the reader panels that take it, and
	 * initDragAndDrop runs last because it wires listeners onto the item table and the tree built
	 * above.
	 */
	public Subscribe(MessageCenter messageCenter) {
		this.messageCenter = messageCenter;
		subReaderList = new SubReaderList("訂閱公告", this, messageCenter);
		subMsgReaderList = new SubMsgReaderList("訂閱公告", messageCenter);
		subMsgReaderList.getMultiReader().addResizableTitledPanelListener(this);
		treeMenu.addSubTreeMenuListener(this);

		/* initialize the map gui for tree menu */
		guiMap.put(SUB_ITEM_LIST_GUI, subItemList);
		guiMap.put(SUB_READER_LIST_GUI, subReaderList);
		guiMap.put(SUB_MSG_READER_LIST_GUI, subMsgReaderList);

		initDragAndDrop();
	}

	/**
	 * enable user reload subscribe page, with updated subscribe item or simple
	 * display refreshing
	 */
	public void reload() {
		// Resets the work panel to the item list, whatever panel was showing before.
		workPanel.removeAll();
		workPanel.add(subItemList, BorderLayout.CENTER);
		subItemList.reload();

		// then we shall reload the menu (which user have subscribed to)
		XMLMessage parser = new XMLMessage();
		// Each /ScrbID node holds the id as content and the class prefix in MsgClass, and the tree
		// key is prefix + "." + id; for example MsgClass "A.B" and id "123" give "A.B.123". Nodes
		// with no MsgClass are skipped, and a failing node is logged without stopping the loop.
		parser.init(Utility.getGovScrbList());
		log.debug("scrb list=" + parser.toString());

		Vector list = parser.getNodes("/ScrbID");
		for (int i=0; i<list.size(); i++) {
			try {
				XMLElement xml = (XMLElement) list.get(i);
				String key = xml.getContent();
				String msgCls = (String) xml.getAttribute("MsgClass");
				if (msgCls != null && !"".equals(msgCls)) {
					String msgClass = msgCls + "." + key;
					log.debug("Load subscribed msgclass:" + msgClass);
					SubTreeNodeModel nodeModel = new SubTreeNodeModel(msgClass);
					nodeModel.setScrbInfo("標的");
					SubTreeNode node = new SubTreeNode(nodeModel);
					treeMenu.addSubTreeNode(node, true);
				}
			} catch (Exception e){
				log.error("Load subscribed failure", e);
			}
		}
	}
	
	public JLabel getMenuItem(){
		//需要拖拉+glassPane
		Frame frame = JOptionPane.getFrameForComponent(messageCenter);
		if (frame instanceof JFrame)
			((JFrame)frame).setGlassPane(ghostGlassPane);
		return menuItem;
	}

	public JPanel getActionBar() {
		return new JPanel();
	}

	public JPanel getTreeMenu() {
		// Expands the root row so the subscribed nodes are visible when the menu is first shown.
		treeMenu.getSubsTree().expandRow(0);
		return treeMenu;
	}

	public JPanel getMainPanel() {
		return workPanel;
	}
	
	public SubTreeMenu getSubTreeMenu() {return treeMenu;}
	
	/**
	 * when tree node added into mainSubTree
	 * 
	 * @param event
	 */
	public void subTreeMenuAdded(final SubTreeMenuEvent event) {
		// Runs on a SwingWorker so the server calls stay off the event thread; the listener
		// returns at once.
		new SwingWorker() {
			public Object construct() {
				subTreeMenuAddedThread(event);
				return null;
			}
		}.start();
	}

	private void subTreeMenuAddedThread(final SubTreeMenuEvent event) {
		System.out.println("tree node added");
		SubTreeNodeModel model = event.getModel();
		// A major category only loads its minor list and selects its row, under the lock on
		// subItemList that the click handler also takes.
		if (model.isMajorCategory()) {
			synchronized (subItemList) {
				System.out.println("load data for major" + model.getMsgClass());
				messageCenter.showLoadingGlass();
				subItemList.setFilter(null);
				subItemList.loadMinorList(model.getMsgClass());
				treeMenu.getSubsTree().setSelectionRow(treeMenu.getSubsTree().getRowIndex(model.getMsgClass()));
				messageCenter.hideLoadingGlass();
			}
		} else {
			String xmlMsg = "";
			switch (model.getScrbType()) {
				case INV_GOV:
				case FIN_GOV:
					xmlMsg = "<XML><DeptName>"+model.getScrbId()+"</DeptName></XML>";
					break;
				case INV_BIDCASE:
				case FIN_BIDCASE:
					xmlMsg = "<XML><BidCaseAttribute>"+model.getScrbId()+"</BidCaseAttribute></XML>";
					break;
				case SUB_MSG:
					break;
				default:
					return;
			}
			// From here on the loading glass is shown, and both branches below reach
			// hideLoadingGlass.
			messageCenter.showLoadingGlass();
			// 如果成功則先將它加到已訂閱資料表中
			if (!Utility.setGovScrb(model.getScrbId(), xmlMsg, model.getMsgClass())) {
				treeMenu.undo();
			} else {
				System.out.println("load data " + model.getMsgClass());
				// Strips the trailing ".id" to get the class, e.g. "A.B.123" with id "123" becomes
				// "A.B".
				String msgClass = model.getMsgClass().replaceAll("\\."+model.getScrbId()+"$", "");
				// Panels refresh and the "subscribe" event fires only when fetching the subscribed
				// messages returns non-null.
				if (Utility.getSubscribeMessage(model.getScrbId(), msgClass, messageCenter) != null) {
					switch (model.getScrbGui()) {
						// The message reader drops its cache for the class before reloading it, so
						// stale messages are not shown.
						case SUB_MSG_READER_LIST_GUI:
							synchronized (subMsgReaderList) {
								subMsgReaderList.removeCache(msgClass);
								subMsgReaderList.setFilter(null);
								subMsgReaderList.localSubSrvMsg(msgClass);
							}
							break;
						case SUB_ITEM_LIST_GUI:
						default:
							synchronized (subItemList) {
								subItemList.setFilter(null);
								subItemList.loadMinorList(model.getMsgClass());
							}
							break;
					}
					// Reselects the new node so the tree points at the data that was just loaded.
					treeMenu.getSubsTree().setSelectionRow(treeMenu.getSubsTree().getRowIndex(model.getMsgClass()));
					messageCenter.fireSubscribePerformed(new MessageCenterEvent(messageCenter, "subscribe", model.getScrbId(), msgClass));
				}
			}
			messageCenter.hideLoadingGlass();
		}
	}

	/**
	 * when tree node removed from mainSubTree
	 * 
	 * @param subTreeMenuEvent
	 */
	public void subTreeMenuRemoved(final SubTreeMenuEvent subTreeMenuEvent) {
		new SwingWorker() {
			public Object construct() {
				subTreeMenuRemovedThread(subTreeMenuEvent);
				return null;
			}
		}.start();
	}

	/**
	 * the way to remove items from subscribe item lists.
	 * 
	 * @param subTreeMenuEvent
	 */
	private synchronized void subTreeMenuRemovedThread(SubTreeMenuEvent subTreeMenuEvent) {
		
		System.out.println("tree node removed");
		// Synchronized on this Subscribe, as the click handler is, so removal and click handling
		// never run at once.
		SubTreeNodeModel model = subTreeMenuEvent.getModel();
		// Removing a major category does nothing here.
		if (!model.isMajorCategory()) { // if not major item
			messageCenter.showLoadingGlass();
			String msgClass = model.getMsgClass().replaceAll("\\."+model.getScrbId()+"$", "");
			// The SQL is looked up before unsubscribing; if it is null the tree removal is undone.
			// Otherwise it rides along as extra info on the "unsubscribe" event.
			String sql = Utility.getGovScrbSQL(msgClass, model.getScrbId());
			
			if (sql == null) {
				treeMenu.undo();
				messageCenter.hideLoadingGlass();
				return;
			}

			if (!Utility.unsetGovScrb(model.getScrbId(), model.getMsgClass())) {
				treeMenu.undo();
			} else {
				// Which cache is dropped depends on the node's panel: the message reader is keyed
				// by class, and the reader list by the whole model.
				switch (model.getScrbGui()) {
					case SUB_MSG_READER_LIST_GUI:
						subMsgReaderList.removeCache(msgClass);
						break;
					case SUB_ITEM_LIST_GUI:
					default:
						subReaderList.removeCache(model);
						break;
				}
				MessageCenterEvent mce = new MessageCenterEvent(messageCenter, "unsubscribe", model.getScrbId(), msgClass);
				mce.setExtraInfo(sql);
				messageCenter.fireSubscribePerformed(mce);
			}
			messageCenter.hideLoadingGlass();
		}
	}

	public void subTreeMenuClicked(SubTreeMenuEvent subTreeMenuEvent) {
		// Copied into a final local so the anonymous SwingWorker can use it.
		final SubTreeMenuEvent event = subTreeMenuEvent;
		new SwingWorker() {
			public Object construct() {
				subTreeMenuClickedThread(event);
				return null;
			}
		}.start();
	}

	/**
	 * the way to handle tree menu click
	 * 
	 * @param subTreeMenuEvent
	 */
	private synchronized void subTreeMenuClickedThread(SubTreeMenuEvent subTreeMenuEvent) {
		try {
			SubTreeNodeModel model = subTreeMenuEvent.getModel();
			
			// determine the depth of item lies.
			int levelDepth = 0;
			if (model != null) {
				levelDepth = model.getLevelDepth();
			}
			
			// Depth 0 shows all majors, 1 one major, 2 loads and then shows a minor list, and 3 is
			// a subscription leaf whose panel comes from its scrbGui; other depths only swap the
			// panel below.
			switch (levelDepth) {
				case 0:
					subItemList.showMajorList();
					break;
				case 1:
					subItemList.showMajorList(model.getMsgClass());
					break;
				case 2:
					synchronized (subItemList) {
						subItemList.setFilter(null);
						subItemList.loadMinorList(model.getMsgClass());
						subItemList.showMinorList(model.getMsgClass());
					}
					break;
				case 3:
					int scrbGui = model.getScrbGui();
					if (scrbGui == 0)
						scrbGui = SUB_ITEM_LIST_GUI;
					// The leaf's panel decides what to load: the item list needs nothing, while
					// the two readers fetch data before showing it.
					JComponent sCom = guiMap.get(scrbGui);
					if (sCom instanceof SubItemList) {
						// the item list needs no extra loading
					} else if (sCom instanceof SubReaderList) {
						synchronized (subReaderList) {
							subReaderList.setFilter(null);
							// Must run before showScrbList, which shows what this fetch loaded.
							subReaderList.localReaderList(model);// 要先抓後看
							// The level-2 menu key is the class the reader list is shown for,
							// alongside the scrb id.
							String msgClass = model.getLevelMenu(2);
							subReaderList.showScrbList(msgClass, model.getScrbId());
						}
					} else if (sCom instanceof SubMsgReaderList) {
						synchronized (subMsgReaderList) {
							subMsgReaderList.setFilter(null);
							String msgClass = model.getMsgClass().replaceAll("\\."+model.getScrbId()+"$", "");
							subMsgReaderList.localSubSrvMsg(msgClass);
							subMsgReaderList.showScrbMsgList(msgClass, model.getScrbId());
						}
					}
					break;
			}
			
			// After loading, the work panel switches to the node's panel, with 0 again meaning the
			// item list.
			int scrbGui = model.getScrbGui();
			if (scrbGui == 0)
				scrbGui = SUB_ITEM_LIST_GUI;
			setGuiForTreeMenu(guiMap.get(scrbGui));
		} catch (Exception e) {
			System.out.println("alternative gui");
			setGuiForTreeMenu(guiMap.get(SUB_ITEM_LIST_GUI));
		}
	}
	
	private void initDragAndDrop() {
		// from SubItemList -> SubTreeMenu
		TTableGhostPictureAdapter tableGhostPicAdapter = new TTableGhostPictureAdapter(ghostGlassPane, "rss", SystemShell.getCommonImageFolder() + "rss.png");
		tableGhostPicAdapter.addGhostDropListener(new SubGhostDropManager(treeMenu.getSubsTree()));
		subItemList.getTable().addMouseListener(tableGhostPicAdapter);
		subItemList.getTable().addMouseMotionListener(new GhostMotionAdapter(ghostGlassPane));

		// from JTree -> trash
		TreeGhostPictureAdapter treeGhostPicAdapter = new TreeGhostPictureAdapter(ghostGlassPane, "rss", SystemShell.getCommonImageFolder() + "rss.png");
		treeGhostPicAdapter.addGhostDropListener(new UnsubGhostDropManager(treeMenu.getTrashPanel()));
		treeMenu.getSubsTree().addMouseListener(treeGhostPicAdapter);
		treeMenu.getSubsTree().addMouseMotionListener(new TreeGhostMotionAdapter(ghostGlassPane));
	}
	
	/**
	 * set particular gui to work panel window
	 *
	 * @param com
	 */
	private void setGuiForTreeMenu(JComponent com) {
		// A null component, such as a code missing from guiMap, leaves the current panel in place.
		if (com == null)
			return;
		// validate and repaint are needed after swapping children, or the old panel may stay
		// drawn.
		workPanel.removeAll();
		workPanel.add(com, BorderLayout.CENTER);
		workPanel.validate();
		workPanel.repaint();
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventobject) {
		return null;
	}

	public Object startup(String s) throws RunTaskException {
		return null;
	}

	/**
	 * Hides the table and menu, saves the divider, then collapses it to 0 so the reader fills the
	 * panel.
	 */
	public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent evt) {
		subMsgReaderList.setTableVisible(false);
		messageCenter.hideMenu();
		origDividerLocation = subMsgReaderList.getDividerLocation();
		origDividerSize = subMsgReaderList.getDividerSize();
		subMsgReaderList.setDividerLocation(0);
		subMsgReaderList.setDividerSize(0);
	}

	/**
	 * Undoes Enlarge in reverse: divider first, then the table and menu come back.
	 */
	public void ResizableTitledPanelShrink(ResizableTitledPanelEvent evt) {
		subMsgReaderList.setDividerLocation(origDividerLocation);
		subMsgReaderList.setDividerSize(origDividerSize);
		subMsgReaderList.setTableVisible(true);
		messageCenter.showMenu();
	}
	
	/**
	 * Drag from TTable to SubTreeMenu
	 */
	private class SubGhostDropManager extends AbstractGhostDropManager {
		public SubGhostDropManager(JComponent target) {
			super(target);
		}

		/**
		 * The drop point is translated to the target's coordinates, and only drops inside the tree
		 * add a node; the source is cast to SubTreeNodeModel.
		 */
		public void ghostDropped(GhostDropEvent e) {
			Point dropPoint = e.getDropLocation();
			dropPoint = getTranslatedPoint(dropPoint);
			if (isInTarget(dropPoint)) {
				SubTreeNodeModel nodeModel = (SubTreeNodeModel) e.getSource();
				SubTreeNode node = new SubTreeNode(nodeModel);
				treeMenu.addSubTreeNode(node);
			}
		}
	}

	/**
	 * 
	 * Drag から SubTreeMenu to Trash.
	 */
	private class UnsubGhostDropManager extends AbstractGhostDropManager {
		public UnsubGhostDropManager(JComponent target) {
			super(target);
		}

		/**
		 * A null source, as given when no tree node was selected, is ignored; otherwise the node
		 * is removed by its class key.
		 */
		public void ghostDropped(GhostDropEvent e) {
			Point dropPoint = e.getDropLocation();
			dropPoint = getTranslatedPoint(dropPoint);
			if (isInTarget(dropPoint)) {
				if (e.getSource()==null) return;
				SubTreeNodeModel nodeModel = (SubTreeNodeModel) e.getSource();
				treeMenu.removeSubTreeNode(nodeModel.getMsgClass());
			}
		}
	}

	/**
	 * Drag from TTable to SubTreeMenu
	 */
	private class TTableGhostPictureAdapter extends GhostPictureAdapter {

		public TTableGhostPictureAdapter(GhostGlassPane ghostPane, String name, String iconFile) {
			super(ghostPane, name, iconFile);
		}

		/**
		 * The glass pane is set again, hidden, before the drag starts, so this table drag uses the
		 * shared ghost pane.
		 */
		public void mousePressed(MouseEvent e) {
			Frame frame = JOptionPane.getFrameForComponent(messageCenter);
			((JFrame)frame).setGlassPane(ghostGlassPane);
			((JFrame)frame).getGlassPane().setVisible(false);
			super.mousePressed(e);
		}

		public Object getDraggedObject(Component tree) {
			TTable2 table = subItemList.getTable();
			// Column 3 of the selected row holds the SubTreeNodeModel that is dragged.
			return (SubTreeNodeModel) table.getValueAt(table.getSelectedRow(), 3);
		}
	}

	/**
	 * 
	 * Drag from SubTreeMenu to Trash
	 */
	private class TreeGhostPictureAdapter extends GhostPictureAdapter {

		public TreeGhostPictureAdapter(GhostGlassPane ghostPane, String name, String iconFile) {
			super(ghostPane, name, iconFile);
		}

		public void mousePressed(MouseEvent e) {
			Frame frame = JOptionPane.getFrameForComponent(messageCenter);
			((JFrame)frame).setGlassPane(ghostGlassPane);
			((JFrame)frame).getGlassPane().setVisible(false);
			super.mousePressed(e);
		}

		public Object getDraggedObject(Component tree) {
			TreePath path = treeMenu.getSubsTree().getSelectionPath();
			// With nothing selected in the tree there is nothing to drag, and the drop manager
			// ignores the null.
			if (path == null)
				return null;
			return ((SubTreeNode) path.getLastPathComponent()).getModel();
		}
	}

	/**
	 * drag motion on the tree; no ghost image while the root row is selected
	 */
	private class TreeGhostMotionAdapter extends GhostMotionAdapter {
		public TreeGhostMotionAdapter(GhostGlassPane glassPane) {
			super(glassPane);
		}

		public void mouseDragged(MouseEvent e) {
			if (e.getComponent() instanceof JTree) {
				// While the root row is selected the ghost image is cleared, so dragging the root
				// shows no picture.
				if (treeMenu.getSubsTree().isRowSelected(0)){
					ghostGlassPane.setImage(null);
				}
				ghostGlassPane.repaint();
			}
			super.mouseDragged(e);
		}
	}
}
