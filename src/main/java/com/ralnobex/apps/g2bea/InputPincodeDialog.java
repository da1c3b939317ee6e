/*
 * Modal dialog that asks for the card PIN. The OK button and Enter in the field set OK; Cancel and
 * closing the window set CANCEL. The buttons and Enter also dispose the dialog. Because the dialog
 * is modal, setVisible(true) blocks until it closes. The caller then reads getReturnCode and
 * getPassword.
 */
package com.ralnobex.apps.g2bea;

import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class InputPincodeDialog extends JDialog implements ActionListener {
	/**
	 * These constants are instance fields, so a caller needs a dialog instance to compare against
	 * them.
	 */
	public final int OK = 0;
	public final int CANCEL = 1;
	
	/**
	 * Defaults to 0, which equals OK, until an action or a window close sets it.
	 */
	private int returnCode;
    private JPasswordField passwordField = new JPasswordField(20);
    private JButton btnOk = new JButton(SystemShell.getText("OK","確定"));
    private JButton btnCancel = new JButton(SystemShell.getText("Cancel","取消"));
 
    public InputPincodeDialog(Frame frame) {
        super(frame, "憑證卡認證", true);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        // Pressing Enter in the field fires an ActionEvent, which actionPerformed treats as OK.
        this.passwordField.addActionListener(this);
        
        // Closing from the title bar counts as cancel. JDialog's default hide-on-close then ends
        // the modal wait.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
            	returnCode= CANCEL;
            }
        });
        
        JPanel panel = getPasswordPanel();
        // The dialog takes the panel's fixed 250x120 size from getPasswordPanel. The window
        // borders come out of that area.
        this.setSize(panel.getSize());
        
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(panel, BorderLayout.CENTER);
    }
 
    public void setVisible(boolean b) {
    	// The cast holds because the only constructor takes a Frame. Example: an owner at x=100
    	// with width 800 and a dialog width of 250 gives x = (800-250)/2+100 = 375. Centering runs
    	// on both show and hide.
    	Frame owner = (Frame) getParent();
 
        setLocation((owner.getWidth() - this.getWidth()) / 2 + owner.getX(),
                (owner.getHeight() - this.getHeight()) / 2 + owner.getY());
        super.setVisible(b);
    }

 
	private JPanel getPasswordPanel() {
		this.setLayout(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout());
        
        JPanel topPanel = new JPanel(new FlowLayout());
        JPanel centerPanel = new JPanel(new FlowLayout());
        JPanel bottomPanel = new JPanel(new FlowLayout());
        
        topPanel.add(new JLabel("請輸入憑證卡密碼"));
        centerPanel.add(this.passwordField);
        bottomPanel.add(btnOk);
        bottomPanel.add(btnCancel);
 
        panel.add(topPanel, BorderLayout.NORTH);
        panel.add(centerPanel, BorderLayout.CENTER);
        panel.add(bottomPanel, BorderLayout.SOUTH);

        panel.setSize(250, 120);
        return panel;
	}
    public String getPassword() {
        // Turns the field's char array into a String. An empty field gives "".
        return String.valueOf(this.passwordField.getPassword());
    }
    
    public int getReturnCode(){
    	return returnCode;
    }

	public void actionPerformed(ActionEvent ae) {
		 if(ae.getSource() == btnOk){
			 returnCode= OK;
			 dispose();
		 }else if(ae.getSource() == btnCancel){
			 returnCode= CANCEL;
			 dispose();
		 }else if(ae.getSource() == passwordField){
			 returnCode= OK;
			 dispose();
		 }
	}



}
