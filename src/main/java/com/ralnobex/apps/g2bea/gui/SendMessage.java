/*
 * Builds the outbox view of the message center: a sent-message table, a category tree that filters
 * it, an action bar and a preview pane. reload runs insertData in a background worker. insertData
 * clears the table, asks Utility for server-side sent messages, then reads this user's rows from
 * the local SQLite SendMsg table, adding one table row and one tree node per row. When that
 * finishes, the preview is reset to a new writer model. Clicking a row or pressing Enter loads its
 * body and attachments into the MultiReader preview, a tree click sets a regex filter on the
 * category column, and the delete button removes checked rows from the local database and the
 * table. A send event from the MessageCenter triggers reload, and the preview's enlarge and shrink
 * events switch between preview-only and split layouts.
 */
package com.ralnobex.apps.g2bea.gui;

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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

/**
 * One instance is the listener for the MessageCenter, the preview pane's resize events, the tree's
 * mouse clicks and the delete and print buttons.
 */
public class SendMessage extends TPanel implements MessageCenterFunction,
        MouseListener, ActionListener, MessageCenterListener,
        ResizableTitledPanelListener {
    private static final long serialVersionUID = 7728780538435709271L;

    /**
     * 構造FUNCITON 所使用之圖ICON
     */
    private xImageIcon rootImage = new xImageIcon(
            SystemShell.getCommonImageFolder() + "sendDocu.png");
    /**
     * These category icons are shared by the tree renderer and the category column renderer.
     */
    private xImageIcon docImage = new xImageIcon(
            SystemShell.getCommonImageFolder() + "docex.gif");
    private xImageIcon purchaseImage = new xImageIcon(
            SystemShell.getCommonImageFolder() + "purchase.gif");
    private xImageIcon srvmsgImage = new xImageIcon(
            SystemShell.getCommonImageFolder() + "srvmsg.gif");

    /**
     * over all layout
     */
    private JButton btnSendMsgMode = new JButton(SystemShell.getText("建立訊息"));
    private JButton btnDelete = new JButton(SystemShell.getText("刪除"));
    private JPanel actionBarPanel = new JPanel();
    private BorderLayout sendmsg_borderLayout21 = new BorderLayout();
    private JButton btnPrintSend = new JButton(SystemShell.getText("清單印表"));
    private JPanel mainPanel = new JPanel();
    /**
     * Returned as this function's entry by getMenuItem.
     */
    private JLabel menuItem = new JLabel("發件夾");

    /**
     * 發件夾分類的構造TREE
     */
    private SubTree treeMenu = new SubTree("發件夾");

    /**
     * for 構造 node icon
     */
    private xImageIcon send = new xImageIcon(
            SystemShell.getCommonImageFolder() + "sendDocu.png"); // folder
                                                                  // icon;

    private MessageCenter messageCenter;

    private Logger log = Logger.getLogger(this.getClass().getName());
    /**
     * button panel of the action bar
     */
    private JPanel layoutPane = new JPanel();

    /** send document preview panel **/
    private MultiReader multiReader = null;
    /**
     * Owns the sent-message table and the preview panel; tableSend and multiReader are taken from
     * it in the constructor.
     */
    private SendMsgList panelSend = null;
    private TTable2 tableSend = null;

    public SendMessage(MessageCenter messageCenter) {
        this.messageCenter = messageCenter;
        panelSend = new SendMsgList(this.send, SystemShell.getText("寄件夾"),
                messageCenter);
        // jbInit configures tableSend, so these fields must be set from panelSend before it runs.
        this.tableSend = panelSend.getSendTable().getTable();
        this.multiReader = (MultiReader) panelSend.getCustomPanel();
        this.multiReader.addResizableTitledPanelListener(this);

        // This registration is what makes sendMessagePerformed reload the list after a message is
        // sent.
        this.messageCenter.addMessageCenterListener(this);
        try {
            jbInit();
        } catch (Exception exception) {
            // A wiring failure is only logged, so the object is still built but may lack some
            // listeners or renderers.
            log.error("SendMessage initail failure", exception);
            exception.printStackTrace();
        }
    }

    public JLabel getMenuItem() {
        return menuItem;
    }

    public JPanel getActionBar() {
        JPanel container = new JPanel(null);
        // The container has a null layout, so the bar is placed by absolute bounds: 5 pixels down,
        // 600 by 30.
        actionBarPanel.setBounds(0, 5, 600, 30);
        container.add(actionBarPanel);
        return container;
    }

    /**
     * 發件夾的TREE MENU
     */
    public JPanel getTreeMenu() {
        xImageIcon ic = new xImageIcon(
                SystemShell.getCommonImageFolder() + "toolsTitle.png");
        TTitledPanel equipmentMenuPanel = new TTitledPanel(ic,
                SystemShell.getText("發件夾所有選項"));
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().add(treeMenu);

        equipmentMenuPanel.add(scrollPane, BorderLayout.CENTER);
        // Each call wraps the same tree in a new titled panel and scroll pane, and sets the
        // renderer and adds this as mouse listener again.
        treeMenu.setCellRenderer(new treeCellRenderer());
        treeMenu.addMouseListener(this);
        return equipmentMenuPanel;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public void reload() {
        // insertData runs in construct; the preview reset in finished runs only after the table
        // has been refilled.
        final SwingWorker synchData = new SwingWorker() {
            public Object construct() {
                SendMessage.this.insertData();
                return null;
            }

            public void finished() {
                SendMessage.this.initdEditPanel();
            }
        };

        synchData.start();
    }

    // 清空列表後重新載入伺服器與本機的寄件資料
    private void insertData() {
        // The table is emptied first, so each reload rebuilds the whole list instead of appending
        // to it.
        this.tableSend.clearAllRow();
        // Server-side sent messages are requested first with this fixed argument, then local rows
        // are added by localSendMsg.
        Utility.getSrvSendMsgList("1999999999999");
        localSendMsg();
        // Column 5 holds the sent time, so the list is ordered by it once all rows are in.
        this.tableSend.sortByColumn(5);
        this.tableSend.sortByColumn(5);
    }

    // 單引號跳脫，避免字串破壞SQL語法
    private static String quoteSql(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
        // becomes it''s; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    private void localSendMsg() {
        // 從SQLite中將寄件資料撈出
        try {
            // When the MOICA property is "Yes", rows are looked up by domain instead of user ID.
            String userId = quoteSql("Yes".equals(GlobalInfo.getProperty("MOICA")) ? GlobalInfo
                    .getDomain() : GlobalInfo.getUserID());
            log.debug("get sqlite data(sendmsg) to ttable...");
            ResultSet rs = SQLite.getInstance().executeQuery(
                    "select * from SendMsg where UserID='" + userId + "'");
            log.debug("select * from SendMsg where UserID='" + userId + "'");
            while (rs.next()) {
                String sentTime = rs.getString("sentDate");
                String subject = rs.getString("Title");
                String mid = rs.getString("mid");
                String receiverText = rs.getString("ReceiverText");
                String category = rs.getString("Category");
                long longFlags = rs.getLong("Flag");
                // A blank or whitespace-only category gets the default member-message class, so
                // every row has a class for the icon, the filter and the tree.
                if ("".equals(category.trim())) {
                    category = "訊息.會員訊息";
                }
                // Drops everything from the first colon on, e.g. "A01:Some Name" gives "A01"; a
                // bare "ALL" is then shown as the all-members label.
                String recepients = receiverText.replaceAll(":.*$", "");
                if ("ALL".equals(recepients)) {
                    recepients = "所屬會員";
                }

                // Local sent rows are never forwardable; the model is stored in hidden column 6
                // and later read by readSentMsg and the delete action.
                SrvMsgReaderModel reader = new SrvMsgReaderModel();
                reader.isForwardable = false;
                reader.mid = mid;
                reader.sendDate = sentTime;
                reader.senderName = recepients;
                reader.title = subject;
                reader.msgClass = category;
                // Bit 4096 of the Flag column sets isDocForward.
                reader.isDocForward = G2BEAUtility
                        .checkFlags(longFlags, 4096L);

                // Column order: 0 the selection checkbox, 1 the attachment flag as "true" or
                // "false", 2 category, 3 subject, 4 recipients, 5 sent time, 6 the reader model.
                this.panelSend.addRow2SendTable(new Object[] {
                        new Boolean(false), hasSendMsgAttach(mid).toString(),
                        category, subject, recepients, sentTime, reader });
                // Each row also gives its category to the tree; how repeated categories are
                // handled is up to SubTree.addSubTreeNode.
                if (!"".equals(category)) {
                    SubTreeNodeModel nodeModel = new SubTreeNodeModel(category);
                    treeMenu.addSubTreeNode(new SubTreeNode(nodeModel));
                }
                log.debug("add row : " + subject);
            }
            rs.close();
            // getRowCount is read again on each pass, so rows revealed by expanding a node are
            // reached and expanded as well.
            for (int i = 0; i < treeMenu.getRowCount(); i++) {
                treeMenu.expandRow(i);
            }
        } catch (SQLException sqle) {
            // Logged at debug level only; rows added before the error stay in the table.
            log.debug("Catch localSendMsg data error", sqle);
        }
    }

    /**
     * Reads Flag for every row with this mid, keeps the last value read, and tests bit 8192;
     * AttachCellRender shows the result as a clip icon.
     */
    private Boolean hasSendMsgAttach(String mid) throws SQLException {
        ResultSet rs = SQLite.getInstance().executeQuery(
                "select flag from SendMsg where Mid='" + quoteSql(mid) + "'");
        Long flags = Long.MIN_VALUE;
        while (rs.next()) {
            flags = Long.valueOf(rs.getString("flag")).longValue();
        }

        return G2BEAUtility.checkFlags(flags, 8192L);
    }

    /**
     * Ignores the event and returns the inherited parameter table.
     */
    public Hashtable prepareFlowControlEventParameter(EventObject event) {
        return getParameter();
    }

    /**
     * The panel itself is the result of starting this function.
     */
    public Object startup(String event) throws RunTaskException {
        return this;
    }

    // 初始化編輯區
    private void initdEditPanel() {
        // Puts a new SendMsgWriterModel in the preview pane; used by the create-message button and
        // after each reload.
        multiReader.setModel(new SendMsgWriterModel());
    }

    private void jbInit() {
        btnSendMsgMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                initdEditPanel();
            }
        });

        // Column 0 holds the checkboxes that the delete action reads.
        this.tableSend.setSelectAllColumn(0, SystemShell.getText("全選"),
                SystemShell.getText("全不選"));
        this.tableSend.setOpaque(false);
        this.tableSend.setPreferredSize(new Dimension(300, 250));

        actionBarPanel.setLayout(sendmsg_borderLayout21);
        actionBarPanel.add(layoutPane, BorderLayout.WEST);
        sendmsg_borderLayout21.setHgap(10);
        btnSendMsgMode.setPreferredSize(new Dimension(90, 25));

        btnPrintSend.setPreferredSize(new Dimension(90, 25));

        layoutPane.add(btnSendMsgMode);
        layoutPane.add(btnDelete);
        layoutPane.add(btnPrintSend);
        this.btnDelete.addActionListener(this);
        this.btnDelete.setPreferredSize(new Dimension(50, 25));
        mainPanel.setBackground(new java.awt.Color(237, 255, 219));

        this.btnPrintSend.addActionListener(this);
        mainPanel.setLayout(new java.awt.BorderLayout());
        mainPanel.add(panelSend, java.awt.BorderLayout.CENTER);

        // Renderers: column 1 turns the flag string into a clip icon, column 2 adds an icon to the
        // category, column 5 formats the sent time.
        this.tableSend.setColumnCellRenderer(1, new AttachCellRender());
        this.tableSend.setColumnCellRenderer(2, new IconCellRender());
        this.tableSend.setColumnCellRenderer(5, new TimestampRenderer());

        this.tableSend.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Clicks on the checkbox column only toggle selection and do not open the message.
                if (tableSend.columnAtPoint(e.getPoint()) == 0) {
                    return;
                } else if (e.getClickCount() > 1) {
                    return;
                } else {
                    final SwingWorker complex = new SwingWorker() {
                        public Object construct() {
                            // do nonUI work:
                            messageCenter.showLoadingGlass();
                            readSentMsg();
                            messageCenter.hideLoadingGlass();
                            return null;
                        }
                    };

                    complex.start();
                }
            }
        });

        this.tableSend.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // Enter opens the selected message the same way a single click does.
                if (e.getKeyChar() == '\n') { // enter key
                    final SwingWorker complex = new SwingWorker() {
                        public Object construct() {
                            // do nonUI work:
                            messageCenter.showLoadingGlass();
                            readSentMsg();
                            messageCenter.hideLoadingGlass();
                            return null;
                        }
                    };

                    complex.start();
                }
            }
        });
    }

    /**
     * action控制
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == btnPrintSend) {
            this.tableSend.printTable(SystemShell.getText("發訊夾列表"));
        }

        if (ae.getSource().equals(btnDelete)) {
            int rowCount = tableSend.getModel().getRowCount();
            boolean flag = false;
            // Stays CANCEL when no row is checked, so nothing is deleted and no dialog appears.
            int opt = JOptionPane.CANCEL_OPTION;

            // The dialog is shown once, for the first checked row found scanning from the bottom,
            // then the loop stops.
            for (int i = rowCount - 1; i >= 0; --i) {
                flag = (Boolean) tableSend.getModel().getValueAt(i, 0);
                if (flag) {
                    messageCenter.showShadowGlass();
                    opt = JOptionPane.showConfirmDialog(null, SystemShell
                            .getText("您確定要刪除已選擇的訊息嗎?"),
                            SystemShell.getText("刪除訊息"),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    messageCenter.hideShadowGlass();
                    break;
                }
            }

            if (opt == JOptionPane.OK_OPTION) {
                try {
                    this.messageCenter.showLoadingGlass();
                    // Walking from the last row upward means removing row i leaves the indexes of
                    // rows still to be visited unchanged.
                    for (int i = rowCount - 1; i >= 0; --i) {
                        if ((Boolean) tableSend.getModel().getValueAt(i, 0)) {
                            // A row leaves the table only when the local database delete reports
                            // success.
                            if (Utility
                                    .delSendMessageFromLocalDb(((SrvMsgReaderModel) tableSend
                                            .getModel().getValueAt(i, 6)).mid)) {
                                this.tableSend.removeRow(i);
                            }
                        }
                    }
                    this.messageCenter.hideLoadingGlass();
                } catch (Exception err) {
                    log.error("Delete sendMessage from LocalDb error", err);
                    // The loading glass is hidden on the error path as well, so the UI is not left
                    // blocked.
                    this.messageCenter.hideLoadingGlass();
                    err.printStackTrace();
                }
            }
        }
    }

    /**
     * 滑鼠點擊function tree
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == treeMenu) {
            this.updateTableFilter();
        }
    }

    /**
     * Filters column 2 by the selected tree node; no selection or the root node clears the filter.
     */
    public void updateTableFilter() {
        if (!this.treeMenu.isSelectionEmpty()) {
            SubTreeNode node = (SubTreeNode) this.treeMenu.getSelectionPath()
                    .getLastPathComponent();
            if (node.toString().equals("發件夾"))
                this.panelSend.getSendTable().setMajorPatternFilter("", 2);
            else {
                String opt = node.getModel().getMsgClass();
                // The class is wrapped as a contains pattern, e.g. selecting a class "公文" gives
                // ".*公文.*", which matches "公文.X" too.
                this.panelSend.getSendTable().setMajorPatternFilter(
                        ".*" + opt + ".*", 2);
            }
            // Re-sorts by sent time after the filter changes.
            this.tableSend.sortByColumn(5);
        } else {
            this.panelSend.getSendTable().setMajorPatternFilter("", 2);
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Fetches the attachment list and body for the selected row's mid and shows them in the
     * preview pane.
     */
    private void readSentMsg() {
        try {
            SrvMsgReaderModel reader = (SrvMsgReaderModel) this.tableSend
                    .getValueAt(this.tableSend.getSelectedRow(), 6);
            reader.attachList = Utility.getSrvMsgAttachList(reader.mid);
            reader.body = (String) Utility.getSendMsg(reader.mid)
                    .getAttribute("Body");
            this.multiReader.setModel(reader);
        } catch (Exception e) {
            // Any failure, such as no row being selected, is only logged and the preview keeps its
            // current model.
            log.error("Can not read sent message", e);
        }
    }

    /**
     * Called by MessageCenter after a send, so the new message appears in the list.
     */
    public void sendMessagePerformed(MessageCenterEvent mce) {
        this.reload();
    }

    public void subscribePerformed(MessageCenterEvent mce) {
    }

    public void messagePerformed(MessageCenterEvent mce) {
    }

    /**
     * treeCellRenderer: a JLabel based tree cell renderer that picks an icon
     * by message class
     */
    private class treeCellRenderer extends JLabel implements
            TreeCellRenderer {
        private static final long serialVersionUID = 7574602590359805533L;

        /**
         * Row 0 is the root and shows its own label; other rows are SubTreeNodes labelled by the
         * last segment of their class.
         */
        public Component getTreeCellRendererComponent(JTree jTree, Object value,
                boolean selected, boolean expanded, boolean leaf, int row,
                boolean hasfocus) {
            if (value != null) {
                String label = "";
                label = value.toString();
                if (row == 0) {
                    setIcon(rootImage);
                    setText(label);
                } else {
                    String msgClass = ((SubTreeNode) value).getModel()
                            .getMsgClass();

                    // Unlike the table renderer, this matches the whole class exactly, so a class
                    // with a suffix gets no icon here.
                    if (msgClass.equals("公文")) {
                        setIcon(docImage);
                    } else if (msgClass.equals("公告")) {
                        setIcon(purchaseImage);
                    } else if (msgClass.equals("訊息")) {
                        setIcon(srvmsgImage);
                    } else {
                        setIcon(null);
                    }
                    // The greedy pattern strips up to the last dot, e.g. "訊息.會員訊息" becomes "會員訊息".
                    label = msgClass.replaceAll("^.*\\.", "");
                    setText(label);
                }
            }

            setForeground(selected ? Color.blue : Color.black);
            // The tooltip repeats the shown text so long labels can still be read.
            setToolTipText(getText());
            return this;
        }
    }

    private class TimestampRenderer extends javax.swing.JLabel implements
            javax.swing.table.TableCellRenderer {
        private static final long serialVersionUID = -7860093475456439665L;

        public TimestampRenderer() {
            this.setOpaque(true);
        }

        public java.awt.Component getTableCellRendererComponent(JTable table,
                Object DataObj, boolean isSelected, boolean hasFocus, int row,
                int column) {
            if (DataObj == null)
                return this;
            String time = DataObj.toString();
            // The raw sent-date string from column 5 is reformatted by G2BEADateFormat for
            // display.
            time = G2BEADateFormat.format(time);
            this.setText(time);
            return this;
        }
    }

    private class IconCellRender extends JLabel implements TableCellRenderer {
        private static final long serialVersionUID = 4190322947220502619L;
        ImageIcon typeImage = new ImageIcon();
        String text = "";

        IconCellRender() {
            this.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable jtable,
                Object object, boolean flag, boolean flag1, int i, int j) {
            if (object == null)
                return this;
            // The icon is chosen by the class prefix, so "公文" and "公文.X" both get the document
            // icon.
            String category = object.toString();
            if (category.startsWith("公文")) {
                this.setIcon(docImage);
            } else if (category.startsWith("公告")) {
                this.setIcon(purchaseImage);
            } else if (category.startsWith("訊息")) {
                this.setIcon(srvmsgImage);
            } else {
                setIcon(null);
            }
            // Every dot becomes a hyphen, e.g. "訊息.會員訊息" is shown as "訊息-會員訊息".
            text = category.replaceAll("\\.", "-");
            this.setText(text);
            return this;
        }
    }

    private class AttachCellRender extends JLabel implements TableCellRenderer {
        private static final long serialVersionUID = -7415762073317865614L;
        private xImageIcon attachImage = new xImageIcon(
                SystemShell.getCommonImageFolder() + "clip2.png");

        AttachCellRender() {
            this.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable jtable,
                Object object, boolean flag, boolean flag1, int i, int j) {
            // Column 1 holds a Boolean's string form, so "true" shows the clip icon and anything
            // else shows none.
            boolean hasAttach = Boolean.parseBoolean(object.toString());
            if (hasAttach) {
                this.setIcon(attachImage);
            } else {
                this.setIcon(null);
            }

            return this;
        }
    }

    /**
     * Enlarging shows only the preview pane and hides the message center menu.
     */
    public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent rtpe) {
        panelSend.showCustomPanelOnly(true);
        this.messageCenter.hideMenu();
    }

    public void ResizableTitledPanelShrink(ResizableTitledPanelEvent rtpe) {
        panelSend.showCustomPanelOnly(false);
        this.messageCenter.showMenu();
        // Shrinking restores the split, with the divider set 250 pixels in.
        panelSend.setDividerLocation(250);
    }
}
