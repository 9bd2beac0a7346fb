package com.dradara.esra.winst.swinstall;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.ethernet.EthernetConnection;

/**
 * Listens for state changes of the communication connections and triggers
 * the software installation logic when an Ethernet connection goes to the
 * disconnected state.
 */
public class SwiStateListener implements IConnectionStateListener {

	/**
	 * Lazily created single instance. init registers it with AbstractConnection at most once,
	 * guarded by initialized.
	 */
	private static SwiStateListener instance = null;

	private static boolean initialized = false;

	/**
	 * Starts active. A handled Ethernet disconnect sets it to STATE_DISCONNECTED, and the next
	 * event of any state, even another disconnect, sets it back.
	 */
	private int listenState = STATE_ACTIVE;

	private int swiState = STATE_DISCONNECTED;


	/**
	 * The connection is disconnected
	 */
	public static final int STATE_DISCONNECTED = 0;

	/**
	 * The connection is connected
	 */
	public static final int STATE_CONNECTED = 1;

	/**
	 * This State is active
	 */
	public static final int STATE_ACTIVE = STATE_CONNECTED;

	/**
	 * private constructor
	 *
	 */
	private SwiStateListener(){};

	/**
	 * initialize and start listener
	 *
	 */
	public static void init(){
		if(!initialized){
			AbstractConnection.addConnectionStateListener(getInstance());
			initialized = true;
		}
	}

	/**
	 * returns this instance
	 *
	 * @return the single listener instance
	 */
	public static SwiStateListener getInstance(){
		if(instance == null){
			instance = new SwiStateListener();
		}
		return instance;
	}

	/**
	 * returns the swiState
	 *
	 * @return the swiState
	 */
	public int getSwiState() {
		return swiState;
	}

	/**
	 * sets the swiState
	 *
	 * @param swiState
	 */
	public void setSwiState(int swiState) {
		this.swiState = swiState;
	}

	/**
	 * gets called by the {@link AbstractConnection} class
	 *
	 */
	public void stateChanged(int newState, AbstractConnection connection) {

		// Disconnects of non-Ethernet connections leave listenState unchanged.
		if(newState == STATE_DISCONNECTED && listenState == STATE_ACTIVE){
			if (connection instanceof EthernetConnection){
				listenState = STATE_DISCONNECTED;
				if (!((EthernetConnection)connection).isBupMode()){
					// not in BUP mode
					if(getSwiState() == SwiStateListener.STATE_DISCONNECTED){
						// Called for its side effect; the returned instance is ignored. Runs only
						// outside BUP mode and while swiState is STATE_DISCONNECTED.
						SoftwareInstallationLogic.getSimulationInstance();
					}
				}
			}
		}else if(listenState == STATE_DISCONNECTED){
			listenState = STATE_ACTIVE;
		}
	}

}
