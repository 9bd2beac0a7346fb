/*
 * Table model over a list of records and an array of columns. The row count follows the list, the
 * column count follows the array, and headers come from the FMNL bundle by each column's key.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.util.KBResourceBundle;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The FMNL log records, one per row. Each cell holds the record; the renderer shows the field of
 * its column.
 */
public class FMNLTableModel extends AbstractTableModel {

    /**
     * The list is held, not copied, so changes to it need a fire call before the table notices
     * them.
     */
    private final List<ILogData> data;
    private final LogDataColumn[] columns;
    private final KBResourceBundle bundle = KBResourceBundle.getBundle(WindowHelper.FMNL_BUNDLE_NAME);

    public FMNLTableModel(List<ILogData> data, LogDataColumn[] columns) {
        this.data = data;
        this.columns = columns;
    }

    public int getRowCount() {
        return data.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return bundle.getString(columns[column].headerKey);
    }

    public Object getValueAt(int row, int column) {
        // The column index is ignored; the renderer must pick the field, for example through
        // LogDataColumn.valueOf.
        return data.get(row);
    }
}
