/*
 * Builds the white title banner panel. jbInit, run from the constructor, reads the application
 * name and server version from GlobalInfo, loads two logo images and sets the text and bounds of
 * the title and version labels. It then places the left logo label west and the center pane in the
 * middle. startup later swaps the west logo for a banner image from the common image folder.
 * Getters and setters expose the labels, the pane, both strings and the XDNA logo.
 */
package com.ralnobex.gui.component.bar;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitleBar extends TPanel {


        private JLabel hsLabel = new JLabel();
        private JLabel xdnaLabel = new JLabel();
        /**
         * 程序标题
         */
        private JLabel tittleLabel = new JLabel();
        private JLabel versionLabel = new JLabel();
        private JPanel centerPane = new JPanel(null);
        private String tittle = "";
        private String version = "";

        private xImageIcon HSLogo;
        private xImageIcon XDNALogo;

        /**
         * Any failure inside jbInit is printed and swallowed, so the panel may come out only
         * partly built.
         */
        public TitleBar() {
                try {
                        jbInit();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        protected void jbInit() throws Exception {
                // 在这里得到 版本标题/和 程序版本
                tittle = GlobalInfo.getDefaultAppName();
                version = GlobalInfo.getServVersion();
                HSLogo = new xImageIcon(SystemShell.getImageFolder() + "topFrameLeftLogo.jpg");
                XDNALogo = new xImageIcon(SystemShell.getImageFolder() + "logoXDNA.jpg");

                this.setLayout(new BorderLayout());
                centerPane.setLayout(new BorderLayout());
                Color tColor = Color.white;
                this.setBackground(tColor);
                centerPane.setBackground(tColor);
                hsLabel.setIcon(HSLogo);
                xdnaLabel.setIcon(XDNALogo);
                tittleLabel.setText(tittle);
                // Places the title 10 pixels from the left and aligns it to the bottom by
                // subtracting the label's preferred height from the pane's; with a pane 40 high
                // and a label 16 high, y is 24.
                tittleLabel.setBounds(10, centerPane.getPreferredSize().height -
                                      tittleLabel.getPreferredSize().height,
                                      tittleLabel.getPreferredSize().width,
                                      tittleLabel.getPreferredSize().height);
                versionLabel.setText("Version: " + version);
                // Right-aligns the version label with a 10-pixel margin: with a pane 400 wide and
                // a label 80 wide, x = 400 - 80 - 10 = 310. Its y is bottom-aligned the same way
                // as the title's.
                versionLabel.setBounds(centerPane.getPreferredSize().width -
                                       versionLabel.getPreferredSize().width - 10,
                                       centerPane.getPreferredSize().height -
                                       versionLabel.getPreferredSize().height,
                                       versionLabel.getPreferredSize().width,
                                       versionLabel.getPreferredSize().height);
                this.add(hsLabel, BorderLayout.WEST);
                this.add(centerPane, BorderLayout.CENTER);
        }

        /**
         * Both config methods do nothing: printConfig prints nothing and getConfig returns null.
         */
        public void printConfig() {
        }

        public String getConfig() {
                return null;
        }

        public JLabel getHsLabel() {
                return this.hsLabel;
        }

        public JLabel getXdnaLabel() {
                return xdnaLabel;
        }

        public JPanel getCenterPane() {
                return centerPane;
        }

        public String getTittle() {
                return tittle;
        }

        public JLabel getTittleLabel() {
                return tittleLabel;
        }

        public JLabel getVersionLabel() {
                return versionLabel;
        }

        public String getVersion() {
                return version;
        }

        public xImageIcon getXDNALogo() {
                return XDNALogo;
        }

        /**
         * The setters only replace fields. Components that jbInit already added stay in the panel,
         * but getters such as getHsLabel, which startup uses, then return the new object.
         */
        public void setHsLabel(JLabel hsLabel) {
                this.hsLabel = hsLabel;
        }

        public void setXdnaLabel(JLabel xdnaLabel) {
                this.xdnaLabel = xdnaLabel;
        }

        public void setCenterPane(JPanel centerPane) {
                this.centerPane = centerPane;
        }

        public void setTittle(String tittle) {
                this.tittle = tittle;
        }

        public void setTittleLabel(JLabel tittleLabel) {
                this.tittleLabel = tittleLabel;
        }

        public void setVersionLabel(JLabel versionLabel) {
                this.versionLabel = versionLabel;
        }

        public void setVersion(String version) {
                this.version = version;
        }

        public void setXDNALogo(xImageIcon XDNALogo) {
                this.XDNALogo = XDNALogo;
        }

    /**
     * Ignores its argument. Replaces the icon that jbInit set from the image folder with
     * topbanner.jpg from the common image folder, then returns the panel itself.
     */
    public Object startup(String _s) {
        xImageIcon _xicon = new xImageIcon(SystemShell.getCommonImageFolder()
                             + "topbanner.jpg");
        this.getHsLabel().setIcon(_xicon);

        return this;
    }

    /**
     * Returns null, so this bar passes no flow-control event parameters.
     */
    public Hashtable prepareFlowControlEventParameter(EventObject e) {
        return null;
    }
}
