package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.winst.simulator.jaxb.XMLSTE;
import com.dradara.esra.winst.simulator.jaxb.XMLSwiBoard;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simulates the image update service (service 0x13): download, reset,
 * erase and unit info phases, timed by the configured .ste file.
 */
public class BoardSimulator {

	// map from board number to the download state & erase state
	private TreeMap<Short, BoardState2> boardStates = new TreeMap<Short, BoardState2>();
	// map from board number to configuration
	private Map<Short, XMLSwiBoard> swiBoards = new HashMap<Short, XMLSwiBoard>();


	private short programPhase = 0;
	private boolean resetInProgress;
	private boolean stopped = false;

	private long stateStartTime;
	private long stateDuration;
	private final Object stateLock = new Object();
	private ProgramThread worker;
	private XMLSTE ste;
	
	/**
	 * Cancels the worker without waiting for it to end. programPhase is not reset here; the worker
	 * sets it back to 0 when it finishes.
	 */
	void clear() {
		if (worker != null) {
			worker.cancel();
		}
		synchronized (stateLock) {
			boardStates = new TreeMap<Short, BoardState2>();
			swiBoards = new HashMap<Short, XMLSwiBoard>();
		}
		stopped = false;
		resetInProgress = false;
	}
	
	void load(XMLSTE ste) {
		clear();
		this.ste = ste;
		// Boards with the same node number overwrite each other, so the last one in the file wins.
		for (XMLSwiBoard swiBoard : ste.getSwiBoard()) {
			swiBoards.put((short)swiBoard.getNodeNumber(), swiBoard);
		}

	}
	
	
	/**
	 * Returns null, meaning no answer, for other services, for unknown commands and while a
	 * simulated reset is running.
	 */
	SimulatorResponse handleRequest(TerminalMessage rx) {

		if (resetInProgress) {
			return null;
		}

		SimulatorResponse answer = null;
		
		if (rx.getServiceId() == 0x13) {
			switch(rx.getCommandId()) {
				case 0x02:
					short[] data = new short[1];
					data[0] = 0x00;
					answer = new SimulatorResponse(rx.getNodeNumber(), rx.getServiceId(), rx.getCommandId(), data);
					break;
				case 0x03: // start image update command
					data = new short[1];
					
					// Stays 0x01 (refused) unless the request is idle-phase, parses fully and
					// starts the worker.
					data[0] = 0x01;
					answer = new SimulatorResponse(rx.getNodeNumber(), rx.getServiceId(), rx.getCommandId(), data);
					
					if (programPhase == 0) {
						
						// Cleared before parsing, so a malformed request can leave partial entries
						// and no worker.
						boardStates.clear();

						// A too short payload throws inside this block. The exception is swallowed
						// and the reply stays 0x01.
						try {
							int index = 0;
							// Payload is a count, that many download node numbers, then a count
							// and that many erase node numbers. Example: [2,5,7,1,7] marks 5 and 7
							// for download and 7 also for erase.
							short u8NumberBoards = rx.getData()[index++];

							for (int k = 0; k < u8NumberBoards; k++) {
								
								short nodeNumber = rx.getData()[index++];
								
								boardStates.put(nodeNumber, new BoardState2(2,1));
								
							}

							u8NumberBoards = rx.getData()[index++];
							// check for erase
							for (int k = 0; k < u8NumberBoards; k++) {

								short nodeNumber = rx.getData()[index++];

								BoardState2 bs = boardStates.get(nodeNumber);
								
								if (bs == null) {
									// Erase-only boards get download state 5, so the download loop
									// skips them.
									boardStates.put(nodeNumber, new BoardState2(5,2));
								}
								else {
									bs.setEraseState(2);
								}
								
							}
							
							stopped = false;
							worker = new ProgramThread();
							worker.start();

							answer.getData()[0] = 0x00;
						}
						catch(Throwable t) {
						}

						
					}
					break;


				case 0x04: // cancel image update command
					
					data = new short[1];
					
					if (programPhase == 0) {
						data[0] = 0x01;
					
					}
					else {
						
						synchronized(stateLock) {
							for (Map.Entry<Short, BoardState2> entry : boardStates.entrySet()) {
								// Only boards still waiting (2) become cancelled (4). The board in
								// progress finishes its wait, and stopped ends the download loop
								// after it.
								if (entry.getValue().getDownloadState() == 2) {
									entry.getValue().setDownloadState(4);
								}
							}
							stopped = true;
						}
						
						data[0] = 0x00;
					}
					answer = new SimulatorResponse(rx.getNodeNumber(), rx.getServiceId(), rx.getCommandId(), data);
					break;
		
				case 0x05: // get image update status nof
					synchronized(stateLock) {
						if (programPhase == 0) {
							data = new short[2];
							data[0] = programPhase;
							data[1] = 0x00; // 0 Boards in Update
						}
						else {
							// Layout is phase, board count, then node, download state and erase
							// state per board, then percent. Two boards give 3*2+3 = 9 entries.
							data = new short[3 * boardStates.size() + 3]; // add percent slot
							int index = 0;
							data[index++] = programPhase;
							data[index++] = (short)boardStates.size();
							for (Map.Entry<Short, BoardState2> entry : boardStates.entrySet()) {
								data[index++] = entry.getKey().shortValue();
								data[index++] = (short)entry.getValue().getDownloadState();
								data[index++] = (short)entry.getValue().getEraseState();
							}
							data[index++] = (short)getPercent();
						}
						answer = new SimulatorResponse(rx.getNodeNumber(), rx.getServiceId(), rx.getCommandId(), data);
					}
					break;

				case 0xFF: // get version service command

					data = new short[6];
					int index = 0;
					data[index++] = 0x00;
					data[index++] = 'S';
					data[index++] = 'T';
					data[index++] = 'E';
					data[index++] = 0x0A;
					data[index++] = 0x00;
					
					answer = new SimulatorResponse(rx.getNodeNumber(), rx.getServiceId(), rx.getCommandId(), data);
					break;


				default:
					// no response
					answer = null;
					break;
			}
		}
		
		return answer;
	}
	

	
	private static class BoardState2 {
		private int downloadState;
		private int eraseState;
		
		public BoardState2(int downloadState, int eraseState) {
			this.downloadState = downloadState;
			this.eraseState = eraseState;
		}
		
		public int getDownloadState() {
			return downloadState;
		}
		
		public void setDownloadState(int downloadState) {
			this.downloadState = downloadState;
		}
		
		public int getEraseState() {
			return eraseState;
		}
		
		public void setEraseState(int eraseState) {
			this.eraseState = eraseState;
		}
	}

	private int getPercent() {
		// Elapsed share of the current timed step, clamped to 0..100, and 0 when no step is timed.
		// Example: 1000 ms into a 4000 ms step gives 25.
		return stateDuration > 0 ? Math.max(0, Math.min(100,(int)(100 * (System.currentTimeMillis() - stateStartTime) / stateDuration))) : 0;
	}

	
	/**
	 * Runs one update: download (phase 1), reset, erase (phase 2), unit info (phase 3), then back
	 * to phase 0. cancel() wakes the current wait and makes the remaining steps skip.
	 */
	private class ProgramThread extends Thread {

		boolean isRunning = true;
		private final Object lock = new Object();

		public ProgramThread() {
		}
		
		@Override
		public void run() {
			
			if (!isRunning) return;
			
			// Download
			programPhase = 1;
			for (Map.Entry<Short, BoardState2> entry : boardStates.entrySet()) {

				if (!isRunning) {
					continue;
				}


				
				// only for boards still marked to be downloaded
				if (entry.getValue().getDownloadState() != 2) {
					continue;
				}
				
				// check availability of board in .ste file
				XMLSwiBoard swiBoard = swiBoards.get(entry.getKey()); 
				
				// Boards absent from the .ste file fail at once without waiting.
				if (swiBoard == null) {
					entry.getValue().setDownloadState(3); // done with error
					continue;
				}
				
				
				// set download state to in progress
				synchronized (stateLock) {
					stateStartTime = System.currentTimeMillis();
					stateDuration = swiBoard.getDownloadTime();
					entry.getValue().setDownloadState(1);
				}

				synchronized (lock) {
					try {
						// wait(0) blocks until cancel() notifies, so a download time of 0 holds
						// here until cancelled.
						lock.wait(stateDuration);
					} catch (InterruptedException ex) {
						// nothing...
					}
				}

				synchronized (stateLock) {
					// After cancel the board keeps state 1 instead of getting a result.
					if (isRunning) {

						if (swiBoard.isDownloadResult() ) {
							entry.getValue().setDownloadState(0); // done OK

						} else {
							entry.getValue().setDownloadState(3); // done with error

						}
					}

					stateDuration = 0;
					
					if (stopped) {
						break;
					}
				}

			}
			
			
			// waiting time before the reset
			if (isRunning) {
				synchronized (lock) {
					try {
						lock.wait(ste.getTimeBeforeReset());
					} catch (InterruptedException ex) {
						// nothing...
					}
				}
			}
			
			// reset: no answers until the reset time has passed
			if (isRunning) {
				// While set, handleRequest answers nothing for the whole reset time.
				resetInProgress = true;
				synchronized (lock) {
					try {
						lock.wait(ste.getResetTime());
					} catch (InterruptedException ex) {
						// nothing...
					}
				}
				
				synchronized (stateLock) {
					stateStartTime = System.currentTimeMillis();
					stateDuration = ste.getTimeBeforeReset();
					resetInProgress = false;
					
					// This status ends the run with no erase or unit info phase.
					if ("NO_SWI_RUNNING".equals(ste.getStatusAfterReset())) {
						programPhase = 0;
						boardStates.clear();
						
						isRunning = false; // stop processing
					}
					else {
						programPhase = 2;
					}
				}
				
			}
			
			
			// Erase
			if (isRunning) {
				// total erase time of all boards, starting at one second
				long d = 1000;
				// Every board is marked for erasing, including those not requested. Example: two
				// boards with erase times 2000 and 3000 give d = 6000.
				for (Map.Entry<Short, BoardState2> entry : boardStates.entrySet()) {
					
					entry.getValue().setEraseState(2); // to be erased
					XMLSwiBoard swiBoard = swiBoards.get(entry.getKey()); 
					if (swiBoard != null) {
						d += swiBoard.getEraseTime();
					}
				}
				
				if (d <= 0) {
					// skip erase
				}
				else {

					synchronized (stateLock) {
						stateStartTime = System.currentTimeMillis();
						stateDuration = d;
					}
					
					// now we need to check erase status.  we wait for each board erase
					for (Map.Entry<Short, BoardState2> entry : boardStates.entrySet()) {
	
						if (!isRunning) {
							continue;
						}
						
						// only for boards still marked to be erased
						if (entry.getValue().getEraseState() != 2) {
							continue;
						}
						
						// check availability of board in .ste file
						XMLSwiBoard swiBoard = swiBoards.get(entry.getKey()); 
						
						if (swiBoard == null) {
							synchronized (stateLock) {
								entry.getValue().setEraseState(3); // done with error
							}
							continue;
						}
						
						
						// we wait for each board erase one by one
						
						synchronized (lock) {
							try {
								// Each board waits the whole total d, not its own erase time.
								lock.wait(stateDuration);
							} catch (InterruptedException ex) {
								// nothing...
							}
						}
						
						synchronized (stateLock) {
															
							if (isRunning) {
								if (swiBoard.isEraseResult()) {
									entry.getValue().setEraseState(0); // erase OK
								}
								else {
									entry.getValue().setEraseState(3); // failed
								}
							}
							
						}
					
					}
				}
			}
			
			// finally, get the unit info
			if (isRunning) {
				synchronized (stateLock) {
					programPhase = 3;
					stateStartTime = System.currentTimeMillis();
					stateDuration = ste.getUnitInfoTime();
				}
				
				synchronized (lock) {
					try {
						lock.wait(stateDuration);
					} catch (InterruptedException ex) {
						// nothing
					}
				}
			}
			
			// waiting 5 seconds before returning to the idle phase
			synchronized (lock) {
				// Runs even after cancel(). A notify sent before this wait is lost, so the return
				// to phase 0 still takes 5 s.
				try {
					lock.wait(5000);
				} catch (InterruptedException ex) {
					// nothing
				}
			}

			
			synchronized (stateLock) {
				// Also discards the results the status command reported.
				boardStates.clear();
				programPhase = 0;
			}

			
			
		}
		
		public void cancel() {
			isRunning = false;
			synchronized (lock) {
				lock.notify();
			}
		}

		
	}
	
}
