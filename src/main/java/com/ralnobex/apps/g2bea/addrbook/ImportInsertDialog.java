/*
 * Builds a dialog that imports member rows (id and company name) from a CSV or Excel file, checks
 * them with the server, and adds the ticked ones to the group given at construction. The
 * constructor loads the owner's group data and lays out the widgets only if that call succeeds. A
 * search reads the file named by the selected radio into an Owner. importXLS then sends that Owner
 * to GroupController for an existence check, fills the table from the first returned group and
 * records the rejected members. Adding collects the ticked rows and submits them in one batch,
 * with glassContainer's loading overlay shown around each server step.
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
import java.io.File;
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

public class ImportInsertDialog extends javax.swing.JDialog{
    private TTable ttable;
    private TTitledPanel panel = new TTitledPanel(SystemShell.getText("匯入群組清單"));
    /**
     * CSVRadio starts selected, so buttonGroup already has a selection when a search reads it
     * before the user picks a radio.
     */
    private JRadioButton CSVRadio = new JRadioButton("CSV",true);
    private JRadioButton ExcelRadio = new JRadioButton("Excel",false);
    private JLabel selectCountLabel = new JLabel();
    private JLabel sucessCountLabel = new JLabel();
    private TextField CSVText = new TextField();
    private TextField ExcelText = new TextField();
    private JButton CSVButton = new JButton("+");
    private JButton ExcelButton = new JButton("+");
    private JButton select = new JButton(SystemShell.getText("查詢"));
    private JButton cancel = new JButton(SystemShell.getText("取消"));
    private JButton confirm = new JButton(SystemShell.getText("加入群組"));
    private JButton selectErrorButton = new JButton(SystemShell.getText("查詢失敗清單"));
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Target group for adding members; set once by the constructor and read by addgroupmemberBat
     * and addgroupmember.
     */
    private String group_id;
    private Color evenColor = new Color(128,191,255);

    /**
     * Each row is read by getGridBagConstraints as gridx, gridy, gridwidth and gridheight; the row
     * index is the order in which widgets are added to the input panel.
     */
    private int att[][] = new int[][] { { 0, 0, 5, 1, 0 }, { 6, 0, 6, 1, 0 }, { 12, 0, 1, 1, 0 }, { 0, 1, 5, 1, 0 }, { 6, 1, 6, 1, 0 }, { 12, 1, 1, 1, 0 }, 
            { 0, 2, 5, 1, 0 }, { 6, 2, 7, 1, 0 },{ 6, 3, 7, 1, 0 }};
    
    /**
     * memList refers to the member list of the group last drawn by repaintMemberTable;
     * failedMemList is replaced by importXLS with the server's rejected members and handed to
     * SelectFailedDialog.
     */
    private List memList = new ArrayList();
    private List failedMemList = new ArrayList();
    private Owner owner = null;
    
    /**
     * Loading overlay shown before each server step; every worker body and error return in this
     * class hides it again.
     */
    ChtGlassContainer glassContainer = new ChtGlassContainer(this);
    
    private String owner_id = null;
    
    public static void main(String[] args) {
         
    }
    
    /**
     *Creates new form ImportInsertDialog
     */
    public ImportInsertDialog(Frame owner,String ownerId,String groupId) {
        super(owner);
        
        this.setOwnerId(ownerId);
        
        this.setGroup_id(groupId);
        
        try
    	{
        	// Loads the owner's group data before any widget exists; on either exception the
        	// constructor returns early, so initComponents never runs and no content pane from
        	// this class is set.
        	this.owner = GroupController.getMsgGrpList(this.getOwnerId());
        }
        catch (ConnectException ce)
    	{
    		JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));
    		return;
    	}
    	catch (Exception ce)
    	{
    		JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
    		return;
    	}
       
        initComponents();
    }
    private void initComponents()
    {
        setContentPane( getRightComponent());
        // Closing goes through the listener below, which disposes the dialog rather than just
        // hiding it.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }//end of windowClosing(WindowEvent)
        });//end of addWindowListener(WindowListener)
        // The size must be set before setWindowLocation, because the centring reads getWidth and
        // getHeight.
        this.setSize(300,450);
        setWindowLocation();
    }
    
    //設定新增視窗位置 將視窗位置設定在畫面中間
    private void setWindowLocation() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1920x1080 screen the 300x450 dialog lands at x = 810, y = 315.
        final int x = (dim.width - this.getWidth()) / 2;
        final int y = (dim.height - this.getHeight()) / 2;
        setLocation(x, y);
    }
    private JComponent getRightComponent()
    {
         JPanel main = new JPanel(new BorderLayout());
         JPanel north = null;
         JPanel center = null;
         
         north = new JPanel(new BorderLayout());
         JPanel south = new JPanel(new BorderLayout());
         
         JPanel top = new JPanel(new FlowLayout()); 
         JPanel input = new JPanel(new GridBagLayout());
         CSVText.setPreferredSize(new Dimension(150,28));
         // Clicking a path field selects its radio, so a later search reads this field and not the
         // other one.
         CSVText.addMouseListener(new MouseInputAdapter(){
             public void mouseClicked(MouseEvent e){
                 CSVRadio.setSelected(true);
             }
         });
         
         ExcelText.setPreferredSize(new Dimension(150,28));
         ExcelText.addMouseListener(new MouseInputAdapter(){
             public void mouseClicked(MouseEvent e){
                 ExcelRadio.setSelected(true);
             }
         });
         // These commands are what the search handler compares to choose between the CSV and Excel
         // readers.
         CSVRadio.setActionCommand("CSVRadio");
         ExcelRadio.setActionCommand("ExcelRadio");
         buttonGroup.add(CSVRadio);
         buttonGroup.add(ExcelRadio);
         
         
         // Each button gets its own ButtonEvent instance, so fields such as sb and selectedOwner
         // are not shared between search, add and failed-list clicks.
         select.addActionListener(new ButtonEvent(this));
         confirm.addActionListener(new ButtonEvent(this));
         // Cancel only clears both path fields; the table and the count labels keep their content.
         cancel.addActionListener(new AbstractAction()
         {
             public void actionPerformed(ActionEvent e)
             {
                 ExcelText.setText("");
                 CSVText.setText("");
             }
         });
         // The extension string goes to FilesFilter and also decides which path field the chosen
         // file is written to.
         CSVButton.addActionListener(new FileChooseEvent(this,"txt"));
         ExcelButton.addActionListener(new FileChooseEvent(this,"xls"));
         selectErrorButton.addActionListener(new ButtonEvent(this));
         select.setPreferredSize(new Dimension(70,28));
         cancel.setPreferredSize(new Dimension(70,28));
         selectErrorButton.setPreferredSize(new Dimension(130,28));
         // Hidden until importXLS finds fewer accepted members than imported ones.
         selectErrorButton.setVisible(false);
         top.add(select);
         top.add(cancel);
         top.add(selectErrorButton);
         
         input.add(CSVRadio,getGridBagConstraints(0));
         input.add(CSVText,getGridBagConstraints(1));
         input.add(CSVButton,getGridBagConstraints(2));
         input.add(ExcelRadio,getGridBagConstraints(3));
         input.add(ExcelText,getGridBagConstraints(4));
         input.add(ExcelButton,getGridBagConstraints(5)); 
         input.add(selectCountLabel,getGridBagConstraints(6));
         input.add(sucessCountLabel,getGridBagConstraints(7)); 
        
         north.add(input,BorderLayout.CENTER);
         north.add(top,BorderLayout.SOUTH);
         
         JPanel btn1 = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
         btn1.add(confirm);
         /***********middle***********/
         center = new JPanel(new GridLayout(1,1));
 	   // The table is first built from a blank Group; searches later refill it through
 	   // repaintMemberTable.
 	   center.add(getTTable1(new Group())); 
 	  
 	   south.add(btn1,BorderLayout.SOUTH);
 	   
 	   main.add(north,BorderLayout.NORTH);
 	   main.add(center,BorderLayout.CENTER);
 	   main.add(south,BorderLayout.SOUTH);
         main.setSize(280, 640);
         panel.add(main, BorderLayout.CENTER);
        
 	   return panel;
    }
    private JComponent getTTable1(Group group)
 	{
 		ttable = new TTable();

 		// Column 0 holds the Boolean tick that the add handler and both add methods read; columns
 		// 1 and 2 hold the member id and name that are copied into Member objects.
 		ttable.addColumn(SystemShell.getText("全選"));
 		ttable.addColumn(SystemShell.getText("統一編號"));
 		ttable.addColumn(SystemShell.getText("公司名稱"));
         
			ttable.setColumnWidth(0,40); 
			ttable.setColumnWidth(1,100);   
         ttable.setColumnWidth(2,100);
         
 		// Makes the header of column 0 toggle every tick on or off.
 		ttable.setSelectAllColumn(0, SystemShell.getText("全選"), SystemShell.getText("全不選"));
 		ttable.setEvenColor(evenColor);
         
        ArrayList ar_member = group.ar_member;
      	if (ar_member != null & ar_member.size() > 0)
        {
      		for(int j=0; j<ar_member.size();j++)
      		{   			
	      		Vector vec1 = new Vector();
	      		vec1.add(new Boolean(false));
	      		vec1.add(((Member)ar_member.get(j)).id);
	      		vec1.add(((Member)ar_member.get(j)).name);
	      		ttable.addRow(vec1);
      		}
        }     
      	
 		return ttable;
 	}
 	private void repaintMemberTable(Group group)
 	{
 	   clearMemberTable();
 	   // memList now refers to the same list object as group.ar_member.
 	   memList = group.ar_member;
 	   Vector vec1;
 	   for (int i = 0; i < memList.size(); i++)
 	   {    	  
 	      vec1 = new Vector();
 	      // Every row starts unticked, so the user must tick members before adding them.
 	      vec1.add(new Boolean(false));
          vec1.add(((Member)memList.get(i)).id);
          vec1.add(((Member)memList.get(i)).name);
 	      ttable.addRow(vec1);
 	   }
 	}
 	
 	//清除原本表格裡所有元素
 	private void clearMemberTable()
 	{
         // The count is read once and row 0 is removed that many times, because each removal
         // shifts the remaining rows up; with 3 rows, row 0 is removed three times and none
         // remain.
         int rowCount = ttable.getRowCount();
         for (int i = 0; i < rowCount; i++)
         {
             ttable.removeRow(0);
         }
 	}
 	
 	private GridBagConstraints getGridBagConstraints(int c)
 	{
 	   GridBagConstraints tmp = new GridBagConstraints();
 	   // For c = 4 (the Excel field) this gives x 6, y 1, width 6, height 1, and that is the only
 	   // cell anchored WEST.
 	   tmp.gridx = att[c][0];
 	   tmp.gridy = att[c][1];
 	   tmp.gridwidth = att[c][2];
 	   tmp.gridheight = att[c][3];
 	   if(c == 4){
 	       tmp.anchor = GridBagConstraints.WEST;
 	   }
 	   return tmp;
 	}
    
	private void setOwnerId(String owner_id){this.owner_id = owner_id;}
	private String getOwnerId(){return this.owner_id;}

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    
	/**
	 * Clears the imported and success counts, so a new search does not show figures from the
	 * previous file.
	 */
	private void clearSearchText(){
    	selectCountLabel.setText("");
    	sucessCountLabel.setText("");
    }
	
    /**
     * Opens a single-file chooser filtered by openType. On approval it puts the path into the
     * Excel field when openType is "xls", into the CSV field for any other value, and selects the
     * matching radio.
     */
    class FileChooseEvent extends AbstractAction{
        ImportInsertDialog frame;
        String openType = "";
        public FileChooseEvent(Object f,String openType){
            this.openType = openType;
            frame = (ImportInsertDialog)f;
        }
        public void actionPerformed (ActionEvent e){
            JFileChooser chooser = new JFileChooser();
            chooser.setMultiSelectionEnabled(false);
            chooser.addChoosableFileFilter(new FilesFilter(openType));
            // Only an approved choice with a non-null file changes the fields; cancelling the
            // chooser leaves both untouched.
            int val = chooser.showOpenDialog(frame);
            if (val == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if (file != null){
                    if ("xls".equals(openType))  {
                        ExcelText.setText(chooser.getSelectedFile().toString());
                        ExcelRadio.setSelected(true);
                    } else {
                        CSVText.setText(chooser.getSelectedFile().toString());
                        CSVRadio.setSelected(true);
                    }
                }
            } 
        }
    }
    
    /**
     * Handles search, add and failed-list clicks by comparing the action command, which for these
     * buttons is their label text, with the keys below.
     */
    class ButtonEvent extends AbstractAction{
        ImportInsertDialog frame;
        /**
         * Passed to addgroupmemberBat, which assigns the batch result to its own parameter, so
         * this field keeps its value here.
         */
        private MsgGroupDefaultType[] msgGroupDefaultType = null;
        private StringBuffer sb = new StringBuffer("");
        private int sucessCount = 0;
        private Owner selectedOwner = null;
        private Group  inGroup = null;
        
        public ButtonEvent(Object f){
            frame = (ImportInsertDialog)f;
        }
        public void actionPerformed (ActionEvent e){
            String action = e.getActionCommand();
            String fileName = "";
            if ("查詢".equals(action)) {
            	
            	// Old rows and counts are cleared before the path is checked, so a failed search
            	// leaves an empty table.
            	clearMemberTable();
            	clearSearchText();
                String selBtn = buttonGroup.getSelection().getActionCommand();
                if ("CSVRadio".equals(selBtn)){
                    fileName = CSVText.getText().trim();
                    if ("".equals(fileName)){
                        JOptionPane.showMessageDialog(frame,SystemShell.getText("請先選擇一個CSV檔!"));
                        return;
                    }
                    
                    try {
                        // Parses the CSV into one Group; a missing file gets its own message and
                        // any other failure the generic server message.
                        inGroup = GroupUtility.getParseGroup("","",fileName);
                    }catch (FileNotFoundException ffe){
                        JOptionPane.showMessageDialog(frame,SystemShell.getText("系統找不到指定的檔案!"));
                        return;
                    }catch (Exception ce)
                    {
                        JOptionPane.showMessageDialog(frame, SystemShell.getText("取得Server服務錯誤!"));
                        return;
                    }
                    
                    glassContainer.showLoadingGlass();
                    // construct is called directly rather than started, so wrapping the parsed
                    // group into a new Owner and hiding the overlay run on the current thread
                    // before the second worker shows the overlay again.
                    SwingWorker sw = new SwingWorker(){
                        public Object construct() {
                            selectedOwner = new Owner(frame.getOwnerId(),null);
                            selectedOwner.ar_member.add(inGroup);
                            glassContainer.hideLoadingGlass();
                            return null;
                        }
                    };
                    sw.construct();
                } else if ("ExcelRadio".equals(selBtn)){
                    fileName = ExcelText.getText().trim();
                    if ("".equals(fileName))
                    {
                        JOptionPane.showMessageDialog(frame,SystemShell.getText("請先選擇一個EXCEL檔!"));
                        return;
                    }
                    try {
                        // The Excel reader returns a whole Owner that may hold several groups; its
                        // id is then overwritten, so both branches hand importXLS an Owner
                        // carrying this dialog's owner id.
                        selectedOwner = GroupUtility.getGroupMemberData(fileName,frame.getOwnerId());
                    }catch (FileNotFoundException ffe){
                        JOptionPane.showMessageDialog(frame,SystemShell.getText("系統找不到指定的檔案!"));
                        return;
                    }catch (ConnectException ce){
                        JOptionPane.showMessageDialog(frame, SystemShell.getText("Server連線錯誤!"));
                        return;
                    }catch (Exception ce){
                        JOptionPane.showMessageDialog(frame, SystemShell.getText("取得Server服務錯誤!"));
                        return;
                    }
                    selectedOwner.id = frame.getOwnerId();
                } else {
                    return;
                }
                
                glassContainer.showLoadingGlass();
                SwingWorker sw = new SwingWorker(){
                    public Object construct() {
                        importXLS(selectedOwner);
                        glassContainer.hideLoadingGlass();
                        return null;
                    }
                };
                // Started as a worker so the existence check in importXLS runs off the event
                // thread while the overlay is shown.
                sw.start();
            }else if ("加入群組".equals(action)) {
            	int count = 0;
                // Ticked rows are counted only to decide whether to call the server;
                // addgroupmemberBat reads the ticks again itself.
                for (int i=0; i < ttable.getRowCount(); i++)
                {
                    if(((Boolean)ttable.getValueAt(i, 0)).booleanValue()){
                    	count++;
                    }
                }
                if(count > 0){
                	glassContainer.showLoadingGlass();
                	SwingWorker sw = new SwingWorker(){
            			public Object construct() {
            				addgroupmemberBat(msgGroupDefaultType,sb);
            				glassContainer.hideLoadingGlass();
            				return null;
            			}
                	};
                	sw.start();
                }else{
                	JOptionPane.showMessageDialog(frame,SystemShell.getText("請勾選欲新增的會員!"));
                }	
            }else if ("查詢失敗清單".equals(action)){
            	System.out.println(SystemShell.getText("查詢失敗清單"));
            	// Shows the members rejected by the last existence check; the dialog is modal, so
            	// this call waits until it closes.
            	final SelectFailedDialog dialog = new SelectFailedDialog(frame, failedMemList);
            	dialog.setTitle(SystemShell.getText("匯入失敗清單"));
            	dialog.setSize(200,300);
            	dialog.setModal(true);
        		dialog.setVisible(true);
        		
            }
             
        }
    }
    
    /**
     * Sums the members of every group in ow as the imported count (groups of 4 and 6 give 10),
     * then asks GroupController.checkGroupMemberExist which members exist. Element 0 of the reply
     * is the accepted Owner and element 1 the rejected members; only the first accepted group is
     * shown in the table.
     */
    private void importXLS(Owner ow){    	
    	int groupCount = 0; 
    	
		ArrayList tmpGList = ow.ar_member;
		for(int i=0; i< tmpGList.size();i++)
		{
			Group tmpG = null;
			tmpG = (Group)tmpGList.get(i);
			groupCount = groupCount + tmpG.ar_member.size();
		}    	
    	
    	selectCountLabel.setText(SystemShell.getText("共匯入") + groupCount + SystemShell.getText("筆"));
    	Owner response = null;
    	
    	//將群組以Owner的型態傳遞檢查會員是否存在
    	try
    	{
    		Object[] arg = GroupController.checkGroupMemberExist(ow);
        	response = (Owner)arg[0];
        	// failedMemList is replaced only when the check succeeds; after an exception the
        	// previous list stays.
        	failedMemList = (List)arg[1];
    	}
    	catch (ConnectException ce)
    	{
    		glassContainer.hideLoadingGlass();
    		JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));      				
    		return;
    	}
    	catch (Exception ce)
    	{
    		glassContainer.hideLoadingGlass();
            JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
    		return;
    	}
    	
    	
		ArrayList tmpGroupList = response.ar_member;
		// An empty or absent reply means nothing could be imported, so the success label reads
		// zero and the table stays cleared.
		if(tmpGroupList == null || tmpGroupList.size() == 0){
			sucessCountLabel.setText(SystemShell.getText("成功0筆"));
			glassContainer.hideLoadingGlass();//回應後拿掉loading畫面
            JOptionPane.showMessageDialog(this, SystemShell.getText("此檔案無可匯入之成員資料!"));
            return;
		}
		
		Group group = null;
		group = (Group)tmpGroupList.get(0);
		
		if(group == null){
			glassContainer.hideLoadingGlass();//回應後拿掉loading畫面
			sucessCountLabel.setText(SystemShell.getText("成功0筆"));
			return;
		}
		
		repaintMemberTable(group);
		sucessCountLabel.setText(SystemShell.getText("成功") + group.ar_member.size() + SystemShell.getText("筆"));
		
		// Example: 10 imported and 7 accepted set the label to 7 and reveal the failed-list
		// button; equal counts hide it again.
		if(group.ar_member.size()!=groupCount)
		{
			glassContainer.hideLoadingGlass();//回應後拿掉loading畫面
			selectErrorButton.setVisible(true);
		}
		else
		{
			glassContainer.hideLoadingGlass();//回應後拿掉loading畫面
			selectErrorButton.setVisible(false);
		}
		
    }
    
    /**
     * Builds an Owner for this dialog's owner id holding one Group with group_id and the ticked
     * rows' ids and names, then sends it in a single GroupController.addMemberBat call. The
     * returned array is matched to ar_member by position, and any result_code starting with "E"
     * counts as a failure.
     */
    private void addgroupmemberBat(MsgGroupDefaultType[] msgGroupDefaultType,StringBuffer sb) 
	{
    	Owner owner = new Owner();
    	owner.id = getOwnerId();
    	
    	Group group = new Group(group_id,null);
    	
		// An unticked row adds nothing; the Member created for it is discarded.
		for(int i=0; i< ttable.getRowCount(); i++)
		{	
			owner.name = "";
			Member member = new Member();
			if(((Boolean)ttable.getValueAt(i, 0)).booleanValue())
			{
			member.id = (String)ttable.getValueAt(i, 1);
			member.name = (String)ttable.getValueAt(i, 2);
			
			group.ar_member.add(member);
			}
		}
		owner.ar_member.add(group);
    	
    	ArrayList ar_member = group.ar_member;
    	
		// The selected count is shown before the server is called, including when it is zero.
		JOptionPane.showMessageDialog(this, SystemShell.getText("選擇新增") + ar_member.size() + SystemShell.getText("筆"));
		
		try
		{
			// msgGroupDefaultType here is the parameter, so the result is kept only for this call.
			msgGroupDefaultType = GroupController.addMemberBat(group_id, owner); //群組ID,Owner
		}
		catch (ConnectException ce)
		{
			glassContainer.hideLoadingGlass();
			JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));
			return;
		}
		catch (Exception ce)
		{
			glassContainer.hideLoadingGlass();
            JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
			return;
		}   
		
		// If sb already holds error text, it is shown with a failure suffix before the per-member
		// summary.
		if (!sb.toString().equals(""))
    	{
    		glassContainer.hideLoadingGlass();  
    		sb.append(SystemShell.getText("新增失敗"));
    		JOptionPane.showMessageDialog(this,sb.toString());
    	}		
		
		String show = "";
		int emcount = 0;
		// Result i is read as the outcome for ar_member entry i; with 5 members and codes at
		// positions 1 and 3 starting with "E", the dialog reports 3 added and lists those two ids
		// with their result_msg.
		for(int i = 0; i < msgGroupDefaultType.length; i++){
			if (msgGroupDefaultType[i].result_code.startsWith("E"))
			{
				emcount ++;
				show += ((Member)ar_member.get(i)).id+":"+msgGroupDefaultType[i].result_msg+"\n";
			}
		}
		
		JOptionPane.showMessageDialog(this,SystemShell.getText("新增成功")+(ar_member.size()-emcount)+SystemShell.getText("筆"));
		
		if(emcount > 0)
		{
			JOptionPane.showMessageDialog(this,SystemShell.getText("新增失敗")+emcount+SystemShell.getText("筆\n")+show);
		}
		glassContainer.hideLoadingGlass();
		// The dialog closes after any batch that had at least one selected member, whether or not
		// the server accepted any.
		if(ar_member.size() > 0) {
			dispose();
		}
	}
    
    /**
     * Adds the ticked rows one request at a time through GroupController.addMember. Codes E0012,
     * E0013 and E0014 append the member id to sb and any other code counts as a success.
     * sucessCount is a parameter, so the tally lives only in this call, and the first exception
     * stops the loop with the later rows unsent.
     */
    private void addgroupmember(MsgGroupDefaultType msgGroupDefaultType,StringBuffer sb,int sucessCount)
	{
		for(int i=0; i< ttable.getRowCount(); i++)
		{	
			if(((Boolean)ttable.getValueAt(i, 0)).booleanValue())
			{
				Member member = new Member();
				member.id = (String)ttable.getValueAt(i, 1);
				member.name = (String)ttable.getValueAt(i, 2);
				
				try
				{
					msgGroupDefaultType = GroupController.addMember(getOwnerId(), getGroup_id(), member.id, member.name);
					
					// The non-short-circuit | evaluates all three comparisons, but the boolean
					// outcome is the same as with ||.
					boolean err = msgGroupDefaultType.result_code.equals("E0014") | msgGroupDefaultType.result_code.equals("E0013") | msgGroupDefaultType.result_code.equals("E0012");
		        	if (err)
		        	{
		        		sb.append(SystemShell.getText("統一編號:") + member.id + ",");
		        	}
		        	else
		        	{
		        		sucessCount++;
		        	}
				}
				catch (ConnectException ce)
				{
					glassContainer.hideLoadingGlass();
					JOptionPane.showMessageDialog(this, SystemShell.getText("Server連線錯誤!"));
					return;
				}
				catch (Exception ce)
				{
					glassContainer.hideLoadingGlass();
		            JOptionPane.showMessageDialog(this, SystemShell.getText("取得Server服務錯誤!"));
					return;
				}
			}
		}
		
		if (!sb.toString().equals(""))
    	{
    		glassContainer.hideLoadingGlass();
    		sb.append(SystemShell.getText("新增失敗"));
    		JOptionPane.showMessageDialog(this,sb.toString());
    	}
		glassContainer.hideLoadingGlass();
		JOptionPane.showMessageDialog(this,SystemShell.getText("新增") +sucessCount+ SystemShell.getText("筆資料"));
		
		// The dialog closes only when at least one member was added.
		if(sucessCount > 0) {
			dispose();
		}
	}
}
