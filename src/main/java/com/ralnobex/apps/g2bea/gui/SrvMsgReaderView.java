/*
 * Displays one server message in a Swing panel: its sender, date, subject, HTML body and
 * attachment list, with buttons to print, forward, email-forward, download attachments and sign a
 * receipt. setModel or setModelForSubscription stores a SrvMsgReaderModel and calls readModel,
 * which copies it into the widgets and sets the shared mid that every later server call and local
 * path depends on. A CardLayout switches between the normal reader card and a receipt-signing
 * card; unread forwarded documents open on the signing card until the signature is acknowledged.
 * Button clicks go from actionPerformed into a SwingWorker task that dispatches on the event
 * source, and attachment files are fetched through Utility.getSrvMsgAttach into a per-user local
 * folder, with isInsideFolder checking each resolved path before it is used.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.Attachment;
import com.ralnobex.apps.g2bea.G2BEADateFormat;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.apps.g2bea.InputPincodeDialog;
import com.ralnobex.apps.g2bea.printing.PrintingManager;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.dialog.BrowserControl;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.html.HTMLEditorKit;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

import tw.com.chttl.xmlsign.XmlSignAPI;

/**
 * Reader panel hosted by a MessageCenter and MultiReader; it also receives enlarge/shrink events
 * from a resizable titled panel, hyperlink clicks from the body pane and clicks from its own
 * buttons.
 */
public class SrvMsgReaderView extends ReaderView
        implements
            ResizableTitledPanelListener,
            ResizableFont,
            HyperlinkListener,
            ActionListener {
    
    
    
    
    private static final long serialVersionUID = 7166612284615566739L;
    private JPanel pnlMain = new JPanel(new BorderLayout(3, 3));
    private Box pnlCenter = Box.createVerticalBox();
    /**
     * The card layout and its panel hold the two cards keyed by MAIN_READER_PANEL and
     * RETURN_RECEIPT_PANEL; only those key strings are used to switch between them.
     */
    private CardLayout clOfReaderPanel = new CardLayout();
    private JPanel readerPanel = new JPanel(clOfReaderPanel);
    private JPanel pnlMsgView = new JPanel(new BorderLayout(3, 3));

    private JButton btnDownload = new JButton(
            SystemShell.getText("附件夾檔下載"));
    /**
     * Three columns: type, file name (column 1) and a download link (column 2); the column indexes
     * are hard-coded in the mouse adapter and the action handlers.
     */
    private TTable2 attachmentTable = new TTable2();
    private JButton btnReceipt = new JButton(SystemShell.getText("回執"));
    private JButton btnSign = new JButton(SystemShell.getText("回執簽章"));
    private JButton btnForward = new JButton(SystemShell.getText("函轉"));
    private JButton btnEmailForward = new JButton(
            SystemShell.getText("Email轉寄"));
    private JButton btnPrint = new JButton(SystemShell.getText("列印"));
    private JButton btnShowAppend = new JButton();

    private SrvMsgReaderModel model = null;

    /**
     * Starting size 13 matches setNormalFontSize, so the first layout and the shrink state use the
     * same font.
     */
    private int fontSize = 13;

    private JTextField txfSender = new JTextField();
    private JTextField txfSendDate = new JTextField();
    private JTextField txfTitle = new JTextField();
    private JScrollPane contentScroll = new JScrollPane();
    private JLabel lblSenderOrReceiver = new JLabel(
            SystemShell.getText("發訊人："));
    private JPanel pnlContent = new JPanel(new BorderLayout());
    private JEditorPane txpRead = new JEditorPane();
    
    private Box returnReceiptPanel = Box.createVerticalBox();
    private Logger log = Logger.getLogger(getClass().getName());    
    /**
     * One adapter instance is registered as both mouse listener and motion listener on the
     * attachment table, so clicks and cursor changes share it.
     */
    private MouseInputAdapter innerMouseAdapter = new SrvMsgRVMouseAdapter();

    /**
     * Message id copied from the model by readModel; it names the server message in every
     * download, sign and forward call and is a segment of the local attachment path.
     */
    private String mid = null;

    /**
     * These strings are only CardLayout keys; their text is never shown.
     */
    private final String MAIN_READER_PANEL = "This is the main reader panel";
    private final String RETURN_RECEIPT_PANEL = "This is a panel to returm receipt";
    private xImageIcon srvmsgImage = new xImageIcon(
            "resource/images/common/srvmsg.gif");
    
    private xImageIcon docImage = new xImageIcon("resource/images/common/docex.gif");

    private xImageIcon purchaseImage = new xImageIcon(
            "resource/images/common/purchase.gif");

    /**
     * When the MOICA property is "Yes" the domain is used instead of the user id; either way the
     * value becomes a directory segment of the local attachment path
     * user.home/xdna/<userName>/<fixed folder>/<mid>/attachment.
     */
    private String userName = "Yes".equals(GlobalInfo.getProperty("MOICA"))
            ? GlobalInfo.getDomain()
            : GlobalInfo.getUserID();

    public SrvMsgReaderView(MessageCenter messagecenter, MultiReader multireader) {
        super(messagecenter, multireader);
        layoutComponent();
    }

    
    
    /**
     * Builds the component tree once from the constructor: the message view (header north, body
     * and attachments center) and the button column go into pnlMain, which with the receipt panel
     * forms the two cards of readerPanel inside a scroll pane. Because readerPanel is the scroll
     * pane's view with a preferred size of 400x200, scroll bars appear when the viewport is
     * smaller than that.
     */
    private void layoutComponent() {
        setLayout(new BorderLayout());
        JScrollPane scpMain = new JScrollPane();
        add(scpMain, BorderLayout.CENTER);
        pnlMsgView.add(getCenterComponent(), BorderLayout.CENTER);
        pnlMsgView.add(getNorthComponent(), BorderLayout.NORTH);
        
        pnlMain.add(pnlMsgView, BorderLayout.CENTER);
        pnlMain.add(getEastComponent(), BorderLayout.EAST);

        readerPanel.setPreferredSize(new Dimension(400,200));
        readerPanel.add(MAIN_READER_PANEL, pnlMain);
        readerPanel.add(RETURN_RECEIPT_PANEL, getReturnReceiptPanel());
        
        scpMain.getViewport().add(readerPanel);
    }

    /**
     * Vertical glue above and below centres the notice and the sign button. The sign button's
     * listener is registered only here, so this method must run just once (it does, from
     * layoutComponent) or each click would be handled twice.
     */
    private JComponent getReturnReceiptPanel(){
        returnReceiptPanel.add(Box.createVerticalGlue());
        JLabel lblNotice1 = new JLabel(SystemShell.getText("您必須進行回執簽章，才能收取公文。"),SwingConstants.CENTER);
        lblNotice1.setFont(new Font("Dialog",Font.PLAIN,28));
        returnReceiptPanel.add(lblNotice1);
        returnReceiptPanel.add(Box.createRigidArea(new Dimension(150,10)));
        returnReceiptPanel.add(btnSign);
        btnSign.addActionListener(this);
        returnReceiptPanel.add(Box.createVerticalGlue());
        return returnReceiptPanel;
    }
    
    /**
     * The sender label, sender field and date field form one row and the subject forms a second
     * row; all three fields are read-only with a white background so they look like display text
     * rather than disabled inputs.
     */
    private JComponent getNorthComponent() {
        Box pnlNorth = Box.createHorizontalBox();
        Box pnlSender = Box.createHorizontalBox();
        Box pnlSendDate = Box.createHorizontalBox();
        Box pnlTitle = Box.createHorizontalBox();

        Box pnlSenderDate = Box.createVerticalBox();
        pnlSender.add(lblSenderOrReceiver);
        pnlSender.add(txfSender);

        txfSender.setEditable(false);
        txfSender.setBackground(Color.white);
        pnlSendDate.add(new JLabel(SystemShell.getText("時間：")));
        pnlSendDate.add(Box.createHorizontalStrut(3));
        pnlSendDate.add(txfSendDate);

        txfSendDate.setEditable(false);
        txfSendDate.setBackground(Color.white);
        pnlTitle.add(new JLabel(SystemShell.getText("主旨：")));
        pnlTitle.add(Box.createHorizontalStrut(12));
        pnlTitle.add(txfTitle);
        txfTitle.setBackground(Color.white);
        txfTitle.setEditable(false);

        pnlNorth.add(pnlSender);
        pnlNorth.add(Box.createHorizontalStrut(3));
        pnlNorth.add(pnlSendDate);

        pnlSenderDate.setPreferredSize(new Dimension(200,50));
        pnlSenderDate.add(Box.createVerticalStrut(3));
        pnlSenderDate.add(pnlNorth);
        pnlSenderDate.add(Box.createVerticalStrut(3));
        pnlSenderDate.add(pnlTitle);

        return pnlSenderDate;
    }

    /**
     * Stacks the body panel above the attachment table; setShowAppendState and
     * setInvisibleAppendState later toggle which of the two is visible.
     */
    private JComponent getCenterComponent() {
        pnlCenter.add(getContentPanel());
        pnlCenter.add(Box.createVerticalStrut(3));
        pnlCenter.add(getAttachmentTable());

        return pnlCenter;
    }

    /**
     * The HTML editor kit renders model.body as HTML, and the pane is kept non-editable because
     * JEditorPane fires hyperlink events only in that state, which hyperlinkUpdate depends on.
     */
    private JComponent getContentPanel() {
        txpRead.setEditable(false);
        txpRead.addHyperlinkListener(this);
        txpRead.setEditorKit(new HTMLEditorKit());
        txpRead.setFont(new Font("Dialog",Font.PLAIN, fontSize));

        contentScroll.getViewport().add(txpRead);
        pnlContent.add(contentScroll);

        pnlContent.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        contentScroll.setBorder(BorderFactory.createEmptyBorder());
        return pnlContent;
    }

    /**
     * Column 0 and column 2 are capped at 40 pixels so the file name column takes the rest; the
     * table starts hidden and only setShowAppendState makes it visible.
     */
    private JComponent getAttachmentTable() {

        attachmentTable.addColumn(SystemShell.getText("類型"));
        attachmentTable.addColumn(SystemShell.getText("檔名"));
        attachmentTable.addColumn("");

        attachmentTable.setMaxColumnWidth(0, 40);
        attachmentTable.setPreferredColumnWidth(1, 200);
        attachmentTable.setMaxColumnWidth(2, 40);
        attachmentTable.setRowHeight(28);

        attachmentTable.setRolloverColorEnable(false);
        attachmentTable.setPreferredSize(new Dimension(200, 80));
        attachmentTable.setColumnCellRenderer(2, new UnderLineCellRender());
        attachmentTable.addMouseListener(innerMouseAdapter);
        attachmentTable.addMouseMotionListener(innerMouseAdapter);
        attachmentTable.setVisible(false);

        return attachmentTable;
    }
    

    /**
     * Lays out the right-hand button column with fixed 84x20 maximum sizes, then sets visibility
     * from global settings: forward and email buttons stay only when AUTH_MODE is CERTIFICATE and
     * SendPrivilege is "Yes", and the receipt button starts hidden and is also disabled outside
     * certificate mode.
     */
    private JComponent getEastComponent() {
        Box boxRight = Box.createVerticalBox();
        boxRight.setPreferredSize(new Dimension(90,80));
        boxRight.add(Box.createRigidArea(new Dimension(3, 3)));
        btnPrint.setMaximumSize(new Dimension(84, 20));
        boxRight.add(btnPrint);
        boxRight.add(Box.createVerticalStrut(3));
        boxRight.add(btnForward);
        boxRight.add(Box.createVerticalStrut(3));
        boxRight.add(btnEmailForward);
        btnForward.setMaximumSize(new Dimension(84, 20));
        btnEmailForward.setMaximumSize(new Dimension(84, 20));
        btnReceipt.setMaximumSize(new Dimension(84, 20));
        boxRight.add(btnReceipt);
        boxRight.add(Box.createVerticalStrut(3));
        btnShowAppend.setMaximumSize(new Dimension(84, 20));
        boxRight.add(btnShowAppend);
        boxRight.add(Box.createVerticalGlue());
        boxRight.add(btnDownload);
        btnDownload.setMaximumSize(new Dimension(84, 20));
        boxRight.add(Box.createVerticalStrut(30));
        btnDownload.setVisible(false);

        boolean privilege = ("CERTIFICATE".equals(GlobalInfo
                .getProperty("AUTH_MODE")) && "Yes".equals(GlobalInfo
                .getProperty("SendPrivilege")));

        if (privilege == false) {
            btnForward.setVisible(false);
            btnEmailForward.setVisible(false);
        }

        btnReceipt.setVisible(false);

        if (!"CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {
            btnReceipt.setEnabled(false);
        }

        btnShowAppend.setVisible(false);

        btnDownload.addActionListener(this);
        btnPrint.addActionListener(this);
        btnForward.addActionListener(this);
        btnEmailForward.addActionListener(this);
        btnReceipt.addActionListener(this);
        btnShowAppend.addActionListener(this);

        return boxRight;
    }

    /**
     * Loads a model for the inbox case. A forwardable, forwarded document that is not yet read
     * opens on the signing card so the body is not shown before the receipt is signed; otherwise a
     * forwardable message is marked read in the inbox right away and the main card is shown.
     */
    public void setModel(SrvMsgReaderModel readerModel) {
        this.model = readerModel;
        readModel();
        
        if (model.isForwardable && model.isDocForward && !model.isRead){
            clOfReaderPanel.show(readerPanel, RETURN_RECEIPT_PANEL);
        }
        else{
            if (model.isForwardable) {
                messageCenter.getInBox().setSrvMsgRead(mid);
            }
            clOfReaderPanel.show(readerPanel, MAIN_READER_PANEL);
        }
        readerPanel.validate();
        readerPanel.repaint();
    }

    /**
     * Variant for subscription views: always shows the main card and never marks the message read,
     * whatever the model flags are.
     */
    public void setModelForSubscription(SrvMsgReaderModel readerModel) {
        this.model = readerModel;
        readModel();
        clOfReaderPanel.show(readerPanel, MAIN_READER_PANEL);
        readerPanel.validate();
        readerPanel.repaint();
    }

    /**
     * Copies the current model into the widgets and must be safe to repeat, because setFontSize
     * calls it again. Existing rows are removed first so a repeat does not duplicate them, and the
     * label is reset to the sender text because a previous non-forwardable model may have changed
     * it to the receiver text.
     */
    private void readModel() {

        while (attachmentTable.getRowCount() != 0) {
            attachmentTable.removeRow(0);
        }

        lblSenderOrReceiver.setText(SystemShell.getText("sender:","發訊人："));

        txfSender.setText(model.senderName);
        txfSendDate.setText(G2BEADateFormat.format(model.sendDate));
        txfTitle.setText(model.title);
        txpRead.setText(model.body);
        this.mid = model.mid;

        // Each /AttachList/Attach node becomes one table row holding its FileName attribute; a
        // null attachList leaves the table empty.
        if (model.attachList != null) {
            XMLMessage xm = new XMLMessage();
            xm.init(model.attachList);
            Vector attachNodes = xm.getNodes("/AttachList/Attach");
            for (int i = 0; i < attachNodes.size(); i++) {
                String fileName = (String) ((XMLElement) attachNodes.get(i))
                        .getAttribute("FileName");
                attachmentTable.addRow(new Object[] {"附件", fileName, SystemShell.getText("下載")});
            }
        }
        
        // Non-forwardable messages are ones this user sent, so the label switches to the receiver
        // text and the forward, email and receipt buttons are hidden; nothing here makes them
        // visible again for a later model.
        if (!model.isForwardable) {
            lblSenderOrReceiver.setText(SystemShell.getText("收訊人："));
            btnForward.setVisible(false);
            btnEmailForward.setVisible(false);
            btnReceipt.setVisible(false);
        }
        
        // Re-running readModel resets the show/hide state to the model's default, so a font change
        // also undoes a manual toggle of the attachment view.
        if (model.isDocForward){
            setShowAppendState();
        }
        else{
            setInvisibleAppendState();
        }
        
        // The toggle button appears only when at least one attachment row exists, so a message
        // with an empty or null attachment list never offers it.
        if (attachmentTable.getRowCount() > 0){
            btnShowAppend.setVisible(true);
        }
        else{
            btnShowAppend.setVisible(false);
        }
    }

    public SrvMsgReaderModel getModel() {
        return this.model;
    }

    /**
     * HONOR_DISPLAY_PROPERTIES makes the HTML pane use the component font instead of its
     * stylesheet default, and readModel reloads the body so the new size takes effect; before any
     * model is set only the font is stored.
     */
    public void setFontSize(int fontsize) {
        this.fontSize = fontsize;
        txpRead.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        txpRead.setFont(new Font("Dialog", Font.PLAIN, fontSize));
        if (model != null) {
            readModel();
        }
    }

    public void setLargeFontSize() {
        setFontSize(24);
    }

    public void setNormalFontSize() {
        setFontSize(13);
    }

    public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent e) {
        setLargeFontSize();
    }

    public void ResizableTitledPanelShrink(ResizableTitledPanelEvent e) {
        setNormalFontSize();
    }

    /**
     * An unread forwarded document gets only the view name, so its subject is not exposed before
     * signing; every other case appends the subject in brackets. btnSign sets the bracketed title
     * itself once signing succeeds.
     */
    public String getTitle() {
        String retVal = (getModel().isDocForward ? "公文檢視" : "訊息檢視");
        
        if (getModel().isDocForward && !getModel().isRead){
            return retVal;
        }
        else{
            return retVal + " 【 " + model.title + " 】";
        }
    }

    /**
     * Forwarded documents always get the document icon. Otherwise a message class starting with
     * the first prefix gets the purchase icon, and a null class, the second prefix or any other
     * value falls back to the message icon.
     */
    public Icon getIcon() {
        if (model.isDocForward) return docImage;
        String type = model.msgClass;
        if (type != null) {
            if (type.startsWith("公告")) {
                return purchaseImage;
            }
            else if(type.startsWith("訊息")){
                return srvmsgImage;                
            }
        }        
        return srvmsgImage;
    }

    public String getViewConstraint() {
        return "Service Message Reader";
    }

    /**
     * Only ACTIVATED events (clicks) open the link; ENTERED and EXITED events from hovering are
     * ignored.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserControl.displayURL(e.getURL().toString().trim());
        }
    }

    /**
     * Saves the selected attachment row under a name and folder picked by the user. The chooser is
     * pre-filled with the table file name, the server request carries both that original name
     * ("OneFileName") and the chosen name ("newFileName"), and the parent directory of the chosen
     * file becomes FolderPath.
     */
    private void downloadAttach() {
        try {
            final JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);

            fileChooser.setDialogTitle(SystemShell.getText("Choose the target directory for file",
                            "選擇夾檔要存放的資料夾"));

            Frame parentFrame = JOptionPane
                    .getFrameForComponent(SrvMsgReaderView.this);
            // The shadow glass covers the window while the modal chooser is open and is removed as
            // soon as it returns, whatever button was pressed.
            messageCenter.showShadowGlass();

            String fileName = (String) attachmentTable.getValueAt(
                    attachmentTable.getSelectedRow(), 1);

            fileChooser.setSelectedFile(new File(fileName));

            int returnVal = fileChooser.showSaveDialog(parentFrame);

            messageCenter.hideShadowGlass();
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                SwingWorker task = new SwingWorker() {

                    public Object construct() {
                        messageCenter.showLoadingGlass();
                        String folderPath = fileChooser.getSelectedFile()
                                .getParent().toString();
                        String newFileName = fileChooser.getSelectedFile()
                                .getName();
                        Hashtable input = new Hashtable();
                        input.put("MID", mid);
                        input.put("FolderPath", folderPath);
                        input.put("downloadType", "single");
                        input.put(
                                "OneFileName",
                                attachmentTable.getValueAt(
                                        attachmentTable.getSelectedRow(), 1));
                        input.put("newFileName", newFileName);

                        Utility.getSrvMsgAttach(input, messageCenter);
                        messageCenter.hideLoadingGlass();
                        messageCenter.showShadowGlass();
                        JOptionPane.showMessageDialog(messageCenter,
                                "\u593e\u6a94\u5df2\u4e0b\u8f09\u5b8c\u6210");
                        messageCenter.hideShadowGlass();
                        return null;
                    }
                };
                task.start();
            }
        }
        catch (Exception e) {
            log.error("File download failure", e);
            messageCenter.hideLoadingGlass();
            e.printStackTrace();
        }
    }

    /**
     * Every button click is handed to actionPerformedInvokeLater inside a new SwingWorker task, so
     * the click handler returns at once and the chosen action runs in the task.
     */
    public void actionPerformed(final ActionEvent e) {
        SwingWorker task = new SwingWorker() {
            public Object construct() {
                actionPerformedInvokeLater(e);
                return null;
            }
        };
        task.start();

    }

    /**
     * Dispatches on which button fired the event; each branch works on the current mid and
     * attachment table, so a model must already have been loaded.
     */
    public void actionPerformedInvokeLater(ActionEvent e) {
        if (e.getSource() == btnReceipt) {
            try {
                // The PIN prompt and signed acknowledgement happen only in certificate mode when
                // no PIN is stored in GlobalInfo; in every other case the handler returns without
                // doing anything.
                if (!"CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))
                        || GlobalInfo.getProperty("PIN") != null) {
                    return;
                }
                else {
                    final InputPincodeDialog dialog = new InputPincodeDialog(
                            JOptionPane
                                    .getFrameForComponent(SrvMsgReaderView.this));

                    messageCenter.showShadowGlass();
                    dialog.setVisible(true);
                    messageCenter.hideShadowGlass();
                    // return code 1: the dialog was cancelled
                    if (dialog.getReturnCode() == 1)
                        return;

                    String pincode = dialog.getPassword();
                    if (pincode == null || "".equals(pincode))
                        return;

                    // Signing and acknowledging run in a nested task; any exception from the
                    // signer or the acknowledgement is logged, the loading glass removed and an
                    // error dialog shown, and the success dialog is reached only when no exception
                    // occurred.
                    SwingWorker task = new SwingWorker() {
                        public Object construct() {
                            try {
                                messageCenter.showLoadingGlass();
                                XmlSignAPI signAPI = new XmlSignAPI();
                                String credential = signAPI.generateXML(
                                        dialog.getPassword(), mid);
                                Hashtable parameters = new Hashtable();
                                parameters.put("Credential", credential);
                                parameters.put("MID", mid);
                                G2BEAUtility g2beaUtility = new G2BEAUtility();
                                g2beaUtility.initialTaskParameter(parameters);
                                g2beaUtility.ackMsg();
                                messageCenter.hideLoadingGlass();
                            }
                            catch (Exception ee) {
                                log
                                        .error(
                                                "\u6191\u8b49\u5361\u8a8d\u8b49\u932f\u8aa4",
                                                ee);
                                messageCenter.hideLoadingGlass();
                                messageCenter.showShadowGlass();
                                JOptionPane
                                        .showMessageDialog(
                                                messageCenter,
                                                "\u6191\u8b49\u5361\u8a8d\u8b49\u932f\u8aa4.\u8acb\u78ba\u8a8d\u6240\u8f38\u5165\u7684\u5bc6\u78bc\u662f\u5426\u6b63\u78ba\u6216\u6191\u8b49\u5361\u662f\u5426\u5df2\u88ab\u9396\u5361");
                                messageCenter.hideShadowGlass();
                                return null;
                            }
                            messageCenter.showShadowGlass();
                            JOptionPane
                                    .showMessageDialog(messageCenter,
                                            "\u50b3\u9001\u56de\u57f7\u6210\u529f");
                            messageCenter.hideShadowGlass();
                            return null;
                        }
                    };
                    task.start();
                }
            }
            catch (Exception ee) {
                log.error("\u56de\u57f7\u5931\u6557", ee);
                ee.printStackTrace();
            }
        }
        else if (e.getSource() == btnForward) {
            // Forwarding first downloads all attachments into the local attachment folder, then
            // wraps each downloaded file as an Attachment for a new SendMsgWriterModel shown in
            // the multi reader.
            messageCenter.showLoadingGlass();
            String fileReservePath = System.getProperty("user.home") + File.separator + "xdna" + File.separator + 
            userName + File.separator + "\u8a0a\u606f"
                    + File.separator + mid + File.separator + "attachment";
            downloadAttachmentFromServer();
            DefaultListModel listModel = new DefaultListModel();
            listModel.removeAllElements();

            // Attachments are carried over only in certificate mode; otherwise the forward is
            // built with an empty attachment list.
            if ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {
                for (int i = 0; i < attachmentTable.getRowCount(); i++) {
                    File attachmentIndex = new File(fileReservePath
                            + System.getProperty("file.separator")
                            + attachmentTable.getValueAt(i, 1));
                    // Rows whose name resolves outside the attachment folder are skipped, and a
                    // file that is not present locally is logged and dropped, so the forward may
                    // carry fewer attachments than the table has rows.
                    if (!isInsideFolder(new File(fileReservePath), attachmentIndex)) {
                        log.error("File:" + attachmentTable.getValueAt(i, 1)
                                + " is outside the attachment folder");
                        continue;
                    }
                    try {
                        Attachment attachmentTemp = new Attachment(
                                attachmentIndex);
                        attachmentTemp.md5 = MD5.generator(attachmentTemp
                                .getFile());
                        attachmentTemp.attribute = G2BEAUtility.setFlags(1);
                        listModel.addElement(attachmentTemp);
                    }
                    catch (FileNotFoundException err) {
                        log.error("File:" + attachmentIndex.getName()
                                + " not found error", err);
                    }
                }

            }

            SendMsgWriterModel smwm = new SendMsgWriterModel();
            smwm.prevMID = mid;
            smwm.title = "\u8f49\u5bc4\uff1a" + txfTitle.getText();
            // The body is taken from the pane as HTML text, so the writer receives markup rather
            // than plain text.
            smwm.body = txpRead.getText();
            smwm.attachments = listModel.toArray();

            multiReader.setModel(smwm);
            messageCenter.hideLoadingGlass();
        }
        else if (e.getSource() == btnEmailForward) {
            // Email forwarding uses the same local folder and filtering as the forward branch, but
            // passes file paths to the desktop mail client through JDIC instead of building
            // Attachment objects.
            messageCenter.showLoadingGlass();
            String attachPath = System.getProperty("user.home") + File.separator + "xdna" + File.separator + 
                                  userName + File.separator + "\u8a0a\u606f" + File.separator + mid+ File.separator + "attachment";
            downloadAttachmentFromServer();
            
            List attachList = new ArrayList();
            
            if ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {
                for (int i = 0; i < attachmentTable.getRowCount(); i++) {
                    File attachmentIndex = new File(attachPath
                            + System.getProperty("file.separator")
                            + attachmentTable.getValueAt(i, 1));
                    if (!isInsideFolder(new File(attachPath), attachmentIndex)) {
                        log.error("File:" + attachmentTable.getValueAt(i, 1)
                                + " is outside the attachment folder");
                        continue;
                    }
                    attachList.add(attachmentIndex.getPath());                   
                }
                
            }
            Message mailMsg = new Message();
            mailMsg.setSubject("轉寄："+ txfTitle.getText());
            // The HTML body is converted to plain text for the mail message; attachments are
            // included only in certificate mode.
            String plainBody =  Utility.html2plain(txpRead.getText());
            mailMsg.setBody(plainBody);            
            try {
                mailMsg.setAttachments(attachList);
                Desktop.mail(mailMsg);
            }
            catch(UnsupportedOperationException ex){
                log.error("Current system default mailer is not supported", ex);
                JOptionPane.showMessageDialog(messageCenter, "企業e幫手不支援您目前的預設郵件軟體", "函轉", JOptionPane.ERROR_MESSAGE);               
            }
            catch(IOException exx){
                exx.printStackTrace();
            }                        
            catch(DesktopException exxx){
                exxx.printStackTrace();
            }
            finally{
                messageCenter.hideLoadingGlass();
            }
            messageCenter.hideLoadingGlass();
        }
        else if (e.getSource() == btnDownload) {
            // Bulk download: with at least one row, asks for a target directory and requests all
            // attachments of this message into it; the finally block clears the loading glass even
            // when the download throws.
            try {
                if (attachmentTable.getRowCount() > 0) {
                    final JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
                    fileChooser.setDialogTitle(SystemShell.getText(
                                    "Choose the target directory for file", "選擇夾檔要存放的資料夾") );
                    // The filter shows only directories, matching DIRECTORIES_ONLY, so the chosen
                    // file itself is used as FolderPath rather than its parent.
                    fileChooser.setFileFilter(new FileFilter() {
                        public boolean accept(File f) {
                            return f.isDirectory();
                        }

                        public String getDescription() {
                            return "目錄" /*"Directory"*/;
                        }

                    });
                    Frame parentFrame = JOptionPane
                            .getFrameForComponent(SrvMsgReaderView.this);
                    messageCenter.showShadowGlass();
                    int returnVal = fileChooser.showSaveDialog(parentFrame);
                    messageCenter.hideShadowGlass();
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        messageCenter.showLoadingGlass();
                        String folderPath = fileChooser.getSelectedFile()
                                .toString();
                        Hashtable input = new Hashtable();
                        input.put("MID", mid);
                        input.put("FolderPath", folderPath);
                        input.put("downloadType", "all");
                        Utility.getSrvMsgAttach(input, messageCenter);
                        messageCenter.hideLoadingGlass();
                        messageCenter.showShadowGlass();
                        JOptionPane
                                .showMessageDialog(messageCenter,
                                        "\u593e\u6a94\u5df2\u5168\u90e8\u4e0b\u8f09\u5b8c\u6210");
                        messageCenter.hideShadowGlass();
                    }
                }
            }
            catch (Exception ee) {
                log.error("File download failure", ee);
                ee.printStackTrace();
            }
            finally {
                messageCenter.hideLoadingGlass();
            }
        }
        else if (e.getSource() == btnPrint) {
            //sender
            String sender = lblSenderOrReceiver.getText()+txfSender.getText();
            //sendDate
            String sendDate = "時間:"+txfSendDate.getText();
            //title
            String title = "主旨:"+txfTitle.getText();                                    
            //body
            javax.swing.JEditorPane body = txpRead;
            //attachment file names by row
            Map attachmentFileName = new HashMap();
            // Keys are row indexes boxed as Integer, so the map keeps table order; for a table
            // with rows a.pdf and b.doc it holds {0=a.pdf, 1=b.doc}.
            for (int i=0;i<attachmentTable.getRowCount();i++){
                attachmentFileName.put(new Integer(i),attachmentTable.getValueAt(i,1));
            }
            // The body is passed as the live editor pane, not as text, so the printing code
            // renders its current content.
            PrintingManager.printMsgPage(mid, sender,sendDate,title,body,attachmentFileName);
        }
        else if (e.getSource() == btnSign){
            // if user presses the cancel button, do nothing
            final InputPincodeDialog dialog = new InputPincodeDialog(JOptionPane
                            .getFrameForComponent(SrvMsgReaderView.this));
            // The PIN dialog is modal here without the shadow glass that the receipt branch shows
            // around it.
            dialog.setVisible(true);
            if (dialog.getReturnCode() == 1) return;
            
            String pincode = dialog.getPassword();            
            if (pincode == null || "".equals(pincode)) return;
            
            XmlSignAPI xsa = new XmlSignAPI();
            try {
                // Signs the mid with the entered PIN; only when the server acknowledges the
                // forwarded document is the message marked read and the main card shown, so a
                // rejected acknowledgement leaves the signing card in place.
                String xml = xsa.generateXML(pincode, mid);
                if (Utility.ackDocForward(mid, xml)) {
                    if (this.model.isForwardable) {
                        messageCenter.getInBox().setSrvMsgRead(mid);
                    }
                    // now switch to main reader panel
                    clOfReaderPanel.show(readerPanel, MAIN_READER_PANEL);
                }
                // The title is updated after any call that did not throw, even when the
                // acknowledgement returned false.
                multiReader.setTitle("公文檢視 【 " + this.model.title + " 】");
            }
            catch (Exception signErr) {
                JOptionPane.showMessageDialog(messageCenter,
                        "晶片卡認證錯誤.請確認所輸入的密碼\n是否正確或憑證卡是否已被鎖卡。(023)",
                        btnSign.getText(),JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (e.getSource() == btnShowAppend) {
            // The button label records the current state: setShowAppendState sets the hide label
            // and setInvisibleAppendState sets the show label, so each click switches to the other
            // state.
            if ("顯示夾檔".endsWith(btnShowAppend.getText())) {
                setShowAppendState();
            }
            else if ("隱藏夾檔".endsWith(btnShowAppend.getText())) {
                setInvisibleAppendState();                
            }
        }
    }
    
    /**
     * Makes sure the per-message attachment folder exists, creating missing parents, and then
     * requests all attachments into it; with a null mid the folder is still created but nothing is
     * requested.
     */
    private void downloadAttachmentFromServer(){
        String fileReservePath = System.getProperty("user.home")
        + File.separator + "xdna" + File.separator + userName + File.separator + "\u8a0a\u606f"
                        + File.separator + mid + File.separator + "attachment";
        File fileReserveDir = new File(fileReservePath);
        if (!fileReserveDir.exists()) {
            fileReserveDir.mkdirs();
        }
        Hashtable input = new Hashtable();
        if (mid != null) {
            input.put("MID", mid);
            input.put("FolderPath", fileReservePath);
            input.put("downloadType", "all");
            Utility.getSrvMsgAttach(input, messageCenter);
        }
    }
    
    /**
     * Shows the download button and attachment table. For a forwarded document the body stays
     * visible above the table; for other messages the body is hidden so the table takes its place.
     */
    private void setShowAppendState() {
        btnDownload.setVisible(true);
        attachmentTable.setVisible(true);
        if (model.isDocForward) {
            pnlContent.setVisible(true);
        }
        else {
            pnlContent.setVisible(false);
        }
        btnShowAppend.setText("隱藏夾檔");
    }
    
    /**
     * Returns to body-only view: the table and download button are hidden and the body is always
     * visible.
     */
    private void setInvisibleAppendState() {
        btnDownload.setVisible(false);
        attachmentTable.setVisible(false);
        pnlContent.setVisible(true);
        btnShowAppend.setText("顯示夾檔");
    }

    /**
     * Opens one attachment from the local attachment folder. The file is requested from the server
     * only when it is not already there, so later opens reuse the local copy, and the local path
     * is then passed to BrowserControl to open.
     */
    private void showAttachment() {
        messageCenter.showLoadingGlass();
        String fileName = (String) attachmentTable.getValueAt(
                attachmentTable.getSelectedRow(), 1);
        String fileReservePath = System.getProperty("user.home")
                + File.separator + "xdna" + File.separator + userName + File.separator + "\u8a0a\u606f"
                        + File.separator + mid + File.separator + "attachment";

        File fileReserveDir = new File(fileReservePath);
        if (!fileReserveDir.exists()) {
            fileReserveDir.mkdirs();
        }

        File localFile = new File(fileReservePath
                + System.getProperty("file.separator") + fileName);
        // A table name that resolves outside the attachment folder stops the method here, after
        // clearing the loading glass that was shown at the start.
        if (!isInsideFolder(fileReserveDir, localFile)) {
            log.error("File:" + fileName + " is outside the attachment folder");
            messageCenter.hideLoadingGlass();
            return;
        }
        // first check if file not exist locally
        if (!localFile.exists()) {
            Hashtable input = new Hashtable();
            input.put("MID", mid);
            input.put("FolderPath", fileReservePath);
            input.put("downloadType", "single");
            input.put("OneFileName", fileName);
            input.put("newFileName", fileName);
            Utility.getSrvMsgAttach(input, messageCenter);
        }
        BrowserControl.displayURL(fileReservePath
                + System.getProperty("file.separator") + fileName);
        messageCenter.hideLoadingGlass();
    }

    /**
     * Compares canonical paths, which resolves "." and ".." segments and symbolic links. The
     * separator is appended so a sibling such as /x/attachment2/f does not pass as inside
     * /x/attachment; a name like "../f" resolves to /x/f and fails the prefix test. If either path
     * cannot be resolved the answer is false, so the caller skips the file.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Standalone harness that shows the empty layout in a 650x300 frame with null MessageCenter
     * and MultiReader; a missing look-and-feel class is only printed and the default look is kept.
     */
    public static void main(String[] args) {
        try{
            UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");}
            catch(Exception ee){
                ee.printStackTrace();
            }
        JFrame test = new JFrame();
        test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        test.getContentPane().setLayout(new BorderLayout());
        SrvMsgReaderView view = new SrvMsgReaderView(null, null);
        test.getContentPane().add(view, BorderLayout.CENTER);
        test.setSize(650, 300);
        test.setVisible(true);
    }

    // inner class
    private abstract class DoubleClickMouseAdapter extends MouseInputAdapter
            implements
                ActionListener {
        private int ttl = 350;
        private Timer launcher = new Timer(ttl, this);
        private MouseEvent mouseEvent;

        public DoubleClickMouseAdapter() {
            launcher.setRepeats(false);
        }

        /**
         * Called by the timer; it forwards the last stored mouse event to the abstract mouse-event
         * handler.
         */
        public void actionPerformed(ActionEvent e) {
            actionPerformed(mouseEvent);
        }

        public void mouseClicked(MouseEvent e) {
            this.mouseEvent = e;
            launcher.restart();
        }

        public abstract void actionPerformed(MouseEvent e);

    }

    /**
     * Handles the attachment table: column 2 gets a hand cursor and downloads the row on click,
     * and a double click on column 1 opens the attachment.
     */
    private class SrvMsgRVMouseAdapter extends DoubleClickMouseAdapter {

        private SrvMsgRVMouseAdapter() {
            super();
        }

        /**
         * The cursor follows the column under the pointer, signalling that only the link column is
         * clickable; mouseExited resets it so the hand does not remain after leaving the table.
         */
        public void mouseMoved(MouseEvent e) {
            int columnOrdinal = attachmentTable.columnAtPoint(e.getPoint());
            if (columnOrdinal == 2) {
                attachmentTable.setCursor(Cursor
                        .getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            else {
                attachmentTable.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

        }

        public void mouseExited(MouseEvent e) {
            attachmentTable.setCursor(Cursor
                    .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * The click count comes from the last event in the timer window, so a double click on a
         * file name opens it once; a click on the link column downloads regardless of click count,
         * while single clicks on other columns do nothing.
         */
        public void actionPerformed(MouseEvent e) {
            int columnOrdinal = attachmentTable.columnAtPoint(e.getPoint());
            if ((columnOrdinal == 1) && (e.getClickCount() == 2)) {
                SwingWorker task = new SwingWorker() {
                    public Object construct() {
                        showAttachment();
                        return null;
                    }
                };
                task.start();
            }
            else if (columnOrdinal == 2) {
                downloadAttach();
            }
        }
    }

    /**
     * Renders every cell in its column as the same underlined download link, ignoring the cell
     * value, selection and focus; setOpaque(true) makes the label paint its own background.
     */
    private class UnderLineCellRender extends JLabel implements
            TableCellRenderer {
        private static final long serialVersionUID = -764278448335059828L;

        UnderLineCellRender() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable tb, Object value,
                boolean selected, boolean focus, int row, int col) {
            setText("<HTML><a href=\"\">下載</a></HTML>");
            return this;
        }

    }
}
