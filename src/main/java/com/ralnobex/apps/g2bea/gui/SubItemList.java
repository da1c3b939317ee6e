/*
 * Lists the subscribable items in a filterable table and keeps a description pane under it. Major
 * items come from the subscription major list when reload runs. Minor items for a message class
 * are read first from the local SQLite minorList table and then from the subscription minor list;
 * each fetched minor is inserted into that table and added as a row. Column 3 of each row holds a
 * SubTreeNodeModel, and the show methods pick major or minor rows by matching that column against
 * a regex.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class SubItemList extends SubList {
    private static Logger log = Logger.getLogger(SubItemList.class.getName());
    private static final long serialVersionUID = 485827361845766752L;

    /**
     * Gives access to the message center for the loading glass and progress bar, and to the
     * subscription tree; main passes null.
     */
    private Subscribe subscribe;
    /**
     * Message classes whose minor rows are already in the table, so loadMinorList skips them on
     * later calls.
     */
    private ArrayList<String> cachedMsgClassList = new ArrayList<String>();
    private JTextPane txDescription = null;

    public SubItemList(String title,Subscribe subscribe) {
        super(title);
        this.subscribe = subscribe;
        setDividerLocation(400);
        setTableColumnCellRenderer(0, new IconCellRender());
        this.getTable().addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                TTable2 table = getTable();
                System.out.println("model="+table.getValueAt(table.getSelectedRow(), 3).toString());
            }
        });
    }    
    
    
    
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // SubList's constructor calls setTitle and then createCustomPanel before this class's
        // field initializers run, so each of the two creates the pane when it does not exist yet.
        if (txDescription==null) txDescription = new JTextPane();
        txDescription.setText("公告訂閱說明：\n　－ 請將「" + title +"」圖示，拖曳至「我的訂閱」區，即可完成訂閱。 " +"\n　－ 將「我的訂閱」區之訂閱圖示，拖曳至垃圾桶，即可取消訂閱。");        
    }


    
    public JTextPane getDescriptionPane() {
        return txDescription;
    }
    
    @Override
    protected String[] getColumnNames() {
        return new String[]{"名稱","類型","說明",""};
    }

    @Override
    protected int[] getColumnWidths() {
        return new int[]{300,200,500,0};
    }


    @Override
    protected TTitledPanel createCustomPanel() {
        xImageIcon icon = new xImageIcon("resource/images/common/not_confirmed_doc.png");
        TTitledPanel pnl = new TTitledPanel(icon,"採購訂閱說明");
        pnl.setPreferredSize(new Dimension(0,110));
        if (txDescription==null) txDescription = new JTextPane();
        txDescription.setEditable(false);
        pnl.add(txDescription,BorderLayout.CENTER);
        return pnl;
    }

    public void reload() {
        // Clearing the cache with the rows means the next loadMinorList call for any class loads
        // its minor rows again.
        this.cachedMsgClassList .clear();
        this.getTable().clearAllRow();
        loadMajorList(Utility.getSubscriptionMajorList());
        // Starts with major rows only: the pattern is matched against column 3, which holds the
        // node model.
        setMajorPatternFilter(".*level=major.*",3);
    }
    
    /**
     * Each non-null path becomes one row: level 2 of the path is the name, level 1 the type, and
     * the model goes into the hidden column 3. A null list adds nothing.
     */
    private void loadMajorList(ArrayList majList){
        if (majList==null) return;
        for (int i=0;i<majList.size();i++){
            if (majList.get(i)==null) continue;
            String majPath = majList.get(i).toString();
            SubTreeNodeModel model = new SubTreeNodeModel(majPath);
            String refUrl = model.getLevelMenu(1);
            String subName = model.getLevelMenu(2);
            model.setScrbGui(1);            
            addRow(new Object[]{subName,refUrl,"訂閱"+subName,model});
        }
    }


    /**
     * Synchronized so that two loads cannot both find the class uncached and add its rows twice.
     * Returns true only after a full load; it returns false when the class is cached or the
     * subscription minor list is null. Rows read from the database in the first step stay in the
     * table even when it returns false.
     */
    public synchronized boolean loadMinorList(String msgClass) {
        // Removes the current filter so the new minor rows are not hidden while they are added.
        this.setFilter(null);
        if (cachedMsgClassList.contains(msgClass) == false) {
            this.subscribe.messageCenter.showLoadingGlass();
            PreparedStatement query = null;
            ResultSet rs = null;
            try {
                System.out.println("load minor list for " + msgClass);
                query = SQLite.getInstance().getPrepareStatement(
                        "select msgtype,minordata from minorList where msgclass=?");
                query.setString(1, msgClass);
                rs = query.executeQuery();
                while (rs.next()) {
                    addMinorLeaf(msgClass + "." + rs.getString("minordata"),
                            rs.getString("msgtype"), rs.getString("minordata"));
                }
            } catch (Exception e) {
                log.error("load minor list for " + msgClass + " error", e);
            } finally {
                if (rs != null)
                    try {
                        rs.close();
                    } catch (SQLException e) {}
                if (query != null)
                    try {
                        query.close();
                    } catch (SQLException e) {}
            }

            // fetch the minor list for this message class
            HashMap minorHash = Utility.getSubscriptionMinorList(msgClass);
            if (minorHash == null) {
                this.subscribe.messageCenter.hideLoadingGlass();
                return false;
            }

            // add minor node
            this.subscribe.messageCenter.setShadowProgressVisible(true);
            ArrayList<String> minorDataList = null;
            ArrayList<String> minorTypeList = (ArrayList<String>) minorHash.get("Ref");
            int totalMinor = 0;
            for (String minorType : minorTypeList) {
                minorDataList = (ArrayList<String>) minorHash.get(minorType);
                totalMinor = minorDataList.size();
                int rcdCount = 0;

                this.subscribe.messageCenter.setShadowProgressString("匯入 "+ minorType + " 資料");
                PreparedStatement ps = null;
                try {
                    ps = SQLite.getInstance().getPrepareStatement("insert into minorList(msgclass,msgtype,minordata,moddate) values(?,?,?,?)");
                    for (String minor : minorDataList) {
                        // Empty values are skipped but still count in totalMinor, so the bar may
                        // stop below 100.
                        if ("".equals(minor))
                            continue;
                        try {
                            ps.setString(1, msgClass);
                            ps.setString(2, minorType);
                            ps.setString(3, minor);
                            ps.setString(4, String.valueOf(System
                                    .currentTimeMillis()));
                            // A leaf is added only after its insert succeeds; a failed insert is
                            // logged at debug level and that value gets no row.
                            ps.executeUpdate();
                            addMinorLeaf(msgClass + "." + minor, minorType, minor);
                            // set progress value
                            rcdCount++;
                            // Percentage of this type's values added so far: 3 rows out of 4
                            // values gives 300 / 4 = 75.
                            int tmpVal = rcdCount * 100 / totalMinor;
                            this.subscribe.messageCenter.setShadowProgressValue(tmpVal);
                            log.debug("insert minor row:" + minor);
                        } catch (Exception e) {
                            log.debug("insert db error:" + minor + ":"+ e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    log.error("loadMinorList error", e);
                }finally {
                    if (ps != null)
                        try {
                            ps.close();
                        } catch (SQLException e) {}
                }
            }

            // Records the server time for this class once all types are handled, even if some
            // inserts failed.
            Utility.setMsgClassTimeStamp(msgClass, Utility.getServerTimeStamp());
            if (!cachedMsgClassList.contains(msgClass)) {
                cachedMsgClassList.add(msgClass);
            }           
            try{
                // Selects the tree row for the class; a failure here is logged and does not change
                // the result.
                this.subscribe.getSubTreeMenu().getSubsTree().setSelectionRow(this.subscribe.getSubTreeMenu().getSubsTree().getRowIndex(msgClass));
            }catch(Exception e){
                log.error("can not set selected for row " + msgClass , e);
            }
            this.subscribe.messageCenter.hideLoadingGlass();
            return true;
        }
        System.out.println("skip loading minor list for " + msgClass);
        return false;
    }

    /**
     * subNode is the class and the minor value joined by a dot. Level 2 of the model supplies the
     * keyword in the description column.
     */
    public void addMinorLeaf(String subNode,String minorType,String minorData){
        final SubTreeNodeModel model = new SubTreeNodeModel(subNode);
        model.setScrbInfo(minorType);
        String keyword = model.getLevelMenu(2);
        addRow(new Object[]{minorData,minorType,"訂閱"+minorData+"的"+keyword+"資訊",model});
    }    
    
    public void showMajorList(){
        setMajorPatternFilter(".*level=major.*",3);
    }


    
    public void showMajorList(String keyword){
        // The keyword must start the text or follow a comma, and a later ",level=major" segment is
        // required. For "a,機關x,level=major" with keyword "機關", the second segment matches. The
        // keyword is pasted into the regex unescaped, so any regex characters in it act as regex
        // syntax.
        setMajorPatternFilter("^(.*,)?"+keyword+".*?(,.*)?,level=major(,.*)?$",3);
    }
    
    public void showMinorList(String typeKeyword){
        System.out.println("filter>"+"^(.*,)?"+typeKeyword+".*?(,.*)?,level=minor(,.*)?$");
        // Same shape as the major pattern but with ",level=minor", so only rows added by
        // addMinorLeaf can match.
        setMajorPatternFilter("^(.*,)?"+typeKeyword+".*?(,.*)?,level=minor(,.*)?$",3);
    }    
    
    
    /**
     * Opens a demo frame with no Subscribe. It adds 21 rows of each type, ids 0 to 20, and filters
     * on column 1 by "機關".
     */
    public static void main(String[] args) {
        try {
            UIManager
                    .setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().setLayout(new BorderLayout());

        SubItemList sl = new SubItemList("可訂閱之項目",null);
        MajorPatternFilter upFilter = new MajorPatternFilter(
                "機關", 1);
        sl.setMajorPatternFilter(new MajorPatternFilter[] { upFilter });

        TTable2 table = sl.getTable();
        for (int i = 0; i <= 20; i++) {
            SubTreeNodeModel model = new SubTreeNodeModel("訊息.跨越.發佈" + i);
            model.setScrbId("id" + i);
            model.setScrbType(1);
            model.setScrbName("name" + i);
            table.addRow(new Object[]{"name" + i,"機關","訂閱name" + i+"公告",model});
        }
        for (int i = 0; i <= 20; i++) {
            SubTreeNodeModel model = new SubTreeNodeModel("訊息.跨越.發佈" + i);
            model.setScrbId("id" + i);
            model.setScrbType(1);
            model.setScrbName("name" + i);
            table.addRow(new Object[]{"name" + i,"標的","訂閱name" + i+"公告",model});
        }

        f.getContentPane().add(sl, BorderLayout.CENTER);

        f.setSize(640, 540);
        f.setVisible(true);
    }
       



    /**
     * One label is reused for every cell in column 0: the rss icon stays set, and only the text
     * changes to the cell value.
     */
    private class IconCellRender extends JLabel implements TableCellRenderer {
        private static final long serialVersionUID = 5543646965767276014L;        
        xImageIcon rssImage = new xImageIcon("resource/images/common/rss.png");

        IconCellRender() {
            setOpaque(true);
            setIcon(rssImage);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            if (value != null)
                setText(value.toString());
            return this;
        }
    }
}
