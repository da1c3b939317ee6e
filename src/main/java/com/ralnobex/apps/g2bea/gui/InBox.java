/*
 * Builds the inbox view of a message center: on each reload it asks Utility to download documents,
 * bid announcements and service messages, then reads them back from the local SQLite tables into
 * one table. Every row carries, in two hidden columns, an ExtInfoObj with id, type, flags and read
 * state, plus a reader model handed to MultiReader when the row is opened. Rows whose flags have
 * bit 16 set are counted toward the recovery box instead of the category tree, and the inbox and
 * recovery-box views are just different pattern filters over the same rows. A SubTree of
 * categories, kept in step by InBoxTreeCounter, shows unread/total counts, and clicking it narrows
 * the table by category. reload() must run before the tree, counter or loaders are used, because
 * it is what creates treeMenu and counter.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.ActNotify;
import com.ralnobex.apps.g2bea.G2BEADateFormat;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.apps.g2bea.gui.event.MessageCenterEvent;
import com.ralnobex.apps.g2bea.gui.event.MessageCenterListener;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

public class InBox extends TPanel
	implements MessageCenterFunction, PropertyChangeListener,
    HyperlinkListener, ActionListener, MouseListener,
	MessageCenterListener,ResizableTitledPanelListener{

	private static final long serialVersionUID = -6119040661754537770L;

	private Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Label for the recovery-box menu entry; the code repaints it whenever the recovery-box unread
	 * count changes.
	 */
	final static JLabel MENU_ITEM_Role_RecoveryBox = new JLabel("回收桶");

	/*********** The variable to save number of message in RecoveryBox*******/
	private int totalRecoveryBoxCount = 0;
	/**
	 * Both recovery-box counters are only ever adjusted in place (loading, deleting, clearing,
	 * restoring, reading); reload does not zero them.
	 */
	private int unreadRecoveryBoxCount = 0;

	/*********** Buttons on ActionBar panel ****************/
	private JButton btnClearTrashCan = new JButton(SystemShell.getText("清除"));

	private JButton btnRecoveryTrashCan = new JButton(SystemShell.getText("還原"));

	private JButton btnPrintRcv = new JButton(SystemShell.getText("清單印表"));

	private JButton btnDelRcvMsg = new JButton(SystemShell.getText("刪除"));

	private JLabel menuItem = new JLabel("收件夾");

	private JButton btnExport = new JButton("匯出");

	private JPanel actionBarPanel = new JPanel();

	private JPanel layoutPane = new JPanel();

	private xImageIcon attachImage = new xImageIcon(
			"resource/images/common/clip2.png");

	private xImageIcon srvMsgImage = new xImageIcon(
			"resource/images/common/srvmsg.gif");

	private xImageIcon govMsgImage = new xImageIcon(
			"resource/images/common/purchase.gif");

	private xImageIcon docMsgImage = new xImageIcon(
			"resource/images/common/docex.gif");

	private xImageIcon trash = new xImageIcon(
			"resource/images/common/trashcan2.png");

	private xImageIcon receive = new xImageIcon(
			"resource/images/common/receiveDocu.png");

	private xImageIcon viewImage = new xImageIcon(
			"resource/images/common/viewContent.png");

	/**
	 * Account key used in every SQL filter and in the local message cache folder path: the domain
	 * when the MOICA property is exactly "Yes", otherwise the user ID.
	 */
	private String userName = ("Yes".equals(GlobalInfo.getProperty("MOICA")))?
			GlobalInfo.getDomain():GlobalInfo.getUserID();
	
	private InBoxtreeCellRenderer inBoxTreeCellRenderer = new InBoxtreeCellRenderer();
	
	/**
	 * Both treeMenu and counter stay null until reload() builds them, so reload must be called
	 * before getTreeMenu or any row loading.
	 */
	private SubTree treeMenu = null;

	private InBoxTreeCounter counter = null;

	private MessageCenter messageCenter;

	/**
	 * Holds the wall-clock time of the last finished reload and is also the object the reload
	 * worker synchronizes on.
	 */
	private Long lastUpdate = 0L;

	/**
	 * Saved by ResizableTitledPanelEnlarge and restored by ResizableTitledPanelShrink; they hold 0
	 * until the first enlarge.
	 */
	private int origDividerLocation;

	private int origDividerSize;

	private InBoxItemList inboxItemList = new InBoxItemList(receive,"收件夾");

	/**
	 * Read from inboxItemList during field initialization, so inboxItemList must stay declared
	 * above this field or this would be null.
	 */
	private TTable2 multiTable = inboxItemList.getTable();

	private MultiReader multiReader;

	public InBox(MessageCenter messageCenter) {

		// Wires this panel to the reader (resize events), the message center (subscribe events)
		// and ActNotify (new-message property changes, which trigger a reload).
		this.messageCenter = messageCenter;
		this.multiReader = new MultiReader(this.messageCenter);
		this.multiReader.addResizableTitledPanelListener(this);
		this.messageCenter.addMessageCenterListener(this);

		ActNotify.getInstance().addPropertyChangeListener(this);

		inboxItemList.setCustomPanel(multiReader);
		// 创建布局
		try {
			// A layout failure is only logged, so the panel can be built half-configured rather
			// than failing the caller.
			layoutComponent();
		} catch (Exception ex) {
			log.error("InBox initial failure", ex);
		}
	}

	public void reload(){
		// A fresh tree and counter are created on each reload, so nodes and counts from the
		// previous load are discarded rather than patched.
		this.treeMenu = new SubTree("收件夾");
		this.counter = new InBoxTreeCounter(this.treeMenu);
		
		this.treeMenu.setLargeModel(true);
		this.treeMenu.setCellRenderer(this.inBoxTreeCellRenderer);
		treeMenu.setRemoveNodeWithoutChild(true);
		treeMenu.addMouseListener(this);
		// Relayout is needed because the message center holds the old tree component; it is called
		// again after loading so counts shown in the menu are current.
		this.messageCenter.relayout(this.getMenuItem());
		SwingWorker sw = new SwingWorker(){
			public Object construct() {
				synchronized(InBox.this.lastUpdate){
					InBox.this.messageCenter.showLoadingGlass();
					InBox.this.messageCenter.setShadowProgressVisible(true);
					// Counters are reset before reloadData so the per-category totals are rebuilt
					// from the rows added during this load.
					InBox.this.counter.reset();
					InBox.this.reloadData();
					InBox.this.multiTable.sortByColumn(5);
					InBox.this.multiTable.sortByColumn(5);
					InBox.this.lastUpdate = System.currentTimeMillis();
				}
				InBox.this.messageCenter.hideLoadingGlass();
				return null;
			}
			public void finished() {
				// Runs after construct returns, re-applying the category and existence filters to
				// the freshly loaded rows.
				InBox.this.updateTableFilter();
				InBox.this.messageCenter.relayout(InBox.this.getMenuItem());
			}
		};
		sw.start();
	}
	
	public JLabel getMenuItem() {
		return this.menuItem;
	}

	/**
	 * Wraps the action bar in a null-layout panel so it keeps fixed bounds of 600 by 30 pixels, 5
	 * pixels from the top.
	 */
	public JPanel getActionBar() {
		JPanel p = new JPanel(null);
		this.actionBarPanel.setBounds(0, 5, 600, 30);
		p.add(this.actionBarPanel);
		return p;
	}

	/**
	 * Uses treeMenu as it stands, so this must be called after reload has created it.
	 */
	public JPanel getTreeMenu() {
		xImageIcon im1 = new xImageIcon(
				"resource/images/common/toolsTitle.png");
		TTitledPanel titleTable = new TTitledPanel(im1, SystemShell
				.getText("收件夾所有選項"));
		
		JScrollPane scrollPane2 = new JScrollPane();
		scrollPane2.setBorder(BorderFactory.createEmptyBorder());
		scrollPane2.getViewport().add(this.treeMenu);
		titleTable.add(scrollPane2, BorderLayout.CENTER);
		return titleTable;
	}

	public JPanel getMainPanel() {
		JPanel p = new JPanel(new BorderLayout());
		p.add(inboxItemList,BorderLayout.CENTER);
		return p;
	}

	private void layoutComponent() throws Exception {

		Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
		// Sizes the panel to 80% of the screen in each direction; on a 1920 by 1080 screen that is
		// 1536 by 864.
		this.setSize(dm.width * 8 / 10, dm.height * 8 / 10);

		/*********** Set the table columns attribute *******************/
		this.multiTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Table column layout is fixed: 0 select checkbox, 1 attachment flag text, 2 category, 3
		// title, 4 sender, 5 date, 6 ExtInfoObj, 7 reader model; other code reads columns by these
		// indexes.
		this.multiTable.setSelectAllColumn(0, SystemShell.getText("全選"),
				SystemShell.getText("全不選"));
		// Column 1 holds the text "true" or "false" derived from bit 8192 of the row flags, which
		// this renderer turns into the clip icon.
		this.multiTable.setColumnCellRenderer(1, new AttachCellRender());
		this.multiTable.setColumnCellRenderer(2, new IconCellRender());
		this.multiTable.setColumnCellRenderer(3, new TitleIconCellRenderer());
		this.multiTable.setColumnCellRenderer(5, new TimestampRenderer());


		/*********** Set the MTableSetPanel content attribute ********************/
		this.setLayout(new BorderLayout());
		FlowLayout fl = null;
		BorderLayout bl = new BorderLayout();
		bl.setHgap(15);
		this.actionBarPanel.setLayout(bl);

		/*********** Set the ActionBarPanel button attribute ************************/
		this.btnClearTrashCan.setPreferredSize(new Dimension(50, 25));
		this.btnRecoveryTrashCan.setPreferredSize(new Dimension(50, 25));
		this.btnPrintRcv.setPreferredSize(new Dimension(90, 25));
	
		this.btnDelRcvMsg.setPreferredSize(new Dimension(50, 25));

		this.btnDelRcvMsg.addActionListener(this);
		this.btnClearTrashCan.addActionListener(this);
		this.btnRecoveryTrashCan.addActionListener(this);

		fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		fl.setHgap(0);

		FlowLayout fl1 = new FlowLayout();

		this.btnExport.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				exportMessage();
			}			
		});
		this.btnExport.setPreferredSize(new Dimension(50, 25));

		this.layoutPane.setLayout(fl1);
		// These three buttons form the inbox action set; startRecoveryBox swaps them for
		// clear/restore and stopRecoveryBox and updateTableFilter put them back.
		this.layoutPane.add(this.btnExport);
		this.layoutPane.add(this.btnDelRcvMsg);
		this.layoutPane.add(this.btnPrintRcv);

		this.actionBarPanel.add(this.layoutPane, BorderLayout.WEST);

		// The print button is handled through mouseClicked rather than actionPerformed, so it is
		// registered as a mouse listener here.
		this.btnPrintRcv.addMouseListener(this);

		// Clicks go through DoubleClickMouseAdapter, so one or two quick clicks produce a single
		// call 350 ms after the last click, with the last click event.
		this.multiTable.addMouseListener(new DoubleClickMouseAdapter() {
			
			public void actionPerformed(final MouseEvent e) {
				int column = InBox.this.multiTable.columnAtPoint(e.getPoint());
				// Clicks in the checkbox column only toggle selection and never open the message.
				if(column == 0){
					return;
				}else{
					SwingWorker sw = new SwingWorker() {
						public Object construct() {
							try {
								// Reading runs on a worker thread because it may hit the network
								// and the local database.
								InBox.this.readMsgDetail(e);
							} catch (Exception ex) {
								InBox.this.log.error("Reading content failure",ex);
								InBox.this.messageCenter.hideLoadingGlass();
							}
							return null;
						}
						public void finished() {
							InBox.this.messageCenter.hideLoadingGlass();
						}
					};
					sw.start();
				}
			}
		});

		this.multiTable.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent evt) {
				// Enter opens the selected row; passing null makes readMsgDetail treat it as a
				// single click, so documents are not auto-opened.
				if (evt.getKeyChar() == '\n') {
					SwingWorker sw = new SwingWorker() {
						public Object construct() {
								try {
									InBox.this.readMsgDetail(null);
								} catch (Exception ex) {
									InBox.this.log.error("Reading content failure",ex);
									InBox.this.messageCenter.hideLoadingGlass();
								}
								InBox.this.messageCenter.hideLoadingGlass();
							return null;
						}
					};
					sw.start();
				}
			}
		});
		
		this.multiTable.repaint();
	}



	/**
	 * Splits checked rows into two export lists, asks for a target directory, then exports on a
	 * worker thread; nothing is exported if no row is checked or the dialog is cancelled.
	 */
	public void exportMessage(){
		this.messageCenter.showLoadingGlass();
		
		ArrayList<ExtInfoObj> exportMids = new ArrayList<ExtInfoObj>();
		ArrayList<ExtInfoObj> exportDocs = new ArrayList<ExtInfoObj>();


		for (int row = 0; row < this.multiTable.getRowCount(); row++) {
			if(((Boolean) this.multiTable.getValueAt(row, 0)).booleanValue()){
				ExtInfoObj obj = (ExtInfoObj)this.multiTable.getValueAt(row,6);
				// 已讀的公文以公文匯出，其餘以訊息匯出
				if("Doc".equals(obj.type) && obj.isRead) {
					exportDocs.add(obj);
				}else {
					exportMids.add(obj);
				}
			}
		}

		// The loading glass shown at the start must be hidden on every exit, which is why each
		// early return and the cancel branch hide it.
		if(exportMids.size()==0 && exportDocs.size()==0){
			JOptionPane.showMessageDialog(this.messageCenter,"請勾選要匯出的公文或訊息");
			this.messageCenter.hideLoadingGlass();
			return;
		}

		final JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setDialogTitle("選擇匯出的目的資料夾");
		fc.setFileFilter(new FileFilter(){
			
			public boolean accept(File f) {
				return f.isDirectory();
			}
			
			public String getDescription() {
				return "目錄";
			}
		});
		int result = fc.showSaveDialog(this.messageCenter);
        switch (result) {

            case JFileChooser.APPROVE_OPTION:  //user clicks "Save" in the dialog
            	SwingWorker sw = new SwingWorker(){
					public Object construct() {
						try {
							InBox.this.messageCenter.showLoadingGlass();
							// Preparation runs first because both export calls then consume the
							// prepared lists; documents are written before service messages.
							Utility.preareExportingData(exportMids,exportDocs,InBox.this.messageCenter);
							Utility.exportDocument(fc.getSelectedFile(),exportDocs,InBox.this.messageCenter);
							Utility.exportServiceMessage(fc.getSelectedFile(),exportMids,InBox.this.messageCenter);
						} catch (Exception ex) {
							InBox.this.log.error("Export failure", ex);
							ex.printStackTrace();
						}finally{
							InBox.this.messageCenter.hideLoadingGlass();
						}
						return null;
					}
            	};
            	sw.start();
                break;
            default:
            	messageCenter.hideLoadingGlass();
                break;
        }
	}

	// Show Recovery box's message in table
	public void startRecoveryBox() {

		// Switches the shared table to the recovery-box view by replacing its filter and swapping
		// the action buttons; rows are not reloaded.
		this.inboxItemList.setTitle("回收桶");
		this.inboxItemList.setIcon(this.trash);
		MajorPatternFilter majorPatternFilter = new MajorPatternFilter(
				".*DATA_REMOVED.*", 6);
		inboxItemList.setMajorPatternFilter(new MajorPatternFilter[]{majorPatternFilter});
		this.layoutPane.removeAll();
		this.layoutPane.add(this.btnClearTrashCan);
		this.layoutPane.add(this.btnRecoveryTrashCan);
		this.layoutPane.add(this.btnPrintRcv);
		this.layoutPane.validate();
		this.layoutPane.repaint();

	}

	public void stopRecoveryBox() {
		// Restores the inbox view; the filter keeps only rows whose column 6 text matches the
		// DATA_EXIST pattern.
		this.inboxItemList.setTitle("收件夾");
		this.inboxItemList.setIcon(this.receive);
		MajorPatternFilter majorPatternFilter = new MajorPatternFilter(
				".*DATA_EXIST,.*", 0, 6);
		this.inboxItemList.setMajorPatternFilter(new MajorPatternFilter[]{majorPatternFilter});
		this.layoutPane.removeAll();
		this.layoutPane.add(this.btnExport);
		this.layoutPane.add(this.btnDelRcvMsg);
		this.layoutPane.add(this.btnPrintRcv);

		this.layoutPane.validate();
		this.layoutPane.repaint();
	}

	/**
	 * Loads the selected row's content into MultiReader, choosing the path by the category text in
	 * column 2: bid announcements, gateway documents, or anything else as a service message. It
	 * reads the current selection, so a row must be selected.
	 */
	public synchronized void readMsgDetail(MouseEvent e) {
		String typeString = this.multiTable.getValueAt(
				this.multiTable.getSelectedRow(), 2).toString();

		ExtInfoObj obj = (ExtInfoObj) this.multiTable.getValueAt(
				this.multiTable.getSelectedRow(), 6);
		boolean isRead = obj.isRead;
		if("公告.招標公告".equals(typeString) || "公告.決標公告".equals(typeString)){
			String caseNo = obj.id;
			SubReaderModel subReaderModel = (SubReaderModel)multiTable.getValueAt(multiTable.getSelectedRow(), 7);
			multiReader.setModel(subReaderModel);
			// Bid announcements are marked read in the Bid table as soon as they are opened; the
			// unread count goes down only if the row was unread.
			setBidCaseStatus(caseNo);	
			if(!isRead){
				// The view title decides which counter to decrement: the tree counter in the inbox
				// view, the recovery-box counter otherwise.
				if(!this.inboxItemList.getTitle().equals("回收桶")) {
					this.counter.updateUnReadCount(typeString,-1);
				}else {
					unreadRecoveryBoxCount--;
					InBox.MENU_ITEM_Role_RecoveryBox.repaint();
				}

				obj.isRead = true;
			}			
		}else if("公文.閘道公文".equals(typeString)){
			this.messageCenter.showLoadingGlass();
			String dTxnNo = obj.id;
			String docID = obj.other;
			// The read state for documents comes from Utility.isDocSigned rather than from the
			// row, so it reflects the current signing status.
			boolean readed = Utility.isDocSigned(dTxnNo);

			DocReaderModel docReaderModel = (DocReaderModel)multiTable.getValueAt(multiTable.getSelectedRow(), 7);
			docReaderModel.docid = docID;
			docReaderModel.docTxnNo = dTxnNo;
			docReaderModel.readed = readed;
			boolean autoOpen = false;
			try{
				// A null event (Enter key) throws here and leaves autoOpen false; a double click
				// (click count 2) sets it true.
				autoOpen = (e.getClickCount()>1);
			}catch(Exception evt){}
			docReaderModel.autoOpen = autoOpen;
			multiReader.setModel(docReaderModel);
			this.messageCenter.hideLoadingGlass();
		}else{
			this.messageCenter.showLoadingGlass();
			String mid = obj.id;
			log.info("read message:"+mid);
			// Service-message bodies come from getSrvMsg, which uses the local cache or fetches
			// from the server; marking such a message read is left to setSrvMsgRead.
			XMLElement message = this.getSrvMsg(mid);	
			SrvMsgReaderModel srvMsgReaderModel = (SrvMsgReaderModel)multiTable.getValueAt(multiTable.getSelectedRow(), 7);
			srvMsgReaderModel.attachList = getSrvMsgAttachList(mid);
			srvMsgReaderModel.body = (String)message.getAttribute("Body");
			srvMsgReaderModel.isRead = isSrvMsgRead(srvMsgReaderModel);
			multiReader.setModel(srvMsgReaderModel);	
			this.messageCenter.hideLoadingGlass();
		}
		
		this.multiTable.repaint();
		this.treeMenu.repaint();

		this.messageCenter.hideLoadingGlass();
	}
	
	/**
	 * A message counts as read if the local srvmsg row has status "1"; for document-forward
	 * messages it also asks the server and checks the entry addressed to this user.
	 */
	private boolean isSrvMsgRead(SrvMsgReaderModel srvMsgReaderModel) {
		ResultSet rs = null;
		try{
			rs = SQLite.getInstance().executeQuery("select status from srvmsg where mid='"+sqlEscape(srvMsgReaderModel.mid)+"' and userid='"+sqlEscape(userName)+"'");
			if(rs.next()){
					String status =rs.getString("status");
					if("1".equals(status)){
						return true;
					}
			}
		}catch(SQLException e){
			log.error("refer to local db",e);
		}finally{
			if(rs!=null){
				try{
					rs.close();
				}catch(SQLException e){}
			}
		}
		
		if(srvMsgReaderModel.isDocForward){
			XMLElement xml = Utility.getMsgStatus(srvMsgReaderModel.mid);
			if(xml!=null){
				log.debug("getMsgStatus="+xml.toString());
				XMLMessage xmlMessage = new XMLMessage();
		        xmlMessage.init(xml);
		        // Only status entries whose RECEIVERID equals userName are considered; others are
		        // skipped.
		        Vector<XMLElement> vectorNodes = (Vector<XMLElement>)xmlMessage.getNodes("/StatusList/Status");
		        for(XMLElement node:vectorNodes){
				     String receiverId = (String)node.getAttribute("RECEIVERID");
				     if(!userName.equals(receiverId)){
				    	continue;
				     }
				     long flags = 0;
				     try{
				    	 // Content that does not parse as a long leaves flags at 0, so that entry
				    	 // never counts as read.
				    	 flags = Long.valueOf(node.getContent());
				     }catch(Exception ex){}
				     // Bit 8 of the receiver's status flags is treated as read; for example flags
				     // 9 has bit 8 set and returns true, flags 5 does not.
				     if(G2BEAUtility.checkFlags(flags,8L)){
				    	 return true;
				     }
		        }
			}
		}
		return false;
	}

	/**
	 * Marks the selected service message read once: it returns immediately if the row is already
	 * read, so counters are decremented at most once per row.
	 */
	public void setSrvMsgRead(String mid){
		String typeString = this.multiTable.getValueAt(
				this.multiTable.getSelectedRow(), 2).toString();
		ExtInfoObj obj = (ExtInfoObj) this.multiTable.getValueAt(
				this.multiTable.getSelectedRow(), 6);
		boolean isRead = obj.isRead;
		if(isRead){
			return;
		}
	
		if(!this.inboxItemList.getTitle().equals("回收桶")) {
			// Uses the category text from column 2 of the selected row as the counter key, so the
			// mid passed in must belong to that selected row.
			this.counter.updateUnReadCount(typeString, -1);
		}else {
			unreadRecoveryBoxCount--;
			InBox.MENU_ITEM_Role_RecoveryBox.repaint();
		}
		
		obj.isRead = true;
		// The local status is updated before the server call, so a server failure is logged but
		// the message stays read locally.
		setSrvMsgStatus(mid);
		try{
			long flags = G2BEAUtility.setFlags(1L);
			setSrvMsgStatus(mid,String.valueOf(flags));
		}catch(Exception e){
			log.error("Failure to update mid:"+mid+" srvmsg Status",e);
		}
	}
	
	/**
	 * Sets Status to '1' for this mid and user in the local SrvMsg table; errors are logged and
	 * not rethrown.
	 */
	public void setSrvMsgStatus(String mid) {
		String sql = "update SrvMsg set Status='1' where Mid='"
						+ sqlEscape(mid) + "' and userId='"+sqlEscape(userName)+"'";
		try {
			SQLite.getInstance().executeUpdate(sql);
		} catch (Exception ex) {
			log.error("Failure to update mid:"+mid+" srvMsg Status",ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Marks a bid case read locally by case number alone; the Bid table is not filtered by user
	 * here.
	 */
	public void setBidCaseStatus(String caseNo) {
		String sql = "update Bid set Status='1' where CaseNo='"
						+ sqlEscape(caseNo) + "'";
		try {
			SQLite.getInstance().executeUpdate(sql);
		} catch (Exception ex) {
			log.error("Failure to update caseNo:"+caseNo+" Bid Status",ex);
		}
	}
	
	/**
	 * Sends the setMsgStatus command with MID and MsgStatus to the configured server; failures are
	 * only logged.
	 */
	private void setSrvMsgStatus(String mid,String status){

		try {
			ConnectManager connectManager = ConnectManagerFactory
			.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo
					.getServPort(), GlobalInfo.getConnectMode());
			connectManager.setType("g2beaSrvMsg");// 设置传送数据类型
			connectManager.setCommand("setMsgStatus");// 设置传送数据名称
			connectManager.setData("MID", mid);
			connectManager.setData("MsgStatus", status);
			connectManager.sendMsg();
		} catch (Exception ex) {
			log.error("setSrvMsgStatus error",ex);
		}
	}

	// 將單引號跳脫，以便放入SQL字串常值中
	private static String sqlEscape(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
		// becomes it''s; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * get service message: Header Part, Attach Part
	 * @param mid the mid
	 * @return XMLElement the service message
	 */
	public XMLElement getSrvMsg(String mid){
		// Returns the message as an XMLElement, built from the local cache and database when the
		// body and checksum files exist, or fetched from the server and cached otherwise; returns
		// null on any failure.
		XMLElement message;

		// Cache files live under the user's home in xdna, then the account key, then a fixed
		// folder name, then the mid: mid.msg for the body, mid.sig for the signature, mid.cks for
		// the checksum.
		File msgDir = new File(System.getProperty("user.home")+File.separator
				+"xdna"+File.separator+userName+File.separator+"訊息"+File.separator+mid);

		String body = null;
		String sig =  null;
		String checksum = null;

		File msgFile = new File(msgDir,mid+".msg");
		File sigFile = new File(msgDir,mid+".sig");
		File cksFile = new File(msgDir,mid+".cks");

		File certFile = new File(msgDir,userName+"."+mid+".cer");

		if(msgDir.exists()){
			body = Utility.fileToString(msgFile);
			sig = Utility.fileToString(sigFile);
            checksum = Utility.fileToString(cksFile);
		}
		//檔案沒有完整快取，連到Server去快取
		if(body == null || checksum == null){
			try{
				ConnectManager connectManager = ConnectManagerFactory
				.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo
						.getServPort(), GlobalInfo.getConnectMode());
				connectManager.setType("g2beaSrvMsg");// 设置传送数据类型
				connectManager.setCommand("getMsg");// 设置传送数据名称
				connectManager.setData("MID", mid);
			    connectManager.sendMsg();

			    message = connectManager.getNode("Data");
			     
				// The 1st part is message data, the 2nd is certificate and the 3rd is signature
			    Vector<byte[]> vectorByteArray = new Vector<byte[]>(connectManager.getAttachements("Content-ID", "bytearray"));
			     
			    // The first attachment is required; the certificate and signature parts are
			    // written only when the server sent them.
			    byte[] data = (byte[])vectorByteArray.get(0);
			    Utility.byteArrayToFile(data,msgFile);
			    message.setAttribute("Body", new String(data));

			    if (vectorByteArray.size() > 1) {
			    	byte[] certData = (byte[])vectorByteArray.get(1);
			    	String certHexString = new String(certData);
			    	// An empty certificate string is skipped so no empty certificate file is
			    	// written.
			    	if (!"".equals(certHexString)) {
			    		Utility.byteArrayToFile(com.ralnobex.apps.g2bea
			    				.common.Utility.x509CertHexStringToBytes(
			    						certHexString),certFile);
			    	}
			    }
			    if (vectorByteArray.size() > 2) {
			    	byte[] sig1 = (byte[])vectorByteArray.get(2);
			    	String sig1String = new String(sig1);
			    	Utility.byteArrayToFile(sig1,sigFile);
			    	message.setAttribute("Sig", sig1String);
			    }

			    XMLMessage xmlMessage = new XMLMessage();
			    xmlMessage.init(message);

			    // The checksum file is written last among the cache files, and the cached path
			    // requires it, so a fetch that fails before this point is retried next time.
			    Utility.stringToFile(xmlMessage.getNodeText("/Checksum"),cksFile);

			    Vector vectorNode = xmlMessage.getNodes("/Attach/FileName");
			    for(int i=0;i<vectorNode.size();i++){
			    	XMLElement node = (XMLElement) vectorNode.get(i);
			    	String fileName = node.getContent();
			    	String tempChecksum = String.valueOf(node.getAttribute("Checksum"));
			    	String tempType = String.valueOf(node.getAttribute("Type"));
			    	System.out.println("insert into srvmsgattach values('"+userName+"','"+mid+"','"+fileName+"','"+tempChecksum+"','"+tempType+"')");
			    	try{
			    		SQLite.getInstance().executeUpdate("insert into srvmsgattach values('"+sqlEscape(userName)+"','"+sqlEscape(mid)+"','"+sqlEscape(fileName)+"','"+sqlEscape(tempChecksum)+"','"+sqlEscape(tempType)+"')");
					}catch(Exception e){
						log.error("Insert into srvmsgattach table failure",e);
						e.printStackTrace();
					}
			    }
			    // With no attachments a placeholder row with an empty file name is inserted, so
			    // later lookups find a row, skip the server call, and ignore it when listing
			    // files.
			    if(vectorNode.size() == 0){
			    	try{
			    		SQLite.getInstance().executeUpdate("insert into srvmsgattach(userid,mid,filename,checksum,type) values('"+sqlEscape(userName)+"','"+sqlEscape(mid)+"','','',0)");
					}catch(Exception e){
						log.error("Insert into srvmsgattach table failure",e);
						e.printStackTrace();
					}
			    }

			}catch(Exception ex){
				log.error("getSrvMsg error",ex);
				ex.printStackTrace();
				message = null;
			}
		}else{
			ResultSet rs = null;
			try{
				rs = SQLite.getInstance().executeQuery("select * from srvmsg where userid='"+sqlEscape(userName)+"' and mid='"+sqlEscape(mid)+"'");
				if(rs.next()){
					String sendDate = rs.getString("SendDate");
					String senderID = rs.getString("SendID");
					String senderName= rs.getString("SendName");
					String title= rs.getString("Title");
					String msgType = String.valueOf(rs.getInt("MsgType"));
					String category = "";
					if(!"".equals(rs.getString("Category"))){
						category = rs.getString("Category");
					}

					message = new XMLElement();
					message.setName("Data");

					// The cached path rebuilds the same element layout as the server reply: body
					// and signature as attributes, header fields as children, then an Attach
					// element.
					message.setAttribute("BODY",body);
					message.setAttribute("SIG",sig==null?"":sig);

					XMLElement mid1 = new XMLElement();
					mid1.setName("MID");
					mid1.setContent(mid);

					XMLElement sendDate1 = new XMLElement();
					sendDate1.setName("SendDate");
					sendDate1.setContent(sendDate);

					XMLElement senderID1 = new XMLElement();
					senderID1.setName("SenderID");
					senderID1.setContent(senderID);

					XMLElement senderName1 = new XMLElement();
					senderName1.setName("SenderName");
					senderName1.setContent(senderName);

					XMLElement title1 = new XMLElement();
					title1.setName("Title");
					title1.setContent(title);

					XMLElement msgType1 = new XMLElement();
					msgType1.setName("MsgType");
					msgType1.setContent(msgType);

					XMLElement checksum1 = new XMLElement();
					checksum1.setName("Checksum");
					checksum1.setContent(checksum);

					// PrevMID is added with no content because the local srvmsg row holds no
					// previous mid.
					XMLElement oldMID = new XMLElement();
					oldMID.setName("PrevMID");

					XMLElement msgClass = new XMLElement();
					msgClass.setName("MsgClass");
					msgClass.setContent(category);

					message.addChild(mid1);
					message.addChild(sendDate1);
					message.addChild(senderID1);
					message.addChild(senderName1);
					message.addChild(title1);
					message.addChild(msgType1);
					message.addChild(checksum1);
					message.addChild(oldMID);
					message.addChild(msgClass);

					// The first result set is closed before reusing rs for the attachment query;
					// the finally block then closes only the last one.
					rs.close();
					rs = SQLite.getInstance().executeQuery("select FileName,Checksum,Type from srvmsgattach where userid='"+sqlEscape(userName)+"' and mid='"+sqlEscape(mid)+"'");
					XMLElement attach = new XMLElement();
					attach.setName("Attach");
					boolean nullElement = true;
					while(rs.next()){
						nullElement = false;
						String fileName = rs.getString("FileName");
						// The placeholder row makes nullElement false but adds no FileName child.
						if("".equals(fileName)) continue;
						String tempChecksum = rs.getString("Checksum");
						String tempType = String.valueOf(rs.getInt("Type"));

						XMLElement fileName1 = new XMLElement();
						fileName1.setName("FileName");
						fileName1.setContent(fileName);
						fileName1.setAttribute("Checksum", tempChecksum);
						fileName1.setAttribute("Type", tempType);
						attach.addChild(fileName1);
					}
					// No attachment rows at all means the list was never cached, so the attachment
					// list is fetched from the server and stored for next time; the element
					// returned now still has an empty Attach.
					if(nullElement){
						try{
							ConnectManager connectManager = ConnectManagerFactory
							.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo
									.getServPort(), GlobalInfo.getConnectMode());
							connectManager.setType("g2beaSrvMsg");// 设置传送数据类型
							connectManager.setCommand("getMsg");// 设置传送数据名称
							connectManager.setData("MID", mid);
						    connectManager.sendMsg();

						    XMLElement message1 = connectManager.getNode("Data");

						    XMLMessage xmlMessage = new XMLMessage();
						    xmlMessage.init(message1);

						    Vector vectorNode = xmlMessage.getNodes("/Attach/FileName");
						    for(int i=0;i<vectorNode.size();i++){
						    	XMLElement node = (XMLElement) vectorNode.get(i);
						    	String fileName = node.getContent();
						    	String tempChecksum = String.valueOf(node.getAttribute("Checksum"));
						    	String tempType = String.valueOf(node.getAttribute("Type"));
						    	System.out.println("insert into srvmsgattach values('"+userName+"','"+mid+"','"+fileName+"','"+tempChecksum+"','"+tempType+"')");
						    	try{
						    		SQLite.getInstance().executeUpdate("insert into srvmsgattach values('"+sqlEscape(userName)+"','"+sqlEscape(mid)+"','"+sqlEscape(fileName)+"','"+sqlEscape(tempChecksum)+"','"+sqlEscape(tempType)+"')");
								}catch(Exception e){
									log.error("Insert into srvmsgattach table failure",e);
								}
						    }
						    if(vectorNode.size() == 0){
						    	try{
						    		SQLite.getInstance().executeUpdate("insert into srvmsgattach(userid,mid,filename,checksum,type) values('"+sqlEscape(userName)+"','"+sqlEscape(mid)+"','','',0)");
								}catch(Exception e){
									log.error("Insert into srvmsgattach table failure",e);
								}
						    }
						}catch(Exception ex){
							log.error("Cache attachment file name error",ex);
						}
					}
					message.addChild(attach);
				}else{
					// No srvmsg row for this user and mid yields null even though the cache files
					// exist.
					rs.close();
					message = null;
				}
			}catch(Exception e){
				log.error("Make XMLElement from local db and cache files error",e);
				message = null;
			}finally{
				if(rs != null){
					try{
						rs.close();
					}catch(SQLException e){}
				}
			}
		}
		return message;
	}
	
	/**
	 * Lists the cached attachments of a message as Data/AttachList/Attach elements with FileName,
	 * Checksum and Type attributes; on a query error the list is returned empty.
	 */
	public XMLElement getSrvMsgAttachList(String mid) {
		ResultSet rs = null;
		XMLElement data = new XMLElement();
		data.setName("Data");
		
		XMLElement attachList = new XMLElement();
		attachList.setName("AttachList");
		data.addChild(attachList);
		
		try{
			rs = SQLite.getInstance().executeQuery("select * from srvmsgattach where userid='"+sqlEscape(userName)+"' and mid='"+sqlEscape(mid)+"'");
			while(rs.next()){
				String fileName = rs.getString("FileName");
				// Skips the empty-name placeholder row written when a message has no attachments.
				if("".equals(fileName)) continue;
				String tempChecksum = rs.getString("Checksum");
				String tempType = String.valueOf(rs.getInt("Type"));

				XMLElement attach = new XMLElement();
				attach.setName("Attach");
				attach.setAttribute("FileName", fileName);
				attach.setAttribute("Checksum", tempChecksum);
				attach.setAttribute("Type", tempType);
				attachList.addChild(attach);	
			}
		}catch(Exception e){
			log.error("getSrvMsgAttachList mid:"+mid+" error",e);
		}finally{
			if(rs != null){
				try{
					rs.close();
				}catch(SQLException e){}
			}
		}
		return data;
	}

	// 設定公文的主旨
	public void updateDocTitle(String docTitle) {

		// Only changes the selected row; with no selection (index -1) nothing happens. For example
		// subject S and doc ID D become "S(文號：D)".
		int index = 0;
		if ((index = this.multiTable.getSelectedRow()) >= 0) {

			String docId = ((ExtInfoObj)this.multiTable
					.getValueAt(index, 6)).other;
			docTitle = docTitle + "(文號：" + docId + ")";
			this.multiTable.setValueAt(docTitle, index, 3);
			this.multiTable.validate();
			this.multiTable.repaint();
		}

	}

	/**
	 * Like the read branches above but keyed on the row's msgClass, and it changes only in-memory
	 * state and counters, not the database.
	 */
	public void setDocRead(){
		ExtInfoObj obj = (ExtInfoObj)multiTable.getValueAt(multiTable.getSelectedRow(), 6);
		boolean isRead = obj.isRead;
		String typeString = obj.msgClass;
		if(!isRead){
			if(!inboxItemList.getTitle().equals("回收桶")) {
				counter.updateUnReadCount(typeString,-1);
			}else {
				unreadRecoveryBoxCount--;
				InBox.MENU_ITEM_Role_RecoveryBox.repaint();
			}
			obj.isRead = true;				
		}
	}
	
	/**
	 * Rewrites the inbox menu label's trailing count; for example "收件夾(3/10)" with 2 unread of 10
	 * becomes "收件夾(2/10)". Called from the tree renderer, so each repaint of the root row
	 * refreshes the label.
	 */
	private void updateMessageCenterCenter() {
		// 設定Title的訊息
		try {
			String title = messageCenter.getInBox().getMenuItem().getText()
					.replaceAll("\\(.*\\)$", "");
			messageCenter.getInBox().getMenuItem().setText(
					title + "(" + counter.getRootUnReadCount() + "/" + counter.getRootTotalCount()
							+ ")");

			messageCenter.repaintMenu();
		} catch (Exception ex) {
			log.error("updateMessageCenterCenter error",ex);
		}
	}

	private void localSrvMsg(){
		localSrvMsg(null);
	}
	
	/**
	 * Adds this user's service messages, optionally limited to one category, to the table and
	 * tree; the count query runs first only to scale the progress bar.
	 */
	private void localSrvMsg(final String filterString){
		try {
			log.debug("get sqlite data(srvmsg) to ttable...");
			String sql = " where userid='"+sqlEscape(userName)+"'";
			if(filterString!=null && !"".equals(filterString)){
				sql += " and category='"+sqlEscape(filterString)+"'";
			}
			int totalRow = Integer.valueOf(SQLite.getInstance()
					.executeQuery("select count(*) count from SrvMsg"+sql).getString(
							"count")).intValue();
			ResultSet rs = SQLite.getInstance().executeQuery(
					"select * from SrvMsg"+sql);
			log.debug("select * from SrvMsg"+sql);
			this.messageCenter.setShadowProgressString("匯入訊息");
			int i = 0;
			while (rs.next()) {
				String value = "SrvMsg.";
				String sendDate = rs.getString("SendDate");
				String sendName = rs.getString("SendName");
				String title = rs.getString("Title");
				String mid = rs.getString("Mid");
				String category = rs.getString("Category");
				long flags = rs.getLong("Flag");
				long msgType = rs.getLong("MsgType");
				// Rows with no category are given the default member-message category and written
				// back, so the tree key and the database agree.
				if (category == null || category.equals("")) {
					category = "訊息.會員訊息";
					try {
						SQLite.getInstance().executeUpdate(
								"update srvmsg set category='" + sqlEscape(category)
										+ "' where mid='" + sqlEscape(mid)
										+ "' and userid='"+sqlEscape(userName)+"'");
					} catch (Exception ex) {
						log.error("Update srvmsg table where mid="+mid+" and userid="+userName+" failure",ex);
					}
				}
				
				// The ExtInfoObj type gets a "SrvMsg." prefix, e.g. "SrvMsg.訊息.會員訊息", while
				// columns and counters use the bare category.
				String typeString = value + category;
				boolean isRead = "1".equals(rs.getString("Status"));
				String contentType = String.valueOf(G2BEAUtility.checkFlags(
						Long.valueOf(rs.getString("flag")).longValue(),
						8192L));

				ExtInfoObj obj = new ExtInfoObj();
				obj.id = mid;
				obj.type = typeString;
				obj.other = category;
				obj.isRead = isRead;
				obj.flags = flags;
				obj.msgClass = category;

				SrvMsgReaderModel srvMsgReaderModel = new SrvMsgReaderModel();
				srvMsgReaderModel.isForwardable = true;
				srvMsgReaderModel.mid = mid;
				srvMsgReaderModel.sendDate = sendDate;
				srvMsgReaderModel.senderName = sendName;
				srvMsgReaderModel.title = title;
				srvMsgReaderModel.msgType = msgType;
				// Bit 4096 of the message type marks a document-forward message, which makes
				// isSrvMsgRead also consult the server.
				srvMsgReaderModel.isDocForward = G2BEAUtility.checkFlags(msgType,4096L);
				
				// Every row is added to the table whatever its flags; which rows show is decided
				// later by the filters.
				this.multiTable.addRow(new Object[] { new Boolean(false),
						contentType, category, title, sendName, sendDate, obj,srvMsgReaderModel });
				// Bit 16 set means the row belongs to the recovery box, so it only feeds the
				// recovery-box counters and adds no tree node.
				if (G2BEAUtility.checkFlags(
						flags, 16L)) {
					this.totalRecoveryBoxCount += 1;
					if (!obj.isRead) {
						this.unreadRecoveryBoxCount += 1;
					}
				} else {
					SubTreeNodeModel model = new SubTreeNodeModel(category);
					treeMenu.addSubTreeNode(new SubTreeNode(model));
					
					counter.updateTotalCount(category,1);
					if (!isRead) {
						counter.updateUnReadCount(category,1);
					}
					treeMenu.repaint();		
					log.debug("add row : "+title);
					i++;
					// Progress counts only non-removed rows, e.g. 3 of 12 total rows gives 25;
					// with removed rows it can end below 100.
					messageCenter.setShadowProgressValue(i*100/totalRow);
				}
			}
			for(int n=0;n<treeMenu.getRowCount();n++){
				treeMenu.expandRow(n);
			}
			rs.close();
		} catch (SQLException ex) {
			log.error("Catch localSrvMsg data error",ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Adds bid announcements selected by the subscription SQL from Utility to the table and tree;
	 * a null filter ends loading with only a log entry.
	 */
	private void localBidCaseMsg() {
		String filter = null;
		try{
			filter = Utility.getGovAllScrbSQL();
			if(filter==null){
				log.error("InBox localBidCaseMsg error");
				return;
			}
		}catch(RunTaskException ex){
			log.error("Get GovMsg filter error",ex);
		}
		try {
			log.debug("get sqlite data(gov) to ttable...");

			int totalRow = Integer.valueOf(
					SQLite.getInstance().executeQuery(
							"select count(*) count from Bid where "+filter).getString("count")
				).intValue();
			ResultSet rs2 = SQLite.getInstance().executeQuery(
					"select * from Bid where "+filter);			
			log.debug("sql : select * from Bid where "+filter);
			this.messageCenter.setShadowProgressString("匯入訂閱");
			while (rs2.next()) {

				String caseNo = rs2.getString("CaseNo");
				String caseName = rs2.getString("CaseName");
				String date = rs2.getString("PubDate");
				String typeCode = rs2.getString("Ptype");
				String senderName = rs2.getString("SenderName");
				String category = null;
				// The Ptype code picks the category: "Inv" maps to the tendering category, "Fin"
				// to the award category.
				if("Inv".equals(typeCode)) {
					category = "公告.招標公告";
				}else if("Fin".equals(typeCode)) {
					category = "公告.決標公告";
				}
				// A stored category that differs from the derived one is overwritten in the Bid
				// table so later loads agree.
				if(!category.equals(rs2.getString("Category"))){
					try {
						SQLite.getInstance().executeUpdate(
								"update Bid set category='" + sqlEscape(category)
										+ "' where CaseNo='" + sqlEscape(caseNo)
										+ "'");
					} catch (Exception ex) {
						log.error("Update Bid table where CaseNo="+caseNo+" failure",ex);
					}
				}
				long flags = rs2.getLong("Flag");
				// An empty sender name is replaced with a fixed display name before going into
				// column 4.
				if ("".equals(senderName)) {
					senderName = "政府電子採購網";
				}
				boolean isRead = "1".equals(rs2.getString("Status"));
				SubReaderModel subReaderModel = new SubReaderModel();
				subReaderModel.caseAttribute = rs2.getString("CaseAttribute");
				subReaderModel.caseName = rs2.getString("CaseName");
				subReaderModel.caseNo = rs2.getString("CaseNo");
				subReaderModel.pubDate = date;
				subReaderModel.deptName = rs2.getString("DeptName");
				subReaderModel.deptNo = rs2.getString("DeptNo");
				subReaderModel.pubTimes = rs2.getString("PubTimes");

				ExtInfoObj obj = new ExtInfoObj();
				obj.id = caseNo;
				obj.isRead = isRead;
				obj.flags = flags;
				obj.msgClass = category;
				if("Inv".equals(typeCode)){
					subReaderModel.type = "招標公告";
					obj.type = "InvProcInfo";
				}else if("Fin".equals(typeCode)){
					subReaderModel.type = "決標公告";
					obj.type = "FinProcInfo";
				}
				// Bid rows always get "false" in column 1, so they never show the attachment icon.
				this.multiTable.addRow(new Object[] { new Boolean(false),
						"false", category, caseName, senderName, date, obj,subReaderModel});

				if (G2BEAUtility.checkFlags(flags,
						16L)) {
					this.totalRecoveryBoxCount += 1;
					if (!obj.isRead) {
						this.unreadRecoveryBoxCount += 1;
					}
				} else {
					log.debug("add row : "+caseName);
					SubTreeNodeModel model = new SubTreeNodeModel(category);
					treeMenu.addSubTreeNode(new SubTreeNode(model));

					counter.updateTotalCount(category,1);
					if (!isRead) {
						counter.updateUnReadCount(category,1);
					}
					// Progress here is the running count of the announcement class in the counter
					// over the query's row count, e.g. 30 counted of 60 rows gives 50.
					messageCenter.setShadowProgressValue(counter.getMsgClassTotalCount("公告")*100/totalRow);
				}
			}
			treeMenu.repaint();
			for(int n=0;n<treeMenu.getRowCount();n++){
				treeMenu.expandRow(n);
			}
			rs2.close();

		} catch (SQLException ex) {
			log.error("Catch localGovMsg data error",ex);
			ex.printStackTrace();
		}
	}

	// Import DocList
	private void localDocMsg() {
		// Adds this user's gateway documents to the table and tree; documents with no or a bare
		// category are moved into the gateway-document category and written back.
		try {
			log.debug("get sqlite data(doc) to ttable...");

			int totalRow = Integer.valueOf(
					SQLite.getInstance().executeQuery(
							"select count(*) count from Doc where UserID='"+sqlEscape(userName)+"'").getString("count")
				).intValue();
			ResultSet rs = SQLite.getInstance().executeQuery(
					"select * from Doc where UserID='"+sqlEscape(userName)+"'");
			log.debug("select * from Doc where UserID='"+userName+"'");
			this.messageCenter.setShadowProgressString("匯入公文");
			while (rs.next()) {
	
				String sendDate = rs.getString("SendDate");
				String txnNo = rs.getString("TxnNo");
				String category = rs.getString("Category");
				if (category == null || "".equals(category) || "公文".equals(category)) {
					category = "公文.閘道公文";
					try {
						SQLite.getInstance().executeUpdate(
								"update Doc set category='" + sqlEscape(category)
										+ "' where TxnNo='" + sqlEscape(txnNo)
										+ "' and userid='"+sqlEscape(userName)+"'");
					} catch (Exception ex) {
						log.error("Update Doc table where TxnNo="+txnNo+" and userid="+userName+" failure ",ex);
					}
				}
				
				long msgInMills;
				try{
					// SendDate must be in JDBC timestamp form (yyyy-mm-dd hh:mm:ss[.f]); it is
					// stored in the row as epoch milliseconds text, and any other value becomes an
					// empty string.
					msgInMills = Timestamp.valueOf(sendDate).getTime();
					sendDate = String.valueOf(msgInMills);
				}catch(Exception ex) {
					sendDate = "";	
				}
	 
				String senderId = rs.getString("SenderID");
				String docId = rs.getString("DocID");
				String subject = rs.getString("Subject");
				long flags = rs.getLong("Flag");
				String title = "文號：" + docId;
				String contentType = String.valueOf(G2BEAUtility.checkFlags(
						Long.valueOf(rs.getString("flag")).longValue(),
						8192L));
				boolean isRead = "1".equals(rs.getString("Status"));
				// Bit 8 of the document flags decides whether a non-empty subject is shown;
				// otherwise the title is just the doc-number label.
				boolean useSubject = G2BEAUtility.checkFlags(flags,
						8L);
				if (subject != null && !"".equals(subject) && useSubject) {
					title = subject + "(文號：" + docId + ")";
				}
	
				ExtInfoObj obj = new ExtInfoObj();
				obj.id = txnNo;
				obj.type = "Doc";
				obj.other = docId;
				obj.isRead = isRead;
				obj.flags = flags;
				obj.msgClass = category;
	
				DocReaderModel docReaderModel = new DocReaderModel();
				docReaderModel.docid = docId;
				docReaderModel.docTxnNo = txnNo;
				this.multiTable.addRow(new Object[] { new Boolean(false),
						contentType, category, title, senderId, sendDate, obj,docReaderModel });
	
				if (G2BEAUtility.checkFlags(flags,
						16L)) {
					this.totalRecoveryBoxCount += 1;
					if (!obj.isRead) {
						this.unreadRecoveryBoxCount += 1;
					}
				} else {
					SubTreeNodeModel model = new SubTreeNodeModel(category);
					treeMenu.addSubTreeNode(new SubTreeNode(model));
					
					counter.updateTotalCount(category,1);
					if (!isRead) {
						counter.updateUnReadCount(category,1);
					}
					messageCenter.setShadowProgressValue(counter.getMsgClassTotalCount("公文")
							* 100 / totalRow);
					
					treeMenu.repaint();
					log.debug("add row : "+docId);
					for(int n=0;n<treeMenu.getRowCount();n++){
						treeMenu.expandRow(n);
					}
				}
			}
			rs.close();
		} catch (SQLException ex) {
			log.error("Catch localDocMsg data error",ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the three sources in a fixed order (documents, bids, service messages), each as a
	 * download through Utility followed by a local load; the progress bar is reset to 0 before
	 * each.
	 */
	private synchronized void reloadData(){
		
		multiTable.clearAllRow();
		
		this.messageCenter.setShadowProgressValue(0);
		this.messageCenter.setShadowProgressString("下載公文");
		Utility.getDocList(this.messageCenter);
		localDocMsg();

		this.messageCenter.setShadowProgressValue(0);
		this.messageCenter.setShadowProgressString("下載公告");
		Utility.getSubscribeMessage(this.messageCenter);
		localBidCaseMsg();

		this.messageCenter.setShadowProgressValue(0);
		this.messageCenter.setShadowProgressString("下載訊息");
		// The service-message download is always called with this fixed argument.
		Utility.getSrvMsgList("1999999999999",this.messageCenter);
		localSrvMsg();

		for(int i=0;i<treeMenu.getRowCount();i++){
			treeMenu.expandRow(i);
		}
		
	}

	/**
	 * Any property change from ActNotify shows the new-message notice and triggers a full reload.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		messageCenter.showNotifyGlass(new NotifyGlyphGlassPane("您有新的訊息！"));
		SwingWorker sw = new SwingWorker(){
			public Object construct() {
				reload();
				InBox.this.multiTable.sortByColumn(5);
				return null;
			}
		};
		sw.start();
	}

	@SuppressWarnings("unchecked")
	public Hashtable prepareFlowControlEventParameter(EventObject event) {
		// Returns the framework parameter table unchanged; the event is not inspected.
		return this.getParameter();
	}

	public Object startup(String s) throws RunTaskException {
		return this;
	}

	/**
	 * ***************webbrowser HyperlinkListener implement*******************
	 */
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		// Only ACTIVATED events open a link; the fallback runs a fixed browser path when
		// Desktop.browse throws.
		if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try{
				Desktop.browse(hle.getURL());
				log.debug("open "+hle.getURL().toString());
			}catch(Exception e){
				try {
					Runtime.getRuntime().exec(
							"C:\\Program Files\\Internet Explorer\\iexplore.exe "
									+ hle.getURL());
				} catch (Exception ex) {
					log.error("Runtime exec error",ex);
				}
				log.error("InBox",e);
			}
		}
	}

	/**
	 * ******************** Action listener implement********************
	 */

	public void actionPerformed(ActionEvent evt) {

		// 放到回收桶
		if (evt.getSource().equals(this.btnDelRcvMsg)) {
			// Moves checked rows to the recovery box after one confirmation, or, with nothing
			// checked, the single selected row after its own confirmation.
			int row = 0;
			row = this.multiTable.getModel().getRowCount();
			// The start value 2 equals JOptionPane.CANCEL_OPTION, so with no checked row the YES
			// branch (value 0) is skipped and the single-row branch runs.
			int i = 2;

			// Only the first checked row found triggers the dialog; the loop breaks so the user is
			// asked once.
			for (int r = row - 1; r >= 0; r--) {
				if (((Boolean) this.multiTable.getModel().getValueAt(r, 0))
						.booleanValue()) {
					messageCenter.showShadowGlass();
					i = JOptionPane.showConfirmDialog(this, SystemShell.getText(
							"確定要刪除已選擇的訊息嗎?"+" "+"訊息將會移至回收桶內。"), SystemShell.getText("刪除訊息"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					messageCenter.hideShadowGlass();
					break;
				}
			}
			if (i == JOptionPane.YES_OPTION) {
				
				boolean forceReload = false;
				try {
					this.messageCenter.showLoadingGlass();
					
					int count = 0;
					for (int r = row - 1; r >= 0; r--) {
						if (((Boolean) this.multiTable.getModel().getValueAt(r, 0))
								.booleanValue()) {
							// More than 100 checked rows sets forceReload; for example 150 checked
							// rows reach count 101 and stop counting.
							if(++count > 100){
								forceReload = true;
								break;
							}
						}
					}
					
					for (int r = row - 1; r >= 0; r--) {
						if (((Boolean) this.multiTable.getModel().getValueAt(r, 0))
								.booleanValue()) {

							ExtInfoObj obj = (ExtInfoObj) this.multiTable.getModel()
									.getValueAt(r, 6);
							String typeString = String.valueOf(this.multiTable.getModel()
									.getValueAt(r, 2));
							String id = obj.id;
							String type = obj.type;
							boolean isRead = obj.isRead;
							
							// With forceReload the database flag is still set for every row but
							// the in-memory flags are left alone, since reload will rebuild all
							// rows from the database.
							if (Utility.setLocalDBMessageDataRemovedFlag(
									type,id,userName,true) && !forceReload) {
								obj.flags = G2BEAUtility.setFlags(
										obj.flags,16L);
							}
						
							// Counters move whether or not the database update succeeded.
							counter.updateTotalCount(typeString,-1);
							totalRecoveryBoxCount += 1;
							if (!isRead) {
								counter.updateUnReadCount(typeString,-1);
								unreadRecoveryBoxCount += 1;
							}
						}
					}
				} catch (Exception ex) {
					log.error("Delete msg error",ex);
					ex.printStackTrace();
					this.messageCenter.hideLoadingGlass();
				}
				
				if(forceReload){
					reload();
				}
				
			} else {
				// Reached when the user cancelled the batch dialog or nothing was checked; a
				// checked row here means a cancel, so it returns without touching anything.
				for (int r = row - 1; r >= 0; r--) {
					if (((Boolean) this.multiTable.getModel().getValueAt(r, 0))
							.booleanValue()) {
						return;
					}
				}
				if (this.multiTable.getSelectedRowCount() == 1) {
					messageCenter.showShadowGlass();
					int j = JOptionPane.showConfirmDialog(this, SystemShell.getText(
							"確定要將目前所選的這一封訊息移至回收筒嗎?"), SystemShell.getText("刪除訊息"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					messageCenter.hideShadowGlass();
					if (j == JOptionPane.YES_OPTION) {
						int idx = multiTable.getSelectedRow();
						ExtInfoObj obj = (ExtInfoObj) multiTable.getValueAt(idx, 6);
						String typeString =String.valueOf(
								multiTable.getValueAt(idx, 2));
						String id = obj.id;
						String type = obj.type;
						boolean isRead = obj.isRead;
		
						if (Utility.setLocalDBMessageDataRemovedFlag(
								type, id,userName, true)) {
							obj.flags = G2BEAUtility.setFlags(
									obj.flags, 16L);
						}
						
						counter.updateTotalCount(typeString,-1);
						totalRecoveryBoxCount = totalRecoveryBoxCount + 1;
						if (!isRead) {
							counter.updateUnReadCount(typeString,-1);
							unreadRecoveryBoxCount = unreadRecoveryBoxCount + 1;
						}
					}
				}
			}

			// Reapplying the filter hides the rows just flagged as removed.
			MajorPatternFilter majorPatternFilter = new MajorPatternFilter(
					".*DATA_EXIST.*", 0, 6);
			inboxItemList.setMajorPatternFilter(new MajorPatternFilter[]{majorPatternFilter});

			// Every checkbox is cleared afterwards so later actions start from no selection.
			for (int rowIdx = 0; rowIdx < row; rowIdx++) {
				if (((Boolean) this.multiTable.getModel()
						.getValueAt(rowIdx, 0)).booleanValue()) {
					this.multiTable.getModel().setValueAt(new Boolean(false),
							rowIdx, 0);
				}
			}
			
			treeMenu.repaint();
			
			// Hides the loading glass shown by the batch branch; the single-row and cancel paths
			// reach here without having shown it.
			messageCenter.hideLoadingGlass();

			return;
	
		} else if (evt.getSource() == this.btnClearTrashCan) {

			// Permanently deletes checked rows from the local database after one confirmation;
			// without a checked row or without OK nothing happens.
			boolean isConfirm = false;

			int row = this.multiTable.getModel().getRowCount();
			int i = 2;

			for (int r = row - 1; r >= 0; r--) {
				if (((Boolean) this.multiTable.getModel().getValueAt(r, 0))
						.booleanValue()) {
					messageCenter.showShadowGlass();
					i = JOptionPane.showConfirmDialog(this, SystemShell.getText(
							"您確定要清除已選擇的訊息嗎?"), SystemShell.getText("刪除訊息"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					messageCenter.hideShadowGlass();
					break;
				}
			}

			if (i == JOptionPane.YES_OPTION) {

				isConfirm = true;
			}

			if (!isConfirm) {
				return;
			}
			// Walking from the last row down keeps the indexes of rows not yet visited valid when
			// removeRow shifts later rows up.
			for (int r = row - 1; r >= 0; r--) {
				if (((Boolean) this.multiTable.getModel().getValueAt(r, 0))
						.booleanValue()) {
					ExtInfoObj obj = (ExtInfoObj) this.multiTable.getModel()
							.getValueAt(r, 6);
					String type = obj.type;
					String id = obj.id;

					// Only rows already flagged as removed (bit 16) may be cleared; others get an
					// error dialog each and are skipped.
					if (!G2BEAUtility.checkFlags(obj.flags,
							16L)) {
						JOptionPane.showMessageDialog(this, SystemShell.getText(
								"無法清除！DATA_REMOVED flag 錯誤！"));
						continue;
					}
					boolean isDeleted = Utility.delMessageFromLocalDb(
							type, id,userName);
					if (isDeleted) {
						this.multiTable.removeRow(r);
						this.totalRecoveryBoxCount = this.totalRecoveryBoxCount - 1;
						if (!obj.isRead) {
							this.unreadRecoveryBoxCount = this.unreadRecoveryBoxCount - 1;
						}
					}
				}
			}
		} else if (evt.getSource() == this.btnRecoveryTrashCan) {
			// 選取該row
			int row = this.multiTable.getModel().getRowCount();
			// Restores checked rows: clears the removed flag in the database and the row, re-adds
			// the tree node, unchecks the row and moves counts from the recovery box back to the
			// category.
			for (int r = row - 1; r >= 0; r--) {
				if (((Boolean) this.multiTable.getModel().getValueAt(r, 0))
						.booleanValue()) {
					ExtInfoObj obj = (ExtInfoObj) this.multiTable.getModel()
							.getValueAt(r, 6);
					String type = obj.type;
					String id = obj.id;
					String category = obj.msgClass;
					long flags = obj.flags;
					boolean isRead = obj.isRead;
					String typeString = String.valueOf(this.multiTable.getModel()
							.getValueAt(r, 2));

					if(Utility.setLocalDBMessageDataRemovedFlag(type,id,userName,false)){
						obj.flags = G2BEAUtility.cleanFlags(flags,16L);
						// Reapplying the recovery-box filter after clearing the flag drops the
						// restored row from the current view.
						MajorPatternFilter majorPatternFilter = new MajorPatternFilter(
								".*DATA_REMOVED.*", 6);
						inboxItemList.setMajorPatternFilter(new MajorPatternFilter[]{majorPatternFilter});
					}
					SubTreeNodeModel model = new SubTreeNodeModel(category);
					this.treeMenu.addSubTreeNode(new SubTreeNode(model));
					this.multiTable.getModel()
							.setValueAt(new Boolean(false), r, 0);
					
					// Counters are updated even if the database update failed, in which case the
					// row keeps bit 16.
					counter.updateTotalCount(typeString,1);
					this.totalRecoveryBoxCount = this.totalRecoveryBoxCount - 1;
					if (!isRead) {
						counter.updateUnReadCount(typeString,1);
						this.unreadRecoveryBoxCount = this.unreadRecoveryBoxCount - 1;
					}
				}
			}
			this.treeMenu.repaint();
		}
	}

	
	/**
	 * ***************** MouseLister implement *********************
	 */
	public void mouseClicked(MouseEvent e) {
		// Printing uses the table as currently filtered and sorted.
		if (e.getSource() == this.btnPrintRcv) {
			this.multiTable.printTable(SystemShell.getText("收訊夾列表"));
		}else if(e.getSource() == this.treeMenu){
			updateTableFilter();
		}
	}

	/**
	 * Rebuilds the table filter from the tree selection and switches the view back to the inbox
	 * buttons and title.
	 */
	private void updateTableFilter(){
		MajorPatternFilter majorPatternFilter = new MajorPatternFilter(
				".*DATA_EXIST,.*", 0, 6);
		if(!this.treeMenu.isSelectionEmpty()){
			SubTreeNode node = (SubTreeNode) this.treeMenu.getSelectionPath()
					.getLastPathComponent();

			// The root node or an empty selection uses an empty pattern on column 2; any other
			// node uses its msgClass wrapped in ".*", so a top-level class also matches its
			// subcategories.
			if(node.toString().equals("收件夾") ){
				MajorPatternFilter secondMajorPatternFilter = new MajorPatternFilter(
						"", 0, 2);
				this.inboxItemList.setMajorPatternFilter(new MajorPatternFilter[]{
						secondMajorPatternFilter, majorPatternFilter});
			}else{
				String category = node.getModel().getMsgClass();	
				MajorPatternFilter secondMajorPatternFilter = new MajorPatternFilter(
						".*" + category + ".*", 0, 2);
				this.inboxItemList.setMajorPatternFilter(new MajorPatternFilter[]{
						secondMajorPatternFilter, majorPatternFilter});
			}
			this.multiTable.sortByColumn(5);
		}else{
			MajorPatternFilter secondMajorPatternFilter = new MajorPatternFilter(
					"", 0, 2);
			this.inboxItemList.setMajorPatternFilter(new MajorPatternFilter[]{
					secondMajorPatternFilter, majorPatternFilter});
		}
		
		this.inboxItemList.setTitle("收件夾");
		this.inboxItemList.setIcon(this.receive);
		this.layoutPane.removeAll();
		this.layoutPane.add(this.btnExport);
		this.layoutPane.add(this.btnDelRcvMsg);
		this.layoutPane.add(this.btnPrintRcv);
		this.layoutPane.validate();
		this.layoutPane.repaint();		
	}
	
	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {
	}

	/************************* MessageCenterListener implement ********************/
	
	public void subscribePerformed(MessageCenterEvent messageCenterEvent) {
		// Handles subscribe events; every command, including "subscribe" and unknown ones, ends in
		// a full reload.
		String msgClass = messageCenterEvent.getMsgClass();
		
		if("subscribe".equals(messageCenterEvent.getCommand())){
			log.debug("subscribe Performed:"+msgClass);
		}else if("unsubscribe".equals(messageCenterEvent.getCommand())){
			log.debug("unsubscribe Performed:"+msgClass);
			// Bid announcement classes keep their stored rows; other classes have their srvmsg
			// rows deleted by sender ID and category.
			if("公告.招標公告".equals(msgClass) || "公告.決標公告".equals(msgClass)){
			
			}else{
				log.debug("remove db : "+"delete from srvmsg where sendname='"
						+messageCenterEvent.getScrbId()+"' and category='"
						+messageCenterEvent.getMsgClass()+"'");
				try{
					SQLite.getInstance().executeUpdate("delete from srvmsg where sendname='"
							+sqlEscape(messageCenterEvent.getScrbId())+"' and category='"
							+sqlEscape(messageCenterEvent.getMsgClass())+"'");
				}catch(SQLException e){
					log.error("delete from srvmsg where sendname="
							+messageCenterEvent.getScrbId()+" and category="
							+messageCenterEvent.getMsgClass()+" failure",e);
				}
			}
			// The update-time key is the message class and subscription ID joined by a dot; its
			// stored time is reset to '0'.
			String msgClassKey = messageCenterEvent.getMsgClass() + "." + messageCenterEvent.getScrbId();
			log.debug("update msgclassupdatetime set updatetime='0' where userid='"+userName+"' and msgclass='"
					+ msgClassKey + "'");
			try{
				SQLite.getInstance().executeUpdate(
						"update msgclassupdatetime set updatetime='0' where userid='"+sqlEscape(userName)+"' and msgclass='"
								+ sqlEscape(msgClassKey) + "'");
			}catch(SQLException e){
				log.error("update msgclassupdatetime where userid="+userName+" and msgclass="+msgClassKey+" failure",e);
			}
		}
		reload();
	}

	public void sendMessagePerformed(MessageCenterEvent messageCenterEvent) {
	}

	public void messagePerformed(MessageCenterEvent messageCenterEvent) {
		// Only repaints the tree so its counts are drawn again.
		this.treeMenu.repaint();
	}

	/*************** class InboxItemList *****************************/
	private class InBoxItemList extends SubList {

		/**
		 * Table panel of the inbox: supplies the column set, widths and searchable columns, and
		 * can mark a whole category as removed.
		 */
		private static final long serialVersionUID = -6726408480468834805L;

		private TTable2 table = InBoxItemList.this.getTable();
		
		private String msgClassString = "";
		
		public InBoxItemList(String title) {
			super(title);
			InBoxItemList.this.setDividerLocation(250);
		}

		public InBoxItemList(Icon icon, String title) {
			this(title);
			InBoxItemList.this.setIcon(icon);
		}

		@Override
		protected TTitledPanel createCustomPanel() {
			return new TTitledPanel(viewImage,SystemShell.getText("檢視"));
		}

		@Override
		protected String[] getColumnNames() {
			// Columns 6 and 7 have no header and zero width, hiding the ExtInfoObj and reader
			// model that other code reads by index.
			return new String[]{"全選","夾檔","類型","主旨","發送人","日期","",""};
		}
	
		@Override
		protected int[] getColumnWidths() {
			return new int[]{60,30,100,300,150,220,0,0};	
		}

		protected int[] getSearchableColumns(){
			return new int[]{2,3,4,5,6,7};		
		}
		
		/**
		 * Marks every row of one category as removed on a worker thread, adjusting counters and
		 * marking each row read.
		 */
		public void removeRows(String msgClass){
			
			this.msgClassString = msgClass;
			final int tableRowCount = table.getModel().getRowCount();
			
			if(tableRowCount>0){
				SwingWorker sw = new SwingWorker(){
					private boolean isNeedReload = false;
					public Object construct() {
						try{
							messageCenter.showLoadingGlass();
							
							int count = 0;
							for(int r=tableRowCount-1;r>=0;r--){
								if(msgClassString.equals(table.getModel().getValueAt(r, 2))){
									// As with the delete button, more than 100 matching rows
									// switches to a full reload instead of updating rows in
									// memory.
									if(++count > 100){
										isNeedReload = true;
										break;
									}
								}
							}
							System.out.println(isNeedReload);
							
							for(int r=tableRowCount-1;r>=0;r--){
								if(msgClassString.equals(table.getModel().getValueAt(r, 2))){
									ExtInfoObj obj = (ExtInfoObj) table.getModel()
									.getValueAt(r, 6);
									String typeString = String.valueOf(table.getModel()
											.getValueAt(r, 2));
									String id = obj.id;
									String type = obj.type;
									boolean isRead = obj.isRead;
									
									if(Utility.setLocalDBMessageDataRemovedFlag(type,id,userName,true)){
										if(!isNeedReload){
											obj.flags = G2BEAUtility.setFlags(obj.flags,16L);
											PatternFilter secondMajorPatternFilter = new PatternFilter(
													".*DATA_EXIST.*", 0, 6);
											// Filters on the text of column 6 directly through the
											// SwingX PatternFilter (regex, match flags 0, column
											// 6), bypassing setMajorPatternFilter.
											table.setFilters(new FilterPipeline(new PatternFilter[]{secondMajorPatternFilter}));
											table.getModel().setValueAt(new Boolean(false), r, 0);
										}
									}
									counter.updateTotalCount(typeString,-1);
									if(!isRead){
										counter.updateUnReadCount(typeString,-1);
									}
									// Setting isRead after the counters keeps the row from being
									// counted unread again if it is later restored.
									obj.isRead = true;
								}
							}
							treeMenu.repaint();
							messageCenter.hideLoadingGlass();
						}catch(Exception e){
							log.error("remove msgClass="+msgClassString+" rows failure",e);
							messageCenter.hideLoadingGlass();
						}
						
						if(isNeedReload){
							InBox.this.reload();
						}
						return null;
					}
				};
				sw.start();
			}					
		}
	}

	/**
	 * Collapses a burst of clicks into one call: each click stores the event and restarts a
	 * one-shot 350 ms timer, and when it fires the abstract handler gets the last click.
	 */
	private abstract class DoubleClickMouseAdapter extends MouseAdapter implements ActionListener {

		private int ttl = 350;

		private Timer launcher = new Timer(ttl, this);

		private MouseEvent mouseEvent;

		public DoubleClickMouseAdapter() {
			// A repeating timer would call the handler every 350 ms; turning repeats off makes it
			// fire once per burst.
			launcher.setRepeats(false);
		}
		
		public void actionPerformed(ActionEvent event) {
			// Called by the Timer on its tick, it forwards the stored mouse event to the subclass
			// handler.
			actionPerformed(mouseEvent);
		}
		
		public void mouseClicked(MouseEvent mouseEvent) {
			this.mouseEvent = mouseEvent;
			launcher.restart();
		}
		
		public abstract void actionPerformed(MouseEvent mouseEvent);
	}

	/**
	 * 處理訊息Tree的Render
	 */
	private class InBoxtreeCellRenderer extends JLabel implements
			TreeCellRenderer {

		/**
		 * Draws tree rows with unread/total counts: row 0 shows the root counts from the counter,
		 * every other row is cast to SubTreeNode and uses its own model's counts.
		 */
		private static final long serialVersionUID = 6994872997777892267L;

		xImageIcon rootImage = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "receiveDocu.png");
		xImageIcon docImage = new xImageIcon(
				SystemShell.getCommonImageFolder() + "docex.gif");
		xImageIcon purchaseImage = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "purchase.gif");
		xImageIcon srvmsgImage = new xImageIcon(SystemShell
				.getCommonImageFolder()
				+ "srvmsg.gif");

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			if (value != null) {
				// Drops everything from the first "(" so old counts in the node text are not
				// repeated.
				String str = value.toString().replaceAll("\\(.*", "");
				if (row == 0) {
					setIcon(rootImage);
					setText(str + "("+counter.getRootUnReadCount()+"/" + counter.getRootTotalCount() + ")");
					// Each paint of the root row also refreshes the inbox menu label.
					updateMessageCenterCenter();
				} else {
					SubTreeNode node = (SubTreeNode) value;
					
					String msgClass = node.getModel().getMsgClass();
					if(msgClass.equals("公文")){
						setIcon(docImage);
					}else if(msgClass.equals("公告")){
						setIcon(purchaseImage);
					}else if(msgClass.equals("訊息")){
						setIcon(srvmsgImage);
					}else{
						setIcon(null);
					}
					// Shows only the text after the last dot, e.g. "公告.招標公告" becomes "招標公告"; a
					// class without a dot is shown whole.
					str = msgClass.replaceAll("^.*\\.", "");
					setText(str + "("+node.getModel().getUnReadCount()+"/"+node.getModel().getCount()+")");
				}
			}
			setForeground(selected ? Color.blue : Color.black);
			setToolTipText(getText());
			return this;
		}
	}
	
	private class TitleIconCellRenderer extends JLabel implements TableCellRenderer{

		private static final long serialVersionUID = -2629808537935479340L;

		/**
		 * Read rows get plain text and unread rows bold, deciding by the ExtInfoObj in column 6 of
		 * the row being drawn.
		 */
		private Font confirmedFont = new Font("Dialog",Font.PLAIN,12);
		private Font noConfirmedFont = new Font("Dialog",Font.BOLD,12);
		
		public TitleIconCellRenderer(){
			super();
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			
			if(value!=null){
				boolean isRead = ((ExtInfoObj)table.getValueAt(row, 6)).isRead;
				if(isRead){
					setFont(confirmedFont);
				}else{
					setFont(noConfirmedFont);
				}
				setText(value.toString());
			}
			return this;
		}
	}
	
	// Table timestamp
	private class TimestampRenderer extends JLabel implements TableCellRenderer {

		/**
		 * Delegates formatting of column 5 to G2BEADateFormat; documents store epoch milliseconds
		 * text there, other sources their stored SendDate text.
		 */
		private static final long serialVersionUID = -5321993689358541036L;

		public TimestampRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isslected, boolean hasfoucs, int row,
				int column) {
			if (value == null) {
				return this;
			}
			String dateFormat = G2BEADateFormat.format(value.toString());
			this.setText(dateFormat);
			return this;
		}
	}

	// Type column cell Render
	private class IconCellRender extends JLabel implements TableCellRenderer {

		/**
		 * One ImageIcon is reused for every cell and its image replaced per value; this works
		 * because each cell is painted before the next is rendered.
		 */
		private static final long serialVersionUID = 8783948849138009819L;

		ImageIcon typeImage = new ImageIcon();
		String showText = "";

		IconCellRender() {
			super();
			setOpaque(true);
			setIcon(typeImage);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isslected, boolean hasfocus, int row,
				int column) {
			if (value == null) {
				return this;
			}
			String typeString = value.toString();
			if (typeString.startsWith("公文")) {
				typeImage.setImage(docMsgImage.getImage());
			} else if (typeString.startsWith("公告")) {
				typeImage.setImage(govMsgImage.getImage());
			} else if (typeString.startsWith("訊息")) {
				typeImage.setImage(srvMsgImage.getImage());
			}
			// Shows the second dot-separated part, or the whole text without a dot: "訊息.會員訊息"
			// shows "會員訊息".
			String[] parts = typeString.split("\\."); // . regular expression
			if (parts.length>1) {
				this.showText = parts[1];
			} else {
				this.showText = parts[0];
			}
			this.setText(showText);
			return this;
		}
	}

	// attach Render
	private class AttachCellRender extends JLabel implements TableCellRenderer {

		/**
		 * Column 1 holds "true" or "false" text; only "true" (case-insensitive) shows the clip
		 * icon.
		 */
		private static final long serialVersionUID = -5815093876448775352L;

		AttachCellRender() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			boolean isattachment = Boolean.parseBoolean(value.toString());
			if (isattachment) {
				setIcon(attachImage);
			} else {
				setIcon(null);
			}
			return this;
		}
	}

	/**
	 * Listener from MessageCenter size change events (Enlarging or Minimizing
	 * Readerpanel)
	 */
	public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent e) {
		// Hides the table and menu so the reader fills the area; the divider location and size are
		// saved first so shrinking can restore them.
		inboxItemList.setTableVisible(false);
		this.messageCenter.hideMenu();
		origDividerLocation = inboxItemList.getDividerLocation();
		origDividerSize = inboxItemList.getDividerSize();
		inboxItemList.setDividerLocation(0);
		inboxItemList.setDividerSize(0);
	}

	/**
	 * Restores the table and divider saved by the last enlarge; without a previous enlarge the
	 * saved values are 0.
	 */
	public void ResizableTitledPanelShrink(ResizableTitledPanelEvent e) {
		inboxItemList.setTableVisible(true);
		inboxItemList.setDividerLocation(origDividerLocation);
		inboxItemList.setDividerSize(origDividerSize);
		this.messageCenter.showMenu();
	}
}
