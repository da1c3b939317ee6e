/*
 * Shows a split view whose top half swaps between a sent-message table and a per-recipient receipt
 * table, with an editor panel below. Each sent row keeps its SrvMsgReaderModel in hidden column 6,
 * and a click shows the receipt button only for rows flagged isDocForward. Pressing that button
 * fetches the selected message's receipt statuses once per message ID. It appends them to the
 * shared receipt table, filters that table to the ID and swaps it into the top slot, and the
 * receipt table's back button swaps the sent table back. The bottom panel can be replaced, or
 * shown alone by collapsing the divider.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEADateFormat;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public class SendMsgList extends JComponent {
  private static final long serialVersionUID = 2424752956641970174L;

  private Logger log = Logger.getLogger("SendMsgList");

  private String title = null;

  /** 已寄送主旨一覽 **/
  private xImageIcon imgSendMsg = new xImageIcon("resource/images/common/sendDocu.png");
  /**
   * Its hidden last column carries the SrvMsgReaderModel that the mouse listener,
   * loadReceiptStatus and switch2ReceiptTable read back.
   */
  private SendTable sendTable = new SendTable(imgSendMsg, "收件夾");

  /** 已寄送公文回執者呈現 **/
  private xImageIcon imgReceiptMsg = new xImageIcon("resource/images/common/sendDocu.png");
  /**
   * Holds receipt rows for every message loaded so far; switch2ReceiptTable narrows the view to
   * one message with a filter.
   */
  private ReceiptTable receiptTable = new ReceiptTable(imgReceiptMsg, "收件人回執狀況");

  /** 編輯區 **/
  private JSplitPane splitPane = new JSplitPane();
  /**
   * Wraps the bottom panel so setCustomPanel can replace it without touching the split pane.
   */
  private Container customPanelBase = new Container();

  /**
   * <p>
   * sendTable 中, 回執狀況的按鈕
   * </p>
   */
  private JButton btnReceiptButton = sendTable.getReceiptlButton();

  /** 已載入過回執狀態的訊息ID */
  private ArrayList<String> cache = new ArrayList<String>();

  /** 調整splitPane大小所用之變數 */
  private int orignalDividerLocation = 0;
  /**
   * These defaults apply if showCustomPanelOnly(false) runs before any true call, giving divider
   * location 0 and size 5.
   */
  private int orignalDividerSize = 5;

  /**
   * Icons chosen by ConfirmedIconCellRender for the first receipt column.
   */
  private xImageIcon notconfirmed = new xImageIcon(SystemShell.getCommonImageFolder() + "not_confirmed_doc.png");
  private xImageIcon confirmed = new xImageIcon(SystemShell.getCommonImageFolder() + "confirmed_doc.png");

  private MultiReader multiReader;
  private MessageCenter messageCenter;

  public SendMsgList(String title, final MessageCenter messageCenter) {
    setTitle(title);
    // Must be assigned before initComponent, because the default createCustomPanel passes it to
    // MultiReader during construction.
    this.messageCenter = messageCenter;
    initComponent();
  }

  public SendMsgList(Icon icon, String title, MessageCenter messageCenter) {
    this(title, messageCenter);
    setIcon(icon);
  }

  public void setTitle(String title) {
    this.title = title;
    // This runs from the constructor after the field initializers, so sendTable already exists
    // here.
    sendTable.setTitle(title);
  }

  public String getTitle() {
    return this.title;
  }

  public void setIcon(Icon icon) {
    sendTable.setFrameIcon(icon);
  }

  private void initComponent() {
    setLayout(new BorderLayout());
    customPanelBase.setLayout(new BorderLayout());

    /* splitPane */
    splitPane.setDividerLocation(250);
    splitPane.setBorder(BorderFactory.createEmptyBorder());
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.add(sendTable, JSplitPane.TOP);
    // createCustomPanel is overridable and is called during construction, so an override runs
    // before its subclass's own fields are initialized.
    customPanelBase.add(createCustomPanel(), BorderLayout.CENTER);
    splitPane.add(customPanelBase, JSplitPane.BOTTOM);
    add(splitPane, BorderLayout.CENTER);

    /* 接收人回執資訊的按鈕預設隱藏 */
    btnReceiptButton.setVisible(false);

    // Receipt rows are loaded first, then the table is filtered to the selected message and placed
    // in the top slot.
    btnReceiptButton.addActionListener(new ActionListener() {
      /**
       * <p>
       * sendTable的一筆資料被選取時要呈現的詳細回執狀況資訊
       * </p>
       * 
       */
      public void actionPerformed(ActionEvent evt) {
        loadReceiptStatus();
        switch2ReceiptTable();
      }
    });

    receiptTable.getBackButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        switch2SendTable();
      }
    });

    sendTable.getTable().addMouseListener(new MouseAdapter() {
      /**
       * <p>
       * 點擊 table 時, 依選取的資料決定是否顯示"回執狀況"按鈕
       * </p>
       *
       */
      @Override
      public void mouseClicked(MouseEvent evt) {
        // Column 6 holds the row's SrvMsgReaderModel; any other value leaves the button's
        // visibility as it was.
        Object obj = sendTable.getTable().getValueAt(sendTable.getTable().getSelectedRow(), 6);
        if (obj instanceof SrvMsgReaderModel) {
          SrvMsgReaderModel model = (SrvMsgReaderModel) obj;

          // 如果是(非)轉表公文, 則(不)顯示"回執狀況"
          btnReceiptButton.setVisible(model.isDocForward);
        }
      }
    });

    // Column 0 shows the recipient name with a confirmed or not-confirmed icon, decided from the
    // DocReceiptModel in column 2 of the same row.
    receiptTable.getTable().setColumnCellRenderer(0, new ConfirmedIconCellRender());
  }

  /**
   * <p>
   * 主題一覽下方部分
   * </p>
   * 
   */
  protected TTitledPanel createCustomPanel() {
    // The default bottom panel is a MultiReader bound to the message center and given a fresh,
    // empty SendMsgWriterModel.
    multiReader = new MultiReader(messageCenter);

    SendMsgWriterModel model = new SendMsgWriterModel();

    multiReader.setModel(model);
    return multiReader;
  }

  public JComponent getCustomPanel() {
    // Returns the first child of the base, or null when it holds none.
    if (customPanelBase.getComponentCount() > 0) {
      return (JComponent) customPanelBase.getComponent(0);
    } else {
      return null;
    }
  }

  public void setCustomPanel(JComponent panel) {
    // removeAll before add keeps at most one child in the base; validate and repaint make the swap
    // show when it is already on screen.
    customPanelBase.removeAll();
    customPanelBase.add(panel, BorderLayout.CENTER);

    customPanelBase.validate();
    customPanelBase.repaint();
  }

  public void setDividerLocation(int location) {
    splitPane.setDividerLocation(location);
  }

  public int getDividerLocation() {
    return splitPane.getDividerLocation();
  }

  public void addRow2SendTable(Object[] value) {
    sendTable.addRow(value);
  }

  public void addRow2SendTable(Vector value) {
    sendTable.addRow(value);
  }

  public void addRow2ReceiptTable(Object[] value) {
    receiptTable.addRow(value);
  }

  public void addRow2ReceiptTable(Vector value) {
    receiptTable.addRow(value);
  }

  /**
   * flag 為 true 時隱藏上方表格, 只顯示自訂面板; 為 false 時恢復原本的分隔線位置與大小
   */
  public void showCustomPanelOnly(boolean flag) {
    if (flag) {
      // Saves the current divider so a later false call can restore it; location and size 0 leave
      // the whole area to the bottom panel.
      orignalDividerLocation = splitPane.getDividerLocation();
      orignalDividerSize = splitPane.getDividerSize();
      splitPane.setDividerLocation(0);
      splitPane.setDividerSize(0);
      sendTable.setVisible(false);
      receiptTable.setVisible(false);
    } else {
      // Restores the values saved by the most recent true call.
      splitPane.setDividerLocation(orignalDividerLocation);
      splitPane.setDividerSize(orignalDividerSize);
      sendTable.setVisible(true);
      receiptTable.setVisible(true);
    }
  }

  public SendTable getSendTable() {
    return sendTable;
  }

  public ReceiptTable getReceiptTable() {
    return receiptTable;
  }

  /**
   * <p>
   * 查看SendTable 選取的資料. 有沒有"已回執者狀態"
   * </p>
   * 
   */
  private void loadReceiptStatus() {
    Object obj = sendTable.getTable().getValueAt(sendTable.getTable().getSelectedRow(), 6);
    if (obj instanceof SrvMsgReaderModel) {
      SrvMsgReaderModel model = (SrvMsgReaderModel) obj;

      String mid = model.mid;

      // 已載入過的訊息不再向伺服器查詢
      if (!cache.contains(mid)) {
        // A message ID enters the cache only after a non-null reply, so after a null reply the
        // next button press queries again.
        XMLElement msgStatus = Utility.getMsgStatus(mid);

        if (msgStatus != null) {
          log.debug("getMsgStatus=" + msgStatus.toString());
          XMLMessage msg = new XMLMessage();
          msg.init(msgStatus);
          // Each Status node gives one recipient: RECEIVERID and RECEIVERNAME attributes, an
          // ACKDATE attribute, and status flags as its text content.
          Vector statuses = msg.getNodes("/StatusList/Status");

          for (int i = 0; i < statuses.size(); i++) {
            XMLElement status = (XMLElement) statuses.get(i);
            String recipientId = (String) status.getAttribute("RECEIVERID");
            String recipientName = (String) status.getAttribute("RECEIVERNAME");
            if (!"ALL".equals(recipientId)) {
              // 接收方以ALL方式呈現者不列入回執狀態
              String ackDate = (String) status.getAttribute("ACKDATE");
              String msgStatusText = status.getContent();
              // An empty ACKDATE is shown as blank instead of being passed to the formatter.
              String ackDateText = "".equals(ackDate) ? "" : G2BEADateFormat.format(ackDate);
              DocReceiptModel receiptModel = new DocReceiptModel();
              receiptModel.mid = mid;
              receiptModel.recipientId = recipientId;
              receiptModel.recipientName = recipientName;
              receiptModel.ackDate = ackDate;
              // Long.valueOf throws NumberFormatException on non-numeric content, which ends the
              // loop; rows added before it stay, but the ID is not cached.
              receiptModel.msgStatus = Long.valueOf(msgStatusText);
              // Column 2 keeps the model itself, which the icon renderer and the mid filter both
              // read.
              receiptTable.addRow(new Object[] { recipientName, ackDateText, receiptModel });
            }
          }

          cache.add(mid);
        }
      }
    }
  }

  /**
   * <p>
   * 從主旨一覽 切換到 回執狀況一覽
   * </p>
   * 
   */
  private void switch2ReceiptTable() {
    Object obj = sendTable.getTable().getValueAt(sendTable.getTable().getSelectedRow(), 6);
    if (obj instanceof SrvMsgReaderModel) {
      SrvMsgReaderModel model = (SrvMsgReaderModel) obj;
      String mid = model.mid;
      // The pattern accepts column-2 text where mid=<mid> is a whole comma-separated field: for
      // mid 12, text mid=12,recipientId=5 passes but mid=123 does not.
      receiptTable.setMajorPatternFilter("^(.*,)?mid=" + mid + "(,.*)?$", 2);
    }

    // The divider location is read before the swap and set again after it, so the bottom panel
    // keeps its height when the top component changes.
    int location = splitPane.getDividerLocation();
    splitPane.remove(sendTable);
    splitPane.add(receiptTable, JSplitPane.TOP);
    splitPane.setDividerLocation(location);
    splitPane.validate();
    splitPane.repaint();
  }

  /**
   * <p>
   * 從回執狀況一覽 切換到 主旨一覽
   * </p>
   * 
   */
  private void switch2SendTable() {
    // The receipt filter is left as it is, so the next switch2ReceiptTable call replaces it.
    int location = splitPane.getDividerLocation();
    splitPane.remove(receiptTable);
    splitPane.add(sendTable, JSplitPane.TOP);
    splitPane.setDividerLocation(location);
    splitPane.validate();
    splitPane.repaint();
  }

  /**
   * Standalone demo with a null message center; the override below replaces the MultiReader with
   * Enlarge and Shrink buttons that toggle showCustomPanelOnly.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    SendMsgList msgList = new SendMsgList("寄件夾", null) {
      private static final long serialVersionUID = 8684090414309757768L;

      @Override
      protected TTitledPanel createCustomPanel() {
        xImageIcon imgEdit = new xImageIcon("resource/images/common/editTitle.png");
        TTitledPanel customPanel = new TTitledPanel(imgEdit, "建立新訊息");

        Container toolbar = new Container();
        toolbar.setLayout(new FlowLayout());
        JButton btnEnlarge = new JButton("Enlarge");
        JButton btnShrink = new JButton("Shrink");
        toolbar.add(btnEnlarge);
        toolbar.add(btnShrink);
        btnEnlarge.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            showCustomPanelOnly(true);
          }
        });
        btnShrink.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            showCustomPanelOnly(false);
          }
        });

        customPanel.add(toolbar, BorderLayout.CENTER);
        customPanel.setPreferredSize(new Dimension(0, 110));

        return customPanel;
      }
    };

    // Even indices become document-forward rows, so only those rows show the receipt button when
    // clicked; column 6 holds the model.
    for (int i = 0; i < 10; i++) {
      SrvMsgReaderModel model = new SrvMsgReaderModel();
      model.mid = String.valueOf(i);
      model.isDocForward = (i % 2 == 0) ? true : false;
      msgList.addRow2SendTable(new Object[] { new Boolean(false), new Boolean(false),
          model.isDocForward ? "函轉公文" : "訊息", model.mid, model.mid, "", model });
    }

    for (int i = 0; i < 10; i++) {
      DocReceiptModel model = new DocReceiptModel();
      model.mid = String.valueOf(i);
      model.recipientId = String.valueOf(i);
      msgList.addRow2ReceiptTable(new Object[] { model.recipientId,
          G2BEADateFormat.format(System.currentTimeMillis()), model });
    }

    msgList.setDividerLocation(300);

    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(msgList, BorderLayout.CENTER);
    frame.setSize(640, 540);
    frame.setVisible(true);
  }

  /**
   * Draws each receipt cell as its text plus an icon picked by checkFlags on the row's msgStatus
   * with mask 0x08L.
   */
  private class ConfirmedIconCellRender extends JLabel implements TableCellRenderer {
    private static final long serialVersionUID = 4183135715488239230L;

    ConfirmedIconCellRender() {
      // JLabel is not opaque by default, so this makes the renderer paint its own background.
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean isFocused, int row, int col) {
      // The model is read from column 2 whatever column is being rendered, so every row must hold
      // a DocReceiptModel there.
      DocReceiptModel model = (DocReceiptModel) table.getValueAt(row, 2);
      if (G2BEAUtility.checkFlags(model.msgStatus, 0x08L)) {
        setIcon(confirmed);
      } else {
        setIcon(notconfirmed);
      }

      setText(value.toString());
      return this;
    }
  }
}
