/*
 * Lists server messages from the local SQLite SrvMsg table in a filterable table, with a
 * MultiReader panel that shows the selected message. localSubSrvMsg loads the current user's rows,
 * for one category or for all of them. Each row holds the category, title, sender, date and a
 * SrvMsgReaderModel in column 4. The category is then recorded in cachedMsgClassList, so repeat
 * calls skip the query until removeCache or reset clears it. A click or Enter fetches the body and
 * attachments from the message center's inbox the first time and passes the model to the reader.
 * Enlarging the reader hides the table and collapses the divider, and shrinking restores both.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEADateFormat;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.decorator.FilterPipeline;

public class SubMsgReaderList extends SubList
  implements ResizableTitledPanelListener {
  private static final long serialVersionUID = -2458733735297310327L;
  private MultiReader multiReader = null;
  private MessageCenter messageCenter = null;
  private Logger log = Logger.getLogger(getClass().getName());
  private xImageIcon viewImage = new xImageIcon(
    "resource/images/common/viewContent.png");
  private xImageIcon srvMsgImage = new xImageIcon(
    "resource/images/common/srvmsg.gif");
  /**
   * Divider location and size are saved by ResizableTitledPanelEnlarge and restored by
   * ResizableTitledPanelShrink. They only hold real values once an enlarge has happened.
   */
  private int origDividerLocation;
  private int origDividerSize;
  /**
   * Categories already loaded into the table; a null entry marks the load done without a category
   * filter.
   */
  private ArrayList<String> cachedMsgClassList = new ArrayList<String>();
  /**
   * Computed once per instance: the domain when the MOICA property is exactly "Yes", otherwise the
   * user id. Every SrvMsg query and update filters on it.
   */
  private String userName = "Yes".equals(GlobalInfo.getProperty("MOICA")) ? GlobalInfo.getDomain() : GlobalInfo.getUserID();

  public SubMsgReaderList(String title, MessageCenter messageCenter) {
    super(title);
    this.messageCenter = messageCenter;
    // The reader starts with a placeholder model whose title is empty until a row is opened.
    this.multiReader = new MultiReader(messageCenter);
    SrvMsgReaderModel model = new SrvMsgReaderModel();
    model.title = "";
    this.multiReader.setModel(model);

    setCustomPanel(this.multiReader);
    setDividerLocation(250);

    // showContent is queued with invokeLater rather than run inside the listener, and it reads
    // whatever row is selected when it runs.
    getTable().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event) {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run() {
            SubMsgReaderList.this.showContent(); }

        });
      }
    });
    getTable().addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent event) {
        // Only Enter opens the message; other typed keys are left to the table.
        if (event.getKeyChar() == '\n')
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run() {
              SubMsgReaderList.this.showContent(); }

          });
      }
    });
    // 0 is JTable.AUTO_RESIZE_OFF, so columns keep the widths from getColumnWidths instead of
    // stretching to fit.
    getTable().setAutoResizeMode(0);
    // Renderer indexes follow getColumnNames: column 0 is the category and column 3 is the date.
    getTable().setColumnCellRenderer(0, new SubMsgReaderList.ShowTypeCellRender());

    getTable().setColumnCellRenderer(3, new SubMsgReaderList.TimestampRenderer());

    this.multiReader.addResizableTitledPanelListener(this);
  }

  public MultiReader getMultiReader()
  {
    return this.multiReader;
  }

  public void reset() {
    getTable().clearAllRow();
    this.cachedMsgClassList.clear();
  }

  /**
   * The current filter is saved and taken off while rows are deleted, then put back. Rows are
   * scanned from the last one down, so removing row i does not shift rows not yet checked. A row
   * matches only when its column 0 equals msgClass exactly.
   */
  public void removeCache(String msgClass) {
    if (this.cachedMsgClassList.contains(msgClass)) {
      FilterPipeline pipeline = getMajorPatternFilter();
      setFilter(null);
      this.cachedMsgClassList.remove(msgClass);

      for (int i = -1 + getTable().getModel().getRowCount(); i >= 0;
        i--) {
        if (getTable().getValueAt(i, 0).toString().equals(msgClass)) {
          getTable().removeRow(i);
        }
      }

      setFilter(pipeline);
    }
  }

  public void showScrbMsgList(String term, String forward)
  {
    // term filters the category column 0 and forward filters the sender column 2.
    MajorPatternFilter[] patterns = { 
      new MajorPatternFilter(term, 0), 
      new MajorPatternFilter(forward, 2) };
    setMajorPatternFilter(patterns);
  }

  public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent event) {
    this.messageCenter.hideMenu();
    setTableVisible(false);
    // The divider values are read before being set to 0, because shrink restores from exactly
    // these fields.
    this.origDividerLocation = getDividerLocation();
    this.origDividerSize = getDividerSize();
    setDividerLocation(0);
    setDividerSize(0);
  }

  public void ResizableTitledPanelShrink(ResizableTitledPanelEvent event)
  {
    this.messageCenter.showMenu();
    setTableVisible(true);
    setDividerLocation(this.origDividerLocation);
    setDividerSize(this.origDividerSize);
  }

  private void localSubSrvMsg()
  {
    localSubSrvMsg(null);
  }

  // Doubles single quotes so the value can be embedded in an SQL string literal
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * A null or empty category adds no category condition, so every row for the user is loaded.
   * Values are quoted with escapeSql before being placed in the SQL text.
   */
  public void localSubSrvMsg(String category) {
    if (!this.cachedMsgClassList.contains(category))
    {
      try
      {
        this.log.debug("get sqlite data(srvmsg) to ttable...");
        String where = " where userid='" + escapeSql(this.userName) + "'";
        if ((category != null) && (!"".equals(category)))
        {
          where = where + " and category='" + escapeSql(category) + "'";
        }

        // The count, aliased "count" so it can be read by name, is the denominator for progress.
        // With 40 rows, the 10th row sets 10*100/40 = 25. With 0 rows the loop body never runs.
        int maxRecordCount = Integer.valueOf(
          SQLite.getInstance().executeQuery("select count(*) count from SrvMsg" + where).getString("count")).intValue();

        ResultSet rs = SQLite.getInstance().executeQuery("select * from SrvMsg" + where);

        this.log.debug("select * from SrvMsg" + where);
        this.messageCenter.setShadowProgressString("匯入訊息");
        int recordCount = 0;
        while (rs.next()) {
          String sendDate = rs.getString("SendDate");
          String sendName = rs.getString("SendName");
          String title = rs.getString("Title");
          String mid = rs.getString("Mid");
          String category3 = rs.getString("Category");
          long msgType = rs.getLong("MsgType");

          // A row with no category gets a default, which is also written back to SQLite so later
          // loads read it directly. If that update fails, the error is only logged and the row is
          // still shown with the default.
          if ((category3 == null) || (category3.equals("")))
          {
            category3 = "訊息.會員訊息";
            try {
              SQLite.getInstance()
                .executeUpdate(
                "update srvmsg set category='" + escapeSql(category3) + 
                "' where mid='" + escapeSql(mid) + 
                "' and userid='" + escapeSql(this.userName) + "'");
            } catch (Exception e) {
              this.log.error("Update srvmsg table where mid=" + mid + " and userid=" + this.userName + " failure", e);
            }
          }

          SrvMsgReaderModel model = new SrvMsgReaderModel();
          model.isForwardable = false;
          model.mid = mid;
          model.sendDate = sendDate;
          model.senderName = sendName;
          model.title = title;
          model.msgType = msgType;
          // isDocForward comes from a flag bit of msgType tested with G2BEAUtility.checkFlags.
          model.isDocForward = G2BEAUtility.checkFlags(msgType, 4096L);
          // Column order must match getColumnNames. The model in column 4 has width 0 and is what
          // showContent reads back.
          getTable().addRow(new Object[] { category3, title, sendName, sendDate, model });
          this.log.debug("add row : " + title);
          recordCount++;
          this.messageCenter.setShadowProgressValue(recordCount * 100 / maxRecordCount);
        }

        rs.close();

        // Reached only after every row was read. On SQLException the category stays unrecorded, so
        // the next call queries again.
        this.cachedMsgClassList.add(category);
      } catch (SQLException e) {
        this.log.error("Catch localSrvMsg data error", e);
      }
    }
  }

  /**
   * The body is fetched from the inbox only while m.body is null and is then kept on the model, so
   * reopening the same row skips the inbox. Non-model values in column 4 are ignored.
   */
  private void showContent() {
    Object model = getTable().getValueAt(getTable().getSelectedRow(), 
      4);

    if (model instanceof SrvMsgReaderModel) {
      SrvMsgReaderModel m = (SrvMsgReaderModel)model;

      if (m.body == null) {
        XMLElement e = this.messageCenter.getInBox().getSrvMsg(m.mid);
        m.attachList = this.messageCenter.getInBox().getSrvMsgAttachList(m.mid);
        m.body = (String)e.getAttribute("Body");
      }
      this.multiReader.setModelForSubscription(m);
      setCustomPanel(this.multiReader);
    }
  }

  /**
   * The custom panel title text comes from SystemShell.getText.
   */
  protected TTitledPanel createCustomPanel() {
    return new TTitledPanel(this.viewImage, SystemShell.getText("檢視"));
  }

  protected String[] getColumnNames() {
    return new String[] { "類型", "主旨", "發送人", "日期", "" };
  }

  /**
   * Widths line up with getColumnNames; the final 0 hides the model column.
   */
  protected int[] getColumnWidths() {
    return new int[] { 150, 300, 150, 220, 0 };
  }

  protected int[] getSearchableColumns()
  {
    // Column 4 holds the model object, so search covers only the four visible columns.
    return new int[] { 0, 1, 2, 3 };
  }

  /**
   * Standalone demo with a null MessageCenter. It adds 21 rows for each of two categories, and the
   * date cells are Long values.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    JFrame frame = new JFrame();
    // 3 is JFrame.EXIT_ON_CLOSE.
    frame.setDefaultCloseOperation(3);

    frame.getContentPane().setLayout(new BorderLayout());

    SubMsgReaderList panel = new SubMsgReaderList(
      "採購公告", null);

    TTable2 table = panel.getTable();

    for (int i = 0; i <= 20; i++) {
      SrvMsgReaderModel model = new SrvMsgReaderModel();
      model.title = "123456";
      table.addRow(new Object[] { "公告.人才培育.教育部", "主旨", "", new Long(
        "1999999999999"), model });
    }

    for (int i = 0; i <= 20; i++) {
      SrvMsgReaderModel model = new SrvMsgReaderModel();
      model.title = "654321";
      table.addRow(new Object[] { "公告.人才培育.新聞局", "主旨", "", new Long(
        "1999999999999"), model });
    }

    frame.getContentPane().add(panel, "Center");
    frame.setSize(640, 540);
    frame.setVisible(true);
  }

  /**
   * A single label instance is reused for every cell in column 0. It always carries srvMsgImage,
   * and its text is built from the category's dot-separated parts.
   */
  private class ShowTypeCellRender extends JLabel
    implements TableCellRenderer
  {
    private static final long serialVersionUID = 3993646037347756556L;
    String showText = "";

    ShowTypeCellRender() {
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      if (value == null) {
        return this;
      }

      String text = value.toString();
      setIcon(SubMsgReaderList.this.srvMsgImage);
      // Shows the category without its first dot-separated segment
      String[] texts = text.split("\\.");
      // "a.b.c" shows "b-c" and "a.b.c.d" also shows "b-c", since parts after the third are
      // dropped. "a.b" shows "b".
      if (texts.length > 2)
        this.showText = (texts[1] + "-" + texts[2]);
      else {
        this.showText = texts[1];
      }
      setText(this.showText);

      return this;
    }
  }

  /**
   * Column 3 cells are converted with toString and passed to G2BEADateFormat.format, so Long and
   * String dates go through the same path.
   */
  private class TimestampRenderer extends JLabel
    implements TableCellRenderer
  {
    private static final long serialVersionUID = 493290452443222093L;

    public TimestampRenderer()
    {
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      if (value == null) {
        return this;
      }
      setText(G2BEADateFormat.format(value.toString()));
      return this;
    }
  }
}
