/*
 * Panel that wraps a checked text field and, for date and address formats, an icon label that
 * opens a picker. The format name given at construction picks the inner field (JDateField for
 * dates, FormatField otherwise) and drives every later branch. On focus loss, text that breaks its
 * format turns the field pink, sets error and opens an XDialog whose message comes from
 * SystemShell, and the next focus gain clears that text. The static dialogHaveShow flag lets only
 * one such dialog or calendar open at a time; propertyChange events reset it.
 */
package com.ralnobex.gui.component.formatfield;

import com.ralnobex.gui.component.calendar.JCalendarDialog;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**各種フォーマットを任意使用できる*/
public class FormattedField extends JPanel implements
		java.beans.PropertyChangeListener {
	/**
	 * Format names passed to the constructors; FormatField compares against the same constants to
	 * choose its document.
	 */
	public static final String NUMBER_FORMAT = "NumberFormat";
	public static final String DATE_FORMAT = "DateFormat";
	public static final String CD_FORMAT = "CDFormat";
	public static final String EMAIL_FORMAT = "EmailFormat";
	public static final String UD_FORMAT = "UDFormat";
	public static final String Address_Format = "AddressFormat";
	
	
	/**
	 * Static, so setAddLocation on any instance moves the address dialog for every instance.
	 */
	private static java.awt.Point addDiaLoc; //add dialog location
	/**
	 * Shared by every instance: it is set before an error dialog or calendar opens and cleared on
	 * the "Hiding Dialog" and "returnValue" property events, so a focus loss in another field
	 * while a dialog is up opens no second one.
	 */
	public static boolean dialogHaveShow = false; //date picker dialog or errorForm dialog is shown or not.
	
	private JTextField jTextField1;//main filed
	
    /**
     * Clickable icon for the date and address formats only; for other formats it is never added to
     * the panel.
     */
    private JLabel dateButton = new JLabel();
	
	
	private String formatString;
	
	private BorderLayout borderLayout1 = new BorderLayout();
	
	private java.util.Locale locale = null;
	
	
	
	/**
	 * Set when focus loss finds invalid text; the next focus gain empties the field and clears the
	 * flag.
	 */
	private boolean error = false;
	public FormattedField(String param){
		try {
			formatString = param;
			if(formatString.equals(Address_Format)){
				jTextField1 = new FormatField(param);
			}else if(formatString.equals(DATE_FORMAT)){
				jTextField1 =  new JDateField();
			}else {
				jTextField1 = new FormatField(param);
			}
			
			
			
			
			jbInit();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	   /**
	    * Always builds a FormatField, even for DATE_FORMAT, and hands len to it as the length for
	    * its format.
	    */
	   public FormattedField(String format,int len)
	    {
	        try
	        {   formatString = format;
	        	jTextField1=new FormatField(format,len);
	            jbInit();
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
	   
	   public void setBorder(javax.swing.border.Border param){
		   super.setBorder(param);
		   // The null check is needed because JPanel's constructor can call these overrides before
		   // jTextField1 is assigned.
		   if(jTextField1!=null){
		       jTextField1.setBorder(param);
		   }
	   }
	   
	   public void setOpaque(boolean param){
		   super.setOpaque(param);
		   if(jTextField1!=null){
		       jTextField1.setOpaque(param);
		   }
	   }


	
	/**
	 * Registered on both the calendar and the XDialog error boxes. Any hide or return event frees
	 * dialogHaveShow; for date fields it also hides the calendar and unregisters, so the next
	 * click registers a fresh listener.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent e){
		   if(e.getPropertyName().equals("Showing Dialog")){
			   	dialogHaveShow = true;
			}else if(e.getPropertyName().equals("Hiding Dialog")){
				dialogHaveShow = false;
				if(formatString.equals(DATE_FORMAT)){
					((JCalendarDialog)JCalendarDialog.self).setVisible(false);
			        ((JCalendarDialog)JCalendarDialog.self).removePropertyChangeListener(this);
				}
				
			 
			}else if(e.getPropertyName().equals("returnValue")){
				dialogHaveShow = false;
				 if(formatString.equals(DATE_FORMAT)){
					 // Copies the picked value from the static JCalendarDialog.returnDate into the
					 // field.
					 setText(JCalendarDialog.returnDate);
			         ((JCalendarDialog)JCalendarDialog.self).setVisible(false);
			         ((JCalendarDialog)JCalendarDialog.self).removePropertyChangeListener(this);
				 }
				 
			}
	}
	public void setAddLocation(int x ,int y){
		addDiaLoc = new Point(x,y);
	}
	
    /**
     * Listeners forward to the methods below; the label is added to EAST only for the date and
     * address formats, and the text field always fills CENTER.
     */
    private void jbInit()
        throws Exception
    {
    	this.setLayout(borderLayout1);
        
    	jTextField1.addFocusListener(new java.awt.event.FocusAdapter()
            {

                public void focusGained(FocusEvent e)
                {
                    this_focusGained(e);
                    
                }


                public void focusLost(FocusEvent e)
                {
                    this_focusLost(e);
                }

                
            }
        );
        
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter()
        {

            public void keyTyped(KeyEvent e)
            {
                this_keyTyped(e);
            }

            
        }
    );

    dateButton.addMouseListener(new MouseAdapter()
    	    {
    	        public void mouseClicked(MouseEvent e)
    	        {
    	                  date_mouseClicked(e);
    	        }
    	       
    	    });
    
    dateButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
    if(formatString.equals(this.DATE_FORMAT)){
        dateButton.setIcon(new xImageIcon(SystemShell.getCommonImageFolder()+"arrowDownButtonOff.jpg"));
        this.add(dateButton,BorderLayout.EAST);
    }else if(formatString.equals(this.Address_Format)){
    	 dateButton.setIcon(new xImageIcon(SystemShell.getCommonImageFolder()+"addressButtonOff.jpg")); 
    	   this.add(dateButton,BorderLayout.EAST);
    }
    
    this.add(jTextField1,BorderLayout.CENTER);
    }
    
    /**
     * Address format: shows a new AddressDialog at the shared location and copies the static
     * AddressDialog.returnValue into the field as soon as setVisible returns. Any other format
     * opens the calendar, but only when no dialog is already up.
     */
    private void date_mouseClicked(MouseEvent e){
    	if(formatString.equals(Address_Format)){
    	       AddressDialog ddd = new AddressDialog(null);
    	       ddd.setLocation(addDiaLoc);
    	    
    	       ddd.setVisible(true);
    	       jTextField1.setText(AddressDialog.returnValue);
    	}else {
    		if(!dialogHaveShow){
           	 dialogHaveShow = true;
    		final JCalendarDialog cd = ((JCalendarDialog)JCalendarDialog.getNewInstance());
    		
    		(cd).addPropertyChangeListener(this);
   	        if(locale != null)
	        {
	        	cd.setLocale(locale);
	        }
	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        Dimension dialogSize = cd.getSize();
	        if(dialogSize.height > screenSize.height)
	        	dialogSize.height = screenSize.height;
	        if(dialogSize.width > screenSize.width)
	            dialogSize.width = screenSize.width;
	  
	      
	        try {
	            // Seeds the calendar from yyyy-MM-dd text: characters 0-3 give the year and 5-6
	            // the month minus one, so month "03" is passed as 2. Short or non-numeric text
	            // leaves the dialog's date as it is.
	            cd.setDate(Integer.parseInt(jTextField1.getText().substring(0,4)), Integer.parseInt(jTextField1.getText().substring(5,7))-1);
	        } catch (NumberFormatException ex) {
	            // keep the dialog's current date
	        } catch (StringIndexOutOfBoundsException ex) {
	            // keep the dialog's current date
	        }
	        // Places the calendar just below the label, shifted left by two thirds of the
	        // calendar's width.
	        cd.setLocation(dateButton.getLocationOnScreen().x-cd.getSize().width*2/3,dateButton.getLocationOnScreen().y+dateButton.getSize().height);
	        cd.setVisible(true);
    		}
    	}
    }
    
    public void paint(Graphics g){
    	super.paint(g);
    }
   
    
	/**
	 * Kept for the calendar dialogs opened later, and also passed to the inner field.
	 */
	public void setLocale(java.util.Locale local){
    	locale = local;
    	jTextField1.setLocale(local);
    }
    
    public void setText(String t){
    	jTextField1.setText(t);
    }
    public String getText(){
    	return jTextField1.getText();
    }
   
    /**
     * Re-creates the event with the panel as its source and hands it to each KeyListener
     * registered on the panel, so listeners on FormattedField see keys typed in the inner field.
     */
    void this_keyTyped(KeyEvent e)
    {
    	 KeyListener[] listener = this.getKeyListeners();
         for(int i=0;i<listener.length;i++)
             listener[i].keyTyped(new KeyEvent(this,
               e.getID(),
               e.getWhen(),
               e.getModifiers(),
               e.getKeyCode(),
               e.getKeyChar(),
               e.getKeyLocation()));  
    } 
    
    

    
    /**
     * Selects all the text so typing overwrites it and restores the white background; if the last
     * focus loss found an error, the bad text is erased instead.
     */
    void this_focusGained(FocusEvent e)
    {
    	jTextField1.setSelectionStart(0);
    	jTextField1.setSelectionEnd(jTextField1.getText().length());
    	jTextField1.setBackground(java.awt.Color.WHITE);
    	
    	if(error){
    		jTextField1.setText("");
    		error = false;
    	}
    	
    }

    /**
     * Each format has its own rule, and only non-empty text is flagged. CD text shorter than 10 is
     * incomplete, since a full 10 characters was already checked by CDFormat. UD text of up to 8
     * characters must pass certifyUD, email text needs an '@', and date text must pass
     * certifyDate.
     */
    void this_focusLost(FocusEvent e)
    {
    	if(formatString.equals(this.CD_FORMAT) && jTextField1.getText().length()<10&&jTextField1.getText().length()>0)
        {
            jTextField1.setBackground(java.awt.Color.pink);
            error = true;
             if(!dialogHaveShow){
            	 dialogHaveShow = true;
            	 XDialog ds = new XDialog(SystemShell.getComponentText("CD_FORMAT"));
                 ds.addPropertyChangeListener(this);
                 ds.setJumpFrom(jTextField1);
                 ds.setVisible(true);
             }

        }else if(formatString.equals(this.UD_FORMAT) && jTextField1.getText().length()<=8&&jTextField1.getText().length()>0){
        	if(!certifyUD(jTextField1.getText())){
        		jTextField1.setBackground(java.awt.Color.pink);
                error = true;
                if(!dialogHaveShow){
                	dialogHaveShow = true;
                	XDialog ds = new com.ralnobex.gui.component.dialog.XDialog(SystemShell.getComponentText("UD_FORMAT"));
                	ds.addPropertyChangeListener(this);
                	ds.setJumpFrom(jTextField1);
                    ds.setVisible(true);
                }	
        	}
        	
        }else if(formatString.equals(this.EMAIL_FORMAT)){
    		int index = this.jTextField1.getText().lastIndexOf("@");
    		if(index<0&&jTextField1.getText().length()!=0){
    			jTextField1.setBackground(java.awt.Color.pink);
    			error = true;
    			if(!dialogHaveShow){
    				dialogHaveShow = true;
    				XDialog ds = new com.ralnobex.gui.component.dialog.XDialog(SystemShell.getComponentText("EMAIL_FORMAT"));
    				ds.addPropertyChangeListener(this);
    				ds.setJumpFrom(jTextField1);
                    ds.setVisible(true);
    			}
    		}	
    	}else if(formatString.equals(this.DATE_FORMAT)){
    		// On success certifyDate also rewrites the field in yyyy-MM-dd form.
    		if(!certifyDate()){
    			if(jTextField1.getText().length()!=0){
    			jTextField1.setBackground(java.awt.Color.pink);
                error = true;
                if(!dialogHaveShow){
                	dialogHaveShow = true;
                	error = true;
                	XDialog ds = new com.ralnobex.gui.component.dialog.XDialog(SystemShell.getComponentText("DATE_FORMAT"));
                	ds.addPropertyChangeListener(this);
                	ds.setJumpFrom(jTextField1);
                    ds.setVisible(true);
                }
    			}
    		}
    	}
    }
    
    /**
     * Parses with the yyyy-MM-dd pattern and writes the re-formatted result back into the field.
     * SimpleDateFormat is lenient by default and parse(String) ignores trailing text, so
     * out-of-range fields roll over and extra characters are dropped rather than rejected. Empty
     * or unparseable text returns false.
     */
    private boolean certifyDate(){
    	SimpleDateFormat sdf = 
			new SimpleDateFormat ("yyyy-MM-dd");
       	 try {
				setText(sdf.format(sdf.parse(getText())));
				return true;
			} catch (ParseException e) {
				
				return false;
			} 
    }
    
    /**
     * On a double-click in date format, opens a new calendar centred on the screen and copies
     * JCalendarDialog.returnDate into the field once setVisible returns. dialogSize is clamped to
     * the screen first so the centring offsets cannot go negative.
     */
    void this_mouseClicked(MouseEvent e)
    {

        if(formatString.equals(this.DATE_FORMAT)&&e.getClickCount()==2){
        	final JCalendarDialog cd = new JCalendarDialog();
        	
    		
	        if(locale != null)
	        {
	        	cd.setLocale(locale);
	        }
	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        Dimension dialogSize = cd.getSize();
	        if(dialogSize.height > screenSize.height)
	        	dialogSize.height = screenSize.height;
	        if(dialogSize.width > screenSize.width)
	            dialogSize.width = screenSize.width;
	        cd.setLocation((screenSize.width - dialogSize.width)/ 2,(screenSize.height - dialogSize.height) / 2);
	        
	  
    
	        cd.setVisible(true);
	      
	        jTextField1.setText(JCalendarDialog.returnDate);
        }
    }
    
    /**
     * Weighted check over 8 digits with weights 1,2,1,2,1,2,4,1, where a product of 10 or more is
     * replaced by the sum of its digits; any length other than 8 fails.
     */
    boolean certifyUD(String data){
    	if(data.length()==8){
    		char[] cr = data.toCharArray();
    		char[] rang = {'1','2','1','2','1','2','4','1'};
    		char[] jarr = {'0','0','0','0','0','0','0','0'};
    		char[] lpu = {'0','0','0','0','0','0','0','0'};
    		boolean carrport = false;
    		int result = 0;
    		int theComparedResult = 0;
    		for(int i =0;i<8;i++){
    			int n = (cr[i]-'0') * (rang[i]-'0');
    			if(n>=10){
    				// For digits, only a 7 in the weight-4 place is still 10 after this step (28
    				// becomes 10); that case sets carrport and records 1 in jarr and 0 in lpu.
    				n = n/10 + n%10;
    			}

    			if(n>=10){
    				jarr[i] = (char) (n/10+'0');
    				lpu[i] = (char) (n%10+'0');
    				carrport = true;
    			}else {
    				jarr[i] = (char) (n%10+'0');
    				lpu[i] = (char) (n%10+'0');
    			}
    		}
    		
    		for(int i = 0;i<8;i++){
    			result += jarr[i]-'0';
    			if(carrport){
    			theComparedResult += lpu[i]-'0';
    			}

    		}
    		
    		// Valid when the jarr sum ends in 0, or, once carrport is set, when the lpu sum does.
    		// "12000005" gives 1+4+5=10 and passes; "00000070" gives a jarr sum of 1 but an lpu
    		// sum of 0 and also passes.
    		if(result%10==0||carrport&&theComparedResult%10==0){
    			return true;
    		}else {
    			return false;
    		}
    	}else {
    		return false;
    	}
    }
    
}
