/*
 * JTable that keeps the column definitions it was built with and installs a header whose tool tip
 * repeats the header value under the mouse.
 */
package com.dradara.esra.winst.fmnl.gui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * The table of the FMNL log records; the column headers show their full name as tool tip, since
 * narrow columns cut it.
 */
public class HighLightedJTable extends JTable {

    private final LogDataColumn[] columns;

    public HighLightedJTable(LogDataColumn[] columns) {
        this.columns = columns;
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        // JTable calls this from its constructor before columns is assigned; the anonymous header
        // uses only the column model.
        return new JTableHeader(columnModel) {
            @Override
            public String getToolTipText(MouseEvent event) {
                int column = columnAtPoint(event.getPoint());
                // columnAtPoint returns -1 outside the columns, which gives no tool tip; the index
                // is a view index, as getColumn expects.
                return column < 0 || column >= getColumnModel().getColumnCount() ? null
                        : String.valueOf(getColumnModel().getColumn(column).getHeaderValue());
            }
        };
    }

    /**
     * @return the column definitions of the table
     */
    LogDataColumn[] getColumns() {
        return columns;
    }
}
