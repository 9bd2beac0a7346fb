/*
 * Headerless table that swaps in button renderers and editors for cells whose value is Boolean
 * TRUE in three model columns. One object per column serves as both renderer and editor, so
 * getCellRenderer and getCellEditor share the choice made in buttonCell; other cells keep JTable's
 * defaults.
 */
package com.dradara.esra.winst.signal;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table of the signal groups of a signal view. Custom groups get buttons in their extra
 * columns: edit the members, hide the group, delete the group.
 */
public class SignalGroupTable extends JTable {

    private final SelectSignalRenderer selectRenderer;
    private final HideRenderer hideRenderer;
    private final DeleteRenderer deleteRenderer;

    public SignalGroupTable(SignalViewBase view) {
        selectRenderer = new SelectSignalRenderer(view);
        hideRenderer = new HideRenderer(view);
        deleteRenderer = new DeleteRenderer(view);
        // No header is shown, so the columns have no titles.
        setTableHeader(null);
    }

    /**
     * @return the button cell of a custom group's column, or null for a plain cell
     */
    private Object buttonCell(int row, int column) {
        // A cell becomes a button only when its value is Boolean.TRUE; false, null or any other
        // value keeps the default cell.
        if (!Boolean.TRUE.equals(getValueAt(row, column))) {
            return null;
        }
        // Switches on the model index, so the choice still holds when the view reorders columns.
        switch (convertColumnIndexToModel(column)) {
            case SignalGroupTableModel.CUSTOM_COLUMN:
                return selectRenderer;
            case SignalGroupTableModel.VALUE_COLUMN:
                return hideRenderer;
            case SignalGroupTableModel.DELETE_COLUMN:
                return deleteRenderer;
            default:
                return null;
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Object cell = buttonCell(row, column);
        // The cast requires each of the three button objects to be a renderer; getCellEditor
        // likewise requires them to be editors.
        return cell != null ? (TableCellRenderer) cell : super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Object cell = buttonCell(row, column);
        return cell != null ? (TableCellEditor) cell : super.getCellEditor(row, column);
    }
}
