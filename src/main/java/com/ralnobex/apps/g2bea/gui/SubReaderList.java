/*
 * Lists procurement announcements for a subscription in a table and shows the selected one in a
 * SubReader panel below it. localReaderList reads matching rows from the local SQLite Bid table
 * once per msgClass and turns each into a SubReaderModel kept in a hidden fifth column;
 * cachedScrbIdList records what is loaded, and removeCache drops those rows again. Clicking a row
 * or typing Enter pushes its hidden model into the shared reader. The reader's enlarge and shrink
 * events hide and restore the table by saving and resetting the split divider.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEADateFormat;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;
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

import org.apache.log4j.Logger;
import org.jdesktop.swingx.decorator.FilterPipeline;

public class SubReaderList extends SubList implements
	ResizableTitledPanelListener {

    private static final long serialVersionUID = 5526861885975978101L;
    private Logger log = Logger.getLogger("SubReaderList");

    /**
     * Holds msgClass values, not scrbIds, whose rows are already in the table; localReaderList
     * skips a msgClass found here and removeCache deletes it.
     */
    private ArrayList<String> cachedScrbIdList = new ArrayList<String>();

    private String readerTitle = "公告檢視";
    private Subscribe subscribe;
    /**
     * The single reader instance that showContent fills and installs; this class listens to its
     * resize events.
     */
    private SubReader reader = new SubReader(new xImageIcon(
	    "resource/images/common/viewContent.png"), SystemShell
	    .getText(readerTitle));
    private MessageCenter messageCenter;
    /**
     * Divider location and size are saved on enlarge and put back on shrink, so a shrink without
     * an earlier enlarge restores both to 0.
     */
    private int origDividerLocation;

    private int origDividerSize;

    public SubReaderList(String titled, Subscribe subscribe,
	    MessageCenter messageCenter) {
	// Only this constructor sets messageCenter, which the resize handlers call, and installs the
	// timestamp renderer on column 3.
	this(titled, subscribe);
	this.messageCenter = messageCenter;
	getTable().setColumnCellRenderer(3, new TimestampRenderer());
    }

    public SubReaderList(String titled, Subscribe subscribe) {
	super(titled);
	this.subscribe = subscribe;
	setDividerLocation(300);
	getTable().addMouseListener(new MouseAdapter() {

	    @Override
	    public void mouseClicked(MouseEvent e) {
		SwingUtilities.invokeLater(new Runnable() {

		    public void run() {
			showContent();
		    }
		});
	    }
	});
	getTable().addKeyListener(new KeyAdapter() {

	    @Override
	    public void keyTyped(KeyEvent e) {
		if (e.getKeyChar() == KeyEvent.VK_ENTER) {
		    SwingUtilities.invokeLater(new Runnable() {

			public void run() {
			    showContent();
			}
		    });
		}
	    }

	});
	reader.addResizableTitledPanelListener(this);
    }

    private void showContent() {
	// Column 4 holds the row's SubReaderModel; any other object there leaves the reader unchanged.
	Object obj = getTable()
		.getValueAt(getTable().getSelectedRow(), 4);
	if (obj instanceof SubReaderModel) {
	    reader.setModel((SubReaderModel) obj);
	    setCustomPanel(reader);
	}
    }

    public void setText(String content) {
	reader.setText(content);
    }

    @Override
    protected TTitledPanel createCustomPanel() {
	return new SubReader(new xImageIcon(
		"resource/images/common/viewContent.png"), SystemShell
		.getText(readerTitle));
    }

    @Override
    protected String[] getColumnNames() {
	return new String[] { "序號", "類型", "主旨", "時間", "" };
    }

    @Override
    protected int[] getColumnWidths() {
	// Width 0 hides the last column, which carries the SubReaderModel whose toString gives the
	// scrbId used by filtering and removeCache.
	return new int[] { 150, 100, 300, 280, 0 };
    }

    public void showScrbList(String msgClass, String scrbId) {
	// Column 1 is matched against msgClass and column 4, through SubReaderModel.toString, against
	// scrbId.
	MajorPatternFilter[] majorPatternFilter = new MajorPatternFilter[] {
		new MajorPatternFilter(msgClass, 1),
		new MajorPatternFilter(scrbId, 4) };
	setMajorPatternFilter(majorPatternFilter);
    }

    /**
     * Removes the cached rows of the given subscription. The filter is
     * cleared while the rows are removed and restored afterwards.
     *
     * @param subTreeNodeModel
     */
    public void removeCache(SubTreeNodeModel subTreeNodeModel) {
	if (cachedScrbIdList.contains(subTreeNodeModel.getMsgClass())) {
	    cachedScrbIdList.remove(subTreeNodeModel.getMsgClass());
	    FilterPipeline pipeline = getMajorPatternFilter();
	    synchronized (this) {
		// With the filter cleared, view rows equal model rows, so getValueAt over the model's row
		// count reaches every row; the loop runs backwards so removing row i does not shift the
		// rows still to be checked.
		setFilter(null);
		for (int i = getTable().getModel().getRowCount() - 1; i >= 0; i--) {
		    String id = getTable().getValueAt(i, 4).toString();
		    String type = getTable().getValueAt(i, 1).toString();
		    // A row goes only when both its scrbId and its type column match the node, so rows of
		    // other subscriptions in the table stay.
		    if (id.equals(subTreeNodeModel.getScrbId())
			    && type.equals(subTreeNodeModel.getLevelMenu(2))) {
			getTable().removeRow(i);
		    }
		}
		setFilter(pipeline);
	    }
	}
    }

    public void localReaderList(SubTreeNodeModel subTreeNodeModel) {
	String scrbId = subTreeNodeModel.getScrbId();
	String type = subTreeNodeModel.getMsgClass();
	// Strips a trailing "." plus scrbId from msgClass to get the announcement type, e.g. msgClass
	// "A.B.42" with scrbId "42" gives "A.B".
	type = type.replaceAll("\\." + subTreeNodeModel.getScrbId() + "$",
		"");
	if (!cachedScrbIdList.contains(subTreeNodeModel.getMsgClass())) {
	    String sqlWhereSyntax = Utility.getGovScrbSQL(type, scrbId);
	    // With no where clause for this type and scrbId nothing is loaded and the msgClass is not
	    // cached, so the next call tries again.
	    if (sqlWhereSyntax == null) {
		return;
	    }
	    ResultSet rset = null;
	    try {
		int cnt = Integer.valueOf(
			SQLite.getInstance().executeQuery(
				"select count(*) count from Bid where "
					+ sqlWhereSyntax).getString("count"))
			.intValue();
		rset = SQLite.getInstance().executeQuery(
			"select * from Bid where " + sqlWhereSyntax);
		log.debug("sql : select * from Bid where " + sqlWhereSyntax);
		// The loading glass opened here is closed in the finally block whether the loop ends
		// normally or by SQLException.
		subscribe.messageCenter.showLoadingGlass();
		subscribe.messageCenter.setShadowProgressString("匯入訂閱");
		while (rset.next()) {
		    String caseno = rset.getString("CaseNo");
		    String casename = rset.getString("CaseName");
		    String date = rset.getString("PubDate");
		    String ptype = rset.getString("Ptype");
		    String senderName = rset.getString("SenderName");
		    String category = rset.getString("Category");
		    // An empty Category is derived from Ptype ("Inv" or "Fin") and written back to Bid for
		    // this CaseNo so later queries see it; an update failure is only logged and the row is
		    // still shown.
		    if (category == null || category.equals("")) {
			if ("Inv".equals(ptype)) {
			    category = "公告.招標公告";
			} else if ("Fin".equals(ptype)) {
			    category = "公告.決標公告";
			}
			try {
			    // quotes in the case number are doubled for the SQL literal
			    SQLite.getInstance().executeUpdate(
				    "update Bid set category='" + category
					    + "' where CaseNo='"
					    + String.valueOf(caseno).replace("'", "''")
					    + "'");
			} catch (Exception e) {
			    log.error("Update Bid table where CaseNo=" + caseno
				    + " failure", e);
			}
		    }
		    // Only an empty string is replaced; a null SenderName stays null.
		    if ("".equals(senderName)) {
			senderName = "政府電子採購網";
		    }
		    boolean isReaded = ("1".equals(rset.getString("Status")) ? true
			    : false);
		    SubReaderModel model = new SubReaderModel();
		    model.caseAttribute = rset.getString("CaseAttribute");
		    model.caseName = rset.getString("CaseName");
		    model.caseNo = rset.getString("CaseNo");
		    model.pubDate = date;
		    model.deptName = rset.getString("DeptName");
		    model.deptNo = rset.getString("DeptNo");
		    model.pubTimes = rset.getString("PubTimes");
		    if ("Inv".equals(ptype)) {
			model.type = "招標公告";
		    } else if ("Fin".equals(ptype)) {
			model.type = "決標公告";
		    }
		    model.scrbId = scrbId;
		    // Row layout is case number, type, name, publish date (drawn by TimestampRenderer when
		    // installed), then the model itself in the hidden column.
		    getTable().addRow(
			    new Object[] { model.caseNo, model.type,
				    model.caseName, model.pubDate, model });
		    log.debug("add row : " + casename);
		}
	    } catch (SQLException e) {
		log.error("Catch localReaderList data failure", e);
	    } finally {
		try {
		    if (rset != null) {
			rset.close();
		    }
		} catch (SQLException ee) {
		}
		subscribe.messageCenter.hideLoadingGlass();
	    }
	    // Added after the finally block, so later calls skip this msgClass until removeCache
	    // removes it, even when an SQLException ended the load early.
	    cachedScrbIdList.add(subTreeNodeModel.getMsgClass());
	}
    }

    public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent evt) {
	messageCenter.hideMenu();
	setTableVisible(false);
	reader.setLargeFontSize();
	// The divider is read before it is zeroed; reversing these steps would save zeros and shrink
	// could not bring the split back.
	origDividerLocation = getDividerLocation();
	origDividerSize = getDividerSize();
	setDividerLocation(0);
	setDividerSize(0);
    }

    public void ResizableTitledPanelShrink(ResizableTitledPanelEvent evt) {
	messageCenter.showMenu();
	setTableVisible(true);
	reader.setNormalFontSize();
	setDividerLocation(origDividerLocation);
	setDividerSize(origDividerSize);
    }

    /**
     * Standalone demo that fills the table with 42 sample rows and has no subscription, so
     * localReaderList cannot run here.
     */
    public static void main(String[] args) {
	xImageIcon icon = new xImageIcon(SystemShell.getCommonImageFolder()
		+ "viewContent.png");
	try {
	    UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
	} catch (Exception ee) {
	    ee.printStackTrace();
	}
	JFrame frame = new JFrame();
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.getContentPane().setLayout(new BorderLayout());

	SubReaderList readerlist = new SubReaderList("採購公告訂閱", null);
	SubReader reader = new SubReader(icon, SystemShell.getText("公告檢視"));
	readerlist.setCustomPanel(reader);
	TTable2 table = readerlist.getTable();
	for (int i = 0; i <= 20; i++) {
	    SubReaderModel model = new SubReaderModel();
	    model.type = "機關" + i;
	    table.addRow(new Object[] { "1000" + i, "機關",
		    "序號1000" + i + "主旨", model });
	}
	for (int i = 0; i <= 20; i++) {
	    SubReaderModel model = new SubReaderModel();
	    model.type = "標的" + i;
	    table.addRow(new Object[] { "3000" + i, "標的",
		    "序號3000" + i + "主旨", model });
	}
	reader.setModel(new SubReaderModel());
	frame.getContentPane().add(readerlist, BorderLayout.CENTER);
	frame.setSize(640, 540);
	frame.setVisible(true);
    }

    private class TimestampRenderer extends JLabel implements
	    TableCellRenderer {

	private static final long serialVersionUID = -5321993689358541036L;

	public TimestampRenderer() {
	    super();
	    setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column) {
	    // For a null value the label is returned unchanged, keeping whatever text it last
	    // rendered; otherwise the raw text is formatted with G2BEADateFormat.
	    if (value == null) {
		return this;
	    }
	    setText(G2BEADateFormat.format(value.toString()));

	    return this;
	}
    }

}
