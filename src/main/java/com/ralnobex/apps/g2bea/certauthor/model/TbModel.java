/*
 * Backs a Swing table of trustee records: the constructor adds three columns (ID number, agent
 * name, authorization creation time) and fills them from ConnectFacade.getTrustList. The full list
 * is kept in trustees, but only records with a non-null certificate become rows, so a row number
 * can differ from its list position; listIndex converts between the two. addTrustee and removeRows
 * change the list and the rows together and set the modify flag, which only setModify clears.
 */
package com.ralnobex.apps.g2bea.certauthor.model;

import com.ralnobex.apps.g2bea.certauthor.facade.ConnectFacade;
import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CertauthorVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TbModel extends DefaultTableModel
{
	private static DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel();
	private List trustees = new ArrayList();
	private boolean modify = false;

	public TbModel(String id) throws Exception
	{

		this.addColumn("身分證字號");
		this.addColumn("代理人名稱");
		this.addColumn("授權建立時間");
		this.addRows(ConnectFacade.getTrustList(id));
	}

	private void addRows(List trustees)
	{

		if (trustees == null)
			return;
		this.trustees = trustees;
		for (int i = 0; i < trustees.size(); i++)
		{
			CertauthorVo vo = (CertauthorVo) trustees.get(i);
			if (vo.getCert() == null)
				continue;
			this.addRow(vo);
		}
	}
	public void reflash()
	{
		dataVector = new Vector();
		for (int i = 0; i < trustees.size(); i++)
		{
			CertauthorVo vo = (CertauthorVo) trustees.get(i);
			if (vo.getCert() == null)
				continue;
			this.addRow(vo);
		}
	}

	public static TableColumnModel getTableColumnModel()
	{

		return tableColumnModel;
	}

	private TableColumn addTableColumn(int width, String headerValue)
	{

		TableColumn ret = new TableColumn();
		ret.setHeaderValue(headerValue);
		ret.setPreferredWidth(width);
		return ret;
	}

	public List getTrustees()
	{

		return trustees;
	}

	public boolean isModify()
	{

		return modify;
	}

	public void addTrustee(CertauthorVo vo)
	{

		if (vo.getCert() == null)
			return;
		trustees.add(vo);
		this.addRow(vo);
		modify = true;
	}

	private void addRow(CertauthorVo vo)
	{

		if (vo.getCert() == null)
			return;
		Vector rowv = new Vector();
		rowv.add(vo.getAgentid());
		rowv.add(vo.getAgentname());
		rowv.add(vo.getDate());
		this.addRow(rowv);
	}

	public void removeRows(int[] rows)
	{

		if (rows == null)
			return;
		// Walking the indexes from last to first keeps the ones not yet removed pointing at the
		// same rows, provided the array is in ascending order.
		for (int i = rows.length - 1; i >= 0; i--)
		{
			this.removeRow(rows[i]);
			trustees.remove(listIndex(rows[i]));
		}
		modify = true;
	}

	private int listIndex(int row)
	{
		// Counts down only entries that have a certificate, since only those have rows; for list
		// [A, B without certificate, C], row 1 maps to index 2. When nothing matches, the row
		// number is returned unchanged.
		int n = row;
		for (int i = 0; i < trustees.size(); i++)
		{
			if (((CertauthorVo) trustees.get(i)).getCert() != null && n-- == 0)
				return i;
		}
		return row;
	}
	public void setModify(boolean modify){
		this.modify = modify;
	}
	public boolean isExist(CertauthorVo vo)
	{
		for (int i = 0; i < trustees.size(); i++)
		{
			if (((CertauthorVo) trustees.get(i)).getAgentid().equals(vo.getAgentid())){
				return true;
			}
		}
		return false;
	}
}
