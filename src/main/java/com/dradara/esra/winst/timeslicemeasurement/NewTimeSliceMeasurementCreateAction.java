/*
 * Menu action that opens a panel for starting a new timeslice measurement; it is filed under an
 * action group whose name is built from two resource strings and is kept off the toolbar. The
 * panel is created only when the framework grants resources for ConnectionAware users. Each
 * constructed action overwrites the static instance that getInstance returns.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class NewTimeSliceMeasurementCreateAction  extends CreateAction implements ConnectionAware {
	
	private static NewTimeSliceMeasurementCreateAction instance = null;
	

	private NewTimeSliceMeasurementPanel panel;

	public NewTimeSliceMeasurementCreateAction(AccessChecker accessChecker) {
		super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + "." + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Timeslice_measurement") + ".DefaultCreateActionGroup", accessChecker);
		this.putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/timeslicemeasurement/TimeSliceMeasurementResourceBundle").getString("new_measurement"));
		this.putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/CPU.gif"))));		
		this.setHelpIDString("ser_newtimeslicemeas");	
		instance = this;
	}

	static NewTimeSliceMeasurementCreateAction getInstance() {
		return instance;
	}

	public void create() {
		
		// show new measurement panel
		if (FrameWork.getInstance().acquireResources(this, ConnectionAware.class)) {
			panel = new NewTimeSliceMeasurementPanel(this);
			panel.toFront();
		}
		
	}

	public boolean isVisibleOnToolbar() {
		return false;
	}

}
