/*
 * Paints item field cells through one shared ItemFieldJPanel that is filled anew for each cell and
 * styled for selection, focus and editability. Filler columns and values that are not item fields
 * get an empty label instead. Font size changes from setSize go to the same panel, so every cell
 * it paints afterwards uses the new size.
 */
package com.dradara.esra.winst.signal;

import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.util.type.ItemField;
import com.dradara.util.ui.ItemFieldJPanel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the item fields (read and set values) of the signal table of a table control. The
 * column after the table's columns only fills the width and stays empty.
 */
public class TableControlItemFieldCellRenderer implements TableCellRenderer, IFontObserver {

    private final ItemFieldJPanel panel;
    /**
     * Shared blank component for cells that hold no item field.
     */
    private final JLabel empty = new JLabel();
    private final int columnCount;

    /**
     * @param table the table rendered
     * @param columnCount the number of columns of the table before the filling one
     */
    public TableControlItemFieldCellRenderer(JTable table, int columnCount) {
        this.panel = new ItemFieldJPanel(table);
        this.columnCount = columnCount;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // With columnCount 3, model column 3, or any value that is not an ItemField such as null,
        // gives the empty label.
        if (!(value instanceof ItemField) || table.convertColumnIndexToModel(column) >= columnCount) {
            return empty;
        }
        panel.setValue(value);
        // Editability is asked of the table for each cell, so the panel's style follows the
        // table's own editability rule.
        panel.applyRenderStyle(isSelected, hasFocus, table.isCellEditable(row, column));
        return panel;
    }

    /**
     * @param newSize the new font size
     */
    public void setSize(float newSize) {
        panel.setSize(newSize);
    }
}
