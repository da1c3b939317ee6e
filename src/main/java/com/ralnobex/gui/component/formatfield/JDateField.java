package com.ralnobex.gui.component.formatfield;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field holding a date as yyyy-MM-dd: digits and '-' only, today at first. */
public class JDateField extends JTextField {
	public JDateField(){
		super(new PlainDocument(){
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				if(str != null && str.matches("[0-9-]*") && getLength()+str.length()<=10){
					super.insertString(offset, str, attr);
				}
			}
		}, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0);
	}
}
