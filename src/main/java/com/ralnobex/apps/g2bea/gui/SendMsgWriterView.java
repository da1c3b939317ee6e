/*
 * Provides the compose panel for a service message: the user picks a category, recipients, a
 * title, an HTML body and attachment files, and can print a draft. setModel must run first; it
 * clears the form, refills the category box from the "SendCategory" XML and copies the model's
 * title, body and attachments into the widgets. The send button checks the input, writes title,
 * body, receivers and a flag-combined msgType back into the shared model, then runs sendSrvMsg on
 * a SwingWorker. sendSrvMsg builds the request, signs the body and each attachment checksum in
 * certificate mode, uploads each file, sends, and on success resets the form through setModel. The
 * recipients array is shared state: the address-book chooser fills it and the send handler reads
 * it.
 */
package com.ralnobex.apps.g2bea.gui;

import com.hexidec.ekit.Ekit;
import com.ralnobex.apps.g2bea.Attachment;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.apps.g2bea.InputPincodeDialog;
import com.ralnobex.apps.g2bea.addrbook.GroupController;
import com.ralnobex.apps.g2bea.dialog.Recipient;
import com.ralnobex.apps.g2bea.dialog.RecipientChooser;
import com.ralnobex.apps.g2bea.gui.event.MessageCenterEvent;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Group;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Owner;
import com.ralnobex.apps.g2bea.printing.PrintingManager;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.file.XFileOutputStream;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

import tw.com.chttl.xmlsign.XmlSignAPI;

/**
 * All five buttons report to this one actionPerformed, which branches on the event source.
 */
public class SendMsgWriterView extends ReaderView implements ActionListener {

  private static final long   serialVersionUID = -6629145220376641837L;
  private Logger              log              =
                                                   Logger.getLogger("SendMsgWriterView");

  private xImageIcon          imgMsgWtr        =
                                                   new xImageIcon("resource/images/common/editTitle.png");
  /**
   * Assigned only by setModel; the send handler writes into this object, so setModel must have
   * been called before Send is pressed.
   */
  private SendMsgWriterModel  model;
  private JComboBox           cbMsgClass   = new JComboBox();
  private JTextField          tfRecipient  = new JTextField();
  private JButton             btnAddrBook  = new JButton("通訊錄");
  private JTextField          tfTitle      = new JTextField();
  private Ekit                ekitContent  = new Ekit();
  private JButton             btnSend      = new JButton("發送訊息");
  private JButton             btnPrint     = new JButton("列印草稿");

  private DefaultListModel    attachmentListModel  = new DefaultListModel();
  private JList               attachmentList       = new JList(attachmentListModel);

  private JButton             btnAddAtt   = new JButton("新增");
  private JButton             btnDelAtt   = new JButton("移除");

  /**
   * Rebuilt on each address-book click so its candidates are fetched fresh; reset drops it.
   */
  private RecipientChooser    recipientChooser;
  /**
   * Last confirmed chooser selection. It is read at send time to build the receiver table and
   * passed back into a new chooser to preselect entries; null after reset.
   */
  private Recipient[]         recipients;

  /**
   * When the MOICA property is "Yes" the domain is used as the user name, otherwise the user ID;
   * it drives address-book queries and the print header.
   */
  private String              userName  = "Yes".equals(GlobalInfo.getProperty("MOICA"))
                                            ? GlobalInfo.getDomain()
                                            : GlobalInfo.getUserID();

  public SendMsgWriterView(MessageCenter messageCenter, MultiReader outter) {
    super(messageCenter, outter);

    initComponent();

    layoutComponent();
  }

  private void initComponent() {
    btnSend.addActionListener(this);
    btnAddAtt.addActionListener(this);
    btnDelAtt.addActionListener(this);
    btnAddrBook.addActionListener(this);
    btnPrint.addActionListener(this);

    attachmentList.setCellRenderer(new AttachmentListCellRenderer());
    // A preferred width of 105 keeps the attachment column narrow beside the editor.
    attachmentList.setPreferredSize(new Dimension(105, 0));
    attachmentList.setOpaque(false);
    
    cbMsgClass.setRenderer(new SendingMessageCategoryRenderer());
    // The handler does not check the state change kind; JComboBox fires the deselection of the old
    // item before the selection of the new one, so the new item's broadcast flag is the one left
    // applied.
    cbMsgClass.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        Object obj = e.getItem();
        if (obj instanceof SendingMessageCategoryObject) {
          SendingMessageCategoryObject category = (SendingMessageCategoryObject)obj;
          /**
           * Broadcast message can't have any recipients
           */
          btnAddrBook.setEnabled(!category.isBroadcast);
          tfRecipient.setEnabled(!category.isBroadcast);
          // Broadcast fills the read-only recipient field with a fixed label, which also lets the
          // send handler's empty-recipient check pass without any chosen recipients.
          tfRecipient.setText(category.isBroadcast ? "所有帳號" : "");
          tfRecipient.setToolTipText(category.isBroadcast ? "所有帳號" : "");
        }
      }
    });
  }

  /**
   * The east column holds the send/print buttons and attachment list; the center stacks the
   * category/recipient/title fields above the editor.
   */
  private void layoutComponent() {
    setLayout(new BorderLayout());

    Container center = new Container();
    center.setLayout(new BorderLayout());
    center.add(getNorthComponent(), BorderLayout.NORTH);
    center.add(getCenterComponent(), BorderLayout.CENTER);

    add(getEastComponent(), BorderLayout.EAST);
    add(center, BorderLayout.CENTER);
  }

  /**
   * 類型／收訊人／主旨
   */
  private Container getNorthComponent() {
    // One GridBagConstraints is reused for all three cells, so each cell sets every field it
    // needs; row 0 holds category and recipient, row 1 the title.
    Container container = new Container();
    container.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    Container panel;

    /**
     * 訊息類別
     */
    panel = new Container();
    panel.setLayout(new BorderLayout());
    panel.add(new JLabel("類型："), BorderLayout.WEST);
    panel.add(cbMsgClass, BorderLayout.CENTER);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(4, 4, 2, 2);
    gbc.weightx = 0.3;
    gbc.gridx = 0;
    gbc.gridy = 0;
    container.add(panel, gbc);

    /**
     * 收訊人
     */
    panel = new Container();
    panel.setLayout(new BorderLayout());
    panel.add(new JLabel("收訊人："), BorderLayout.WEST);
    panel.add(tfRecipient, BorderLayout.CENTER);
    panel.add(btnAddrBook, BorderLayout.EAST);
    // Not editable: only the address-book chooser or the category listener sets this text. The
    // white background keeps it looking like an input field.
    tfRecipient.setEditable(false);
    tfRecipient.setBackground(Color.WHITE);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(4, 2, 2, 4);
    gbc.weightx = 0.5;
    gbc.gridx = 1;
    gbc.gridy = 0;
    container.add(panel, gbc);

    /**
     * 主旨
     */
    panel = new Container();
    panel.setLayout(new BorderLayout());
    panel.add(new JLabel("主旨："), BorderLayout.WEST);
    panel.add(tfTitle, BorderLayout.CENTER);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 4, 4);
    gbc.weightx = 1.0;
    gbc.gridx = 0;
    gbc.gridy = 1;
    // gridwidth 2 makes the title span both columns of row 0.
    gbc.gridwidth = 2;
    container.add(panel, gbc);

    return container;
  }

  /**
   * The editor gets weight 1.0 in both directions with BOTH fill, so it takes all space left below
   * the north fields.
   */
  private Container getCenterComponent() {
    Container container = new Container();
    container.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 4, 4, 4);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    container.add(ekitContent, gbc);

    return container;
  }

  private Container getEastComponent() {
    Container container = new Container();
    container.setLayout(new BorderLayout());

    Container panel;

    panel = new Container();
    // Two rows, one column: send above print with a 4-pixel gap.
    GridLayout gl = new GridLayout(2, 1);
    gl.setVgap(4);
    panel.setLayout(gl);
    panel.add(btnSend);
    panel.add(btnPrint);

    JPanel attachmentPanel = new JPanel();
    attachmentPanel.setLayout(new BorderLayout());
    attachmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(EtchedBorder.RAISED), "附件"));

    Container attachmentButtons = new Container();
    attachmentButtons.setLayout(new BorderLayout());

    Container buttonPanel = new Container();
    buttonPanel.setLayout(new GridLayout(1, 2));
    buttonPanel.add(btnAddAtt);
    buttonPanel.add(btnDelAtt);

    JScrollPane spAttList = new JScrollPane();
    spAttList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    spAttList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    spAttList.setBorder(BorderFactory.createEmptyBorder());
    spAttList.getViewport().setLayout(new BorderLayout());
    spAttList.getViewport().add(attachmentList, BorderLayout.CENTER);

    attachmentButtons.add(spAttList, BorderLayout.CENTER);
    attachmentButtons.add(buttonPanel, BorderLayout.SOUTH);
    attachmentPanel.add(attachmentButtons, BorderLayout.CENTER);

    container.add(panel, BorderLayout.NORTH);
    container.add(attachmentPanel, BorderLayout.CENTER);

    return container;
  }

  /**
   * reset runs before the category reload so old attachments and recipients are gone before the
   * new model's data is copied in.
   */
  public void setModel(final SendMsgWriterModel model) {
    this.model = model;

    reset();

    reloadAvailableMessageType(model);

    tfTitle.setText(model.title);
    ekitContent.setSourceHtml(model.body);

    // A null attachment array leaves the list empty; otherwise each element is added as is and the
    // renderer shows Attachment entries by file name.
    if (model.attachments != null) {
      for (Object each : model.attachments) {
        attachmentListModel.addElement(each);
      }
    }
  }

  public SendMsgWriterModel getModel() {
    return model;
  }

  public String getTitle() {
    return "建立新訊息";
  }

  public Icon getIcon() {
    return imgMsgWtr;
  }

  public String getViewConstraint() {
    return "Service Message Writer";
  }

  /**
   * Rebuilds the category box from the SendCategory property. If that property is missing it
   * returns early, leaving items and recipient state as they were. For example "<R><Message
   * NAME="A"><Category NAME="B" BROADCAST="Y"/></Message></R>" yields one broadcast item shown as
   * "[A]B" and sent as "A.B".
   */
  private void reloadAvailableMessageType(SendMsgWriterModel model) {
    String categoryDOM = GlobalInfo.getProperty("SendCategory");
    if (categoryDOM == null) return;
    
    cbMsgClass.removeAllItems();
    // A forwarded document offers only one fixed, non-broadcast category and ignores the XML.
    if (model.isDocForward) {
      SendingMessageCategoryObject category = new SendingMessageCategoryObject();
      category.majorCategory = "公文";
      category.minorCategory = "函轉公文";
      category.isBroadcast = false;
      cbMsgClass.addItem(category);
    }
    else {
      XMLElement root = new XMLElement();
      root.parseString(categoryDOM);
  
      Vector msgElement = root.getChildren();
      for (int i = 0; i < msgElement.size(); i++) {
        XMLElement messageElement = (XMLElement)msgElement.get(i);
        if ("Message".equals(messageElement.getName())) {
          String messageName = (String)messageElement.getAttribute("NAME");

          Vector categoryElement = messageElement.getChildren();
          for (int j = 0; j < categoryElement.size(); j++) {
            XMLElement category = (XMLElement)categoryElement.get(j);

            // Only "Category" children of "Message" elements become items; other element names at
            // either level are skipped.
            if ("Category".equals(category.getName())) {
              SendingMessageCategoryObject object = new SendingMessageCategoryObject();
              object.majorCategory = messageName;
              object.minorCategory = (String)category.getAttribute("NAME");
              object.isBroadcast = "Y".equals(category.getAttribute("BROADCAST"));
              cbMsgClass.addItem(object);

              // With several DEFAULT="Y" entries the last one wins; with none, the combo box keeps
              // the first added item, which DefaultComboBoxModel selects automatically.
              if ("Y".equals(category.getAttribute("DEFAULT")))
                cbMsgClass.setSelectedItem(object);
            }
          }

        }
      }
    }

    // Reapplies the broadcast state for the final selection explicitly. At least one category must
    // have been added, since the selected item is dereferenced here.
    SendingMessageCategoryObject selectedCategory = (SendingMessageCategoryObject)cbMsgClass.getSelectedItem();
    btnAddrBook.setEnabled(!selectedCategory.isBroadcast);
    tfRecipient.setEnabled(!selectedCategory.isBroadcast);
    tfRecipient.setText(selectedCategory.isBroadcast ? "所有帳號" : "");
    tfRecipient.setToolTipText(selectedCategory.isBroadcast ? "所有帳號" : "");
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnSend) {
      // Each dialog is wrapped in showShadowGlass/hideShadowGlass, and a blank recipient or title
      // stops the send before the model is touched.
      if (tfRecipient.getText().trim().equals("")) {
        messageCenter.showShadowGlass();
        JOptionPane.showMessageDialog(messageCenter, "請選擇收訊人");
        messageCenter.hideShadowGlass();
        return;
      }
      if (tfTitle.getText().trim().equals("")) {
        messageCenter.showShadowGlass();
        JOptionPane.showMessageDialog(messageCenter, "請輸入訊息主旨");
        messageCenter.hideShadowGlass();
        return;
      }
      String title = tfTitle.getText();
      String body = ekitContent.getSourceHtml();

      model.title = title;
      model.body = body;

      // 訊息類型（訊息屬性、儲存型式...等）
      if (model.msgType == null || "".equals(model.msgType))
        model.msgType = "0";
      long msgType = Long.valueOf(model.msgType);

      // An attachment list that is not empty passes msgType through setFlags with one constant and
      // stores a snapshot array. An empty list stores null, so sendSrvMsg skips the AttachList
      // section.
      if (attachmentListModel.size() > 0) {
        msgType = G2BEAUtility.setFlags(msgType, 8192L);
        model.attachments = attachmentListModel.toArray();
      }
      else {
        model.attachments = null;
      }

      if (model.isDocForward) {
        msgType = G2BEAUtility.setFlags(msgType, 4096L);
      }

      // 收訊人
      Hashtable<String, String> rcvs = new Hashtable<String, String>();
      Recipient[] recipients = this.recipients;

      SendingMessageCategoryObject sendingMessageCategory =
                                       (SendingMessageCategoryObject)cbMsgClass.getSelectedItem();
      // Broadcast ignores any chosen recipients and sends the single key "ALL" typed "G".
      // Otherwise type 1 recipients are sent as "G" and all others as "U". The table is keyed by
      // id, so a repeated id keeps its last type.
      if (sendingMessageCategory.isBroadcast) {
        rcvs.put("ALL", "G");
        msgType = G2BEAUtility.setFlags(msgType, 65536L);
      } else {
        if (recipients != null) {
          for (int i = 0; i < recipients.length; i++) {
            if (recipients[i].getType() == 1)
              rcvs.put(recipients[i].getId(), "G");
            else
              rcvs.put(recipients[i].getId(), "U");
          }
        }
      }

      model.receivers = rcvs;
      // The displayed text is sent as-is, e.g. "[G1]; u1" for group G1 and user u1.
      model.receiverText = tfRecipient.getText();
      model.msgType = String.valueOf(msgType);

      // The network send and file uploads run off the event thread; any exception escaping
      // sendSrvMsg is only logged.
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          try {
            sendSrvMsg(model);
          }
          catch (Exception e) {
            log.error("sendSrvMsg error", e);
          }
          return null;
        }
      };

      worker.start();
    }
    else if (e.getSource() == btnAddAtt) {
      JFileChooser jfc = new JFileChooser();
      jfc.setDialogTitle(SystemShell.getText("選擇附件"));
      messageCenter.showShadowGlass();
      int ret = jfc.showOpenDialog(messageCenter);
      messageCenter.hideShadowGlass();
      if (ret == JFileChooser.APPROVE_OPTION) {
        File selectedFile = jfc.getSelectedFile();

        // Duplicates are detected by file name alone, so two files with the same name from
        // different folders count as the same attachment.
        for (int i = 0; i < attachmentListModel.size(); i++) {
          if (((Attachment)attachmentListModel.get(i)).fileName
              .equals(selectedFile.getName())) {
            JOptionPane.showMessageDialog(messageCenter, selectedFile.getName()
                + " 已經被加入附件");
            return;
          }
        }

        try {
          // The checksum is taken when the file is added, not at send time. A
          // FileNotFoundException is logged and nothing is added.
          Attachment attachment = new Attachment(selectedFile);
          attachment.md5 = MD5.generator(attachment.getFile());
          attachment.attribute = G2BEAUtility.setFlags(1L);
          attachmentListModel.addElement(attachment);
        }
        catch (FileNotFoundException e1) {
          log.error("File not found", e1);
        }
      }
    }
    else if (e.getSource() == btnAddrBook) {
      showRecipientChooser();
    }
    else if (e.getSource() == btnDelAtt) {
      // With no selection the index is -1 and nothing is removed.
      if (attachmentList.getSelectedIndex() != -1) {
        attachmentListModel.removeElementAt(attachmentList.getSelectedIndex());
      }
    }
    else if (e.getSource() == btnPrint) {
      String from = "發訊人：" + userName;
      String printTime = "列印時間:" + new Date().toString();
      String title = "主旨：" + tfTitle.getText();

      // The draft is printed from a new HTML pane given the editor's current size, so it has
      // dimensions to lay out at.
      JEditorPane bodyHtml = new JEditorPane("text/html", ekitContent.getSourceHtml());
      bodyHtml.setSize(new Dimension(ekitContent.getWidth(), ekitContent.getHeight()));
      bodyHtml.validate();

      // Attachment file names are keyed by their list position, starting at 0.
      Map<Integer, String> attachments = new HashMap<Integer, String>();
      for (int i = 0; i < attachmentListModel.getSize(); i++) {
        String attFilename = ((Attachment)attachmentListModel.get(i)).getFile().getName();
        attachments.put(new Integer(i), attFilename);
      }

      
      PrintingManager.printMsgPage("preview", from, printTime, title, bodyHtml, attachments);
    }
  }

  /**
   * 使用者選擇收訊人
   */
  private void showRecipientChooser() {
    // Any earlier chooser is discarded; a new one is built and filled from the server on each
    // click.
    if (recipientChooser != null)
      recipientChooser = null;

    recipientChooser =
                       new RecipientChooser(JOptionPane.getFrameForComponent(this), "我的通訊錄") {
                         private static final long serialVersionUID = 0L;

                         // After the base handling, an OK result stores the selection in the outer
                         // recipients field and rebuilds the display text: groups are bracketed
                         // and entries joined by "; ", e.g. group G1 plus user u1 gives "[G1];
                         // u1".
                         public void actionPerformed(ActionEvent e) {
                           super.actionPerformed(e);
                           if (isOk()) {
                             String contents = "";
                             recipients = getRecipient();

                             for (int i = 0; i < recipients.length; i++) {
                               String receiver = recipients[i].getName();
                               if (recipients[i].getType() == 1)
                                 receiver = "[" + receiver + "]";
                               contents +=
                                           ("".equals(contents) ? "" : "; ") + receiver;
                             }
                             tfRecipient.setText(contents);
                             tfRecipient.setToolTipText(contents);
                           }
                         }
                       };
    messageCenter.showShadowGlass();

    // get Member
    recipientChooser.removeAllCandidate();
    // Collects the user ids already offered, so members reached through groups are not added
    // twice.
    List ar_id = new ArrayList();

    try {
      // A failure while listing members is printed and loading goes on with groups.
      List memberlist = GroupController.queryAccMemberInfo(userName, "AllMember", "");
      for (int i = 0; i < memberlist.size(); i++) {

        String strtemp = ((Member)memberlist.get(i)).id;
        String strtemp1 = ((Member)memberlist.get(i)).name;
        ar_id.add(strtemp);
        recipientChooser.addCandidate(new Recipient(0, strtemp, strtemp1));
      }
    }
    catch (Exception sockete) {
      sockete.printStackTrace();
    }

    // get Msg group list
    Owner msgGrpList = null;
    try {
      // Either failure here hides the shadow glass and returns without showing the chooser.
      msgGrpList = GroupController.getMsgGrpList(userName);
    }
    catch (java.net.ConnectException sockete) {
      log.error("Server連線錯誤!");
      messageCenter.hideShadowGlass();
      return;
    }
    catch (Exception e) {
      log.error("取得Server服務錯誤!");
      messageCenter.hideShadowGlass();
      return;
    }
    // The group list is used only when its owner id matches the current user name.
    if (msgGrpList != null && msgGrpList.id.equals(userName)) {
      ArrayList Apgroup = msgGrpList.ar_member;
      if (Apgroup != null && Apgroup.size() >= 0) {
        ArrayList accmember = null;
        // The first pass adds group members not already listed as type 0 users. The second adds
        // each group itself as type 1, so groups follow all users in the candidate list.
        for (int i = 0; i < Apgroup.size(); i++) {
          accmember = ((Group)Apgroup.get(i)).ar_member;
          for (int j = 0; j < accmember.size(); j++) {
            Member member = (Member)accmember.get(j);
            if (!ar_id.contains(member.id)) {
              ar_id.add(member.id);
              recipientChooser.addCandidate(new Recipient(0, member.id, member.name));
            }
          }
        }

        for (int i = 0; i < Apgroup.size(); i++) {
          Group group = (Group)Apgroup.get(i);
          recipientChooser.addCandidate(new Recipient(1, group.id, group.name));
        }
      }
    }

    // Preselects the previous confirmed choice, which is null after reset; the shadow glass is
    // hidden only after setVisible returns.
    recipientChooser.setSelectedRecipient(recipients);
    recipientChooser.setVisible(true);
    messageCenter.hideShadowGlass();
  }

  /**
   * The msgType string was set by the send handler and is passed through setFlags with 1L once
   * more before being sent as MsgType.
   */
  private void sendSrvMsg(SendMsgWriterModel model) {
    Hashtable rcvs = model.receivers;
    String content = model.body;
    long isreply =
                   G2BEAUtility.setFlags(Long.valueOf(model.msgType).longValue(),
                                         1L);

    Object[] attachment = model.attachments;

    try {
      ConnectManager cout =
                          ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                                                                  GlobalInfo.getServPort(),
                                                                  GlobalInfo.getConnectMode());

      cout.setType("g2beaSrvMsg");
      cout.setCommand("sendMsg");

      // Each receiver becomes a ReceiverID element with the G/U code in Type and the id as
      // content. The broadcast table {"ALL":"G"}, for example, gives one element with content ALL.
      XMLElement drs = new XMLElement();
      drs.setName("ReceiverList");
      String key = "";
      String receiver = "";
      Enumeration enu = rcvs.keys();
      while (enu.hasMoreElements()) {
        key = (String)enu.nextElement();
        receiver = (String)rcvs.get(key);

        XMLElement _dr = new XMLElement();
        _dr.setName("ReceiverID");
        _dr.setAttribute("Type", receiver);
        _dr.setContent(key);
        drs.addChild(_dr);
      }

      // This checksum of the HTML body is sent as Checksum and, in certificate mode, is what gets
      // signed.
      String cksum = MD5.generator(content);

      cout.setNode("/Data", drs);
      cout.setData("Title", model.title);
      cout.setData("Checksum", cksum);
      cout.setData("MsgType", String.valueOf(isreply));
      cout.setData("ReceiverText", model.receiverText);
      // Read from the combo box at send time; the same "major.minor" string is reused in the
      // MESSAGE_SENT event.
      String category = ((SendingMessageCategoryObject)cbMsgClass.getSelectedItem())
          .getCategoryName();
      cout.setData("MsgClass", category);

      if (model.prevMID != null)
        cout.setData("PrevMID", model.prevMID);

      // 設定訊息內容
      cout.addAttachement(content.getBytes());

      XmlSignAPI signer = null;
      String pincode = null;

      // In certificate mode the PIN comes from the PIN property or a dialog. Return code 1 or an
      // empty PIN abandons the send with no message, before the loading glass is shown.
      if ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {
        signer = new XmlSignAPI();
        pincode = GlobalInfo.getProperty("PIN");
        if (pincode == null) {
          Frame parentFrame = JOptionPane.getFrameForComponent(this);

          InputPincodeDialog dialog = new InputPincodeDialog(parentFrame);
          messageCenter.showShadowGlass();
          dialog.setVisible(true);
          messageCenter.hideShadowGlass();

          if (dialog.getReturnCode() == 1) {
            return;
          }

          pincode = dialog.getPassword();
        }

        if (pincode == null || "".equals(pincode))
          return;

        try {
          messageCenter.showLoadingGlass();

          // The signer's XML output is parsed for its X509Cert and DigitalSignature nodes, which
          // become the second and third parts.
          String sign = signer.generateXML(pincode, cksum);
          XMLMessage xmlsign = new XMLMessage();
          xmlsign.init(sign);

          String cert = xmlsign.getNodeText("/X509Cert");
          String digitalsig = xmlsign.getNodeText("/DigitalSignature");

          cout.addAttachement(cert.getBytes());
          cout.addAttachement(digitalsig.getBytes());
        }
        catch (Exception e1) {
          log.error("憑證卡認證錯誤", e1);
          messageCenter.hideLoadingGlass();
          messageCenter.showShadowGlass();
          JOptionPane.showMessageDialog(messageCenter,
                                        "憑證卡認證錯誤.請確認所輸入的密碼\n是否正確或憑證卡是否已被鎖卡");
          messageCenter.hideShadowGlass();
          return;
        }
      }
      else {
        // Two empty parts hold the certificate and signature positions so the later part positions
        // stay the same in both modes.
        messageCenter.showLoadingGlass();

        cout.addAttachement("".getBytes());
        cout.addAttachement("".getBytes());
      }

      XMLElement attacXML = new XMLElement();
      attacXML.setName("AttachList");

      if (attachment != null) {
        try {
          for (int i = 0; i < attachment.length; i++) {
            // List entries that are not Attachment objects are skipped and produce no Attach
            // element.
            if (!(attachment[i] instanceof Attachment)) continue;
            Attachment att = (Attachment)attachment[i];
            XMLElement _acp = new XMLElement();
            _acp.setName("Attach");
            _acp.setAttribute("Type", String.valueOf(att.attribute));
            _acp.setAttribute("Filename", att.fileName);
            _acp.setAttribute("Checksum", att.md5);
            _acp.setAttribute("SigID", String.valueOf(i + 3)); // 附件的認證標籤由3開始

            String dataType = "FS";
            _acp.setAttribute("DataType", dataType);

            attacXML.addChild(_acp);

            // Each attachment's stored checksum is signed with the same PIN; one failure abandons
            // the whole send.
            if ("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {
              try {
                log.info("Caculate signature for attachment " + att.fileName);
                
                String sign = signer.generateXML(pincode, att.md5);
                XMLMessage xmlsign = new XMLMessage();
                xmlsign.init(sign);
                String digitalsig = xmlsign.getNodeText("/DigitalSignature");

                att.signature = digitalsig;
              }
              catch (Exception e1) {
                log.error("Generate attachment signature failure", e1);
                messageCenter.hideLoadingGlass();
                return;
              }
            }
            else {
              att.signature = "";
            }

            File file = new File(att.filePath);

            // The upload target is the user ID, plus "@domain" when the domain is not empty, then
            // "/temp/" and the file name, e.g. "u1@d1/temp/a.pdf".
            String userpath = GlobalInfo.getUserID();
            if (!"".equals(GlobalInfo.getDomain()))
              userpath += "@" + GlobalInfo.getDomain();

            XFileOutputStream text =
                                    ClientHelper.getXFileOutputStream(userpath + "/temp/"
                                                                      + file.getName());

            FileInputStream fis = new FileInputStream(file.getPath());
            long currlen = 0;
            long fileLength = file.length();

            messageCenter.setShadowProgressValue(0);
            messageCenter.setShadowProgressString("上傳 " + file.getName());
            messageCenter.setShadowProgressVisible(true);
            // The file is copied in 4 KiB reads. Progress uses long arithmetic, so 10,000 of
            // 40,000 bytes gives 25. An empty file returns -1 on the first read, so the division
            // never runs.
            byte[] byte_data = new byte[4 * 1024];
            int inLen = 0;

            // The remote file is locked before the first write and released only after flush and
            // close.
            text.lockfile();

            while ((inLen = fis.read(byte_data)) >= 0) {

              currlen += inLen;
              text.write(byte_data, 0, inLen);

              int percent = (int)(currlen * 100l / fileLength);

              System.out.println("currlen(" + currlen + ")*100/fileLength(" + fileLength + ")="
                  + (int)(currlen * 100l / fileLength));
              messageCenter.setShadowProgressValue(percent);
            }

            fis.close();
            text.flush();
            text.close();
            text.releaselock();

            // Each attachment's signature part is added after its file upload, in list order.
            cout.addAttachement(att.signature.getBytes());
          }

          // AttachList is attached to /Data only after the loop, so it holds one Attach element
          // for each entry that was processed.
          cout.getOutmsg().createNode("/Data", attacXML);
        }
        catch (Exception e1) {
          log.error("addAttchment failure", e1);
          e1.printStackTrace();
          messageCenter.hideLoadingGlass();
          messageCenter.showShadowGlass();
          JOptionPane.showMessageDialog(messageCenter, "服務訊息無法送出");
          messageCenter.hideShadowGlass();
          return;
        }
      }

      cout.sendMsg();
      messageCenter.hideLoadingGlass();

      messageCenter.showShadowGlass();
      // The reply command "success" marks acceptance. The form is then reset through setModel with
      // a fresh model, which also reloads categories, and listeners are told through a
      // MESSAGE_SENT event.
      if ("success".equals(cout.getCommand())) {
        setModel(new SendMsgWriterModel());
        JOptionPane.showMessageDialog(messageCenter, "服務訊息已經送出");

        MessageCenterEvent event = 
            new MessageCenterEvent(messageCenter, "MESSAGE_SENT", "", category);
        messageCenter.fireSendMessagePerformed(event);
      }
      else {
        messageCenter.hideLoadingGlass();
        messageCenter.showShadowGlass();
        JOptionPane.showMessageDialog(messageCenter, "服務訊息無法送出");
      }
      messageCenter.hideShadowGlass();
    }
    catch (Exception e) {
      log.error("sendSrvMsg error", e);
      messageCenter.hideLoadingGlass();
    }

  }

  /**
   * Clears every field except the category box, which reloadAvailableMessageType rebuilds.
   */
  private void reset() {
    attachmentListModel.removeAllElements();
    ekitContent.setSourceHtml("");
    tfRecipient.setText("");
    tfRecipient.setToolTipText("");
    tfTitle.setText("");

    recipientChooser = null;
    recipients = null;
  }

  /**
   * Shows each attachment with a clip icon and its file name, with the full path as tooltip; other
   * values fall back to toString.
   */
  private class AttachmentListCellRenderer extends JLabel implements ListCellRenderer {

    private static final long serialVersionUID = 3734248960627572230L;

    public AttachmentListCellRenderer() {
      setIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "clip.png"));
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

      // Opaque is set in the constructor so this selection background is actually painted.
      setBackground(isSelected ? Color.decode("#EBEDD8") : Color.white);

      if (value instanceof Attachment) {
        setText(((Attachment)value).fileName);
        setToolTipText(((Attachment)value).filePath);
      }
      else
        setText(value.toString());

      return this;
    }
  }

  /**
   * One combo box entry: toString gives the "[major]minor" display form and getCategoryName the
   * "major.minor" form sent as MsgClass, e.g. "[A]B" and "A.B".
   */
  private class SendingMessageCategoryObject {
    public String majorCategory;
    public String minorCategory;
    public boolean isBroadcast = false;

    public String toString() {
      return "[" + this.majorCategory + "]" + this.minorCategory;
    }

    public String getCategoryName() {
      return this.majorCategory + "." + this.minorCategory;
    }
  }

  private class SendingMessageCategoryRenderer extends JLabel implements ListCellRenderer {

    private static final long serialVersionUID = -1937725769992930019L;

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {

      // A value that fails the cast or toString is ignored and the label keeps the text from the
      // previous call.
      try {
        setText(((SendingMessageCategoryObject) value).toString());
      }
      catch (Exception e) {
        // Ignore
      }

      return this;
    }
  }
}
