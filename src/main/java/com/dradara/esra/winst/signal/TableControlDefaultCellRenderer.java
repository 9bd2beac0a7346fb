/*
 * Paints table cells as the default renderer does, but blanks every column whose model index is
 * columnCount or more.
 */
package com.dradara.esra.winst.signal;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the text and number cells of the signal table of a table control. The column after
 * the table's columns only fills the width and stays empty.
 */
public class TableControlDefaultCellRenderer extends DefaultTableCellRenderer {

    private final int columnCount;

    /**
     * @param columnCount the number of columns of the table before the filling one
     */
    public TableControlDefaultCellRenderer(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Model index, not view index, so a moved column is judged by where it stands in the
        // model; with columnCount 4, model column 4 is the filler.
        boolean filler = table.convertColumnIndexToModel(column) >= columnCount;
        // Passing null blanks the text, and dropping focus keeps the filler from showing a focus
        // border.
        return super.getTableCellRendererComponent(table, filler ? null : value, isSelected, hasFocus && !filler, row, column);
    }
}
