/*
 * Declares an empty package-private class with no members.
 */
package com.ralnobex.gui.component.table;

class TTableClosure {

}
