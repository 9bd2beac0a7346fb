/*
 * Reads the event history from the connected nodes as one step of system-information collection
 * and records the events. configure stores the generation and node list and registers this object
 * with SystemInformationRecorder, which must happen before collect can run. collect creates a
 * fresh EventHistoryRecorder, builds an EhlLogic that reports to the shared broadcaster, and runs
 * the read. It then detaches the recorder and closes and releases the logic, so the next collect
 * starts from scratch. The software generation is resolved lazily; a communication failure is
 * remembered so that the next collect tries to resolve it again.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.eventhistory.EhlLogic;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.systeminfo.SystemInformationProvider;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.util.KBResourceBundle;

import java.util.Vector;

/**This is a class for loading Event History.*/
public class EventHistoryLoader implements SystemInformationProvider {
	/**
	 * getEstimatedTime returns this as the time estimate for this step, 10000 ms (10 s).
	 */
	private static final int TIMEOUT_MS = 10000;
	/**
	 * A generation of 0 means "not resolved yet"; createEhlLogic asks the nodes again whenever it
	 * still holds 0.
	 */
	private static final int INITIAL_DPI_VALUE=0;
	private EventHistoryRecorder recordingView = null;// receives the events and writes them to the data recording.
	private EhlLogic ehlLogic=null;// the logic object for reading event history data.
	private int bswGeneration=INITIAL_DPI_VALUE;
	private Vector ehNodes=null;
	private boolean connectionFailed=false;
	public static final Object lock=new Object();
	public static boolean active=false;
	
	
	/**Here the event history is read.*/
	@Override
	public void collect(int accessRight){
    	// The EventHistoryRecorder constructor registers itself with the broadcaster and the
    	// DataRecordingController, so creating it here is all that is needed for the read's events
    	// to be recorded.
    	if(recordingView==null){
    		recordingView = new EventHistoryRecorder();
    	}
    	// ehlLogic is set to null at the end of every collect and by configure, so in the shown
    	// flow a new logic is built on each call.
    	if (ehlLogic==null || connectionFailed) {	
	    	createEhlLogic(ehNodes);
    	}
    	
    	// Error display stays off during the read and is switched back on before the logic is
    	// released.
    	ehlLogic.setShowErrors(false);
    	ehlLogic.setRunnable(true);
    	ehlLogic.readEHL(accessRight);
    	// Undoes both registrations made in the EventHistoryRecorder constructor, so this recorder
    	// gets no more events and takes no part in later recordings.
    	DataRecordingController.getInstance().removeRecordingState(recordingView);
		EventHistoryBroadcaster.getInstance().removeListener(recordingView);
    	// "Garbage collection" ;)
    	recordingView = null;
    	// Close the EHL logic 
    	EhlLogic.closeEhlLogic();
    	ehlLogic.setShowErrors(true);
	    ehlLogic = null;
    	
	}
	
	@Override
    public void stop2(){
    	// Outside a running collect ehlLogic is null, so this does nothing then.
    	if(ehlLogic!=null){
			ehlLogic.stopEventHistory(false);
    	}
	}
    
	@Override
	public int getEstimatedTime(){
		return EventHistoryLoader.TIMEOUT_MS;
	}
	@Override
 	public String getStatusText(){
 		String reqString="create_Event_History_...";
 		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(reqString);
 	}
	
    
	/**
	 * Resetting ehlLogic makes the next collect build a logic with the new generation and nodes;
	 * passing 0 as BSWgen defers resolution to that collect.
	 */
	public void configure(final int BSWgen, final Vector ehNodes)
	{
		this.bswGeneration=BSWgen;
		this.ehNodes=ehNodes;
		ehlLogic=null;
		SystemInformationRecorder.getInstance().addProvider(this);
	}
	
	public void unregister()
	{
		SystemInformationRecorder.getInstance().removeProvider(this);
	}		
	
	private void createEhlLogic(Vector ehNodes) {
		if(bswGeneration==INITIAL_DPI_VALUE || connectionFailed){
			bswGeneration = resolveBswGeneration(ehNodes);
		}
	    // The broadcaster is the logic's listener, so its events and progress reach every
	    // registered view and the recorder.
	    ehlLogic = EhlLogic.getEhlLogic(bswGeneration, EventHistoryBroadcaster.getInstance(), GridEventHistoryCreateAction.getAccessRight(), ConnectionManager2.getInstance().getCurrentConnection(),WinstContext.getProject());
	}
	
	/**
	 * With more than one node, or when generation queries are disabled, this returns 2 without
	 * asking; for example nodes [5, 7] give 2. Otherwise it asks for the first node's generation,
	 * so an empty vector throws ArrayIndexOutOfBoundsException from elementAt(0).
	 */
	private int resolveBswGeneration(Vector nodes){
		int bsg=INITIAL_DPI_VALUE;
		try{
			if(nodes.size()>1 || WinstContext.isGenerationQueryDisabled()){
				bsg=2;
			}else{
				bsg=com.dradara.esra.service.NodeGenerationService.getBswGeneration((Integer)nodes.elementAt(0));
			}
			connectionFailed=false;
		} catch(CommunicationException cE){
			// On a communication failure it returns 0 and sets the flag, so the next collect
			// rebuilds the logic and asks again.
			connectionFailed=true;
			return bsg;
		}
		
		return bsg;
		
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
