/*
 * A dialog with two date spinners, from and to, whose common bounds come from setMinDate and
 * setMaxDate. OK clears the cancelled flag before hiding the dialog, while Cancel or any other way
 * of closing leaves the flag set. Because setVisible(true) resets the flag, every showing starts
 * as cancelled. With a modal dialog, the caller reads isCancelled and the two dates after
 * setVisible returns. The two spinners are bounded but not tied to each other.
 */
package com.dradara.esra.winst.datalog.configchooser.ui;

import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Lets the user choose the time range of the logs to collect, within the bounds the logs have.
 * Closing the dialog any other way than with OK cancels it.
 */
public class DateRangeSelectorDialog extends JDialog
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final SpinnerDateModel fromModel = new SpinnerDateModel();
    private final SpinnerDateModel toModel = new SpinnerDateModel();
    /**
     * Starts true, so a dialog closed without OK counts as cancelled.
     */
    private boolean cancelled = true;

    public DateRangeSelectorDialog(Frame owner, boolean modal)
    {
        super(owner, KBResourceBundle.getBundle(BUNDLE).getString("Select_time_range"), modal);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel(KBResourceBundle.getBundle(BUNDLE).getString("From:")));
        fields.add(new JSpinner(fromModel));
        fields.add(new JLabel(KBResourceBundle.getBundle(BUNDLE).getString("To:")));
        fields.add(new JSpinner(toModel));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The flag is set before hiding, so a modal setVisible(true) returns with it
                // already false.
                cancelled = false;
                setVisible(false);
            }
        }));
        buttons.add(new JButton(new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        }));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Sets the earliest time that can be chosen; the range starts there.
     */
    public void setMinDate(long time)
    {
        // Sets the start bound of both spinners, but the start value only of the from spinner. For
        // example, setMinDate(1000) and then setMaxDate(5000) give from 1000 and to 5000, both
        // limited to 1000..5000. Both calls should come before the dialog is shown.
        fromModel.setStart(new Date(time));
        toModel.setStart(new Date(time));
        fromModel.setValue(new Date(time));
    }

    /**
     * Sets the latest time that can be chosen; the range ends there.
     */
    public void setMaxDate(long time)
    {
        // Mirrors setMinDate: it sets the end bound of both spinners and the value of the to
        // spinner only.
        fromModel.setEnd(new Date(time));
        toModel.setEnd(new Date(time));
        toModel.setValue(new Date(time));
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Resetting on every showing keeps an OK from an earlier showing from carrying over.
            cancelled = true;
        }
        super.setVisible(visible);
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public long getFromDate()
    {
        // The value is returned as milliseconds since the epoch, as Date.getTime gives it.
        return fromModel.getDate().getTime();
    }

    public long getToDate()
    {
        return toModel.getDate().getTime();
    }
}
