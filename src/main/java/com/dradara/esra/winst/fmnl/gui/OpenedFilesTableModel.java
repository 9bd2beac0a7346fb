package com.dradara.esra.winst.fmnl.gui;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.winst.fmnl.controll.IFMNLBusinessLogic;
import com.dradara.esra.winst.fmnl.data.FMNLDownload;
import com.dradara.esra.winst.fmnl.posinfo.PositionInfoCollector;
import com.dradara.util.KBResourceBundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

/**
 * This table shows the value of the table model.
 * Only the columns visible and file name are editable.
 * @see AbstractTableModel The concept of TableModel
 */
public class OpenedFilesTableModel extends AbstractTableModel {

    private final IFMNLBusinessLogic businessLogic;
    public static final int NUM_OF_COLUMNS = 4;
    public static final int COLUMN_VISIBLE = 0;
    public static final int COLUMN_FILENAME = 1;
    public static final int COLUMN_DOWNLOAD = 2;
    public static final int COLUMN_POSITION_INFO = 3;
    /**
     * Only these columns can be edited in place. Position info is edited through a dialog instead.
     */
    private static final List<Integer> EDITABLE_COLUMNS = Arrays.asList(COLUMN_VISIBLE, COLUMN_FILENAME);
    private final String[] columnNames;
    private final KBResourceBundle fmnlBundle;
    /**
     * Field initializers run before the constructor body. createPositionInfoKeyMap loads its own
     * bundle and does not use fmnlBundle.
     */
    private final Map<String, String> positionInfoKeyMap = createPositionInfoKeyMap();
    private static final String KEY_VALUE_SEPARATOR = ": ";
    private static final String ENTRY_SEPARATOR = "; ";

    /** Creates a new instance of OpenedFilesTableModel */
    public OpenedFilesTableModel(IFMNLBusinessLogic businessLogic) {
        fmnlBundle = KBResourceBundle.getBundle(WindowHelper.FMNL_BUNDLE_NAME);
        columnNames = new String[] {
                fmnlBundle.getString("Visible"),
                fmnlBundle.getString("Filename"),
                fmnlBundle.getString("Download"),
                fmnlBundle.getString("Position_Info")
        };
        this.businessLogic = businessLogic;
    }

    /**
     * @param column - column index
     * @see AbstractTableModel
     */
    @Override
    public Class getColumnClass(int column) {
        if (column == COLUMN_VISIBLE) {
            return Boolean.class;
        } else if (column == COLUMN_POSITION_INFO) {
            return JLabel.class;
        }
        return String.class;
    }


    /**
     * @return name of this column given by its column index
     * @param column - column index
     * @see AbstractTableModel
     */
    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * @see AbstractTableModel
     * @return true, if cell is editable, otherwise false
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return EDITABLE_COLUMNS.contains(column);
    }


    /**
     * Get the number of rows
     * @see AbstractTableModel
     * @return number of rows
     */
    @Override
    public int getRowCount() {
        // Rows are read from businessLogic on every call and never cached. After any change to the
        // files, call fireTableDataChanged.
        return businessLogic.getFiles().size();
    }

    /**
     * @see AbstractTableModel
     * @return the value of the cell specified by row and column
     */
    @Override
    public Object getValueAt(int row, int column) {
        // row is an index into the current getFiles list.
        FMNLDownload file = businessLogic.getFiles().get(row);
        switch (column) {
            case COLUMN_VISIBLE:
                return file.getVisible();
            case COLUMN_FILENAME:
                return file.getFile();
            case COLUMN_DOWNLOAD:
                return TimeFormatTransmitter.getInstance().formatDate(new java.util.Date(file.getDate()));
            case COLUMN_POSITION_INFO:
                return formatPositionInfo(file.getPositionInfo(), positionInfoKeyMap);
            default:
                // Unreachable while getColumnCount returns NUM_OF_COLUMNS.
                return "Error";
        }

    }

    /**
     * Create a single string from a position information map (key: value; key: value),
     * skipping empty values.
     * @param positionInfo map containing values to be combined
     * @param keyNameMap map from position info keys to display names
     * @return the combined string
     */
    protected static String formatPositionInfo(final Map<String, String> positionInfo, final Map<String, String> keyNameMap) {
        // Entries appear in the map's iteration order. For example, {A: "x", B: "", C: "y"} gives
        // "<b>nameA</b>: x; <b>nameC</b>: y". A key without an entry in keyNameMap shows as null.
        return positionInfo.entrySet().stream()
                .filter(entry -> entry.getValue() != null && !entry.getValue().isEmpty())
                .map(entry -> "<b>" + keyNameMap.get(entry.getKey()) + "</b>" + KEY_VALUE_SEPARATOR + entry.getValue())
                .collect(Collectors.joining(ENTRY_SEPARATOR));
    }

    /**
     * Update visibility, or file name, depending on column.
     * @see AbstractTableModel
     * @param aValue - Will be set on the cell as value
     * @param rowIndex - row index
     * @param columnIndex - column index
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_VISIBLE) {
            // aValue must be a Boolean for this column and a String for the file name column.
            this.businessLogic.setFileVisible(rowIndex, (Boolean) aValue);
        } else if (columnIndex == COLUMN_FILENAME) {
            this.businessLogic.setFileName(rowIndex, (String) aValue);
        }
        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    /**
     * @see AbstractTableModel
     * @return number of columns
     */
    @Override
    public int getColumnCount() {
        return NUM_OF_COLUMNS;
    }

    /**
     * Remove every selected file with the given indices from the array list
     * @param selectedRows - indices of selected rows (multiselection available)
     */
    void deleteFiles(int[] selectedRows) {
        // Indices refer to the current row order. The caller must fire a table change afterwards.
        this.businessLogic.removeFiles(selectedRows);
    }

    /**
     * Edit position info of a file.
     * @param selectedRows - indices of selected rows
     * @param panel - panel, which is needed for the position info dialog.
     */
    void editPositionInfo(int[] selectedRows, JPanel panel) {
        // Only the first index is used; any others are ignored.
        FMNLDownload fFile = businessLogic.getFiles().get(selectedRows[0]);
        PositionInfoDataContainer oldPositionInfo
                = PositionInfoCollector.toContainer(fFile.getPositionInfo());
        PositionInfoDataContainer newPositionInfo = WindowHelper.showPositionInfoDialog(oldPositionInfo, panel);
        // Read before setPositionInfo, so the comparison below sees the previous values.
        Map<String, String> oldPosInfo = fFile.getPositionInfo();
        fFile.setPositionInfo(PositionInfoCollector.toMap(newPositionInfo));

        /**
         * Position information may have changed. Set project status to dirty
         * (unsaved).
         */
        Map<String, String> newPosInfo = fFile.getPositionInfo();
        // The comparison uses equals, so reopening the dialog and confirming the same values does
        // not mark the project unsaved.
        if (!oldPosInfo.equals(newPosInfo)) {
            businessLogic.markUnsaved();
        }
    }

    protected static Map<String, String> createPositionInfoKeyMap() {
        KBResourceBundle winstBundle = KBResourceBundle.getBundle(WindowHelper.WINST_BUNDLE_NAME);
        Map<String, String> map = new HashMap<>();
        for (PositionInfoDataContainer.POS_INFO_ID_TYPE type : PositionInfoDataContainer.POS_INFO_ID_TYPE.values()) {
            // Keyed by enum name. Position info map keys must equal these names to get a display
            // label in formatPositionInfo.
            map.put(type.name(), winstBundle.getString(type.getKey()));
        }
        return map;
    }
}
