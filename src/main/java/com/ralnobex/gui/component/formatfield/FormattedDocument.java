/*
 * PlainDocument that checks every insertion and removal against a BaseFormat. The whole text the
 * edit would produce is built and passed to the format, and the change is applied only if the
 * format accepts it. The ParserString field is reused for each insertion.
 */
package com.ralnobex.gui.component.formatfield;

import java.awt.Toolkit;
import java.text.Format;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FormattedDocument
    extends PlainDocument
{
    private BaseFormat formatter;
    private ParserString parserstring = new ParserString();

    public FormattedDocument(BaseFormat format)

    {
        this.formatter = format;
    }

    public Format getFormatter()
    {
        return formatter;
    }

    public void insertString(int offset, String str, AttributeSet attr)
        throws BadLocationException
    {
        
        String content = getText(0,getLength());
         String front = content.substring(0,offset);
         String back = content.substring(offset,content.length());
         String s = front + str + back;
        parserstring.setParserString(s);
        
            
           try
        {
               // A rejecting format such as CDFormat returns an empty string, so the length
               // mismatch drops the keystroke silently. On a match the inserted piece is cut from
               // the formatted text, so typing 'a' into an empty CD field stores 'A'.
               String s1 = ((ParserString)formatter.parseObject(parserstring)).getParserString();
               if(s1.length()==s.length()){
                   super.insertString(offset, s1.substring(offset, str.length()+offset), attr);
               }
        }
        catch(ParseException e)
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void remove(int offset, int length)
        throws BadLocationException
    {
       
        String content=getText(0,getLength());
        String front=content.substring(0,offset);
        String back=content.substring(length+offset,content.length());
        String s=front+back;
        try
        {
            if(s.length()!=0){
             // The returned value is not checked: the deletion is applied unless parseObject
             // throws ParseException, and a removal that empties the field skips the check.
             formatter.parseObject(s);
            }
            super.remove(offset,length);
           
            
        }
        catch(ParseException e){
              Toolkit.getDefaultToolkit().beep();
        }
    }
}
