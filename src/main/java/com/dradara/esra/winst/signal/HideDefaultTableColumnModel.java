/*
 * Extends Swing's column model with a second list holding every column ever added, while the
 * inherited list holds only the shown ones. Hiding takes a column out of the inherited list only;
 * showing re-adds it at the end and moves it to the slot matching its order in the full list.
 * getColumnCount(false) and getColumnByIndex address the full list.
 */
package com.dradara.esra.winst.signal;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A column model whose columns can be hidden and shown again. It keeps every column added, in
 * model order, and shows the visible ones.
 */
public class HideDefaultTableColumnModel extends DefaultTableColumnModel {

    /** Every column added, visible or not, in the order added. */
    protected final List<TableColumn> allTableColumns = new ArrayList<TableColumn>();

    @Override
    public void addColumn(TableColumn column) {
        allTableColumns.add(column);
        super.addColumn(column);
    }

    @Override
    public void removeColumn(TableColumn column) {
        // Also dropped from the full list, so a removed column, unlike a hidden one, cannot be
        // shown again.
        allTableColumns.remove(column);
        super.removeColumn(column);
    }

    /**
     * Hides or shows a column; a shown column goes back to its place among the visible ones.
     */
    public void setColumnVisible(TableColumn column, boolean visible) {
        // Hiding a hidden column or showing a shown one does nothing.
        boolean shown = tableColumns.contains(column);
        if (!visible && shown) {
            // The superclass method is called so that the column stays in the full list.
            super.removeColumn(column);
        } else if (visible && !shown) {
            super.addColumn(column);
            // Counts the visible columns that come before this one in the full list; the loop
            // stops at the column itself. E.g. full order A, B, C, D with only B hidden: showing B
            // appends it as A, C, D, B, counts only A, and moves B from index 3 to 1.
            int target = 0;
            for (TableColumn c : allTableColumns) {
                if (c == column) {
                    break;
                }
                if (tableColumns.contains(c)) {
                    target++;
                }
            }
            moveColumn(getColumnCount() - 1, target);
        }
    }

    public boolean isColumnVisible(TableColumn column) {
        return tableColumns.contains(column);
    }

    /**
     * @param onlyVisible true to count the visible columns only
     */
    public int getColumnCount(boolean onlyVisible) {
        // With 5 columns added and 2 hidden, true gives 3 and false gives 5.
        return onlyVisible ? getColumnCount() : allTableColumns.size();
    }

    /**
     * @param index the index among all columns, visible or not
     */
    public TableColumn getColumnByIndex(int index) {
        return allTableColumns.get(index);
    }
}
