/*
 * Embeds a JDIC WebBrowser that, once its page has loaded, sends links on to the desktop's
 * browser. The listener methods share two fields. statusTextChange stores the latest status text
 * in urlString and, after documentCompleted has set contentPageDone, stops the embedded browser.
 * downloadStarted opens urlString outside this component when it is an http or https address, and
 * main shows a demo window.
 */
package com.ralnobex.apps.g2bea.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;
import org.jdesktop.jdic.desktop.Desktop;

public class G2bHtmlBrowser extends WebBrowser implements WebBrowserListener {

    
	private static final long serialVersionUID = 8219894483945751814L;

    private Logger log = Logger.getLogger("G2bHtmlBrowser");

    private String urlString;

    /**
     * Stays false until the first document completes, so the status changes that come while that
     * page loads never stop the browser.
     */
    private boolean contentPageDone = false;

    public G2bHtmlBrowser() {
        this.addWebBrowserListener(this);
    }

    public void documentCompleted(WebBrowserEvent event) {
        this.contentPageDone = true;
    }

    public void downloadCompleted(WebBrowserEvent event) {
        
    }

    public void downloadError(WebBrowserEvent event) {
        
    }

    public void downloadProgress(WebBrowserEvent event) {
        
    }

    public void downloadStarted(WebBrowserEvent event) {
        if (urlString != null && (urlString.startsWith("http://") || urlString.startsWith("https://"))) {
            try {
                // Desktop.browse opens the URL outside this component; any failure, including a
                // malformed URL, falls back to running a fixed Windows executable path with the
                // raw string.
                Desktop.browse(new URL(urlString));               
                log.debug("open "+urlString);
            } catch (Exception e) {
                try {
					Runtime.getRuntime().exec(new String[] { "C:\\Program Files\\Internet Explorer\\iexplore.exe", urlString });
				} catch (Exception e1) {
					log.error("Runtime exec error", e1);
				}
            }
        }
    }

    public void statusTextChange(WebBrowserEvent event) {
        // Whatever text the latest status event carries becomes the address that downloadStarted
        // will open.
        urlString = event.getData();
        if (contentPageDone)
            ((WebBrowser)event.getSource()).stop();
    }

    public void titleChange(WebBrowserEvent event) {
        
    }
    
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().setLayout(new BorderLayout());
        G2bHtmlBrowser browser = new G2bHtmlBrowser();
        try {
            browser.setURL(new URL("http://www.kimo.com.tw"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        f.getContentPane().add(browser, BorderLayout.CENTER);   
        f.setSize(640,480);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 640x480 window; on a 1280x1024 screen it lands at (320, 272).
        f.setLocation((dim.width - f.getWidth()) / 2, (dim.height - f.getHeight()) / 2);
        f.setVisible(true);
    }

}
