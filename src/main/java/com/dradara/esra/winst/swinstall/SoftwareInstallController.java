/*
 * Drives the dialog that follows a software installation on the connected device, using an int
 * event state machine fed through postEvent into handleEvent. The constructor gets the device's
 * service handler and posts event 0, which reads the installation status in the version 3 or
 * version 4+ layout and either opens the status dialog with event 72 or goes idle. Event 72 fills
 * one table row per node, plus two step rows for version 4, and starts a StatusPoller thread. That
 * thread rereads the status, rewrites changed cells, and ends on completion, a stuck status, a
 * protocol error or a lost connection. The handler, both status fields and lastStatus are shared
 * between event handling and the poller thread, and the poller draws from the status that event 0
 * stored.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.directcan.NullDevice;
import com.dradara.esra.comm.ethernetusb.EthernetUsbDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.ste.SteHandler;
import com.dradara.esra.service.ste.SteHandlerV3;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SoftwareInstallController extends SoftwareInstallationLogic {

	/**
	 * Chosen by SteHandler.get for the Ethernet connection; its version decides which status
	 * layout is read. It stays null when that lookup throws, and then only STATE_IDLE is posted.
	 */
	private SteHandler steHandler = null;
	
	// states
	private static final int STATE_IDLE        = 100;                                                               

	// virtual events
	public static final int STATE_RESTORE_DEVICE        = 101;                                                               
	
	/**
	 * The poller stops and warns when the polled status has stayed equal to lastStatus for longer
	 * than this.
	 */
	private static final int STUCK_TIMEOUT_MS = 20000;
	/**
	 * Pause after the user enters a new device address while the connection is lost; lastChange is
	 * reset afterwards so this wait does not count toward STUCK_TIMEOUT_MS.
	 */
	private static final int RECONNECT_DELAY_MS = 20000;
	
	/**
	 * Filled by event 0 for version 3 handlers and rewritten by the poller; event 72 builds its
	 * rows from it.
	 */
	private SteHandlerV3.SoftwareInstallationStatusV3 statusV3;
	/**
	 * Filled by event 0 for version 4+ handlers and rewritten by the poller; event 72 builds its
	 * rows and phase rows from it.
	 */
	private SteHandlerV4.SoftwareInstallationStatusV4 statusV4;
	/**
	 * Baseline the poller compares each read against; event 0 stores its read here, so the poller
	 * only redraws once the device reports something different from what event 72 already showed.
	 */
	private SteHandler.AbstractSoftwareInstallationStatus lastStatus;
	/**
	 * Set by event 72 and cleared by event 4; the poller keeps its own copy taken at construction.
	 */
	private SWInstallPanel panel;
	
	/**
	 * Stays null until event 72 starts it, which is why events 74 and 77 check it first.
	 */
	StatusPoller poller = null;
	
	public SoftwareInstallController() {
		try {
			steHandler = SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
			postEvent(0);
		} catch (CommunicationException ex) {
			postEvent(STATE_IDLE);
		}
	}
	
	/**
	 * Method for event processing. 
	 */
	@Override
	protected void handleEvent(int event) {
		switch (event) {
		case 0: // initial event: check whether an installation is running
			boolean running = false;
			// Version 4 and above report a phase; only phases 1 and 2 count as running, so an
			// installation already in phase 3 at startup is treated as idle.
			if(steHandler.getVersion() >= 4){
				try {
					statusV4 = ((SteHandlerV4)steHandler).softwareInstallationStatus();
					lastStatus = statusV4;
					running = statusV4.getPhase() > 0 && statusV4.getPhase() < 3;
				} catch (CommunicationException ex) {
					// A failed read leaves running false, so the controller goes idle.
					System.out.println("No response for SWI status");
				}
			} else if (steHandler.getVersion() == 3) {
				try {
					statusV3 = ((SteHandlerV3)steHandler).softwareInstallationStatus();
					for (int i=0; i < statusV3.getNodes().length; i++) {
						short status = statusV3.getDownloadStatus()[i];
						// running or waiting for download
						if (status == 1 ||
							status == 2) {
							running = true;
						}
					}
					lastStatus = statusV3;
				} catch (CommunicationException ex) {
					System.out.println("No response for SWI status");
				}
			}
			if (running) {
				postEvent(72);
			} else {
				postEvent(STATE_IDLE);
			}
			break;
		case 72: // installation running: show the status dialog
			panel = SWInstallPanel.showInstallDialog(null);
			// Uses whichever status field event 0 filled for this handler type.
			if(steHandler instanceof SteHandlerV4){
				// Each version 4 row is node, download state, erase state, in node order, so row i
				// matches node i for the poller.
				for (int i=0; i < statusV4.getNodes().length; i++) {
					Object downloadState = null;
					Object eraseState = null;
					// Codes 0 to 5 map to text, except 1, which shows the progress number; any
					// other code leaves the cell null.
					switch (statusV4.getDownloadStatus()[i]) {
					case 0x00:
						downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_OK");
						break;
					case 0x01:
						downloadState = new Integer(statusV4.getProgress());
						break;
					case 0x02:
						downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Waiting_for_download");
						break;
					case 0x03:
						downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_error");
						break;
					case 0x04:
						downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_skipped");
						break;
					case 0x05:
						downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_not_needed");
						break;
					}
					// Erase codes 0 to 3 map to text; any other code leaves the cell null.
					switch (statusV4.getEraseStatus()[i]) {
					case 0x00:
						eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_ok");
						break;
					case 0x01:
						eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Not_to_be_erased");
						break;
					case 0x02:
						eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_to_be_done");
						break;
					case 0x03:
						eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_error");
						break;
					}
					panel.addRow(new Object[]{statusV4.getNodes()[i],downloadState, eraseState});
				}
				// Two step rows follow the node rows; with 3 nodes they are rows 3 and 4, which
				// the poller addresses as getNodes().length and getNodes().length + 1.
				if(statusV4.getPhase() == 1){
					panel.addRow(new Object[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_event_memory_areas"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Not_started"), ""});
					panel.addRow(new Object[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Final_check"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Not_started"), ""});
				} else if(statusV4.getPhase() == 2){
					panel.addRow(new Object[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_event_memory_areas"), new Integer(statusV4.getProgress()), ""});
					panel.addRow(new Object[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Final_check"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Not_started"), ""});
				} else if(statusV4.getPhase() == 3){
					panel.addRow(new Object[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_event_memory_areas"), "Finished", ""});
					panel.addRow(new Object[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Final_check"), new Integer(statusV4.getProgress()), ""});
				}
			}else{
				// Version 3 rows have only a node and a download state column.
				for (int i=0; i < statusV3.getNodes().length; i++) {
					short status = statusV3.getDownloadStatus()[i];
					switch (status) {
						case 0: // OK
							panel.addRow(new Object[]{statusV3.getNodes()[i], KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK")});
							break;
						case 1: // running
							panel.addRow(new Object[]{statusV3.getNodes()[i], new Integer(statusV3.getProgress())});
							break;
						case 2: // waiting for download
							panel.addRow(new Object[]{statusV3.getNodes()[i], KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Waiting_for_download")});
							break;
						case 3: // error
							panel.addRow(new Object[]{statusV3.getNodes()[i], KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error")});
							break;
						case 4: // skipped
							panel.addRow(new Object[]{statusV3.getNodes()[i], KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_skipped")});
							break;
					}
				}				
			}
			// The poller copies panel when it is constructed, so panel must already be set here.
			poller = new StatusPoller();
			poller.start();
			break;
		case 74: // cancel downloading
			try {
				logMessage("Downloading canceled");
				// requestStop below runs only if this stop request succeeded.
				steHandler.softwareInstallationStop();
				// requestStop only sets a flag. Waiting nodes then stop enabling cancel, and in
				// version 3 they show as skipped and no longer keep the poll running.
				if(poller!=null)
					poller.requestStop();
			} catch (CommunicationException ex) {
				// After a failed stop request the cancel button is enabled again so the user can
				// retry.
				panel.getCancelButton().setEnabled(true);
				logMessage("Failed to cancel downloading");
			}
			break;
		// Cases fall through from here: 101 restores the device and continues into 77, which
		// aborts the poller, then into 4, which closes the dialog, then into 100, which resets.
		// Each entry point runs every step below it.
		case STATE_RESTORE_DEVICE:
			SwiStateListener.getInstance().setSwiState(0);
			EsraComm.get().setDevice(NullDevice.create(),true);
		case 77: // stop
			if(poller!=null)
				poller.abort();
		case 4: // done: close the dialog
			panel.getDialog().setVisible(false);
			panel.getDialog().dispose();
			// Cleared so the next event 72 opens a fresh dialog.
			panel = null;
		case STATE_IDLE:
			reset();
			FrameWork.getInstance().refresh();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Background thread that reads the status about every 500 ms and writes changes into the
	 * dialog's cells by row and column. It ends either with a Finish button or, after abort, by
	 * closing the dialog.
	 */
	private class StatusPoller  extends Thread {
		
		/**
		 * Loop condition; cleared on completion, a stuck status, an empty version 3 node list, or
		 * abort.
		 */
		private volatile boolean isRunning = true;
		
		/**
		 * Set by requestStop after a successful cancel.
		 */
		private volatile boolean stopped = false;
		
		/**
		 * Set only by abort; makes run close the dialog instead of offering Finish.
		 */
		private volatile boolean abortRequested = false;
		
		// The poller keeps its own reference to the dialog panel, taken when it is created.
		private volatile SWInstallPanel panel = SoftwareInstallController.this.panel;
				
		public StatusPoller() {
			super("StatusDisplayer");
		}
		
		public void requestStop() {
			stopped = true;
		}
		
		@Override
		public void run() {
			// Marks installation in progress; a normal end sets it back to 0, while the
			// protocol-error and lost-connection returns skip that.
			SwiStateListener.getInstance().setSwiState(1);// Set the SWI state
			// Counts consecutive failed reads; it is reset to 0 after each changed status.
			int errorCounter = 0;
			// Index of the last node seen downloading; when a later status lists no nodes, this
			// row is marked OK.
			int currentRow = -1;
			long lastChange = System.currentTimeMillis();
			while (isRunning) {
				boolean canCancel = false;
				if(steHandler instanceof SteHandlerV4){
					try {
						statusV4 = ((SteHandlerV4)steHandler).softwareInstallationStatus();
						// continue skips both the 500 ms sleep and the cancel-button check at the
						// loop end, so an unchanged status is read again at once.
						if (statusV4.equals(lastStatus)) {
							// After more than 20 s without change, isRunning is cleared and the
							// loop exits into the Finish handling.
							if (System.currentTimeMillis()-lastChange > STUCK_TIMEOUT_MS) {
								isRunning = false;
								KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), 
									KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SWI_Stuck"),
									KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
									JOptionPane.WARNING_MESSAGE);
							}
							continue;
						} else {
							lastChange = System.currentTimeMillis();
							lastStatus = statusV4;
							// From phase 2 on, cancel is disabled.
							if(statusV4.getPhase() > 1)
								panel.getCancelButton().setEnabled(false);
							if (statusV4.getPhase() == 2) {
								// Phase 2 shows progress in the erase-event-memory row, which sits
								// right after the node rows.
								panel.setCellValue(new Integer(statusV4.getProgress()), statusV4.getNodes().length, 1);
							} else if (statusV4.getPhase() == 3) {
								panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Finished"), statusV4.getNodes().length, 1);
								// In phase 3 the final-check row shows progress until it reaches
								// 100, then Finished.
								if(statusV4.getProgress() < 100)
									panel.setCellValue(new Integer(statusV4.getProgress()), statusV4.getNodes().length + 1, 1);
								else
									panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Finished"), statusV4.getNodes().length + 1, 1);							
							}
							if (statusV4.getNodes().length > 0 ) {
								for (int i=0; i < statusV4.getNodes().length; i++) {
									Object downloadState = null;
									Object eraseState = null;
									switch (statusV4.getDownloadStatus()[i]) {
									case 0x00:
										downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_OK");
										break;
									case 0x01:
										downloadState = new Integer(statusV4.getProgress());
										// A running node is tracked so it can be marked OK if a
										// later status drops the node list.
										currentRow = i;
										break;
									case 0x02:
										downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Waiting_for_download");
										// Cancel stays possible only while some node is still
										// waiting and no stop was requested.
										if(!stopped)
											canCancel = true;
										break;
									case 0x03:
										downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_error");
										break;
									case 0x04:
										downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_skipped");
										break;
									case 0x05:
										downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_not_needed");
										break;
									default:
										downloadState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Unknown") + " (" + statusV4.getDownloadStatus()[i] + ")";
									}
									panel.setCellValue(downloadState, i, 1);
									switch (statusV4.getEraseStatus()[i]) {
									case 0x00:
										eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_ok");
										break;
									case 0x01:
										eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Not_to_be_erased");
										break;
									case 0x02:
										eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_to_be_done");
										break;
									case 0x03:
										eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_error");
										break;
									default:
										eraseState = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Unknown") + " (" + statusV4.getEraseStatus()[i] + ")";
									}
									panel.setCellValue(eraseState, i, 2);
								}
							} else {
								if (currentRow >= 0) {
									panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"), currentRow, 1);
								}
							}
							errorCounter = 0;					
							// Polling ends on phase 0 or below, above 3, or phase 3 at 100 %; for
							// example, phase 3 at 99 % keeps it running.
							if(statusV4.getPhase() < 1 || statusV4.getPhase() > 3 || (statusV4.getPhase() == 3 && statusV4.getProgress() == 100))
								isRunning = false;
							if (isRunning) {
								try {
									sleep(500);
								} catch (InterruptedException ex) {
								}
							}
						}
					} catch (ProtocolViolationException ex) {
						// A protocol error closes the dialog through event 77 and returns,
						// skipping the Finish handling below.
						KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation"), ex.getMessage(), FrameWork.getInstance().getFrameWindow(), ex);
						postEvent(77);
						return;
					} catch (CommunicationException ex) {
						// Ethernet (ESRA device) may be disconnected or rebooted
						try {
							// The connection may be down while the device reboots, so failures are
							// retried after a short pause.
							sleep(500);
						} catch (InterruptedException ex1) {
						}

						// Errors while reading the connection state itself are ignored, and the
						// loop tries again.
						try
						{
							errorCounter++;
							// Recovery starts after more than 40 consecutive failures, roughly 20
							// s of 500 ms pauses plus request time, while the connection is not
							// established.
							if (errorCounter>40 && 
								ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
								// No device is connected, so we have to detect where to connect to
								// Not an EthernetUsbDevice: No autodetection is possible, ask for IP address
								if (!(EsraComm.get().getDevice() instanceof EthernetUsbDevice) && IpAddressDialog.promptAddress()!=null) {
									try {
										sleep(RECONNECT_DELAY_MS);
										// Restarts the stuck timer so the reconnect wait does not
										// trigger the stuck warning.
										lastChange = System.currentTimeMillis();
									} catch (InterruptedException ex1) {
									}
								} else {
									// EthernetUsbDevice: Autodetection
									try {
										// Still disconnected after the failures: the poller closes
										// the dialog via event 77 and exits.
										if (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
											postEvent(77);
											return;
										}
									} catch (CommunicationException ex1) {
										postEvent(77);
										return;
									}
								}
							}
						} catch (CommunicationException ex1) {
						}
					}
				}else{
					// Stays true unless some node is running, or waiting with no stop requested.
					boolean finished = true;
					try {
						statusV3 = ((SteHandlerV3)steHandler).softwareInstallationStatus();
						if (statusV3.equals(lastStatus)) {
							if (System.currentTimeMillis()-lastChange > STUCK_TIMEOUT_MS) {
								isRunning = false;
								KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), 
									KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SWI_Stuck"),
									KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
									JOptionPane.WARNING_MESSAGE);
							}
							continue;
						} else {
							lastChange = System.currentTimeMillis();
							lastStatus = statusV3;
							if (statusV3.getNodes().length > 0 ) {
								for (int i=0; i < statusV3.getNodes().length; i++) {
									// Codes outside 0 to 4 leave the cell unchanged and do not
									// keep the loop running.
									switch (statusV3.getDownloadStatus()[i]) {
									case 0: // OK
										panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"), i, 1);
										break;
									case 1: // running
										panel.setCellValue(new Integer(statusV3.getProgress()), i, 1);
										currentRow = i;
										finished = false;
										break;
									case 2: // waiting for download
										// After a stop request, waiting nodes show as skipped and
										// no longer hold the loop open.
										if(stopped)
											panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_skipped"), i, 1);
										else{
											panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Waiting_for_download"), i, 1);
											canCancel = true;
											finished = false;
										}
										break;
									case 3: // error
										panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), i, 1);
										break;
									case 4: // skipped
										panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_skipped"), i, 1);
										break;
									}
								}
							} else {
								// An empty node list ends version 3 polling either way; without a
								// tracked row, finished stays true.
								if (currentRow >= 0) {
									panel.setCellValue(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"), currentRow, 1);
									// This break leaves the while loop, not a switch, so the
									// Finish handling runs next.
									break;
								}
							}
							errorCounter = 0;					
							if(finished){
								isRunning = false;
							} else {
								try {
									sleep(500);
								} catch (InterruptedException ex) {
								}
							}
						}
					} catch (CommunicationException ex) {
						// Ethernet (ESRA device) may be disconnected or rebooted
						try {
							sleep(500);
						} catch (InterruptedException ex1) {
						}

						try
						{
							errorCounter++;
							if (errorCounter>40 && 
								ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
								try {
									// No device is connected, so we have to detect where to connect to
									// Not an EthernetUsbDevice: No autodetection is possible, ask for IP address
									if (!(EsraComm.get().getDevice() instanceof EthernetUsbDevice) && IpAddressDialog.promptAddress()!=null) {
										try {
											sleep(RECONNECT_DELAY_MS);
											lastChange = System.currentTimeMillis();
										} catch (InterruptedException ex1) {
										}
									} else {
										// EthernetUsbDevice: Autodetection
										if (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
											postEvent(77);
											return;
										}
									}
								} catch (Exception ex1) {
									postEvent(77);
									return;
								}
							}
						} catch (CommunicationException ex1) {
						}
						// keep the cancel button state untouched after a communication error
						continue;
					}
				}
				// Reached after each changed status, and in the version 4 path after a
				// communication error too. With no node waiting, the button is disabled, and this
				// loop never re-enables it.
				if (!canCancel && panel!=null && panel.getCancelButton()!=null)
					panel.getCancelButton().setEnabled(false);
			}
			// After abort, the poller closes its copy of the dialog instead of showing Finish.
			if (abortRequested) {
				if (panel!=null)
					hide();
			} else {
				if (panel!=null && panel.getCancelButton()!=null) {
					panel.getCancelButton().setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Finish"));	
					// Turns Cancel into Finish; code 4 is the handleEvent case that closes the
					// dialog and resets.
					panel.setCancelEventCode(4);
					panel.getCancelButton().setEnabled(true);		
				}
				SwiStateListener.getInstance().setSwiState(0);// Set the SWI ended
				
			}						
		}
		
		/**
		 * Closes the dialog on the Swing event thread, since run executes on the poller thread.
		 */
		private void hide() {
			SwingUtilities.invokeLater(	
					() -> {
						if (panel!=null) {
							if (panel.getDialog()!=null) {
								panel.getDialog().setVisible(false);
								panel.getDialog().dispose();
							}
							// Clears only the poller's copy; the controller's panel field is
							// cleared by event 4.
							panel=null;
						}
					}
				);
		}
		
		/**
		 * Called from handleEvent on another thread; both flags are volatile so the loop sees
		 * them, though it may finish a pending sleep first.
		 */
		private void abort() {
			abortRequested = true;
			isRunning = false;
		}
	};
}
