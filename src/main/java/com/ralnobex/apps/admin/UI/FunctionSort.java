/*
 * Lets the user reorder the function menu entries. startup reads the profile result set and maps
 * the directory of each LayoutManager row to its display name. It then fills the list with the
 * saved order, followed by any mapped directory that order lacks. The list holds directory keys
 * while the renderer shows their names. Move Up and Move Down shift the selected key one place,
 * and prepareFlowControlEventParameter hands the final order back under SortedFunction.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xsql.XResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

/**
 * This is pop-up panel for user to sort function from menu bar.
 */
public class FunctionSort extends TPanel implements ActionListener
{
    private Logger log = Logger.getLogger(FunctionSort.class.getName());
    /**
     * Maps directory (column 5) to display name (column 4) for LayoutManager profiles; the
     * renderer looks up each list value here.
     */
    private HashMap dirToString = new HashMap();

    JLabel jLabel1 = new JLabel();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Holds directory keys in display order; this order is what prepareFlowControlEventParameter
     * returns.
     */
    DefaultListModel listFunctionModel = new DefaultListModel();
    JList listSortedFunction = new JList(listFunctionModel);
    JButton btnMoveUp = new JButton();
    JButton btnMoveDown = new JButton();
    public JButton btnApply = new JButton();

    public FunctionSort()
    {
        super();

        try {
        jbInit();

        this.btnMoveUp.addActionListener(this);
        this.btnMoveDown.addActionListener(this);

        listSortedFunction.setCellRenderer(new SortedFunctionRenderer());
        // The move and apply buttons start disabled in jbInit and are enabled on the first mouse
        // press in the list.
        listSortedFunction.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent me)
                {
                    btnMoveUp.setEnabled(true);
                    btnMoveDown.setEnabled(true);
                    btnApply.setEnabled(true);
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    public Hashtable prepareFlowControlEventParameter(EventObject eo) {
        // Adds the order to the table returned by getParameter, so any entries that table already
        // has are returned with it.
        Hashtable table = getParameter();
        // Copies the model into a new ArrayList in list order, e.g. [a, c, b] after c was moved
        // up.
        ArrayList arrayList = new ArrayList();
        for(int i = 0; i < listFunctionModel.size(); i++) {
            arrayList.add(listFunctionModel.get(i));
        }
        table.put("SortedFunction", arrayList);
        return table;
    }

    public Object startup(String param) throws RunTaskException {
        // Cleared so that a repeated startup does not append to the previous list.
        listFunctionModel.removeAllElements();

        XResultSet xrs = (XResultSet) this.getParameter("ProfilesResultSet");
        String type, name, dir;
        try {
            while (xrs.next()) {
              type = xrs.getString(2);
              name = xrs.getString(4);
              dir = xrs.getString(5);

              // Only rows whose type column is LayoutManager are mapped; a later row with the same
              // directory replaces the earlier name.
              if (type.equals("LayoutManager") == true) {
                dirToString.put(dir, name);
              }
            }
        } catch (Exception e){
            this.log.error("Fetch profile info error");
        }

        // The saved order is added first, as given.
        ArrayList sortedFunctionArrayList = (ArrayList) this.getParameter("SortedFunctionArrayList");
        try{
            for(int i = 0; i < sortedFunctionArrayList.size(); i++) {
                listFunctionModel.addElement(sortedFunctionArrayList.get(i));
            }
        }
        catch (Exception e){
            this.log.error("Insert sorted functions error");
       }

        // Mapped directories missing from the saved order are appended after it, in HashMap
        // iteration order, which is unspecified. Example: saved [a, b] with mapped keys a, b and c
        // gives the list a, b, c.
        for (Iterator iterator = dirToString.keySet().iterator(); iterator.hasNext();) {
            Object key = iterator.next();
            if (!sortedFunctionArrayList.contains(key)) {
                listFunctionModel.addElement(key);
            }
        }
        return this;
    }

    public void showUpdateSuccessDialog() {
        XDialog message = new XDialog
                    (SystemShell.getText(
                            "Function menus sorted",
                            "功能選單排序完成"));

        message.setVisible(true);
    }

    private void jbInit() throws Exception
    {
        this.setLayout(null);
        this.jLabel1.setText(SystemShell.getText(
                "Function Menu Sorting",
                "功能表排序"));
        this.jLabel1.setBounds(new Rectangle(11, 11, 226, 27));
        this.jPanel1.setBounds(new Rectangle(11, 53, 204, 353));
        this.jPanel1.setLayout(this.borderLayout1);
        this.btnMoveUp.setBounds(new Rectangle(220, 54, 110, 27));
        this.btnMoveUp.setText(SystemShell.getText("Move Up", "上移"));
        this.btnMoveDown.setBounds(new Rectangle(221, 87, 110, 27));
        this.btnMoveDown.setText(SystemShell.getText("Move Down", "下移"));
        this.btnApply.setBounds(new Rectangle(221, 120, 110, 27));
        this.btnApply.setText(SystemShell.getText("Apply", "套用"));
        this.add(btnMoveUp, null);
        this.add(jLabel1, null);
        this.add(jPanel1, null);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        this.add(btnMoveDown, null);
        this.add(btnApply, null);
        this.jScrollPane1.getViewport().add(this.listSortedFunction, null);
        this.btnMoveUp.setEnabled(false);
        this.btnMoveDown.setEnabled(false);
        this.btnApply.setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Nothing happens unless a list item is selected.
        int index = listSortedFunction.getSelectedIndex();
        if (index == -1) {
            return;
        }

        // Moves an item by removing it and reinserting it one place earlier, then reselecting it
        // so repeated clicks keep moving the same item; from index 2 it lands at 1. The top item
        // cannot move up and the bottom item cannot move down.
        if (e.getSource() == btnMoveUp && index > 0)
        {
            Object tmp = listFunctionModel.remove(index);
            int newIndex = index - 1;
            listFunctionModel.insertElementAt(tmp, newIndex);
            listSortedFunction.setSelectedIndex(newIndex);
        }
        else if (e.getSource() == btnMoveDown && index < listFunctionModel.size() - 1)
        {
            Object tmp = listFunctionModel.remove(index);
            int newIndex = index + 1;
            listFunctionModel.insertElementAt(tmp, newIndex);
            listSortedFunction.setSelectedIndex(newIndex);
        }
    }

    /**
     * List cell renderer showing the function names.
     */
    private class SortedFunctionRenderer extends JLabel implements ListCellRenderer
    {
        public SortedFunctionRenderer()
        {
            super();

            this.setOpaque(true);
            this.setHorizontalAlignment(CENTER);
        }

        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            // Colours follow equality with the list's selected value rather than the isSelected
            // flag.
            if(value.equals(listSortedFunction.getSelectedValue()))
            {
                this.setForeground(Color.white);
                this.setBackground(Color.BLUE);
            }
            else
            {
                this.setForeground(Color.black);
                this.setBackground(Color.white);
            }

            // Shows the name mapped to the directory key; a key with no mapping gets null text.
            this.setText((String)dirToString.get(value));

            return this;
        }
    }
}
