/*
 * Puts a date spinner that steps by days into a panel and converts its date to and from text in
 * TimeFormatTransmitter.DATE_FORMAT, so callers can work with that text or with a Date. The
 * constructor parses the starting text through TimeFormatTransmitter and keeps the current date
 * when parsing fails. getDate and getGlobalDate both read the one spinner model, and setGlobalDate
 * writes to it.
 */
package com.dradara.util.ui;

import com.dradara.brick.framework.options.TimeFormatTransmitter;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Field to choose a day; the day is given as text in TimeFormatTransmitter.DATE_FORMAT.
 */
public class CalendarBean extends JPanel {

	/**
	 * No lower or upper bound is set, and the arrows step by one day. The model starts at the
	 * moment of construction, time of day included, which is what an unparsed start text leaves
	 * showing.
	 */
	private final SpinnerDateModel model = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH);
	private final JSpinner spinner = new JSpinner(model);

	public CalendarBean() {
		this(true, "");
	}

	/**
	 * @param enabled whether the day can be changed at first
	 * @param date the day shown at first, in DATE_FORMAT; "" for today
	 */
	public CalendarBean(boolean enabled, String date) {
		super(new BorderLayout());
		// The editor shows and parses typed text in the same pattern that getDate produces, so the
		// text the user sees matches the returned text.
		spinner.setEditor(new JSpinner.DateEditor(spinner, TimeFormatTransmitter.DATE_FORMAT));
		add(spinner);
		// Null and empty text both skip parsing and keep the initial date.
		if (date != null && date.length() > 0) {
			try {
				model.setValue(TimeFormatTransmitter.getInstance().parseDate(TimeFormatTransmitter.DATE_FORMAT, date));
			} catch (java.text.ParseException e) {
				// today stays
			}
		}
		// Goes through the override below, so the spinner is disabled too, not only the panel.
		setEnabled(enabled);
	}

	/**
	 * @return the day in TimeFormatTransmitter.DATE_FORMAT
	 */
	public String getDate() {
		// Formats the model's current date, so the result can be passed back to the constructor to
		// show the same day.
		return TimeFormatTransmitter.getInstance().format(TimeFormatTransmitter.DATE_FORMAT, model.getDate());
	}

	/**
	 * @return the day
	 */
	public Date getGlobalDate() {
		return model.getDate();
	}

	/**
	 * @param date the day to show
	 */
	public void setGlobalDate(Date date) {
		model.setValue(date);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}
}
