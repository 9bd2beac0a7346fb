/*
 * Builds the cell array for one process-data table row, with read and write cells shaped by the
 * signal's display format, the user's write permission and the license flag. A row holds the name,
 * optional board columns, the read cell, an optional write cell and the description.
 * ForcibleTableItem relies on these positions.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.data.BitFieldFormat;
import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.Permission;
import com.dradara.data.ProcessData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.signal.ForcibleSignal;
import com.dradara.esra.winst.signal.TableControlGroupedGridItemField;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;

class SignalRowFactory {

    static Object[] createItemFields(BoardSignal boardSignal, ForcibleSignal ts, boolean isNotDefaultNorTemporaryOperatorLicense) {
        Board board = boardSignal.getBoard();
        // Seven slots cover the widest row: name, board name, application name, node number, read,
        // write and description; narrower rows leave the trailing slots null.
        Object[] itemFields = new Object[7];
        int index = 0;
        itemFields[index++] = boardSignal.getSignal().getName();
        if(WinstContext.showsBoardColumns()){
        itemFields[index++] = board.getName();    
        String applicationName =board.getBSWConfig().getApplicationFeature().getApplicationName();
        itemFields[index++] = applicationName;
        itemFields[index++] = new Long(board.getNodeNumber());
        }
        itemFields[index++] = createReadField(boardSignal);
        // Without the license flag no write cell is made, so the description moves up one place,
        // for example to index 5 in the row with board columns.
        if (isNotDefaultNorTemporaryOperatorLicense) {
            itemFields[index++] = createWriteField(boardSignal, ts);
            itemFields[index++] = ((ProcessData) boardSignal.getSignal()).getDescription();
        } else {
            itemFields[index++] = ((ProcessData) boardSignal.getSignal()).getDescription();
        }
        return itemFields;
    }

    private static ItemField createReadField(BoardSignal boardSignal) {
        ItemField readItemField = null;
        if (boardSignal.getSignal().getVariable().getDisplayFormat() instanceof ExpressionFormat) {
            ExpressionFormat ef = (ExpressionFormat) boardSignal.getSignal().getVariable().getDisplayFormat();
            // A TEXTUAL output format gets an empty string cell, which ForcibleTableItem fills
            // with the signal's string value.
            if (ef.getOutputFormat().equals("TEXTUAL")) {
                readItemField = new ItemField("", true);
            } else {
                // The unit comes from the physical view, else from the logical view, else it is
                // empty; an empty unit selects a plain Long or Double instead of a unit-carrying
                // type.
                String unit = (ef.getPhysicalView() == null) ? (ef.getLogicalView() == null ? "" : ef.getLogicalView().getUnit())
                        : ef.getPhysicalView().getUnit();
                // A whole-number factor and offset keep results integral: factor 2.0 with offset
                // 5.0 gives a long cell, while factor 0.1 gives a double one.
                boolean isLong = (ef.getFactor() == (long) ef.getFactor() && ef.getOffset() == (long) ef.getOffset());
                if (isLong) {
                    if (unit.equals("")) {
                        readItemField = new ItemField(new Long(0), true);
                    } else {
                        readItemField = new ItemField(new PhysicalLong(0, unit), true);
                    }
                    // Only long cells take a radix: 16 for HEXADECIMAL output, 10 otherwise.
                    readItemField.setDisplayRadix(ef.getOutputFormat().equals("HEXADECIMAL") ? 16 : 10);
                } else {
                    if (unit.equals("")) {
                        readItemField = new ItemField(new Double(0), true);
                    } else {
                        readItemField = new ItemField(new PhysicalDouble(0, unit), true);
                    }
                }
            }
        } else if (boardSignal.getSignal().getVariable().getDisplayFormat() instanceof BitFieldFormat) {
            readItemField = new ItemField(new PhysicalLong(0, ""), true);
        }
        // Any format other than expression or bit field leaves the read cell null.
        return readItemField;
    }

    private static ItemField createWriteField(BoardSignal boardSignal, ForcibleSignal ts) {
        ItemField setItemField = null;
        Permission permission = ((ProcessData) boardSignal.getSignal()).getPermission();
        // Without write permission at the current level, an empty string cell fills the write
        // slot, so column positions match those of a permitted row.
        boolean writeGranted = permission.isWritePermissionGranted(ProcessDataCreateAction.getLevel());
        if (writeGranted) {
            if (boardSignal.getSignal().getVariable().getDisplayFormat() instanceof ExpressionFormat) {
                ExpressionFormat ef = (ExpressionFormat) boardSignal.getSignal().getVariable().getDisplayFormat();
                String unit = (ef.getPhysicalView() == null) ? (ef.getLogicalView() == null ? "" : ef.getLogicalView().getUnit())
                        : ef.getPhysicalView().getUnit();
                boolean isLong = (ef.getFactor() == (long) ef.getFactor() && ef.getOffset() == (long) ef.getOffset());
                // The initial value is the variable's default, scaled like readings: default 10
                // with factor 0.5 and offset 2 gives 7.
                double defaultValue = (boardSignal.getSignal().getVariable().getDefaultValue() * ef.getFactor()) + ef.getOffset();
                if (isLong) {
                    setItemField = new TableControlGroupedGridItemField(new TwoStateLong((long) defaultValue, false, unit), false, boardSignal,
                            ts);
                    setItemField.setDisplayRadix(ef.getOutputFormat().equals("HEXADECIMAL") ? 16 : 10);
                    // For long cells the allowed range is the format's minimum and maximum, cast
                    // to long and so truncated.
                    setItemField.setRange((long) ef.getMinValue(), (long) ef.getMaxValue());
                } else {
                    setItemField = new TableControlGroupedGridItemField(new TwoStateDouble(defaultValue, false, unit), false, boardSignal, ts);
                    setItemField.setDoubleRange(ef.getMinValue(), ef.getMaxValue());
                }
            } else if (boardSignal.getSignal().getVariable().getDisplayFormat() instanceof BitFieldFormat) {
                // A bit-field write cell starts at 0 and accepts only 0 or 1, shown in decimal.
                setItemField = new TableControlGroupedGridItemField(new TwoStateLong(0, false, ""), false, boardSignal, ts);
                setItemField.setDisplayRadix(10);
                setItemField.setRange(0, 1);
            }
        } else {
            setItemField = new ItemField("", true);
        }
        return setItemField;
    }
}
