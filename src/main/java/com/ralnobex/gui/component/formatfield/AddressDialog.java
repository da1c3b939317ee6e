/*
 * Builds an address string from three linked lists backed by a JDBC connection, plus keypad
 * buttons that append characters. The first list holds county names from component text, the
 * second holds towns looked up by city number, and the third holds streets looked up by town
 * number. Selection flows through IconListItemRenderer: painting a selected cell writes its text
 * into the shared part array and loads the next list through refreshList2 or refreshList3.
 * Entering a postal code runs parserPostCode, which selects the matching county and town and fills
 * the street list. Confirm or cancel sets the static returnValue, closes the connection and
 * disposes the dialog.
 */
package com.ralnobex.gui.component.formatfield;

import com.ralnobex.gui.component.skinnable.ShadowBorder;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.ClientHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

public class AddressDialog extends JDialog {
    private static PropertyResourceBundle resource = null;
    /**
     * Shared by all instances: confirm sets it to the assembled address and cancel to an empty
     * string, so it holds the outcome of the most recently closed dialog.
     */
    public static String returnValue = "";
    
    private JLabel headLabel1 = new JLabel();
    private JLabel headLabel2 = new JLabel();
    private JLabel headLabel3 = new JLabel();
    private JLabel headLabel4 = new JLabel();
    private JTextField postCodeField = new JTextField();
    private JList jList2 = new JList();
    private JList jList3 = new JList();

    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();

    private JButton cancelButton = new JButton();
    private JButton confirmButton = new JButton();
    private JList jList1 = new JList();

    private JScrollPane js1 = new JScrollPane();
    private JScrollPane js2 = new JScrollPane();
    private JScrollPane js3 = new JScrollPane();
    private Border lineBorder, scrollBorder, emptyBorder, buttonBorder;
    
    private JLabel sideLabel = new JLabel();
    private JTextField addressField = new JTextField();
    private JPanel jPanel5 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout(4, 3);
    private GridLayout gridLayout2 = new GridLayout(4, 5);

    /**
     * Indexes 0 to 2 hold the text selected in jList1, jList2 and jList3, written by the renderer
     * at its number minus one. Index 3 collects keypad characters. The address field shows the
     * four joined in order.
     */
    private String part[] = {"", "", "", ""};
    /**
     * Codes of the items selected in the three lists, at the same indexes as part.
     */
    private String partCode[] = {"", "", ""};
    
    private DefaultListModel listModel = new DefaultListModel();
    private DefaultListModel listModel2 = new DefaultListModel();
    private DefaultListModel listModel3 = new DefaultListModel();

    private boolean isPostCodeParser = false;
    /**
     * Codes of the city and town whose rows are loaded now. Both start as -1, so the first other
     * code passed in triggers a load.
     */
    private String itemCode2 = "-1";
    private String itemCode3 = "-1";

    private Connection conn;
    /**
     * Filled by refreshList2. A town number maps to its row position in listModel2, and "zip" plus
     * the town number maps to its postal code. Entries are never removed, so those from earlier
     * cities remain and a repeated town number overwrites its entry.
     */
    private Hashtable indexTable = new Hashtable();
    /**
     * Charset used to re-decode names read from the database. The constructor picks gb2312 for the
     * zh_CN locale and big5 for every other locale.
     */
    private String currentCode = "gb2312";

    /**
     * Any exception from getting the connection or from jbInit is printed and swallowed. The
     * dialog can therefore come back only partly built, with conn still null if the connection
     * failed.
     */
    public AddressDialog(JFrame frame) {
        super(frame);

        try {
            this.conn = ClientHelper.getConnection();

            if (Locale.getDefault().toString().equalsIgnoreCase("zh_CN"))
                currentCode = "gb2312";
            else
                currentCode = "big5";

            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * basePanel has a null layout, so each setBounds call is what places a component. This method
     * also fills the keypad panels and the county list and wires the buttons.
     */
    void jbInit() throws Exception {
        this.setSize(618, 409);
        this.setUndecorated(true);
        this.setModal(true);

        ActionListener buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonActionPerformed(e);
            }
        };

        JPanel basePanel = new JPanel(null);
        basePanel.setPreferredSize(new Dimension(607, 407));
        basePanel.setBorder(ShadowBorder.getLightShadowBorder());


        
        lineBorder = BorderFactory.createLineBorder(SystemColor.controlText, 1);

        scrollBorder = BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140));
        emptyBorder = BorderFactory.createEmptyBorder();
        buttonBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,
            Color.white, Color.white, new Color(103, 101, 98),
            new Color(148, 145, 140));
        
        headLabel1.setBorder(lineBorder);
        headLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        // Matte borders of 1,1,1,0 leave out the right edge. With the labels placed edge to edge
        // at x 8, 123, 243 and 366, each next label's left edge draws the divider; headLabel4, the
        // last, gets all four sides.
        headLabel1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, java.awt.Color.BLACK));
        headLabel1.setBounds(new Rectangle(8, 83, 115, 20));
        getContentPane().setLayout(new BorderLayout());
        headLabel2.setBorder(lineBorder);
        headLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        headLabel2.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, java.awt.Color.BLACK));
        headLabel2.setBounds(new Rectangle(123, 83, 120, 20));
        headLabel3.setBorder(lineBorder);
        headLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        headLabel3.setBounds(new Rectangle(243, 83, 123, 20));
        headLabel3.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, java.awt.Color.BLACK));
        headLabel4.setBorder(lineBorder);
        headLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        headLabel4.setBounds(new Rectangle(366, 83, 232, 20));
        headLabel4.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, java.awt.Color.BLACK));
        postCodeField.setBorder(BorderFactory.createEtchedBorder());
        postCodeField.setBounds(new Rectangle(7, 106, 116, 22));
        postCodeField.addKeyListener(new
                                     AddressDialog_postCodeField_keyAdapter(this));
        postCodeField.addFocusListener(new
                                       AddressDialog_postCodeField_focusAdapter(this));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(7, 184, 603, 219));
        jPanel1.setLayout(null);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setBounds(new Rectangle(122, 10, 165, 149));
        jPanel3.setLayout(null);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setAlignmentX((float) 2.0);
        jPanel2.setAlignmentY((float) 1.0);
        jPanel2.setBounds(new Rectangle(6, 10, 100, 149));
        jPanel2.setLayout(null);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setBounds(new Rectangle(304, 10, 103, 149));
        jPanel4.setLayout(null);
        js1.setBorder(scrollBorder);
        js2.setBorder(scrollBorder);
        js3.setBorder(scrollBorder);
        jList1.setBorder(emptyBorder);
        jList2.setBorder(emptyBorder);
        jList3.setBorder(emptyBorder);
                
        cancelButton.setBounds(new Rectangle(513, 364, 82, 25));
        cancelButton.addActionListener(new
                                       AddressDialog_cancelButton_actionAdapter(this));
        confirmButton.setBounds(new Rectangle(510, 46, 74, 31));
        confirmButton.addActionListener(new
                                        AddressDialog_confirmButton_actionAdapter(this));
        sideLabel.setBounds(new Rectangle(19, 46, 64, 31));
        addressField.setBounds(new Rectangle(84, 49, 406, 26));

        // logoLabel is added before line1 so it sits above the title-bar image, since Swing paints
        // lower component indexes on top.
        JPanel titlePanel = new JPanel(null);
        JLabel line1 = new JLabel(new xImageIcon(SystemShell.getCommonImageFolder()+"/greenTitleBar607x28.jpg"));
        line1.setBounds(0,0,600,28);
        JLabel logoLabel = new JLabel(SystemShell.getComponentText("logoLabel"));  
        logoLabel.setFont(new Font("\ufffd\u0136\ufffd\ufffd\u043a\ufffd", Font.PLAIN, 16));
        logoLabel.setBounds(13,3,logoLabel.getPreferredSize().width,logoLabel.getPreferredSize().height);
        titlePanel.add(logoLabel);
        titlePanel.add(line1);
        titlePanel.setBounds(7, 7, 607, 28);
        
        jPanel5.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setBounds(new Rectangle(6, 5, 591, 27));
        // One GridLayout instance serves jPanel2, jPanel3 and jPanel4, so these gaps apply to all
        // three. With rows fixed at 4, columns follow from the count: 10 buttons give (10+3)/4 = 3
        // columns, 17 give 5, and the 12 keypad keys give 3.
        gridLayout1.setHgap(10);
        gridLayout1.setVgap(10);
        basePanel.add(cancelButton, null);
        jPanel2.setLayout(gridLayout1);
        jPanel1.add(jPanel3, null);
        jPanel3.setLayout(gridLayout1);
        jPanel1.add(jPanel4, null);
        jPanel1.add(jPanel2, null);
        jPanel4.setLayout(gridLayout1);
        basePanel.add(confirmButton, null);
        basePanel.add(titlePanel, null);
        basePanel.add(addressField, null);
        basePanel.add(postCodeField, null);
        basePanel.add(sideLabel, null);
        basePanel.add(headLabel4, null);
        basePanel.add(js1, null);
        basePanel.add(js2, null);
        basePanel.add(js3, null);
        basePanel.add(headLabel1, null);
        basePanel.add(headLabel2, null);
        basePanel.add(headLabel3, null);
        basePanel.add(jPanel1, null);
        getContentPane().add(basePanel, BorderLayout.CENTER);
        js3.getViewport().add(jList3);
        js2.getViewport().add(jList2);
        js1.getViewport().add(jList1);

        // From outside in, mb3 is a gray right and bottom line, a dark gray frame, another gray
        // right and bottom line, a light gray right and bottom line, and 10 pixels of padding in
        // jPanel2's background colour. It replaces the etched borders given to the three panels
        // above.
        MatteBorder mb = BorderFactory.createMatteBorder(10, 10, 10, 10,jPanel2.getBackground());
        CompoundBorder mb2 = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY), mb);
        MatteBorder gb = BorderFactory.createMatteBorder(0, 0, 1, 1, Color.GRAY);
        CompoundBorder mb3 = BorderFactory.createCompoundBorder(gb,
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(1, 1, 1, 1, Color.DARK_GRAY),
                        BorderFactory.createCompoundBorder(gb,mb2)));
        jPanel2.setBorder(mb3);
        jPanel3.setBorder(mb3);
        jPanel4.setBorder(mb3);
        
        // Each renderer's number picks the part slot it writes and the list it reloads next, so 1,
        // 2 and 3 must match jList1, jList2 and jList3.
        jList1.setCellRenderer(new IconListItemRenderer(1));
        jList1.setModel(listModel);
        jList2.setCellRenderer(new IconListItemRenderer(2));
        jList2.setModel(listModel2);
        jList3.setCellRenderer(new IconListItemRenderer(3));
        jList3.setModel(listModel3);

        jList2.setAutoscrolls(true);

        addressField.setText("");

        // jPanel4 gets 1 to 9, then (, 0 and ), twelve keys in the 4-row grid.
        for (int i = 1; i <= 9; i++) {
            JButton bb = new JButton(i + "");
            bb.setBorder(buttonBorder);
            jPanel4.add(bb);
        }

        JButton b1 = new JButton("(");
        JButton b2 = new JButton("0");
        JButton b3 = new JButton(")");

        b1.setBorder(buttonBorder);
        b2.setBorder(buttonBorder);
        b3.setBorder(buttonBorder);

        jPanel4.add(b1);
        jPanel4.add(b2);
        jPanel4.add(b3);

        sideLabel.setText(SystemShell.getComponentText("sideLabel"));
        headLabel1.setText(SystemShell.getComponentText("headLabel1"));
        headLabel2.setText(SystemShell.getComponentText("headLabel2"));
        headLabel3.setText(SystemShell.getComponentText("headLabel3"));
        headLabel4.setText(SystemShell.getComponentText("headLabel4"));
        cancelButton.setText(SystemShell.getComponentText("cancelButton"));
        confirmButton.setText(SystemShell.getComponentText("confirmButton"));

        // Caption keys are the prefix plus i with no padding: button10 to button19 here, and
        // button20 to button216 in the next loop.
        for (int i = 0; i < 10; i++) {
            JButton b = new JButton();
            b.setText(SystemShell.getComponentText("button1" + i));
            b.setBorder(buttonBorder);
            jPanel2.add(b);
        }

        for (int i = 0; i < 17; i++) {
            JButton b = new JButton();
            b.setText(SystemShell.getComponentText("button2" + i));
            b.setBorder(buttonBorder);
            jPanel3.add(b);
        }

        // Numbering starts at 1, so each county's code is its list index plus one; code 3 sits at
        // index 2. parserPostCode relies on this when it selects cityno minus one.
        int i = 1;

        // County names are read until the text lookup throws; the rest of the setup runs in the handler
        try {
            while (true) {
                IconListItem item = new IconListItem(i + "",
                    SystemShell.getComponentText("countyName" + i));
                listModel.addElement(item);
                i++;
            }
        }
        catch (Exception ex) {
            // The loop above has no break, so this handler is the only path to the button wiring
            // and scroll-pane bounds. Every button in the three panels appends its caption through
            // buttonActionPerformed.
            for (int m = 0; m < jPanel2.getComponentCount(); m++) {
                if (jPanel2.getComponent(m) instanceof JButton) {
                    ( (JButton) jPanel2.getComponent(m)).addActionListener(
                        buttonListener);
                }
            }

            for (int n = 0; n < jPanel3.getComponentCount(); n++) {
                if (jPanel3.getComponent(n) instanceof JButton) {
                    ( (JButton) jPanel3.getComponent(n)).addActionListener(
                        buttonListener);
                }
            }

            for (int y = 0; y < jPanel4.getComponentCount(); y++) {
                if (jPanel4.getComponent(y) instanceof JButton) {
                    ( (JButton) jPanel4.getComponent(y)).addActionListener(
                        buttonListener);
                }
            }
            
            // Without these bounds the scroll panes keep zero size in the null layout and the
            // lists do not show.
            js1.setBounds(new Rectangle(123, 106, 120, 76));
            js2.setBounds(new Rectangle(245, 106, 120, 75));
            js3.setBounds(new Rectangle(366, 105, 233, 75));
        }
    }

    /**
     * Loads one city's towns into listModel2 and records each town's row and postal code in
     * indexTable. The renderer calls this every time the selected county cell paints. The early
     * return on an unchanged code is what stops each repaint from clearing and requerying the
     * list.
     */
    private void refreshList2(String itemCode) {
        if (this.itemCode2.equals(itemCode))
            return;
        else
            this.itemCode2 = itemCode;

        this.listModel2.removeAllElements();

        try {
            PreparedStatement st = conn.prepareStatement(
                "select * from towntable where cityno=?");
            st.setString(1, itemCode);
            ResultSet rs = st.executeQuery();

            int i = 0;

            while (rs.next()) {
                String itemNo = rs.getString("townno");

                // Each name is turned back into its bytes as ISO-8859-1 and decoded again with
                // currentCode.
                IconListItem temp = new IconListItem(itemNo,
                    new String(rs.getString("townname").getBytes("iso8859-1"),
                               currentCode));
                listModel2.addElement(temp);
                // The stored position is the row index in listModel2, which parserPostCode passes
                // straight to jList2.setSelectedIndex.
                indexTable.put(itemNo, new Integer(i));
                indexTable.put("zip" + itemNo, rs.getString("zip"));
                i++;
            }

            rs.close();
            st.close();
            
            // Selecting row 0 makes the renderer paint a selected town, which calls refreshList3
            // for it. On an empty result, JList ignores the out-of-range index.
            this.jList2.setSelectedIndex(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads one town's streets into listModel3, with the same early return as refreshList2, and
     * puts the town's postal code into postCodeField.
     */
    private void refreshList3(String itemCode) {
        if (this.itemCode3.equals(itemCode))
            return;
        else
            this.itemCode3 = itemCode;

        this.listModel3.removeAllElements();

        try {
            PreparedStatement st = conn.prepareStatement(
                "select * from streettable where townno=?");
            st.setString(1, itemCode);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
                IconListItem temp = new IconListItem(rs.getString("streetno"),
                    new String(rs.getString("streetname").getBytes("iso8859-1"),
                               currentCode));
                listModel3.addElement(temp);
            }

            // The zip is the one refreshList2 stored for this town, so the town's city must have
            // been loaded first. A missing entry throws here, and the catch skips the rest of the
            // block.
            this.postCodeField.setText(indexTable.get("zip" + itemCode).
                                       toString());

            rs.close();
            st.close();
            
            this.jList3.setSelectedIndex(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the towns with the given postal code and drives all three lists to match, row by row,
     * so with several matches the last one stays selected. The county index is cityno minus one:
     * cityno 4 selects index 3.
     */
    private void parserPostCode(String code) {
        try {
            PreparedStatement st = conn.prepareStatement(
                "select cityno,townno,townname from towntable where zip=?");
            st.setString(1, code);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
                int index = rs.getInt("cityno");
                jList1.setSelectedIndex(index - 1);
                js1.getViewport().setViewPosition(jList1.indexToLocation(index - 1));

                // refreshList2 is called directly rather than left to the renderer, because the
                // indexTable lookup just below needs this city's towns loaded now.
                refreshList2(rs.getString("cityno"));

                int index2 = ( (Integer) indexTable.get(rs.getString("townno"))).
                    intValue();
                jList2.setSelectedIndex(index2);
                js2.getViewport().setViewPosition(jList2.indexToLocation(index2));

                refreshList3(rs.getString("townno"));
            }

            rs.close();
            st.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        isPostCodeParser = true;
    }

    /**
     * Appends the pressed button's caption to part[3] and rewrites the field with the list parts
     * in front. Parts A, B and C followed by keys 1 and 2 give ABC12.
     */
    private void buttonActionPerformed(ActionEvent e) {
        JButton src = (JButton) e.getSource();
        part[3] = part[3] + src.getText();
        addressField.setText(part[0] + part[1] + part[2] + part[3]);
    }

    /**
     * Every item created in this dialog uses the code-and-text constructor. The renderer reads
     * only the text and code.
     */
    public class IconListItem {
        Icon icon;
        String text;
        String code;

        public IconListItem(String code, String text) {
            this.code = code;
            this.text = text;
        }

        public IconListItem(Icon icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        public IconListItem(String text) {
            this.text = text;
        }

        public Icon getIcon() {
            return icon;
        }

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }

        public void setIcon(Icon icon) {
            this.icon = icon;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

    /**
     * Shows items as plain JLabels. For a selected cell it records the item at spe minus one,
     * rewrites addressField and loads the next list: jList1 drives refreshList2, jList2 drives
     * refreshList3, and jList3 stops there. The cascade runs during painting, not from a selection
     * listener, so it can repeat for one selection.
     */
    public class IconListItemRenderer
        extends JLabel
        implements ListCellRenderer {
        int spe = 0;

        public IconListItemRenderer(int type) {
            this.spe = type;
        }

        public Component getListCellRendererComponent(JList list,
            Object obj,
            int i,
            boolean isSelected,
            boolean flag1) {
            // Every model entry must be an IconListItem; the cast throws for anything else.
            IconListItem item = ( (IconListItem) obj);
            setText( (String) item.getText());

            if (isSelected) {
                setForeground(Color.blue);

                part[spe - 1] = getText();
                partCode[spe - 1] = item.getCode();

                addressField.setText(part[0] + part[1] + part[2] + part[3]);

                switch (spe) {
                    case 1:
                        refreshList2(item.getCode());
                        break;
                    case 2:
                        refreshList3(item.getCode());
                        break;
                }

            }
            else {
                setForeground(Color.black);
            }

            return this;
        }
    }

    /**
     * Enter and focus loss both parse the field, so pressing Enter and then leaving queries the
     * same code twice. The refresh guards keep the second pass from reloading the lists.
     */
    void postCodeField_focusLost(FocusEvent e) {
        parserPostCode(postCodeField.getText());
    }

    /**
     * The dialog is modal, so a caller's setVisible(true) returns once this hides it and can then
     * read returnValue. The connection is closed here, so this instance runs no further queries,
     * and a failed close is only printed.
     */
    void confirmButton_actionPerformed(ActionEvent e) {
        returnValue = part[0] + part[1] + part[2] + part[3];
        
        try{
            conn.close();
        }
        catch(Exception ee){
            ee.printStackTrace();
        }
        
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Same shutdown as confirm, but returnValue is cleared, so the caller sees an empty string
     * after cancelling.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        returnValue = "";
        
        try{
            conn.close();
        }
        catch(Exception ee){
            ee.printStackTrace();
        }
        
        this.setVisible(false);
        this.dispose();
    }

    void postCodeField_keyTyped(KeyEvent e) {
        // Enter arrives in keyTyped as the newline character.
        if (e.getKeyChar() == '\n') {
            parserPostCode(postCodeField.getText());
        }
    }
}
