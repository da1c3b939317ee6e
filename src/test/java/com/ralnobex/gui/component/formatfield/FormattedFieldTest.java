package com.ralnobex.gui.component.formatfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What each format lets into its field while typing, and what it rejects when the field loses
 * the focus (the field is emptied when it gets the focus back).
 */
public class FormattedFieldTest {

	@BeforeClass
	public static void noErrorDialog() {
		FormattedField.dialogHaveShow = true;
	}

	private static String typed(String format, String text) {
		FormattedField f = new FormattedField(format);
		f.setText(text);
		return f.getText();
	}

	private static String afterFocusLost(String format, String text) {
		FormattedField f = new FormattedField(format);
		f.setText(text);
		f.this_focusLost(null);
		f.this_focusGained(null);
		return f.getText();
	}

	@Test
	public void taiwanIdNeedsLetterSexDigitAndCheckDigit() {
		assertEquals("A123456789", typed(FormattedField.CD_FORMAT, "a123456789"));
		assertEquals("", typed(FormattedField.CD_FORMAT, "A123456788"));
		assertEquals("", typed(FormattedField.CD_FORMAT, "A323456789"));
		assertEquals("", afterFocusLost(FormattedField.CD_FORMAT, "A12345"));
	}

	@Test
	public void businessNumberHasEightDigitsAndChecksum() {
		FormattedField f = new FormattedField(FormattedField.UD_FORMAT);
		assertTrue(f.certifyUD("04595257"));
		assertFalse(f.certifyUD("04595258"));
		assertTrue(f.certifyUD("10458575"));
		assertFalse(f.certifyUD("10458576"));
		assertEquals("", typed(FormattedField.UD_FORMAT, "045952571"));
		assertEquals("", typed(FormattedField.UD_FORMAT, "0459525x"));
		assertEquals("", afterFocusLost(FormattedField.UD_FORMAT, "04595258"));
		assertEquals("04595257", afterFocusLost(FormattedField.UD_FORMAT, "04595257"));
	}

	@Test
	public void emailNeedsAnAtSign() {
		assertEquals("", afterFocusLost(FormattedField.EMAIL_FORMAT, "someone.example.tw"));
		assertEquals("someone@example.tw", afterFocusLost(FormattedField.EMAIL_FORMAT, "someone@example.tw"));
	}

	@Test
	public void numberTakesDigitsOnly() {
		assertEquals("0123", typed(FormattedField.NUMBER_FORMAT, "0123"));
		assertEquals("", typed(FormattedField.NUMBER_FORMAT, "12a"));
	}

	@Test
	public void dateIsWrittenYearMonthDay() {
		assertEquals("", typed(FormattedField.DATE_FORMAT, "2024/01/05"));
		assertEquals("2024-01-05", afterFocusLost(FormattedField.DATE_FORMAT, "2024-1-5"));
		assertEquals("", afterFocusLost(FormattedField.DATE_FORMAT, "20240105"));
	}
}
