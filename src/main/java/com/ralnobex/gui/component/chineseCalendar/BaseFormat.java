/*
 * Text format that only enforces an optional maximum length. The String parse path returns the
 * input unchanged, or an empty string when a length is set and exceeded; format and the
 * ParsePosition parse return null here.
 */
package com.ralnobex.gui.component.chineseCalendar;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * 一个格式化的类。
 * 
 * 所有BaseFormat子类的父类，用于记录field的长度。
 */
public class BaseFormat extends Format {

    /**
     * -1 means no limit.
     */
    int length = -1;

    /**
     *重写继承Format的形式化抽象函数。
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo,
            FieldPosition pos) {
        return null;

    }

    /**
     * 继承Format的抽象函数。
     */
    public Object parseObject(String source, ParsePosition pos) {

        return null;
    }

    // 解析ParserString的内容，并把结果写回ParserString
    public Object parseObject(ParserString pString) throws ParseException {
        // Calls the one-argument String overload: with length 5, "abcdef" is written back as ""
        // and "abc" stays "abc".
        String setString = String.valueOf(parseObject(pString.getParserString()));
        pString.setParserString(setString);
        return pString;
    }

    public Object parseObject(String source) throws ParseException {
    	if (getLength() != -1) { 	// it has been set length
    		if (source.length() > length) 
    			return ""; 				// clear if exceed max length
    	}
        return source;
    }

    /**
     * 记录此field的长度。
     * 
     * @param len  数据长度
     */
    public void setLength(int len) {
        length = len;
    }

    /**
     * 得到数据长度。
     * 
     * @return  返回record的length value .
     */
    public int getLength() {
        return length;
    }
}
