/*
 * Renders the cells of a table in which every cell value is a whole log record. The column enum
 * picks the field to show, and some fields are converted first: sentinel values become blank, the
 * timestamp becomes a formatted date and the uptime a duration string. The default renderer then
 * draws the text right-aligned, in red when the record says its predecessor is missing.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.esra.winst.fmnl.controll.DuringFormatFromBundle;
import com.dradara.esra.winst.fmnl.data.LogData;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class HighLightedRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

    /**
     * Indexed by the column index the table passes in, so its order must match the table's column
     * order.
     */
    private final LogDataColumn[] columns;
    /**
     * All-ones 16-bit value used as the "no value" marker for user data; such cells are left
     * blank.
     */
    private static final int NULL_USHORT = 65535;
    /**
     * All-ones 32-bit value, held in a long, used as the "no value" marker for the second
     * user-data field.
     */
    private static final long NULL_UINT = 0xFFFFFFFFL;

    public HighLightedRenderer(LogDataColumn[] columns) {
        this.columns = columns;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * @see javax.swing.table.TableCellRenderer
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row, int column) {

        Object ret;
        LogDataColumn col = columns[column];
        // The cast requires the model to return the whole LogData record for every column, not a
        // single field.
        LogData data = (LogData) value;
        switch (col) {
            case SERVICE_ID:
                ret = data.getServiceId();
                break;
            case CAUSE:
                ret = data.getCause();
                break;
            case SECTION:
                ret = data.getSection();
                break;
            case ERROR_NUMBER:
                ret = data.getErrorNumber();
                break;
            case TEXT_ID:
                ret = data.getTextId();
                break;
            case USER_DATA:
                ret = toNullableUShort(data.getUserData());
                break;
            case SEQUENCE:
                ret = data.getSequence();
                break;
            case USERDATA:
                ret = toNullableUInt(data.getUserData2());
                break;
            case CALLER_ADDRESS:
                ret = data.getCallerAddr();
                break;
            case TIMESTAMP:
                // timestamp counts seconds since 1998-01-01 00:00:00 UTC
                Date timestamp = new Date(data.getTimestamp() * 1000L + 883612800000L);
                // The timestamp is seconds, so it is scaled to milliseconds and shifted onto the
                // Java epoch before formatting.
                ret = TimeFormatTransmitter.getInstance().format(TimeFormatTransmitter.DATE_TIME_FORMAT, timestamp);
                break;
            case SYSTEM_UPTIME:
                // A new duration formatter is built for each uptime cell that is painted.
                DuringFormatFromBundle df = new DuringFormatFromBundle();
                ret = df.format(data.getSystemUpTime());
                break;
            case INDEX:
                ret = data.getIndex();
                break;
            default:
                ret = null;
                break;
        }
        // The renderer component is reused for every cell, so red left over from a highlighted row
        // must be cleared first; with a null colour the default renderer falls back to the table's
        // foreground.
        setForeground(null);
        Component component = super.getTableCellRendererComponent(table, ret, isSelected, hasFocus, row, column);
        // Red is set after the default renderer has chosen its colours, so it overrides the
        // selection colour as well.
        if (data.isPreviousMissing()) {
            component.setForeground(Color.red);
        }
        return component;
    }

    private Object toNullableUShort(int value) {
        // For example, 65535 gives null and a blank cell, while 65534 is boxed and shown as a
        // number.
        return value == NULL_USHORT ? null : value;
    }

    private Object toNullableUInt(long value) {
        return value == NULL_UINT ? null : value;
    }
}
