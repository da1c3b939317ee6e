/*
 * Builds a two-list editor for one group's membership: the left list shows current members and the
 * right list shows other users, and keys move between them by double-click or the arrow buttons.
 * startup fills both list models from result sets passed in as parameters, and
 * prepareFlowControlEventParameter hands back the group id with a snapshot of the left list.
 * Highlighting comes from the panel's own selection lists, which the mouse listeners keep and the
 * renderers read, not from the JList selection. currentUserList holds every non-member key, while
 * the right-hand model may show only those matching the filter text.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xsql.XResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class GroupView extends TPanel implements MouseListener,ActionListener,KeyListener {

	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	public DefaultListModel memberListModel = new DefaultListModel();
	public DefaultListModel userListModel = new DefaultListModel();
	JList memberList = new JList(memberListModel);
	JList userList = new JList(userListModel);
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JTextField tfFilter = new JTextField();
	public JButton btnLeft = new JButton();
	public JButton btnRight = new JButton();
	public JButton btnFilter = new JButton();
	public JButton btnApply = new JButton();
	public JButton btnCancel = new JButton();
	/**
	 * Paints from selectedMember and rolloverMember rather than the isSelected flag, so the
	 * Ctrl-click highlight kept by the mouse listener is what shows; selected wins over rollover.
	 * The text drops everything up to the last colon, e.g. "a:b@c" shows as "b@c".
	 */
	private class MemberRenderer extends JLabel implements ListCellRenderer{
		public Component getListCellRendererComponent(JList list, Object value,int index,
		    boolean isSelected, boolean cellHasFocus){
			setForeground(Color.BLACK);
			if(selectedMember.contains(value)){
				setOpaque(true);
				setBackground(selectedColor);
				setForeground(Color.white);
			}else if (value.equals(rolloverMember)) {
				setOpaque(true);
				setBackground(rolloverColor);
			}else{
				setOpaque(false);
				setBackground(Color.white);
			}
			setText(value.toString().replaceAll("^.*:",""));
			return this;
		}
	}
	/**
	 * Same painting rules as MemberRenderer, reading selectedUser and rolloverUser for the
	 * right-hand list.
	 */
	private class UserRenderer extends JLabel implements ListCellRenderer{
		public Component getListCellRendererComponent(JList list, Object value,int index,
		    boolean isSelected, boolean cellHasFocus){
			setForeground(Color.BLACK);
			if(selectedUser.contains(value)){
				setOpaque(true);
				setBackground(selectedColor);
				setForeground(Color.white);
			}else if (value.equals(rolloverUser)) {
				setOpaque(true);
				setBackground(rolloverColor);
			}else{
				setOpaque(false);
				setBackground(Color.white);
			}
			setText(value.toString().replaceAll("^.*:",""));
			return this;
		}
	}
	String groupId;
	/**
	 * originalMemberList records the members as loaded; currentUserList holds every non-member
	 * key, including those the filter hides, and is what refreshFilterdUserList rebuilds the
	 * right-hand model from.
	 */
	ArrayList originalMemberList = new ArrayList();
	ArrayList currentUserList = new ArrayList();
	JLabel lblGroupName = new JLabel();
	JLabel lblTotalMember = new JLabel();
	/**
	 * Key under the pointer in each list, or null after the pointer leaves; the renderers compare
	 * it with equals.
	 */
	private String rolloverMember;
	private String rolloverUser;
	/**
	 * Keys highlighted by clicking; the arrow buttons move every key in these lists and empty
	 * them.
	 */
	private ArrayList selectedMember = new ArrayList();
	private ArrayList selectedUser = new ArrayList();
	private Color rolloverColor = new Color(234,233,223);
	private Color selectedColor = new Color(4,14,181);
	public GroupView() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		FrameBuffer fb = new FrameBuffer( SystemShell.getCommonImageFolder()+"icon_admin.png");
		ImageIcon icon = new ImageIcon(fb.getImage("user group") );
		jLabel1.setIcon(icon);
	}
	/**
	 * Clears every list and selection first, so starting the panel again for another group leaves
	 * nothing behind.
	 */
	public Object startup(String sessionid) throws RunTaskException {
		originalMemberList.clear();
		currentUserList.clear();
		memberListModel.removeAllElements();
		userListModel.removeAllElements();
		selectedMember.clear();
		selectedUser.clear();
		groupId = (String) getParameter("SelectedGroupId");
		lblGroupName.setText((String) getParameter("SelectedGroupName"));
		XResultSet usersResultSet = (XResultSet) this.getParameter("UsersResultSet");
		XResultSet GroupResultSet = (XResultSet) this.getParameter("GroupMemberResultSet");
		try{
			// Column 1 of each member row is used as the key as it is; an exception ends the loop
			// and keeps the rows read so far.
			while(GroupResultSet.next()){
				originalMemberList.add(GroupResultSet.getString(1));
				memberListModel.addElement(GroupResultSet.getString(1));
			}
		}catch (Exception e) {
		}
		try{
		while(usersResultSet.next()){
			// A user key is column 3, "@", then column 1, e.g. "bob" and "7" give "bob@7"; a key
			// equal to a member string is skipped so it is not listed on both sides.
			String userKey = usersResultSet.getString(3)+"@"+usersResultSet.getString(1);
			if(memberListModel.contains(userKey))continue;
			userListModel.addElement(userKey);
			currentUserList.add(userKey);
		}
	}catch (Exception e) {
}
		lblTotalMember.setText(String.valueOf(memberListModel.size()));
		return this;
	}
	/**
	 * Copies the member model into a new list at call time, so edits made in the panel afterwards
	 * do not change what was handed over.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject eo) {
		Hashtable parameter = new Hashtable();
		ArrayList currentGroupMembers = new ArrayList();
		for(int i=0;i<memberListModel.size();i++){
			currentGroupMembers.add((String)memberListModel.get(i));
		}
		parameter.put("GroupId", groupId);
		parameter.put("GroupMemberArrayList",currentGroupMembers);
		return parameter;
	}
	private void jbInit() throws Exception {
		// Null layout: each component is placed by the absolute bounds set below.
		this.setLayout(null);
		jLabel1.setText(SystemShell.getText("Group Member Management","群組成員管理"));
		jLabel1.setFont(new Font("Dialog", 1, 20));
		jLabel1.setBounds(new Rectangle(0,0,275,50));
		jLabel2.setText(SystemShell.getText("Current members","目前成員"));
		jLabel2.setBounds(new Rectangle(24,92,109,22));
		jLabel3.setText(SystemShell.getText("Group","群組"));
		jLabel3.setBounds(new Rectangle(24,62,65,22));
		jLabel4.setText(SystemShell.getText("Other Members","非群組成員"));
		jLabel4.setBounds(new Rectangle(350,94,143,22));
		jPanel1.setBounds(new Rectangle(23,118,235,197));
		jPanel1.setLayout(borderLayout1);
		jPanel2.setBounds(new Rectangle(350,118,235,197));
		jPanel2.setLayout(borderLayout2);
		btnLeft.setBounds(new Rectangle(279,188,52,22));
		btnLeft.setText("<");
		btnRight.setBounds(new Rectangle(279,222,50,22));
		btnRight.setText(">");
		tfFilter.setText(SystemShell.getText("Input filter condition","輸入過濾條件"));
		tfFilter.setBounds(new Rectangle(350,320,149,25));
		btnFilter.setBounds(new Rectangle(502,320,85,25));
		btnFilter.setText(SystemShell.getText("Filter","過濾"));
		lblGroupName.setHorizontalAlignment(SwingConstants.RIGHT);
		lblGroupName.setBounds(new Rectangle(92,62,166,22));
		lblTotalMember.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTotalMember.setBounds(new Rectangle(134,92,123,22));
		btnApply.setBounds(new Rectangle(414,349,85,26));
		btnApply.setText(SystemShell.getText("Apply","套用"));
		btnCancel.setBounds(new Rectangle(502,349,85,26));
		btnCancel.setText(SystemShell.getText("Cancel","取消"));
		this.add(jLabel1);
		this.add(jLabel3);
		this.add(jLabel2);
		this.add(jLabel4);
		this.add(btnLeft);
		this.add(btnRight);
		this.add(jPanel1);
		jPanel1.add(jScrollPane1,BorderLayout.CENTER);
		this.add(jPanel2);
		this.add(lblGroupName);
		this.add(lblTotalMember);
		this.add(btnFilter);
		this.add(tfFilter);
		this.add(btnCancel);
		this.add(btnApply);
		jPanel2.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(userList);
		jScrollPane1.getViewport().add(memberList);
		memberList.addMouseListener(this);
		userList.addMouseListener(this);
		// The filter field gets a mouse listener so a click clears its prompt text, and a key
		// listener so Enter runs the filter.
		tfFilter.addMouseListener(this);
		tfFilter.addKeyListener(this);
		btnLeft.addActionListener(this);
		btnRight.addActionListener(this);
		btnFilter.addActionListener(this);

		memberList.setCellRenderer(new MemberRenderer());
		memberList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				try {
					int index = memberList.locationToIndex(e.getPoint());
					String clickedKey = (String) memberListModel.get(index).toString();
					// Only Ctrl alone toggles, because the whole modifier mask must equal
					// CTRL_DOWN_MASK; Ctrl+Shift falls to the else branch and replaces the
					// highlight. On an empty list locationToIndex gives -1, get throws and the
					// catch ignores the click.
					if (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						if (selectedMember.contains(clickedKey)) {
							selectedMember.remove(clickedKey);
						}else{
							selectedMember.add(clickedKey);
						}
					}else{
						selectedMember.clear();
						selectedMember.add(clickedKey);
					}
				}
				catch (Exception ex) {
				}
			}
			public void mouseExited(MouseEvent e){
				rolloverMember = null;
				memberList.repaint();
			}
		});
		memberList.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseMoved(MouseEvent e){
				// On an empty list the index is -1, get throws, and the rollover key stays as it
				// was.
				int index = memberList.locationToIndex(e.getPoint());
				String rollKey = null;
				try {
					rollKey = (String)memberListModel.get(index).toString();
					rolloverMember = rollKey;
					memberList.repaint();
				}
				catch (Exception k) {

				}
			}
		});

		userList.setCellRenderer(new UserRenderer());
		// Mirrors the member list handlers, keeping selectedUser for the right-hand list.
		userList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				try {
					int index = userList.locationToIndex(e.getPoint());
					String clickedKey = (String) userListModel.get(index).toString();
					if (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						if (selectedUser.contains(clickedKey)) {
							selectedUser.remove(clickedKey);
						}else{
							selectedUser.add(clickedKey);
						}
					}else{
						selectedUser.clear();
						selectedUser.add(clickedKey);
					}
				}
				catch (Exception ex) {
				}
			}
			public void mouseExited(MouseEvent e){
				rolloverUser = null;
				userList.repaint();
			}

		});
		userList.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseMoved(MouseEvent e){
				int index = userList.locationToIndex(e.getPoint());
				String rollKey = null;
				try {
					rollKey = (String)userListModel.get(index).toString();
					rolloverUser = rollKey;

					userList.repaint();
				}
				catch (Exception k) {

				}
			}


		});
	}
	/**
	 * Moves one key between models and refreshes the member count. Callers change currentUserList
	 * first, so with no filter the two sizes match and nothing is rebuilt; e.g. 5 non-members with
	 * 2 shown become 6 and 3 after a move right, so the list is rebuilt from the current field
	 * text, and an empty field shows all 6.
	 */
	private void transferMember(String item,DefaultListModel sourceModel,DefaultListModel targetModel){
		if(item == null)return;
		sourceModel.removeElement(item);
		targetModel.addElement(item);
		lblTotalMember.setText(String.valueOf(memberListModel.size()));
		if(userListModel.size()!=this.currentUserList.size())this.refreshFilterdUserList();
	}
	/**
	 * Clicking the filter field empties it. A double-click moves the key holding the JList
	 * selection to the other side and drops it from the highlight list, so the arrow buttons do
	 * not move it a second time.
	 */
	public void mouseClicked(MouseEvent e) {
		if(e.getSource()==tfFilter){
			tfFilter.setText("");
		}
		if(e.getClickCount()!=2)return;
		if(e.getSource()==memberList){
			String selectedKey = (String)memberList.getSelectedValue();
			// Keys starting with "admin@" stay in the group with id "1"; the double-click is
			// ignored for them.
			if((selectedKey.matches("^admin@.*"))&&(groupId.equals("1"))){
				return;
			}
			selectedMember.remove(selectedKey);
			// Added before the move so transferMember sees matching sizes when no filter is
			// active.
			currentUserList.add(selectedKey);
			transferMember(selectedKey,memberListModel,userListModel);
		}else if(e.getSource()==userList){
			String selectedKey = (String)userList.getSelectedValue();
			selectedUser.remove(selectedKey);
			currentUserList.remove(selectedKey);
			transferMember(selectedKey,userListModel,memberListModel);
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==btnLeft){
			// Moves every highlighted non-member into the group, taking keys from the front until
			// selectedUser is empty.
			if(selectedUser.size()==0)return;
			while (selectedUser.size()>0){
				String userKey = (String)selectedUser.remove(0);
				currentUserList.remove(userKey);
				transferMember(userKey,userListModel,memberListModel);
			}
		}else if(e.getSource()==btnRight){
			if(selectedMember.size()==0)return;
			while (selectedMember.size()>0){
				String userKey = (String)selectedMember.remove(0);
				// Protected admin keys leave the highlight list but stay among the members.
				if((userKey.matches("^admin@.*"))&&(groupId.equals("1"))){
					continue;
				}
				currentUserList.add(userKey);
				transferMember(userKey,memberListModel,userListModel);
			}
		}else if(e.getSource()==btnFilter){
				refreshFilterdUserList();
		}
	}
	/**
	 * Rebuilds the right-hand model from currentUserList, keeping keys that contain the field text
	 * literally; Pattern.quote makes "." or "*" match themselves, so "b.b" keeps "b.b@7" but not
	 * "bob@7". The field is emptied after being read, so the next run shows every key unless new
	 * text is typed.
	 */
	private void refreshFilterdUserList(){
		String filterString = tfFilter.getText();
		tfFilter.setText("");
		while(userListModel.size()>0){
			userListModel.remove(0);
		}
		if(filterString.equals("")){
			for (int i = 0;i<currentUserList.size() ;i++ ){
				userListModel.addElement(currentUserList.get(i));
			}
		}else{
			for (int i = 0;i<currentUserList.size() ;i++ ){
				if(currentUserList.get(i).toString().matches(".*"+Pattern.quote(filterString)+".*")){
					userListModel.addElement(currentUserList.get(i));
				}
			}
		}
	}
	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
	}
	/**
	 * Enter typed in the filter field arrives here as the '\n' character and runs the filter.
	 */
	public synchronized void keyTyped(KeyEvent e) {
		if(e.getKeyChar()=='\n')refreshFilterdUserList();
	}
}
