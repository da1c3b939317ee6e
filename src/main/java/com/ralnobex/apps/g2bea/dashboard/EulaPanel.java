/*
 * Shows the usage agreement, loaded from a classpath HTML resource, in a read-only scroll pane
 * with an agree checkbox and an OK button stacked in a centered vertical box. Pressing OK stores
 * whether the box was ticked through Utility and fires AuthSuccess through a G2BAuth built for the
 * main frame. Both flow methods hand back the panel's existing parameters.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.login.G2BAuth;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * End User License Agreement
 * panel
 */
public class EulaPanel extends InteractivePanel implements ActionListener {
	
	private ImageIcon topImg = 
		new xImageIcon(SystemShell.getCommonImageFolder() + "logo_02.png");
	private JLabel lblTopImg = new JLabel(topImg);
	private JLabel lblTitle = new JLabel(
			"<HTML><font size=5><b>企業e幫手使用條款</b></font></HTML>",
			JLabel.CENTER);
	
	private JEditorPane editorEula = new JEditorPane();
	private JScrollPane scrollEula = new JScrollPane(editorEula);
	
	private JCheckBox cbAgree = new JCheckBox("<HTML><pre><b> 我同意使用公文</b></pre></HTML>");
	public JButton btnOk = new JButton("確定");
	
	private Box mainBox = Box.createVerticalBox();
	
	private G2BAuth auth;
	
	private DashboardMainFrame parent;
	
	/**
	 * default constructor
	 */
	public EulaPanel(DashboardMainFrame parent){
		super();
		
		this.parent = parent;
		
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		
		// set button listener
		this.btnOk.addActionListener(this);
		
		// initialize GUI
		initGUI();
		
		// Bound to the main frame; actionPerformed uses it to fire AuthSuccess.
		auth = new G2BAuth(parent);
		
	}
	
	/**
	 * Either choice proceeds, because the checkbox only sets the stored agreement flag and does
	 * not hold back AuthSuccess.
	 */
	public void actionPerformed(ActionEvent e) {
		// store what you had selected
		Utility.setDocExAgree(this.cbAgree.isSelected());
		
		// tell stateMachine register procedure done
		auth.fireEvent("AuthSuccess");
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventObject) {
		return this.getParameter();
	}

	public Object startup(String targetStateName) throws RunTaskException {
		return this.getParameter();
	}
	
	protected void initGUI(){
		// set editor
		this.editorEula.setEditable(false);
		this.editorEula.setEditorKit(new HTMLEditorKit());
		
		try{
			// Lines are joined without separators, so the layout comes from the HTML markup alone.
			// An IOException is printed and leaves the editor empty.
			InputStream stream = EulaPanel.class.getClassLoader().getResourceAsStream("resource/html/agreement.html");
			BufferedReader br = new BufferedReader(new InputStreamReader(stream));
			String tmp = br.readLine();
			StringBuffer sb = new StringBuffer();
			
			while(tmp!=null){
				sb.append(tmp);
				tmp = br.readLine();
			}
			
			this.editorEula.setText(sb.toString());
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
		
		// Caps the checkbox size so the vertical box does not stretch it across the panel.
		cbAgree.setMaximumSize(new Dimension(150, 20));
		cbAgree.setOpaque(false);
		
		// set border
		lblTitle.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setBorder(BorderFactory.createEmptyBorder(30, 10, 30, 10));
		
		// set alignment
		lblTopImg.setAlignmentX(.5f);
		lblTitle.setAlignmentX(.5f);
		scrollEula.setAlignmentX(.5f);
		cbAgree.setAlignmentX(.5f);
		btnOk.setAlignmentX(.5f);
		
		// add to container
		mainBox.add(lblTopImg);
		mainBox.add(lblTitle);
		mainBox.add(scrollEula);
		mainBox.add(cbAgree);
		
		// The 300x5 rigid area adds a gap before the button and a minimum width to the box. The
		// glue below takes the spare height, so the items stay at the top.
		mainBox.add(Box.createRigidArea(new Dimension(300, 5)));
		mainBox.add(btnOk);
		mainBox.add(Box.createVerticalGlue());
		
		
		add(mainBox, BorderLayout.CENTER);
	}
}
