/*
 * Text field whose document enforces one of the FormattedField format names. Constructors that
 * take a format name call getSpecialDocument, which picks a BaseFormat and wraps it in a
 * FormattedDocument, so every edit is checked. Email, date and any other name keep the default
 * document, and the no-argument and int constructors never install one.
 */
package com.ralnobex.gui.component.formatfield;

import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.Document;

class FormatField extends JTextField {
	
	String formatString = com.ralnobex.gui.component.formatfield.FormattedField.NUMBER_FORMAT;
	int length = -1;
    BaseFormat baseFormat;
    Locale locale;
	public FormatField(int arg0) {
		super(arg0);
	}
	
	public FormatField(int param , String type){
		super(param);
		this.formatString = type;
		if(getSpecialDocument() != null){
			setDocument(getSpecialDocument());
		}
	}
	
	public FormatField(String type){
		super("");
		this.formatString = type;
		if(getSpecialDocument() != null){
			setDocument(getSpecialDocument());
		}
	}
	
	
	   public FormatField(String format,int len)
	    {
	        super("");
	        this.formatString = format;
	        // Assigned before getSpecialDocument so the limit reaches the format object.
	        length = len;
	        if(getSpecialDocument() != null){
	        	setDocument(getSpecialDocument());
	        }
	    }
	   
	
	   public FormatField()
	   {
	        super("");
	        try
	        {
	            jbInit();
	        }
	        catch(Exception e){
	            e.printStackTrace();
	        }
	    }
	   
	   /**
	    * The number and UD formats get the field's length, which stays -1 (no limit) unless the
	    * (String, int) constructor set it; the CD format is always capped at 10.
	    */
	   protected Document getSpecialDocument(){
           if(formatString.equals(com.ralnobex.gui.component.formatfield.FormattedField.NUMBER_FORMAT)){
        	   baseFormat = new NumFormat(length);
           }else if(formatString.equals(com.ralnobex.gui.component.formatfield.FormattedField.UD_FORMAT)){
        	   baseFormat = new UDFormat(length);
           }else if(formatString.equals(com.ralnobex.gui.component.formatfield.FormattedField.EMAIL_FORMAT)){
        	   return null;
           }else if(formatString.equals(com.ralnobex.gui.component.formatfield.FormattedField.CD_FORMAT)){
        	   baseFormat = new CDFormat(10);
           }else if(formatString.equals(com.ralnobex.gui.component.formatfield.FormattedField.DATE_FORMAT)){
        	return null;
           }else {
        	return null;
           }
           
           return new FormattedDocument(baseFormat);
        }
   
    private void jbInit()
        throws Exception
    {
    }
}
