/*
 * Builds the message center panel: a menu of functions above a tree area on the left, the selected
 * function's main panel on the right, and that function's action bar in the header. While it is
 * built, it can zero the stored update timestamps in the local SQLite database. It then creates
 * the inbox, the optional send function, the subscribe function and a recovery-box entry, and
 * starts a background reload for each. Clicking a menu row swaps the three hosted panels to that
 * row's function. The class also forwards glass-pane calls to a DefaultGlassContainer, dispatches
 * message-center events to listeners, and stores streamed XML list rows before advancing the
 * matching timestamps.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.ActNotify;
import com.ralnobex.apps.g2bea.ClientConfigTool;
import com.ralnobex.apps.g2bea.gui.event.MessageCenterEvent;
import com.ralnobex.apps.g2bea.gui.event.MessageCenterListener;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.net.AsyncXMLEvent;
import com.ralnobex.xdna.net.AsyncXMLStreamListener;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;

public class MessageCenter extends TPanel implements GlassContainer,
		AsyncXMLStreamListener {

	private static final long serialVersionUID = 5857304895634664571L;
	private Logger log = Logger.getLogger("MessageCenter");
	
	/**
	 * Slot 0 is the inbox, slot 1 is the send function (null without send privilege), slot 2 is
	 * subscribe, and slot 3 is the same InBox object again, which backs the recovery-box row; the
	 * typed getters cast by slot.
	 */
	private MessageCenterFunction[] functions = new MessageCenterFunction[4];
	/**
	 * Menu label to function; the inbox row and the recovery-box row both map to the one InBox
	 * instance.
	 */
	private HashMap<JLabel, MessageCenterFunction> functionMap = new HashMap<JLabel, MessageCenterFunction>();

	private xImageIcon docusTitleIcon = new xImageIcon(SystemShell.getCommonImageFolder() + "docusTitle.png");
	private TTitledPanel pnlMsgCenterMenu = new TTitledPanel(docusTitleIcon, SystemShell.getText("我的資料夾"));

	// JPanels in MessageCenter
	private JPanel pnlTreeMenu = new JPanel(new BorderLayout());
	private JPanel pnlActionBar = new JPanel(new BorderLayout());
	private JPanel pnlMain = new JPanel(new BorderLayout());

	private JSplitPane majorSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	private JSplitPane minorSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	/**
	 * Null until the first switchFunctionUI call; relayout dereferences it, so relayout needs a
	 * function to have been shown first.
	 */
	private MessageCenterFunction currentFunction;
	private ArrayList<MessageCenterListener> listenerList = new ArrayList<MessageCenterListener>();

	private JList menuList = new JList();

	private DefaultGlassContainer glassContainer; // GlassPane
	/**
	 * Frames registered through addRaisedFrame; each is disposed when the parent window closes.
	 */
	private ArrayList<JFrame> raisedFrame = new ArrayList<JFrame>();
	
	/**
	 * Set for a stream once a batch of rows has been stored, and cleared when that stream's
	 * success command advances its timestamp.
	 */
	private boolean incomingDoc = false;
	private boolean incomingBid = false;
	private boolean incomingMsg = false;


	public MessageCenter(JFrame parent) {
		super();
		functions = new MessageCenterFunction[4];
		glassContainer = new DefaultGlassContainer(parent);

		// A failure here is only logged, so construction finishes with whatever part of the layout
		// was built.
		try {
			jbInit();
		} catch (Exception ex) {
			log.error("jbInit", ex);
		}
		
		// Both events dispose the raised frames, so they close whether or not the parent's close
		// operation disposes the parent itself.
		parent.addWindowListener(new WindowAdapter(){
			public void windowClosed(WindowEvent e){
				closeAllRaisedFrame();
			}
			public void windowClosing(WindowEvent e){
				closeAllRaisedFrame();
			}		
		});

	}
	
	@Override
	public void finalize() throws Throwable{
		// Detaches the inbox from ActNotify's property-change listeners before dropping the
		// function references.
		ActNotify.getInstance().removePropertyChangeListener(getInBox());
		for(int i=0;i<functions.length;i++){
			functions[i]=null;
		}
		glassContainer = null;
		currentFunction = null;
		super.finalize();			
	}
	
	public void showNotifyGlass(NotifyGlyphGlassPane p){
		// Checks for null because finalize clears glassContainer.
		if(this.glassContainer!=null){
			this.glassContainer.showNotifyGlass(p);
		}
	}
	public void hideNotifyGlass(){
		if(this.glassContainer!=null){
			this.glassContainer.hideNotifyGlass();
		}
	}
	
	public void addRaisedFrame(JFrame frame){
		this.raisedFrame.add(frame);
	}
	
	private void closeAllRaisedFrame(){
		for(int i=0;i<raisedFrame.size();i++){
			if(raisedFrame.get(i) instanceof JFrame)
				raisedFrame.get(i).dispose();
		}		
	}
	
	public void showShadowGlass(){
		glassContainer.showShadowGlass();
	}
	
	public void hideShadowGlass(){
		glassContainer.hideShadowGlass();
	}
	
	public void showLoadingGlass(){
		glassContainer.showShadowProgressGlass();	
	}
	public void setShadowProgressVisible(boolean visible){
		glassContainer.setProgressVisible(visible);
	}
	public void hideLoadingGlass(){
		// Sets the value to 100 before hiding, then clears the text and value so the next
		// showLoadingGlass starts from empty.
		this.glassContainer.setProgressValue(100);
		glassContainer.hideShadowProgressGlass();	
		this.glassContainer.setProgressString("");
		this.glassContainer.setProgressValue(0);
	}
	public void setShadowProgressString(String progressMsg){
		glassContainer.setProgressString(progressMsg);
	}
	public void setShadowProgressValue(int value){
		glassContainer.setProgressValue(value);
	}

	public InBox getInBox() {
		return (InBox) functions[0];
	}

	public SendMessage getSendMessage() {
		// Returns null when the SendPrivilege property did not enable slot 1.
		return (SendMessage) functions[1];
	}

	public Subscribe getSubscribe() {
		return (Subscribe) functions[2];
	}

	private void jbInit() throws Exception {
		this.setSize(800, 600);
		// The optional timestamp reset runs before initMessageCenterMenu, which starts each
		// function's reload.
		checkResetLocalDb();
		initMessageCenterMenu();
		this.setLayout(new BorderLayout());
		add(getNorth(), BorderLayout.NORTH);
		add(getCenter(), BorderLayout.CENTER);
	}
	
	private void checkResetLocalDb(){
		// When the config flag is set, every stored UpdateTime column is zeroed, so later list
		// fetches start from timestamp 0.
		if(ClientConfigTool.isResetTimestamp()){
			String sql="update MsgClassUpdateTime set UpdateTime =\'0\'";
			String sql1="update UserInfo set UpdateTime=\'0\' , GovUpdateTime=\'0\' , DocUpdateTime=\'0\',MsgUpdateTime=\'0\',SendMsgUpdateTime=\'0\'";
			try {
				SQLite.getInstance().executeUpdate(sql);
				SQLite.getInstance().executeUpdate(sql1);
			} catch (Exception e) {				
				 log.error("重設timestamp為0失敗",e);			
			}
			// The flag is cleared even when an update fails, so the reset is attempted once per
			// flag setting.
			ClientConfigTool.resetTimestamp(false);
		}

	}

	/**
	 * 1. Init MessageCenterFunction of functions. 2. Generate selection menu
	 * via functions.
	 */
	private void initMessageCenterMenu() {
		functions[0] = new InBox(this);
		// Only the exact, case-sensitive value "Yes" enables sending; any other value or a missing
		// property leaves slot 1 null.
		boolean enableSendMsg = "Yes".equals(GlobalInfo.getProperty(
				"SendPrivilege"));
		if (enableSendMsg) {
			functions[1] = new SendMessage(this);
		}
		functions[2] = new Subscribe(this);
		functions[3] = getInBox();

		DefaultListModel listModel = new DefaultListModel();
		menuList.setModel(listModel);
		menuList.setCellRenderer(new MenuItemRenderer());

		// Rows are added in slot order and null slots are skipped, so without send privilege the
		// list has three rows instead of four.
		for (int i = 0; i < functions.length; i++) {
			if(functions[i]==null)
				continue;

			JLabel menuItem = functions[i].getMenuItem();
			// The recovery row uses the inbox's recovery-box label; the inbox's own menu item is
			// already the key for slot 0.
			if (i == 3) {
				menuItem = getInBox().MENU_ITEM_Role_RecoveryBox;
			}

			if (menuItem != null) {
				menuItem.setOpaque(true);
				listModel.addElement(menuItem);
				functionMap.put(menuItem, functions[i]);
				if (i == 0) {
					// The inbox panels are shown straight away, before any click.
					switchFunctionUI(functions[i]);
				}
				final MessageCenterFunction function = functions[i];
				// Each reload runs on a SwingWorker off the event thread; because slot 3 holds the
				// inbox, the inbox's reload is started twice.
				SwingWorker worker = new SwingWorker() {
					public Object construct() {
						function.reload();
						return null;
					}
				};
				worker.start();
			}
		}

		// Selects row 0 to match the inbox panels already shown.
		menuList.setSelectedIndex(0);
		menuList.setFixedCellHeight(30);
		menuList.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				Object value = menuList.getSelectedValue();
				// The recovery mode of the shared InBox is switched on or off by the selected row.
				// Since both of its rows map to the same InBox, moving between them leaves
				// switchFunctionUI with nothing to swap.
				if(value==getInBox().MENU_ITEM_Role_RecoveryBox){
					getInBox().startRecoveryBox();
				}
				else{
					getInBox().stopRecoveryBox();
				}
					
				value = functionMap.get(value);
				// The instanceof test also skips a null lookup, as when nothing is selected.
				if (value instanceof MessageCenterFunction)
					switchFunctionUI((MessageCenterFunction) value);
			}
		});
		JScrollPane scroller = new JScrollPane(menuList);
		scroller.setBorder(BorderFactory.createEmptyBorder());
		scroller
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pnlMsgCenterMenu.add(scroller);
	}

	public void repaintMenu(){
		menuList.repaint();
	}
	
	/**
	 * Gen Title Way
	 * 
	 * @return title
	 */
	private JPanel getNorth() {
		JPanel pnlNorth = new JPanel();
		pnlNorth.setLayout(new BorderLayout());

		final xImageIcon msgCenterIcon = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "message_center_logo.png");
		JLabel msgCenter = new JLabel("訊息中心", msgCenterIcon,
				SwingConstants.LEADING);
		msgCenter.setPreferredSize(new Dimension(180, 40));

		pnlNorth.add(msgCenter, BorderLayout.WEST);
		pnlNorth.add(pnlActionBar, BorderLayout.CENTER);

		return pnlNorth;
	}

	private JPanel getCenter() {
		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new BorderLayout());

		minorSplit.add(pnlMsgCenterMenu, JSplitPane.TOP);
		minorSplit.add(pnlTreeMenu, JSplitPane.BOTTOM);
		minorSplit.setDividerLocation(160);
		minorSplit.setDividerSize(5);
		minorSplit.setBorder(BorderFactory.createEmptyBorder());
		((BasicSplitPaneUI) minorSplit.getUI()).getDivider().setBorder(
				BorderFactory.createEmptyBorder());

		majorSplit.add(pnlMain, JSplitPane.RIGHT);
		majorSplit.add(minorSplit, JSplitPane.LEFT);
		majorSplit.setDividerLocation(150);
		majorSplit.setDividerSize(5);
		majorSplit.setBorder(BorderFactory.createEmptyBorder());
		((BasicSplitPaneUI) majorSplit.getUI()).getDivider().setBorder(
				BorderFactory.createEmptyBorder());
		pnlCenter.add(majorSplit, BorderLayout.CENTER);

		return pnlCenter;
	}

	public void showMenu() {
		minorSplit.setVisible(true);
		pnlActionBar.setVisible(true);
		// Restores the 150-pixel divider set in getCenter; hideMenu moves it to 0 to collapse the
		// left side.
		majorSplit.setDividerLocation(150);
	}

	public void hideMenu() {
		minorSplit.setVisible(false);
		pnlActionBar.setVisible(false);
		majorSplit.setDividerLocation(0);
	}
	
	/**
	 * Lets a function that replaced its own panels push them again; switchFunctionUI would return
	 * early for the current function. A label that is not in the map, or that belongs to another
	 * function, changes nothing.
	 */
	public void relayout(JLabel label){
		MessageCenterFunction function = (MessageCenterFunction) functionMap.get(label);
		if(this.currentFunction.equals(function)){
			pnlActionBar.removeAll();
			pnlActionBar.add(function.getActionBar(), BorderLayout.CENTER);
			pnlActionBar.revalidate();
			pnlActionBar.repaint();

			pnlMain.removeAll();
			pnlMain.add(function.getMainPanel(), BorderLayout.CENTER);
			pnlMain.revalidate();
			pnlMain.repaint();

			pnlTreeMenu.removeAll();
			pnlTreeMenu.add(function.getTreeMenu(), BorderLayout.CENTER);
			pnlTreeMenu.revalidate();
			pnlTreeMenu.repaint();

			this.revalidate();
			this.repaint();
		}
		
	}

	private void switchFunctionUI(MessageCenterFunction function) {
		// Choosing the already shown function does nothing, which avoids rebuilding the panels on
		// repeated clicks.
		if (function.equals(this.currentFunction))
			return;
		this.currentFunction = function;

		pnlActionBar.removeAll();
		pnlActionBar.add(function.getActionBar(), BorderLayout.CENTER);

		pnlMain.removeAll();
		pnlMain.add(function.getMainPanel(), BorderLayout.CENTER);

		pnlTreeMenu.removeAll();
		pnlTreeMenu.add(function.getTreeMenu(), BorderLayout.CENTER);

		this.revalidate();
		this.repaint();
	}

	/**
	 * The icon is picked by row position: rows 0 to 3 get the receive, send, subscribe and trash
	 * icons in that order.
	 */
	private class MenuItemRenderer implements ListCellRenderer {
		private xImageIcon receive = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "receiveDocu.png");
		private xImageIcon send = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "sendDocu.png");
		private xImageIcon subs = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "rss.png");
		private xImageIcon trash = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "trashcan2.png");

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof JLabel) {
				// Returns the stored menu label itself, recoloured light grey (240,240,240) when
				// selected and white otherwise.
				JLabel render = (JLabel) value;
				render
						.setBackground(isSelected ? new Color(240, 240, 240)
								: Color.white);

				switch (index) {
				case 0:
					render.setIcon(receive); // 收件匣
					break;
				case 1:
					render.setIcon(send); // 傳送訊息
					break;
				case 2:
					render.setIcon(subs); // 訂閱管理
					break;
				case 3:
					render.setIcon(trash); // 資源回收
					break;
				}
				return render;
			}
			// Values that are not labels render as an empty label.
			return new JLabel();
		}
	}

	public Hashtable prepareFlowControlEventParameter(EventObject event) {
		return this.getParameter();
	}

	public Object startup(String taskName) throws RunTaskException {
		// The panel is its own task result.
		return this;
	}

	public void fireSendMessagePerformed(MessageCenterEvent event) {
		// Listeners are called in the order they were added, and size is read again on each pass.
		for (int i = 0; i < listenerList.size(); i++) {
			listenerList.get(i).sendMessagePerformed(event);
		}
	}

	public void fireSubscribePerformed(MessageCenterEvent event) {
		for (int i = 0; i < listenerList.size(); i++) {
			listenerList.get(i).subscribePerformed(event);
		}
	}

	public void fireMessagePerformed(MessageCenterEvent event) {
		for (int i = 0; i < listenerList.size(); i++) {
			listenerList.get(i).messagePerformed(event);
		}
	}

	public void addMessageCenterListener(MessageCenterListener listener) {
		listenerList.add(listener);
	}

	public void removeMessageCenterListener(MessageCenterListener listener) {
		listenerList.remove(listener);
	}

	public void removeMessageCenterListeners() {
		// iterate backwards so removal does not skip entries
		for (int i = this.listenerList.size() - 1; i >= 0; i--) {
			removeMessageCenterListener(listenerList.get(i));
		}
	}

	public ArrayList getMessageCenterListeners() {
		// Returns the live list, so changes made through it affect later event dispatch.
		return this.listenerList;
	}
	
	// stores incoming list rows into the local database and updates the timestamps on success
	public void xmlEventOccurred(AsyncXMLEvent xmlEvent){
		// Each stream sends row chunks with no /Command node and ends with a /Command node. For
		// example, two row chunks followed by "success" store rows twice and set DocUpdateTime
		// once; a "success" with no rows before it leaves the timestamp unchanged.
		if("g2beaDocEx2".equals(xmlEvent.getType())){
			if("getDocList".equals(xmlEvent.getCommand())||("getDocList2".equals(xmlEvent.getCommand()))){							
				XMLMessage xmlMsg = new XMLMessage();
				xmlMsg.init(xmlEvent.getXMLStreamUnitData());
				if(xmlMsg.getNodeText("/Command")!=null){
					if("success".equals(xmlMsg.getNodeText("/Command"))&&incomingDoc){
						Utility.setUserTimeStamp("DocUpdateTime", Utility.getServerTimeStamp());
						incomingDoc = false;
					}
				}
				else{
					Utility.addDocRow2DB(xmlEvent.getXMLStreamUnitData(),this);
					incomingDoc = true;
				}				
					
			}
		}
		else if("g2beaGovProcInfo".equals(xmlEvent.getType())){
			if("getMsgList".equals(xmlEvent.getCommand())){							
				XMLMessage xmlMsg = new XMLMessage();
				xmlMsg.init(xmlEvent.getXMLStreamUnitData());
				if(xmlMsg.getNodeText("/Command")!=null){					
					if("success".equals(xmlMsg.getNodeText("/Command"))&&incomingBid){
						Utility.setUserTimeStamp("GovUpdateTime", Utility.getServerTimeStamp());
						incomingBid = false;
					}					
				}
				else{
					Utility.addGovRow2DB(xmlEvent.getXMLStreamUnitData(),this);
					incomingBid =true;
				}
				
			}
		}
		else if("g2beaSrvMsg".equals(xmlEvent.getType())){
			if("getMsgList".equals(xmlEvent.getCommand())){							
				XMLMessage xmlMsg = new XMLMessage();
				xmlMsg.init(xmlEvent.getXMLStreamUnitData());
				if(xmlMsg.getNodeText("/Command")!=null){					
					if("success".equals(xmlMsg.getNodeText("/Command"))&&incomingMsg){
						// Member messages advance the timestamp of their message class instead of
						// a UserInfo column.
						Utility.setMsgClassTimeStamp("訊息.會員訊息", Utility.getServerTimeStamp());
						incomingMsg = false;
					}
				}
				else{
					Utility.addSerMsgRow2DB(xmlEvent.getXMLStreamUnitData(),this);
					incomingMsg =true;
				}				
			}
		}
	}
}
