/*
 * Toggle action that stores whether events are shown by description. It then notifies every
 * listener through CommonEventBroadcaster so that every window redraws.
 */
package com.dradara.esra.winst.events.common;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Two-state action: checked shows events by their description instead of their name, in every
 * event window.
 */
public class ChangeViewOfEventNameAction extends KBAbstractAction implements CommonEventListener {

	public ChangeViewOfEventNameAction(int actionType, String actionCategory) {
		super(actionType, actionCategory, true, WinstContext.getResourceBundle().getString("Show_event_description"));
		putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Show_event_description"));
		// Starts from the stored setting, so the check matches what the windows already show.
		setChecked(EventDisplaySettings.isShowDescription());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The setting is written before the broadcast so that listeners read the new value.
		EventDisplaySettings.setShowDescription(getChecked());
		CommonEventBroadcaster.getInstance().eventsChanged();
	}

	/** keeps the check in step when the setting was changed in another window */
	@Override
	public void eventsChanged() {
		setChecked(EventDisplaySettings.isShowDescription());
	}

	/**
	 * The setting does not depend on the filter, so there is nothing to do here.
	 */
	@Override
	public void eventFilterChanged() {
	}
}
