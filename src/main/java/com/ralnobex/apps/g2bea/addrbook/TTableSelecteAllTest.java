/*
 * Shows TTable's select-all checkbox column in a standalone frame. Twelve rows, each an unticked
 * Boolean plus a row number, are added, and the header of column 0 toggles every checkbox. The
 * button prints the column-1 value of each ticked row, or a prompt when none is ticked.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.gui.component.table.TTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * 1. 在TTable最左方加入CheckBox<br>
 * 2. 在表格標題顯示"選取所有"按鈕，點選該按鈕會勾選所有CheckBox<br>
 * 3. 再次點選"選取所有"按鈕會取消所有勾選<br>
 * 
 */
public class TTableSelecteAllTest {
	
	public static void main(String[] args) {
		//建立畫面
		JFrame frame = new JFrame();
		
		//建立Table
		final TTable table = new TTable();
		//設定Table標題
		table.addColumn("全選");
		table.addColumn("行號");

		//加入N行測試資料
		for (int i = 0; i < 12; i++) {
			String test = String.valueOf(i);
			// Column 0 must hold a Boolean, because the button handler casts it.
			table.addRow(new Object[] { new Boolean(false), test });
		}
		//設定選取所有按鈕
		table.setSelectAllColumn(0, "全選", "全不選");
		
		JButton button = new JButton("確定");
		button.addActionListener(new ActionListener() {
			//顯示勾選Table的部分資料
			public void actionPerformed(ActionEvent e) {
				
				// Counting first lets an empty selection print the prompt and return before any
				// row is listed.
				int selectCount = 0;
				for(int i = 0; i < table.getRowCount(); i++) {

				   if((Boolean)table.getValueAt(i, 0)) {
					   selectCount++;
				   }
			   }
				if(selectCount <= 0){
					System.out.println("請選擇欲刪除的成員");
					return;
				}
			   
			   for(int i = 0; i < table.getRowCount(); i++) {

			      //以Object來接
			      if((Boolean)table.getValueAt(i, 0)) {
			          System.out.println(table.getValueAt(i, 1));
			      }
			   }				
			}
		});

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(table, BorderLayout.CENTER);
		frame.getContentPane().add(button, BorderLayout.SOUTH);
		frame.pack();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
