/*
 * Hosts the bar chart and swaps the whole panel between three views: the chart, a report options
 * panel taken from ReportGenerator, and a preview panel that holds a close button above the
 * generated report viewer. It listens to the chart's print button, the generator's OK and cancel
 * buttons and its own close button, and actionPerformed moves between the views. A cancel, a
 * close, a null viewer or an exception during printing all return to the chart.
 */
package com.ralnobex.gui.component.charts;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BarGraph extends JPanel implements ActionListener{
	
	private BarChart chartPanel;
	private JPanel optionPanel;
	private JPanel previewPanel;
	private JPanel jrviewer = null;
    private ReportGenerator report;
    private JButton closeJrviewer;

	public BarGraph() {
		setLayout(new BorderLayout());
		
		// Passing this as the listener wires the chart's print button back to actionPerformed.
		chartPanel = new BarChart(this);

	    report = new ReportGenerator(this);
	    optionPanel = report.getChoicePanel();
	    
	    closeJrviewer = new JButton("關閉");
        closeJrviewer.addActionListener(this);
        
	    jrviewer = new JPanel();

	    previewPanel = new JPanel(new BorderLayout());
        previewPanel.add(closeJrviewer, BorderLayout.NORTH);
        previewPanel.add(jrviewer, BorderLayout.CENTER);
	    
	    this.add(chartPanel,BorderLayout.CENTER);
	}
	
	public void setBarName(String barName){
		chartPanel.setBarName(barName);
	}
	
	public void setBarName(String[] barName){
		chartPanel.setBarName(barName);
	}
	
	public void setData(String Data){
		chartPanel.setData(Data);
	}
	
	public void setData(float[] Data){
		chartPanel.setData(Data);
	}
	
	public void setTableColumnName(String stockName, String stockColor, String stockRate, String stockPrice){
		chartPanel.setTableColumnName(stockName, stockColor, stockRate, stockPrice);
	}
	
	public void setPrintButtonName(String name){
		chartPanel.setPrintButtonName(name);
	}
	public void setReportID(String reportID){
		chartPanel.setReportID(reportID);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == chartPanel.barpanel.printbutton){
			switchPanel(optionPanel);
		}
		else if(e.getSource() == report.okButton){
			try {
				// The previous viewer is dropped so that only the newly generated one stays in the
				// preview panel.
				if (jrviewer != null) previewPanel.remove(jrviewer);
				// Makes the bar panel's next paint use a plain white area without its labels and
				// button, so the report captures only the chart.
				chartPanel.barpanel.setPrint();
				jrviewer = (JPanel)report.print(chartPanel.getReportID(), chartPanel.barpanel, null, null);
				// A null viewer falls back to the chart view in the same way as an exception does.
				if (jrviewer == null) reset();
				else{
					previewPanel.add(jrviewer, BorderLayout.CENTER);
					switchPanel(previewPanel);
				}
			} catch (Exception ee) {
				reset();
			}
			
		}
		else if(e.getSource() == report.cancelButton){
			reset();
		}
		else if(e.getSource() == closeJrviewer){
			reset();
		}
	}
	
	private void switchPanel(JComponent jc){
	    // validate lays out the newly added view before repaint draws it, because the children
	    // have just been replaced.
	    this.removeAll();
	    this.add(jc, BorderLayout.CENTER);
	    this.validate();
	    this.repaint();
	}
	
	public void reset(){
		switchPanel(chartPanel);
	}
}
