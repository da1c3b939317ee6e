/*
 * Hosts the pie chart and swaps its own centre between three views: the chart, the report option
 * panel and a preview with a close button. actionPerformed tells events apart by source. Print
 * moves from chart to options, OK builds a preview, and cancel, close, a null report or any
 * exception return to the chart.
 */
package com.ralnobex.gui.component.charts;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PieGraph extends JPanel implements ActionListener {

    private PieChart chartPanel;
    private JPanel optionPanel;
    private JPanel previewPanel;
    private JPanel jrviewer = null;
    private ReportGenerator report;
    private JButton closeJrviewer;

    public PieGraph() {
        setLayout(new BorderLayout());
        // Passing this makes the chart's print clicks arrive in actionPerformed.
        this.chartPanel = new PieChart(this);
        this.report = new ReportGenerator(this);
        this.optionPanel = report.getChoicePanel();
        this.closeJrviewer = new JButton("關閉");
        this.closeJrviewer.addActionListener(this);
        this.jrviewer = new JPanel();
        this.previewPanel = new JPanel(new BorderLayout());
        this.previewPanel.add(closeJrviewer, BorderLayout.NORTH);
        this.previewPanel.add(jrviewer, BorderLayout.CENTER);
        add(chartPanel, BorderLayout.CENTER);
    }

    public void setPieName(String s) { chartPanel.setPieName(s); }
    public void setPieName(String s[]) { chartPanel.setPieName(s); }
    public void setData(String s) { chartPanel.setData(s); }
    public void setData(float percent[]) { chartPanel.setData(percent); }
    public void setPrintButtonName(String name) { chartPanel.setPrintButtonName(name); }
    public void setReportID(String id) { chartPanel.setReportID(id); }
    public void setTableColumnName(String columnNameOne,
                                   String columnNameTwo,
                                   String columnNameThree,
                                   String columnNameFour) {
            this.chartPanel.setTableColumnName(columnNameOne, columnNameTwo,
                         columnNameThree, columnNameFour);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == chartPanel.print) {
            switchPanel(optionPanel);
        } else if (event.getSource() == report.okButton) {
            try {
                // The previous viewer is removed first, so old previews do not pile up inside
                // previewPanel.
                if (jrviewer != null) {
                    previewPanel.remove(jrviewer);
                }
                // The chart's next paint fills white; the flag clears itself after that one paint.
                chartPanel.piepanel.setPrint();
                // The cast through Object compiles whatever report.print returns; a result that is
                // not a JPanel throws ClassCastException, which the catch below turns into a
                // return to the chart.
                jrviewer = (JPanel)
                        (Object) report.print(chartPanel.getReportID(),
                        chartPanel.piepanel, null, chartPanel.colortable.getTableModel());
                if (jrviewer == null) {
                    reset();
                } else {
                    previewPanel.add(jrviewer, BorderLayout.CENTER);
                    switchPanel(previewPanel);
                }
            } catch (Exception e) {
                reset();
            }
        } else if (event.getSource() == report.cancelButton) {
            reset();
        } else if (event.getSource() == closeJrviewer) {
            reset();
        }
    }

    /**
     * validate lays out the new child before the repaint; without it the swapped panel may not be
     * sized or shown.
     */
    private void switchPanel(JComponent panel) {
        removeAll();
        add(panel, BorderLayout.CENTER);
        validate();
        repaint();
    }

    public void reset() {
        switchPanel(chartPanel);
    }

}
