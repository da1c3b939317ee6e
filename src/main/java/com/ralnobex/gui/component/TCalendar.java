/*
 * Builds a Swing date picker from three combo boxes for year, month and day, placed by hand from
 * fixed coordinate tables. The constructor chooses a compact or a labelled layout and a table that
 * matches the screen size. It fills the boxes from a starting date and selects that date. After
 * that, the year and month listeners grow or shrink the day list so it matches the selected month,
 * including February in leap years. The getters read the current selections back as strings, a
 * `Date` or a "y-m-d" text.
 */
package com.ralnobex.gui.component;

import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class TCalendar extends JPanel{

	private JLabel ADLabel;// AD文本标签
	private JLabel yearLabel;// 年份文本标签	
	private JLabel monthLabel;// 月份文本标签
	private JLabel dayLabel;// 天文本标签
	private JLabel splitLabel1;// 日期分隔标签	
	private JLabel splitLabel2;// 日期分隔标签
	private JComboBox yearBox;// 年份下拉
	private JComboBox monthBox;//月份下拉	
	private JComboBox dayBox;// 天下拉
	/**
	 * Each row is {x, y, width, height}. Rows are ordered by the detail-layout index constants
	 * below: row 0 is the AD label and row 1 is the year box.
	 */
	private short _1024_768_a[][] = { { 13, 11, 29, 20 },// 各标签尺寸与位置更改集合(详细)
			{ 41, 9, 69, 20 }, { 113, 11, 16, 20 }, { 126, 9, 44, 20 },
			{ 173, 11, 15, 20 }, { 185, 9, 44, 20 }, { 231, 11, 16, 20 }, };
	private short _800_600_a[][] = { { 6, 15, 29, 10 },// 各标签尺寸与位置更改集合(详细)
			{ 33, 8, 58, 20 }, { 93, 15, 16, 15 }, { 105, 8, 35, 20 },
			{ 139, 15, 16, 15 }, { 152, 8, 45, 20 }, { 197, 15, 16, 15 }, };
	private short _1280_1024_a[][] = { { 13, 12, 38, 25 },// 各标签尺寸与位置更改集合(详细)
			{ 40, 12, 77, 25 }, { 120, 12, 23, 25 }, { 135, 12, 52, 25 },
			{ 190, 12, 13, 25 }, { 205, 12, 57, 25 }, { 265, 12, 23, 25 }, };
	/**
	 * Compact-layout rows, in the same {x, y, width, height} form, ordered by the YEAR_BOX_B to
	 * DAY_BOX_B index constants.
	 */
	private short _1024_768_b[][] = { { 10, 9, 69, 20 },// 各标签尺寸与位置更改集合(简洁)
			{ 90, 11, 16, 20 }, { 100, 9, 44, 20 }, { 150, 11, 15, 20 },
			{ 160, 9, 44, 20 }, };
	private short _800_600_b[][] = { { 10, 8, 58, 20 },// 各标签尺寸与位置更改集合(简洁)
			{ 80, 15, 16, 15 }, { 90, 8, 45, 20 }, { 139, 15, 16, 15 },
			{ 150, 8, 45, 20 }, };
	private short _1280_1024_b[][] = { { 10, 12, 77, 25 },// 各标签尺寸与位置更改集合(简洁)
			{ 100, 12, 23, 25 }, { 110, 12, 52, 25 }, { 170, 12, 23, 25 },
			{ 185, 12, 57, 25 },};
	/**
	 * Row indexes into the seven-row detail tables.
	 */
	private byte ADLABEL = 0;// 详细布局的标签索引
	private byte YEAR_BOX_A = 1;// 详细布局的标签索引
	private byte YEAR_LABEL = 2;// 详细布局的标签索引
	private byte MONTH_BOX_A = 3;// 详细布局的标签索引
	private byte MONTH_LABEL = 4;// 详细布局的标签索引
	private byte DAY_BOX_A = 5;// 详细布局的标签索引
	private byte DAY_LABEL = 6;// 详细布局的标签索引
	
	/**
	 * Row indexes into the five-row compact tables.
	 */
	private byte YEAR_BOX_B = 0;// 简洁布局的标签索引
	private byte SPLIT_LABEL_1 = 1;// 简洁布局的标签索引
	private byte MONTH_BOX_B = 2;// 简洁布局的标签索引
	private byte SPLIT_LABEL_2 = 3;// 简洁布局的标签索引
	private byte DAY_BOX_B = 4;// 简洁布局的标签索引
	
	/**
	 * Column indexes within a single layout row.
	 */
	private byte X = 0;// x
	private byte Y = 1;// y
	private byte WIDTH = 2;// width
	private byte HEIGHT = 3;// height

	public static final String DEFAULT_TYPE = "default";// 简洁

	public static final String DETAIL_TYPE = "detail";// 详细

	/**
	 * The shorter constructors fill in defaults: today's date, a 20-year span either side, and the
	 * compact type.
	 */
	public TCalendar() {
		this(20);
	}

	public TCalendar(int timeGap) {
		this(new Date(), timeGap);
	}

	public TCalendar(Date date) {
		this(date, 20);
	}
	
	public TCalendar(String type) {
		this(20, type);
	}

	public TCalendar(int timeGap, String type) {
		this(new Date(), timeGap, type);
	}

	public TCalendar(Date date, String type) {
		this(date, 20, type);
	}

	public TCalendar(Date date, int timeGap) {
		this(date, timeGap, DEFAULT_TYPE);
	}

	/**
	 * The type must not be null, because `equals` is called on it directly. The timeGap must be
	 * zero or more, or the empty year box rejects the selection index.
	 */
	public TCalendar(Date date, int timeGap, String type) {
		super();		
		// Any type string other than the two constants falls back to the compact layout.
		if (!type.equals(DEFAULT_TYPE) && !type.equals(DETAIL_TYPE))
			type = DEFAULT_TYPE;
		
		// With no layout manager, the `setBounds` values taken from the tables below decide where
		// each child sits.
		this.setLayout(null);
		this.setBorder(new BevelBorder(BevelBorder.RAISED));

		// Formatting and then splitting gives numeric fields. For example, "2024-03-05" parses to
		// 2024, 3 and 5.
		String simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd").format(date);
		String[] dateString = simpleDateFormat.split("-");// 返回yyyy-MM-dd

		int selectedYear = Integer.parseInt(dateString[0]);// 所给日期的年份
		int selectedMonth = Integer.parseInt(dateString[1]);// 所给日期的月份
		int selectedDay = Integer.parseInt(dateString[2]);// 所给日期的天
		short integer2DArray[][] = null;
		
		// The row count matches the chosen layout, so `arrayCopy` fills every row.
		if (type.equals(DETAIL_TYPE))
			integer2DArray = new short[7][4];
		else if (type.equals(DEFAULT_TYPE))
			integer2DArray = new short[5][4];
		
		// Only an exact 1024x768 or 800x600 screen picks those tables. Every other size uses the
		// 1280x1024 tables.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = screenSize.width;
		int height = screenSize.height;
		if (width == 1024 && height == 768) {
			
			if (type.equals(DETAIL_TYPE)) {
				arrayCopy(_1024_768_a, integer2DArray);
				this.setSize(260, 40);
			}
			else if (type.equals(DEFAULT_TYPE)) {
				arrayCopy(_1024_768_b, integer2DArray);
				this.setSize(215, 40);
			}
		}
		else if (width == 800 && height == 600) {// 注意,800*600 中有的宽度要小一些					
			
			if (type.equals(DETAIL_TYPE)) {
				arrayCopy(_800_600_a, integer2DArray);
				this.setSize(220, 40);
			}
			else if (type.equals(DEFAULT_TYPE)) {
				arrayCopy(_800_600_b, integer2DArray);
				this.setSize(210, 40);
			}
		}
		else {
			// 默认1280*1024			
			if (type.equals(DETAIL_TYPE)) {
				arrayCopy(_1280_1024_a, integer2DArray);
				this.setSize(290, 50);
			}					
			else if (type.equals(DEFAULT_TYPE)) {
				arrayCopy(_1280_1024_b, integer2DArray);
				this.setSize(260, 50);
			}
		}
		
		yearBox = new JComboBox();// 年份下拉选择
		// The box holds 2*timeGap+1 years. With 2024 and a gap of 20, it lists 2004 to 2044.
		for (int i = selectedYear - timeGap; i <= selectedYear + timeGap; i++)
			yearBox.addItem(i);// 前后各 timeGap 年
		// Index timeGap is the middle entry, which is the starting year itself.
		yearBox.setSelectedIndex(timeGap);// 选中所给日期的年份
		monthBox = new JComboBox();// 月份下拉选择
		for (int i = 1; i <= 12; i++)
			monthBox.addItem(i);
		monthBox.setSelectedIndex(selectedMonth - 1);// 选中所给日期的月份
		
		/* 按所给日期的月份决定天数 */
		if ((selectedMonth == 1) || (selectedMonth == 3) || (selectedMonth == 5) || (selectedMonth == 7)
				|| (selectedMonth == 8) || (selectedMonth == 10) || (selectedMonth == 12))
			dayBox = new JComboBox(createDaysArray(31));
		else if ((selectedMonth == 4) || (selectedMonth == 6) || (selectedMonth == 9) || (selectedMonth == 11))
			dayBox = new JComboBox(createDaysArray(30));
		else if (selectedMonth == 2)
			if (isLeapYear(String.valueOf(selectedYear)))
				dayBox = new JComboBox(createDaysArray(29));
			else
				dayBox = new JComboBox(createDaysArray(28));
	
		// The day list was built for the starting month: 31, 30, or 28/29 for February, using
		// `isLeapYear`. Index day-1 then selects the starting day.
		dayBox.setSelectedIndex(selectedDay - 1);// 选中所给日期的天

		// The compact layout places "/" separators between the boxes and uses the _b row indexes.
		if (type.equals(DEFAULT_TYPE)) {
			
			splitLabel1 = new JLabel("/");
			splitLabel2 = new JLabel("/");
			
			splitLabel1.setBounds(integer2DArray[SPLIT_LABEL_1][X], integer2DArray[SPLIT_LABEL_1][Y], integer2DArray[SPLIT_LABEL_1][WIDTH], integer2DArray[SPLIT_LABEL_1][HEIGHT]);
			splitLabel2.setBounds(integer2DArray[SPLIT_LABEL_2][X], integer2DArray[SPLIT_LABEL_2][Y], integer2DArray[SPLIT_LABEL_2][WIDTH], integer2DArray[SPLIT_LABEL_2][HEIGHT]);			
		
			yearBox.setBounds(integer2DArray[YEAR_BOX_B][X], integer2DArray[YEAR_BOX_B][Y], integer2DArray[YEAR_BOX_B][WIDTH], integer2DArray[YEAR_BOX_B][HEIGHT]);
			monthBox.setBounds(integer2DArray[MONTH_BOX_B][X], integer2DArray[MONTH_BOX_B][Y], integer2DArray[MONTH_BOX_B][WIDTH], integer2DArray[MONTH_BOX_B][HEIGHT]);
			dayBox.setBounds(integer2DArray[DAY_BOX_B][X], integer2DArray[DAY_BOX_B][Y], integer2DArray[DAY_BOX_B][WIDTH], integer2DArray[DAY_BOX_B][HEIGHT]);
		}
		else if (type.equals(DETAIL_TYPE)) {
			
			// The detail layout adds text labels around the boxes and uses the _a row indexes.
			ADLabel = new JLabel(SystemShell.getComponentText("AD", "\ufffd\ufffd\u052a"));
			yearLabel = new JLabel(SystemShell.getComponentText("YEAR", "\ufffd\ufffd"));
			monthLabel = new JLabel(SystemShell.getComponentText("MONTH", "\ufffd\ufffd"));
			dayLabel = new JLabel(SystemShell.getComponentText("DAY", "\ufffd\ufffd"));
			
			ADLabel.setBounds(integer2DArray[ADLABEL][X], integer2DArray[ADLABEL][Y], integer2DArray[ADLABEL][WIDTH], integer2DArray[ADLABEL][HEIGHT]);
			yearLabel.setBounds(integer2DArray[YEAR_LABEL][X], integer2DArray[YEAR_LABEL][Y], integer2DArray[YEAR_LABEL][WIDTH], integer2DArray[YEAR_LABEL][HEIGHT]);
			monthLabel.setBounds(integer2DArray[MONTH_LABEL][X], integer2DArray[MONTH_LABEL][Y], integer2DArray[MONTH_LABEL][WIDTH], integer2DArray[MONTH_LABEL][HEIGHT]);
			dayLabel.setBounds(integer2DArray[DAY_LABEL][X], integer2DArray[DAY_LABEL][Y], integer2DArray[DAY_LABEL][WIDTH], integer2DArray[DAY_LABEL][HEIGHT]);			
			
			yearBox.setBounds(integer2DArray[YEAR_BOX_A][X], integer2DArray[YEAR_BOX_A][Y], integer2DArray[YEAR_BOX_A][WIDTH], integer2DArray[YEAR_BOX_A][HEIGHT]);
			monthBox.setBounds(integer2DArray[MONTH_BOX_A][X], integer2DArray[MONTH_BOX_A][Y], integer2DArray[MONTH_BOX_A][WIDTH], integer2DArray[MONTH_BOX_A][HEIGHT]);
			dayBox.setBounds(integer2DArray[DAY_BOX_A][X], integer2DArray[DAY_BOX_A][Y], integer2DArray[DAY_BOX_A][WIDTH], integer2DArray[DAY_BOX_A][HEIGHT]);
		}
		
		// Only the year and month boxes have listeners. The day box is edited in place by them and
		// fires nothing of its own.
		yearBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				yearBoxEvent();
			}
		});
		monthBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				monthBoxEvent();
			}
		});

		// The components are added in left-to-right visual order, matching their table rows.
		if (type.equals(DEFAULT_TYPE)) {
			this.add(yearBox);
			this.add(splitLabel1);
			this.add(monthBox);
			this.add(splitLabel2);
			this.add(dayBox);
		}
		else {
			this.add(ADLabel);
			this.add(yearBox);
			this.add(yearLabel);
			this.add(monthBox);
			this.add(monthLabel);
			this.add(dayBox);
			this.add(dayLabel);
		}
	}

	/**
	 * Returns the items 1..dayCount. The listeners below rely on this ascending order when they
	 * add or remove days from the end.
	 */
	private Vector<Integer> createDaysArray(int dayCount) {
		Vector<Integer> dayVector = new Vector<Integer>(); 
		for (int i = 1; i <= dayCount; i++)
			dayVector.add(new Integer(i));
		return dayVector;
	}

	/**
	 * Copies source.length rows and as many columns as source row 0 has. The target must be at
	 * least that large. A null argument is ignored.
	 */
	private void arrayCopy(short source[][], short target[][]) {
		if (source == null || target == null)
			return;
		for (int i = 0; i < source.length; i++)
			for (int j = 0; j < source[0].length; j++)
				target[i][j] = source[i][j];
	}

	/**
	 * Returns the selected Integer as text, for example "2024".
	 */
	public String getYear() {
		return yearBox.getSelectedItem().toString();
	}

	public String getMonth() {
		return monthBox.getSelectedItem().toString();
	}

	public String getDay() {
		return dayBox.getSelectedItem().toString();
	}

	/**
	 * The `Date` constructor used here takes years since 1900 and a zero-based month. For example,
	 * 2024-3-5 becomes Date(124, 2, 5).
	 */
	public Date getDate() {
		Date date = new Date(Integer.parseInt(getYear()) - 1900,
				Integer.parseInt(getMonth()) - 1, Integer.parseInt(getDay()));
		return date;
	}
	
	public boolean verifyDate() {
		return false;
	}

	/**
	 * Items are Integers, so no zero padding appears. The result looks like "2024-3-5".
	 */
	public String toString() {
		return (getYear() + "-" + getMonth() + "-" + getDay());
	}

	/**
	 * Trims or extends the day list to the new month's length. `removeItem(i)` removes the entry
	 * equal to day i, so working down from the top keeps days 1..n in order.
	 */
	private void monthBoxEvent() {
		String selectedMonth = monthBox.getSelectedItem().toString();
		String selectedYear = yearBox.getSelectedItem().toString();
		int itemCount = dayBox.getItemCount();
		if (judgeMonth(selectedMonth) == 0) {
			if (isLeapYear(selectedYear)) {
				// From 31 items in a non-leap year, the next branch removes 31, 30 and 29, leaving
				// 28.
				if (itemCount > 29)
					for (int i = itemCount; i > 29; i--)
						dayBox.removeItem(i);
			} else if (itemCount > 28) {
				for (int i = itemCount; i > 28; i--)
					dayBox.removeItem(i);
			}
		} else if (judgeMonth(selectedMonth) == 1) {
			if (itemCount < 30) {
				// From February's 28 items, this adds 29 and 30.
				for (int i = itemCount + 1; i < 31; i++)
					dayBox.addItem(i);
			} else if (itemCount > 30) {
				// Coming from a 31-day month, only day 31 needs to go.
				dayBox.removeItem(dayBox.getItemCount());
			}
		} else if (judgeMonth(selectedMonth) == 2) {
			if (dayBox.getItemCount() < 32) {
				// Adds the missing days up to 31. For example, from 30 items it adds 31.
				for (int i = itemCount + 1; i < 32; i++)
					dayBox.addItem(i);
			}
		}
	}

	/**
	 * Acts only when February is selected. A leap year grows or trims the list to 29 days, and any
	 * other year trims it to 28. For example, moving from 2024 to 2023 removes day 29.
	 */
	private void yearBoxEvent() {
		String selectedYear = yearBox.getSelectedItem().toString();
		String selectedMonth = monthBox.getSelectedItem().toString();
		int itemCount = dayBox.getItemCount();
		if (isLeapYear(selectedYear)
				&& (judgeMonth(selectedMonth) == 0 && itemCount > 29)) {
			for (int i = itemCount; i > 29; i--)
				dayBox.removeItem(i);
		}
		if (isLeapYear(selectedYear)
				&& (judgeMonth(selectedMonth) == 0 && itemCount < 29)) {
			for (int i = itemCount; i < 29; i++)
				dayBox.addItem(i + 1);
		}
		if (!isLeapYear(selectedYear)
				&& (judgeMonth(selectedMonth) == 0 && itemCount > 28)) {
			for (int i = itemCount; i > 28; i--)
				dayBox.removeItem(i);
		}
	}

	/**
	 * @return 0是2月，1是30天的小月，2是31天的大月
	 */
	private int judgeMonth(String month) {
		// Below 8, February gives 0, other even months give 1 and odd months give 2. From 8 on,
		// the pattern flips: 8 and 10 give 2, while 9 and 11 give 1.
		short m = Short.parseShort(month);
		if (m < 8) {
			if (m % 2 == 0) {
				if (m == 2)
					return 0;
				return 1;
			} else {
				return 2;
			}
		} else {
			if (m % 2 == 0) {
				return 2;
			}
			return 1;
		}
	}

	private boolean isLeapYear(String year) {
		// Years must fit in a short. This is the Gregorian rule: 2000 and 2024 are leap years, but
		// 1900 is not.
		int y = Short.parseShort(year);
		if (y % 400 == 0)
			return true;
		else if (y % 4 == 0 && y % 100 != 0)
			return true;
		else
			return false;
	}
}
