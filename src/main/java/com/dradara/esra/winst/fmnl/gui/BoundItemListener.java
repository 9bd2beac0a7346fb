/*
 * Keeps a check box, a CalendarBean and a time field consistent. itemStateChanged and updateBound
 * both end in setBoundEnabled. That method enables or disables both fields, puts the default time
 * into an empty time field on enabling, and clears the time field on disabling.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.util.ui.CalendarBean;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;

/**
 * Ties a time range bound to its check box: the day and time fields of the bound are usable only
 * while the box is ticked; ticking it fills an empty time field with the default time.
 */
public class BoundItemListener implements ItemListener {

    private final CalendarBean dateBean;
    private final JFormattedTextField timeField;
    private final Date defaultTime;

    public BoundItemListener(CalendarBean dateBean, JFormattedTextField timeField, Date defaultTime) {
        this.dateBean = dateBean;
        this.timeField = timeField;
        this.defaultTime = defaultTime;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // The event's source must be a JCheckBox, or the cast fails.
        setBoundEnabled(e.getStateChange() == ItemEvent.SELECTED, (JCheckBox) e.getItemSelectable());
    }

    /**
     * Ticks or clears the box and shows the day and time of a date.
     *
     * @param date the bound's day and time, null to keep the fields as they are
     */
    public void updateBound(boolean enabled, JCheckBox checkBox, Date date) {
        // If this listener is registered on the box, a state change here also fires
        // itemStateChanged; running setBoundEnabled twice gives the same result.
        checkBox.setSelected(enabled);
        if (date != null) {
            dateBean.setGlobalDate(date);
            timeField.setValue(date);
        }
        // This runs after the date is set, so an enabled bound keeps the given time instead of
        // getting the default.
        setBoundEnabled(enabled, checkBox);
    }

    /**
     * Makes the day and time fields usable or not.
     */
    public void setBoundEnabled(boolean enabled, JCheckBox checkBox) {
        dateBean.setEnabled(enabled);
        timeField.setEnabled(enabled);
        if (enabled && timeField.getValue() == null) {
            timeField.setValue(defaultTime);
        } else if (!enabled) {
            // Disabling wipes the time, so re-enabling shows defaultTime rather than the earlier
            // time; the CalendarBean's date is left unchanged.
            timeField.setValue(null);
        }
    }
}
