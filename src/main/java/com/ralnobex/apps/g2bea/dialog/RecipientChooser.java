/*
 * A dialog that lets the user tick recipients, each an individual or a group, in a table. Callers
 * fill rows with addCandidate, may pre-tick some with setSelectedRecipient, show the dialog, then
 * read isOk and getRecipient. Each row holds a tick box, the shown id, the name, a hidden type and
 * a hidden id, and column 1 is drawn with an icon picked by the type. OK keeps the ticks, while
 * Cancel and closing the window clear them all, so getRecipient then returns an empty array.
 */
package com.ralnobex.apps.g2bea.dialog;

import com.ralnobex.apps.g2bea.gui.RecipientTable;
import com.ralnobex.apps.g2bea.gui.SearchTable;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RecipientChooser extends JDialog implements ActionListener,WindowListener{

	private static final long serialVersionUID = -7790504322848001910L;

	/**
	 * Type codes stored in the hidden column 3 and compared by the icon renderer.
	 */
	public static final int INDIVIDUAL = 0;
	public static final int GROUP = 1;
	
	private SearchTable searchTable = new RecipientTable();
	/**
	 * The row layout set by addCandidate is what getRecipient, setSelectedRecipient and the
	 * renderer read back by column index.
	 */
	private TTable2 ttable = searchTable.getTable();

	private JButton btOk 	  = new JButton("確定");
	private JButton btCancel = new JButton("取消");

	private Container content	  = getContentPane();

	private JPanel ctrlPanel  = new JPanel();
	
	private boolean okPressed = false;


	/**
	 * Uses JDialog's no-argument constructor, which makes a modeless dialog with no owner.
	 */
	public RecipientChooser() {
		this.initGUI();
	}
	
	public RecipientChooser(Frame owner) {
		this(owner, "");
	}
	
	public RecipientChooser(Frame owner, String title) {
		// Defaults to modal, so setVisible(true) blocks until the dialog is disposed.
		this(owner, title, true);
	}

	public RecipientChooser(Frame owner, String title, boolean modal) {
		super(owner,title,modal);
		this.initGUI();
	}

	public void addCandidate(int type, String id, String name) {
		this.addCandidate(new Recipient(type, id, name));
	}
	
	public void addCandidate(Recipient recipient) {
		Vector row = new Vector();
		// Columns are 0 tick, 1 shown id, 2 name, 3 type, 4 id used for results. Duplicates are
		// not checked, so adding the same recipient twice gives two rows.
		row.add(new Boolean(false));	//是否選取
		row.add(recipient.getId());
		row.add(recipient.getName());
		row.add(recipient.getType());	//隱藏 0為個人 1為群組
		row.add(recipient.getId());		//隱藏 真正memberId 或 groupId
		this.ttable.addRow(row);
	}

	/**
	 * Scans every row in order and returns one Recipient per ticked row. The array is empty, not
	 * null, when nothing is ticked.
	 */
	public Recipient[] getRecipient() {
		ArrayList arrayList = new ArrayList();
		Recipient recipient = null;
		for (int i=0;i<this.ttable.getRowCount();i++) {
			Boolean b = (Boolean)this.ttable.getValueAt(i,0);
			if (b.booleanValue()) {
				// The casts rely on column 3 holding an Integer and column 4 a String, as
				// addCandidate stores them.
				int type = ((Integer)this.ttable.getValueAt(i,3)).intValue();
				String id = (String)this.ttable.getValueAt(i,4);
				String name= (String)this.ttable.getValueAt(i,2);
				arrayList.add(new Recipient(type, id, name));
			}
		}
		Recipient[] rec = new Recipient[arrayList.size()];
		for (int i=0;i<arrayList.size();i++) {
			rec[i] = (Recipient)arrayList.get(i);
		}
		return rec;
	}
	
	public void setSelectedRecipient(Recipient[] recipient) {
		if (recipient == null)
			return;
		// Ticks are reset first, so only matches from this call stay ticked. A null argument
		// returns early and leaves the existing ticks.
		this.clearSelection();
		for (int i = 0; i < this.ttable.getRowCount(); i++) {
			for (int j = 0; j < recipient.length; j++) {
				Recipient r = recipient[j];
				int type = ((Integer)this.ttable.getValueAt(i,3)).intValue();
				String id = (String)this.ttable.getValueAt(i,1);
				String name= (String)this.ttable.getValueAt(i,2);
				// A row is ticked only when type, id and name all match. For example, main's
				// INDIVIDUAL "112233456" "小明" ticks only the first row. Entries matching no row
				// are ignored.
				if (r.getType()==type & r.getId().equals(id) & r.getName().equals(name)) {
					this.ttable.setValueAt(new Boolean(true), i, 0);
				}
			}
		}
	}

	public void removeAllCandidate() {
		this.ttable.clearAllRow();
	}

	public String toString() {
		String ret = "";
		// Lists only ticked recipients, one per line, or returns an empty string when none is
		// ticked.
		Recipient[] rep = this.getRecipient();
		for (int i=0;i<rep.length;i++) {
			if (rep[i]!=null) {
			ret = ret + "類型：" + rep[i].getType() + " 帳戶ID：" + rep[i].getId()+" 帳戶名稱："+rep[i].getName()+ "\n";
			}
		}
		return ret;
	}

	private void initGUI() {
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(400,300);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	    // Centres the 400x300 dialog on screen; on a 1920x1080 screen it lands at (760, 390).
	    this.setLocation((dim.width-this.getWidth())/2,(dim.height-this.getHeight())/2);
		this.ctrlPanel.setLayout(new GridLayout(1,2));
		JPanel okPanel = new JPanel();
		JPanel cancelPanel = new JPanel();
		okPanel.add(this.btOk);
		cancelPanel.add(this.btCancel);
		this.ctrlPanel.add(okPanel);
		this.ctrlPanel.add(cancelPanel);

		this.btOk.addActionListener(this);
		this.btCancel.addActionListener(this);
		this.addWindowListener(this);

		this.content.add(this.searchTable,BorderLayout.CENTER);
		this.content.add(this.ctrlPanel,BorderLayout.SOUTH);
		
		// Passes column 0, the tick column built by addCandidate.
		ttable.setSelectAllColumn(0);
		ttable.setEvenColor(new Color(0xccffff));
		ttable.setSelectedColorEnabled(true);
		
		// Column 1 shows the id with an icon chosen from the hidden type column.
		ttable.setColumnCellRenderer(1, new MemberGroupIconCellRenderer());
	}
	
	public boolean isOk() {
		return this.okPressed;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.btOk) {
			// isOk returns this flag once a modal setVisible(true) has returned.
			this.okPressed = true;
			this.dispose();
		}
		if (e.getSource() == this.btCancel) {
			// Ticks are cleared before disposing, so getRecipient returns nothing after Cancel.
			this.clearSelection();
			this.okPressed = false;
			this.dispose();
		}
	}

	/**
	 * Closing from the title bar acts the same as Cancel.
	 */
	public void windowClosing(WindowEvent e) {
		this.clearSelection();
		this.okPressed = false;
		this.dispose();
	}
	public void windowClosed(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	private void clearSelection() {
		for (int i = 0; i < this.ttable.getRowCount(); i++) {
			this.ttable.setValueAt(new Boolean(false), i, 0);
		}
	}

	public static void main(String[] args) {
		final JFrame frame = new JFrame("TestFrame");
		frame.setSize(80,60);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JButton button = new JButton("ok");
		frame.getContentPane().add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RecipientChooser rc = new RecipientChooser(frame, "收件人選擇");
				rc.addCandidate(RecipientChooser.INDIVIDUAL, "112233456", "小明");
				rc.addCandidate(RecipientChooser.INDIVIDUAL, "222222", "小花");
				rc.addCandidate(RecipientChooser.INDIVIDUAL, "333333", "小美");
				rc.addCandidate(RecipientChooser.GROUP, "222444", "公司1");
				rc.addCandidate(RecipientChooser.GROUP, "555555", "公司2");

				rc.setSelectedRecipient(new Recipient[]{new Recipient(INDIVIDUAL, "112233456", "小明")});
				// The dialog is modal here, so this call blocks until OK, Cancel or close disposes
				// it, and the lines below then read the result.
				rc.setVisible(true);
				System.out.println((rc.isOk())?"確定":"取消");
				System.out.println(rc);
			}
		});
		frame.setVisible(true);
	}
	
	private class MemberGroupIconCellRenderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = -3775329991031908467L;

		private xImageIcon group = new xImageIcon(SystemShell.getCommonImageFolder()+"group.png");
		private xImageIcon member = new xImageIcon(SystemShell.getCommonImageFolder()+"member.png");
		
		public MemberGroupIconCellRenderer() {
			super();
			this.setOpaque(true);
		}
		
		/**
		 * The type comes from column 3 of the same row, not from value. A group row shows a fixed
		 * label instead of its id, and an individual row shows value. Any other type keeps the
		 * icon and text from the previous cell, because this one label is reused for every cell.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			//判斷是個人或群組以決定使用icon圖案
			if (table.getValueAt(row, 3).equals(RecipientChooser.GROUP)) {
				this.setIcon(group);
				this.setText("群組");
			} else if (table.getValueAt(row, 3).equals(RecipientChooser.INDIVIDUAL)) {
				this.setIcon(member);
				this.setText(value.toString());
			}
			
			// Focus wins over selection when a cell has both.
			if (hasFocus) {
				this.setBackground(ttable.getRolloverBackgroundColor());
				this.setForeground(ttable.getRolloverForegroundColor());
			} else if (isSelected) {
				this.setBackground(ttable.getselectedBackgroundColor());
				this.setForeground(ttable.getselectedForegroundColor());
			} else {
				this.setBackground(ttable.getBackground());
				this.setForeground(ttable.getForeground());
			}
			return this;
		}
		
	}
}
