/*
 * Renders a SubReaderModel as read-only HTML in a JEditorPane and opens activated links in a
 * browser. setModel keeps the model and rebuilds the whole page with the current fontSize, so
 * setFontSize, and through it the enlarge and shrink events, just re-render the stored model. The
 * window title comes from the last model's caseName.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.G2BEADateFormat;
import com.ralnobex.gui.component.xImageIcon;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;

public class SubReaderView extends ReaderView implements
	ResizableTitledPanelListener, ResizableFont, HyperlinkListener {

    private static final long serialVersionUID = -5682216152923200564L;
    private Logger log = Logger.getLogger("SubReaderView");
    private SubReaderModel model = null;
    /**
     * Starts at 13, the same size setNormalFontSize uses; 24 is the enlarged size.
     */
    private int fontSize = 13;

    private String title;
    private JEditorPane readerPanel;

    private xImageIcon imgSubRdr = new xImageIcon(
	    "resource/images/common/viewContent.png");

    public SubReaderView(MessageCenter parent, MultiReader multiReader) {
	super(parent, multiReader);
	this.setLayout(new BorderLayout());
	this.add(getContentPanel(), BorderLayout.CENTER);
    }

    private JEditorPane getContentPanel() {
	readerPanel = new JEditorPane();
	readerPanel.setEditable(false);
	readerPanel.addHyperlinkListener(this);
	readerPanel.setBackground(Color.white);
	readerPanel.setEditorKit(new HTMLEditorKit());
	return readerPanel;
    }

    public String getTitle() {
	// Reads the title set by setModel; before any model is set it shows the text "null".
	return "公告檢視 【 " + title + " 】";
    }

    public Icon getIcon() {
	return imgSubRdr;
    }

    public String getViewConstraint() {
	return "Subscription Reader";
    }

    public void setText(String content) {
	readerPanel.setText(content);
    }

    public void setFontSize(int fontSize) {
	this.fontSize = fontSize;
	// Without a model the size is only stored and takes effect at the next setModel.
	if (model != null) {
	    setModel(model);
	}
    }

    public void setModel(SubReaderModel model) {
	this.model = model;
	// The size goes unitless into an inline CSS font-size, and each field is escaped so characters
	// such as & or < in the data cannot change the markup.
	String reader = "<HTML><BODY><font style=\"font-family:細明體;font-size:"
		+ fontSize + ";\">";
	reader += "類型：" + escapeHtml(model.type);
	reader += "<br>標案案號：<a href=\"http://web.pcc.gov.tw\">" + escapeHtml(model.caseNo)
		+ "</a>";
	reader += "<br>標的名稱：" + escapeHtml(model.caseName);
	reader += "<br>機關代碼：" + escapeHtml(model.deptNo);
	reader += "<br>機關名稱：" + escapeHtml(model.deptName);
	reader += "<br>標的分類：" + escapeHtml(model.caseAttribute);
	reader += "<br>招標公告傳輸次數：" + escapeHtml(model.pubTimes);
	// The date is formatted first and then escaped.
	reader += "<br>G2B讀取公告時間：" + escapeHtml(G2BEADateFormat.format(model.pubDate));
	reader += "</Font></BODY></HTML>";
	title = model.caseName;
	setText(reader);
    }

    private static String escapeHtml(String text) {
	// String.valueOf turns a null field into the text "null"; e.g. "A&B <x>" becomes "A&amp;B
	// &lt;x&gt;".
	String s = String.valueOf(text);
	StringBuilder sb = new StringBuilder(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '&':
		sb.append("&amp;");
		break;
	    case '<':
		sb.append("&lt;");
		break;
	    case '>':
		sb.append("&gt;");
		break;
	    case '"':
		sb.append("&quot;");
		break;
	    case '\'':
		sb.append("&#39;");
		break;
	    default:
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    public SubReaderModel getModel() {
	return model;
    }

    public void setLargeFontSize() {
	setFontSize(24);
    }

    public void setNormalFontSize() {
	setFontSize(13);
    }

    public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent evt) {
	setLargeFontSize();
    }

    public void ResizableTitledPanelShrink(ResizableTitledPanelEvent evt) {
	setNormalFontSize();
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
	// Only ACTIVATED events act, so hover enter and exit are ignored; if Desktop.browse throws,
	// the URL is passed to a fixed Internet Explorer path, and both failures are logged.
	if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    try {
		Desktop.browse(event.getURL());
		log.debug("open " + event.getURL().toString());
	    } catch (Exception e) {
		try {
		    Runtime.getRuntime().exec(
			    "C:\\Program Files\\Internet Explorer\\iexplore.exe "
				    + event.getURL());
		} catch (Exception ex) {
		    log.error("Runtime exec error", ex);
		}
		log.error("SubReaderView", e);
	    }
	}
    }

    public static void main(String[] args) {
	try {
	    UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
	} catch (Exception ee) {
	    ee.printStackTrace();
	}
	JFrame frame = new JFrame();
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.getContentPane().setLayout(new BorderLayout());

	// Demo with no parent or MultiReader; model fields not set here stay null.
	SubReaderView reader = new SubReaderView(null, null);
	SubReaderModel model = new SubReaderModel();
	model.caseAttribute = "1";
	model.caseName = "2";
	model.caseNo = "3";
	model.deptName = "4";
	model.deptNo = "5";
	reader.setModel(model);
	frame.getContentPane().add(reader, BorderLayout.CENTER);
	frame.setSize(500, 300);
	frame.setVisible(true);
    }
}
