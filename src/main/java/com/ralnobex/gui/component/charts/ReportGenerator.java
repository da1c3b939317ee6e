/*
 * Runs JasperReports steps for a Swing screen: compile a template into a .jasper file, fill it
 * with table-model data into a .jrprint file, then show it in a viewer or send it to the printer,
 * and optionally export a PDF. Each derived file uses the source path up to its last dot plus a
 * new extension, so the steps only work in the order compile, fill, then print or export. The
 * three option check boxes come from the listener constructor and are shown by getChoicePanel, and
 * print reads them on every run.
 */
package com.ralnobex.gui.component.charts;

import com.ralnobex.gui.component.JPEG.JPEGCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.swing.JRViewer;

public class ReportGenerator {

	/**
	 * Once true, this stays true in the shown code; print sets it when no .jasper file exists and
	 * ORs it with the compile check box.
	 */
	private boolean isCompile = false;
	private boolean isPdf = false;
	private boolean isPreview = false;

	/**
	 * process picks its branch by matching its task argument against these strings with equals,
	 * and an unmatched task does nothing.
	 */
	public final String TASK_COMPILE = "compile";
	public final String TASK_FILL = "fill";
	public final String TASK_PRINT = "print";
	public final String TASK_PDF = "pdf";
	public final String TASK_XML = "xml";
	public final String TASK_XML_EMBED = "xmlEmbed";
	public final String TASK_HTML = "html";
	public final String TASK_XLS = "xls";
	public final String TASK_CSV = "csv";
	public final String TASK_RUN = "run";
	public final String TASK_PREVIEW = "preview";

	/**
	 * Only the listener constructor creates these, so isCompile, isPdf, isPreview and
	 * getChoicePanel need an instance built that way.
	 */
	public JCheckBox chkCompile;
	public JCheckBox chkPDF;
	public JCheckBox chkPreview;

	public JButton okButton;
	public JButton cancelButton;

	/**
	 * OK and Cancel both get this same listener, so it must check the event source to tell them
	 * apart.
	 */
	private ActionListener actionListener;

	/**
	 * Constructor
	 */
	public ReportGenerator() {
	}

	public ReportGenerator(ActionListener l) {
		this.actionListener = l;

		chkCompile = new JCheckBox("重新編譯報表");
		chkPDF = new JCheckBox("產生PDF檔案");
		chkPreview = new JCheckBox("預覽列印");
	}

	/**
	 * 實際進行jasperreport元件報表執行的函式.
	 * 
	 * @param task
	 * @param srcFile
	 * @param parameters
	 * @param dataSource
	 */
	public synchronized void process(String task, String srcFile, Map parameters, JRDataSource dataSource) {
		// Example: "home/report/sales.xml" gives "home/report/sales". A path with no dot makes
		// lastIndexOf return -1, and substring throws before the try block is reached.
		String fileNameBase = srcFile.substring(0, srcFile.lastIndexOf("."));
		// Every exception is only printed here, so callers never see a failed step and go on to
		// the next step using whatever files already exist.
		try {
			// Compilation always reads base + ".xml", whatever extension srcFile had, and writes
			// the .jasper file that the fill step reads.
			if (TASK_COMPILE.equals(task)) {
				// 編譯.xml檔, 產生出編譯過的.jasper檔.
				JasperCompileManager.compileReportToFile(fileNameBase + ".xml");
			} else if (TASK_FILL.equals(task)) {
				// 將.jasper和report parameters與自dataSource產生的report
				// data轉成.jrprint檔.
				JasperFillManager.fillReportToFile(fileNameBase + ".jasper", parameters, dataSource);
			} else if (TASK_PRINT.equals(task)) {
				// 針對.jrprint檔進行列印.
				JasperPrintManager.printReport(fileNameBase + ".jrprint", true);
			} else if (TASK_PDF.equals(task)) {
				// 把.jrprint檔轉成.pdf檔.
				JasperExportManager.exportReportToPdfFile(fileNameBase + ".jrprint");
			} else if (TASK_XML.equals(task)) {
				// 把.jrprint檔轉成.xml檔.
				JasperExportManager.exportReportToXmlFile(fileNameBase + ".jrprint", false);// 沒有Embed圖片到Xml中
			} else if (TASK_XML_EMBED.equals(task)) {
				// 把.jrprint檔轉成.xml檔.
				JasperExportManager.exportReportToXmlFile(fileNameBase + ".jrprint", true);// Embed圖片到Xml中
			} else if (TASK_HTML.equals(task)) {
				// 把.jrprint檔轉成.html檔.
				JasperExportManager.exportReportToHtmlFile(fileNameBase + ".jrprint");
			} else if (TASK_XLS.equals(task)) {
				// XLS and CSV exports load the filled .jrprint themselves, because the exporters
				// take a JasperPrint object rather than a file path.
				File sourceFile = new File(fileNameBase + ".jrprint");

				JasperPrint jasperPrint = (JasperPrint) JRLoader.loadObject(sourceFile);

				// The output file is named after the report's internal name, not the source file's
				// base name, and is placed in the same directory as the .jrprint.
				File destFile = new File(sourceFile.getParent(), jasperPrint.getName() + ".xls");

				JRXlsExporter exporter = new JRXlsExporter();
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, destFile.toString());
				// FALSE puts every page on one worksheet instead of one sheet per page.
				exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);

				exporter.exportReport();

			} else if (TASK_CSV.equals(task)) {
				File sourceFile = new File(fileNameBase + ".jrprint");

				JasperPrint jasperPrint = (JasperPrint) JRLoader.loadObject(sourceFile);

				// Naming works as in the XLS branch: report name plus ".csv", next to the
				// .jrprint.
				File destFile = new File(sourceFile.getParent(), jasperPrint.getName() + ".csv");

				JRCsvExporter exporter = new JRCsvExporter();
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, destFile.toString());

				exporter.exportReport();
			} else if (TASK_PREVIEW.equals(task)) {
				// 預覽不在此處理.
			} else if (TASK_RUN.equals(task)) {
				// 由.jasper直接產生.pdf檔.
				JasperRunManager.runReportToPdfFile(fileNameBase + ".jasper", parameters, dataSource);
			}
		} catch (JRException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Same as the public three-argument print; both ask for a viewer.
	 */
	public JRViewer getJRViewer(String srcFile, Map parameters, AbstractTableModel model) {
		return print(srcFile, parameters, model, true);
	}

	/**
	 * 列印的進入點<br>
	 * 
	 * 使用Swing Table Model來作為列印資料的參照.<br>
	 * 
	 * @param srcFile
	 *            為displayReport的完整路徑.<br>
	 * @param parameters
	 *            可以提供動態的列印項目參數.如果沒有,可以傳入空的HashMap.<br>
	 * @param model
	 *            為泛型的TableModel，報表內容來源可以為table/grid/list/tree 等等..<br>
	 * @return JRViewer to display<br>
	 */
	public JRViewer print(String srcFile, Map parameters, AbstractTableModel model) {
		return print(srcFile, parameters, model, true);
	}

	/**
	 * Paints srcComponent into a JPEG the size of the component, copies the template from the
	 * classpath into the working folder, and saves the image beside it. Example: srcTemplate
	 * "sales" copies "resource/report/sales.xml" to "home/report/sales.xml" and writes
	 * "home/report/sales.jpg". It then prints the copy.
	 */
	public JRViewer print(String srcTemplate, JComponent srcComponent, Map parameters, AbstractTableModel model) {
		JPEGCreator jpg = JPEGCreator.getHandle();
		srcComponent.paint(jpg.creatJPEG(srcComponent.getWidth(), srcComponent.getHeight()));
		String templateFullName = "resource/report/" + srcTemplate + ".xml";
		String destFullName = "home/report/" + srcTemplate + ".xml";
		String jpegFullName = "home/report/" + srcTemplate + ".jpg";
		int bytes = 0;
		byte buffer[] = new byte[1024];
		try {
			// The template is copied in 1024-byte chunks. A missing resource or a write error is
			// only printed, and the method still goes on to save and print.
			BufferedInputStream in = new BufferedInputStream(ClassLoader.getSystemResourceAsStream(templateFullName));
			FileOutputStream out = new FileOutputStream(destFullName);
			while ((bytes = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, bytes);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception from saving the image or printing is printed, and the method returns null.
		try {
			jpg.saveJPEG(jpegFullName);
			return print(destFullName, parameters, model);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return null;
	}

	/**
	 * A true value set here is never cleared by print, so every later print recompiles.
	 */
	public void setComplieChoosen(boolean opt) {
		this.isCompile = opt;
	}

	public void setPdfChoosen(boolean opt) {
		this.isPdf = opt;
	}

	public void setPreviewChoosen(boolean opt) {
		this.isPreview = opt;

	}

	/**
	 * 列印的進入點<br>
	 * 
	 * @param srcFile
	 *            為displayReport的完整路徑.<br>
	 * @param parameters
	 *            可以提供動態的列印項目參數.如果沒有,可以傳入空的HashMap.<br>
	 * @param model
	 *            為泛型的TableModel，報表內容來源可以為table/grid/list/tree 等等..<br>
	 * @return null for no JRViewer to display<br>
	 */
	private JRViewer print(String srcFile, Map parameters, AbstractTableModel model, boolean openViewer) {
		// Example: "home/report/sales.xml" gives "home/report/sales.jasper". If that file is
		// missing, compiling is forced so the fill step has something to read.
		String jasperFileName = srcFile.substring(0, srcFile.lastIndexOf(".")) + ".jasper";
		if (!new java.io.File(jasperFileName).exists()) {
			setComplieChoosen(true);
		}

		// 開始進行列印流程
		if (isCompile || isCompile()) {
			process(TASK_COMPILE, srcFile, null, null);
		}
		JRDataSource dataSource = null;
		// With no model, JREmptyDataSource supplies a single empty record, so the report still
		// fills from its parameters alone.
		if (model != null)
			dataSource = new JRTableModelDataSource(model);
		else
			dataSource = new JREmptyDataSource();

		// Every later step reads the .jrprint file this call writes, so it has to come before
		// viewing, printing or PDF export.
		process(TASK_FILL, srcFile, parameters, dataSource);

		JRViewer viewer = null;
		// When preview is not ticked, the report goes straight to the printer with its print
		// dialog, and null is returned.
		if (isPreview()) {
			if (openViewer) {
				try {
					String fileNameBase = srcFile.substring(0, srcFile.lastIndexOf("."));
					// The viewer is built from the .jrprint just filled. If loading fails, the
					// error is printed and null is returned.
					viewer = new JRViewer((JasperPrint) (JRLoader.loadObjectFromFile(fileNameBase + ".jrprint")));
				} catch (Exception ex) {
					System.err.println("ReportGenerator:returnJRViewer:" + ex.getMessage());
				}
			} else {
				// process does nothing for TASK_PREVIEW, so this branch shows nothing and returns
				// null.
				process(TASK_PREVIEW, srcFile, null, null);
			}
		} else { // print directly;
			process(TASK_PRINT, srcFile, null, null);
		}
		// PDF export does not depend on the preview choice, so a PDF can be written alongside
		// either the viewer or the printout.
		if (isPdf()) {
			// a *.pdf file will be generated
			process(TASK_PDF, srcFile, null, null);
		}
		return viewer;
	}

	/**
	 * Get "complile report" flag choosed.<br>
	 * @return force to recompile report
	 */
	public boolean isCompile() {
		// Reads the live check box state, so the user's latest choice applies at each print call.
		return chkCompile.isSelected();
	}

	/**
	 * Get "output in pdf" flag choosed.<br>
	 * @return output to a pdf file
	 */
	public boolean isPdf() {
		return chkPDF.isSelected();
	}

	/**
	 * Get "view on preview panel" flag choosed.<br>
	 * @return view on a floating frame
	 */
	public boolean isPreview() {
		return chkPreview.isSelected();
	}

	/**
	 * 給予一JPanel<br>
	 * @return JPanel有報表預覽、列印、編譯報表等選項<br>
	 */
	public JPanel getChoicePanel() {
		// Builds a title bar 35 pixels high, the three check boxes in a 3x1 grid, and OK/Cancel
		// buttons. Each call creates new buttons and reassigns okButton and cancelButton. Because
		// a Swing component has only one parent, the shared check boxes move into the newest
		// panel.
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel panelCenter = new JPanel(new BorderLayout());
		JPanel panelCheckBox = new JPanel(new GridLayout(3, 1));
		JPanel panelButton = new JPanel(new FlowLayout());
		JLabel lblChoices = new JLabel("報表選項", JLabel.CENTER);
		lblChoices.setFont(new Font("Dialog", Font.PLAIN, 13));
		lblChoices.setForeground(Color.white);

		panelCenter.add(lblChoices, BorderLayout.CENTER);
		panelCenter.setBackground(new Color(0, 0, 98));
		panelCenter.setPreferredSize(new Dimension(0, 35));

		JSeparator serparate = new JSeparator();

		// The separator serves as the container for the button row. Under its FlowLayout, the
		// CENTER constraint passed when adding is ignored.
		serparate.setLayout(new FlowLayout());
		okButton = new JButton("確定");
		cancelButton = new JButton("取消");

		panelCheckBox.add(chkCompile);
		panelCheckBox.add(chkPDF);
		panelCheckBox.add(chkPreview);
		chkCompile.setFont(new Font("Dialog", Font.PLAIN, 12));
		chkPDF.setFont(new Font("Dialog", Font.PLAIN, 12));
		chkPreview.setFont(new Font("Dialog", Font.PLAIN, 12));

		panelButton.add(okButton);
		panelButton.add(cancelButton);
		serparate.add(panelButton, BorderLayout.CENTER);

		okButton.addActionListener(this.actionListener);
		cancelButton.addActionListener(this.actionListener);

		mainPanel.add(panelCenter, java.awt.BorderLayout.NORTH);
		mainPanel.add(panelCheckBox, java.awt.BorderLayout.CENTER);
		mainPanel.add(serparate, java.awt.BorderLayout.SOUTH);
		mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		serparate.setPreferredSize(new Dimension(100, 40));

		// Empty spacer panels, 200 pixels tall above and below and 290 pixels wide on each side,
		// pad the option panel so it sits in the middle of the outer panel.
		JPanel panelOut = new JPanel(new BorderLayout());
		JPanel panelWest = new JPanel();
		panelWest.setPreferredSize(new Dimension(290, 200));
		JPanel panelEast = new JPanel();
		panelEast.setPreferredSize(new Dimension(290, 200));
		JPanel panelSouth1 = new JPanel();
		panelSouth1.setPreferredSize(new Dimension(200, 200));
		JPanel panelSouth2 = new JPanel();
		panelSouth2.setPreferredSize(new Dimension(200, 200));

		panelOut.add(panelSouth1, BorderLayout.NORTH);
		panelOut.add(panelSouth2, BorderLayout.SOUTH);
		panelOut.add(mainPanel, BorderLayout.CENTER);
		panelOut.add(panelWest, BorderLayout.EAST);
		panelOut.add(panelEast, BorderLayout.WEST);
		return panelOut;
	}

}
