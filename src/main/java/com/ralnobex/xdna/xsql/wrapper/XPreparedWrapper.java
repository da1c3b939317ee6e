/*
 * Collects prepared-statement parameters as type strings and values at 1-based positions;
 * wrapParameter then parses the type strings into the int array that getParaTypes returns. Callers
 * set the parameters, call wrapParameter, and then read getParaTypes and getParaValues. paraTypesL
 * is transient, so only the parsed array and the values survive serialization, and a deserialized
 * instance has paraTypesL set to null.
 */
package com.ralnobex.xdna.xsql.wrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class XPreparedWrapper extends BasicWrapper implements Serializable {

    static final long serialVersionUID = -8969434665443650585L;

    private transient ArrayList paraTypesL;

    private int[] paraTypes;

    private ArrayList paraValues;

    public XPreparedWrapper(String sqlCommand, int pageSize) {
        super(sqlCommand, pageSize);
        paraTypesL = new ArrayList(10);
        paraValues = new ArrayList(10);
    }

    /**
     *
     * @param sqlCommand String
     */
    public XPreparedWrapper(String sqlCommand) {
        super(sqlCommand);
        paraTypesL = new ArrayList(10);
        paraValues = new ArrayList(10);
    }

    public void setParameter(int paraID, String paraType, Object paraValue) {
        // Pads both lists with nulls up to paraID so positions can be set in any order. Example:
        // setting position 3 on empty lists adds three nulls and then fills slot 2. A paraID of 0
        // or less reaches set with a negative index and throws IndexOutOfBoundsException.
        while (paraID > paraTypesL.size()) {
            paraTypesL.add(null);
            paraValues.add(null);
        }
        paraTypesL.set(paraID - 1, paraType);
        paraValues.set(paraID - 1, paraValue);
    }

    /**
     * Also drops the parsed array, so wrapParameter must be called again after new parameters are
     * set.
     */
    public void clearParameter() {
        paraTypesL.clear();
        paraValues.clear();
        paraTypes = null;
    }

    /**
     *
     * @return int[]
     */
    public int[] getParaTypes() {
        return paraTypes;
    }

    /**
     *
     * @return ArrayList
     */
    public ArrayList getParaValues() {
        return paraValues;
    }

    public void wrapParameter(){
        Iterator iter = paraTypesL.iterator();
        paraTypes = new int[paraTypesL.size()];
        int i = 0;
        while (iter.hasNext()){
            // Each type string must hold a decimal integer; for example " 2 " becomes 2. A slot
            // left null by padding makes toString throw NullPointerException, and non-numeric text
            // throws NumberFormatException.
            paraTypes[i++] = Integer.parseInt(iter.next().toString().trim());
        }
    }
}
