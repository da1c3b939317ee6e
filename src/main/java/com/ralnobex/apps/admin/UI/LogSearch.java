/*
 * Search form with two combo boxes, one for log category and one for log type.
 * prepareFlowControlEventParameter returns a new map holding the two selections under Category and
 * Type, the keys that LogResults echoes in its condition line. startup does nothing except return
 * the panel.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LogSearch extends TPanel {

    JLabel    jLabel1   = new JLabel();
    JLabel    jLabel2   = new JLabel();
    JLabel    jLabel3   = new JLabel();

    public JButton    btnSearch   = new JButton();

    JComboBox<String>    comboCategory = new JComboBox<>();
    JComboBox<String>    comboType     = new JComboBox<>();

    /**
     * Constructor
     */
    public LogSearch () {
        try {

            jbInit();

        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // The icon is set after the try block, so it is applied even when jbInit failed.
        FrameBuffer firstbuffer = new FrameBuffer(SystemShell.getCommonImageFolder()+"icon_admin.png");
	    ImageIcon icon1 = new ImageIcon(firstbuffer.getImage("search archive"));
	    jLabel1.setIcon(icon1);
    }

    /**
     * @see com.ralnobex.xdna.client.framework.TPanel#startup(java.lang.String)
     */
    @Override
	public Object startup(String data) throws RunTaskException{

        // Nothing is reloaded here, so the combos keep their earlier selection between visits.
        return this;
    }

    /**
     * @see com.ralnobex.xdna.client.framework.TPanel#prepareFlowControlEventParameter(java.util.EventObject)
     */
    @Override
	public Hashtable prepareFlowControlEventParameter(EventObject eventobject){

        // This is a new map, not the one from getParameter(), so only these two keys leave this
        // panel.
        Hashtable parameter = new Hashtable();

        // Hashtable.put rejects null values. Once jbInit has filled the combos, each one has a
        // selection, because adding the first item to an empty JComboBox selects it.
        parameter.put("Category",comboCategory.getSelectedItem());
        parameter.put("Type",comboType.getSelectedItem());

        return parameter;

    }

    /**
     * Component initialization.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

        setLayout(null);

        jLabel1.setText(SystemShell.getText("System Log Analysis","系統日誌分析"));
        jLabel1.setBounds(new Rectangle(0, 0, 269, 50));
        jLabel1.setFont(new Font("Dialog", 1, 20));

        jLabel2.setText(SystemShell.getText("Category ","分類"));
        jLabel2.setBounds(new Rectangle(58, 73, 87, 23));

        jLabel3.setText(SystemShell.getText("Type","型態"));
        jLabel3.setBounds(new Rectangle(58, 104, 87, 23));

        btnSearch.setBounds(new Rectangle(260, 156, 98, 26));
        btnSearch.setText(SystemShell.getText("Search","搜尋"));

        comboCategory.setBounds(new Rectangle(152, 73, 205, 23));

        comboType.setBounds(new Rectangle(152, 104, 205, 23));

        // Server and User are the two values that LogResults maps to sys_log and user_log.
        comboCategory.addItem("Server");
        comboCategory.addItem("User");

        // This list is read only by the combo; the selected string is sent unchanged as Type.
        comboType.addItem("INFO");
        comboType.addItem("WARNING");
        comboType.addItem("SEVERE");
        comboType.addItem("LOW");
        comboType.addItem("NORMAL");
        comboType.addItem("HIGH");

        this.add(jLabel1);
        this.add(comboType);
        this.add(jLabel2);
        this.add(comboCategory);
        this.add(jLabel3);
        this.add(btnSearch);
    }
}
