/*
 * Provides the unit-information step of a system information recording. collect creates a
 * recording view suited to the mode and starts a UnitInfoReadTask if it is idle. It then registers
 * the view with DataRecordingController and subscribes it to the transmitter matching the current
 * connection. stop2 stops any task still referenced, unregisters the view and drops it.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.data.ProjectHwType;
import com.dradara.esra.service.unitinfo.DcuV3UnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.UnitInformationTransmitter;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.systeminfo.SystemInformationProvider;
import com.dradara.util.KBResourceBundle;

public class UnitInfoRecordingService implements SystemInformationProvider {

	UnitInfoReadTask unitInfoTask;
	/**
	 * Reported by getEstimatedTime as the step's expected duration in milliseconds.
	 */
	private static final int waitTimeMs = 5000;
	private RecordingView recordingView;

	@Override
	public int getEstimatedTime() {
		return waitTimeMs;
	}

	@Override
	public String getStatusText() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
				.getString("_create_target_information...");
	}

	@Override
	public void collect(int accessRight) {
		// DCU V3 mode records through a RecordingUnitInfoView; every other mode records through a
		// UnitInfoRecorder.
		recordingView = isDcuV3Mode() ? new RecordingUnitInfoView() : new UnitInfoRecorder();
		unitInfoTask = new UnitInfoReadTask();
		unitInfoTask.runIfIdle();

		if (recordingView != null) {
			DataRecordingController.getInstance().addRecordingView(recordingView);
			if (ConnectionManager2.getInstance().getDcuV3Connection() == null)
				UnitInformationTransmitter.create().addListener(recordingView);
			else{
				DcuV3UnitInformationTransmitter.create().addListener(recordingView);
			}
		}
		unitInfoTask = null;

	}




	@Override
	public void stop2() {
		if (unitInfoTask != null)
			unitInfoTask.stop(false);
		if (recordingView != null) {
			DataRecordingController.getInstance().removeRecordingView(recordingView);
			UnitInformationTransmitter.create().removeListener(recordingView);
			recordingView = null;
		}
		unitInfoTask = null;
	}

	@Override
	public boolean isCscCheckNeeded() {
		return true;
	}

	@Override
	public boolean isPcCheckNeeded() {
		return false;
	}

	/**
	 * True only in DCU service mode, and only when the project hardware is DCU V3 or a DCU V3
	 * connection is open.
	 */
	public static boolean isDcuV3Mode() {
		return WinstContext.getServiceMode() == ServiceMode.DCU
				&& (WinstContext.getHardwareType() == ProjectHwType.DCU_V3_HW
						|| ConnectionManager2.getInstance().getDcuV3Connection() != null);
	}
}
