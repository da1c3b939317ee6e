/*
 * Searches an owner's members by company name, phone number or address (or lists all of them),
 * shows the matches in a checkbox table, and adds the checked members to one message group. The
 * constructor fetches the owner's group list through GroupController and builds the UI only if
 * that call succeeds. ButtonEvent routes the query button to repaintMemberTable and the add button
 * to addgroupmemberBat. addgroupmemberBat runs on a SwingWorker behind a loading glass and sends a
 * single batch request. The table `ttable` and the owner and group ids are the state shared by all
 * these steps.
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
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.MouseInputAdapter;

public class SelectInsertDialog extends JDialog{

	/**
	 * Each row holds a Boolean checkbox, the member id and the member name, in that column order;
	 * addgroupmemberBat reads the columns back by index.
	 */
	private TTable ttable;
	/**
	 * Starts selected, so the button group always has a selection and an untouched form queries
	 * all members.
	 */
	private JRadioButton allMemberRadio = new JRadioButton(SystemShell.getText("全部會員"), true);
	private JRadioButton acountRadio = new JRadioButton(SystemShell.getText("公司名稱"), false);
	private JRadioButton phoneNumberRadio = new JRadioButton(SystemShell.getText("電話號碼"), false);
	private JRadioButton addreRadio = new JRadioButton(SystemShell.getText("地址"), false);
	/**
	 * These are AWT TextFields; clicking one selects its matching radio button, so the field being
	 * typed in decides the query type.
	 */
	private TextField acountText = new TextField();
	private TextField phoneNumberText = new TextField();
	private TextField addreText = new TextField();
	private JButton select = new JButton(SystemShell.getText("查詢"));
	private JButton cancel = new JButton(SystemShell.getText("取消"));
	private JButton confirm = new JButton(SystemShell.getText("加入群組"));
	private ButtonGroup buttonGroup = new ButtonGroup();
	private Color evenColor = new Color(128, 191, 255);
	/**
	 * Each row gives gridx, gridy, gridwidth and gridheight for the getGridBagConstraints index of
	 * the same number. For example, index 1 (acountText) sits at column 6, row 1 and spans 6
	 * columns, and index 6 puts allMemberRadio on row 0 above the other radios.
	 */
	int att[][] = new int[][] { { 0, 1, 5, 1, 0 }, { 6, 1, 6, 1, 0 }, { 0, 2, 5, 1, 0 }, { 6, 2, 6, 1, 0 },
			{ 0, 3, 5, 1, 0 }, { 6, 3, 7, 1, 0 }, { 0, 0, 5, 1, 0 } };
	/**
	 * Replaced by each query result; its items are cast to Member when the rows are built.
	 */
	private java.util.List memList = new ArrayList();
	private Owner owner = null;
	private String owner_id = null;
	private String group_id = null;
	/**
	 * Covers the dialog with a loading overlay while the batch add runs.
	 */
	ChtGlassContainer glassContainer = new ChtGlassContainer(this);

	public static void main(String[] args) {
		
	}
	
	/**
	 * The ids are stored first because getMsgGrpList reads getOwnerId. If the fetch throws, a
	 * message is shown and the method returns before initComponents, so no content pane, size or
	 * position is set.
	 */
	public SelectInsertDialog(Frame frame, String msgOwner, String msgGroup) {
		super(frame);
		setOwnerId(msgOwner);
		setGroupId(msgGroup);
		try {
			owner = GroupController.getMsgGrpList(getOwnerId());
		} catch (ConnectException e) {
			JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));
			return;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
			return;
		}
		initComponents();
	}

	private void initComponents() {
		setContentPane(getRightComponent());
		// Closing the window does nothing by default; the listener below disposes the dialog
		// instead.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener( new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		// The size must be set before centering, because setWindowLocation uses getWidth and
		// getHeight. On a 1920x1080 screen this places the dialog at (820, 240).
		setSize(280,600);
		setWindowLocation();
	}

	private void setWindowLocation() {
	    //視窗的顯示位置(置中)
	    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	    this.setLocation((d.width - this.getWidth())/2, (d.height -this.getHeight())/2);
	}
	
	private void setOwnerId(String msgOwner) {
		this.owner_id=msgOwner;
	}
	
	private void setGroupId(String msgGroup) {
		this.group_id=msgGroup;
	}
	
	private String getOwnerId() {
		return this.owner_id;
	}
	
	public String getGroupId() {
		return this.group_id;
	}

	/**
	 * 會員查詢介面
	 * @return
	 */
	private JComponent getRightComponent() 
	{
		TTitledPanel right = new TTitledPanel(SystemShell.getText("會員查詢"));
		
		//建立畫面的最底部面板，單純用來修正版面塊狀的排列
		JPanel panel = new JPanel(new BorderLayout());
		//上方查詢面板
		JPanel inputPanel = new JPanel();
		//下方結果顯示面板
		JPanel bottomPanel = new JPanel(new BorderLayout());
		//上方查詢面板的按鈕群面板
		JPanel buttonPanel = new JPanel(new FlowLayout());

		acountText.setPreferredSize(new Dimension(150, 28));
		acountText.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(final MouseEvent e){
				acountRadio.setSelected(true);
			}
		});
		phoneNumberText.setPreferredSize(new Dimension(150, 28));
		phoneNumberText.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(final MouseEvent e){
				phoneNumberRadio.setSelected(true);
			}
		});
		addreText.setPreferredSize(new Dimension(150, 28));
		addreText.addMouseListener(new MouseInputAdapter(){
			public void mouseClicked(final MouseEvent e){
				addreRadio.setSelected(true);
			}
		});

		// ButtonEvent compares these strings to choose the query type, so they must match the
		// literals it checks.
		allMemberRadio.setActionCommand("allMemberRadio");
		acountRadio.setActionCommand("acountRadio");
		phoneNumberRadio.setActionCommand("phoneNumberRadio");
		addreRadio.setActionCommand("addreRadio");

		// Grouping makes the four radios mutually exclusive, so exactly one query mode is active.
		buttonGroup.add(allMemberRadio);
		buttonGroup.add(acountRadio);
		buttonGroup.add(phoneNumberRadio);
		buttonGroup.add(addreRadio);
		
		// Each button gets its own handler instance; the handler tells them apart by the action
		// command, which is the button's text.
		select.addActionListener(new ButtonEvent(this));
		confirm.addActionListener(new ButtonEvent(this));
		
		// Only clears the three text fields; the dialog stays open and the result table is left as
		// it is.
		cancel.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				addreText.setText("");
				phoneNumberText.setText("");
				acountText.setText("");
			}
		});
		
		buttonPanel.add(select);
		buttonPanel.add(cancel);

		JPanel inputForm = new JPanel(new GridBagLayout());
		inputForm.add(acountRadio, getGridBagConstraints(0));
		inputForm.add(acountText, getGridBagConstraints(1));
		inputForm.add(phoneNumberRadio, getGridBagConstraints(2));
		inputForm.add(phoneNumberText, getGridBagConstraints(3));
		inputForm.add(addreRadio, getGridBagConstraints(4));
		inputForm.add(addreText, getGridBagConstraints(5));
		inputForm.add(allMemberRadio, getGridBagConstraints(6));
		
		inputPanel.add(inputForm, BorderLayout.CENTER);
		inputPanel.add(buttonPanel, BorderLayout.SOUTH);
		inputPanel.setPreferredSize(new Dimension(100, 155));

		JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel2.add(confirm);

		JPanel downPanel = new JPanel(new GridLayout(1,1));
		// A 1x1 GridLayout lets the table fill the whole center area.
		downPanel.add(getTTable1());
		
		bottomPanel.add(buttonPanel2, BorderLayout.SOUTH) ;
		
		panel.add(inputPanel, BorderLayout.NORTH);
		panel.add(downPanel, BorderLayout.CENTER);
		panel.add(bottomPanel,BorderLayout.SOUTH);
		panel.setSize(280, 600);
		
		right.add(panel,BorderLayout.CENTER);
		
		return right ;
	}

   /**
	* 建立選擇表
	* @return
	*/
	private JComponent getTTable1() 
	{
		ttable = new TTable();
		ttable.addColumn(SystemShell.getText("全選"));
		ttable.addColumn(SystemShell.getText("統一編號"));
		ttable.addColumn(SystemShell.getText("公司名稱"));
		// Column 0 holds the row checkboxes, and its header toggles select-all and select-none.
		ttable.setSelectAllColumn(0, SystemShell.getText("全選"), SystemShell.getText("全不選"));
		ttable.setColumnWidth(0, 40);
		ttable.setColumnWidth(1, 100);
		ttable.setColumnWidth(2, 100);
		//設定偶數行背景顏色
		ttable.setEvenColor(evenColor);
		
		return ttable;
	}
	/**
	 * 畫面板塊排列設定
	 * @param seq
	 * @return
	 */
	private GridBagConstraints getGridBagConstraints(int seq)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = att[seq][0];
		gridBagConstraints.gridy = att[seq][1];
		gridBagConstraints.gridwidth = att[seq][2];
		gridBagConstraints.gridheight = att[seq][3];
		// Only index 4 (addreRadio) is anchored to the west; every other cell uses the default
		// center anchor.
		if (seq == 4)
			gridBagConstraints.anchor = GridBagConstraints.WEST;
		return gridBagConstraints;
	}
	/**
	* 重繪會員名單Table
	* @param queryType
	* @param queryValue
	*/
   private void repaintMemberTable(String queryType, String queryValue){
	   //清除Table
	   clearMemberTable();
	   // The table is cleared before the query, so on a server error or an empty result it stays
	   // empty.
	   try {
		memList = GroupController.queryAccMemberInfo(getOwnerId(), queryType, queryValue);
	   } catch (ConnectException e) {
		   JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));
		   return;
	   } catch (Exception e1) {
		   JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
		   return;
	   }
		
	   // A null or empty result shows a "no data" message and adds no rows.
	   if(memList == null || memList.size() == 0){
			JOptionPane.showMessageDialog(this, SystemShell.getText("查無資料"), "Message", JOptionPane.INFORMATION_MESSAGE);
			return;
	   }else{
		   for(int i=0; i<memList.size(); i++){
			   Vector v=new Vector();
			   // Each member becomes one row whose checkbox starts unchecked.
			   v.add(new Boolean(false));
			   v.add(((Member)memList.get(i)).id);
			   v.add(((Member)memList.get(i)).name);
			   ttable.addRow(v);
		   }
	   }
	   
   }
   private void clearMemberTable(){
	   // The row count is read once before the loop; removing row 0 that many times empties the
	   // table.
	   int l = ttable.getRowCount();

	   for(int i = 0; i < l; i++){
		    ttable.removeRow(0);
	   }
   }
   
   /**
    * Handles both the query button and the add-to-group button. The fields below are passed on to
    * addgroupmemberBat, and `sb` starts empty.
    */
   class ButtonEvent extends AbstractAction{
	   SelectInsertDialog frame;
	   private MsgGroupDefaultType[] msgGroupDefaultType = null;
	   private StringBuffer sb = new StringBuffer("");
	   private int sucessCount = 0;
	   
	   public ButtonEvent(Object frame){
		   this.frame = (SelectInsertDialog)frame;
	   }
	public void actionPerformed(ActionEvent e) {
		String queryType = "";
		String actionEvent = "";
		// The command is the clicked button's text, which is compared with the literal labels
		// below.
		String actionName = e.getActionCommand();
		String queryValue = "";
		
		//查詢
		if("查詢".equals(actionName)){
			//清除Table
			clearMemberTable();
			//Radione Button選取的Event
			actionEvent = buttonGroup.getSelection().getActionCommand();
			//全部會員
			if("allMemberRadio".equals(actionEvent)){
				// A query for all members sends an empty queryValue.
				queryType = "AllMember";
			//公司名稱
			}else if("acountRadio".equals(actionEvent)){
				// Trimmed input that is blank shows a prompt and returns before any query; the
				// table has already been cleared by then.
				queryValue = acountText.getText().trim();
				if("".equals(queryValue)){
					JOptionPane.showMessageDialog(frame, SystemShell.getText("請輸入公司名稱!"));
					return;
				}
					queryType = "CanonicalName";
			//電話號碼
			}else if("phoneNumberRadio".equals(actionEvent)){
				queryValue = phoneNumberText.getText().trim();
				if("".equals(queryValue)){
					JOptionPane.showMessageDialog(frame, SystemShell.getText("請輸入電話號碼!"));					
					return;
				}
				queryType = "Phone";
			//地址
			}else if("addreRadio".equals(actionEvent)){
				queryValue = addreText.getText().trim();
				if("".equals(queryValue)){
					JOptionPane.showMessageDialog(frame, SystemShell.getText("請輸入地址!"));				
					return;
				}
				queryType = "Address";
			}else{
				return;
			}
			System.out.println("查詢 > " + queryType + "," + queryValue);
			
			//重繪會員名單Table
			repaintMemberTable(queryType, queryValue);
		//加入群組
		}else if("加入群組".equals(actionName)){
			
			// Counts the checked rows; if none are checked, a prompt is shown and no request is
			// sent.
			int selectCount = 0;
			for(int i = 0; i < ttable.getRowCount(); i++) {

				   // Column 0 is cast to Boolean and unboxed, so every row must hold a Boolean
				   // there.
				   if((Boolean)ttable.getValueAt(i, 0)) {
					   selectCount++;
				   }
			   }
			if(selectCount <= 0){
				JOptionPane.showMessageDialog(frame, SystemShell.getText("請勾選欲新增的會員!"));					
				return;
			}
			//loading glass
			glassContainer.showLoadingGlass();
			
			//批次加入群組成員
			SwingWorker wk = new SwingWorker() {	
				// construct runs off the event thread, so the batch call does not freeze the
				// dialog. The glass is hidden again after the call returns.
				public Object construct() {
					//批次加入群組成員
					addgroupmemberBat(msgGroupDefaultType, sb);
					//hide loading right panel
					glassContainer.hideLoadingGlass();
					return null;
				}	
			};
			wk.start();
		}		
	}
   }// EOGB
   
   /**
    * Collects the checked rows, in table order, into one Group under a new Owner and sends them in
    * a single addMemberBat call. Each response is then matched to a member by its index. For
    * example, if rows 0 and 2 are checked, then tmp[1] is row 2's member and mResp[1] reports on
    * it.
    */
   private void addgroupmemberBat(MsgGroupDefaultType[] msgGroupDefaultType , StringBuffer sb ){ 
	   MsgGroupDefaultType[] mResp = null;
	   Owner ow = new Owner();
	   //owner id
	   ow.id = getOwnerId();
	   Group g = new Group(getGroupId(), null);
	   for(int i = 0; i < ttable.getRowCount(); i++) {

	   	      // The owner name is reset to an empty string on every pass; only the id identifies
	   	      // the owner in the request.
	   	      ow.name = "";
	          Member mem = new Member();
	   		  if((Boolean)ttable.getValueAt(i, 0)) {
	   			mem.id = (String) ttable.getValueAt(i, 1);
	   			mem.name = (String)ttable.getValueAt(i, 2);
	   			//加入群組成員
	   			g.ar_member.add(mem);
	   		  }
	   }
	   //設定群組
	   ow.ar_member.add(g);
		   
		// `tmp` is the same list as the group's members and is used to look up failed ids by
		// position.
		ArrayList tmp = g.ar_member;
		
		// Reports how many members were selected before the request is sent.
		JOptionPane.showMessageDialog(SelectInsertDialog.this, SystemShell.getText("選擇新增")+ tmp.size() + SystemShell.getText("筆"));
		
		try {
			//新增成員(批次)
			mResp =  GroupController.addMemberBat(getGroupId(), ow);
		} catch (ConnectException e) {
			glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));
			return ;
		} catch (Exception e) {
			glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
			return ;
		}

	   
	   //顯示新增失敗原因 一筆訊息
	   if(!sb.toString().equals("")){
		   glassContainer.hideLoadingGlass();
		   sb.append(SystemShell.getText("新增失敗"));
		   JOptionPane.showMessageDialog(this, sb.toString());
	   }
	   
	   String str_res="";
	   int failcnt=0;
	   // Any result code starting with "E" counts as a failure, and the member at the same index
	   // is listed with its result message.
	   for (int i =0;i < mResp.length;i++){
		   	MsgGroupDefaultType temp = mResp[i];
			String x = temp.result_code;
			
			if(x.startsWith("E")){
				Member m = (Member)tmp.get(i);
				str_res=str_res + m.id + ":" + mResp[i].result_msg + "\n";
				failcnt=failcnt+1;
			}
		}
	   
	   // Successes are the selected count minus the failures; for example, 5 selected with 2 "E"
	   // codes reports 3.
	   JOptionPane.showMessageDialog(this, SystemShell.getText("新增成功")+ (tmp.size() - failcnt) + SystemShell.getText("筆"));
	   
	   if(failcnt > 0){
		   JOptionPane.showMessageDialog(this, SystemShell.getText("新增失敗")+ failcnt + SystemShell.getText("筆\n") + str_res);
	   }
	   
	   //loading glass
	   glassContainer.hideLoadingGlass();
	   
	   // The dialog closes whenever at least one member was sent, even if every one of them
	   // failed.
	   if(tmp.size() > 0)
			dispose();
   }
   
   /**
    * Adds the checked members one call at a time. Codes E0012, E0013 and E0014 append the member's
    * id to `sb`; any other code counts as a success.
    */
   private void addgroupmember(MsgGroupDefaultType msgGroupDefaultType , StringBuffer sb , int sucessCount ){
	   for(int i = 0; i < ttable.getRowCount(); i++) {

		   if((Boolean)ttable.getValueAt(i, 0)) {
	              Member mem = new Member();
	   			mem.id = (String) ttable.getValueAt(i, 1);
	   			mem.name = (String)ttable.getValueAt(i, 2);
	   			try {
					msgGroupDefaultType = GroupController.addMember(getOwnerId(), getGroupId(), mem.id, mem.name);
					//判斷成功或失敗,失敗有多種判斷
					if(msgGroupDefaultType.result_code.equals("E0013") | msgGroupDefaultType.result_code.equals("E0014") |
							msgGroupDefaultType.result_code.equals("E0012")){
						sb.append(SystemShell.getText("統一編號:") + mem.id + ",");
					}else{
						// `sucessCount` is a parameter, so these increments change only the local
						// copy.
						sucessCount ++;
					}
				} catch (ConnectException e) {
					glassContainer.hideLoadingGlass();
					JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));
					return ;
				} catch (Exception e) {
					glassContainer.hideLoadingGlass();
					JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
					return ;
				}
	   			
	   		  }
	   }

	   
	   if(!sb.toString().equals("")){
		   glassContainer.hideLoadingGlass();
		   sb.append(SystemShell.getText("新增失敗"));
		   JOptionPane.showMessageDialog(this, sb.toString());
	   }
	   glassContainer.hideLoadingGlass();
	   //顯示成功筆數
	   JOptionPane.showMessageDialog(this, SystemShell.getText("新增")+ sucessCount + SystemShell.getText("筆資料"));
	   
	   // The dialog closes only when at least one call succeeded; otherwise it stays open for
	   // another try.
	   if(sucessCount > 0)
			dispose();

   }   
}// EOC
