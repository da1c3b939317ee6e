/*
 * Collects the name and description for a new user group. startup and the Revert button both clear
 * the two fields. checkGroupInfo rejects an empty name with a dialog and a RunTaskException.
 * prepareFlowControlEventParameter adds the field values, under GroupName and GroupDescription, to
 * the panel's parameter table.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class GroupCreate extends TPanel
                         implements ActionListener
{
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel4 = new JLabel();
    /**
     * Revert is the only button this class listens to, so every actionPerformed call here is a
     * revert.
     */
    private JButton btnRevert = new JButton();
    public JButton btnUpdate = new JButton();

    public JTextField tfName = new JTextField();
    public JTextField tfDescription = new JTextField();
    /**
     * Labelled Cancel; like btnUpdate it is public and gets no listener in this class.
     */
    public JButton btnList = new JButton();


    public GroupCreate()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Queued on the event dispatch thread, so the focus request runs after the constructor
        // returns rather than during construction.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    tfName.requestFocus();
                }
            });
    }

    /**
     * Check that the group name is filled.
     *
     * @throws RunTaskException if the group name is empty.
     *
     */
    public void checkGroupInfo() throws RunTaskException
    {
        // Only the exact empty string fails; a name made of spaces passes.
        if (tfName.getText().equals(""))
        {
            XDialog message = new XDialog(
                SystemShell.getText(
                        "Group name can not be empty",
                        "群組名稱不可為空白"));

            message.setVisible(true);
            // Thrown after the dialog is shown, with no message of its own.
            throw new RunTaskException();
        }
    }

    public Hashtable prepareFlowControlEventParameter(EventObject eo)
    {
        // Values go into the table returned by getParameter, so its existing entries are returned
        // too; the text is taken as typed, without trimming.
        Hashtable table = (Hashtable) getParameter();

        table.put("GroupName", tfName.getText());
        table.put("GroupDescription", tfDescription.getText());

        return table;
    }

    private void jbInit() throws Exception
    {
        // Null layout: components are placed by the absolute bounds below.
        this.setLayout(null);
        this.jLabel1.setText(SystemShell.getText("Create Group","建立群組"));
        this.jLabel1.setFont(new Font("Dialog", 1, 20));
        this.jLabel1.setBounds(new Rectangle(10, 10, 248, 51));
        this.jLabel2.setText(SystemShell.getText("Description","說明"));
        this.jLabel2.setBounds(new Rectangle(66, 104, 86, 17));
        this.btnUpdate.setBounds(new Rectangle(91, 161, 83, 25));
        this.btnUpdate.setText(SystemShell.getText("Create","新增"));
        this.btnRevert.setBounds(new Rectangle(181, 161, 83, 25));
        this.btnRevert.setText(SystemShell.getText("Revert", "還原"));
        this.btnRevert.addActionListener(this);
        this.jLabel4.setText(SystemShell.getText("Name", "名稱"));
        this.jLabel4.setBounds(new Rectangle(66, 75, 86, 17));
        this.tfName.setBounds(new Rectangle(156, 73, 195, 22));
        this.tfDescription.setBounds(new Rectangle(156, 102, 195, 22));
        this.btnList.setBounds(new Rectangle(271, 161, 83, 25));
        this.btnList.setText(SystemShell.getText("Cancel", "取消"));
        this.add(jLabel1, null);
        this.add(tfDescription, null);
        this.add(jLabel4, null);
        this.add(tfName, null);
        this.add(jLabel2, null);
        this.add(btnList, null);
        this.add(btnUpdate, null);
        this.add(btnRevert, null);

        // The header icon is the 'user group' image taken from the shared admin icon file.
        FrameBuffer fb = new FrameBuffer(SystemShell.getCommonImageFolder() + "icon_admin.png");
        ImageIcon ii = new ImageIcon(fb.getImage("user group"));
        jLabel1.setIcon(ii);
    }

    public Object startup(String arg0)throws RunTaskException
    {
        reset();
        return this;
    }

    public void actionPerformed(ActionEvent e)
    {
        reset();
    }

    private void reset()
    {
        tfName.setText("");
        tfDescription.setText("");
    }
}
