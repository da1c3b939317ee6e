/*
 * A year spinner that stores and shows years offset by 1911 from the Gregorian year, within the
 * range Calendar allows for YEAR shifted by the same amount. Each change of value passes the
 * matching Gregorian year to a linked day chooser and fires "year" with the offset value, which
 * JChineseCalendar converts back by adding 1911.
 */
package com.ralnobex.gui.component.calendar;

import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.SwingConstants;

public class JChineseYearChooser extends JSpinField {
    private JDayChooser dayChooser = null;
    private int year;

    public JChineseYearChooser() {
        Calendar calendar = Calendar.getInstance();
        textField.setHorizontalAlignment(SwingConstants.LEFT);
        this.setMinimum(calendar.getMinimum(Calendar.YEAR) - 1911);
        this.setMaximum(calendar.getMaximum(Calendar.YEAR) - 1911);
        this.setValue(calendar.get(Calendar.YEAR) - 1911);
    }

    /**
     * The stored year and the event both use the offset form; for example, value 1 gives the day
     * chooser 1912. The old year is 0 on the first call from the constructor.
     */
    protected void setValue(int value,boolean sp,boolean at){
        int oldYear = this.year;
        this.year = value;
        super.setValue(value,sp,at);
        if (dayChooser != null) {
            // the chooser holds a Minguo year; the day chooser expects the Gregorian one
            dayChooser.setYear(value+1911);
        }
        
        firePropertyChange("year", oldYear, this.year);
    }
    
    /**
     * Goes through JSpinField.setValue(int) rather than calling this class's three-argument
     * override directly.
     */
    public void setYear(int year){
        super.setValue(year);
    }

    public int getYear() {
        return this.year;
    }

    public void setDayChooser(JDayChooser dayChooser) {
        this.dayChooser = dayChooser;
    }



    public static void main(String[] args) {
        JFrame frame = new JFrame("JYearChooser");
        frame.getContentPane().add(new JChineseYearChooser());
        frame.pack();
        frame.setVisible(true);
    }
}
