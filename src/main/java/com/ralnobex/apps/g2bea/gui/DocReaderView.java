package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.Attachment;
import com.ralnobex.apps.g2bea.ClientConfigTool;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.apps.g2bea.InputPincodeDialog;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.util.GUID;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.file.XFile;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLBasic;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

import tw.com.chttl.xmlsign.XmlSignAPI;

/**
 * The view is its own ActionListener for all five buttons; swingworkerPerformed compares the event
 * source with each button field to pick the action.
 */
public class DocReaderView extends ReaderView implements ActionListener {

	private static final long serialVersionUID = 1685943620483608496L;

	/**
	 * One adapter instance is registered for both click and motion events on the table, so its
	 * click timer and its stored event are shared by both listeners.
	 */
	private MouseInputAdapter innerMouseAdapter = new DrvMouseAdapter();

	private Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Set by setModel; the load paths read docTxnNo, docid, bodyFileName, attachs, subject, readed
	 * and autoOpen from it.
	 */
	private DocReaderModel model = null;

	/**
	 * Maps card name to panel; the keys are also the CardLayout names that clOfView.show is given
	 * later.
	 */
	private Map<String, JPanel> layersMap = new HashMap<String, JPanel>();

	/**
	 * Per-document folder under the user home, set while a document loads; the body is stored
	 * directly in it and attachments go in its "attachment" subfolder.
	 */
	private File cacheFolder = null;

	/**
	 * Local path of the body; its name is the server body name with any trailing ".<digits>"
	 * suffix and any directory part removed.
	 */
	private File wdlFile = null;

	/**
	 * PIN used to sign the digest; taken from the "PIN" global property, or typed into the PIN
	 * dialog when that property is absent.
	 */
	private String inputedPincode = null;

	/**
	 * Used as the component whose frame becomes the owner of the PIN dialog.
	 */
	private DocReaderView self = this;
	
	/**
	 * Chosen in the constructor; it is part of every cache folder path, every server path of the
	 * form "/temp/<userName>/..." and every SQL filter in this view.
	 */
	private String userName = null; // 開啟軟體使用者_填入帳號或憑證系統登入時的晶片
									// ID

	private Map<String, String> fileMap = null;

	/**
	 * Attachment objects passed to the forward writer; cleared and refilled on each forward click.
	 */
	private DefaultListModel attachmentListModel = new DefaultListModel();

	/**
	 * Local file paths attached to the e-mail draft; cleared and refilled on each e-mail forward
	 * click.
	 */
	private List<String> mailFwAttachments = new ArrayList<String>();

	// #######################
	// widgets
	// #######################

	private xImageIcon imgDocRdr = new xImageIcon("resource/images/common/docex.gif");
	
	// layouts

	private CardLayout clOfView = new CardLayout();

	// 讀取公文功能按鈕面板元件

	private JButton btnForwardDoc = new JButton("函轉公文"); // 函轉公文

	private JButton btnEmailForward = new JButton("Email轉寄");

	private JButton btnReadDoc = new JButton("閱讀公文");

	// 讀取公文面板標頭欄位元件

	private JTextField tfDocSubject = new JTextField(10);

	private JTextField tfDocNum = new JTextField(10);

	// 讀取公文主要清單內容面板元件
	private TTable2 attachmentTable = new TTable2();

	/**
	 * Enabled only when the table holds at least one row besides the body row.
	 */
	private JButton btnDownloadAllAttachment = new JButton("下載附件");

	private JLabel lblBodyFilename = new JLabel();
	
	// 公文簽章面板元件

	private JButton btnSign = new JButton("回執簽章");

	/**
	 * Read once at construction; it decides whether the forward button is added to the panel at
	 * all, while the enabled state of the forward buttons is set later, when a document loads.
	 */
	private boolean isSendPrivilege = "Yes".equals(GlobalInfo
			.getProperty("SendPrivilege"));

	/**
	 * Both cards are built before the user name is chosen; when the "MOICA" property is "Yes" the
	 * domain is used as the name, otherwise the user ID.
	 */
	public DocReaderView(MessageCenter mc, MultiReader mr) {
		super(mc, mr);
		layoutComponent();

		boolean isMOICA = "Yes".equals(GlobalInfo.getProperty("MOICA"));
		userName = (isMOICA) ? GlobalInfo.getDomain() : GlobalInfo.getUserID();
	}

	/**
	 * Must run before any button or table action, because it fills the model fields those actions
	 * read. Example: a model with readed false only switches to the signing card, and nothing is
	 * downloaded until the sign button runs processFirstReadedDoc.
	 */
	public void setModel(DocReaderModel model) {
		this.model = model;
		XMLElement docDetail = getDocDetail(this.model.docTxnNo, this.model.docid);

		XMLMessage xmlMessage = new XMLMessage();
		xmlMessage.init(docDetail);
		// These XML paths are relative to the Data element that getDocDetail returns, whether that
		// element came from the server or was rebuilt from the cache.
		this.model.attachs = xmlMessage.getNode("/Attachs");
		this.model.bodyFileName = xmlMessage.getNodeText("/Filename"); // body filename
		this.model.subject = xmlMessage.getNodeText("/Subject");
		if (this.model.readed) {
			this.clOfView.show(this, "readerLayerPane");
			
			processReadedBeforeDoc();
		} else {
			this.clOfView.show(this, "signLayerPane");
		}
	}

	public DocReaderModel getModel() {
		return model;
	}

	/**
	 * For a read document the subject comes from the local Doc table through getSubject, which
	 * falls back to the transaction number.
	 */
	public String getTitle() {
		if(model.readed)
			return "公文檢視 【 " + getSubject(model.docTxnNo) + " 】";	
		return "公文檢視";
	}

	public Icon getIcon() {
		return imgDocRdr;
	}

	public String getViewConstraint() {
		return "Document Reader";
	}

	/** initiation method */
	private void layoutComponent() {
		// The two cards are registered under the names that setModel and the signing flow later
		// pass to clOfView.show.
		setLayout(clOfView);

		JPanel readerLayerPane = new JPanel();
		JPanel signLayerPane = new JPanel();
		
		layersMap.put("readerLayerPane", readerLayerPane);
		layersMap.put("signLayerPane", signLayerPane);

		// ---------- components insertion ----------
		insertLayers();
		
		// ---------- user layout settings ----------
		layoutReaderLayerPane(readerLayerPane);
		layoutSignLayerPane(signLayerPane);
	}

	/**
	 * insertion
	 */
	private void insertLayers() {
		// Each panel is added with its map key as its CardLayout name.
		for (String key : layersMap.keySet()) {
			add(key, (JPanel) layersMap.get(key));
		}
	}

	private void layoutReaderLayerPane(JPanel readerLayerPane) {
		readerLayerPane.setLayout(new BorderLayout());
		// The center holds the number and subject header above the file table; the east side holds
		// the button column.
		readerLayerPane.add(getReaderPanelCenterSection(),java.awt.BorderLayout.CENTER);
		readerLayerPane.add(getReaderPanelEastSection(),java.awt.BorderLayout.EAST);
	}

	private JPanel getReaderPanelCenterSection() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(380, 250));
		panel.add(getTitleComponent(), BorderLayout.NORTH);
		panel.add(getTableComponent(), BorderLayout.CENTER);
		return panel;
	}

	private JComponent getTitleComponent() {
		JPanel title = new JPanel(new BorderLayout());

		tfDocSubject.setEditable(false);
		tfDocSubject.setBackground(Color.white);
		tfDocNum.setEditable(false);
		tfDocNum.setBackground(Color.white);

		JPanel docInfoPnl = new JPanel(new BorderLayout());
		Box lblBox = Box.createVerticalBox();
		Box txtBox = Box.createVerticalBox();

		JLabel lblDocNum = new JLabel("<html>文號：</html>", SwingConstants.RIGHT);
		JLabel lblDocTitle = new JLabel("<html>主旨：</html>", SwingConstants.RIGHT);
		lblDocNum.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		lblDocTitle.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		lblBox.add(Box.createVerticalStrut(3));
		lblBox.add(lblDocNum);
		lblBox.add(Box.createVerticalStrut(3));
		lblBox.add(lblDocTitle);
		lblBox.add(Box.createVerticalStrut(3));

		txtBox.add(Box.createVerticalStrut(3));
		txtBox.add(tfDocNum);
		txtBox.add(Box.createVerticalStrut(3));
		txtBox.add(tfDocSubject);
		txtBox.add(Box.createVerticalStrut(3));

		docInfoPnl.add(lblBox, BorderLayout.WEST);
		docInfoPnl.add(txtBox, BorderLayout.CENTER);

		title.add(docInfoPnl, BorderLayout.CENTER);
		title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

		return title;
	}

	private JComponent getTableComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		// Three columns: a type marker (body or attachment), the display file name and an action
		// word. The mouse handling depends on indices 1 and 2.
		attachmentTable.addColumn(SystemShell.getText("類型"));
		attachmentTable.addColumn(SystemShell.getText("檔名"));
		attachmentTable.addColumn(SystemShell.getText(""));

		attachmentTable.setMaxColumnWidth(0, 40);
		attachmentTable.setPreferredColumnWidth(1, 400);
		attachmentTable.setMaxColumnWidth(2, 40);

		attachmentTable.setRowHeight(28);
		attachmentTable.setSelectedColorEnabled(false);
		attachmentTable.setRolloverColorEnable(false);
		attachmentTable.setBorder(BorderFactory.createEmptyBorder());
		// Column 2 holds the action words and is drawn as a link by AppendTableCellRenderer.
		attachmentTable.setColumnCellRenderer(2, new AppendTableCellRenderer());

		// installation of DrvMouseAdapter listener.
		attachmentTable.addMouseListener(innerMouseAdapter);
		// Motion events switch to the hand cursor over column 2; click events go through the
		// double-click timer.
		attachmentTable.addMouseMotionListener(innerMouseAdapter);

		panel.add(attachmentTable, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

		return panel;
	}

	private JPanel getReaderPanelEastSection() {
		JPanel docBtnPanel = new JPanel();
		docBtnPanel.setLayout(new BorderLayout());
		docBtnPanel.add(getDocFunctionButtonComponent(), BorderLayout.CENTER);
		return docBtnPanel;
	}

	/**
	 * 讀取公文功能按鈕面板元件群組
	 */
	private JComponent getDocFunctionButtonComponent() {
		JPanel fncButtonPnl = new JPanel();
		fncButtonPnl.setLayout(new BoxLayout(fncButtonPnl, BoxLayout.PAGE_AXIS));

		btnReadDoc.setAlignmentX(Component.RIGHT_ALIGNMENT);
		btnForwardDoc.setAlignmentX(Component.RIGHT_ALIGNMENT);
		btnEmailForward.setAlignmentX(Component.RIGHT_ALIGNMENT);
		btnDownloadAllAttachment.setAlignmentX(Component.RIGHT_ALIGNMENT);

		btnReadDoc.setMaximumSize(new Dimension(84, 20));
		btnForwardDoc.setMaximumSize(new Dimension(84, 20));
		btnEmailForward.setMaximumSize(new Dimension(84, 20));
		btnDownloadAllAttachment.setMaximumSize(new Dimension(84, 20));

		btnReadDoc.addActionListener(this);
		btnForwardDoc.addActionListener(this);
		btnEmailForward.addActionListener(this);
		btnDownloadAllAttachment.addActionListener(this);

		fncButtonPnl.add(btnReadDoc);
		// Without send privilege the forward button is never added, so enabling it later has no
		// visible effect.
		if(isSendPrivilege)
		{
			fncButtonPnl.add(Box.createVerticalStrut(3));
			fncButtonPnl.add(btnForwardDoc);
		}
		fncButtonPnl.add(Box.createVerticalStrut(3));
		fncButtonPnl.add(btnEmailForward);
		// The glue pushes the download button to the bottom of the column.
		fncButtonPnl.add(Box.createVerticalGlue());
		fncButtonPnl.add(btnDownloadAllAttachment);

		fncButtonPnl.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));

		return fncButtonPnl;
	}

	private void layoutSignLayerPane(JPanel signLayerPane) {
		signLayerPane.setLayout(new BorderLayout());
		signLayerPane.add(getNeedToSignComponent(), BorderLayout.CENTER);
	}

	/**
	 * 公文簽章面板元件群組
	 */
	private JComponent getNeedToSignComponent() {
		// Glue above and below centers the prompt and the sign button vertically.
		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalGlue());

		JLabel label = null;
		label = new JLabel(SystemShell.getText("您必須進行回執簽章，才能收取公文。"), SwingConstants.CENTER);
		label.setFont(new Font("Dialog", Font.PLAIN, 28));
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		btnSign.setAlignmentX(Component.CENTER_ALIGNMENT);

		box.add(label);
		box.add(Box.createVerticalStrut(3));
		box.add(btnSign);
		box.add(Box.createVerticalGlue());

		// The sign button shares this view's listener, so its click reaches processFirstReadedDoc
		// on a worker thread.
		btnSign.addActionListener(this);
		return box;
	}

	/**
	 * Runs the first read of a document. All download, signing and table work happens only when
	 * AUTH_MODE is "CERTIFICATE"; in any other mode the method just hides the loading glass and
	 * the signing card stays shown. Steps in order: get a PIN, download the body to the cache,
	 * digest and sign it, report the signature, then fill the table and mark the document read. A
	 * signing failure leaves the signing card up so the user can try again.
	 */
	private void processFirstReadedDoc() {
		attachmentTable.clearAllRow();
		messageCenter.showLoadingGlass();

		// 因為公文至少會有一個本文（沒有則視為異常），所以當沒有本文檔名時，直接跳出函式
		if ("".equals(model.bodyFileName))	return;

		// 暫存資料夾 將檔案及附件分開存
		cacheFolder = new File(System.getProperty("user.home")+File.separator+"xdna"+File.separator+userName+File.separator+"公文"+File.separator+model.docid);
		// The folder path is <user home>/xdna/<userName>/…/<docid>, the same one
		// processReadedBeforeDoc and getDocDetail build; mkdirs also creates any missing parent
		// folders.
		if (!cacheFolder.exists()) {
			cacheFolder.mkdirs();
		}
		// Example: bodyFileName "in/letter.wdl.12" gives "letter.wdl", because the regex strips
		// ".12" and baseName then drops "in/".
		String orgFilename = baseName(model.bodyFileName.replaceAll("\\.\\d+$", ""));
		wdlFile = new File(cacheFolder, orgFilename);

		if("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE")))
		{
			// A stored PIN skips the dialog. While the modal dialog is open the loading glass is
			// hidden and a shadow glass covers the window instead.
			inputedPincode = GlobalInfo.getProperty("PIN");
			if (inputedPincode == null) {
				messageCenter.hideLoadingGlass();
				InputPincodeDialog inputPwdDialog = new InputPincodeDialog(JOptionPane.getFrameForComponent(self));
				messageCenter.showShadowGlass();
				inputPwdDialog.setVisible(true);
				messageCenter.hideShadowGlass();

				// A non-zero return code from the dialog ends the flow with no download and no
				// signature.
				if (inputPwdDialog.getReturnCode() != 0) {
					return;
				}
				inputedPincode = inputPwdDialog.getPassword();
			}

			// A missing or empty PIN also ends the flow before anything is downloaded.
			if (inputedPincode == null || "".equals(inputedPincode)) {
				return;
			}

			messageCenter.showLoadingGlass();
			XFile wdlXFile = null;
			XFileInputStream wdlFileInputStream = null;
			FileOutputStream wdlFileOutputStream = null;

			// The download goes to a sibling file whose name has a GUID appended, and that file is
			// renamed only after the whole stream is written. An interrupted download therefore
			// never leaves a partial file under the final name that later calls would treat as
			// cached.
			File wdlTempFile = new File(wdlFile.getPath() + new GUID());
			// An already cached body skips the download; the temp file is then never created, so
			// the renameTo below has no effect.
			if (!wdlFile.exists()) {
				try {
					wdlXFile = ClientHelper.getXFile("/temp/" + userName + "/" + model.bodyFileName);
					if (!wdlXFile.exists()) {
						log.error("Server File " + model.bodyFileName + " not found");
						return;
					}

					long size = ClientHelper.getXFile("/temp/" + userName + "/" + model.bodyFileName).length();
					wdlFileInputStream = ClientHelper.getXFileInputStream("/temp/" + userName + "/" + model.bodyFileName);
					wdlFileOutputStream = new FileOutputStream(wdlTempFile);

					byte[] data = new byte[4096];
					int rc = 0;
					long copied = 0;

					messageCenter.setShadowProgressString("下載本文");
					messageCenter.setShadowProgressVisible(true);

					while ((rc = wdlFileInputStream.read(data)) >= 0) {
						wdlFileOutputStream.write(data, 0, rc);
						copied += rc;
						// Progress example: 2048 of 8192 bytes copied gives (2048*100)/8192 = 25.
						// Multiplying before dividing keeps the integer result from collapsing to
						// 0.
						int percent = (int) ((copied * 100) / size);
						messageCenter.setShadowProgressValue(percent);
					}

					wdlFileOutputStream.flush();

					wdlFileOutputStream.close();

					wdlFileInputStream.close();

				} catch (Exception ex) {
					// On failure the temp file is deleted and no cached body remains, so the next
					// sign attempt downloads again.
					log.error("Download document failure", ex);
					wdlTempFile.delete();
					return;
				}
			}
			wdlTempFile.renameTo(wdlFile);


			// The digest is taken over the final local file; it is both the input to the signature
			// and the value sent with it.
			String mainFileDigest = MD5.generator(wdlFile);


			String rn = null;
			try {
				String certData = null;
				try {
					XmlSignAPI xmlSignAPI = new XmlSignAPI();
					// generateXML takes the PIN and the digest; the DigitalSignature text of the
					// returned XML is the signature sent to the server.
					certData = xmlSignAPI.generateXML(inputedPincode, mainFileDigest);

					XMLMessage xmlMessage = new XMLMessage();
					xmlMessage.init(certData);
					rn = xmlMessage.getNodeText("/DigitalSignature");

				} catch (Exception ex) {
					log.error("晶片卡認證錯誤", ex);
					// Each stage rethrows with its own numbered message, so the outer handler
					// shows 023 for card errors and 026 for server errors.
					throw new Exception("晶片卡認證錯誤.請確認所輸入的密碼\n是否正確或憑證卡是否已被鎖卡。(023)");
				}

				try {
					signDoc(model.docTxnNo, rn, mainFileDigest);
				} catch (Exception ex) {
					log.error("無法完成公文回簽作業", ex);
					throw new Exception("無法完成公文回簽作業(026)");
				}

			} catch (Exception ex) {
				// Any signing failure deletes the cached body, so a retry downloads it again and
				// computes a fresh digest.
				log.error("回執簽章錯誤", ex);
				messageCenter.hideLoadingGlass();
				messageCenter.showShadowGlass();
				JOptionPane.showMessageDialog(messageCenter, ex.getMessage());
				wdlFile.delete();
				messageCenter.hideShadowGlass();
				return;
			}

			// The view switches to the reader card only after the server has accepted the
			// signature.
			this.clOfView.show(this, "readerLayerPane");
			tfDocNum.setText(model.docid);
			lblBodyFilename.setText(model.bodyFileName);
			// 將附件資訊存入 ttable
			XMLMessage xmlMessage = new XMLMessage();
			// Each /AttachID node supplies an id as its content and a FILENAME attribute. The
			// display name is that attribute with the numeric suffix and the directory stripped,
			// and fileMap maps the display name back to the id.
			xmlMessage.init(model.attachs);
			Vector attaches = xmlMessage.getNodes("/AttachID");
			fileMap = new Hashtable<String, String>();

			// The body row always comes first and is never put in fileMap; later loops skip it by
			// its type marker or by its missing id.
			attachmentTable.addRow(new Object[] { "本文", wdlFile.getName(),
					SystemShell.getText("另存") });

			for (int i = 0; i < attaches.size(); i++) {
				XMLElement xmle = (XMLElement) attaches.get(i);
				String filename = (String) xmle.getAttribute("FILENAME");
				String aid = xmle.getContent();

				try {
					String orgname = baseName(filename.replaceAll("\\.\\d+$", ""));
					fileMap.put(orgname, aid);
					attachmentTable.addRow(new Object[] { "附件", orgname,
							SystemShell.getText("下載") });
				} catch (Exception ex) {
					// An entry that fails, for example one with no FILENAME attribute, is skipped
					// and the remaining attachments still load.
					ex.printStackTrace();
				}

			}
			

			// attachments Button
			if (attachmentTable.getRowCount() > 1) {
				// Example: a body with two attachments gives 3 rows, which enables the button; a
				// body with no attachments gives 1 row, which disables it.
				btnDownloadAllAttachment.setEnabled(true);
			} else {
				btnDownloadAllAttachment.setEnabled(false);
			}

			// Marks the document read and fills the subject field. If this fails, the cached body
			// is deleted but the reader card stays shown.
			updateDocStatus();

			boolean isOpenDoc = ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE")) && "Yes".equals(GlobalInfo.getProperty("SendPrivilege")));
			// The forward buttons are enabled only in certificate mode with send privilege;
			// nothing here disables them.
			if (isOpenDoc) 
			{
				btnForwardDoc.setEnabled(true);
				btnEmailForward.setEnabled(true);
			}

			// test if dynadoc is installed
			if (ClientConfigTool.checkRegistryFolder("SOFTWARE\\DynaLab", "DynaDoc")) {
				if (wdlFile.exists()) {
					log.debug("open " + wdlFile.getPath());
					G2BEAUtility.runDocEx("file://"
							+ wdlFile.getPath());
				} else {
					log.debug("can not open doc.");
				}

			} else {
				messageCenter.showShadowGlass();
				JOptionPane.showMessageDialog(messageCenter, "沒有發現公文閱讀程式(DynaDoc Reader), 按下'確定'前往下載!!");
				messageCenter.hideShadowGlass();

				G2BEAUtility.runDocEx("http://www.dynalab.com.tw/software_download/download_2.htm");
			}
			
			messageCenter.hideLoadingGlass();
			
		}
		
		// Reached by every path that gets to the end of the method, including the non-certificate
		// case.
		messageCenter.hideLoadingGlass();
	}

	/**
	 * Loads a document that has already been signed: there is no PIN and no signature, the body is
	 * downloaded only when it is not cached, and the subject comes from the local table. It shares
	 * the cache path, the temp-file download and the table filling with processFirstReadedDoc.
	 */
	private void processReadedBeforeDoc() {

		attachmentTable.clearAllRow();
		messageCenter.showLoadingGlass();
		
		// 既然收到公文至少會有一個本文（沒有則視為異常），所以當沒有本文檔名時，直接跳出函式
		if ("".equals(model.bodyFileName)) return;

		// 暫存資料夾 將檔案及附件分開存
		cacheFolder = new File(System.getProperty("user.home")+File.separator+"xdna"+File.separator+userName+File.separator+"公文"+File.separator+model.docid);
		// Same folder layout as the first read, so a body cached during signing is found here and
		// not downloaded again.
		if (!cacheFolder.exists())	cacheFolder.mkdirs();		

		String orgFilename = baseName(model.bodyFileName.replaceAll("\\.\\d+$", ""));
		wdlFile = new File(cacheFolder, orgFilename);

		XFile wdlXFile = null;
		XFileInputStream wdlFileInputStream = null;
		FileOutputStream wdlFileOutputStream = null;

		File wdlTempFile = new File(wdlFile.getPath() + new GUID());
		// A cached body skips the server entirely.
		if (!wdlFile.exists()) {
			try {
				wdlXFile = ClientHelper.getXFile("/temp/"+ userName + "/" + model.bodyFileName);
				if (!wdlXFile.exists()) {
					log.error("Server File " + model.bodyFileName + " not found");
				}

				long size = ClientHelper.getXFile("/temp/"+ userName + "/" + model.bodyFileName).length();

				wdlFileInputStream = ClientHelper.getXFileInputStream("/temp/"+ userName + "/" + model.bodyFileName);
				wdlFileOutputStream = new FileOutputStream(wdlTempFile);

				byte[] data = new byte[4096];
				int rc = 0;
				long copied = 0;

				messageCenter.setShadowProgressString("下載本文");
				messageCenter.setShadowProgressVisible(true);

				while ((rc = wdlFileInputStream.read(data)) >= 0) {
					wdlFileOutputStream.write(data, 0, rc);
					copied += rc;
					int percent = (int) ((copied * 100) / size);
					messageCenter.setShadowProgressValue(percent);
				}

				wdlFileOutputStream.flush();

				wdlFileOutputStream.close();

				wdlFileInputStream.close();

			} catch (Exception ex) {
				log.error("Download document failure", ex);
				wdlTempFile.delete();
				return;
			}
		}
		// The rename only has an effect when a temp file was actually written above.
		wdlTempFile.renameTo(wdlFile);

		tfDocNum.setText(model.docid);
		// Subject from the local Doc table, or the transaction number when it is empty or missing.
		tfDocSubject.setText(getSubject(model.docTxnNo));
		lblBodyFilename.setText(model.bodyFileName);
		// 將附件資訊存入 ttable
		XMLMessage xmlMessage = new XMLMessage();
		xmlMessage.init(model.attachs);
		Vector attaches = xmlMessage.getNodes("/AttachID");
		// fileMap is rebuilt so that names from a previously loaded document do not linger.
		fileMap = new Hashtable<String, String>();

		attachmentTable.addRow(new Object[] { "本文", wdlFile.getName(),
				SystemShell.getText("另存") });

		for (int i = 0; i < attaches.size(); i++) {
			XMLElement xmle = (XMLElement) attaches.get(i);
			String filename = (String) xmle.getAttribute("FILENAME");
			String aid = xmle.getContent();

			try {
				String orgname = baseName(filename.replaceAll("\\.\\d+$", ""));
				fileMap.put(orgname, aid);
				attachmentTable.addRow(new Object[] { "附件", orgname,
						SystemShell.getText("下載") });
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		// attachments Button
		if (attachmentTable.getRowCount() > 1) {
			btnDownloadAllAttachment.setEnabled(true);
		} else {
			btnDownloadAllAttachment.setEnabled(false);
		}

		boolean isOpenDoc = ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE")) && "Yes".equals(GlobalInfo.getProperty("SendPrivilege")));
		if (isOpenDoc) {
			btnForwardDoc.setEnabled(true);
			btnEmailForward.setEnabled(true);
		}

		// autoOpen clicks the read button in code, which runs the read action on a worker thread
		// exactly as a user click would.
		if (model.autoOpen) btnReadDoc.doClick();
        
		// Runs after the table is filled; it marks the document read again and refreshes the
		// subject.
		updateDocStatus();
	}
		
		
	private void updateDocStatus()
	{		
		// Three steps in order: the inbox icon, the local Status '1', then the subject refresh.
		// The first step that throws stops the rest; its numbered message (027, 028 or 029) is
		// shown and the cached body is deleted.
		try {
			try {
				messageCenter.getInBox().setDocRead(); // 修改狀態圖示(根據使用者所處模式，手動或預設，不同圖示)
			} catch (Exception ex) {
				ex.printStackTrace();
				log.error("無法更新公文讀取狀態", ex);
				throw new Exception("無法更新公文讀取狀態(027)");
			}
			try {
				setDocStatus(model.docTxnNo); // 點選後狀態改為1
			} catch (Exception ex) {
				log.error("無法更新公文讀取狀態", ex);
				throw new Exception("無法更新公文讀取狀態(028)");
			}
			try {
				updateSubject(model.docTxnNo); // 更新主旨
			} catch (Exception ex) {
				log.debug("無法更新公文主旨", ex);
				throw new Exception("無法更新公文主旨(029)");
			}

		} catch (Exception ex) {
			messageCenter.hideLoadingGlass();
			messageCenter.showShadowGlass();
			JOptionPane.showMessageDialog(messageCenter, ex.getMessage());
			wdlFile.delete();
			messageCenter.hideShadowGlass();
		}

	}
	
	/**
	 * 函轉公文
	 */
	private void forwardDoc() {
		// Builds a writer model flagged as a document forward, holding the current
		// attachmentListModel contents, and hands it to multiReader.
		SendMsgWriterModel model = new SendMsgWriterModel();
		model.isDocForward = true;
		model.attachments = attachmentListModel.toArray();
		model.title = "函轉公文至所屬會員";
		multiReader.setModel(model);
	}

	/**
	 * 轉寄公文
	 */
	private void mailForWardDoc() {

		// Opens a draft in the default mail program through the jdic Desktop.mail call, with the
		// subject prefixed and the prepared file paths attached. An unsupported default mailer
		// shows an error dialog; other failures are only printed.
		Message msg = new Message();
		msg.setSubject("轉寄：" + tfDocSubject.getText());

		try {
			msg.setAttachments(mailFwAttachments);
			Desktop.mail(msg);
		} catch (UnsupportedOperationException e) {
			log.error("Current system default mailer is not supported", e);

			JOptionPane.showMessageDialog(messageCenter, "企業e幫手不支援您目前的預設郵件軟體",
					"函轉", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DesktopException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the signDoc2 command under type g2beaDocEx2 with the transaction number, signature and
	 * digest. The method is synchronized, so two sign requests from this view never overlap. Any
	 * failure is rethrown unchecked, and processFirstReadedDoc reports it as code 026.
	 */
	private synchronized void signDoc(String docTxnNo, String rn, String mainFileDigest) {
		try {
			String address = GlobalInfo.getServAddress();
			int port = GlobalInfo.getServPort();
			String mode = GlobalInfo.getConnectMode();
			ConnectManager cm = ConnectManagerFactory.getConnectManager(address,
					port, mode);
			cm.setType("g2beaDocEx2");
			cm.setCommand("signDoc2");
			cm.setData("DocTxnNo", docTxnNo);
			cm.setData("Signature", rn);
			cm.setData("Digest", mainFileDigest);
			cm.sendMsg();
		} catch (Exception e) {
			log.error("signDoc error", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	// doubles single quotes so a value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// Null passes through unchanged. Example: "O'Neil" becomes "O''Neil", so the quote stays
		// inside the literal.
		return value == null ? null : value.replace("'", "''");
	}

	// keeps only the last path component of a file name
	private static String baseName(String name) {
		// Taking the larger of the two separator positions handles both slash kinds. With no
		// separator, -1 + 1 = 0 keeps the whole name. Example: "a\\b/c.pdf" gives "c.pdf".
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	/**
	 * SQL errors are logged and swallowed, so callers carry on as if the update succeeded.
	 */
	private void setDocStatus(String txnNo) {
		String sql = "update Doc set Status='1' where TxnNo='" + escapeSql(txnNo) + "'";
		try {
			SQLite.getInstance().executeUpdate(sql);
		} catch (Exception e) {
			log.error("setDocStatus error", e);
			e.printStackTrace();
		}
	}

	private void updateSubject(String txnNo) {
		String subject = getSubject(txnNo);

		// Nothing is updated when no subject is available.
		if (subject == null || "".equals(subject))	return;

		/* MessageCenter更新 */
		messageCenter.getInBox().updateDocTitle(subject);

		/* Subject Text Component */
		tfDocSubject.setText(subject);
		// The inbox entry, the header field and the window title all receive the same subject.
		multiReader.setTitle("公文檢視 【 " + subject + " 】");
	}

	/**
	 * Returns the Subject of the first row matching this user and transaction. An empty Subject,
	 * no matching row or an SQL error yields the transaction number itself. Example: a row with
	 * Subject "" for txn "T1" returns "T1".
	 */
	private String getSubject(String txnNo) {
		try {
			log.debug("get sqlite data(doc) to ttable...");
			ResultSet reset = SQLite.getInstance().executeQuery(
					"select Subject from Doc where UserID='" + escapeSql(userName) + "'"
							+ " and  TxnNo ='" + escapeSql(txnNo) + "'");
			log.debug("select Subject from Doc where UserID='" + userName + "'"
					+ " and  TxnNo ='" + txnNo + "'");
			// Returning from inside the loop means only the first row is ever used.
			while (reset.next()) {
				String _subject = reset.getString("Subject");
				if ("".equals(_subject)) {
					return txnNo;
				} else {
					return _subject;
				}
			}
			reset.close();
		} catch (SQLException e) {
			log.error("getSubject error", e);
		}
		return txnNo;
	}

	/**
	 * Opens the selected row with the desktop's default application, downloading the file first if
	 * it is not cached. The body row uses wdlFile; other rows use the attachment folder, and the
	 * row's id from fileMap is resolved to a server file name through Utility.getDocAttach before
	 * streaming from "/temp/<userName>/". Runs on a worker thread after a double click on the name
	 * column.
	 */
	private void showAppend() {
		messageCenter.showLoadingGlass();
		String orgname = "";
		boolean isNBFlag = ("本文".equals(attachmentTable.getValueAt(attachmentTable.getSelectedRow(), 0)));
		String filename = (String) this.attachmentTable.getValueAt(this.attachmentTable.getSelectedRow(),1);
		File cacheFile = cacheFolder;
		File attachmentFolder = new File(cacheFile, "attachment");
		if (!attachmentFolder.exists()) {
			attachmentFolder.mkdirs();
		}

		File _wdlFile = null;
		orgname = filename;
		
		if (isNBFlag) {
			_wdlFile = this.wdlFile;
		} else {
			_wdlFile = new File(attachmentFolder, orgname);
		}
		

		if (!_wdlFile.exists()) {

			File attachmentTempFile = null;
			try {
				String aid = (String) fileMap.get(filename);
				Hashtable options = new Hashtable();
				options.put("AttachID", aid);

				XMLElement getdocattach = Utility.getDocAttach(options);
				XMLBasic xmlb = new XMLBasic();
				xmlb.init(getdocattach);

				String serverFilename = xmlb.getNode("/Filename").getContent();
				// Same temp-file-then-rename pattern as the body download, named with an appended
				// GUID.
				attachmentTempFile = new File(attachmentFolder, orgname + new GUID());
				long size = ClientHelper.getXFile("/temp/" + userName + "/" + serverFilename).length();

				XFile xfile = ClientHelper.getXFile("/temp/" + userName + "/" + serverFilename);
				if (!xfile.exists()) {
					log.error("Server File " + serverFilename + " not found");
					messageCenter.hideLoadingGlass();
					return;
				}

				XFileInputStream xin = ClientHelper.getXFileInputStream("/temp/" + userName + "/" + serverFilename);
				FileOutputStream fos = new FileOutputStream(attachmentTempFile);

				byte[] data = new byte[4096];
				int rc = 0;
				long copied = 0l;

				messageCenter.setShadowProgressString("下載 " + filename);
				messageCenter.setShadowProgressVisible(true);

				while ((rc = xin.read(data)) >= 0) {
					fos.write(data, 0, rc);
					copied += rc;
					int percent = (int)((copied*100)/size);
					messageCenter.setShadowProgressValue(percent);
				}

				fos.flush();

				fos.close();

				xin.close();

				// The rename happens only after the whole stream is written, so a partial file
				// never takes the final name.
				attachmentTempFile.renameTo(_wdlFile);

			} catch (Exception ex) {
				log.error("download file:" + filename + " failure", ex);
				ex.printStackTrace();
				// A failed download leaves no temp file behind; the open step below still runs
				// afterwards.
				if (attachmentTempFile != null) {
					attachmentTempFile.delete();
				}
			}
		}

		try {
			Desktop.open(_wdlFile);
			log.debug("open " + _wdlFile.getPath());

		} catch (DesktopException e) {
			log.error("DocReaderView", e);
		}

		messageCenter.hideLoadingGlass();

	}

	/**
	 * Copies the cached body to the chosen file with Utility.copyFile; a failure shows an error
	 * dialog naming the target file.
	 */
	private void saveAsDocContent(File selectedFile) {
		try {
			Utility.copyFile(wdlFile, selectedFile, messageCenter);
		} catch (Exception ex) {
			log.error("無法另存本文" + selectedFile.getName(), ex);
			ex.printStackTrace();
			JOptionPane.showOptionDialog(messageCenter, "無法另存本文 "
					+ selectedFile.getName(), "錯誤", JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE, null, null, null);
		}

	}

	/**
	 * Copies every attachment into the chosen folder dfolder, first downloading into the
	 * attachment folder any that are not cached. Rows with no id in fileMap, which includes the
	 * body row, are skipped. A failed download or copy skips only that row, and the progress
	 * display is hidden after each successful copy.
	 */
	private void downloadAttachment(File dfolder) {

		messageCenter.setShadowProgressVisible(true);
		File attachmentFolder = new File(cacheFolder, "attachment");
		// mkdirs has no effect when the folder already exists.
		attachmentFolder.mkdirs();

		for (int i = 0; i < attachmentTable.getRowCount(); i++) {

			File _wdlFile = null;
			String orgname = "";
			File attachmentTempFile = null;
			try {
				String filename = (String) attachmentTable.getValueAt(i, 1);
				_wdlFile = new File(attachmentFolder, filename);
				orgname = filename;

				if (!_wdlFile.exists()) {

					try {
						messageCenter.setShadowProgressString("下載 " + filename);

						String aid = fileMap.get(filename);
						// The body row and any name missing from fileMap have no id and are
						// skipped.
						if(aid==null)
						{
							continue;
						}
						Hashtable options = new Hashtable();
						options.put("AttachID", aid);

						XMLElement getdocattach = Utility.getDocAttach(options);

						XMLBasic xmlb = new XMLBasic();
						xmlb.init(getdocattach);

						String serverFilename = xmlb.getNode("/Filename").getContent();
						attachmentTempFile = new File(attachmentFolder, orgname + new GUID());
						long size = ClientHelper.getXFile("/temp/" + userName + "/" + serverFilename).length();

						XFileInputStream xin = ClientHelper.getXFileInputStream("/temp/" + userName + "/" + serverFilename);
						FileOutputStream fos = new FileOutputStream(attachmentTempFile);

						byte[] data = new byte[4096];
						int rc = 0;
						long copied = 0l;
						
						messageCenter.setShadowProgressVisible(true);
						while ((rc = xin.read(data)) >= 0) {
							fos.write(data, 0, rc);
							copied += rc;
							int percent = (int) ((copied * 100) / size);
							messageCenter.setShadowProgressValue(percent);
						}

						fos.flush();

						fos.close();

						xin.close();
						
						attachmentTempFile.renameTo(_wdlFile);

					} catch (Exception ex) {
						log.error("downloadAttachment:" + dfolder + " failure", ex);
						ex.printStackTrace();
						if (attachmentTempFile != null) {
							attachmentTempFile.delete();
						}
						continue;
					}
				}

				Utility.copyFile(_wdlFile, new File(dfolder, orgname),messageCenter);		
				messageCenter.setShadowProgressVisible(false);
			} catch (Exception ex) {
				log.error("downloadAttachment:" + dfolder + " error", ex);
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Deletes a server file if it exists and only logs errors; downloadAttachmentFromServer calls
	 * it after each completed stream.
	 */
	private void removeServerFile(String serverFile) {
		try {
			XFile tmpFile = ClientHelper.getXFile(serverFile);
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		} catch (Exception e) {
			log.error("removeServerFile error", e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns a Data element with Filename, Subject and Attachs children for setModel. When the
	 * document folder has no cached ".wdl" body, it asks the server with "getDoc", stores the
	 * sender's certificate and the attachment list locally, and returns the server's Data node.
	 * When a body is cached, it rebuilds Data from the local doc and docattach rows and goes to
	 * the server only to refill an empty docattach. Returns null on a server failure or an SQL
	 * error.
	 */
	private XMLElement getDocDetail(String docTxnNo, String docId) {

		// ----------- 增加本機儲存機制 ----------------
		File docFolder = new File(System.getProperty("user.home")
				+ File.separator + "xdna" + File.separator + userName
				+ File.separator + "公文" + File.separator + docId);
		// 表示已快取本文
		File wdlFile = null;
		// Only files ending in ".wdl" count as a cached body; when several match, the last one
		// listed wins.
		if (docFolder.isDirectory()) {
			File[] files = docFolder.listFiles();

			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().endsWith(".wdl")) {
					wdlFile = files[i];
				}
			}
		}
		// ----------------------------------------------------
		
		if (wdlFile == null) {

			try {

				String address = GlobalInfo.getServAddress();
				int port = GlobalInfo.getServPort();
				String mode = GlobalInfo.getConnectMode();
				ConnectManager cm = ConnectManagerFactory.getConnectManager(address,port, mode);

				cm.setType("g2beaDocEx2");
				cm.setCommand("getDoc");
				cm.setData("docTxnNo", docTxnNo);
				cm.sendMsg();

				XMLElement data = cm.getNode("Data");
				String senderId = cm.getData("SenderID");

				// The first Content-ID attachment of the reply is written as <senderId>.cer in the
				// document folder; baseName keeps that file inside the folder.
				File certFile = new File(docFolder, baseName(senderId + ".cer"));
				Utility.byteArrayToFile((byte[]) cm.getAttachements(
						"Content-ID", "bytearray").get(0), certFile);

				// save filename
				String filename = cm.getData("Filename");
				// This pattern uses \d*, so a bare trailing dot is removed as well: "letter.wdl.7"
				// and "letter.wdl." both give "letter.wdl".
				String orgFilename = filename.replaceAll("\\.\\d*$", "");
				try {
					SQLite
							.getInstance()
							.executeUpdate(
									"update doc set wdlfilename='"
											+ escapeSql(orgFilename) + "'"
											+ " where userid='" + escapeSql(userName)
											+ "' and txnno='" + escapeSql(docTxnNo)
											+ "'");
				} catch (Exception ex) {
					log.error("Update Doc table where userid=" + userName
							+ " and txnno=" + docTxnNo + " failure ", ex);
				}

				Vector attaches = cm.getinmsg().getNodes(
						"/Data/Attachs/AttachID");

				// Each attachment becomes one docattach row keyed by user and transaction.
				for (int i = 0; i < attaches.size(); i++) {
					XMLElement xmle = (XMLElement) attaches.get(i);
					String aFilename = (String) xmle
							.getAttribute("FILENAME");
					String aIdentity = xmle.getContent();

					try {
						SQLite
								.getInstance()
								.executeUpdate(
										"insert into docattach(userid,txnno,attachid,filename) values('"
												+ escapeSql(userName) + "','"
												+ escapeSql(docTxnNo) + "','"
												+ escapeSql(aIdentity) + "','"
												+ escapeSql(aFilename) + "')");
					} catch (Exception ex) {
						log.error("Insert into docattach table failure", ex);
					}
				}

				// 防呆
				if (attaches.size() == 0) {
					// With no attachments, a row with an empty id and an empty file name is
					// stored, so later cached loads find a row and do not query the server again;
					// the cached path skips rows with an empty file name.
					try {
						SQLite
								.getInstance()
								.executeUpdate(
										"insert into docattach(userid,txnno,attachid,filename) values('"
												+ escapeSql(userName) + "','"
												+ escapeSql(docTxnNo) + "','" + "','"
												+ "')");
					} catch (Exception ex) {
						log.error("Insert into docattach failure", ex);
					}
				}

				// This Data comes straight from the server reply; the cached path builds the same
				// children by hand.
				return data;

			} catch (Exception e) {
				log.error("Query server failure", e);
				e.printStackTrace();
				return null;
			}
		}

		// The cached file's own name is written back as wdlfilename, so the rebuilt Filename child
		// points at it.
		String orgFilename = wdlFile.getName();
		try {
			SQLite
					.getInstance()
					.executeUpdate(
							"update doc set wdlfilename='" + escapeSql(orgFilename)
									+ "'" + " where userid='" + escapeSql(userName)
									+ "' and txnno='" + escapeSql(docTxnNo) + "'");

			log.debug("update doc set wdlfilename='" + orgFilename + "'"
					+ " where userid='" + userName	+ "' and txnno='" + docTxnNo + "'");
		} catch (Exception ex) {
			log.error("Update doc table where userid=" + userName
					+ " and txnno=" + docTxnNo + " failure");
		}

		ResultSet resultSet = null;
		try {
			resultSet = SQLite.getInstance().executeQuery(
					"select * from doc where userid='" + escapeSql(userName)
							+ "' and txnno='" + escapeSql(docTxnNo) + "'");
			// Reads the first matching doc row; the rebuilt Data carries DocID plus that row's
			// SenderID, SendDate, Subject and WdlFileName columns.
			resultSet.next();
			XMLElement data = new XMLElement();
			data.setName("Data");

			XMLElement docid = new XMLElement();
			docid.setName("DocID");
			docid.setContent(docId);

			XMLElement sender = new XMLElement();
			sender.setName("SenderID");
			sender.setContent(resultSet.getString("SenderID"));

			XMLElement sendDate = new XMLElement();
			sendDate.setName("SendDate");
			sendDate.setContent(resultSet.getString("SendDate"));

			XMLElement subject = new XMLElement();
			subject.setName("Subject");
			subject.setContent(resultSet.getString("Subject"));
			
			XMLElement filename = new XMLElement();
			filename.setName("Filename");
			filename.setContent(resultSet.getString("WdlFileName"));
			
			data.addChild(docid);
			data.addChild(sender);
			data.addChild(sendDate);
			data.addChild(subject);
			data.addChild(filename);

			resultSet.close();

			// 開始取得附件
			resultSet = SQLite.getInstance().executeQuery(
					"select * from docattach where userid='" + escapeSql(userName)
							+ "' and txnno='" + escapeSql(docTxnNo) + "'");

			XMLElement attachs = new XMLElement();
			attachs.setName("Attachs");

			// Stays true only when docattach has no rows at all for this transaction, placeholder
			// row included.
			boolean isQueryCache = true;
			while (resultSet.next()) {
				isQueryCache = false;
				String fn = resultSet.getString("FileName");
				if ("".equals(fn))
					continue;
				XMLElement attachID = new XMLElement();
				attachID.setName("AttachID");
				attachID.setAttribute("FILENAME", fn);
				attachID.setContent(resultSet.getString("AttachId"));
				attachs.addChild(attachID);
			}

			// When docattach is filled from the server here, the new rows are stored but the
			// Attachs returned by this call stays empty; the next load reads them.
			if (isQueryCache) {
				try {

					String address = GlobalInfo.getServAddress();
					int port = GlobalInfo.getServPort();
					String mode = GlobalInfo.getConnectMode();
					ConnectManager cm = ConnectManagerFactory
							.getConnectManager(address, port, mode);

					cm.setType("g2beaDocEx2");
					cm.setCommand("getDoc");
					cm.setData("docTxnNo", docTxnNo);
					cm.sendMsg();

					Vector attaches = cm.getinmsg().getNodes(
							"/Data/Attachs/AttachID");

					for (int i = 0; i < attaches.size(); i++) {
						XMLElement xmle = (XMLElement) attaches.get(i);
						String aFilename = (String) xmle
								.getAttribute("FILENAME");
						String aIdentity = xmle.getContent();

						try {
							SQLite
									.getInstance()
									.executeUpdate(
											"insert into docattach(userid,txnno,attachid,filename) values('"
													+ escapeSql(userName) + "','"
													+ escapeSql(docTxnNo) + "','"
													+ escapeSql(aIdentity) + "','"
													+ escapeSql(aFilename) + "')");
						} catch (Exception ex) {
							log.error(
									"Insert into docattach table failure",
									ex);
						}
					}

					// 防呆
					if (attaches.size() == 0) {
						try {
							SQLite
									.getInstance()
									.executeUpdate(
											"insert into docattach(userid,txnno,attachid,filename) values('"
													+ escapeSql(userName) + "','"
													+ escapeSql(docTxnNo) + "','"
													+ "','" + "')");
						} catch (Exception ex) {
							log.error(
									"Insert into docattach table failure",
									ex);
						}
					}
				} catch (Exception e) {
					log.error("Cache attachment file name error", e);
				}
			}

			data.addChild(attachs);

			return data;

		} catch (SQLException e) {
			log.error("Use cache failure", e);
			e.printStackTrace();
		} finally {
			// Closes whichever result set is current, on both the success and the failure path.
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
				}
			}
		}

		return null;

	}

	/**
	 * Mouse handling for the attachment table: the hand cursor over the action column, a double
	 * click on the name column to open the file in the background, and a single click on the
	 * action column to save or download.
	 */
	private class DrvMouseAdapter extends DoubleClickMouseAdapter {
		@Override
		public void mouseExited(MouseEvent e) {
			attachmentTable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		@Override
		public void mouseMoved(MouseEvent ev) {
			if (attachmentTable.columnAtPoint(ev.getPoint()) == 2) {
				attachmentTable.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				attachmentTable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

		}

		@Override
		public void actionPerformed(MouseEvent ev) {
			// The click count belongs to the last click in the timer window, so a double click
			// arrives here once with count 2 rather than as two single clicks.
			if (ev.getClickCount() == 2) {
				if (attachmentTable.columnAtPoint(ev.getPoint()) == 1) {
					new SwingWorker() {
						@Override
						public Object construct() {
							showAppend();
							return null;
						}
					}.start();
				}
			} else if (ev.getClickCount() == 1) {
				if (attachmentTable.columnAtPoint(ev.getPoint()) == 2) {
					saveAsDocOrDownloadAttachment();
				}
			}

		}

	}

	/**
	 * Asks for a target file, suggesting the row's display name, then on approval works on a
	 * worker thread. An attachment is downloaded into the cache if needed, copied to the target,
	 * and a completion message is shown; the body row is copied by saveAsDocContent. At the end
	 * the loading glass is hidden on the event thread.
	 */
	private void saveAsDocOrDownloadAttachment() {
		try{
			
			final JFileChooser fc = new JFileChooser();

			String orgname = (String) attachmentTable.getValueAt(attachmentTable.getSelectedRow(), 1);
			boolean isNBFlag = ("本文".equals(attachmentTable.getValueAt(
					attachmentTable.getSelectedRow(), 0)));
			
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setDialogTitle(SystemShell.getText("Choose the target directory for file","選擇檔案要存放位置"));

			messageCenter.showShadowGlass();
			fc.setSelectedFile(new File(orgname));
			int rn = fc.showSaveDialog(messageCenter);
			messageCenter.hideShadowGlass();

			if (rn == JFileChooser.APPROVE_OPTION) {

				new SwingWorker() {
					public Object construct() {					
						messageCenter.showLoadingGlass();
						
						File destFile = fc.getSelectedFile();
						if(!isNBFlag)
						{
							File attachmentTempFile = null;
							try {
								File af = new File(cacheFolder, "attachment");
								File _wdlFile = new File(af, orgname);
								if(!_wdlFile.exists()){
									String aid = (String) fileMap.get(orgname);
									Hashtable options = new Hashtable();
									options.put("AttachID", aid);
	
									XMLElement getdocattach = Utility.getDocAttach(options);
									XMLBasic xmlb = new XMLBasic();
									xmlb.init(getdocattach);
	
									String serverFilename = xmlb.getNode("/Filename").getContent();
									// Here the temp name comes from the chosen target's name, not
									// the display name, with a GUID appended.
									attachmentTempFile = new File(af, destFile.getName() + new GUID());
									long size = -1;
	
									if(!af.exists())
									{
										af.mkdirs();
									}
									
									XFile xfile = ClientHelper.getXFile("/temp/" + userName + "/" + serverFilename);
									if (!xfile.exists()) {
										log.error("Server File " + serverFilename + " not found");
										return null;
									}
	
									size = ClientHelper.getXFile("/temp/" + userName + "/" + serverFilename).length();
									XFileInputStream xin = ClientHelper.getXFileInputStream("/temp/" + userName + "/" + serverFilename);
									FileOutputStream fos = new FileOutputStream(attachmentTempFile);
	
									byte[] data = new byte[4096];
									int rc = 0;
									long copied = 0l;
	
									messageCenter.setShadowProgressString("下載 " + orgname);
									messageCenter.setShadowProgressVisible(true);
	
									while ((rc = xin.read(data)) >= 0) {
										fos.write(data, 0, rc);
										copied += rc;
										messageCenter.setShadowProgressValue((int) ((copied * 100) / size));
									}
	
									fos.flush();
	
									fos.close();
	
									xin.close();
	
									attachmentTempFile.renameTo(_wdlFile);
								}
								
								Utility.copyFile(_wdlFile, destFile,messageCenter);
								JOptionPane.showMessageDialog(messageCenter, "檔案已下載完成");
								
							} catch (Exception ex) {
								// A failure is logged, the temp file removed and the glass hidden;
								// no error dialog is shown.
								log.error("download file:" + orgname + " failure");
	
								ex.printStackTrace();
								if (attachmentTempFile != null) {
									attachmentTempFile.delete();
								}
								messageCenter.hideLoadingGlass();
							}
						}else
						{							
							saveAsDocContent(destFile);
						}
						
						SwingUtilities.invokeLater(
								new Runnable() {
									public void run() {
										messageCenter.hideLoadingGlass();
									}});
						
						return null;
					}
				}.start();
			}
		} catch (Exception ex) {
			log.error("DocAppendButton motion error", ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Every button click runs swingworkerPerformed on a SwingWorker thread, and finished hides the
	 * loading glass afterwards, whichever branch ran.
	 */
	public void actionPerformed(final ActionEvent e) {
		new SwingWorker() {
			@Override
			public Object construct() {
				swingworkerPerformed(e);
				return null;
			}

			@Override
			public void finished() {
				messageCenter.hideLoadingGlass();
			}
		}.start();
	}

	private void swingworkerPerformed(ActionEvent e) {
		// Dispatches on the source button; each branch reads the state that loading left in
		// cacheFolder, wdlFile, fileMap and the table.
		if (e.getSource() == btnDownloadAllAttachment) {
			final JFileChooser fc = new JFileChooser();

			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setDialogTitle(SystemShell.getText("Choose the target directory for file", "選擇檔案要存放的資料夾"));
			// The filter lists only folders, in line with the directories-only selection mode.
			fc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					}

					return false;
				}

				public String getDescription() {
					return "目錄";
				}
			});
			Frame parent = JOptionPane.getFrameForComponent(this);
			messageCenter.showShadowGlass();
			int rn = fc.showSaveDialog(parent);
			messageCenter.hideShadowGlass();

			if (rn == JFileChooser.APPROVE_OPTION) {
				// The copy runs on a second worker, so the outer worker's finished step can run
				// before the copy ends; this worker shows its own loading glass and completion
				// message.
				new SwingWorker() {
					@Override
					public Object construct() {
						messageCenter.showLoadingGlass();
						downloadAttachment(fc.getSelectedFile());
						JOptionPane.showMessageDialog(messageCenter, "資料夾已全部下載完成");
						messageCenter.hideLoadingGlass();
						return null;
					}
				}.start();
			}
		} else if (e.getSource() == btnForwardDoc) {
			
			messageCenter.showLoadingGlass();

			File af = new File(cacheFolder, "attachment");
			// Attachments are fetched into the cache before the list is built, so the exists
			// checks below find them.
			downloadAttachmentFromServer();

			attachmentListModel.clear();

			if ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {

				try {
					// The body comes first, then each row that has a file in the attachment
					// folder, each with its MD5 and the flags from setFlags(1L). Outside
					// certificate mode the list stays empty.
					Attachment att = new Attachment(wdlFile);
					att.md5 = MD5.generator(att.getFile());
					att.attribute = G2BEAUtility.setFlags(1L);
					attachmentListModel.addElement(att);
				} catch (FileNotFoundException e1) {
					log.error("File not found", e1);
				}
				for (int i = 0; i < attachmentTable.getRowCount(); i++) {
					File attachmentFile = new File(af, attachmentTable.getValueAt(i, 1).toString());
					try {
						if (attachmentFile.exists()) {
							Attachment att;
							att = new Attachment(attachmentFile);
							att.md5 = MD5.generator(att.getFile());
							att.attribute = G2BEAUtility.setFlags(1L);
							attachmentListModel.addElement(att);
						}
					} catch (FileNotFoundException e1) {
						log.info("no attachment file", e1);
					}
				}
			}

			forwardDoc();
			messageCenter.hideLoadingGlass();
			
		} else if (e.getSource() == btnEmailForward) {
			
			messageCenter.showLoadingGlass();	
			
			File af = new File(cacheFolder, "attachment");	
			downloadAttachmentFromServer();

			mailFwAttachments.clear();

			if ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {

				// Same order for e-mail: the body path first, then the cached attachments; outside
				// certificate mode no files are attached.
				mailFwAttachments.add(wdlFile.getPath());
				for (int i = 0; i < attachmentTable.getRowCount(); i++) {
					File attachmentFile = new File(af, attachmentTable.getValueAt(i, 1).toString());
					if (attachmentFile.exists()) {
						mailFwAttachments.add(attachmentFile.getPath());
					}
				}
			}

			mailForWardDoc();		
			messageCenter.hideLoadingGlass();
			
		} else if (e.getSource() == btnReadDoc) { // 閱讀公文
			// The viewer is chosen by the body file's ending; a path ending in neither "wdl" nor
			// "pdf" does nothing.
			if (wdlFile.getPath().endsWith("wdl")) {
				if (ClientConfigTool.checkRegistryFolder("SOFTWARE\\DynaLab",
						"DynaDoc")) {
					if (wdlFile.exists()) {
						log.debug("open " + wdlFile.getPath());
						G2BEAUtility.runDocEx("file://"
								+ wdlFile.getPath());
					} else {
						log.debug("can not open doc.");
					}

				} else {
					messageCenter.showShadowGlass();
					JOptionPane.showMessageDialog(messageCenter,
							"沒有發現公文閱讀程式(DynaDoc Reader), 按下'確定'前往下載!!");
					messageCenter.hideShadowGlass();

					G2BEAUtility.runDocEx("http://www.dynalab.com.tw/software_download/download_2.htm");
				}
			} else if (wdlFile.getPath().endsWith("pdf")) { 
				// The pdf branch repeats the same check-open-or-prompt pattern with its own
				// registry key.
				if (ClientConfigTool.checkRegistryFolder(
						"SOFTWARE\\Adobe", "Acrobat Reader")) {
					if (wdlFile.exists()) {
						log.debug("open " + wdlFile.getPath());
						G2BEAUtility.runDocEx("file://" + wdlFile.getPath());
					} else {
						log.debug("can not open doc.");
					}

				} else {
					messageCenter.showShadowGlass();
					JOptionPane.showMessageDialog(messageCenter, "沒有發現公文閱讀程式(Adobe Reader), 按下'確定'前往下載!!");
					messageCenter.hideShadowGlass();
					G2BEAUtility.runDocEx("http://www.adobe.com/tw/products/acrobat/readstep2.html");
				}

			}
		} else if (e.getSource() == btnSign) {
			
			// Only the signing card shows this button, so this runs only for a document not yet
			// read.
			processFirstReadedDoc(); // 此動作即一開始的【讀取】及【回執簽章】兩動作
			
		}

	}

	/**
	 * Makes sure every attachment row has a file in the attachment folder, downloading any that
	 * are missing. Unlike the other download paths, it deletes the server file after a completed
	 * stream. Body rows, rows with no id and ids whose server file is missing are skipped; a
	 * failure removes the temp file and moves on to the next row.
	 */
	private void downloadAttachmentFromServer() {
		File af = new File(cacheFolder, "attachment");
		af.mkdirs();
		boolean isNBFlag = false;
		for (int i = 0; i < attachmentTable.getRowCount(); i++) {
			isNBFlag = "本文".equals(attachmentTable.getValueAt(i, 0));
			if (!isNBFlag) {
				File _wdlFile = null;
				String orgname = "";
				File attachmentTempFile = null;
				try {
					String filename = (String) attachmentTable.getValueAt(i, 1);
					_wdlFile = new File(af, filename);
					orgname = filename;
					if (!_wdlFile.exists()) {
						String aid = fileMap.get(filename);
						if (aid == null) {
							continue;
						}
						Hashtable options = new Hashtable();
						options.put("AttachID", aid);

						XMLElement getdocattach = Utility.getDocAttach(options);

						XMLBasic xmlb = new XMLBasic();
						xmlb.init(getdocattach);

						String serverFilename = xmlb.getNode("/Filename").getContent();
						XFile xfile = ClientHelper.getXFile("/temp/"+ userName + "/" + serverFilename);
						if (!xfile.exists()) {
							log.error("Server File " + serverFilename + " not found");
							continue;
						}

						long size = ClientHelper.getXFile("/temp/" + userName + "/" + serverFilename).length();
						XFileInputStream xin = ClientHelper.getXFileInputStream("/temp/" + userName + "/" + serverFilename);
						attachmentTempFile = new File(af, orgname+ new GUID());
						FileOutputStream fos = new FileOutputStream(attachmentTempFile);

						byte[] data = new byte[4096];
						int rc = 0;
						long copied = 0l;

						messageCenter.setShadowProgressString("下載 " + filename);
						messageCenter.setShadowProgressVisible(true);

						while ((rc = xin.read(data)) >= 0) {
							fos.write(data, 0, rc);
							copied += rc;
							messageCenter.setShadowProgressValue((int) ((copied * 100) / size));
						}

						fos.flush();

						fos.close();

						xin.close();

						// The server file is deleted before the rename, once the local temp copy
						// is complete.
						this.removeServerFile("/temp/" + userName + "/" + serverFilename);

						attachmentTempFile.renameTo(_wdlFile);
					}

				} catch (Exception ex) {
					log.error("download attachments from server error", ex);
					if (attachmentTempFile != null) {
						attachmentTempFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Standalone preview: sets a look and feel, then shows the view in a 500×300 frame, built with
	 * no message center and no reader.
	 */
	public static void main(String args[]) {
		try {
			UIManager
					.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}

		JFrame frame = new JFrame();

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());

		DocReaderView view = new DocReaderView(null, null);

		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.setSize(500, 300);
		frame.setVisible(true);
	}

	/**
	 * 附件表格欄位元件
	 * 
	 */
	private class AppendTableCellRenderer extends JLabel implements
			TableCellRenderer {
		private static final long serialVersionUID = -7249389538781618049L;

		/**
		 * Opaque, so the label paints its own background inside the table cell.
		 */
		AppendTableCellRenderer() {
			setOpaque(true);
		}

		/**
		 * Wraps the cell text in an HTML anchor so it looks like a link. The selection and focus
		 * flags are ignored, so the cell never shows selection highlighting.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, 
				boolean isSelected, 
				boolean hasFocus, 
				int row, 
				int column) {

			String val = value.toString();

			setText("<HTML><a href=\"\">" + val + "</a></HTML>");
			return this;
		}
	}

	/**
	 * Delays click handling with a 350 ms one-shot timer. Each click stores its event and restarts
	 * the timer, so only the last click of a burst is delivered, carrying its click count.
	 * Example: clicks at 0 and 200 ms fire once at 550 ms with count 2.
	 */
	private abstract class DoubleClickMouseAdapter extends MouseInputAdapter
			implements ActionListener {
		private Timer launcher = null;
		private MouseEvent mouseEvent = null;
		/**
		 * Timer delay in milliseconds; clicks closer together than this are merged into one
		 * delivery.
		 */
		private int ttl = 350;

		public DoubleClickMouseAdapter() {
			launcher = new Timer(ttl, this);
			launcher.setRepeats(false);
		}

		/**
		 * Timer callback on the event thread; it forwards the stored mouse event to the subclass
		 * handler.
		 */
		public void actionPerformed(ActionEvent ae) {
			actionPerformed(mouseEvent);
		}

		public abstract void actionPerformed(MouseEvent ev);

		/**
		 * Only the event is stored here; the action itself waits until the timer expires with no
		 * further click.
		 */
		public void mouseClicked(MouseEvent ev) {
			mouseEvent = ev;
			launcher.restart();
		}

	}

}
