/*
 * JTable that grows row heights for JLabel-typed columns on demand. Each time the renderer of such
 * a cell is asked for, it measures the cell text with a shared, top-aligned renderer and sets the
 * row height to fit.
 */
package com.dradara.esra.winst.fmnl.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The table of the opened FMNL files. The position information cells ({@link JLabel} columns)
 * may hold several lines; asking for their renderer makes the row as high as their text.
 */
public class OpenedFilesTable extends JTable {

    private final DefaultTableCellRenderer multiLineRenderer = new DefaultTableCellRenderer();

    public OpenedFilesTable() {
        multiLineRenderer.setVerticalAlignment(JLabel.TOP);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Columns are chosen by the model's column class, so the view index is converted to the
        // model index first.
        if (getModel().getColumnClass(convertColumnIndexToModel(column)) != JLabel.class) {
            return super.getCellRenderer(row, column);
        }
        Component c = multiLineRenderer.getTableCellRendererComponent(this, getValueAt(row, column), false, false, row, column);
        // The height is never below the table's default; with several such columns, the row takes
        // the height from whichever column was asked last.
        int height = Math.max(getRowHeight(), c.getPreferredSize().height);
        // Setting the height only when it changes avoids needless relayouts and repaints.
        if (row < getRowCount() && getRowHeight(row) != height) {
            setRowHeight(row, height);
        }
        return multiLineRenderer;
    }
}
