/*
 * Shows a SubReaderModel as an HTML summary in a read-only editor pane inside a resizable titled
 * panel, and opens activated links in a browser. setModel builds the HTML at the current fontSize
 * and keeps the model, so setFontSize can render it again.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEADateFormat;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;

public class SubReader extends ResizableTitledPanel
  implements HyperlinkListener
{
  private static final long serialVersionUID = -6836316617285735877L;
  private Logger log = Logger.getLogger("SubReader");

  private JEditorPane readerPanel;
  private final int DEFAULT_FONT_SIZE = 13;
  private final int DEFAULT_LARGE_FONT_SIZE = 24;

  /**
   * Starts at the normal size of 13 and is read only when setModel builds the HTML.
   */
  private int fontSize = 13;
  private SubReaderModel model = null;

  public SubReader(Icon leftIcon, String title) {
    super(leftIcon, title);

    add(getContentPanel(), "Center");
  }

  public void setNormalFontSize() {
    setFontSize(DEFAULT_FONT_SIZE);
  }

  public void setLargeFontSize() {
    setFontSize(DEFAULT_LARGE_FONT_SIZE);
  }

  /**
   * If a model is already shown it is rendered again right away; otherwise the new size applies at
   * the next setModel.
   */
  public void setFontSize(int size) {
    this.fontSize = size;

    if (this.model != null)
      setModel(this.model);
  }

  public void setText(String text)
  {
    this.readerPanel.setText(text);
  }

  /**
   * Every model field is added to the markup as-is, except pubDate, which goes through
   * G2BEADateFormat. The panel title is set to the case name.
   */
  public void setModel(SubReaderModel model) {
    String prefix = "";
    String ending = "";
    this.model = model;
    prefix = prefix + "<HTML><BODY><font style=\"font-family:細明體;font-size:" + this.fontSize + ";\">";

    prefix = prefix + "類型：" + model.type;
    // The link target is fixed in this markup; caseNo is only the visible link text.
    prefix = prefix + "<br>標案案號：<a href=\"http://web.pcc.gov.tw\">" + model.caseNo + "</a>";
    prefix = prefix + "<br>標的名稱：" + model.caseName;
    prefix = prefix + "<br>機關代碼：" + model.deptNo;
    prefix = prefix + "<br>機關名稱：" + model.deptName;
    prefix = prefix + "<br>標的分類：" + model.caseAttribute;
    prefix = prefix + "<br>招標公告傳輸次數：" + model.pubTimes;
    prefix = prefix + "<br>G2B讀取公告時間：" + G2BEADateFormat.format(model.pubDate);

    ending = ending + "</Font></BODY></HTML>";
    setTitle("公告檢視 【 " + model.caseName + " 】");
    setText(prefix + ending);
  }

  private JEditorPane getContentPanel() {
    this.readerPanel = new JEditorPane();
    this.readerPanel.setEditable(false);
    this.readerPanel.addHyperlinkListener(this);
    this.readerPanel.setBackground(Color.white);
    // HTMLEditorKit makes setText parse the markup as HTML and lets link activations reach
    // hyperlinkUpdate.
    this.readerPanel.setEditorKit(new HTMLEditorKit());
    return this.readerPanel;
  }

  public void hyperlinkUpdate(HyperlinkEvent event)
  {
    // Only ACTIVATED events are handled; hover events are ignored. If Desktop.browse throws, the
    // same URL is handed to Internet Explorer by its install path. The fallback's own failure is
    // logged before the original exception.
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      try {
        Desktop.browse(event.getURL());
        this.log.debug("open " + event.getURL().toString());
      } catch (Exception exception) {
        try {
          Runtime.getRuntime().exec(
            "C:\\Program Files\\Internet Explorer\\iexplore.exe " + 
            event.getURL());
        }
        catch (Exception e) {
          this.log.error("Runtime exec error", e);
        }
        this.log.error("SubReader", exception);
      }
  }
}
