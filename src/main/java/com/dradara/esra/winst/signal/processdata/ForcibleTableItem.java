/*
 * Keeps one process-data table row, built by SignalRowFactory, in step with its signal.
 * refreshItems copies the current value into the read cell, and setForcibleValue writes a forced
 * value into the write cell; both convert the value through SignalPhysics first. getItemField
 * finds the write cell, and getForcibleValue converts the base class value back before returning
 * it. Cell positions depend on whether WinstContext shows the board columns and on the license
 * flag, which also decides whether a write cell exists.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.data.BoardSignal;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.signal.ForcibleSignal;
import com.dradara.esra.winst.signal.SignalPhysics;
import com.dradara.esra.winst.signal.TableControl;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;

@SuppressWarnings({"serial"})
public class ForcibleTableItem extends ForcibleSignal {

    // Copy of the license flag; when false the row has no write cell, so getItemField returns
    // null.
    boolean ack = true;
    public ForcibleTableItem(BoardSignal signal, boolean forcible, TableControl parent, boolean isNotDefaultNorTemporaryOperatorLicense) {
        super(signal, forcible, parent, isNotDefaultNorTemporaryOperatorLicense);
        ack =isNotDefaultNorTemporaryOperatorLicense;
    }

    @Override
    protected Object[] buildItems(boolean isNotDefaultNorTemporaryOperatorLicense) {
        // Passing the same flag keeps the row layout in line with the cell indices used by
        // getItemField and refreshItems.
        return SignalRowFactory.createItemFields((BoardSignal) channel, this, isNotDefaultNorTemporaryOperatorLicense);
    }

    @Override
    protected ItemField getItemField() {
            // The write cell comes right after the read cell: index 5 in the row with board name,
            // application name and node columns, index 2 without them.
            if (ack){
               if (WinstContext.hidesBoardColumns()){
                  return (ItemField)items[2];
               } else {
                  return (ItemField) items[5];
               }
            } else {
                return null;
            }
    }

    @Override
    public void setCurrentValue(double currentValue) {
        super.setCurrentValue(currentValue);
    }

    @Override
    public void setForcibleValue(double value) {
        super.setForcibleValue(value);
        ItemField itemField = getItemField();
        if (itemField != null) {
            // The forced value is cast to long before conversion, so 3.7 is converted as 3; the
            // converted result is what the cell shows.
            value = SignalPhysics.getPhysicalInputValue(((BoardSignal) channel).getSignal(), (long) value);
            // Plain Long and Double cells get a new boxed value through updateValue, while the
            // unit-carrying types are changed in place. A STRING cell, which the factory creates
            // when write permission is missing, matches no case and is left alone.
            switch (itemField.getType()) {
                case ItemField.LONG:
                    itemField.updateValue(new Long((long) value));
                    break;
                case ItemField.DOUBLE:
                    itemField.updateValue(new Double(value));
                    break;
                case ItemField.PHYSICAL_DOUBLE:
                    ((PhysicalDouble) itemField.getValue()).setValue(value);
                    break;
                case ItemField.TWO_STATE_DOUBLE:
                    ((TwoStateDouble) itemField.getValue()).setValue(value);
                    break;
                case ItemField.PHYSICAL_LONG:
                    ((PhysicalLong) itemField.getValue()).setValue((long) value);
                    break;
                case ItemField.TWO_STATE_LONG:
                    ((TwoStateLong) itemField.getValue()).setValue((long) value);
                    break;
            }
        }
    }

    @Override
    public double getForcibleValue() {
        double ret = super.getForcibleValue();
        // The base class value goes through getEsraValueFromPhysical before it is returned, so
        // callers get the converted value, not the stored one.
        ret = SignalPhysics.getEsraValueFromPhysical(((BoardSignal) channel).getSignal(), ret);
        return ret;
    }

    @Override
    public void refreshItems() {
        ItemField itemField;
        // Indices 4 and 1 are the read cell in the two row layouts, one place before the write
        // cell used by getItemField.
        if (WinstContext.hidesBoardColumns()){
            itemField = (ItemField) items[1];
        }else {
            itemField = (ItemField) items[4];
        }
        if (itemField.getType() == ItemField.STRING) {
            itemField.setValue(currentStringValue);
        } else {
            double physicalValue = SignalPhysics.getPhysicalInputValue(((BoardSignal) channel).getSignal(), (long) currentValue);
            double oldValue = 0;
            switch (itemField.getType()) {
                case ItemField.LONG:
                    oldValue = ((Long) itemField.getValue()).doubleValue();
                    break;
                case ItemField.DOUBLE:
                    oldValue = ((Double) itemField.getValue()).doubleValue();
                    break;
                case ItemField.PHYSICAL_DOUBLE:
                    oldValue = ((PhysicalDouble) itemField.getValue()).getValue();
                    break;
                case ItemField.PHYSICAL_LONG:
                    oldValue = ((PhysicalLong) itemField.getValue()).getValue();
                    break;
            }
            // Only a changed value is written back, so a repeated reading such as 42.0 against a
            // cell already holding 42 causes no update.
            if (physicalValue != oldValue) {
                switch (itemField.getType()) {
                    case ItemField.LONG:
                        itemField.updateValue(new Long((long) physicalValue));
                        break;
                    case ItemField.DOUBLE:
                        itemField.updateValue(new Double(physicalValue));
                        break;
                    case ItemField.PHYSICAL_DOUBLE:
                        ((PhysicalDouble) itemField.getValue()).setValue(physicalValue);
                        break;
                    case ItemField.PHYSICAL_LONG:
                        ((PhysicalLong) itemField.getValue()).setValue((long) physicalValue);
                        break;
                }
            }
        }
    }
}
