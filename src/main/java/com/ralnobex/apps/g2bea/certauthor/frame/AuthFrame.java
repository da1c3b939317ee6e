/*
 * Swing panel for managing the current user's agents: a TbModel table built for the user ID from
 * GlobalInfo, with add, delete and save buttons wired through adapter classes. Adding asks
 * QueryIdDialog for an ID, rejects duplicates, and calls verifyCitizen; when the reply is false it
 * opens UserInfoDialog for more data. Saving hands the model's trustees to CertDialog.
 */
package com.ralnobex.apps.g2bea.certauthor.frame;

import com.ralnobex.apps.g2bea.certauthor.dialog.CertDialog;
import com.ralnobex.apps.g2bea.certauthor.dialog.QueryIdDialog;
import com.ralnobex.apps.g2bea.certauthor.dialog.UserInfoDialog;
import com.ralnobex.apps.g2bea.certauthor.facade.ConnectFacade;
import com.ralnobex.apps.g2bea.certauthor.model.TbModel;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * 提供與使用者互動 (event) 後的動作 (action). 不負責 business logic 的實際運作.
 * 對返回的資料進行一定的處理
 *
 */
public class AuthFrame extends TPanel {
    JScrollPane authListPane = new JScrollPane();
    /**
     * The model is created in jbInit with the trustee known at construction; setTrustee does not
     * rebuild it.
     */
    TbModel tbModel;
    JTable authList;
    JButton add = new JButton();
    JButton del = new JButton();
    JButton auth = new JButton();
    private String trustee;
    private Logger log = Logger.getLogger(this.getClass().getName());

    public AuthFrame() {
        this.trustee = GlobalInfo.getUserID();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        this.setSize(new Dimension(500, 380));
        this.addComponentListener(new AuthFrame_this_componentAdapter(this));
        // Called directly once so the components get bounds before any resize event arrives. The
        // event argument is unused, so null is accepted.
        this_componentResized(null);

        this.add.setText(SystemShell.getText("新增代理人"));
        this.add.addActionListener(new AuthFrame_add_actionAdapter(this));
        this.del.setText(SystemShell.getText("刪除代理人"));
        this.del.addActionListener(new AuthFrame_del_actionAdapter(this));
        this.auth.setText(SystemShell.getText("儲存授權清單"));
        this.auth.addActionListener(new AuthFrame_auth_actionAdapter(this));

        TTitledPanel authPanel = new TTitledPanel(SystemShell.getText("授權管理"));
        // The null layout means positions come only from the setBounds calls in
        // this_componentResized.
        JPanel p = new JPanel(null);
        p.add(authListPane,null);
        p.add(auth);
        p.add(add);
        p.add(del);
        authPanel.add(p, BorderLayout.CENTER);
        this.add(authPanel, BorderLayout.CENTER);

        tbModel = new TbModel(trustee);
        authList = new JTable(tbModel);
        // The lookup is by column identifier, so the text must match one of the table's columns,
        // or getColumn throws IllegalArgumentException.
        authList.getColumn("身分證字號").setCellRenderer(new IdRenderer());
        authListPane.getViewport().add(authList);
    }

    public void this_componentResized(ComponentEvent e) {
        Dimension size = this.getSize();
        // The list pane follows the panel size minus margins; for example, 500 x 380 gives 470 x
        // 280. The buttons stay at fixed positions on y = 272.
        authListPane.setBounds(new Rectangle(10, 10, (int)size.getWidth()-30, (int)size.getHeight()-100));
        add.setBounds(new Rectangle(92, 272, 99, 25));
        del.setBounds(new Rectangle(203, 272, 103, 25));
        auth.setBounds(new Rectangle(317, 272, 160, 25));
    }

    public void add_actionPerformed(ActionEvent e) {
        QueryIdDialog qid = new QueryIdDialog(JOptionPane.getFrameForComponent(this));
        qid.showDialog();
        // The trustee is set on the returned value object before any check, so it is present when
        // the entry is added.
        qid.getCertauthorVo().setTrustee(trustee);

        // 若沒有設定要代理人則直接離開
        if ("".equals(qid.getCertauthorVo().getAgentid())) {
            return;
        }

        // 檢查代理人是否存在
        if (tbModel.isExist(qid.getCertauthorVo())) {
            JOptionPane.showMessageDialog(this, SystemShell.getText("代理人已經存在"), SystemShell.getText("代理人資料檢查"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // 進行資訊檢查. 成功則新增代理人並顯示在 JTable
        try {
            // A true reply adds the entry as it is. False opens UserInfoDialog on the same value
            // object so it can be completed before adding.
            if (ConnectFacade.verifyCitizen(qid.getCertauthorVo().getAgentid())) {
                // 屬性為自然人
                tbModel.addTrustee(qid.getCertauthorVo());
            }
            else {
                // 屬性為法人
                UserInfoDialog ud = new UserInfoDialog(JOptionPane.getFrameForComponent(this));
                ud.setCertauthorVo(qid.getCertauthorVo());
                ud.showDialog();

                // 若沒有設定要代理人則直接離開
                if ("".equals(ud.getCertauthorVo().getAgentid())) {
                    return;
                }
                tbModel.addTrustee(ud.getCertauthorVo());
            }
        } catch (Exception e1) {
            log.error("資訊檢查錯誤", e1);
            JOptionPane.showMessageDialog(this, e1.getMessage(), SystemShell.getText("資訊檢查錯誤"), JOptionPane.ERROR_MESSAGE);
            e1.printStackTrace();
        }
    }

    public void auth_actionPerformed(ActionEvent e) {
        CertDialog cd = new CertDialog(JOptionPane.getFrameForComponent(this));
        cd.setTrustee(trustee);
        cd.setTrustees(tbModel.getTrustees());
        cd.showDialog();

        // The model is marked unmodified and refreshed only when CertDialog reports a send.
        // Cancelling leaves the modify flag as it was.
        if(cd.isSend()){
            tbModel.setModify(false);
            tbModel.reflash();
        }
    }

    public void del_actionPerformed(ActionEvent e){
        Object[] options = { "確定", "取消" };
        // With custom options the return value is the chosen index, so YES_OPTION (0) means the
        // first button. The second button is preselected, and closing the dialog returns
        // CLOSED_OPTION, which deletes nothing.
        int result = JOptionPane.showOptionDialog(null, SystemShell.getText("您確定要刪除已選擇的代理人嗎?"), SystemShell.getText("刪除代理人"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
        if (result == JOptionPane.YES_OPTION) {
            // All selected rows are passed at once; with no selection the array is empty.
            tbModel.removeRows(authList.getSelectedRows());
        }
    }

	public String getTrustee() {
		return trustee;
	}

	/**
	 * Only the field changes. Later adds and saves use the new value, but the table model keeps
	 * the trustee it was built with.
	 */
	public void setTrustee(String trustee) {
		this.trustee = trustee;
	}

    /**
     * Start the frame or panel
     * @throws RunTaskException
     */
    public Object startup(String parameter) throws RunTaskException {
        return this;
    }

    /**
     *
     * @param source EventObject
     * @return Hashtable
     */
    public Hashtable prepareFlowControlEventParameter(EventObject source) {
        return this.getParameter();
    }
}
