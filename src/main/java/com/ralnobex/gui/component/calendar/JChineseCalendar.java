/*
 * A Swing panel for picking a date, and optionally a time of day, that shows the year offset by
 * 1911 from the Gregorian year. jbInit builds a three-row header above a day chooser: a year
 * chooser, a month chooser, and a time row with an AM/PM chooser and hour and minute spinners. It
 * registers this panel as a property listener on the three date choosers. Each day, month or year
 * event updates a cloned Calendar, rebuilds the static JChineseCalendarD.returnDate text from
 * localized words loaded once in the static block, and fires the event again. Whether the time row
 * is visible decides if the weekday and time are written into that text.
 */
package com.ralnobex.gui.component.calendar;

import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class JChineseCalendar extends JPanel
        implements PropertyChangeListener {
	

    /**
     * Localized digit words for 0 to 10, loaded by the static block; slots 11 to 19 are never
     * filled, and getTimeByNum reads only indexes 0 to 10.
     */
    private static String [] numberString=new String[20];
    /**
     * Weekday words indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) is slot 0.
     */
    private static String[] weekDays=new String[7];
    /**
     * Label and suffix words, static and shared by every instance; they are empty until the static
     * block at the end assigns them at class load, which happens before any constructor runs.
     */
    private static String yearStringB="";
    private static String yearStringA="";
    private static String monthString="";
    private static String weekString="";
    private static String dayString="";
    private static String hourString="";
    private static String minString="";    
    
 
    /**
     * Passed unchanged to the JChineseMonthChooser constructor in jbInit, so it must be set before
     * jbInit runs.
     */
    int monthSpinner;
    private JChineseYearChooser yearChooser;
    private JChineseMonthChooser monthChooser;
    private JDayChooser dayChooser;
    
    private JAPMChooser apmChooser;

    private Calendar calendar = null;
    private Locale locale;
    private boolean initialized = false;
    private boolean needTimeOrNot=false;
    private Border border1;
    private Border border2;
    private JSpinField hourS;
    private JSpinField minS;
    /**
     * The time row; its visibility decides whether the weekday and time are added to returnDate.
     */
    private JPanel myPanel3;    
    
    public JChineseCalendar() {
        this(0);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the argument first because jbInit reads monthSpinner when it builds the month
     * chooser. An exception while building the UI is printed, which leaves a partly built panel.
     */
    public JChineseCalendar(int x) {
        this.monthSpinner=x;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
	/**
	 * Only hides or shows the time row; returnDate reflects the change on the next day, month or
	 * year event.
	 */
	public void setTimeVisiable(boolean visible){
    	myPanel3.setVisible(visible);
    }
    

    /**
     * Replaces the calendar and, when asked, pushes the year minus 1911 and the month into the
     * choosers, then fires "calendar"; the day chooser is not updated here and returnDate is not
     * rebuilt.
     */
    private void setCalendar(Calendar calendar, boolean setChooserDate) {
        Calendar old = this.calendar;

        this.calendar = calendar;

        if (setChooserDate) {
            yearChooser.setYear(calendar.get(Calendar.YEAR)-1911);
            monthChooser.setMonth(calendar.get(Calendar.MONTH));
        }

        firePropertyChange("calendar", old, this.calendar);
    }

    /** Spells a number with the localized numerals; three or more digits are spelled digit by digit. */
    private String getTimeByNum(int j){ 
    	// j must be non-negative. Below 100 the words follow the spoken form: 7 gives the word for
    	// seven, 14 gives ten then four, 25 gives two, ten, five, and 30 gives three, ten with no
    	// trailing zero.
    	if (j<100) {
        	if (j<=10)
        		return this.numberString[j];
        	else if(20>j&&j>10)
        		return this.numberString[10]+this.numberString[j%10];
        	else{
        		int s=j/10;
        		int g=j%10;
        		if(g>0)
        			return this.numberString[s]+this.numberString[10]+this.numberString[g];
        		else
        			return this.numberString[s]+this.numberString[10];
        	}
        }else{
        	// From 100 upward each decimal digit is mapped on its own, so 113 gives the words for
        	// one, one, three with no tens word.
        	String p=j+"";
        	String c="";
        	for ( int i=0;i< p.length();i++) {
        		c=c+(numberString[Integer.parseInt(p.substring(i,i+1))]);
        	}
        	return c;
        }
    }   
    
    /**
     * Called from propertyChange with setChooserDate false. It rebuilds
     * JChineseCalendarD.returnDate from the choosers and the calendar, then fires the named
     * property with a null old value, so PropertyChangeSupport delivers it even when the calendar
     * is unchanged.
     */
    private void setCalendar(Calendar calendar, boolean setChooserDate,
                             String property) {
        Calendar old = null;
        this.calendar = calendar;

        if (setChooserDate) {
            yearChooser.setYear(calendar.get(Calendar.YEAR));
            monthChooser.setMonth(calendar.get(Calendar.MONTH));
            dayChooser.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        }
       
        JChineseCalendarD.returnDate="";
        // Date part: the year prefix, the year chooser's value spelled out, the year suffix, the
        // month chooser's value as it reports it, the day of month spelled out, then the day
        // suffix.
        JChineseCalendarD.returnDate=this.yearStringB+this.getTimeByNum(yearChooser.getValue())+this.yearStringA+monthChooser.getValue()+this.getTimeByNum(calendar.get(Calendar.DAY_OF_MONTH))+this.dayString;
        // The weekday and time are appended only while the time row is shown.
        if(this.myPanel3.isVisible()){
        	// Adds fixed literal text, the weekday word, the AM/PM chooser's value, the hour (1 to
        	// 12) spelled out and the hour word.
        	JChineseCalendarD.returnDate=JChineseCalendarD.returnDate+"\ufffd]"+this.weekString+this.weekDays[calendar.get(Calendar.DAY_OF_WEEK)-1]+"\ufffd^"+apmChooser.getValue()+this.getTimeByNum(hourS.getValue())+this.hourString;
        	// Minutes are written only when the minute spinner is above zero, so a whole hour ends
        	// with the hour word.
        	if(minS.getValue()>0)
        	JChineseCalendarD.returnDate=JChineseCalendarD.returnDate+this.getTimeByNum(minS.getValue())+this.minString;
        }
        firePropertyChange(property, old, this.calendar);
    }

    /**
     * Goes through the two-argument form, which also syncs the year and month choosers.
     */
    public void setCalendar(Calendar calendar) {
        setCalendar(calendar, true);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Before jbInit sets initialized the choosers may not exist, so only the superclass locale
     * changes; after that, the stored locale is replaced, passed to the day and month choosers,
     * and announced as "locale".
     */
    public void setLocale(Locale locale) {
        if (!initialized) {
            super.setLocale(locale);
        } else {
            Locale oldValue = this.locale;
            this.locale = locale;
            dayChooser.setLocale(this.locale);
            monthChooser.setLocale(this.locale);
            firePropertyChange("locale", oldValue, this.locale);
        }
    }

    /**
     * Returns the field set by jbInit and by setLocale after initialization, not the superclass
     * value, so a setLocale call made before initialization is not reflected here.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * The null check covers calls made before jbInit creates the choosers, such as look-and-feel
     * setup in the JPanel constructor; dayChooser is created after the month and year choosers, so
     * a non-null value means all three exist.
     */
    public void setFont(Font font) {
        super.setFont(font);

        if (dayChooser != null) {
            dayChooser.setFont(font);
            monthChooser.setFont(font);
            yearChooser.setFont(font);
        }
    }

    public void setForeground(Color fg) {
        super.setForeground(fg);

        if (dayChooser != null) {
            dayChooser.setForeground(fg);
            monthChooser.setForeground(fg);
            yearChooser.setForeground(fg);
        }
    }

    /**
     * Only the day chooser takes the new background; the header rows keep the white that jbInit
     * sets.
     */
    public void setBackground(Color bg) {
        super.setBackground(bg);

        if (dayChooser != null) {
            dayChooser.setBackground(bg);
        }
    }

    /**
     * Listener for the three date choosers. It works on a clone so the stored calendar and the new
     * one are distinct objects when the event fires. Property names other than day, month and year
     * are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {    	
        if (this.calendar != null) {
            Calendar newCalendar = (Calendar) this.calendar.clone();

            if (evt.getPropertyName().equals("day")) {               
                newCalendar.set(Calendar.DAY_OF_MONTH,
                                ((Integer) evt.getNewValue()).intValue());
                setCalendar(newCalendar, false, "day");
            } else if (evt.getPropertyName().equals("month")) {
                newCalendar.set(Calendar.MONTH,
                                ((Integer) evt.getNewValue()).intValue());
                setCalendar(newCalendar, false, "month");
            } else if (evt.getPropertyName().equals("year")) {
                // the year chooser counts Minguo years; 1911 converts to the Gregorian year
                int i=((Integer) evt.getNewValue()).intValue()+1911;
                newCalendar.set(Calendar.YEAR,
                                i);               
                setCalendar(newCalendar, false, "year");
            }
        }
    }

    /**
     * Fixed value, independent of setName.
     */
    public String getName() {
        return "JCalendar";
    }

    /**
     * y goes straight into the year chooser, which jbInit fills with years offset by 1911, so
     * callers pass the offset form rather than a Gregorian year.
     */
    public void setDate(int y,int m){
    	this.yearChooser.setYear(y);
    	this.monthChooser.setMonth(m);
    }

    /**
     * Shows the panel on its own in a frame.
     */
    public static void main(String[] s) {
        JFrame frame = new JFrame("JCalendar");
        JChineseCalendar datePanel = new JChineseCalendar();

        frame.getContentPane().add(datePanel);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Order matters here: the month and year choosers are linked to the day chooser and this panel
     * is registered as their listener before the current year is set, so that setting can reach
     * the day chooser and this panel.
     */
    private void jbInit() throws Exception {
        dayChooser = null;
        monthChooser = null;
        yearChooser = null;
        locale = Locale.getDefault();
        this.calendar = Calendar.getInstance();
        border1 = BorderFactory.createCompoundBorder(new EtchedBorder(0,
                Color.white, Color.lightGray), BorderFactory.createEmptyBorder(2,2,2,2));
        border2 = BorderFactory.createMatteBorder(0,0,1,0, Color.black);
      setLayout(new BorderLayout());
      JPanel panel1 = new JPanel();
      JPanel myPanel1=new JPanel(new BorderLayout());
      JPanel myPanel2=new JPanel(new BorderLayout());
      myPanel3=new JPanel(new BorderLayout());      
      // Three header rows: year, month, time.
      panel1.setLayout(new GridLayout(3,1));
      monthChooser = new JChineseMonthChooser(this.monthSpinner);
      yearChooser = new JChineseYearChooser();
      apmChooser=new JAPMChooser();
      monthChooser.setYearChooser(yearChooser);
      setBorder(border1);
      myPanel2.setBorder(border2);
      myPanel1.add(new JLabel(yearStringB), BorderLayout.WEST);
      myPanel1.add(yearChooser, BorderLayout.CENTER);
      myPanel2.add(new JLabel(monthString), BorderLayout.WEST);
      myPanel2.add(monthChooser, BorderLayout.CENTER);
      myPanel3.add(apmChooser, BorderLayout.WEST);
      JPanel hourP=new JPanel();
      hourP.setLayout(new GridLayout(1,4));
      hourP.setBackground(Color.white);
      // Hour spinner limited to 1 to 12 and starting at 6; AM or PM is chosen separately.
      hourS=new JSpinField();
      hourS.setMaximum(12);
      hourS.setMinimum(1);
      hourS.setValue(6);
      JLabel hourL=new JLabel(hourString);
      hourL.setHorizontalAlignment(SwingConstants.CENTER);
      hourP.add(hourL);
      hourP.add(hourS);
      // Minute spinner range is 0 to 1 with a factor of 30; returnDate includes minutes only when
      // getValue is above zero.
      minS=new JSpinField();
      minS.setMaximum(1);
      minS.setMinimum(0);
      minS.setFactor(30);
      minS.setValue(0);
      JLabel minL=new JLabel(minString);
      minL.setHorizontalAlignment(SwingConstants.CENTER);
      hourP.add(minL);
      hourP.add(minS);
      myPanel3.add(hourP, BorderLayout.CENTER);
      panel1.add(myPanel1);
      panel1.add(myPanel2);
      panel1.add(myPanel3);
      panel1.setBackground(Color.white);
      myPanel1.setBackground(Color.white);
      myPanel2.setBackground(Color.white);
      dayChooser = new JDayChooser();
      dayChooser.setBackground(Color.white);
      dayChooser.addPropertyChangeListener(this);
      monthChooser.setDayChooser(dayChooser);
      monthChooser.addPropertyChangeListener(this);
      yearChooser.setDayChooser(dayChooser);
      yearChooser.addPropertyChangeListener(this);
      Calendar c=Calendar.getInstance();
      // Shows the current year minus 1911, after the links and listeners above are in place.
      yearChooser.setYear(c.get(Calendar.YEAR)-1911);
      add(panel1, BorderLayout.NORTH);
      add(dayChooser, BorderLayout.CENTER);
        // From here on, setLocale forwards to the choosers instead of the superclass.
        initialized = true;
    }
    static{
    	// Loads every label once at class load through SystemShell text keys; all instances share
    	// these strings.
    	numberString[0]=SystemShell.getComponentText("CZero");
    	numberString[1]=SystemShell.getComponentText("COne");
    	numberString[2]=SystemShell.getComponentText("CTwo");
    	numberString[3]=SystemShell.getComponentText("CThree");
    	numberString[4]=SystemShell.getComponentText("CFour");
    	numberString[5]=SystemShell.getComponentText("CFive");
    	numberString[6]=SystemShell.getComponentText("CSix");
    	numberString[7]=SystemShell.getComponentText("CSeven");
    	numberString[8]=SystemShell.getComponentText("CEight");
    	numberString[9]=SystemShell.getComponentText("CNine");
    	numberString[10]=SystemShell.getComponentText("CTen");
    	weekDays[0]=SystemShell.getComponentText("Sunday");
    	weekDays[1]=SystemShell.getComponentText("Monday");
    	weekDays[2]=SystemShell.getComponentText("Tuesday");
    	weekDays[3]=SystemShell.getComponentText("Wednesday");
    	weekDays[4]=SystemShell.getComponentText("Thursday");
    	weekDays[5]=SystemShell.getComponentText("Friday");
    	weekDays[6]=SystemShell.getComponentText("Saturday");
    	yearStringB=SystemShell.getComponentText("CYear");
    	yearStringA=SystemShell.getComponentText("CYearA");
    	monthString=SystemShell.getComponentText("CMonth");
    	dayString=SystemShell.getComponentText("CDay");
    	weekString=SystemShell.getComponentText("CWeek");
    	hourString=SystemShell.getComponentText("CHour");
    	minString=SystemShell.getComponentText("CMin");	    	
    }
}
