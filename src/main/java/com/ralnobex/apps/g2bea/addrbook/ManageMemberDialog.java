/*
 * Swing dialog for managing an owner's member list on a server. It shows the members in a checkbox
 * table and lets the user add one typed ID, bulk-import IDs from a spreadsheet file, or delete the
 * checked members. Every GroupController call uses the owner ID set in the constructor, and each
 * add or delete path that gets through its server call without an exception ends in
 * repaintMemberTable, which clears and refetches the table. The selected radio button decides
 * which add path ButtonEvent takes. Bulk import and batch delete run inside a SwingWorker behind
 * the glass container's loading overlay, and the import leaves rejected members in failedMemList
 * for the failure-list dialog.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.MsgGroupDefaultType;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.MouseInputAdapter;

public class ManageMemberDialog extends JDialog {
	/**
	 * Built in getTTable1 with three columns: column 0 is the Boolean check flag, column 1 the
	 * member ID and column 2 the name; the delete code reads checks from column 0 and IDs from
	 * column 1, so the column order must be kept.
	 */
	private TTable ttable;
    private TTitledPanel panel = new TTitledPanel(SystemShell.getText("會員管理"));
	
	/**
	 * CSVRadio starts selected, so the button group always has a selection and ButtonEvent's
	 * getSelection() call returns a model to read the action command from.
	 */
	private JRadioButton CSVRadio=new JRadioButton("統一編號",true);
	private JRadioButton ExcelRadio=new JRadioButton("匯入新增",false);
	
	private JLabel selectCountLabel = new JLabel();
	/**
	 * Filled by batchadd with the success and failure counts of the last import, while
	 * selectCountLabel shows how many members were read from the file.
	 */
	private JLabel sucessCountLabel = new JLabel();
	private JLabel MemberCountLabel = new JLabel();
	
	private TextField CSVText=new TextField();
	private TextField ExcelText=new TextField();
	private JButton ExcelButton=new JButton("+");
	private JButton addMBRButton=new JButton(SystemShell.getText("新增"));
	private JButton cancel=new JButton(SystemShell.getText("取消"));
	private JButton btnDelmember=new JButton(SystemShell.getText("刪除成員"));
	
	/**
	 * Hidden until a bulk import ends with fewer successes than imported members.
	 */
	private JButton selectErrorButton=new JButton(SystemShell.getText("查詢失敗清單"));
	private ButtonGroup buttonGroup = new ButtonGroup();
	private String group_id;
	private Color evenColor = new Color(128,191,255);
	
	/**
	 * Each row gives gridx, gridy, gridwidth and gridheight for one getGridBagConstraints index;
	 * for example index 4 places ExcelText at column 6, row 1, six cells wide. Indexes 0 and 1 lay
	 * out the typed-ID row, 3 to 5 the file row with its "+" button, and 6 and 7 the two count
	 * labels on row 2.
	 */
	private int[][] att = new int[][]{
			{0,0,5,1,0},{6,0,6,1,0},{12,0,1,1,0},
			{0,1,5,1,0},{6,1,6,1,0},{12,1,1,1,0},
			{0,2,5,1,0},{6,2,7,1,0},
			              {6,3,7,1,0}};
	/**
	 * Replaced by each successful repaintMemberTable query and holds Member objects.
	 */
	private List memList = new ArrayList();
	/**
	 * Cleared and refilled by each batchadd, then handed to SelectFailedDialog2 by the
	 * failure-list button.
	 */
	private List failedMemList = new ArrayList();
	private Owner owner = null;
	/**
	 * Shown by ButtonEvent before a worker starts and hidden both on the worker methods' error
	 * paths and by the worker after they return.
	 */
	ChtGlassContainer glassContainer=new ChtGlassContainer(this);	
	public static void main(String[] args) {
		
	}
	
	/**
	 * Set first in the constructor because getMsgGrpList and every later GroupController call read
	 * it.
	 */
	private String owner_id=null;
	/**
	 * The owner lookup must succeed before anything is built; on ConnectException or any other
	 * exception it shows a message and returns, so the dialog gets no content pane, table or
	 * initial member load.
	 */
	public ManageMemberDialog(Frame parent,String owner_id, String group_id) {
		super(parent);
		this.setOwnerId(owner_id);
		this.setGroup_id(group_id);
		try {
			owner = GroupController.getMsgGrpList(this.getOwnerId());	
		} catch (ConnectException ce) {
			JOptionPane.showMessageDialog(this,SystemShell.getText("Server連線錯誤!"));
			return ;
		}catch (Exception e) {
			JOptionPane.showMessageDialog(this,SystemShell.getText("取得Server服務錯誤!"));
			return ;
		}
		initComponents();
		repaintMemberTable("AllMember","");
	}
	
	private void initComponents() {
		this.setContentPane(getRightComponent());
		// Closing therefore goes only through the listener below, which disposes the dialog.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent windowEvent){
				ManageMemberDialog.this.dispose();
			}
		});
		this.setSize(300,450);
		this.setWindowLocation();
	}
	
	private void setWindowLocation() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize(); 
	    // Must run after setSize because it reads getWidth and getHeight; for a 1920x1080 screen
	    // and a 300x450 dialog the location is (810, 315).
	    this.setLocation((d.width - this.getWidth()) / 2,(d.height - this.getHeight()) / 2);
	}
	
	private JComponent getRightComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		
		JPanel panel1 = new JPanel(new BorderLayout());
		JPanel panel2 = new JPanel(new BorderLayout());
		JPanel panel01 = new JPanel(new FlowLayout());
		
		
		CSVText.setPreferredSize(new Dimension(150, 28));
		// Clicking a field selects its radio, so the Add button uses that mode without the user
		// touching the radio.
		CSVText.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(MouseEvent e) {
				CSVRadio.setSelected(true);
			}		
		});
		
		ExcelText.setPreferredSize(new Dimension(150, 28));
		ExcelText.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(MouseEvent e) {
				ExcelRadio.setSelected(true);
			}		
		});
		
		// These strings are compared in ButtonEvent.actionPerformed; changing either one breaks
		// the add dispatch.
		CSVRadio.setActionCommand("CSVRadio");
		ExcelRadio.setActionCommand("ExcelRadio");		
		buttonGroup.add(CSVRadio);
		buttonGroup.add(ExcelRadio);
		
		// Three separate ButtonEvent instances are created, and each picks its branch from the
		// event source, so each keeps its own memberid_ar and results.
		addMBRButton.addActionListener(new ButtonEvent(this));
		btnDelmember.addActionListener(new ButtonEvent(this));		
		// Only clears the two input fields; no server call is made and the table and labels stay
		// as they are.
		cancel.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e){
				ExcelText.setText("");
				CSVText.setText("");
			}
		});
		ExcelButton.addActionListener(new FileChooseEvent(this,"xls"));
		selectErrorButton.addActionListener(new ButtonEvent(this));
		
		
		addMBRButton.setPreferredSize(new Dimension(70, 28));
		cancel.setPreferredSize(new Dimension(70, 28));
		selectErrorButton.setPreferredSize(new Dimension(130, 28));
		selectErrorButton.setVisible(false);
		
		panel01.add(addMBRButton);
		panel01.add(cancel);
		panel01.add(selectErrorButton);
		
		JPanel NewadmTop = new JPanel(new GridBagLayout());
		
		
		NewadmTop.add(CSVRadio,getGridBagConstraints(0));
		NewadmTop.add(CSVText,getGridBagConstraints(1));

		NewadmTop.add(ExcelRadio,getGridBagConstraints(3));
		
		NewadmTop.add(ExcelText,getGridBagConstraints(4));
		NewadmTop.add(ExcelButton,getGridBagConstraints(5));
		
		NewadmTop.add(selectCountLabel,getGridBagConstraints(6));
		NewadmTop.add(sucessCountLabel,getGridBagConstraints(7));
		
		panel1.add(NewadmTop,BorderLayout.CENTER);
		panel1.add(panel01,BorderLayout.SOUTH);
		
		JPanel panel2_01 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2_01.add(btnDelmember);
		
		panel2_01.add(MemberCountLabel);
		
		JPanel panel2_02 = new JPanel(new GridLayout(1, 1));
		// The table first gets rows from a fresh Group; the constructor's repaintMemberTable then
		// clears it and loads the server's list.
		panel2_02.add(getTTable1(new Group()));
		
		
		panel2.add(panel2_01,BorderLayout.SOUTH);
		
				
		panel.add(panel1,BorderLayout.NORTH);
		// The table sits in CENTER and takes the remaining height, while the delete button and
		// member count sit below it.
		panel.add(panel2_02,BorderLayout.CENTER);
		panel.add(panel2,BorderLayout.SOUTH);
		panel.setSize(280,640);
		this.panel.add(panel,BorderLayout.CENTER);
		return this.panel;

	}
		
	private JComponent getTTable1(Group group) {
		ttable = new TTable();
		ttable.addColumn(SystemShell.getText("核選/反核選"));
		ttable.addColumn(SystemShell.getText("成員代碼"));
		ttable.addColumn(SystemShell.getText("成員名稱"));
		ttable.setColumnWidth(0, 40);
		ttable.setColumnWidth(1, 100);
		ttable.setColumnWidth(2, 100);
		

		ttable.setSelectAllColumn(0);
		ttable.setEvenColor(evenColor);
		
		Vector vector;
		ArrayList ar_member = group.ar_member;
		//先載入group的成員
		if (ar_member != null && ar_member.size() > 0) {
			for (int i = 0; i < ar_member.size() ; i++) {
				vector = new Vector(); 
				vector.add(new Boolean(false));
				vector.add(((Member)ar_member.get(i)).id );
				vector.add(((Member)ar_member.get(i)).name );
				ttable.addRow(vector);
			}
		}
		return ttable;
	}
	
	/**
	 * Clears the table before querying, so on a failed query it returns with an empty table while
	 * MemberCountLabel keeps its previous text. Every caller in this class passes "AllMember" and
	 * an empty ID.
	 */
	private void repaintMemberTable(String search_type,String search_id){
		clearMemberTable();
		try {
			memList = GroupController.queryAccMemberSubsetInfo(this.getOwnerId(),search_type,search_id);	
		} catch (ConnectException ce) {
			JOptionPane.showMessageDialog(this,SystemShell.getText("Server連線錯誤!"));
			return ;
		}catch (Exception e) {
			JOptionPane.showMessageDialog(this,SystemShell.getText("取得Server服務錯誤!"));
			e.printStackTrace();
			
			return ;
		}
		Vector vector;
		for (int i = 0; i < memList.size(); i++) {
			vector = new Vector();
			vector.add(new Boolean(false));
			vector.add( ((Member) memList.get(i)).id);
			vector.add( ((Member) memList.get(i)).name);
			ttable.addRow(vector);
		}
		MemberCountLabel.setText(SystemShell.getText("目前會員總數") + memList.size()+ SystemShell.getText("筆"));
	}
	
	private void clearMemberTable(){
		// The count is taken before the loop because each removeRow(0) shrinks getRowCount;
		// removing index 0 each time lets the later rows shift up without being skipped, e.g. 3
		// rows means three removals of row 0.
		int oldCnt= ttable.getRowCount();
		for (int j=0;j<oldCnt;j++){
			ttable.removeRow(0);
        }	
	}
	
	private GridBagConstraints getGridBagConstraints(int index) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = att[index][0]; 
		gbc.gridy = att[index][1]; 
		gbc.gridwidth = att[index][2]; 
		gbc.gridheight= att[index][3]; 
		
		// Only index 4, the file path field, is anchored west; the others keep the
		// GridBagConstraints default of CENTER.
		if(index==4){
			gbc.anchor = GridBagConstraints.WEST;
		}
		return gbc;
	}

	private void setOwnerId(String owner_id) {
		this.owner_id=owner_id;
	}
	
	private String getOwnerId() {
		return this.owner_id;
	}
	
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	
	
	
	
	private void clearSearchText() {			
		selectCountLabel.setText("");
		sucessCountLabel.setText("");
	}	
			
	/**
	 * Reads members from the file through GroupUtility.getOwnerMemberData, which returns an Owner
	 * whose first ar_member entry is a Group of Members, then sends all their IDs in one
	 * addMemberSubset call. The results parameter is reassigned locally, so the caller's field
	 * keeps its value. Each error path hides the loading glass and returns before the table is
	 * reloaded.
	 */
	private void batchadd(String filepath,ArrayList memberid_ar, MsgGroupDefaultType[] results, Owner selectedOwner){
		Owner ownerList = null;
		try {
			ownerList = GroupUtility.getOwnerMemberData(filepath,this.getOwnerId());
		} catch(FileNotFoundException fe){
			this.glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this,SystemShell.getText("系統找不到指定的檔案!"));
			return ;
		} catch (ConnectException ce) {
			this.glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this,SystemShell.getText("Server連線錯誤!"));
			return ;
		}catch (Exception e) {
			this.glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this,SystemShell.getText("取得Server服務錯誤!"));
			return ;
		} 
		Group ownerGroup = (Group)ownerList.ar_member.get(0);
		ArrayList ar_member = ownerGroup.ar_member;
		// Cleared so that IDs from an earlier import are not sent again.
		memberid_ar.clear();
		for (int i = 0; i < ar_member.size() ; i++) {
			memberid_ar.add(((Member)ar_member.get(i)).id);	
		}
		
		int member_count = ar_member.size();
		this.selectCountLabel.setText(SystemShell.getText("共匯入") + member_count+ SystemShell.getText("筆"));
		
		try {
				results  = GroupController.addMemberSubset(this.getOwnerId(),(String[])memberid_ar.toArray(new String[0]));
		} catch (ConnectException ce) {
			this.glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this,SystemShell.getText("Server連線錯誤!"));
			return ;
		}catch (Exception e) {
			this.glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this,SystemShell.getText("取得Server服務錯誤!"));
			return ;
		}	
		int sucessCount=0;
		failedMemList.clear();
		
		// results[i] is paired with ar_member.get(i), so the server must answer in request order
		// with no more entries than IDs sent. Codes starting with "E" store their message on that
		// member and add it to failedMemList, and only "S0000" counts as a success; any other code
		// counts as a failure in the label without entering the list. Example: 5 imported, 3
		// "S0000" and 2 "E" codes give success 3, failure 2, and the error button is shown.
		for (int i=0 ; i < results.length ; i++) {
			if (results[i].result_code.startsWith("E")) {
				((Member)ar_member.get(i)).result_msg = results[i].result_msg;
				failedMemList.add(((Member)ar_member.get(i)));
			}
			if("S0000".equals(results[i].result_code)){
				
				sucessCount++;
			}
			// The label and button are set on every pass, so their final state reflects the whole
			// result list; with an empty result array neither changes.
			this.sucessCountLabel.setText(SystemShell.getText("成功")+ sucessCount +SystemShell.getText("筆,失敗") + (  member_count -sucessCount )+ SystemShell.getText("筆"));
			if (sucessCount != member_count){
				this.selectErrorButton.setVisible(true);
			} else {
				this.selectErrorButton.setVisible(false);
			}
		}
		
	JOptionPane.showMessageDialog(this,SystemShell.getText("匯入完成!請查看結果"));

		this.ExcelText.setText("");
		this.glassContainer.hideLoadingGlass();
		repaintMemberTable("AllMember", "");
	}

	
	/**
	 * Deletes the checked rows with one server call each, skipping any ID that is not exactly
	 * eight characters long. The first exception stops the loop without a reload, so rows already
	 * deleted remain in the table until the next refresh. strbuf collects the outcome text for
	 * each ID.
	 */
	private void delMemberSubset(){
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < ttable.getRowCount() ; i++) {
			boolean tf = ((Boolean)ttable.getValueAt(i,0)).booleanValue();
			if (tf) {
				String del_member_id = (String)ttable.getValueAt(i,1);
				if ( "".equals(del_member_id) ||
					  del_member_id.length() != 8) {
					continue;
				}	
				MsgGroupDefaultType results = null;
				try {
					results = GroupController.delMemberSubset(this.owner_id,del_member_id);
					
				} catch (ConnectException ce) {
					this.glassContainer.hideLoadingGlass();
					JOptionPane.showMessageDialog(this,SystemShell.getText("Server連線錯誤!"));
					return ;
				}catch (Exception e) {
					this.glassContainer.hideLoadingGlass();
					JOptionPane.showMessageDialog(this,SystemShell.getText("取得Server服務錯誤!"));
					return ;
				}	
				if ("S0000".equals(results.result_code)) {
					strbuf.append(SystemShell.getText("統一編號")).append(del_member_id).append(SystemShell.getText(". 刪除成功!\n"));
					System.out.println("Client_Memberid="+del_member_id);
				} else {
					strbuf.append(SystemShell.getText("統一編號")).append(del_member_id).append(SystemShell.getText(". 刪除失敗!\n"));
				}
			
			}	
		}
		repaintMemberTable("AllMember","");           
	}


	
	/**
	 * Gathers the checked IDs from column 1 into a Group, copies them into memberid_ar and sends
	 * them in one delMemberSubsetBat call whose return value is not read. The count dialog appears
	 * before the request is sent, so it reports checked rows rather than confirmed deletions.
	 */
	private void delMemberSubsetBat(ArrayList memberid_ar, MsgGroupDefaultType[] results){                  
			StringBuffer strbuf = new StringBuffer();
			Owner delOwner =new Owner() ;
			Group group =new Group("NEW",null);
			
			for (int i = 0; i < ttable.getRowCount(); i++) {
				delOwner.name="";
				Member mem = new Member();
				boolean tf = ((Boolean)ttable.getValueAt(i,0)).booleanValue();
				//從列表中取得勾選的成員	
				if (tf) {
					mem.id=(String)ttable.getValueAt(i,1);
					System.out.print("member.id="+mem.id);
						
					mem.name ="";
					
					group.ar_member.add(mem);
				}
				
				// The same group object is appended once per row, so element 0 read below is that
				// group holding every checked member. This needs at least one table row, which
				// ButtonEvent ensures by refusing to proceed with zero checked rows.
				delOwner.ar_member.add(group);
			}
				
				Group ownerGroup = (Group)delOwner.ar_member.get(0);
				ArrayList ar_member = ownerGroup.ar_member;
				memberid_ar.clear();
				for (int i = 0; i < ar_member.size() ; i++) {
					memberid_ar.add(((Member)ar_member.get(i)).id);	
				}
				
				int member_count = ar_member.size();
				JOptionPane.showMessageDialog(this,SystemShell.getText("共刪除") + member_count+ SystemShell.getText("筆"));
				
				try {
					
						GroupController.delMemberSubsetBat(this.getOwnerId(),(String[])memberid_ar.toArray(new String[0]));
					
				} catch (ConnectException ce) {
					this.glassContainer.hideLoadingGlass();
					JOptionPane.showMessageDialog(this,SystemShell.getText("Server連線錯誤!"));
					return ;
				}catch (Exception e) {
					this.glassContainer.hideLoadingGlass();
					JOptionPane.showMessageDialog(this,SystemShell.getText("取得Server服務錯誤!"));
					return ;
				}	
		repaintMemberTable("AllMember","");           
	}


	
	
	
	
	
	/**
	 * Handles add, the failure list and delete by comparing the event source with the dialog's
	 * buttons; act_cmd is read from the button group at click time, so whichever radio is selected
	 * then decides the add mode.
	 */
	class ButtonEvent extends AbstractAction {
		ManageMemberDialog frame=null;
		private ArrayList memberid_ar=null;
		private MsgGroupDefaultType[] results=null;
		private Owner selectedOwner=null;
		public ButtonEvent(Object frame) {
			this.frame=(ManageMemberDialog)frame;
		}
		public void actionPerformed(ActionEvent evt) {
			String memberid_str="";
		    String act_cmd=ManageMemberDialog.this.buttonGroup.getSelection().getActionCommand();
		    if (evt.getSource().equals(ManageMemberDialog.this.addMBRButton)) {
		    	// A fresh list and cleared results on each add click keep state from a previous
		    	// click out of this request and out of the worker.
		    	memberid_ar = new ArrayList();
				results = null;                   
				selectedOwner=null;
		    	
			if ("CSVRadio".equals(act_cmd)) {
		    	
		    	memberid_str=ManageMemberDialog.this.CSVText.getText();
				System.out.println("memeberidCSV="+memberid_str);
				if (memberid_str == null || "".equals(memberid_str.trim())) {
					JOptionPane.showMessageDialog(frame,SystemShell.getText("統一編號不能為空值!"));
					return ;
				}
				
					// The typed value is sent as a one-element array, which is why only results[0]
					// is checked below.
					memberid_ar.add(memberid_str.trim());
				try {
					results  = GroupController.addMemberSubset(ManageMemberDialog.this.getOwnerId(),(String[])memberid_ar.toArray(new String[0]));
				} catch (ConnectException ce) {
					JOptionPane.showMessageDialog(frame,SystemShell.getText("Server連線錯誤!"));
					return ;
				}catch (Exception e) {
					JOptionPane.showMessageDialog(frame,SystemShell.getText("取得Server服務錯誤!"));
					return ;
				}	
				if ("S0000".equals(results[0].result_code)) {
					JOptionPane.showMessageDialog(frame,SystemShell.getText("新增會員成功"));
					ManageMemberDialog.this.CSVText.setText("");
				} else {
					JOptionPane.showMessageDialog(frame,SystemShell.getText("新增會員失敗.原因:")+results[0].result_msg);
				}
				//重新刷新DB資料
				ManageMemberDialog.this.repaintMemberTable("AllMember","");

		    	} else if("ExcelRadio".equals(act_cmd)) {
				// Only an empty path is rejected here; a missing file shows up in batchadd as
				// FileNotFoundException.
				if ("".equals(ManageMemberDialog.this.ExcelText.getText().trim())) {
					JOptionPane.showMessageDialog(frame,SystemShell.getText("請先選擇一個EXCEL檔!"));
					return ;
				}
		    			
				ManageMemberDialog.this.glassContainer.showLoadingGlass();
				((SwingWorker)new SwingWorker(){
					public Object construct() {
						ManageMemberDialog.this.batchadd(ManageMemberDialog.this.ExcelText.getText().trim(), memberid_ar, results, selectedOwner);
						ManageMemberDialog.this.glassContainer.hideLoadingGlass();
						return null;
					}
				}).start();
		    	}
			}else if (evt.getSource().equals(ManageMemberDialog.this.selectErrorButton)) {
				System.out.println(SystemShell.getText("查詢失敗清單"));
				// failedMemList holds the last bulk import's failures, and this button is only
				// visible after an import that had some.
				SelectFailedDialog2 sfd = new SelectFailedDialog2(frame,failedMemList);
				sfd.setTitle(SystemShell.getText("匯入失敗清單"));
				sfd.setSize(350, 300);
				sfd.setModal(true);
				sfd.setVisible(true);
			}else  if (evt.getSource().equals(ManageMemberDialog.this.btnDelmember)) {
				memberid_ar = new ArrayList();
				int del_count = 0; 
				// Checked rows are counted first, so the confirmation and the worker only start
				// when at least one member is selected.
				for (int i = 0; i < ttable.getRowCount() ; i++) {
					boolean tf = ((Boolean)ttable.getValueAt(i,0)).booleanValue();
					if (tf) { del_count++;}
				}
				if (del_count ==0){
					JOptionPane.showMessageDialog(frame,SystemShell.getText("請選擇欲刪除的成員"));
					return;
				}
				int reply=JOptionPane.showConfirmDialog(frame, SystemShell.getText("是否確定刪除所勾選的成員?")); 
				// Only YES_OPTION proceeds; No, Cancel or closing the prompt leaves the table
				// unchanged.
				if(reply == JOptionPane.YES_OPTION){
					ManageMemberDialog.this.glassContainer.showLoadingGlass();
					((SwingWorker)new SwingWorker(){
						public Object construct() {
							ManageMemberDialog.this.delMemberSubsetBat(memberid_ar, results);
							ManageMemberDialog.this.glassContainer.hideLoadingGlass();
							return null;
						}
					}).start();
				}
			}
		}
	}
	
	
	/**
	 * openType decides which field receives the chosen path: "xls" fills ExcelText and selects
	 * ExcelRadio, and any other value fills CSVText and selects CSVRadio. The same openType is
	 * passed to FilesFilter.
	 */
	class FileChooseEvent extends AbstractAction {
		String openType="";
		ManageMemberDialog frame=null;
	    public FileChooseEvent(Object frame,String openType) {
	    	this.openType=openType;
	    	this.frame=(ManageMemberDialog)frame;
	    }
	    public void actionPerformed(ActionEvent evt) {
	    	JFileChooser fc = new JFileChooser();
	    	fc.setMultiSelectionEnabled(false);
	    	fc.addChoosableFileFilter(new FilesFilter(openType));
	        int returnVal = fc.showOpenDialog(this.frame);
	        // Cancelling or closing the chooser returns something other than APPROVE_OPTION, so
	        // the field and the radio stay as they were.
	        if (returnVal == JFileChooser.APPROVE_OPTION && fc.getSelectedFile()!=null) {
	        	if("xls".equals(openType)) {
	        		ManageMemberDialog.this.ExcelText.setText(fc.getSelectedFile().toString());
	        		ManageMemberDialog.this.ExcelRadio.setSelected(true);
	        	} else {
	        		ManageMemberDialog.this.CSVText.setText(fc.getSelectedFile().toString());
	        		ManageMemberDialog.this.CSVRadio.setSelected(true);
	        	}
	        }
	    }
	}
}
