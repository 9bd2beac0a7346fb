/*
 * Extends VisualSignal into an editable table row whose value can be forced. A subclass supplies
 * the editor ItemFields, and the constructor stores them together with the signal itself in items.
 * getForcibleValue reads the field's typed value and passes it back through v_con.convertToBack,
 * while setForcibleValue writes v_con.convert results into the same field. getColor uses
 * signalState and idleSince to tint the row once the signal stops reporting. setSignalState and
 * disableSignalState change that state and ask parentTable for a UI refresh.
 */
package com.dradara.esra.winst.signal;

import com.dradara.data.BoardSignal;
import com.dradara.esra.comm.EsraComm;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;
import com.dradara.util.type.TwoStateNumber;
import com.dradara.util.visualization.VisualSignal;
import com.dradara.util.visualization.VisualSignalFactory;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.SwingUtilities;

/**
* <p>Title: ForcibleSignal</p>
* <p>Description: Abstract base class for all signal types to display signal values and allows the signal to be editable.</p>
*/
public abstract class ForcibleSignal
      extends VisualSignal {

    protected Object[] items;
    protected boolean physicalValue = false;
    protected TableControl parentTable = null;
    /**
     * Timestamp marking when signalState last went false; 0 means "state was true" and 1 means
     * "treat as idle since the epoch", which makes getColor choose full PINK immediately.
     */
    private long idleSince = 1;

    public ForcibleSignal(BoardSignal signal, boolean forcible, TableControl parent,
          boolean isNotDefaultNorTemporaryOperatorLicense) {
        super("",
              Color.WHITE,
              forcible,
              signal,
              parent);
        parentTable = parent;
        // buildItems runs inside this constructor, before any subclass field initializers, so
        // implementations can only rely on their parameter and superclass state.
        Object[] temp = buildItems(isNotDefaultNorTemporaryOperatorLicense);
        this.items = new Object[temp.length + 1];
        for (int i = 0; i < temp.length; i++) {
            this.items[i] = temp[i];
        }
        // The signal itself is always the last element, e.g. 3 built items give a 4-element array
        // with this at index 3.
        this.items[temp.length] = this;
    }

    /**
    * Abstract method which has to be implemented by all subclasses
    * ItemField objects for the editor view of the given signal type are returned
    * @return Object[]
    */
    protected abstract Object[] buildItems(boolean isNotDefaultNorTemporaryOperatorLicense);

    /**
    * Current editable value
    * @return ItemField
    */
    protected abstract ItemField getItemField();

    /**
    * Uses the forcible value to set it to itemField
    */
    public abstract void refreshItems();

    public void setForceState(boolean value) {}

    public void paintComponent(Graphics2D gp) {}

    @Override
    public Color getColor() {
        Color ret = super.getColor();
        // An inactive signal gets a light red tint for up to 1500 ms after going idle while the
        // device is initialized, then full pink.
        if (!this.signalState) {
            // Only a 0 marker starts a new idle period; the 1 marker set at construction or by
            // disableSignalState keeps the elapsed time huge, so the light tint is skipped.
            if (this.idleSince == 0)
                this.idleSince = System.currentTimeMillis();
            if ((System.currentTimeMillis() - this.idleSince <= 1500) && EsraComm.get().getDevice().isInitialized()) {
                ret = new Color(255, 230, 230);
            } else {
                ret = Color.PINK;
            }
        } else {
            // Resetting to 0 makes the next inactive call record the current time as the start of
            // the grace window.
            this.idleSince = 0;
        }
        return ret;
    }

    /**
    * Read current value from eps and force to eps
    */
    public void forceCurrentValue() {
        // The value comes from getForcibleValue, so the table's editing is stopped and the item
        // field is converted back before it is sent for this channel.
        VisualSignalFactory.get().setForceValue(getChannel(), getForcibleValue());
    };

    Object[] getItems() {
        return this.items;
    }

    /**
    * Read forcible value from itemField
    * @return double
    */
    @Override
    public double getForcibleValue() {
        // Ends any table editing before the item field is read, so a value still being typed is
        // not lost.
        parentTable.stopEditing();

        // A null item field, or a type not handled below, yields 0.0 before the back-conversion.
        double ret = 0.0;
        ItemField itemField = getItemField();
        if (itemField != null) {
            switch (itemField.getType()) {
                case ItemField.LONG:
                    ret = ((Long) itemField.getValue()).doubleValue();
                    break;
                case ItemField.DOUBLE:
                    ret = ((Double) itemField.getValue()).doubleValue();
                    break;
                case ItemField.PHYSICAL_DOUBLE:
                    ret = ((PhysicalDouble) itemField.getValue()).getValue();
                    break;
                case ItemField.TWO_STATE_DOUBLE:
                    ret = ((TwoStateDouble) itemField.getValue()).getValue();
                    break;
                case ItemField.PHYSICAL_LONG:
                    ret = ((PhysicalLong) itemField.getValue()).getValue();
                    break;
                case ItemField.TWO_STATE_LONG:
                    ret = ((TwoStateLong) itemField.getValue()).getValue();
                    break;
            }
        }
        // The displayed value was produced with v_con.convert, so it goes through convertToBack
        // before it is returned.
        return v_con.convertToBack(ret);
    }

    boolean isForcibleNow() {
        // A forcible signal whose value is a two-state number counts as forcible now only while
        // that number's state is true; other value types keep the plain forcible flag.
        boolean ret = this.forcible;
        if (this.forcible) {
            ItemField item = getItemField();
            if (item != null) {
                if ((item.getValue() instanceof TwoStateDouble) || (item.getValue() instanceof TwoStateLong))
                    ret &= ((TwoStateNumber)item.getValue()).getState();
            }
        }
        return ret;
    }

    /**
    * Set physical value
    * @param physical boolean
    */
    public void setPhysical(boolean physical) {
        // Changing the flag alone does not refresh the display, so the current value is re-applied
        // on the Swing event thread.
        physicalValue = physical;
        if (SwingUtilities.isEventDispatchThread())
            setCurrentValue(this.currentValue, false);
        else
            SwingUtilities.invokeLater(new Thread() {
            // The Thread object only serves as a Runnable for invokeLater and is never started as
            // a thread.
            @Override
            public void run() {
                super.run();
                ForcibleSignal.this.setCurrentValue(ForcibleSignal.this.currentValue, false);
            }
        });
    }

    /**
    * Store forcible value given as parameter into itemField
    * @param value double
    */
    @Override
    public void setForcibleValue(double value) {
        // The superclass stores the raw value first; the item field then receives the converted
        // value so the editor shows the same number.
        super.setForcibleValue(value);
        ItemField itemField = getItemField();
        if (itemField != null) {
            switch (itemField.getType()) {
                case ItemField.LONG:
                    // The long cast truncates toward zero, e.g. a converted 2.7 is stored as 2;
                    // the PHYSICAL_LONG and TWO_STATE_LONG cases do the same.
                    itemField.setItemValue(new Long((long) v_con.convert(value)));
                    break;
                case ItemField.DOUBLE:
                    itemField.setItemValue(new Double(v_con.convert(value)));
                    break;
                // The physical and two-state cases update the object already held by the field in
                // place, while LONG and DOUBLE replace the field's value.
                case ItemField.PHYSICAL_DOUBLE:
                    ((PhysicalDouble) itemField.getValue()).setValue(v_con.convert(value));
                    break;
                case ItemField.TWO_STATE_DOUBLE:
                    ((TwoStateDouble) itemField.getValue()).setValue(v_con.convert(value));
                    break;
                case ItemField.PHYSICAL_LONG:
                    ((PhysicalLong) itemField.getValue()).setValue((long) v_con.convert(value));
                    break;
                case ItemField.TWO_STATE_LONG:
                    ((TwoStateLong) itemField.getValue()).setValue((long) v_con.convert(value));
                    break;
            }
        }
    }

    public void setSignalState(boolean enabled) {
        signalState = enabled;
        parentTable.requestUiUpdate();
    }

    public void disableSignalState() {
        // Setting the 1 marker makes getColor show full pink at once instead of the short
        // light-tint window.
        idleSince = 1;
        signalState = false;
        parentTable.requestUiUpdate();
    }
}
