/*
 * Last wizard step, the signature test. initTaskView builds the stage header with the environment
 * and card stages already passed and the signature stage in red. startTask runs testFunction and
 * sets the signature icon to passed or failed. Unlike the other steps, it leaves the next-step
 * permission as initTaskView set it.
 */
package com.ralnobex.apps.g2bea;

import com.ralnobex.apps.g2bea.wizard.AbstractWizardTask;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/*
 * 精靈流程中的簽章測試步驟，上方流程列顯示三個階段：
 * env 
 * device
 * signature
 */
public class FunctionTestTask extends AbstractWizardTask {

	private JPanel taskView = null;

	private xImageIcon notconfirmIcon = new xImageIcon(SystemShell
			.getCommonImageFolder()
			+ "not_confirmed_doc.png");
	private xImageIcon newIcon = new xImageIcon(SystemShell
			.getCommonImageFolder()
			+ "new_doc.png");
	private xImageIcon confirmIcon = new xImageIcon(SystemShell
			.getCommonImageFolder()
			+ "confirmed_doc.png");
	/**
	 * The earlier two stages start with the passed icon. The signature stage starts as not yet
	 * run.
	 */
	private JLabel lblenv = new JLabel("環境檢測", confirmIcon,
			SwingConstants.CENTER);
	private JLabel lbldev = new JLabel("憑証卡測試", confirmIcon,
			SwingConstants.CENTER);
	private JLabel lblsig = new JLabel("簽章測試", newIcon, SwingConstants.CENTER);

	@Override
	protected JComponent initTaskView() {
		setPremitToNext(true);
		initGui();
		return taskView;

	}

	private void initGui() {
		taskView = new JPanel(new BorderLayout());

		JComponent headview = getHeadFlowViewComponent();

		taskView.add(headview, BorderLayout.NORTH);
	}

	private JComponent getHeadFlowViewComponent() {
		Box flowcompon = Box.createHorizontalBox();

		// Red marks the signature stage as the current one.
		lblsig.setForeground(Color.red);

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
		System.out.println("正在Ft");
		return null;
	}

	@Override
	public Object startTask() {
		// The result changes only the icon. setPremitToNext stays true from initTaskView, even
		// when the test fails.
		if (testFunction()) {
			lblsig.setIcon(confirmIcon);
		} else {
			lblsig.setIcon(notconfirmIcon);
		}
		return null;
	}

	@Override
	public Object stopTask() {
		System.out.println("結束Ft");
		return null;
	}

	private boolean testFunction() {
		System.out.println("測試簽章功能");
		return true;
	}

}
