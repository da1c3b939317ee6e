/*
 * Wizard step that checks whether the Windows Smart Card service (SCardSvr) is running.
 * initTaskView builds the stage header. startTask adds a start button and blocks the next step. A
 * click reaches doingTask through actionPerformed. doingTask runs testEnvironment, sets the
 * environment icon to passed or failed, and allows or blocks Next to match. stopTask only logs.
 */
package com.ralnobex.apps.g2bea;

import com.ralnobex.apps.g2bea.wizard.AbstractWizardTask;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/*
 * 精靈流程中的環境檢測步驟，檢查 Smart Card 服務是否啟動；上方流程列顯示三個階段：
 * env 
 * device
 * signature
 */
public class EnvironmentDetectTask extends AbstractWizardTask implements ActionListener {

	private Logger log = Logger.getLogger(this.getClass().getName());
	private JPanel taskView = null;
	
	private xImageIcon notconfirmIcon = new xImageIcon(SystemShell.getCommonImageFolder()+"not_confirmed_doc.png");
    private xImageIcon newIcon = new xImageIcon(SystemShell.getCommonImageFolder()+"new_doc.png");
    private xImageIcon confirmIcon = new xImageIcon(SystemShell.getCommonImageFolder()+"confirmed_doc.png");
    /**
     * All three stages start as not yet run because this is the first step.
     */
    private JLabel lblenv = new JLabel("環境檢測",newIcon, SwingConstants.CENTER);
    private JLabel lbldev  = new JLabel("憑証卡測試",newIcon, SwingConstants.CENTER);
    private JLabel lblsig = new JLabel("簽章測試",newIcon, SwingConstants.CENTER);
    
    private JButton btnStart = new JButton("開始測試");
    
	@Override
	protected JComponent initTaskView() {
		// This permission is short-lived: startTask sets it back to false until a test passes.
		setPremitToNext(true);
		initGui();
		return taskView;

	}

	private void initGui(){
		taskView = new JPanel(new BorderLayout());
		
		JComponent headview = getHeadFlowViewComponent();
		
		taskView.add(headview,BorderLayout.NORTH);
	}

    private JComponent getHeadFlowViewComponent() {
        Box flowcompon = Box.createHorizontalBox();
        
        lblenv.setForeground(Color.red);
        
        flowcompon.add(Box.createHorizontalGlue());
        flowcompon.add(lblenv);
        flowcompon.add(Box.createHorizontalGlue());
        flowcompon.add(lbldev);
        flowcompon.add(Box.createHorizontalGlue());
        flowcompon.add(lblsig);
        flowcompon.add(Box.createHorizontalGlue());
        return flowcompon;
    }
    
    
	@Override
	public Object doingTask() {
		log.debug("start [Smart Card] services detect.");
		//檢查所需服務是否啟動。
		boolean envsate = testEnvironment();
    	// Next is allowed only when the service reports a running state. Otherwise the wizard
    	// stays on this step with the failed icon.
    	if(envsate){
    		lblenv.setIcon(confirmIcon);
    		setPremitToNext(true);
    	}else{
    		setPremitToNext(false);
    		lblenv.setIcon(notconfirmIcon);
    	}
    	
		return null;
	}

	@Override
	public Object startTask() {
    	
		// The button panel goes in the CENTER slot under the header. It is added after the view
		// exists, so validate and repaint are needed for it to appear.
		JPanel pnlStart = new JPanel();
		pnlStart.add(btnStart);
		btnStart.addActionListener(this);
		taskView.add(pnlStart,BorderLayout.CENTER);

		setPremitToNext(false);
		taskView.validate();
		taskView.repaint();
		
		return null;
	}
    
	@Override
	public Object stopTask() {
		log.debug("finish [Smart Card] services detect.");
		return null;
	}

	
	/**
	 * Runs the Windows sc command and reads its output line by line. Each line is trimmed and
	 * upper-cased, so the match ignores case. Only lines starting with STATE count: RUNNING sets
	 * true and STOPPED sets false, and the last such line wins. Example: "state: running" becomes
	 * "STATE: RUNNING", which gives true. Output with no STATE line gives false, and any
	 * IOException, such as a command that can't start, also gives false.
	 */
	private boolean testEnvironment(){
		try {
			//測試Smart Card Service是否啟動
			Process process = Runtime.getRuntime().exec("sc query SCardSvr");
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));	
			String value = null;
			boolean isRunning = false;
			while ( null != (value=br.readLine()) ){
				value = value.trim().toUpperCase();
				if (value.startsWith("STATE")) {
					if (value.contains("RUNNING")) {
						isRunning = true;
					}
					if (value.contains("STOPPED")) {
						isRunning = false;
					}
				}
			}
			
			//回傳是否啟動的狀態。
		return isRunning;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
	}

	/**
	 * Only the start button triggers the check. Events from any other source are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btnStart){
			doingTask();
		}
	}
}
