/*
 * Declares integer codes that label parameter value types; interface fields are implicitly public
 * static final, so implementing classes can use the bare names.
 */
package com.ralnobex.xdna.xsql.wrapper;

public interface WrapperConstrains {

    static final int INT_TYPE = 1;
    static final int STRING_TYPE = 2;
    static final int DOUBLE_TYPE = 3;
    static final int FLOAT_TYPE = 4;
    static final int BLOB_TYPE = 5;
    static final int SHORT_TYPE = 6;
    static final int BYTE_TYPE = 7;
    static final int CLOB_TYPE = 8;
    static final int TIME_TYPE = 9;
    static final int DATE_TYPE = 10;
    static final int TIMESTAMP_TYPE = 11;
    static final int ARRAY_TYPE = 12;
    static final int ASCIISTREAM_TYPE = 13;
    static final int BIGDECIMAL_TYPE = 14;
    static final int BOOLEAN_TYPE = 15;
    static final int BYTES_TYPE = 16;
    static final int CHARACTERSTREAM_TYPE = 17;
    static final int LONG_TYPE = 18;
    static final int NULL_TYPE = 19;
    static final int OBJECT_TYPE = 20;
    static final int REF_TYPE = 21;
    /**
     * The sequence skips 22, so URL_TYPE is 23 and BINARYSTREAM_TYPE is 24; code that checks these
     * values must not assume one continuous range.
     */
    static final int URL_TYPE = 23;
    static final int BINARYSTREAM_TYPE = 24;

}
