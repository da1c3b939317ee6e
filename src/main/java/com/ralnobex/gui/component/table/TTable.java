/*
 * Provides a Swing table component that wraps an inner JTable subclass in a scroll pane and
 * forwards most calls to it, adding header-click sorting, keyword filtering, row coloring and
 * printing. Row data lives in TTableModel, which keeps the caller's row vectors in its own list
 * next to DefaultTableModel's data and sorts both with one comparator whose stored direction flips
 * after each sort. Filtering reads the source model held in ModifiedTable.tableModel, builds a new
 * TTableModel from the matching rows and, in filter, installs it as the displayed model. The
 * filtered model's mapping list records, for each shown row, the source row index as a String, so
 * edits and removals on shown rows are written back to the source, and added rows go to both
 * models. Cell colors are decided at paint time in prepareRenderer from the selection, the hovered
 * row tracked by a motion listener, and the alternating row colors.
 */
package com.ralnobex.gui.component.table;

import com.ralnobex.xdna.client.framework.BaseEventMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Facade over the inner ModifiedTable: nearly all public methods delegate to the table field,
 * while colors, row-color flags and the select-all column are kept here and read by the inner
 * classes when they paint cells or handle header clicks.
 */
public class TTable
  extends JComponent
{
    private JScrollPane              scrollPane;
    private ModifiedTable            table;
    private DefaultTableModel        rowHeaderModel;
    private JTable                   rowHeaderTable;
    /**
     * Keeps the row labels set through setVerticalColumn and addVerticalColumn; it reads the main
     * table's row count each time it renders.
     */
    private RowHeaderRenderer        rowHeaderRenderer;

    /**
     * Border drawn around the header cells; header renderers call getColumnBorder while painting,
     * so a new border shows at the next header repaint without rebuilding the renderers.
     */
    private Border                   columnBorder;

    // Color defined
    private Color rolloverBackgroundColor = new Color (193, 205, 255);
    /**
     * Rollover and selection colors are read by ModifiedTable.prepareRenderer each time a cell is
     * painted; the setters below only store them, so a change shows at the next repaint.
     */
    private Color rolloverForegroundColor = Color.black;
    private Color selectedBackgroundColor = new Color(2, 10, 145);
    private Color selectedForegroundColor = Color.white;

    /**
     * Stored by the overridden setForeground and setBackground instead of the component's own
     * colors; foregroundColor paints rows that are neither selected nor hovered, and
     * backgroundColor is their background only while row coloring is off.
     */
    private Color foregroundColor         = Color.black;
    private Color backgroundColor         = Color.white;

    // Define table cell alternative color, default: white and a light gray
    private final ColorRowCellRenderer rowColorCellRenderer = new ColorRowCellRenderer();
    /**
     * prepareRenderer tests these in order, so a selected row keeps the selection colors even
     * while the mouse is over it.
     */
    private boolean isSelectedColorEnable  = true;
    private boolean isRolloverColorEnable = true;
    private boolean isRowColorEnable      = true;
    private int                      RowHeaderWidth       = 100;

    /**
     * Mirror of the inner table's row height, kept for RowHeaderRenderer, which applies it to the
     * table it renders into so header rows stay as tall as data rows.
     */
    private int                      rowHeight            = 1;

    /**
     * Reference to this component used by ModifiedTable to call back isCellEditable and to collect
     * the mouse listeners registered on the outer component.
     */
    private TTable ttable;
    /**
     * Model column whose header click fills every row with true or false besides sorting; -1 means
     * no such column. The two strings replace the header text after such a click and may stay null
     * to keep the column name.
     */
    private int selectedAllColumn = -1;
    private String selectedAll = null;
    private String selectedNone = null;


    /**
     * The header border is set before the table is built because header renderers read it, and
     * setRowHeight has to follow table creation since it forwards to the table. A new
     * ModifiedTable starts with an empty sortable model, so its first sortColumn call finds no
     * columns and sort returns at once.
     */
    public TTable ()
    {

        ttable = this;
        setLayout (new BorderLayout());

        scrollPane = new JScrollPane();
        scrollPane.setBorder (BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Uses the look-and-feel header color for both highlights and the inner shadow, with light
        // gray as the outer shadow, giving a raised edge that blends with the header background.
        Color color = UIManager.getColor("TableHeader.background");
        this.setColumnBorder (BorderFactory.createBevelBorder (SoftBevelBorder.RAISED, color, color,
                                                               Color.lightGray, color));
        table = new ModifiedTable();
        this.setRowHeight (24);
        rowHeaderRenderer = new RowHeaderRenderer (table);

        scrollPane.getViewport().add (table);

        add (scrollPane, BorderLayout.CENTER);
    }

    /**
     * The point is in the coordinates of the inner table, not of this component.
     */
    public int columnAtPoint(Point p)
    {
        return table.columnAtPoint(p);
    }

    public Color getRolloverBackgroundColor()
    {
        return rolloverBackgroundColor;
    }

    public Color getRolloverForegroundColor()
    {
        return rolloverForegroundColor;
    }

    public Color getselectedForegroundColor()
    {
        return selectedForegroundColor;
    }

    public Color getselectedBackgroundColor()
    {
        return selectedBackgroundColor;
    }

    /**
     * Replaces the AUTO_RESIZE_ALL_COLUMNS mode set when the inner table was built.
     */
    public void setAutoResizeMode(int mode)
    {
        table.setAutoResizeMode(mode);
    }

    public void setVerticalRowWidth(int width)
    {
        RowHeaderWidth = width;
    }

    /**
     * Goes through sortColumn on the displayed model, so it also replaces the header renderers and
     * flips the stored direction; on a fresh column, two calls sort ascending, then descending.
     */
    public void sortByColumn(int column)
    {
        table.sortByColumn(column);
    }

    public void setVerticalHeaderEnable(boolean flag)
    {

    }

    /**
     * Passes null labels, so after a click the header keeps showing the column name.
     */
    public void setSelectAllColumn(int columnIndex)
    {
        setSelectAllColumn(columnIndex, null, null);
    }

    /**
     * Takes effect at the next header click on that column, when sortColumn compares the clicked
     * model column with this index.
     */
    public void setSelectAllColumn(int columnIndex, String selectAll, String selectNone)
    {
        selectedAllColumn = columnIndex;
        selectedAll = selectAll;
        selectedNone = selectNone;
    }

    public void setRolloverBackground(Color color)
    {
        rolloverBackgroundColor = color;
    }

    public void setRolloverForeground(Color color)
    {
        rolloverForegroundColor = color;
    }

    public void setSelectionBackground(Color color)
    {
        selectedBackgroundColor = color;
    }

    public void setSelectionForeground(Color color)
    {
        selectedForegroundColor = color;
    }

    /**
     * Row indexes count from zero and even indexes use the odd color: row 0 is painted with the
     * odd color, white by default, and row 1 with the even color.
     */
    public void setOddColor(Color oddColor)
    {
        rowColorCellRenderer.setOdd(oddColor);
    }

    public Color getOddColor()
    {
        return rowColorCellRenderer.getOddColor();
    }

    public void setEvenColor(Color evenColor)
    {
        rowColorCellRenderer.setEven(evenColor);
    }

    public Color getEvenColor()
    {
        return rowColorCellRenderer.getEvenColor();
    }

    /**
     * The listener is attached to the selection model present now; a later setSelectionModel
     * installs a new model that does not carry it over.
     */
    public void addListSelectionListener(ListSelectionListener listener)
    {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    public TableColumnModel getTableColumnModel()
    {
        return table.getColumnModel();
    }

    /**
     * The column is found by view index. ModifiedTable.getCellRenderer returns a column's own
     * renderer for every cell once one is set, so this takes over from both the type-based
     * defaults and the alternating-color renderer.
     */
    public void setColumnCellRenderer(int column, TableCellRenderer renderer)
    {
        this.getTableColumnModel().getColumn(column).setCellRenderer(renderer);
    }

    /**
     * An editor only starts for cells that isCellEditable accepts, so one set on a column holding
     * only strings does not start.
     */
    public void setColumnEditor(int column, TableCellEditor tce)
    {
        this.getTableColumnModel().getColumn(column).setCellEditor(tce);
    }

    /**
     * JTable.setCellEditor sets the editor of the cell being edited, not a default used for later
     * edits.
     */
    public void setCellEditor(TableCellEditor tce)
    {
        table.setCellEditor(tce);
    }

    /**
     * Replaces all row labels; rows past the end of the array are labelled with their 1-based row
     * number.
     */
    public void setVerticalColumn(String[] column)
    {
        rowHeaderRenderer.setColumns(column);
    }

    /**
     * Every element must be a String, since the elements are copied into a String array.
     */
    public void setVerticalColumn(Vector column)
    {
        setVerticalColumn((String[]) column.toArray(new String[0]));
    }

    /**
     * The title stays on the inner table and is reused by later calls to printTable without one.
     */
    public void printTable(String title)
    {
        table.setPrintTitle(title);
        printTable();
    }

    public void printTable()
    {
        table.printTable();
    }

    /**
     * An empty keyword makes ModifiedTable.filter reinstall the full source model.
     */
    public void filter()
    {
        filter("");
    }

    /**
     * The keyword is matched case-sensitively as a substring of each cell's toString and must not
     * be null.
     */
    public void filter(String keyword)
    {
        table.filter(keyword);
    }

    /**
     * These return a new filtered model without showing it; pass the result to setTableModel to
     * display it. The column-index variants return null when a row has fewer cells than the index.
     */
    public TTableModel getFilteredTTableModel(int columnIndex, String keyword)
    {
        return table.getFilteredTTableModel(columnIndex, keyword);
    }

    public TTableModel getFilteredTTableModel(int columnIndex, String keyword,
                                              TTableModel inputModel)
    {
        return table.getFilteredTTableModel(columnIndex, keyword, inputModel);
    }

    public TTableModel getFilteredTTableModel(String keyword)
    {
        return table.getFilteredTTableModel(keyword);
    }

    public TTableModel getFilteredTTableModel(String keyword, TTableModel inputModel)
    {
        return table.getFilteredTTableModel(keyword, inputModel);
    }

    /**
     * The model should be a TTableModel, because ModifiedTable casts its displayed model to that
     * type in most methods; cell renderers and preferred widths are kept for columns present
     * before and after the change.
     */
    public void setTableModel(TableModel model)
    {
        table.setTableModel(model);
    }

    public void addVerticalColumn(String column)
    {
        rowHeaderRenderer.addColumn(column);
    }

    /**
     * The width is applied by looking the new column up by its header text, so with two columns of
     * the same name the first one found gets the width.
     */
    public void addColumn(Object column, int preferredWidth)
    {
        table.addColumn(column);
        if (column != null)
        {
            setPreferredColumnWidth(column.toString(), preferredWidth);
        }
    }

    public void addColumn(Object column)
    {
        table.addColumn(column);
    }

    public void setPreferredColumnWidth(String columnName, int width)
    {
        setPreferredColumnWidth(table.getColumnModel().getColumnIndex(columnName), width);
    }

    public void setPreferredColumnWidth(int column, int width)
    {
        table.getColumnModel().getColumn(column).setPreferredWidth(width);
    }

    /**
     * Stores the height as well so the row header renderer can copy it.
     */
    public void setRowHeight(int height)
    {
        table.setRowHeight(height);
        this.rowHeight = height;
    }

    /**
     * Rows go to the displayed model and, while a filtered model is shown, to the source model as
     * well.
     */
    public void addRow(Object[] row)
    {
        table.addRow(row);
    }

    public void addRow(Vector row)
    {
        table.addRow(row);
    }

    /**
     * Empties the source model too when a filtered model is shown.
     */
    public void clearAllRow()
    {
        table.clearAllRow();
    }

    /**
     * The index refers to the displayed model; while filtered, the matching source row is removed
     * through the mapping.
     */
    public void removeRow(int row)
    {
        table.removeRow(row);
    }

    public void setColumnWidth(int column, int width)
    {
        this.getColumnModel().getColumn(column).setPreferredWidth(width);
    }

    public int getColumnWidth(int column)
    {
        return this.getColumnModel().getColumn(column).getPreferredWidth();
    }

    /**
     * Writes to the displayed model and, while filtered, to the mapped source row, since filtered
     * rows are copies.
     */
    public void setValueAt(Object value, int row, int column)
    {
        table.setValueAt(value, row, column);
    }

    public Object getValueAt(int row, int column)
    {
        return table.getValueAt(row, column);
    }

    /**
     * Changes the flag on the source model only; filtered models copy the flag when they are
     * built. With the flag off, header clicks and sortByColumn return before sorting, and
     * addColumn records no direction for new columns.
     */
    public void setSortable(boolean flag)
    {
        table.sortable(flag);
    }

    /**
     * Indexes refer to rows of the displayed model, which may be a filtered one.
     */
    public int getSelectedRow()
    {
        return table.getSelectedRow();
    }

    public int getSelectedRowCount()
    {
        return table.getSelectedRowCount();
    }

    public void setColumnBorder(Border border)
    {
        this.columnBorder = border;
    }

    public int getRowCount()
    {
        return table.getRowCount();
    }

    public ListSelectionModel getSelectionModel()
    {
        return table.getSelectionModel();
    }

    public TableColumnModel getColumnModel()
    {
        return table.getColumnModel();
    }

    public Border getColumnBorder()
    {
        return columnBorder;
    }

    public void clearSelection()
    {
        table.clearSelection();
    }

    public void changeSelection(int row, int column, boolean toggle, boolean extend)
    {
        table.changeSelection(row, column, toggle, extend);
    }

    public void setSelectionModel(ListSelectionModel bar)
    {
        table.setSelectionModel(bar);
    }

    public int[] getSelectedRows()
    {
        return table.getSelectedRows();
    }

    /**
     * Overrides the component color setters without calling them, so these colors only affect cell
     * painting through prepareRenderer.
     */
    public void setForeground(Color color)
    {
        this.foregroundColor = color;
    }

    public void setBackground(Color color)
    {
        this.backgroundColor = color;
    }

    public void setRolloverColorEnable(boolean enable)
    {
        isRolloverColorEnable = enable;
    }

    public void setRowColorEnable(boolean enable)
    {
        isRowColorEnable = enable;
    }

    public void setSelectedColorEnable(boolean enable)
    {
        isSelectedColorEnable = enable;
    }

    /**
     * Values come from ModifiedTable.getValueAt, which returns null for an out-of-range cell, so
     * such cells are reported as not editable. The inner table routes its own isCellEditable here,
     * so TTableModel's answer of false is not consulted.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Cell editor only takes effect for Boolean, Number and ImageIcon values
        if (this.getValueAt(rowIndex, columnIndex) instanceof Boolean)
        {
            return true;
        }
        else if (this.getValueAt(rowIndex, columnIndex) instanceof java.lang.Number)
        {
            return true;
        }
        else if (this.getValueAt(rowIndex, columnIndex) instanceof javax.swing.ImageIcon)
        {
            return true;
        }
        return false;
    }

    /**
     * Listeners go on both this component and the inner table: the table receives the events over
     * its cells, and registration here makes the listener visible to ttable.getListeners, which
     * the double-click forwarding in ModifiedTable.mouseClicked reads.
     */
    public void addMouseListener(MouseListener listener)
    {
        super.addMouseListener(listener);
        table.addMouseListener(listener);
    }

    /**
     * Removes from both places so the listener neither hears table events nor gets double-click
     * forwarding.
     */
    public void removeMouseListener(MouseListener listener)
    {
        super.removeMouseListener(listener);
        table.removeMouseListener(listener);
    }



    /**
     * Registered on both components because motion over the cells is delivered to the inner table.
     */
    public void addMouseMotionListener(MouseMotionListener listener)
    {
        super.addMouseMotionListener(listener);
        table.addMouseMotionListener(listener);
    }

    public void removeMouseMotionListener(MouseMotionListener listener)
    {
        super.removeMouseMotionListener(listener);
        table.removeMouseMotionListener(listener);
    }



    /**
     * Key events reach the inner table while it has focus, so the listener is added there as well
     * as here.
     */
    public void addKeyListener(KeyListener listener)
    {
        super.addKeyListener(listener);
        table.addKeyListener(listener);
    }

    public void removeKeyListener(KeyListener listener)
    {
        super.removeKeyListener(listener);
        table.removeKeyListener(listener);
    }

    /**
     * Renderer for cells that are not Boolean, Number or ImageIcon values and whose column has no
     * renderer of its own; it paints backgrounds by row index parity.
     */
    private class ColorRowCellRenderer
      extends DefaultTableCellRenderer
    {

        Color colorOdd  = Color.white;
        Color colorEven = new Color(240, 240, 240);

        public void setOdd(Color color)
        {
            colorOdd = color;
        }

        public void setEven(Color color)
        {
            colorEven = color;
        }

        public Color getOddColor()
        {
            return colorOdd;
        }

        public Color getEvenColor()
        {
            return colorEven;
        }

        /**
         * Used by prepareRenderer for rows neither selected nor hovered. With row coloring off
         * every row gets backgroundColor; otherwise row 3, for example, gives 3 % 2 == 1 and the
         * even color.
         */
        public Color getRowBackground(int row)
        {
            if (isRowColorEnable == false)
            {
                return backgroundColor;
            }
            return (row % 2 == 0) ? colorOdd : colorEven;
        }

        /**
         * prepareRenderer runs after this and sets the background again, so the final color of a
         * cell comes from there.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus, int row,
                                                       int column)
        {
            Component component =
              super.getTableCellRendererComponent(table, value, isSelected,
                                                  hasFocus, row, column);
            if (row % 2 == 0)
            {
                component.setBackground(colorOdd);
            }
            else
            {
                component.setBackground(colorEven);
            }
            return component;
        }
    }

    /**
     * Renderer for a row-header table: each render resizes that table's model to the main table's
     * row count and shows a label or a row number.
     */
    private class RowHeaderRenderer
      extends JLabel
      implements TableCellRenderer
    {
        JTable   reftable;
        ArrayList headers;
        public RowHeaderRenderer (JTable table)
        {
            this.reftable = table;
            headers = new ArrayList();
        }
        public void setColumns(Vector columns){
            setColumns((String[])columns.toArray(new String[0]));
        }

        /**
         * Clears before copying, so an empty array leaves every row numbered.
         */
        public void setColumns(String[] columns)
        {
            headers.clear();
            for (int i = 0; i < columns.length; i++)
            {
                headers.add(columns[i]);
            }
        }

        /**
         * Appends one label, which becomes the label of the row whose index equals the list's size
         * before the call.
         */
        public void addColumn(String column)
        {
            headers.add(column);
        }

        /**
         * The rendering table's model must be a DefaultTableModel. With two labels, rows 0 and 1
         * show them and row 2 shows "3". Setting the row height here keeps header rows as tall as
         * the main table's rows.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus, int row,
                                                       int column)
        {

            ((DefaultTableModel) table.getModel()).setRowCount(reftable.getRowCount());
            if (row < headers.size())
            {
                setText( (String) headers.get(row));
            }
            else
            {
                setText( String.valueOf(row + 1));
            }
            table.setRowHeight(rowHeight);

            table.setBackground(Color.red);
            return this;
        }
    }


    /**
     * Twelve-pixel triangle used as the sort indicator in column headers.
     */
    private class UpDownArrow
      implements Icon
    {
        private int size = 12;
        public static final int UP   = 0,
          DOWN = 1;

        private int direction;

        public UpDownArrow(int direction)
        {
            this.direction = direction;
        }

        public int getIconHeight()
        {
            return size;
        }

        public int getIconWidth()
        {
            return size;
        }

        /**
         * With size 12 the corners sit at x+1 and x+10 horizontally and y+1 and y+10 vertically,
         * with the tip at x+6. Edges on the right or bottom are drawn light gray and the left edge
         * in the look-and-feel dark shadow color.
         */
        public void paintIcon(Component cpnt, Graphics g, int x, int y)
        {
            int midx = x + size / 2;
            int left = x + 1;
            int right = x + size - 2;
            int top = y + 1;
            int bottom = y + size - 2;
            Color color = (Color) UIManager.get("controlDkShadow");

            if (direction == UP)
            {
                g.setColor(Color.lightGray);
                g.drawLine(left, bottom, right, bottom);
                g.drawLine(right, bottom, midx, top);
                g.setColor(color);
                g.drawLine(left, bottom, midx, top);
            }
            else
            {
                g.setColor(color);
                g.drawLine(left, top, right, top);
                g.drawLine(left, top, midx, bottom);
                g.setColor(Color.lightGray);
                g.drawLine(right, top, midx, bottom);
            }
        }
    }

    /**
     * Sortable table model that keeps its own copy of the row data and,
     * for filtered models, a mapping back to the row indexes of the
     * source model.
     */
    public class TTableModel
      extends DefaultTableModel
      implements Comparator
    {

        /**
         * Model column that compare and sort use, set by sortByColumn.
         */
        protected int    currCol;
        /**
         * One Integer per column, 1 or -1, holding the direction the next sort of that column
         * applies; compare multiplies its result by it and sort flips it afterwards. Entries are
         * appended only while sorting is enabled.
         */
        protected Vector ascendCol;
        /**
         * Constants that ascendCol entries are compared against with equals.
         */
        protected Integer one = new Integer(1);
        protected Integer minusOne = new Integer(-1);
        private boolean bSort = true;

        /**
         * Row vectors exactly as callers passed them, while dataVector holds clones; getValueAt
         * and setValueAt use this list, and sort orders both lists with the same comparator.
         */
        private Vector tableModelRow = new Vector ();
        /**
         * Column names filled by the addColumn(Object, Vector) overload; the filter methods clone
         * it as the column names of the models they build.
         */
        private Vector tableModelColumn = new Vector ();

        /**
         * For a filtered model, entry i is the source row index, as a String, of row i; a source
         * model leaves it empty. The list is handed out by reference, so ModifiedTable.removeRow
         * edits it in place.
         */
        private ArrayList tableModelDataMapping = new ArrayList();

        /**
         * Arrow icons the header renderers show for the direction of the column just sorted.
         */
        public Icon      ascent;
        public Icon      descent;

        /**
         * Constructs an Empty TableModel.
         */
        public TTableModel()
        {
            super();
            ascendCol = new Vector();
            initImage();
        }

        /**
         * bSort is set before the columns are added because addColumn records a direction entry
         * only while sorting is enabled. Rows are added afterwards by callers with addRow.
         */
        public TTableModel(Vector columnNames, int rowCount, boolean sortable)
        {
            this ();
            ascendCol = new Vector();
            bSort = sortable;
            for (int i = 0; i < columnNames.size(); i++)
            {
                addColumn(columnNames.get(i));
            }
            initImage();
        }

        public TTableModel(Vector columnNames, Vector rows, boolean sortable)
        {
            bSort = sortable;
            ascendCol = new Vector();
            initImage();
        }

        protected void setTableModelDataMapping(ArrayList data){
            this.tableModelDataMapping = data;
        }

        protected ArrayList getTableModelDataMapping(){
            return this.tableModelDataMapping;
        }

        public boolean isSortable()
        {
            return bSort;
        }


        /**
         * Writes only the caller's row vector in tableModelRow, not the clone in dataVector, and
         * fires no model event.
         */
        public void setValueAt(Object aValue, int row, int column)
        {
              ((Vector)tableModelRow.get (row)).setElementAt(aValue, column);
        }

        /**
         * Reads from tableModelRow; an out-of-range index throws, which ModifiedTable.getValueAt
         * turns into null.
         */
        public Object getValueAt(int row, int column)
        {
              return (((Vector)tableModelRow.get (row)).get(column));
        }

        /**
         * The caller's vector is kept without copying, so later changes to it show in this model;
         * the clone goes to DefaultTableModel, which fires the insert event the view updates from.
         */
        public void addRow(Vector newRow)
        {
            tableModelRow.add(newRow);
            super.addRow((Vector)newRow.clone ());
        }

        /**
         * Returns the live list, which the filter methods read directly.
         */
        public Vector getRows()
        {
            return tableModelRow;
        }

        public void addRow(Object[] newRow)
        {
            this.addRow(this.convertToVector(newRow));
        }

        /**
         * Removes the row from both lists so they keep the same length.
         */
        public void removeRow(int row)
        {
            tableModelRow.remove(row);
            super.removeRow(row);
        }

        void initImage()
        {
            ascent = new UpDownArrow(UpDownArrow.UP);
            descent = new UpDownArrow(UpDownArrow.DOWN);
        }

        public void setSortable(boolean flag)
        {
            bSort = flag;
        }

        /**
         * New columns start with direction 1, so their first sort is ascending.
         */
        public void addColumn(Object col)
        {
            super.addColumn(col);
            if (bSort)
            {
                ascendCol.add(one);
            }
        }

        public void addColumn(Object col, Object[] data)
        {
            super.addColumn(col, data);
            if (bSort)
            {
                ascendCol.add(one);
            }
        }

        public void addColumn(Object col, Vector data)
        {
              tableModelColumn.add(col);
              super.addColumn(col, data);
              if (bSort)
              {
                  ascendCol.add(one);
              }
        }

        public Vector getColumns(){
            return tableModelColumn;
        }

        /**
         * Orders two row vectors by cell currCol, with the result multiplied by that column's
         * direction x. Before the direction is applied, null rows and null cells count as
         * smallest, numbers compare by double value, false sorts before true, other Comparables
         * use compareTo, and anything else falls back to comparing toString text. For example with
         * x = -1, cells 3 and 5 give -1 * -1 = 1, putting 5 first.
         */
        public int compare(Object a, Object b)
        {
            int x = ((Integer) ascendCol.get(currCol)).intValue();

            if (a == null && b == null)
            {
                return 0;
            }
            else if (b == null)
            {
                return 1 * x;
            }
            else if (a == null)
            {
                return -1 * x;
            }

            Object v1 = ( (Vector) a).get(currCol);
            Object v2 = ( (Vector) b).get(currCol);
            if (v1 == null && v2 == null)
            {
                return 0;
            }
            else if (v2 == null)
            {
                return 1 * x;
            }
            else if (v1 == null)
            {
                return -1 * x;
            }

            if (v1 instanceof Number && v2 instanceof Number)
            {
                double d1 = ( (Number) v1).doubleValue();
                double d2 = ( (Number) v2).doubleValue();

                if (d1 == d2)
                {
                    return 0;
                }
                else if (d1 > d2)
                {
                    return 1 * x;
                }
                return -1 * x;
            }
            else if (v1 instanceof Boolean && v2 instanceof Boolean)
            {
                boolean b1 = ( (Boolean) v1).booleanValue();
                boolean b2 = ( (Boolean) v2).booleanValue();

                if (b1 == b2)
                {
                    return 0;
                }
                if (b1)
                {
                    return 1 * x;
                }
              return -1 * x;
            }
            else if (v1 instanceof Comparable && v2 instanceof Comparable)
            {
                Comparable c1 = (Comparable) v1;
                Comparable c2 = (Comparable) v2;
                try
                {
                    // Comparables of different classes, such as an Integer against a String, throw
                    // ClassCastException here and drop through to the text comparison, where 10
                    // sorts before "9" in ascending order.
                    return c1.compareTo(c2) * x;
                }
                catch (java.lang.ClassCastException e)
                {
                    ;
                }
            }

            // If everything else fails, just do a string comparison
            return v1.toString().compareTo(v2.toString()) * x;

        }

        /**
         * Sorts both row lists by currCol, carries the source-row mapping along, then flips the
         * column's stored direction so the next sort reverses it. It returns without sorting when
         * currCol has no direction entry, as for a model with no columns.
         */
        public void sort()
        {
            if (currCol >= ascendCol.size())
            {
                return;
            }
            // The mapping is keyed by row object identity because Vector.equals compares contents,
            // and two rows with equal cells would otherwise share one entry.
            IdentityHashMap rowMapping = new IdentityHashMap();
            for (int i = 0; i < tableModelDataMapping.size() && i < tableModelRow.size(); i++)
            {
                rowMapping.put(tableModelRow.get(i), tableModelDataMapping.get(i));
            }
            Collections.sort(dataVector, this);
            Collections.sort(tableModelRow, this);
            // Only filtered models carry a mapping; after sorting, entries are read back in the
            // new row order. Example: rows A and B mapped to "4" and "7" that sort to B, A give
            // the mapping "7", "4".
            if (!rowMapping.isEmpty())
            {
                ArrayList sortedMapping = new ArrayList();
                for (int i = 0; i < tableModelRow.size(); i++)
                {
                    Object entry = rowMapping.get(tableModelRow.get(i));
                    if (entry != null)
                    {
                        sortedMapping.add(entry);
                    }
                }
                tableModelDataMapping = sortedMapping;
            }

            // Example: an entry of 1 means this sort was ascending and is replaced by -1, so the
            // next sort of this column is descending.
            Integer currSort = (Integer) ascendCol.get(currCol);
            ascendCol.remove(currCol);
            if (currSort.equals(one))
            {
                ascendCol.add(currCol, minusOne);
            }
            else
            {
                ascendCol.add(currCol, one);
            }
        }

        /**
         * The whole-table update makes the view re-read every row but leaves the column model, and
         * with it the header renderers set by sortColumn, in place.
         */
        public void sortByColumn(int col)
        {
            currCol = col;
            this.sort();
            fireTableChanged(new TableModelEvent(this));
        }

        /**
         * Flips the direction before sort flips it back, so the rows are re-sorted in the same
         * direction as the last sort and the stored next direction ends unchanged. Unlike sort, it
         * reads ascendCol.get(currCol) without a bounds check, so currCol must have an entry.
         */
        public void refresh()
        {
            Integer currSort = (Integer) ascendCol.get(currCol);
            ascendCol.remove(currCol);
            if (currSort.equals(one))
            {
                ascendCol.add(currCol, minusOne);
            }
            else
            {
                ascendCol.add(currCol, one);
            }

            this.sort();
            fireTableChanged(new TableModelEvent(this));
        }

        /**
         * ModifiedTable overrides JTable.isCellEditable to ask the outer component, so the table
         * view does not consult this answer.
         */
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        /**
         * Installs the sort-on-click handler on the table's header. Any header listener extending
         * MouseAdapter is removed first, so each call leaves only the handler of the latest model,
         * and a header click then sorts that model.
         */
        public void addMouseListenerToHeaderInTable(JTable aTable)
        {
            final JTable tableView = aTable;
            tableView.setColumnSelectionAllowed(false);
            MouseAdapter listMouseListener = new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    TableColumnModel columnModel = tableView.getColumnModel();
                    // A click right of the last column gives view index -1, which converts to
                    // model index -1 and is ignored.
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = tableView.convertColumnIndexToModel(viewColumn);
                    if (e.getClickCount() == 1 && column != -1)
                    {
                        int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                        boolean ascending = (shiftPressed == 0);
                        sortColumn(tableView, column);
                        // clumsy repaint the table
                        tableView.addNotify();
                    }
                }
            };
            JTableHeader th = tableView.getTableHeader();
            // remove header listeners added earlier before adding the new one
            MouseListener[] head = th.getMouseListeners();
            for (int i = 0; i < head.length; i++)
            {
                if (head[i] instanceof MouseAdapter)
                {
                    th.removeMouseListener(head[i]);
                }
            }
            th.addMouseListener(listMouseListener);
        }

        /**
         * Rebuilds the header renderers and then sorts by the clicked column. The loop addresses
         * the column model with model indexes, which match view indexes because init turns off
         * column reordering.
         */
        public void sortColumn(JTable tableView, int column)
        {
            if (bSort == false)
            {
                return;
            }

            TableColumnModel columnModel = tableView.getColumnModel();
            for (int i = 0; i < this.getColumnCount(); i++)
            {
                if (i == column)
                {
                    // Read before sortByColumn flips it, so the arrow or label shows the direction
                    // this click applies.
                    final int ascending = ( (Integer) ascendCol.get(column)).intValue();
                    // For the select-all column, a click with direction 1 sets every row to true
                    // and shows selectedNone when given, and the next click sets false and shows
                    // selectedAll. The header renderer is installed inside the row loop, so with
                    // no rows the header keeps its previous renderer. Values go through
                    // tableView.setValueAt, so a filtered view also updates the source rows.
                    if (column == selectedAllColumn)
                    {
                        for (int j = 0; j < tableView.getRowCount (); j++){
                            if (ascending > 0)
                            {
                                tableView.setValueAt(new Boolean(true), j, column);
                            }
                            else
                            {
                                tableView.setValueAt(new Boolean(false), j, column);
                            }

                            columnModel.getColumn(i).setHeaderRenderer(new
                            DefaultTableCellRenderer()
                            {
                                public Component getTableCellRendererComponent
                                (JTable table, Object value, boolean selected,
                                 boolean focused, int row, int column)
                                {
                                    JLabel c = (JLabel) super.getTableCellRendererComponent
                                    (table, value, selected, focused, row, column);
                                    if (ascending > 0)
                                    {
                                        if (selectedNone != null)
                                        {
                                            c.setText(selectedNone);
                                        }
                                    }
                                    else
                                    {
                                        if (selectedAll != null)
                                        {
                                            c.setText(selectedAll);
                                        }
                                    }
                                    c.setHorizontalAlignment(SwingConstants.CENTER);
                                    c.setBorder(getColumnBorder());
                                    c.setBackground(UIManager.getColor(
                                      "TableHeader.background"));
                                    return c;
                                }
                            });
                            // Here table is the outer component's inner table field, not a
                            // renderer parameter.
                            table.repaint ();
                        }

                    }
                    else
                    {
                        // The arrow sits to the right of the text, 10 pixels away, with both
                        // centered in the header cell.
                        columnModel.getColumn(i).setHeaderRenderer(new DefaultTableCellRenderer()
                        {
                            public Component getTableCellRendererComponent(JTable table,
                              Object value, boolean selected, boolean focused, int row, int column)
                            {
                                JLabel c = (JLabel) super.getTableCellRendererComponent(table,
                                  value, selected, focused, row, column);
                                if (ascending > 0)
                                {
                                    c.setIcon(ascent);
                                }
                                else
                                {
                                    c.setIcon(descent);
                                }

                                c.setIconTextGap(10);
                                c.setHorizontalTextPosition(JLabel.LEFT);
                                c.setHorizontalAlignment(SwingConstants.CENTER);
                                c.setBorder(getColumnBorder());
                                c.setBackground(UIManager.getColor(
                                  "TableHeader.background"));
                                return c;
                            }
                        });
                    }
                }
                else
                {
                    // Columns not clicked get a renderer without an arrow, keeping only the
                    // border, centering and header background.
                    columnModel.getColumn(i).setHeaderRenderer(new DefaultTableCellRenderer()
                    {
                        public Component getTableCellRendererComponent(JTable table,
                          Object value, boolean selected, boolean focused, int row, int column)
                        {
                            JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
                              selected, focused, row, column);
                            {
                                c.setBorder(getColumnBorder());
                                c.setHorizontalAlignment(SwingConstants.CENTER);
                                c.setBackground(UIManager.getColor(
                                  "TableHeader.background"));
                            }
                            return c;
                        }
                    });
                }
            }
            // Sorting runs for the select-all column too; once its cells all hold the same value,
            // the stable Collections.sort keeps the row order.
            this.sortByColumn(column);
        }
    }

    /**
     * JTable that expects its displayed model to be a TTableModel, casting getModel throughout;
     * the displayed model is either the source in tableModel or a filtered model built from it.
     */
    private class ModifiedTable
    extends JTable implements ListSelectionListener, Serializable,
      MouseListener
    {
        /**
         * Row under the mouse, -1 when none; set by RollOverListener and read by prepareRenderer.
         */
        private int rollOverRowIndex = -1;
        private String strSelected;

        /**
         * An empty title makes printTable pass "None" to the printer instead.
         */
        private String strPrintTitle = "";
        /**
         * Optional print widths keyed by column index as a String ("0", "1", ...); when set, each
         * printed column needs an entry whose toString parses as an int.
         */
        private Hashtable hashFieldsWidth = null;

        /**
         * Source model holding the full data; filtered models are built from it, and their edits
         * and removals are written back to it.
         */
        public TTableModel tableModel;
        private boolean bSort = true;

        /**
         * One renderer shared by the columns after addColumn; sortColumn later gives each column
         * its own.
         */
        private DefaultTableCellRenderer columnHeaderRenderer = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,
              Object value, boolean selected, boolean focused, int row, int column)
            {
                JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
                  selected, focused, row, column);
                c.setBorder(getColumnBorder());
                c.setBackground(UIManager.getColor(
                  "TableHeader.background"));
                c.setHorizontalAlignment(SwingConstants.CENTER);
                return c;
            }
        };

        public ModifiedTable()
        {
            // The constructor TTable uses starts with no columns and sorting enabled.
            this(new Vector(), new Vector());
        }

        public ModifiedTable(Vector columnNames)
        {
            this(columnNames, 0);
        }

        public ModifiedTable(Vector columnNames, boolean sortable)
        {
            this(columnNames, 0, sortable);
        }

        public ModifiedTable(Vector columnNames, int numRows, boolean sortable)
        {
            tableModel = new TTableModel(columnNames, numRows, sortable);
            init ();
        }

        public ModifiedTable(Vector columnNames, int numRows)
        {
            tableModel = new TTableModel(columnNames, numRows, bSort);
            init ();
        }

        public ModifiedTable(Vector columnNames, Vector vOfVs)
        {
            tableModel = new TTableModel(columnNames, vOfVs, bSort);
            init ();
        }

        public void sortable(boolean flag)
        {
            tableModel.setSortable(flag);
        }

        /**
         * The header listener and the model come first because table_init sorts through the model.
         * Column reordering is disabled so view and model column indexes stay equal, which
         * sortColumn and setTableModel depend on.
         */
        public void init()
        {
            tableModel.addMouseListenerToHeaderInTable(this);
            table_init();
            setMultipleSelection(false);
            getTableHeader().setReorderingAllowed(false);

            RollOverListener list = new RollOverListener();
            addMouseMotionListener(list);
            addMouseListener(list);
            // The table also listens to itself so mouseClicked can forward double-clicks.
            this.addMouseListener(this);

            // Swallow the Enter key
            this.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // Consuming Enter in a key listener stops the table's own Enter key binding,
                    // so the selection does not move to the next row.
                    if (e.getKeyCode () == KeyEvent.VK_ENTER){
                        e.consume();
                    }
                }
            });
        }

        /**
         * The model is set first because sortColumn reads the column model; with no columns yet,
         * sortColumn installs no renderers and sort returns at once.
         */
        void table_init()
        {
            setModel(tableModel);

            setShowHorizontalLines(false);
            setShowVerticalLines(false);

            setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            tableModel.sortColumn(this, 0);
        }

        /**
         * Saves each column's cell renderer and preferred width by position, installs the model,
         * which rebuilds the column model, and restores them on the columns present in both.
         * Example: three columns before and four after restores columns 0 to 2 and leaves column 3
         * at its defaults. Header renderers are not carried over.
         */
        public void setTableModel(TableModel model)
        {
            ArrayList ar_renderer = new ArrayList();
            ArrayList ar_widths = new ArrayList();
            for (int col = 0; col < this.getColumnCount(); col++)
            {
                TableColumn tableColumn = this.getColumnModel().getColumn(col);
                TableCellRenderer setCellRenderer = tableColumn.getCellRenderer();
                int width = tableColumn.getPreferredWidth();
                ar_renderer.add(setCellRenderer);
                ar_widths.add(new Integer(width));
            }

            this.setModel(model);
            for (int col = 0; col < this.getColumnCount(); col++)
            {
                TableColumn tableColumn = this.getColumnModel().getColumn(col);
                if (col < ar_renderer.size())
                {
                    tableColumn.setCellRenderer( (TableCellRenderer) ar_renderer.get(col));
                    tableColumn.setPreferredWidth( ( (Integer) ar_widths.get(col)).intValue());
                }
             }
            this.revalidate();
            this.repaint();
        }

        /**
         * Returns a model holding the rows whose value in the given column
         * contains the keyword.
         *
         * @param columnIndex
         *          int
         * @param keyword
         *          String
         * @return TTableModel
         */
        public TTableModel getFilteredTTableModel(int columnIndex, String keyword)
        {
            return getFilteredTTableModel(columnIndex, keyword, this.tableModel);
        }

        /**
         * Builds a model holding copies of the rows of inputModel whose cell at columnIndex
         * contains the keyword; an empty keyword matches every row. Mapping entries are taken from
         * inputModel's mapping when it has one, so filtering a filtered model still points at the
         * source: with input mapping "4", "7", "9" and a match on row 1, the new entry is "7".
         */
        public TTableModel getFilteredTTableModel(int columnIndex, String keyword,
                                                  TTableModel inputModel)
        {
            Vector rowData = inputModel.getRows();
            ArrayList mapping = inputModel.getTableModelDataMapping();

            // if user keyword matched, add index to newMapping
            ArrayList newMapping = new ArrayList();
            Vector model = new Vector();
            for (int i = 0; i < rowData.size(); i++)
            {
                Vector eachRow = (Vector) rowData.get(i);
                // Returns null as soon as a row is too short, discarding matches already found.
                if (columnIndex >= eachRow.size())
                {
                    System.err.println("column index exceeded");
                    return null;
                }
                try
                {
                    // A null cell throws here; the trace is printed and the row is skipped.
                    String destCheck = eachRow.get(columnIndex).toString();
                    if (destCheck.contains(keyword))
                    {
                        model.add(eachRow.clone());
                        if (i < mapping.size())
                        {
                            newMapping.add(mapping.get(i));
                        }
                        else
                        {
                            newMapping.add(String.valueOf(i));
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Column names and the sortable flag come from the source model, not from inputModel.
            // Adding the header listener replaces the current one, so header clicks sort this new
            // model from now on.
            TTableModel newModel = new TTableModel( (Vector) tableModel.getColumns().clone(),
              model.size(), tableModel.isSortable());
            newModel.setTableModelDataMapping(newMapping);
            newModel.addMouseListenerToHeaderInTable(this);
            for (int i = 0; i < model.size(); i++)
            {
                newModel.addRow( (Vector) model.get(i));
            }
            return newModel;
        }

        public TTableModel getFilteredTTableModel(String keyword)
        {
            return getFilteredTTableModel(keyword, tableModel);
        }

        /**
         * Works like the column variant but tests every cell; the break adds a row once, on its
         * first matching cell, and a null cell is passed over without a message.
         */
        public TTableModel getFilteredTTableModel(String keyword, TTableModel inputModel)
        {
            Vector rowData = inputModel.getRows();
            ArrayList mapping = inputModel.getTableModelDataMapping();

            // if user keyword matched, add index to newMapping
            ArrayList newMapping = new ArrayList();
            Vector model = new Vector();
            for (int i = 0; i < rowData.size(); i++)
            {
                Vector eachRow = (Vector) rowData.get(i);
                for (int j = 0; j < eachRow.size(); j++)
                {
                    try
                    {
                        String destCheck = eachRow.get(j).toString();
                        if (destCheck.contains(keyword))
                        {
                            model.add(eachRow.clone());
                            if (i < mapping.size())
                            {
                                newMapping.add(mapping.get(i));
                            }
                            else
                            {
                                newMapping.add(String.valueOf(i));
                            }
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                         ;
                    }

                }
            }

            TTableModel newModel = new TTableModel( (Vector) tableModel.getColumns().clone(),
              model.size(), tableModel.isSortable());
            newModel.setTableModelDataMapping(newMapping);
            newModel.addMouseListenerToHeaderInTable(this);
            for (int i = 0; i < model.size(); i++)
            {
                newModel.addRow( (Vector) model.get(i));
            }
            return newModel;
        }

        /**
         * Shows only the rows containing the keyword in any column; an empty
         * keyword restores the full model.
         *
         * @param keyword
         *          String
         */
        public void filter(String keyword)
        {
            if (keyword.equals(""))
            {
                tableModel.addMouseListenerToHeaderInTable(this);
                this.setTableModel( (TableModel) tableModel);
            }
            else
            {
                // This branch filters the full source model directly, so each mapping entry is
                // just the source row index: with rows 1 and 3 of five matching, the mapping is
                // "1", "3".
                Vector rowData = tableModel.getRows();
                ArrayList newMapping = new ArrayList();
                Vector model = new Vector();

                for (int i = 0; i < rowData.size(); i++)
                {
                    Vector eachRow = (Vector) rowData.get(i);
                    for (int j = 0; j < eachRow.size(); j++)
                    {
                        try
                        {
                            String destCheck = eachRow.get(j).toString();
                            if (destCheck.contains(keyword))
                            {
                                model.add(eachRow.clone());
                                newMapping.add(String.valueOf(i));
                                break;
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                TTableModel newModel = new TTableModel( (Vector) tableModel.getColumns().clone(),
                    model.size(), tableModel.isSortable());
                newModel.setTableModelDataMapping(newMapping);
                newModel.addMouseListenerToHeaderInTable(this);
                for (int i = 0; i < model.size(); i++)
                {
                    newModel.addRow( (Vector) model.get(i));
                }
                this.setTableModel( (TableModel) newModel);
            }
        }

        /**
         * Each call adds this table as a selection listener again, so after repeated calls one
         * selection change notifies it more than once.
         */
        public void setMultipleSelection(boolean multi)
        {
            ListSelectionModel rowSM = getSelectionModel();
            if (multi)
            {
                rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
            rowSM.addListSelectionListener(this);
        }

        /**
         * Removes row 0 until none are left, through removeRow so a filtered view also removes the
         * source rows; any exception ends the loop without a message.
         */
        public void clearAllRows()
        {
            this.clearSelection();
            try
            {
                // Remove All
                while (((TTableModel) this.getModel()).getRowCount() > 0)
                {
                    this.removeRow(0);
                }
            }
            catch (Exception e)
            {}
        }

        /**
         * The class is that of the first non-null value in the column, and JTable's default
         * renderers and editors follow it: a column starting with Boolean values is drawn with
         * check boxes. An empty or all-null column reports Object.
         */
        public Class getColumnClass(int columnIndex)
        {
            for (int row = 0; row < getRowCount(); row++)
            {
                Object value = getValueAt(row, columnIndex);
                if (value != null)
                {
                    return value.getClass();
                }
            }
            return Object.class;
        }

        /**
         * Delegates to the outer table's isCellEditable.
         *
         * @param rowIndex
         *          int
         * @param columnIndex
         *          int
         * @return boolean
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return ttable.isCellEditable(rowIndex, columnIndex);
        }

        public void setValueAt(Object aValue, int row, int column)
        {
            // keep the source model in sync while a filtered model is shown
            TTableModel currentModel = (TTableModel)this.getModel();
            currentModel.setValueAt(aValue, row, column);
            // These models inherit equals from Object, so this is an identity check against the
            // source model.
            if (currentModel.equals(tableModel))
            {
                //if current model is raw model
                return;
            }
            else if (row < currentModel.getTableModelDataMapping().size())
            {
                //if current model is filtered model
                try
                {
                    // Filtered rows are copies, so the write must also reach the source row named
                    // by the mapping: with mapping "1", "3", an edit to shown row 1 also changes
                    // source row 3. Rows beyond the mapping are written only in the shown model.
                    int mappingRow = Integer.valueOf(currentModel.getTableModelDataMapping().get(row).toString()).intValue();
                    tableModel.setValueAt(aValue, mappingRow, column);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println(e.getMessage());
                }
            }
        }

        /**
         * Returns the renderer component for a cell drawn as selected, taken from the column's own
         * renderer found by header name, so that column must have a renderer set. Its (int, int)
         * signature is that of Container.getComponentAt(x, y), which it replaces for this table.
         */
        public Component getComponentAt(int row, int column)
        {
            TableCellRenderer cr;
            Object theValue;
            String columnName;

            columnName = this.getColumnName(column);
            theValue = this.getValueAt(row, column);
            TableColumn tc = this.getColumn(columnName);
            cr = tc.getCellRenderer();
            return (cr.getTableCellRendererComponent(this, theValue, true, false, row,
              column));
        }

        public void setColumnAlign(int column,int align){
        }

        public Component getSelectedComponentAt(int column)
        {
            return getComponentAt(getSelectedRow(), column);
        }

        /**
         * Any exception, such as an index out of range or a model that is not a TTableModel,
         * yields null.
         */
        public Object getValueAt(int row, int column)
        {
            try
            {
                return ((TTableModel) getModel()).getValueAt(row, column);
            }
            catch (Exception e)
            {}
            return null;
        }

        /**
         * getSelectedRow gives -1 with no selection, which getValueAt turns into null.
         */
        public Object getSelectedValueAt(int column)
        {
            return this.getValueAt(getSelectedRow(), column);
        }

        public void setSelectedValueAt(int column, Object value)
        {
            this.setValueAt(value, getSelectedRow(), column);
        }

        /**
         * Wraps the value as a one-cell row.
         */
        public void addRow(String value)
        {
            Vector v = new Vector();
            v.add(value);
            addRow(v);
        }

        /**
         * Adds to the displayed model whether or not the row matches the current filter, and also
         * to the source when the two differ. The filtered model gets no mapping entry for the row,
         * so later edits or removals of that shown row stay in the filtered model.
         */
        public void addRow(Object[] row)
        {
            ((TTableModel) getModel()).addRow(row);
            if (!this.getModel().equals(this.tableModel))
            {
                this.tableModel.addRow(row);
            }
        }

        /**
         * Both models store this same vector object as their row, since TTableModel.addRow keeps
         * the caller's vector.
         */
        public void addRow(Vector row)
        {
            ((TTableModel) getModel()).addRow(row);
            if (!this.getModel().equals(this.tableModel))
            {
                this.tableModel.addRow(row);
            }
        }

        /**
         * The source is emptied first when a filtered model is shown, then the shown model.
         */
        public void clearAllRow()
        {
            TTableModel currentModel = (TTableModel)this.getModel();
            if (!currentModel.equals(this.tableModel))
            {
                while (this.tableModel.getRowCount() > 0)
                {
                    this.tableModel.removeRow(0);
                }
            }
            while(currentModel.getRowCount() > 0)
            {
                currentModel.removeRow(0);
            }
        }

        /**
         * While filtered, removes the mapped source row, drops the mapping entry and lowers each
         * entry above it by one so they still name the right source rows. Example: with mapping
         * "1", "3", "6", removing shown row 1 removes source row 3 and leaves "1", "5".
         */
        public void removeRow(int row)
        {
            TTableModel currentModel = (TTableModel)this.getModel();
            if (!currentModel.equals(this.tableModel))
            {

                if (row < currentModel.getTableModelDataMapping().size())
                {
                    try
                    {
                        int mappingRow = Integer.valueOf(currentModel.getTableModelDataMapping().get(row).toString()).intValue();
                        this.tableModel.removeRow(mappingRow);
                        ArrayList mapping = currentModel.getTableModelDataMapping();
                        mapping.remove(row);
                        for (int i = 0; i < mapping.size(); i++)
                        {
                            int sourceRow = Integer.valueOf(mapping.get(i).toString()).intValue();
                            if (sourceRow > mappingRow)
                            {
                                mapping.set(i, String.valueOf(sourceRow - 1));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        System.err.println(e.getMessage());
                    }
                }
            }
            ((TTableModel)this.getModel()).removeRow(row);
        }

        /**
         * Removes from the highest index down so earlier removals do not shift rows still to be
         * removed: for selected rows 1 and 4, row 4 goes first.
         */
        public void removeSelectedRows(){
            int selectedRows[] = this.getSelectedRows ();
            for (int i = selectedRows.length - 1 ; i >= 0;i--){
                this.removeRow (selectedRows[i]);
            }
        }

        /**
         * Adding a model column rebuilds the column model, which resets widths and header
         * renderers, so widths are saved by position first and restored after. The column is added
         * to the displayed model only.
         */
        public void addColumn(Object col)
        {
            TableColumnModel columnModel = getColumnModel();
            int[] widths = new int[columnModel.getColumnCount()];
            for (int i = 0; i < widths.length; i++)
            {
                widths[i] = columnModel.getColumn(i).getPreferredWidth();
            }
            ((TTableModel) getModel()).addColumn(col);
            columnModel = getColumnModel();
            for (int i = 0; i < this.getColumnCount(); i++)
            {
                columnModel.getColumn(i).setHeaderRenderer(columnHeaderRenderer);
                if (i < widths.length)
                {
                    columnModel.getColumn(i).setPreferredWidth(widths[i]);
                }
            }
        }

        /**
         * Counts rows of the displayed model directly.
         */
        public int getRowCount()
        {
            return ((TTableModel) getModel()).getRowCount();
        }

        /**
         * Repaints on each selection change so prepareRenderer recolors the old and new selected
         * rows.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            this.repaint();
        }

        /**
         * Returns the first column whose name equals s exactly, or -1.
         */
        public int getColumnIndex(String s)
        {
            for (int i = 0; i < ( (TTableModel) getModel()).getColumnCount(); i++)
            {
                if (s.equals( ( (TTableModel) getModel()).getColumnName(i)))
                {
                    return i;
                }
            }
            return -1;
        }

        public void setColumnWidth(int column, int width)
        {
            this.getColumnModel().getColumn(column).setPreferredWidth(width);
        }

        public int getColumnWidth(int column)
        {
            return this.getColumnModel().getColumn(column).getPreferredWidth();
        }

        /**
         * Three pixels are taken off, then the rest is split by integer division: 303 across four
         * columns gives 75 each. With no columns the loop does not run, so there is no division by
         * zero.
         */
        public void setColumeSameWidth(int width)
        {
            width -= 3;
            for (int i = 0; i < this.getColumnCount(); i++)
            {
                this.getColumnModel().getColumn(i).setPreferredWidth(width / getColumnCount());
            }
        }

        /**
         * Overrides Container.removeAll, so calling it on this table clears the rows instead of
         * removing child components.
         */
        public void removeAll()
        {
            clearAllRows();
        }

        /**
         * Takes the same path as a header click on the displayed model, including the direction
         * flip.
         */
        public void sortByColumn(int column)
        {
            ((TTableModel) getModel()).sortColumn(this, column);
        }

        /**
         * Re-sorts in the direction last used, since TTableModel.refresh leaves the stored
         * direction as it was.
         */
        public void sortUpdate()
        {
            ((TTableModel) getModel()).refresh();
        }

        public void setPrintTitle(String title)
        {
            strPrintTitle = title;
        }

        public void setPrintFieldsWidth(Hashtable h)
        {
            hashFieldsWidth = h;
        }

        /**
         * Printing starts only if the user confirms the dialog; a failure is printed to standard
         * error and not rethrown.
         */
        public void printTable()
        {
            PrinterJob job = PrinterJob.getPrinterJob();
            if (strPrintTitle.equals(""))
            {
                job.setPrintable(new TPrinter("None", this, hashFieldsWidth));
            }
            else
            {
                job.setPrintable(new TPrinter(strPrintTitle, this, hashFieldsWidth));
            }

            try
            {
                if (job.printDialog())
                {
                    job.print();
                }
            }
            catch (Exception PrintException)
            {
                PrintException.printStackTrace();
            }
        }

        public void refresh()
        {
            ((TTableModel) getModel()).refresh();
        }

        public void setSelected(int index)
        {
            // Selects the row in column 0, replacing any selection since neither toggle nor extend
            // is set.
            this.changeSelection(index, 0, false, false);
        }

        public String getSelectItem()
        {
            return strSelected;
        }

        private void writeObject(ObjectOutputStream s) throws IOException
        {
            s.defaultWriteObject();
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException,
          IOException
        {
            in.defaultReadObject();
        }

        /**
         * Picks a renderer per cell: the column's own renderer when set; otherwise the type
         * default chosen by getColumnClass for Boolean, Number and ImageIcon values, and the
         * alternating-color renderer for anything else. For instance, a String cell in a column
         * whose first value is an Integer uses the alternating-color renderer.
         */
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            TableCellRenderer tcr = this.getColumnModel().getColumn(column).getCellRenderer();
            Object obj = getValueAt(row, column);
            if (obj instanceof Boolean || obj instanceof Number ||
                obj instanceof ImageIcon)
            {
                tcr = super.getCellRenderer(row, column);
            }
            else
            {
                tcr = (tcr == null ? rowColorCellRenderer : tcr);
            }
            return tcr;
        }


        /**
         * Colors are applied after the renderer has configured the component, so they win over
         * anything it set. Selection has priority over rollover, which has priority over the row
         * colors; a null renderer yields null.
         */
        public Component prepareRenderer(TableCellRenderer renderer,
                                         int row,
                                         int column)
        {
            if (renderer == null)
            {
                return null;
            }
            Component c = super.prepareRenderer(renderer, row, column);
            if (isSelectedColorEnable && this.isRowSelected(row))
            {
                c.setForeground(selectedForegroundColor);
                c.setBackground(selectedBackgroundColor);
            }
            else if (isRolloverColorEnable && row == rollOverRowIndex)
            {
                c.setForeground(rolloverForegroundColor);
                c.setBackground(rolloverBackgroundColor);
            }
            else
            {
                c.setForeground(foregroundColor);
                c.setBackground(rowColorCellRenderer.getRowBackground(row));
            }
            return c;
        }


        /**
         * On a double-click, sends each BaseEventMap registered on the outer component a new
         * MouseEvent whose source is that component, with id, time, modifiers, position and click
         * count all zero. Listeners added through TTable.addMouseListener are also on this table,
         * so they receive the real click events as well.
         */
        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount () == 2){
                EventListener listeners[] = ttable.getListeners (MouseListener.class);
                for (int i = 0; i < listeners.length;i++){
                    if (listeners[i] instanceof BaseEventMap){
                        ((BaseEventMap)listeners[i]).mouseClicked (new MouseEvent(ttable,0,0,0,0,0,0,false));
                    }
                }
            }
        }

        public void mousePressed(MouseEvent e)
        {
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Printable that lays out the table rows page by page, remembering in row the first row
         * index of each page index it has printed.
         */
        private class TPrinter
          implements Printable
        {
            private int rowpoint = 0;
            /**
             * Page index to first row index; page 0 starts at row 0 and each printed page stores
             * the start of the next, so a page can only be printed after the one before it.
             */
            private Hashtable row = new Hashtable();
            private ModifiedTable table;
            private String strTitle;
            private boolean rememberedEOF = false;

            private Hashtable fieldsWidth = null;


            public TPrinter(String title, ModifiedTable table)
            {
                init (title, table);
            }

            public TPrinter(String title, ModifiedTable table, Hashtable h)
            {
                fieldsWidth = h;
                init (title, table);

            }

            private void init(String title, ModifiedTable table)
            {
                strTitle = title;
                this.table = table;
                row.put(new Integer(0), new Integer(0));
            }

            /**
             * Null cells print as empty text so the length and drawString calls always get a
             * string.
             */
            private String cellText(int r, int c)
            {
                Object value = table.getValueAt(r, c);
                return value == null ? "" : value.toString();
            }

            /**
             * Draws the title and page number, a header row, a separator line and then 9-point
             * rows 12 points apart, starting from the row stored for page pi. A page whose start
             * row is past the last row returns NO_SUCH_PAGE, so an empty table prints nothing, and
             * printing the same page index again starts from the same stored row.
             */
            public int print(Graphics g, PageFormat pf, int pi) throws PrinterException
            {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(Color.black);

                int xpoint = (int) pf.getImageableX();
                int ypoint = (int) pf.getImageableY() + 12;
                // Title
                if (!strTitle.equals(""))
                {
                    g2d.drawString(strTitle + ", Page: " + (pi + 1), xpoint, ypoint);
                }
                else
                {
                    g2d.drawString("Page: " + (pi + 1), xpoint, ypoint);
                }

                // Now draw table
                g2d.setColor(Color.darkGray);

                ypoint += 12;
                int newxpoint = xpoint;

                Vector lengths = new Vector();
                int longest = 0;
                for (int i = 0; i < table.getColumnCount(); i++)
                {
                    // A column's print width is the larger of its preferred width and its longest
                    // cell text length in characters, plus 15: preferred 75 with a 20-character
                    // longest cell gives 90.
                    longest = table.getColumnWidth(i);
                    for (int j = 0; j < table.getRowCount(); j++)
                    {
                        int curr = cellText(j, i).length();
                        if (curr > longest)
                        {
                            longest = curr;
                        }
                    }
                    lengths.addElement(String.valueOf(longest + 15));
                }

                // draw the header
                for (int i = 0; i < table.getColumnCount(); i++)
                {
                    // Header and cells use the widths from setPrintFieldsWidth when given,
                    // otherwise the computed ones.
                    if (fieldsWidth == null)
                    {
                        g2d.drawString(table.getColumnName(i), newxpoint, ypoint + 15);
                        newxpoint += Integer.parseInt( ( (String) lengths.get(i)).toString());
                    }
                    else
                    {
                        g2d.drawString(table.getColumnName(i), newxpoint, ypoint + 15);
                        newxpoint += Integer.parseInt(fieldsWidth.get(String.valueOf(i)).toString());
                    }
                }
                // draw header separator line
                g2d.drawLine(xpoint, ypoint + 20, xpoint + (int) pf.getImageableWidth(), ypoint + 20);

                // print the cells
                ypoint += 30;

                // Start row saved by the call for the previous page; page 0's entry is put in
                // init.
                rowpoint = Integer.parseInt(row.get(new Integer(pi)).toString());

                if (rowpoint > table.getRowCount() - 1)
                {
                    return NO_SUCH_PAGE;
                }

                g2d.setFont(new Font(g2d.getFont().getFontName(), 0, 9));

                // Rows are drawn while the next baseline plus 12 stays above the bottom of the
                // printable area, or until the rows run out.
                while (ypoint + 12 < pf.getImageableY() + pf.getImageableHeight()) // now draw
                {
                    newxpoint = xpoint;
                    for (int i = 0; i < table.getColumnCount(); i++)
                    {
                        if (fieldsWidth == null)
                        {
                            g2d.drawString(cellText(rowpoint, i), newxpoint, ypoint);
                            newxpoint += Integer.parseInt( ( (String) lengths.get(i)).toString());
                        }
                        else
                        {
                            g2d.drawString(cellText(rowpoint, i), newxpoint, ypoint);
                            newxpoint += Integer.parseInt(fieldsWidth.get(String.valueOf(i)).toString());
                        }
                    }
                    rowpoint += 1;
                    ypoint += 12;
                    if (rowpoint > table.getRowCount() - 1)
                    {
                        break;
                    }
                }

                // Records where the next page starts, so the next page index continues from here.
                row.put(new Integer(pi + 1), new Integer(rowpoint));

                // determine if we need to keep on printing.
                return PAGE_EXISTS;
            }
        }

        /**
         * Tracks the row under the mouse for rollover coloring.
         */
        private class RollOverListener
          extends MouseInputAdapter
        {
            public void mouseExited(MouseEvent e)
            {
                rollOverRowIndex = -1;
                repaint();
            }

            /**
             * rowAtPoint gives -1 below the last row, which clears the highlight; repainting only
             * on a change avoids a repaint for every move within one row.
             */
            public void mouseMoved(MouseEvent e)
            {
                int row = rowAtPoint(e.getPoint());
                if (row != rollOverRowIndex)
                {
                    rollOverRowIndex = row;
                    repaint();
                }
            }
        }

    }

}
