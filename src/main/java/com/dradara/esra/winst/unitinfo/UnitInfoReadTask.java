/*
 * Runs one read of unit information in the background and reports the outcome through a
 * transmitter. The constructor picks the DCU V3 or the standard transmitter and stores it in a
 * static field, so the task constructed most recently decides the transmitter for every instance.
 * doWork resets progress and the UI, gets a reader from the factory, runs it and sets a status.
 * The finally block ends progress and clears the reading flag on every path.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.unitinfo.AbstractUnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.DcuV3UnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.UnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.service.AbstractUnitInformationListenerReader;
import com.dradara.util.KBResourceBundle;

import java.util.HashMap;

public class UnitInfoReadTask extends BackgroundTask {

	/**
	 * Shared by every task and replaced wholesale through setEsraCatalog; it is handed to the
	 * reader factory on each run.
	 */
	private static HashMap<String, String> esraCatalog = new HashMap<>();
	private AbstractUnitInformationListenerReader listenerReader;
	private static AbstractUnitInformationTransmitter transmitter = null;
	private int accessRight = 1;

	public UnitInfoReadTask() {
		transmitter = UnitInfoRecordingService.isDcuV3Mode() ? DcuV3UnitInformationTransmitter.create()
				: (AbstractUnitInformationTransmitter) (Object) UnitInformationTransmitter.create();
	}

	@Override
	protected void onStop() {
		if (listenerReader != null) {
			listenerReader.stop();
		}
	}

	@Override
	protected void doWork() {
		try {
			// Starts as faulty, so a BclException from readUnitInfo leaves the read reported as
			// having problems.
			boolean firmwareIDReadFault = true;
			transmitter.setProgressPercent(0);
			transmitter.clearUI();
			listenerReader = UnitInfoReaderFactory.createReader(transmitter, esraCatalog);
			try {
				firmwareIDReadFault = listenerReader.readUnitInfo();
			} catch (BclException bcle) {
				// ignore, the read counts as faulty
			}
			if (!firmwareIDReadFault) {
				transmitter.setStatusText(KBResourceBundle
						.getBundle("com/dradara/esra/winst/WinstResourceBundle")
						.getString("SW_version_read_finished_succesfully."));
			} else {
				transmitter.setStatusText(KBResourceBundle
						.getBundle("com/dradara/esra/winst/WinstResourceBundle")
						.getString("SW_version_read_finished_with_some_problem."));
			}
		} catch (CommunicationException ce) {
			transmitter.setStatusText(KBResourceBundle
					.getBundle("com/dradara/esra/winst/WinstResourceBundle")
					.getString("SW_version_read_finished_with_some_problem."));
			transmitter
					.addErrorMessage("Target connection has been lost during operation. ("
							+ ce.getMessage() + ")");
		} finally {
			transmitter.finishProgress();
			transmitter.setReading(false);
		}
	}

	public static void setEsraCatalog(HashMap esraBoards) {
		esraCatalog = esraBoards;
	}

	public int getAccessRight() {
		return accessRight;
	}

	public void setAccessRight(int accessRight) {
		this.accessRight = accessRight;
	}

}
