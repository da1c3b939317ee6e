package com.ralnobex.apps.g2bea;

import com.ralnobex.apps.AppController;

import javax.swing.JOptionPane;

public class G2BAppController extends AppController {

	public void noServerDialog() {
		//show no server message dialog if no server on operation
		String errmsg = "企業e幫手伺服器目前暫時停止服務，請稍後再重新啟動，不便之處敬請見諒";
		// The message is centred on the frame that holds this controller.
		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), errmsg);
	
	}
}
