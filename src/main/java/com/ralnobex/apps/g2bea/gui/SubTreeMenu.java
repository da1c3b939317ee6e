/*
 * Builds a titled side panel with a scrollable tree of subscription nodes above a strip showing a
 * trash-can icon, and turns changes to that tree into SubTreeMenuEvent notifications. Adds and
 * removes go through this panel, which hands them to the SubTree. Only when that call succeeds
 * does the panel record the event for a one-step undo and send it to every registered
 * SubTreeMenuListener. Selecting a row sends a click event the same way, and an inner renderer
 * picks each row's icon from the node's model.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class SubTreeMenu extends TTitledPanel implements TreeSelectionListener {
	private JPanel trashPanel = new JPanel();
	private JPanel subTreePanel = new JPanel();
	private SubTree subsTree = new SubTree("訂閱");
	private JScrollPane subs_jScrollPane = new JScrollPane();
	/**
	 * Icon for every non-leaf row. The renderer reads this field on each call, so a value set
	 * through setNodeIcon applies to rows painted afterwards.
	 */
	private Icon nodeIcon = new xImageIcon(SystemShell.getCommonImageFolder()+"purchase.gif");
	/**
	 * Fallback icon for leaf rows whose model is null or has no icon of its own.
	 */
	private Icon leafImage = new xImageIcon(SystemShell.getCommonImageFolder()+"rss.png");
	/**
	 * Most recent add or remove made with isUndo false. undo reverses it and then clears it, so
	 * undo reaches back only one step; click events are never stored here.
	 */
	private SubTreeMenuEvent lastSubTreeEvent = null;
	
	private ArrayList<SubTreeMenuListener> listeners = new ArrayList<SubTreeMenuListener>();

	public SubTreeMenu(Icon icon,String title) {
		super(icon, title); 
		initTrashPanel();
		initSubTreePanel();
		add(subTreePanel, BorderLayout.CENTER);
		add(trashPanel, BorderLayout.SOUTH);
	}
	

	private void initTrashPanel(){
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		xImageIcon trashIcon = new xImageIcon(SystemShell.getCommonImageFolder()+"trashcan.png");
		JLabel trashIconLabel = new JLabel(trashIcon);
		trashPanel.setLayout(fl);
		trashIconLabel.setPreferredSize(new Dimension(trashIcon.getIconWidth(),
				trashIcon.getIconHeight()));
		trashPanel.add(trashIconLabel);
		trashPanel.setBackground(Color.white);
	}
	
	private void initSubTreePanel(){
		subs_jScrollPane.getViewport().add(subsTree);
		subTreePanel.setLayout(new BorderLayout());
		subTreePanel.add(subs_jScrollPane);
		// Width 150 sets the panel's preferred width, while the zero height leaves the vertical
		// size to the BorderLayout center it is placed in.
		subTreePanel.setPreferredSize(new Dimension(150, 0));
		subsTree.setLargeModel(true);
		subsTree.setCellRenderer(new SubTreeCellRenderer());
		// Registering this panel as the listener routes every selection change into valueChanged,
		// which turns it into a click event.
		subsTree.addTreeSelectionListener(this);
		subs_jScrollPane.setBorder(BorderFactory.createEmptyBorder());
	}

	public SubTree getSubsTree() {
		return subsTree;
	}

	public JPanel getTrashPanel() {
		return trashPanel;
	}
	
	/**
	 * Reverses the stored event with isUndo set to true, so the reversal fires no event and is not
	 * recorded itself. The stored event is cleared afterwards even when the reversal failed, and a
	 * failure is only printed to standard error.
	 */
	public void undo(){
		if (lastSubTreeEvent == null) {
			return;
		}
		SubTreeNode subTreeNode = new SubTreeNode(lastSubTreeEvent.getModel());
		switch (lastSubTreeEvent.getCommand()) {
		case SubTreeMenuEvent.ADD_SUB_TREE_MENU:
			// An add is undone by looking up the row of the model's dotted class, for example
			// "A.B.C", and removing that row.
			if (removeSubTreeNode(lastSubTreeEvent.getModel().getMsgClass(), true) == null) {
				System.err.println("fail to undo ADD_SUB_TREE_MENU");	
			}
			break;
		case SubTreeMenuEvent.REMOVE_SUB_TREE_MENU:
			// A removal is undone by wrapping the removed model in a fresh node and adding that
			// node back.
			if (!addSubTreeNode(subTreeNode, true)) {
				System.err.println("fail to undo REMOVE_SUB_TREE_MENU");
			}
			break;
		default:
			break;
		}
		lastSubTreeEvent = null;
	}
	
	public boolean addSubTreeNode(SubTreeNode subTreeNode) {
		return addSubTreeNode(subTreeNode, false);
	}
	
	/**
	 * Returns what SubTree.addSubTreeNode reports. On true with isUndo false, the add becomes the
	 * undo step and listeners receive subTreeMenuAdded before this method returns.
	 */
	public boolean addSubTreeNode(SubTreeNode subTreeNode, boolean isUndo) {
		if (subsTree.addSubTreeNode(subTreeNode)) {
			if (!isUndo) {
				SubTreeMenuEvent subTreeMenuEvent = new SubTreeMenuEvent(subTreeNode,
						SubTreeMenuEvent.ADD_SUB_TREE_MENU, subTreeNode.getModel());
				lastSubTreeEvent = subTreeMenuEvent;
				fireSubTreeMenuAction(subTreeMenuEvent);
			}
			return true;
		}
		return false;
	}
	
	public SubTreeNode removeSubTreeNode(TreePath path) {
		return removeSubTreeNode(path, false);
	}

	/**
	 * Returns the removed node or null. Only a non-null result with isUndo false is recorded for
	 * undo and sent to listeners as a removal.
	 */
	public SubTreeNode removeSubTreeNode(TreePath path, boolean isUndo) {
		SubTreeNode subTreeNode = subsTree.removeSubTreeNode(path);
		if (subTreeNode != null) {
			if (!isUndo) {
				SubTreeMenuEvent subTreeMenuEvent = new SubTreeMenuEvent(subTreeNode,
						SubTreeMenuEvent.REMOVE_SUB_TREE_MENU, subTreeNode.getModel());
				lastSubTreeEvent = subTreeMenuEvent;
				fireSubTreeMenuAction(subTreeMenuEvent);		
			}
		}
		return subTreeNode;
	}

	public SubTreeNode removeSubTreeNode(int index) {
		return removeSubTreeNode(index, false);
	}

	public SubTreeNode removeSubTreeNode(int index, boolean isUndo) {
		SubTreeNode subTreeNode = subsTree.removeSubTreeNode(index);
		if (subTreeNode != null) {
			if (!isUndo) {
				SubTreeMenuEvent subTreeMenuEvent = new SubTreeMenuEvent(subTreeNode,
						SubTreeMenuEvent.REMOVE_SUB_TREE_MENU, subTreeNode.getModel());
				lastSubTreeEvent = subTreeMenuEvent;
				fireSubTreeMenuAction(subTreeMenuEvent);
			}
		}
		return subTreeNode;
	}

	public SubTreeNode removeSubTreeNode(String msgClass) {
		return removeSubTreeNode(msgClass, false);
	}

	/**
	 * Resolves the dotted class to a row index through the tree, then removes by that index, so
	 * the outcome for an unknown class depends on what getIndex returns for it.
	 */
	public SubTreeNode removeSubTreeNode(String msgClass, boolean isUndo) {
		int row = getIndex(msgClass);
		return removeSubTreeNode(row, isUndo);
	}

	public void setNodeIcon(Icon nodeIcon) {
		this.nodeIcon = nodeIcon;
	}

	public int getIndex(String msgClass) {
		return subsTree.getRowIndex(msgClass);
	}

	public int getIndex(SubTreeNode subTreeNode) {
		return subsTree.getRowIndex(subTreeNode);
	}
	
	/**
	 * A listener that is already present is not added again, so each registered listener is called
	 * once per event.
	 */
	public void addSubTreeMenuListener(SubTreeMenuListener listener){
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeSubTreeMenuListener(SubTreeMenuListener listener){
		if(listeners.contains(listener)){
			listeners.remove(listener);
		}
	}
	
	/**
	 * Listeners are called in registration order on the calling thread. An event whose command
	 * matches none of the three constants reaches no listener.
	 */
	public void fireSubTreeMenuAction(SubTreeMenuEvent subTreeMenuEvent){
		for(int i=0; i<listeners.size(); i++){
			if(!(listeners.get(i) instanceof SubTreeMenuListener))
				continue;
			SubTreeMenuListener listener = (SubTreeMenuListener) listeners.get(i);
			switch(subTreeMenuEvent.getCommand()){
				case SubTreeMenuEvent.ADD_SUB_TREE_MENU:
					listener.subTreeMenuAdded(subTreeMenuEvent);
					break;
				case SubTreeMenuEvent.REMOVE_SUB_TREE_MENU:
					listener.subTreeMenuRemoved(subTreeMenuEvent);
					break;
				case SubTreeMenuEvent.CLICK_SUB_TREE_MENU:
					listener.subTreeMenuClicked(subTreeMenuEvent);
					break;
			}
		}
	}
	
	/*
	 * implements TreeSelectionListener
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 * Find out which node was selected by the user.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Find out which node was selected.
		SubTree subsTree = (SubTree) e.getSource();
		// Null when the selection is cleared, in which case no click event is sent.
		SubTreeNode node = (SubTreeNode) subsTree.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		SubTreeMenuEvent nodeClickEvent = new SubTreeMenuEvent(
				node, SubTreeMenuEvent.CLICK_SUB_TREE_MENU, node.getModel());
		fireSubTreeMenuAction(nodeClickEvent);
	}

	/**
	 * One JLabel is reused to paint every row. Each call resets the icon, background, text and
	 * tooltip, so nothing carries over from the previous row.
	 */
	private class SubTreeCellRenderer extends JLabel implements TreeCellRenderer {
		public SubTreeCellRenderer() {
			// Without opaque set to true, a JLabel does not paint its background, so the selection
			// color would not show.
			setOpaque(true);
		}

		/*
		 * implements TreeCellRenderer
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
		 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			SubTreeNode node = (SubTreeNode) value;
			SubTreeNodeModel subTreeNodeWrapper = node.getModel();
			// Branch rows get nodeIcon. A leaf uses its model's own icon when both the model and
			// that icon exist; otherwise it uses leafImage.
			if (!leaf) { // all the node except leaf are SubTree title.
				setIcon(nodeIcon);
			} else {
				if (subTreeNodeWrapper != null){
					if (subTreeNodeWrapper.getIcon() != null){
						setIcon(subTreeNodeWrapper.getIcon());
					}
					else{
						setIcon(leafImage);
					}
				}
				else
					setIcon(leafImage);
			}
			setBackground(selected ? new Color(240, 240, 240) : Color.white);
			setText(node.toString());
			setToolTipText(this.getText());
			return this;
		}
	}

	/**
	 * Standalone demo. If setting the look and feel fails, the exception is printed and the demo
	 * continues with the current look and feel.
	 */
	public static void main(String[] args) {
		try {
			UIManager
					.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch(Exception e) {
			e.printStackTrace();
		}
		xImageIcon iconTitle = new xImageIcon(SystemShell.getCommonImageFolder()+"subsTitle.png");
		SubTreeMenu subTreeMenu = new SubTreeMenu(iconTitle, SystemShell.getText("我的訂閱"));
		
		SubTreeNodeModel subTreeNodeModel = new SubTreeNodeModel("訊息.跨越.發布");
		subTreeNodeModel.setIcon(new xImageIcon(SystemShell.getCommonImageFolder()+"subsTitle.png"));
		SubTreeNode node1 = new SubTreeNode(subTreeNodeModel);
		SubTreeNode node2 = new SubTreeNode(new SubTreeNodeModel("公文.訊息.跨越"));
		SubTreeNode node3 = new SubTreeNode(new SubTreeNodeModel("訊息.跨越.廣告"));
		SubTreeNode node4 = new SubTreeNode(new SubTreeNodeModel("公文.跨越"));
		subTreeMenu.addSubTreeNode(node1);
		subTreeMenu.addSubTreeNode(node1);
		subTreeMenu.addSubTreeNode(node2);
		subTreeMenu.addSubTreeNode(node3);
		subTreeMenu.addSubTreeNode(node4);
		subTreeMenu.removeSubTreeNode("訊息.跨越.廣告");
		JFrame jFrame = new JFrame();
		jFrame.getContentPane().add(subTreeMenu);
		jFrame.setSize(200, 300);
		jFrame.setVisible(true);
		jFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}
}
