/*
 * A time-of-day editor made of a text field showing HH:mm:ss and a scroll bar used as a spinner.
 * Typing is swallowed. Left and Right first parse the field under the caret back into the
 * calendar, then move the caret between fields. Up, Down and scroll-bar moves roll the field under
 * the caret. The Calendar held by the DateFormat is the value; after each change the text is
 * rewritten from it. When the text changes, a "Date changed" property change is fired.
 */
package com.dradara.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class TimeBean extends JPanel {
    /**
     * Holds both the HH:mm:ss pattern and the Calendar that stores the current value; getTime
     * reads from it.
     */
    DateFormat format;

    /**
     * A field index equals the number of separators before the caret: hours 0, minutes 1, seconds
     * 2.
     */
    private final int HOUR_FIELD = 0;
    private final int MIN_FIELD = 1;
    private final int SEC_FIELD = 2;

    private char separator = ':';

    /**
     * The last scroll-bar value, compared with each new value to tell the direction of movement.
     */
    private int scrollValue;

    /**
     * Creates new form TimeBean
     */
    public TimeBean() {
        initComponents();
        spin.setUI(new BasicScrollBarUI());
        format = new SimpleDateFormat("HH:mm:ss");
        format.setCalendar(Calendar.getInstance());
        text.setText(format.format(format.getCalendar().getTime()));
        // A 0..1000 range started at 500 leaves room to move both ways. scrollValue starts at 500
        // so the first event has a baseline.
        spin.setMaximum(1000);
        spin.setMinimum(0);
        spin.setValue(500);
        scrollValue = 500;
        spin.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                onScrollAdjusted(e);
            }
        });
    }

    private void initComponents() {
        text = new JTextField();
        spin = new JScrollBar();

        setLayout(new GridBagLayout());

        text.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(final java.awt.event.KeyEvent evt) {
                    consumeKeyTyped(evt);
                }

                public void keyPressed(final java.awt.event.KeyEvent evt) {
                    handleKeyPressed(evt);
                }
            });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        add(text, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(spin, gridBagConstraints);
    }

    private void onScrollAdjusted(AdjustmentEvent e) {
        // A rising value decrements and anything else increments, including an equal value. For
        // example, 500 to 501 decrements.
        if (e.getValue() > scrollValue) {
            decrementField();
        } else {
            incrementField();
        }
        scrollValue = e.getValue();
    }

    private void consumeKeyTyped(KeyEvent evt) {
        // Every typed character is consumed, so the field cannot be edited by typing.
        evt.consume();
    }

    private void handleKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
            evt.consume();
            moveCaretLeft();
        } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
            evt.consume();
            moveCaretRight();
        } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
            evt.consume();
            incrementField();
        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
            evt.consume();
            decrementField();
        } else {
            // Every other pressed key is consumed as well.
            evt.consume();
        }
    }

    /**
     * Returns false for a position outside the string, such as -1 for an empty string.
     */
    private boolean isDigitAt(String buffer, int pos) {
        if ((buffer.length() <= pos) || (pos < 0)) {
            return false;
        }

        char ch = buffer.charAt(pos);

        return (ch >= '0') && (ch <= '9');
    }

    /**
     * Walks to the n-th separator and returns the index after it. For "12:34:56", field 1 finds
     * ':' at 2 and returns 3; field 2 finds ':' at 5 and returns 6.
     */
    private int fieldStartPosition(int field) {
        int result = 0;

        if (field == 0) {
            return 0;
        }

        while (field > 0) {
            result = text.getText().indexOf(separator, result + 1);
            field--;
        }

        return result + 1;
    }

    /**
     * Counts separators strictly before pos. For "12:34:56" with pos 3, only the ':' at 2 counts,
     * giving 1.
     */
    private int countSeparatorsBefore(String buffer, int pos) {
        int result = 0;
        int index = buffer.indexOf(separator, 0);

        while ((index < pos) && (index >= 0)) {
            result++;
            index = buffer.indexOf(separator, index + 1);
        }

        return result;
    }

    private int currentFieldIndex() {
        return countSeparatorsBefore(text.getText(), text.getCaretPosition());
    }

    /**
     * Commits the field under the caret, reformats the text keeping the caret, then jumps: from
     * seconds to the start of minutes, otherwise to 0.
     */
    private void moveCaretLeft() {
        applyTextToCalendar();

        int pos = text.getCaretPosition();
        text.setText(format.format(format.getCalendar().getTime()));
        text.setCaretPosition(pos);

        int resultPos = 0;

        if (currentFieldIndex() == SEC_FIELD) {
            resultPos = fieldStartPosition(MIN_FIELD);
        } else {
            resultPos = fieldStartPosition(HOUR_FIELD);
        }

        text.setCaretPosition(resultPos);
    }

    private void moveCaretRight() {
        applyTextToCalendar();

        int pos = text.getCaretPosition();
        text.setText(format.format(format.getCalendar().getTime()));
        text.setCaretPosition(pos);

        // This starting value is always overwritten by the branch below.
        int resultPos = fieldStartPosition(SEC_FIELD);

        // From hours the caret jumps to minutes; from minutes or seconds it jumps to the start of
        // seconds.
        if (currentFieldIndex() == HOUR_FIELD) {
            resultPos = fieldStartPosition(MIN_FIELD);
        } else {
            resultPos = fieldStartPosition(SEC_FIELD);
        }

        text.setCaretPosition(resultPos);
    }

    private void incrementField() {
        // Snaps the caret to the start of its field, so the field checks below agree. Caret 7 in
        // "12:34:56" moves to 6.
        text.setCaretPosition(fieldStartPosition(countSeparatorsBefore(
                    text.getText(), text.getCaretPosition())));

        if (currentFieldIndex() == HOUR_FIELD) {
            // Calendar.roll changes one field without carrying, so 23 rolled up becomes 00 and the
            // date stays the same.
            format.getCalendar().roll(Calendar.HOUR_OF_DAY, true);
        }

        if (currentFieldIndex() == MIN_FIELD) {
            format.getCalendar().roll(Calendar.MINUTE, true);
        }

        if (currentFieldIndex() == SEC_FIELD) {
            format.getCalendar().roll(Calendar.SECOND, true);
        }

        // The old text is captured before the reformat, so a roll that leaves the text unchanged
        // fires no event.
        String oldValue = text.getText();
        int pos = text.getCaretPosition();
        text.setText(format.format(format.getCalendar().getTime()));
        text.setCaretPosition(pos);

        String newValue = text.getText();

        if (!oldValue.equals(newValue)) {
            firePropertyChange("Date changed", oldValue, newValue);
        }
    }

    /**
     * Mirror of incrementField; rolling down wraps, so minute 00 becomes 59.
     */
    private void decrementField() {
        text.setCaretPosition(fieldStartPosition(countSeparatorsBefore(
                    text.getText(), text.getCaretPosition())));

        if (currentFieldIndex() == HOUR_FIELD) {
            format.getCalendar().roll(Calendar.HOUR_OF_DAY, false);
        }

        if (currentFieldIndex() == MIN_FIELD) {
            format.getCalendar().roll(Calendar.MINUTE, false);
        }

        if (currentFieldIndex() == SEC_FIELD) {
            format.getCalendar().roll(Calendar.SECOND, false);
        }

        String oldValue = text.getText();
        int pos = text.getCaretPosition();
        text.setText(format.format(format.getCalendar().getTime()));
        text.setCaretPosition(pos);

        String newValue = text.getText();

        if (!oldValue.equals(newValue)) {
            firePropertyChange("Date changed", oldValue, newValue);
        }
    }

    /**
     * Parses the field under the caret into the calendar. One trailing non-digit is dropped, empty
     * text counts as 0, unparsable text becomes 0, and out-of-range values become 0.
     */
    private void applyTextToCalendar() {
        if (currentFieldIndex() == HOUR_FIELD) {
            String strValue = text.getText()
                                  .substring(0,
                    text.getText().indexOf(separator)).trim();

            if (!isDigitAt(strValue, strValue.length() - 1)) {
                strValue = strValue.substring(0, strValue.length() - 1);
            }

            if (strValue.length() == 0) {
                strValue = "0";
            }

            int value;

            try {
                value = Integer.parseInt(strValue);
            } catch (Exception e) {
                value = 0;
            }

            if (value > 23) {
                format.getCalendar().set(Calendar.HOUR_OF_DAY, 0);

                return;
            }

            // When the whole text does not end in a digit and the hour is 12, the calendar's
            // current half of the day decides: 12 if its hour is 12 or later, otherwise 0.
            if ((value == 12) &&
                    !isDigitAt(text.getText().trim(),
                            text.getText().trim().length() - 1)) {
                if (format.getCalendar().get(Calendar.HOUR_OF_DAY) > 11) {
                    format.getCalendar().set(Calendar.HOUR_OF_DAY, 12);
                } else {
                    format.getCalendar().set(Calendar.HOUR_OF_DAY, 0);
                }

                return;
            }

            // Text that does not end in a digit sets the 12-hour HOUR field, which keeps the
            // current half of the day: value 3 on a 15:xx calendar gives 15.
            if (!isDigitAt(text.getText().trim(),
                        text.getText().trim().length() - 1)) {
                format.getCalendar().set(Calendar.HOUR, value);

                return;
            }

            // Text ending in a digit is taken as a 24-hour value.
            format.getCalendar().set(Calendar.HOUR_OF_DAY, value);
        }

        if (currentFieldIndex() == MIN_FIELD) {
            // Minutes span from the start of field 1 to the next separator at or after the caret.
            String strValue = text.getText()
                                  .substring(fieldStartPosition(MIN_FIELD),
                    text.getText().indexOf(separator, text.getCaretPosition()))
                                  .trim();

            if (!isDigitAt(strValue, strValue.length() - 1)) {
                strValue = strValue.substring(0, strValue.length() - 1);
            }

            if (strValue.length() == 0) {
                strValue = "0";
            }

            int value;

            try {
                value = Integer.parseInt(strValue);
            } catch (Exception e) {
                value = 0;
            }

            // Out-of-range values reset to 0 rather than clamping: "75" gives minute 0.
            if (value > 59) {
                format.getCalendar().set(Calendar.MINUTE, 0);
            } else {
                format.getCalendar().set(Calendar.MINUTE, value);
            }
        }

        if (currentFieldIndex() == SEC_FIELD) {
            // Seconds run to the end of the text. Every trailing non-digit is stripped, after
            // empty text has become "0".
            String strValue = text.getText().substring(fieldStartPosition(2))
                                  .trim();

            if (strValue.length() == 0) {
                strValue = "0";
            }

            while (!isDigitAt(strValue, strValue.length() - 1)) {
                strValue = strValue.substring(0, strValue.length() - 1);
            }

            int value;

            try {
                value = Integer.parseInt(strValue);
            } catch (Exception e) {
                value = 0;
            }

            if (value > 59) {
                format.getCalendar().set(Calendar.SECOND, 0);
            } else {
                format.getCalendar().set(Calendar.SECOND, value);
            }
        }
    }

    /**
     * Formats the calendar, not the text field, so it returns the last committed value, such as
     * "09:05:00".
     */
    public String getTime() {
        return format.format(format.getCalendar().getTime());
    }

    /**
     * The flag is applied to the text field and the scroll bar only; both branches do the same
     * thing.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled) {
            text.setEnabled(isEnabled);
            spin.setEnabled(isEnabled);
        } else {
            text.setEnabled(isEnabled);
            spin.setEnabled(isEnabled);
        }
    }

    private JScrollBar spin;
    private JTextField text;
}
