/*
 * Connects event memory to the system information recording. collect builds a recording-mode
 * controller with counter reading on, attaches a new data recorder, runs the controller if it is
 * idle, and then detaches the recorder. refresh adds this provider while a project is open and
 * removes it otherwise.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.service.eventhistory.FMNFilter;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.systeminfo.SystemInformationProvider;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;

public class EventMemoryRecorder implements SystemInformationProvider {

	/**
	 * Reported as the estimated collection time, in whatever unit the provider interface uses.
	 */
	private static final int REFRESH_INTERVAL = 4000;
	private EventMemoryDataRecorder recordingView = null;
	EventMemoryController controller;
	boolean active;

	@Override
	public int getEstimatedTime() {
		return REFRESH_INTERVAL;
	}

	@Override
	public String getStatusText() {
		return (KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("create_Event_Memory_..."));
	}

	@Override
	public void collect(int accessRight) {
		FMNFilter filter = new FMNFilter(accessRight);
		filter.setReadCounter(true);
		// Passing true for recording makes initialize skip registering for connection state
		// changes.
		controller = new EventMemoryController(filter, true, accessRight);

		if(recordingView == null)
		{
			recordingView = new EventMemoryDataRecorder();
		}

		// The recorder is detached as soon as this returns, so it only captures what this run
		// notifies.
		controller.runIfIdle();

		DataRecordingController.getInstance().removeDataRecordingState(recordingView);
		EventMemoryNotifier.getInstance().removeListener(recordingView);
		recordingView = null;

	}

	public void refresh() {
		EventMemoryRecorder recorder = this;
		if(WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE)
		{
			SystemInformationRecorder.getInstance().addProvider(recorder);
		} else {
			SystemInformationRecorder.getInstance().removeProvider(recorder);
		}

	}

	@Override
	public void stop2() {
		if (controller != null) // controller is null until collect was called
			controller.stop(false);
	}

	@Override
	public boolean isCscCheckNeeded() {
		return true;
	}

	@Override
	public boolean isPcCheckNeeded() {
		return true;
	}  		
}
