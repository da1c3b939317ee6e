/*
 * An undecorated dialog that wraps a JChineseCalendar and serves as a pop-up date picker shared
 * through one static instance. The embedded panel writes its text into the static returnDate
 * field. When the day changes, this dialog fires "returnValue" and hides, so a caller listening on
 * the dialog reads returnDate at that point. Losing window focus fires "Hiding Dialog" instead of
 * hiding, and Escape on the calendar panel hides the dialog.
 */
package com.ralnobex.gui.component.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;

public class JChineseCalendarD extends JDialog implements PropertyChangeListener, KeyListener {    
    /**
     * Written by JChineseCalendar on each day, month or year change; because it is static it holds
     * the text from whichever picker changed last.
     */
    public static String returnDate = "";
    /**
     * The single shared dialog, created by getNewInstance.
     */
    public static JChineseCalendarD self = null;
    private JPanel calendarPanel;
    private JPanel demoPanel;
    private JChineseCalendar jcalendar1;
	private Calendar calendar;
    private BorderLayout borderLayout1 = new BorderLayout();
    private Border border1;
    private Border border2;
    private Border border3;
    private Border border4;
    private Border dialogBorder;
   
	
	
	public JChineseCalendarD() {
        try {
            this.jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	public JChineseCalendarD(JFrame frame) {
        super(frame);
        try {
            this.jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	private final void initializeLookAndFeel(){
        
    }
	
	private String getChineseDateString(Calendar c){
		return "";
	}
	
	 /**
	  * Listens to the embedded calendar. On a "day" event it fires "returnValue" with 1 and 3,
	  * values that always differ so the event is never suppressed, and then hides the dialog.
	  */
	 public void propertyChange(PropertyChangeEvent evt) {
        if (this.calendarPanel != null) {
            if (evt.getPropertyName().equals("locale")) {
                this.jcalendar1.setLocale((Locale) evt.getNewValue());                
                DateFormat.getDateInstance(DateFormat.LONG,
                        this.jcalendar1.getLocale());                
            } else if (evt.getPropertyName().equals("day")) {                 
            	this.firePropertyChange("returnValue", 1,3);
            	this.setVisible(false);
            }
        }
    }
	 
	 /**
	  * Creates the shared dialog on first use and returns the same one afterwards, each time with
	  * the time row shown.
	  */
	 public static JChineseCalendarD getNewInstance() {
			if (self == null) {
				self = new JChineseCalendarD();
			}
			self.jcalendar1.setTimeVisiable(true);
			return self;
	 }
	 
	 /**
	  * Returns the same shared dialog with the time row shown or hidden by x; the setting stays
	  * until the next getNewInstance call.
	  */
	 public static JChineseCalendarD getNewInstance(boolean x) {
			if (self == null) {
				self = new JChineseCalendarD();
			}
			self.jcalendar1.setTimeVisiable(x);
			return self;
	 }
	 
	 public void setDate(int y,int m){
		 this.jcalendar1.setDate(y,m);
	 }
	 	
	/**
	 * Registers this dialog on jcalendar1 for its events and adds the focus adapter that reports
	 * focus loss. It then puts the calendar in a bordered holder without window decorations at a
	 * fixed 180 by 210 size.
	 */
	private void jbInit() throws Exception {
	        this.calendarPanel = new JPanel();
	        this.border1 = BorderFactory.createCompoundBorder(new EtchedBorder(
	                0, Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(
	                1,1,1,1));
	        this.border2 = BorderFactory.createMatteBorder(1,1,1,1, Color.blue);
	        this.border3 = BorderFactory.createEmptyBorder(1,1,1,1);
	        this.border4 = BorderFactory.createCompoundBorder(new EtchedBorder(
	                0, Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(
	                1,1,1,1));
	        this.calendarPanel.setLayout(new BorderLayout());
	        new JPanel();	        
	        this.getContentPane().setLayout(this.borderLayout1);	        
	        this.jcalendar1 = new JChineseCalendar();
	        this.jcalendar1.setBorder(this.border3);
	        this.jcalendar1.setBackground(Color.white);
	        this.jcalendar1.addPropertyChangeListener(this);
	        this.addWindowFocusListener(new JChineseCalendarD_this_windowFocusAdapter(this));	       
	               
	        MatteBorder bor1 = BorderFactory.createMatteBorder(0,0,1,1, Color.LIGHT_GRAY);
	        MatteBorder bor2 = BorderFactory.createMatteBorder(0,0,1,1, Color.GRAY);
	        MatteBorder bor3 = BorderFactory.createMatteBorder(1,1,1,1, Color.DARK_GRAY);
	        // Nests five matte borders, outermost first: light gray and gray on the right and
	        // bottom, dark gray on all sides, then gray and light gray on the right and bottom
	        // again.
	        dialogBorder = BorderFactory.createCompoundBorder(bor2, bor1);
	        dialogBorder = BorderFactory.createCompoundBorder(bor3, dialogBorder);
	        dialogBorder = BorderFactory.createCompoundBorder(bor2, dialogBorder);
	        dialogBorder = BorderFactory.createCompoundBorder(bor1, dialogBorder);
	        
	        this.calendarPanel.setBorder(dialogBorder);
	        this.calendarPanel.add(this.jcalendar1, BorderLayout.CENTER);
	        this.getContentPane().add(this.calendarPanel, BorderLayout.CENTER);
	        this.calendar = Calendar.getInstance();
	        this.setUndecorated(true);
	        this.calendarPanel.addKeyListener(this);	      
	        super.setSize(new Dimension(180,210));
	        this.setBackground(Color.white);  
	    }

    /**
     * Escape hides the dialog; this listener gets key events only through calendarPanel, where it
     * is registered.
     */
    public void keyPressed(KeyEvent e) {
    	if (e.getKeyCode()==KeyEvent.VK_ESCAPE) 
    		this.setVisible(false);   
    }

    public void keyTyped(KeyEvent e) {
    	if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
    		this.setVisible(false);   
    }

    public void keyReleased(KeyEvent e) {
    }
    
    /**
     * Does not hide the dialog itself; it fires "Hiding Dialog" with differing old and new values
     * so listeners always receive it.
     */
    void this_windowLostFocus(WindowEvent e) {
  	 this.firePropertyChange("Hiding Dialog", 1, 3);}

    class AboutAction extends AbstractAction {
        private JChineseCalendarD demo;

        AboutAction(JChineseCalendarD demo) {
            super("About...");
            this.demo = demo;
        }

        public void actionPerformed(ActionEvent e) {
            
        }
    }

   
}
