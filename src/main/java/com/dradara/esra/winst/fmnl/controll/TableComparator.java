/*
 * Turns a column index into a record comparator by delegating to the comparator of the matching
 * LogDataColumn.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.winst.fmnl.gui.LogDataColumn;

import java.util.Comparator;

/**
 * Orders log records by the field of a table column.
 */
public class TableComparator implements Comparator<ILogData> {

    private final Comparator<ILogData> comparator;

    /**
     * @param column the index of the column among {@link LogDataColumn#values()}
     */
    public TableComparator(int column) {
        // The index is a position in values(), so it must lie in 0..11 or an
        // ArrayIndexOutOfBoundsException is thrown; the comparator is looked up once here.
        this.comparator = LogDataColumn.values()[column].getComparator();
    }

    @Override
    public int compare(ILogData first, ILogData second) {
        return comparator.compare(first, second);
    }
}
