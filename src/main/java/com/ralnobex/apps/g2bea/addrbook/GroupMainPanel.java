/*
 * Swing panel that lets one owner manage address-book groups and their members, reaching the
 * server only through GroupController. The constructor builds the widgets, picks the owner id and
 * loads the group list into GroupTable. It caches the same Group objects in currentGroups, whose
 * indexes must line up with the table rows. Clicking a group row fetches that group's members into
 * MemberTable, and actionPerformed routes each button to add or delete groups, add, import, search
 * for or delete members, export a CSV or open a modal dialog. After a server change the code
 * refetches groups or members so the tables follow the server, and most server failures end in a
 * message dialog.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.gui.DefaultGlassContainer;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.MsgGroupDefaultType;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Acts as the single ActionListener for every button, so actionPerformed tells them apart by event
 * source; key and mouse input goes through anonymous listeners instead.
 */
public class GroupMainPanel extends JPanel implements ActionListener {
    
    //main components
    private JPanel BasePanel;
    private JPanel BottomPanel;
    private JPanel TopLeftPanel;
    private JPanel TopRightPanel;
    private JPanel CLeftPanel;
    private JPanel CRightPanel;
    private JPanel CenterPanel;
    private javax.swing.JSplitPane CenterSplitPane;
    private com.ralnobex.gui.component.table.TTable  GroupTable;
    private com.ralnobex.gui.component.table.TTable  MemberTable;
    private JPanel TopPanel;
    private javax.swing.JButton btnAddGroup;
    private javax.swing.JButton btnAddMember;
    private javax.swing.JButton btnManageMember;
    private javax.swing.JButton btnDelGroup;
    private javax.swing.JButton btnDelmember;
    private javax.swing.JButton btnExport;
    private javax.swing.JButton btnImportingToAdd;
    private javax.swing.JButton btnSearch;
    private javax.swing.JButton btnSearchingToAdd;
    private javax.swing.JLabel lbAdd;
    private javax.swing.JTextField txtMemberID;
    private javax.swing.JTextField  txtSearchText;
    private JPanel Panel1;
    private JPanel Panel2;
    private JPanel Panel3;
    private JPanel Panel4;
 
    /**
     * Handed to setEvenColor on both tables so the group and member tables share one row color.
     */
    private Color evenColor = new Color(128,191,255);

    //Model
    DefaultGlassContainer  glassContainer =null;

    /**
     * Group objects from the last successful fetch, in the same order as GroupTable rows; handlers
     * turn GroupTable.getSelectedRow() into a Group by indexing this list, so it must be replaced
     * together with the rows (loadGroups) or refreshed from the same fetch (updateCurrentGroups).
     * Null until the first fetch succeeds.
     */
    private ArrayList  currentGroups ;

    /**
     * Chosen once in the constructor and sent with each group-list fetch, group creation, member
     * lookup and member add.
     */
    private String  owner_id=null;


    /**
     * Order matters here: the widgets must exist before setOwnerId runs, because setOwnerId loads
     * groups straight into GroupTable.
     */
    public GroupMainPanel() {

        initComponents();
        String id = "";
        // The owner id comes from the domain only when the MOICA property is exactly "Yes"; any
        // other value, including a missing one, falls back to the user id.
        if("Yes".equals(GlobalInfo.getProperty("MOICA"))){
            id = GlobalInfo.getDomain();
        }else{
            id = GlobalInfo.getUserID();
        }
        setOwnerId(id);
        System.out.println("id="+id);
        loadGroups();
    }

    /**
     * Builds three stacked GridBag rows inside BasePanel (buttons on top, the search strip in the
     * middle, the group/member split pane at the bottom) and wraps BasePanel in a titled panel;
     * every label is looked up through SystemShell.getText.
     */
    private void initComponents() {

        setSize(640, 480);

        BasePanel = new JPanel();
        TopPanel = new JPanel();
        btnSearch=new javax.swing.JButton();

        txtSearchText=new javax.swing.JTextField();


        CenterPanel = new JPanel();
        CenterSplitPane=new javax.swing.JSplitPane();
        CLeftPanel=new JPanel();
        GroupTable = new com.ralnobex.gui.component.table.TTable();
        CRightPanel = new JPanel();
        MemberTable = new com.ralnobex.gui.component.table.TTable();
        
        btnDelmember =new javax.swing.JButton();

        BottomPanel = new JPanel();
        TopLeftPanel=new JPanel();
        TopRightPanel = new JPanel();
        btnAddGroup = new  javax.swing.JButton();
        btnDelGroup =  new javax.swing.JButton();
        btnExport=  new javax.swing.JButton();
        lbAdd=new javax.swing.JLabel();
        txtMemberID=new javax.swing.JTextField();
        btnAddMember=new javax.swing.JButton();
        btnManageMember=new javax.swing.JButton();
        btnSearchingToAdd=new javax.swing.JButton();
        btnImportingToAdd=new javax.swing.JButton();
        Panel1 = new JPanel();
        Panel2 = new JPanel();
        Panel3 = new JPanel();
        Panel4 = new JPanel();
        setLayout(new java.awt.BorderLayout());


        BasePanel.setLayout(new GridBagLayout());


        TopPanel.setLayout(new BorderLayout());

        TopLeftPanel.setLayout(new BorderLayout());

        //add left panel
        btnAddGroup.setText(SystemShell.getText("　　新增群組　　"));
        btnAddGroup.addActionListener(this);
        btnDelGroup.setText(SystemShell.getText("　　刪除群組　　"));
        btnDelGroup.addActionListener(this);
        btnExport.setText(SystemShell.getText("匯出群組成員清單"));
        btnExport.addActionListener(this);
        btnManageMember.setText(SystemShell.getText("　　會員管理　　"));
        btnManageMember.addActionListener(this);
        // Vertical glue between the buttons spreads them evenly over the height of the top panel.
        Box  leftbox= Box.createVerticalBox();
         leftbox.add(Box.createVerticalGlue());
         leftbox.add(btnAddGroup);
         leftbox.add(Box.createVerticalGlue());
         leftbox.add(btnDelGroup);
         leftbox.add(Box.createVerticalGlue());
         leftbox.add(btnExport);
         leftbox.add(Box.createVerticalGlue());
         leftbox.add(btnManageMember);
         TopLeftPanel.add(leftbox,BorderLayout.WEST);
        TopPanel.add(TopLeftPanel,BorderLayout.WEST);



        TopRightPanel.setLayout(new BorderLayout());
          //add right panel
          Box   rightbox= Box.createVerticalBox();
            rightbox.add(Box.createVerticalGlue());
            // Left-aligned FlowLayout with 2 and 1 pixel gaps keeps each one-button row tight
            // against the left edge.
            Panel1.setLayout(new FlowLayout(FlowLayout.LEFT,2,1));
            btnSearchingToAdd.setText(SystemShell.getText("查詢新增"));
            btnSearchingToAdd.addActionListener(this);
            Panel1.add(btnSearchingToAdd);
            lbAdd.setText(SystemShell.getText("統一編號"));
            // Panel4 keeps its default FlowLayout and holds the id label, the id field and the
            // single-add button on one line.
            Panel4.add(lbAdd);
            txtMemberID.setText("");
            txtMemberID.setMinimumSize(new java.awt.Dimension(120,30));
            txtMemberID.setPreferredSize(new java.awt.Dimension(120,30));
            // Pressing Enter in the id field adds the member the same way the single-add button
            // does.
            txtMemberID.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent evn){
                    fastToAddMember(evn);
                }

            });
            Panel4.add(txtMemberID);
            rightbox.add(Panel1);
            rightbox.add(Box.createVerticalGlue());

            Panel2.setLayout(new FlowLayout(FlowLayout.LEFT,2,1));
            btnImportingToAdd.setText(SystemShell.getText("匯入新增"));
            btnImportingToAdd.addActionListener(this);
            Panel2.add(btnImportingToAdd);
            btnAddMember.setText(SystemShell.getText("單筆新增"));
            btnAddMember.addActionListener(this);
            Panel4.add(btnAddMember);
            rightbox.add(Panel2);
            rightbox.add(Panel4);
            rightbox.add(Box.createVerticalGlue());


            Panel3.setLayout(new FlowLayout(FlowLayout.LEFT,2,1));
            btnDelmember.setText(SystemShell.getText("刪除群組成員"));
            btnDelmember.addActionListener(this);
            // Panel3, holding the member delete button, is not put in the right box; it is added
            // to CenterPanel next to the search field further down.
            Panel3.add(btnDelmember);

            // The right box sits on TopPanel's EAST edge and the left box on its WEST edge, so the
            // two button groups hug opposite sides.
            TopRightPanel.add(rightbox,BorderLayout.EAST);
        TopPanel.add(TopRightPanel,BorderLayout.EAST);

        // Top row: grid row 0, three cells tall and nine wide; weighty 0.0 keeps it at its
        // preferred height when the panel grows.
        GridBagConstraints  gridBagConstraints = new GridBagConstraints ();
         gridBagConstraints.weightx =1.0;
         gridBagConstraints.weighty =0.0;
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 0;
         gridBagConstraints.gridwidth = 9;
         gridBagConstraints.gridheight = 3;
         gridBagConstraints.fill = GridBagConstraints.BOTH;
         gridBagConstraints.insets=new java.awt.Insets(5, 2, 5, 2);
        BasePanel.add(TopPanel,gridBagConstraints);

        CenterPanel.setLayout(new FlowLayout(FlowLayout.RIGHT ));
        txtSearchText.setText(SystemShell.getText("請輸入關鍵字"));
        // Clicking the search field clears the hint text so a keyword can be typed; only
        // mouseClicked does anything.
        txtSearchText.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent evn){
                txtSearchText.setText("");
            }

            public void mousePressed(MouseEvent evn){
            }

            public void mouseReleased(MouseEvent evn){
            }

            public void mouseEntered(MouseEvent evn){
            }

            public void mouseExited(MouseEvent evn){
            }
        });
        txtSearchText.addKeyListener(new KeyAdapter(){
            public void  keyPressed(KeyEvent evn){
            // Enter runs the search and then restores the hint, so the field shows the hint again
            // after every search.
            if(evn.getKeyCode()==KeyEvent.VK_ENTER){
                SearchMember();
                txtSearchText.setText(SystemShell.getText("請輸入關鍵字"));
            }
        }});
        txtSearchText.setPreferredSize(new java.awt.Dimension(200,30));
        CenterPanel.add(Panel3);
        CenterPanel.add(txtSearchText);
        btnSearch.setText(SystemShell.getText("搜尋"));
        btnSearch.addActionListener(this);
        CenterPanel.add(btnSearch);
        // Middle row at gridy 3, directly below the three cells used by the top row.
        GridBagConstraints  gridBagConstraints_CenterPanel = new GridBagConstraints ();
         gridBagConstraints_CenterPanel.weightx =1.0;
         gridBagConstraints_CenterPanel.weighty =0.0;
         gridBagConstraints_CenterPanel.gridx = 0;
         gridBagConstraints_CenterPanel.gridy = 3;
         gridBagConstraints_CenterPanel.gridwidth = 9;
         gridBagConstraints_CenterPanel.gridheight = 1;
         gridBagConstraints_CenterPanel.fill = GridBagConstraints.BOTH;
         gridBagConstraints_CenterPanel.insets=new java.awt.Insets(0, 2, 5, 2);
        BasePanel.add(CenterPanel,gridBagConstraints_CenterPanel);

        BottomPanel.setLayout(new  BorderLayout());

        // A divider at 160 pixels matches the 160-pixel width of the single group column.
        CenterSplitPane.setDividerLocation(160);

        CLeftPanel.setLayout(new BorderLayout());
        GroupTable.addColumn(SystemShell.getText("通訊錄群組"));
        GroupTable.setColumnWidth(0, 160);
        GroupTable.setEvenColor(evenColor);
        GroupTable.setAutoscrolls(true);
        // A click on a group row loads that group's members; the rows were added by loadGroups in
        // currentGroups order, which is what lets the row index pick the Group.
        GroupTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                GroupTableMouseClicked(evt);
            }

        });



        CLeftPanel.add(GroupTable, BorderLayout.CENTER);
        CenterSplitPane.setLeftComponent(CLeftPanel);

        CRightPanel.setLayout(new BorderLayout());
        MemberTable.addColumn(SystemShell.getText("全選"));
        MemberTable.addColumn(SystemShell.getText("統一編號"));
        MemberTable.addColumn(SystemShell.getText("公司名稱"));
        MemberTable.setColumnWidth(0, 40);
        MemberTable.setColumnWidth(1, 100);
        MemberTable.setColumnWidth(2, 160);
        // Column 0 becomes a check-box column with a select-all/none header; loadMembers fills it
        // with Boolean values that the delete code casts back.
        MemberTable.setSelectAllColumn(0,SystemShell.getText("全選"),SystemShell.getText("全不選"));
        MemberTable.setEvenColor(evenColor);
        MemberTable.setAutoscrolls(true);


        CRightPanel.add(MemberTable, BorderLayout.CENTER);
        CenterSplitPane.setRightComponent(CRightPanel);

        BottomPanel.add(CenterSplitPane,BorderLayout.CENTER);

        // Bottom row starts at gridy 4; with weighty 1.0 it is the only row that takes extra
        // vertical space, so resizing grows the tables.
        GridBagConstraints  gridBagConstraints_Buttom = new GridBagConstraints ();
         gridBagConstraints_Buttom.weightx =1.0;
         gridBagConstraints_Buttom.weighty =1.0;
         gridBagConstraints_Buttom.gridx = 0;
         gridBagConstraints_Buttom.gridy = 4;
         gridBagConstraints_Buttom.gridwidth = 9;
         gridBagConstraints_Buttom.gridheight = 5;
         gridBagConstraints_Buttom.fill = GridBagConstraints.BOTH;
         gridBagConstraints_Buttom.insets=new java.awt.Insets(0, 2, 5, 2);
        BasePanel.add(BottomPanel,gridBagConstraints_Buttom);

        TTitledPanel  tMainPanel =new  TTitledPanel(SystemShell.getText("通訊錄管理"));
        tMainPanel.add(BasePanel,BorderLayout.CENTER);
        this.add(tMainPanel,BorderLayout.CENTER);
        this.setMinimumSize(new java.awt.Dimension(500, 600));

    }

    /**
     * Centres the panel on the screen: with a 1920x1080 screen and a 640x480 panel the location is
     * ((1920-640)/2, (1080-480)/2) = (640, 300).
     */
    private void setWindowLocation(){
        java.awt.Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
         setLocation((dim.width-this.getWidth())/2,(dim.height-this.getHeight())/2);
    }
    
    private void clearGroupsTable(){
        GroupTable.clearAllRow();
    }
    
    private void clearMemberTable(){
        MemberTable.clearAllRow();
    }

    /**
     * Fetches the owner's groups and rebuilds GroupTable with one name per row, replacing
     * currentGroups with the same list so row i maps to element i. The table is cleared before the
     * fetch, so a failed fetch leaves it empty after the error dialog.
     */
    private void loadGroups(){
        clearGroupsTable();
        ArrayList  ar_member =null;
        Owner  owner =null;
        try {
            owner = GroupController.getMsgGrpList(getOwnerId());
        }catch(ConnectException e){
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
             return;
        }catch (Exception e) {
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
             return;
        }
        // A response carrying a different owner id is ignored, leaving the cleared table and the
        // previous cache.
        if(owner ==null || !owner.id.equals(getOwnerId()) ){
            return ;
        }
        ar_member=owner.ar_member;

        // A null list also returns with the table empty and currentGroups unchanged.
        if(ar_member ==null || ar_member.size() <0) return ;
        currentGroups = ar_member;

        Group  entry=null;
        for(int i=0;i<ar_member.size(); i++){
            entry =(Group)ar_member.get(i);
            Vector v=new Vector();
            v.add(entry.name);
            GroupTable.addRow(v);
        }
    }

    /**
     * Same fetch and checks as loadGroups, but only currentGroups is swapped; GroupTable rows and
     * their selection stay as they are, which is why the member handlers call this instead of
     * loadGroups.
     */
    private void updateCurrentGroups(){
        ArrayList  ar_member =null;
        Owner  owner =null;
        try {
            owner = GroupController.getMsgGrpList(getOwnerId());
        }catch(ConnectException e){
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
             return;
        }catch (Exception e) {
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
             return;
        }
        if(owner ==null || !owner.id.equals(getOwnerId()) ){
            return ;
        }
        ar_member=owner.ar_member;

        if(ar_member ==null || ar_member.size() <0) return ;
        currentGroups = ar_member;
    }

    /**
     * Fetches one group by id and fills MemberTable with an unchecked box, the member id and the
     * member name per member. MemberTable is cleared first, so an error, a null group or a
     * response for another id leaves it empty.
     */
    private void loadMembers(String id){
        clearMemberTable();
        Group   group =null;
        try {
            group = GroupController.getMsgGrp(id);
        }catch(ConnectException e){
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
             return;
        }catch (Exception e) {
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
             return;
        }
        if(group ==null || !group.id.equals(id) ){
            return ;
        }
        ArrayList ar_member=group.ar_member;
        if(ar_member ==null || ar_member.size() <0) return ;

        Member entry =null;
        for(int i=0;i<ar_member.size(); i++){
            entry = (Member)ar_member.get(i);
            Vector v=new Vector();
            // Each row starts unchecked; the delete handlers read column 0 back as Boolean.
            v.add(new Boolean(false));
            v.add(entry.id);
            v.add(entry.name);
            MemberTable.addRow(v);
        }
    }

    /**
     * Maps the selected row to its cached Group through currentGroups and shows that group's
     * members.
     */
    private  void GroupTableMouseClicked(java.awt.event.MouseEvent evt){
        Group  group = (Group)currentGroups.get(GroupTable.getSelectedRow());
        loadMembers(group.id );
    }

    /**
     * Dispatches on the event source; each branch that needs a group checks
     * GroupTable.getSelectedRow() first and shows a prompt when it is -1.
     */
    public void  actionPerformed(ActionEvent actionEvent){
        if(actionEvent.getSource().equals(btnDelmember)) {
            int row = GroupTable.getSelectedRow();
            if(row < 0){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請先點選一個通訊錄群組"));
                return;
            }
            int selection=0;
            // Counts checked rows only to reject an empty selection; delGroupMemberBat reads the
            // rows again itself.
            for(int i =0 ; i< MemberTable.getRowCount() ; i++){
                Boolean  selected = (Boolean)MemberTable.getValueAt(i, 0);
                if(selected.booleanValue() ) selection +=1;
            }
            if(selection <= 0){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請選擇欲刪除的成員"));
                return;
            }
            int result=JOptionPane.showConfirmDialog(GroupMainPanel.this,SystemShell.getText("是否確定刪除所勾選的成員?"));
            // 0 is JOptionPane.YES_OPTION; No, Cancel or closing the dialog returns without
            // deleting.
            if(result ==0) {
                // The glass container is created once, on the ancestor four containers above this
                // panel, and reused afterwards; the cast needs that ancestor to be a JFrame.
                if(glassContainer == null){
                  glassContainer = new DefaultGlassContainer ((JFrame)getParent().getParent().getParent().getParent());
                }
                glassContainer.showLoadingGlass();
                // The batch delete runs in construct() of the started worker while the loading
                // glass is shown, and construct hides the glass once delGroupMemberBat returns.
                SwingWorker  worker = new SwingWorker() {
                            @Override
                            public  Object construct() {
                                delGroupMemberBat();
                                glassContainer.hideLoadingGlass();
                                return  null;
                            }
                };
                worker.start();
            }else{
               return;
            }
        }else if(actionEvent.getSource().equals(btnAddGroup)) {
            // A null name means the input dialog was cancelled; only the exact empty string is
            // rejected as a name.
            String  name = JOptionPane.showInputDialog(null, SystemShell.getText("請輸入群組名稱."));
            if (name  == null ) return ;
            if("".equals(name)){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("群組名稱不能空值!"));
                return;
            }

            Group   group =null;
            try {
                group = GroupController.addMsgGrp(getOwnerId(),name);
            }catch(ConnectException e){
                 JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
                 return;
            }catch (Exception e) {
                 JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
                 return;
            }
            
            // The S0000 result code takes the success branch: the group list is reloaded and the
            // id returned in the response is used to load the new group's members.
            if("S0000".equals(group.result_code)){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("新增群組成功"));
                loadGroups();
                loadMembers(group.id);
            }else{
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("新增群組失敗.")+group.result_msg);
            }

        }else if(actionEvent.getSource().equals(btnDelGroup)) {
            int row = GroupTable.getSelectedRow();
            if(row < 0){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請先點選一個通訊錄群組"));
                return;
            }
            int result=JOptionPane.showConfirmDialog(GroupMainPanel.this,SystemShell.getText("是否確定刪除所點選的發訊群組?"));
            if(result ==0) {
                Group  group = (Group)currentGroups.get(GroupTable.getSelectedRow());
                MsgGroupDefaultType   status =null;
                try {
                    status = GroupController.delMsgGrp(group.id);
                }catch(ConnectException e){
                     JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
                     return;
                }catch (Exception e) {
                     JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
                     return;
                }

                // Whatever the result, groups are reloaded and the deleted group's id is passed to
                // loadMembers, which clears MemberTable before fetching.
                if("S0000".equals(status.result_code)){
                    JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("刪除群組成功"));
                }else{
                    JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("刪除群組失敗."+status.result_msg));
                }
                loadGroups();
                loadMembers(group.id);
            }else{
               return;
            }
         }else if(actionEvent.getSource().equals(btnExport)) {
            int row = GroupTable.getSelectedRow();
            if(row < 0){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請先點選一個通訊錄群組"));
                return;
            }
            JFileChooser  jFileChooser = new JFileChooser();
            int result=jFileChooser.showSaveDialog (GroupMainPanel.this);
            // Exports only when the user approves a file; the success message counts the cached
            // group's ar_member list.
            if (result == JFileChooser.APPROVE_OPTION && jFileChooser.getSelectedFile() != null) {
                 Group  group = (Group)currentGroups.get(GroupTable.getSelectedRow());
                 boolean exportResult = GroupController.exportCSV (jFileChooser.getSelectedFile().toString() , group);
                 if( exportResult == true){
                      JOptionPane.showMessageDialog(this, SystemShell.getText("匯出成功,共")+group.ar_member.size()+SystemShell.getText("筆資料"), "Message", JOptionPane.INFORMATION_MESSAGE);
                 }else{
                      JOptionPane.showMessageDialog(this, SystemShell.getText("匯出失敗"), "Message", JOptionPane.INFORMATION_MESSAGE);
                 }
            }
        }else if(actionEvent.getSource().equals(btnAddMember)) {
            AddMember();
        }else if(actionEvent.getSource().equals(btnSearchingToAdd)) {
            System.out.println(SystemShell.getText("查詢新增"));
            int row = GroupTable.getSelectedRow();
            if(row < 0){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請先點選一個通訊錄群組"));
                return;
            }
            Group  group = (Group)currentGroups.get(GroupTable.getSelectedRow());
            // The dialog is modal, so setVisible(true) blocks until it closes; afterwards the
            // group list is reloaded and the member table cleared so the panel refetches after
            // whatever the dialog did.
            SelectInsertDialog dialog = new SelectInsertDialog((Frame)(getParent().getParent().getParent().getParent()),getOwnerId(),group.id);
            dialog.setTitle(SystemShell.getText("查詢新增"));
            dialog.setSize(350,500);
            dialog.setModal(true);
            dialog.setVisible(true);
            loadGroups();
            clearMemberTable();
        }else if(actionEvent.getSource().equals(btnManageMember)) {
            System.out.println(SystemShell.getText("會員管理"));
            // Opened with a null third argument, unlike the two member-adding dialogs that receive
            // the selected group's id, so no group selection is checked here.
            ManageMemberDialog dialog = new ManageMemberDialog((Frame)(getParent().getParent().getParent().getParent()),getOwnerId(),null);
            dialog.setTitle(SystemShell.getText("會員管理"));
            dialog.setSize(350,500);
            dialog.setModal(true);
            dialog.setVisible(true);
            loadGroups();
            clearMemberTable();
        }else if(actionEvent.getSource().equals(btnImportingToAdd)) {
            System.out.println(SystemShell.getText("匯入新增"));
            int row = GroupTable.getSelectedRow();
            if(row < 0){
                JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請先點選一個通訊錄群組"));
                return;
            }
            Group  group = (Group)currentGroups.get(GroupTable.getSelectedRow());
            ImportInsertDialog dialog = new ImportInsertDialog((Frame)(getParent().getParent().getParent().getParent()),getOwnerId(),group.id );
            dialog.setTitle(SystemShell.getText("匯入新增"));
            dialog.setSize(350,500);
            dialog.setModal(true);
            dialog.setVisible(true);
            loadGroups();
            clearMemberTable();
        } else if(actionEvent.getSource().equals(btnSearch)) {
            SearchMember();
            // Restores the hint text after searching, the same way the Enter handler on the search
            // field does.
            txtSearchText.setText(SystemShell.getText("請輸入關鍵字"));
        }
    }

    /**
     * Deletes checked members one server call at a time for the selected group, skipping ids that
     * are empty or not exactly eight characters. The first connection or service error shows a
     * dialog and stops the loop, so deletions already sent stay done; otherwise the cache and the
     * group's member table are refreshed.
     */
    private void delGroupMember( ){
         Group  group =(Group)currentGroups.get(GroupTable.getSelectedRow());
         StringBuffer   failMessage= new StringBuffer();
         Boolean  selected = false ;
         String  memberId=null;
         for(int i =0 ; i< MemberTable.getRowCount() ; i++){
            selected = (Boolean)MemberTable.getValueAt(i, 0);
            if(selected.booleanValue() == false ) continue;
            memberId=(String)MemberTable.getValueAt(i, 1);
            if( ! "".equals(memberId) && memberId.length()==8){
               try {
                   GroupController.delMember(group.id,memberId);
               }catch(ConnectException e){
                    JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
                    return;
               }catch (Exception e) {
                    JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
                    return;
               }
            }
         }

         if(! "".equals(failMessage.toString()) )
             JOptionPane.showMessageDialog(GroupMainPanel.this,failMessage.toString());
         
         updateCurrentGroups();
         loadMembers( group.id );
    }

    /**
     * Collects the ids of checked rows into one array and deletes them with a single
     * delGrpMemberBat call. The cached Group's ar_member list is cleared and refilled with only
     * the checked members, so with three rows and two checked eight-character ids the count shown
     * is 2 and the array holds those two ids. The count message appears before the server call. On
     * error it hides the loading glass and shows a dialog; on success it refreshes the cache and
     * the member table.
     */
    private void delGroupMemberBat( ){
         int  count=0;
         Group  group =(Group)currentGroups.get(GroupTable.getSelectedRow());
         ArrayList  ar_member=null ;
         group.ar_member.clear();
         StringBuffer   failMessage= new StringBuffer();
         Boolean  selected = false ;
         String  memberId=null;
         ArrayList member_array = new ArrayList();
         Owner owner = null;
         owner = new Owner();
         owner.id = getOwnerId();
         for(int i =0 ; i< MemberTable.getRowCount() ; i++){
            owner.name = "";
            Member member = new Member();

            selected = (Boolean)MemberTable.getValueAt(i, 0);
            if(selected.booleanValue()){
               memberId=(String)MemberTable.getValueAt(i, 1);
               // Rows whose id is empty or not exactly eight characters are left out of both the
               // batch and the count.
               if( ! "".equals(memberId) && memberId.length()==8){
                  member.id = memberId;
                  member.name = "";
                  group.ar_member.add(member);
               }
            }
            owner.ar_member.add(group);
         }

         count = 0;
         ar_member=group.ar_member;
         member_array.clear();
         // Copies each member's id into a plain list so it can be passed as the String[] the batch
         // call takes.
         for (int j = 0; j < ar_member.size(); j++) {
             memberId = ((Member)ar_member.get(j)).id;
             member_array.add(memberId);
         }
         count = ar_member.size();   
         JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("共刪除")+count+SystemShell.getText("筆"));
               try {
                   GroupController.delGrpMemberBat(group.id,(String[])member_array.toArray(new String[0]));
               }catch(ConnectException e){
                    glassContainer.hideLoadingGlass();
                    JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
                    return;
               }catch (Exception e) {
                    glassContainer.hideLoadingGlass();
                    JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
                    return;
               }
         
         updateCurrentGroups();
         loadMembers( group.id );
    }

    /**
     * Filters MemberTable rows by the trimmed keyword through TTable.filter; nothing is sent to
     * the server.
     */
    private  void SearchMember(){
        System.out.println(SystemShell.getText("搜尋"));
        int row = GroupTable.getSelectedRow();
        if(row < 0){
            JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請先點選一個通訊錄群組"));
            return;
        }
        // Trimming comes before the empty check, so a keyword made only of spaces is treated as
        // empty.
        String  toFindStr = txtSearchText.getText().trim();
        if(toFindStr == null || "".equals(toFindStr) ){
            JOptionPane.showMessageDialog(this,SystemShell.getText("請先輸入關鍵字"), "Message", JOptionPane.INFORMATION_MESSAGE);
            return ;
        }
        MemberTable.filter (toFindStr);
    }

    /**
     * Adds one member in two server calls: queryMemberName looks up the name for the trimmed id,
     * and a null or blank name stops the add; then addMember sends owner, group, id and name.
     * After either result the cache and the member table are reloaded, and only on success is the
     * id field cleared for the next entry.
     */
    private  void AddMember(){
        int row = GroupTable.getSelectedRow();
        if(row < 0){
            JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("請先點選一個通訊錄群組"));
            return;
        }
        String txtMemberIDStr = txtMemberID.getText();
        if(txtMemberIDStr == null || "".equals(txtMemberIDStr.trim()) ){
            JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("統一編號不能為空值!"));
            return;
        }
        txtMemberIDStr=txtMemberIDStr.trim();
        
        Group  group = (Group)currentGroups.get(GroupTable.getSelectedRow());
        Member  member = null;
        try {
            member = GroupController.queryMemberName( getOwnerId(),txtMemberIDStr);
        }catch(ConnectException e){
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
             return;
        }catch (Exception e) {
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
             return;
        }
        String  memberName = member.name ;
        if(memberName == null || "".equals(memberName.trim()) ){
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("此成員名稱不存在! 無法新增."));
            return;
        }

        MsgGroupDefaultType  status =null;
        try {
            status = GroupController.addMember( getOwnerId(),group.id,txtMemberIDStr,memberName);
        }catch(ConnectException e){
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("Server連線錯誤!"));
             return;
        }catch (Exception e) {
             JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("取得Server服務錯誤!"));
             return;
        }
        if("S0000".equals(status.result_code)){
            JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("新增成員成功"));
            txtMemberID.setText("");
        }else{
            JOptionPane.showMessageDialog(GroupMainPanel.this,SystemShell.getText("新增成員失敗.")+status.result_msg);
        }

        updateCurrentGroups();
        loadMembers(group.id);
        
    }

    /**
     * Only Enter triggers AddMember; other keys pressed in txtMemberID are ignored.
     */
    private  void  fastToAddMember(KeyEvent evn){
        if(evn.getKeyCode()==KeyEvent.VK_ENTER){
            AddMember();
        }
    }

    /**
     * Stores the id and at once loads the groups for it, so it must not run before initComponents
     * has built GroupTable.
     */
    private  void setOwnerId(String owner_id){
        this.owner_id = owner_id;
        loadGroups();
    }

    private String getOwnerId(){
        return  this.owner_id;
    }

    public static void main(String[] args)
    {
    }


}
